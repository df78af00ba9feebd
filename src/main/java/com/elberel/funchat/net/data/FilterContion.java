/*
 * Holds filter options as a map from a key to a list of string maps, with TRUE and FALSE as 1 and
 * 0.
 */
package com.elberel.funchat.net.data;

import java.util.List;
import java.util.Map;

public class FilterContion{

	public static final int TRUE = 1;
	
	public static final int FALSE = 0;
	
	/**1:筛选导师,2:筛选课程,3:首页Tab课程,4:首页Tab导师*/
	public Map<String, List<Map<String, String>>> filterContion;
	
}
