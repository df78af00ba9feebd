/*
 * Runnable that carries one log call. It captures the context, tag, message, output type and level
 * when built, then on run sends the message to logcat, to the rotating file through
 * LogFactroy.logToFile, or to both.
 */
package com.base.log.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.base.log.helper.LogFactroy;

public class LogTask implements Runnable{
    private static final String TAG = "LogTask";
    
    private Context mContext;
    private String mMsg;
    private String mTag;
    private int mLogLevel;
    /**
     * The constructor always overwrites this default, so a null type reaches the switch in run and
     * throws NullPointerException.
     */
    private LOG_OUTPUT_TYPE mLogOutputType = LOG_OUTPUT_TYPE.FILE_LOGCAT;
    public LogTask(Context context, String tag,String msg, LOG_OUTPUT_TYPE type,int logLevel) {
        mContext = context;
        mMsg = msg;
        mTag = tag;
        mLogOutputType = type;
        mLogLevel = logLevel;
    }

    @Override
    public void run() {
        Log.d(TAG, "run..");
        // A null context or empty message drops the call before any output.
        if(mContext==null || TextUtils.isEmpty(mMsg)){
            Log.d(TAG, "run,param error..");
            return;
        }
        
        switch (mLogOutputType) {
            case LOGCAT:
                tologcat(mLogLevel);
                break;
            case FILE_LOGCAT:
                tologcat(mLogLevel);
                LogFactroy.logToFile(mContext,mTag,mMsg,mLogLevel);
                break;
            case FILE:
                LogFactroy.logToFile(mContext,mTag,mMsg,mLogLevel);
                break;
            case NETWORK:
                log2Network(mTag,mMsg);
                break;
            default:
                break;
        }
    }

    /**
     * The level is not gated by DEBUG here; AppLog filters info and verbose before a task is made.
     * Levels other than the five listed are dropped.
     */
    private void tologcat(int logLevel) {
        switch (logLevel) {
            case Log.DEBUG:
                Log.d(mTag, mMsg);
                break;
            case Log.INFO:
                Log.i(mTag, mMsg);
                break;
            case Log.ERROR:
                Log.e(mTag, mMsg);
                break;

            case Log.WARN:
                Log.w(mTag, mMsg);
                break;

            case Log.VERBOSE:
                Log.v(mTag, mMsg);
                break;

            default:
                break;
        }
    }
    
    
    private void log2Network(String tag,String msg){
        
    }
    
}
