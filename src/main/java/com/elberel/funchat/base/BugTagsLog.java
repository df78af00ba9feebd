/*
 * Sends each log message to two sinks: the Bugtags log as one "TAG,msg" string, and MtcUtil's info
 * log with tag and message passed separately. Both methods behave identically and lock on the
 * class, so the two writes from one call never interleave with another call's writes.
 */
package com.elberel.funchat.base;

import com.bugtags.library.Bugtags;
import com.cyvabex.cloud.lemon.MtcUtil;

public class BugTagsLog {
	public static final String USER_DATA_UCID = "ucId";
	public static final String USER_DATA_JUSTALKID = "cyvabexId";
	public static final String USER_DATA_MOBILE = "mobile";
	public static final String USER_DATA_ID = "uid";
	public static final String USER_DATA_NICKNAME = "nickname";
	
	public static synchronized void e(String TAG, String msg){
		Bugtags.log(TAG + "," + msg);
        MtcUtil.Mtc_AnyLogInfoStr(TAG, msg);		
	}
	
	public static synchronized void d(String TAG, String msg){
		Bugtags.log(TAG + "," + msg);
        MtcUtil.Mtc_AnyLogInfoStr(TAG, msg);
	}
}
