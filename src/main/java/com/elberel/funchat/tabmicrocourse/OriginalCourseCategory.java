/*
 * Holds one category's tab title and the id handed to that tab's list fragment.
 */
package com.elberel.funchat.tabmicrocourse;

public class OriginalCourseCategory {

    public String name;
    public String id;

}
