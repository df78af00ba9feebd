/*
 * Data holder for one grid cell: label name, normal and selected pictures, id and selection flag.
 */
package com.elberel.funchat.login.labelcollect;

public class CommonGridItem {
    public String name;
    public String nor_pic;
    public String sel_pic;
    public int id;
    public boolean isSelected;
}
