/*
 * Recursive tag node: each TagInfo holds ids, a name, an int single, two icon addresses and nested
 * TagInfo children.
 */
package com.elberel.funchat.net.data;

import java.util.List;

public class TagInfo {
    public int id;
    public int pid;
    public String name;
    public int single;
    public List<TagInfo> child;
    /**
     * 图标地址
     */
    public String pic;
    /**
     * 选中状态图标地址
     */
    public String select_pic;


}
