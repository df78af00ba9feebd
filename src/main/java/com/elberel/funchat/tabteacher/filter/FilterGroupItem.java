/*
 * A named filter group with a display name, a key under which the chosen option's index is
 * reported, and the list of its child options, which starts empty.
 */
package com.elberel.funchat.tabteacher.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterGroupItem implements Serializable{

    public String groupName;
    public String key;
    public List<FilterChildItem> childList = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setName(String name) {
        this.groupName = name;
    }

    public List<FilterChildItem> getChildList() {
        return childList;
    }

    /**
     * Replaces the list reference itself, so the caller's list becomes the one that getChildList
     * returns; passing null makes getChildList return null.
     */
    public void setList(List<FilterChildItem> list) {
        this.childList = list;
    }

    @Override
    public String toString() {
        return "FilterItem [name=" + groupName + ", list="
                + childList + "]";
    }

}
