/*
 * Keeps process-wide state for the current call through one lazily created instance: peer
 * identity, course, time limits and doodle-screen flags. It also owns a single call timer. Callers
 * set totalTime, limitTime and pkAvaliable, then call startChatTimer. That call creates the timer
 * if none exists, registers the given listeners plus this object, and starts it. When the timer
 * expires, onTimeout sends a local "MtcCallTermedNotification" broadcast describing the call end.
 * Either stopChatTimer drops the timer, after which isChatTimerStart is false and the time getters
 * return 0.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.base.CallLog;
import com.elberel.funchat.base.utils.TimerManager;
import com.elberel.funchat.base.utils.TimerManager.ISubTimeAlertListener;
import com.elberel.funchat.base.utils.TimerManager.ITimeAlertListener;
import com.elberel.funchat.base.utils.TimerManager.ITimeSecondListener;
import com.elberel.funchat.base.utils.TimerManager.ITimeoutListener;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//全局的通话状态记录类
public class CallControl implements ITimeoutListener {  
	private final static String TAG = CallControl.class.getSimpleName();
	// 课节和课程信息
    public CallCourse mCallCourse;
    public ArrayList<String> mListToast;
    public boolean isNoticedAlert; //是否已经提醒
    public TeacherDetailItem mTeacherDetailItem;
    
    public int mPeerId;  //对端 funchat id
    public String mPeerCyvabexId;  //对端 cyvabex id
    public String mName;    //funchat name
    public String mPeerName;    //对端名称
    
    /**
     * clearData resets these doodle flags and ifFree to false.
     */
    public boolean haveInDoodleActivity = false;
    public boolean isDoodleActivityShowing = false, ifFree;
    /**
     * totalTime is multiplied by 1000 when the timer is created. limitTime and pkAvaliable go
     * unchanged to the alert registrations.
     */
    public long totalTime, baseTime, limitTime, pkAvaliable;
    public String cyvabexCallId;
	public CallMode callMode = CallMode.COMMON;
	
    /**
     * Resets only the peer and timing fields. mCallCourse, mListToast, isNoticedAlert,
     * pkAvaliable, cyvabexCallId and any running timer are left as they are.
     */
    public void clearData() {
    	CallLog.d(TAG, "clearData..");
    	
    	mPeerId = 0;
    	mPeerCyvabexId = "";
    	mName = "";
    	mPeerName = "";
    	mTeacherDetailItem = null;
    	
    	ifFree = false;
    	totalTime = 0;
    	limitTime = 0;
    	baseTime = 0;
    	
    	callMode = CallMode.COMMON;
    	haveInDoodleActivity = false;
        isDoodleActivityShowing = false;
    	
    }
    
    private static CallControl mInstance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized CallControl getInstance() {
        if (null == mInstance) {
            mInstance = new CallControl();
        }
        return mInstance;
    }
    
    /**
     * Null whenever no call timer exists; isChatTimerStart and the time getters test this.
     */
    private TimerManager mChatTimerManager; // 计时器
    public void startChatTimer(ITimeSecondListener mChatTimerSecondListener, 
    		ITimeoutListener mChatTimerOutListener
    		, ITimeAlertListener mChatTimerAlertListener
    		, ISubTimeAlertListener mChatTimerSubAlertListener) {
    	CallLog.d(TAG, "startChatTimer..");
    	// An existing timer is reused, so a changed totalTime is not applied here; resetTotalTime
    	// does that. The listeners are registered again on every call.
    	if( mChatTimerManager == null ) {
			mChatTimerManager = new TimerManager(totalTime * 1000);
		}
    	mChatTimerManager.registerTimeSecondListener(mChatTimerSecondListener);
    	mChatTimerManager.registerTimeOutListener(mChatTimerOutListener);
    	mChatTimerManager.registerAlertTime(limitTime, mChatTimerAlertListener);
    	mChatTimerManager.registerSubAlertTime(pkAvaliable, mChatTimerSubAlertListener);
    	// Registering this object means the timer's expiry also sends the call-ended broadcast
    	// through onTimeout.
    	mChatTimerManager.registerTimeOutListener(this);
    	mChatTimerManager.start(1000, 1000);
		// Example: totalTime 1500 with limitTime 300 clears the flag, while totalTime 200 with
		// limitTime 300 sets it, marking the alert as already given.
		if (totalTime >= limitTime) {
			CallControl.getInstance().isNoticedAlert = false;
		} else {
			CallControl.getInstance().isNoticedAlert = true;
		}
    }
    
    public void registerTimeSecond( ITimeSecondListener secondListener ) {
    	if( mChatTimerManager != null ) {
    		mChatTimerManager.registerTimeSecondListener(secondListener);
    	}
    }
    
    public long getCallDuration() {
    	if (null == mChatTimerManager) return 0;
    	long time = mChatTimerManager.getTime();
    	// Integer division drops the remainder, so 65999 gives 65.
    	return time / 1000;
    }
    
    public void resetTotalTime(long seconds) {
    	if( mChatTimerManager != null ) {
    		// Does nothing before startChatTimer, and leaves the totalTime field unchanged.
    		mChatTimerManager.setTimeout(seconds * 1000);
    	}
    }
    
    public void stopChatTimer(ITimeSecondListener secondListener, ITimeoutListener mChatTimerOutListener, ITimeAlertListener mChatTimerAlertListener, ISubTimeAlertListener mChatTimerSubAlertListener) {
    	CallLog.d(TAG, "stopChatTimer..");
    	if( mChatTimerManager != null ) {
    		mChatTimerManager.unRegisterTimeOutListener(mChatTimerOutListener);
    		mChatTimerManager.unRegisterTimeSecondListener(secondListener);
    		mChatTimerManager.unRegisterAlertTime(mChatTimerAlertListener);
    		mChatTimerManager.unRegisterSubAlertTime(mChatTimerSubAlertListener);
    		mChatTimerManager.unRegisterTimeOutListener(this);
    		// After unregistering, the timer is cancelled and dropped, so isChatTimerStart turns
    		// false.
    		mChatTimerManager.cancel();
    		mChatTimerManager = null;
    	}
    }
    
	public void stopChatTimer( ) {
		if( mChatTimerManager != null ) {
    		// Unlike the overload above, this stops the timer without unregistering any listener.
    		mChatTimerManager.stop();
    		mChatTimerManager = null;
		}
    }
	
	public void unRegisterChatTimerTimeSecondListener(ITimeSecondListener ml) {
		if( mChatTimerManager != null ) {
			mChatTimerManager.unRegisterTimeSecondListener(ml);
		}
	}
	
	public boolean isChatTimerStart() {
		return mChatTimerManager == null ? false : true;
	}
	
	public void reRegisterTimeListener(ITimeSecondListener secondListener,
			ITimeoutListener timeoutListener, ITimeAlertListener alertListener,
			ISubTimeAlertListener subAlertListener) {
		if (null == mChatTimerManager)
			return;
		mChatTimerManager.registerTimeSecondListener(secondListener);
    	mChatTimerManager.registerTimeOutListener(timeoutListener);
    	// The listener-only overloads are used, so no limitTime or pkAvaliable value is passed
    	// again.
    	mChatTimerManager.registerAlertTime(alertListener);
    	mChatTimerManager.registerSubAlertTime(subAlertListener);
	}
	
	public long getLimitTime() {
		// These three getters divide the timer's values by 1000 and report 0 when no timer exists.
		return null == mChatTimerManager ? 0 : mChatTimerManager.getLimitTime() / 1000;
	}
	
	public long getPkAvailable() {
		return null == mChatTimerManager ? 0 : mChatTimerManager.getSubLimitTime() / 1000;
	}
	
	public long getTotalTime() {
		return null == mChatTimerManager ? 0 : mChatTimerManager.getmTimeout() / 1000;
	}
	
	public void unRegisterTimeListener(ITimeSecondListener secondListener,
			ITimeoutListener timeoutListener, ITimeAlertListener alertListener,
			ISubTimeAlertListener subAlertListener) {
		if (null == mChatTimerManager)
			return;
		mChatTimerManager.unRegisterTimeSecondListener(secondListener);
		mChatTimerManager.unRegisterTimeOutListener(timeoutListener);
    	mChatTimerManager.unRegisterAlertTime(alertListener);
    	mChatTimerManager.unRegisterSubAlertTime(subAlertListener);
	}

	@Override
	public void onTimeout() {
		// Broadcasts the call end; the screen that ends the call reads its length and then stops
		// the timer, as on a hang-up.
		CallLog.d(TAG, "onTimeout .. ");
		handletimeout(MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_TIME_OUT.toString());
	}
	
	public void handletimeout(String description) {
		JSONObject callEndInfo = null;
		Intent intent = new Intent("MtcCallTermedNotification");
		callEndInfo = new JSONObject();
		try {
			callEndInfo.put("MtcCallIdKey", FloatWindowService.getsSessId());
			callEndInfo.put("MtcCallStatusCodeKey", 1000);
			callEndInfo.put("MtcCallDescriptionKey", description);
			CallLog.d(TAG, "handletimeout,callEndInfo:"
					+ callEndInfo.toString());
			intent.putExtra("extra_info", callEndInfo.toString());
			intent.putExtra("call_end_if_active", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// LocalBroadcastManager delivers only to receivers in this process. If a put throws
		// JSONException, the intent is still sent, without the extras.
		LocalBroadcastManager.getInstance(FunChatApplication.getInstance()).sendBroadcast(intent);
	}
  
}
