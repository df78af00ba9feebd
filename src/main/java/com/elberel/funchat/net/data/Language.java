/*
 * Holds a language name and level as private fields behind getters and setters. toString prints
 * the name, a colon and space, the level and a newline, so several Language objects can be
 * concatenated one per line.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;

public class Language implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lang_str;
	private String level_str;

	public String getLang_str() {
		return lang_str;
	}

	public void setLang_str(String lang_str) {
		this.lang_str = lang_str;
	}

	public String getLevel_str() {
		return level_str;
	}

	public void setLevel_str(String level_str) {
		this.level_str = level_str;
	}

	@Override
	public String toString() {
		return lang_str + ": " + level_str + "\n";
	}
}
