/*
 * Holds a file message's original and thumbnail local paths; toString shows both.
 */
package com.elberel.funchat.chat;

public class FileMsgInfo {
    public String oriLocalPath;
    public String thumbLocalPath;

	@Override
	public String toString() {
		return "FileMsgInfo{oriLocalPath='" + oriLocalPath
				+ "', thumbLocalPath='" + thumbLocalPath + "'}";
	}
}
