/*
 * Declares an empty public class with no fields or methods.
 */
package com.elberel.funchat.tabmine.chatlog.data;

public class LearnLogDetail {
}
