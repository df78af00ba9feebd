/*
 * Package-private field holder with no behaviour; its fields are set and read directly.
 */
package com.elberel.funchat.tabmicrocourse;

public class OriginalCourseBuyer {
    String id;
    String uid;
    String nickname;
    String avatar;
    int ufrom;
    long create_time;
}
