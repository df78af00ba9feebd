/*
 * One selectable filter option, holding a display text, an index string and a selected flag. Its
 * comparator orders options by the integer value of their index strings rather than by string
 * order.
 */
package com.elberel.funchat.tabteacher.filter;

import java.io.Serializable;
import java.util.Comparator;

public class FilterChildItem implements Comparator<FilterChildItem>, Serializable{
    public boolean isSelected = false;
    public String text;
    public String index;

    public String getText() {
        return text;
    }

    /**
     * Sets the display text that getText returns.
     */
    public void setCountString(String countString) {
        this.text = countString;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Sets the index string that getIndex returns.
     */
    public void setIdString(String idString) {
        this.index = idString;
    }

    @Override
    public String toString() {
        return "GridItem [countString=" + text + ", idString="
                + index + ", isSelected=" + isSelected + "]";
    }

    @Override
    public int compare(FilterChildItem lhs, FilterChildItem rhs) {
        // A null on either side compares as equal (0).
        if(lhs==null||rhs==null) return 0;
        try {
            // Numeric comparison puts "9" before "10" (9 < 10 gives -1), whereas string order
            // would put "10" first. An index that Integer.parseInt rejects, including null, prints
            // a stack trace and falls through to 0.
            int l = Integer.parseInt(lhs.index), r = Integer.parseInt(rhs.index);
            return l>r?1:(l<r?-1:0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
