/*
 * A comment option with a numeric key, its text and a checked flag.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class CommentTeacher implements Serializable {

	private static final long serialVersionUID = 1L;

	public int key;

	public String value;

	public boolean checked;
}
