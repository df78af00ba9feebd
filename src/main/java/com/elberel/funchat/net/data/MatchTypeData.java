/*
 * Holds a list of MatchType items together with an int default_id.
 */
package com.elberel.funchat.net.data;

import java.util.List;

public class MatchTypeData {
	public int default_id; 
	
	public List<MatchType> items;
}
