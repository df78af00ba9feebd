package com.base.log;

import android.content.Context;
import android.util.Log;

import com.base.log.helper.LogSettings;
import com.base.log.manager.LogManager;
import com.base.log.task.LOG_OUTPUT_TYPE;

/**
 * 日志输出提供1.logcat 2.保存到file
 */
public class AppLog {
	/**
	 * Read once, when AppLog is loaded. Setting LogSettings.DEBUG after that does not change this
	 * value.
	 */
	public static final boolean DEBUG = LogSettings.DEBUG;
	
	public static final String TAG = "AppLog";


	/**
	 * error级别
	 * @param context
	 * @param tag
	 * @param msg
	 * @param outputType
	 */
	public static void e(Context context, String tag, String msg , LOG_OUTPUT_TYPE outputType){
		LogManager.getManager(context).log(tag,msg,outputType,Log.ERROR);
	}
	
	/**
	 * warn级别
	 * @param context
	 * @param tag
	 * @param msg
	 * @param outputType
	 */
	public static void w(Context context, String tag, String msg , LOG_OUTPUT_TYPE outputType){
		LogManager.getManager(context).log(tag,msg,outputType,Log.WARN);
	}
	

	/**
	 * info级别,只在DEBUG时输出
	 * @param context
	 * @param tag
	 * @param msg
	 * @param outputType
	 */
	public static void i(Context context, String tag, String msg , LOG_OUTPUT_TYPE outputType){
		// Only info and verbose are gated by DEBUG here. The e, w and d overloads that take a
		// Context always reach LogManager.
		if(DEBUG){
			LogManager.getManager(context).log(tag,msg,outputType,Log.INFO);
		}
	}

	/**
	 * debug级别
	 * @param context
	 * @param tag
	 * @param msg
	 * @param outputType
	 */
	public static void d(Context context, String tag, String msg , LOG_OUTPUT_TYPE outputType){
		LogManager.getManager(context).log(tag,msg,outputType,Log.DEBUG);
	}
	
	/**
	 * verbose级别,只在DEBUG时输出
	 * @param context
	 * @param tag
	 * @param msg
	 * @param outputType
	 */
	public static void v(Context context, String tag, String msg , LOG_OUTPUT_TYPE outputType){
		if(DEBUG){
			LogManager.getManager(context).log(tag,msg,outputType,Log.VERBOSE);
		}
	}
	
	/**
	 * The overloads without a Context write only to logcat and never to a file.
	 */
	public static void w(String tag,String msg,Throwable tr){
		if(DEBUG){
			Log.w(tag, msg, tr);
		}
	}
	
	
	
	public static void v(String tag,String msg){
		if(DEBUG){
			Log.v(tag, msg);
		}
	}
	
	public static void d(String tag,String msg){
		if(DEBUG){
			Log.d(tag, msg);
		}
	}
	
	public static void i(String tag,String msg){
		if(DEBUG){
			Log.i(tag, msg);
		}
	}
	
	public static void w(String tag,String msg){
		if(DEBUG){
			Log.w(tag, msg);
		}
	}
	
	/**
	 * Error output bypasses DEBUG, so it always reaches logcat.
	 */
	public static void e(String tag,String msg){
	    Log.e(tag, msg);        
	}

}
