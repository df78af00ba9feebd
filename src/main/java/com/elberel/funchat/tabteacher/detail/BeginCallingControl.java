/*
 * Decides whether an outgoing video call to one teacher may start, and then starts it or explains
 * why not. A button click runs local checks: finished screen, missing peer id, double click, low
 * storage, no network, and a confirmation on mobile data. startVideoTalk then fires two
 * independent queries: a buddy login-info query, whose answer comes back through two local
 * broadcast receivers, and a remaining-chat-time request to the server. A ResHandler stores each
 * answer and decides only once both are present; the outcome is a toast, a recharge dialog, or
 * beginCall handing off to MtcCallDelegate. The constructors register the receivers through
 * setTeacherDetailItem, and activityFinished unregisters them and raises the flag that most
 * callbacks check first. A separate Agora signaling path (login, status query, invite,
 * CallActivity) is driven by the callbacks installed in addAgoraCallback.
 */
package com.elberel.funchat.tabteacher.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.base.dialog.SimpleDialog;
import com.base.dialog.SimpleDialog.onButtonClick;
import com.base.dialog.WaitDialog;
import com.base.utils.AppUtils;
import com.base.utils.ViewUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.agora.AgoraEngineInstance;
import com.elberel.funchat.agora.CallActivity;
import com.elberel.funchat.agora.Constant;
import com.elberel.funchat.base.BugTagsLog;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.cyvabex.mtc.CallCourse;
import com.elberel.funchat.cyvabex.mtc.MtcCallDelegate;
import com.elberel.funchat.net.NetCallback.IGetChatTimeCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.RemainChatTime;
import com.elberel.funchat.receiver.net.NetworkChangedReceiver;
import com.elberel.funchat.record.audio.AudioRecManager;
import com.elberel.funchat.service.MainService;
import com.elberel.funchat.service.UploadLogService;
import com.elberel.funchat.tabmine.account.RechargeActivity;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.cyvabex.cloud.lemon.MtcBuddy;
import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcUser;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI.CallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BeginCallingControl {

	public static final int QUERY_LOGIN_INFO_TIMEOUT = 3;
	private static final String TAG = BeginCallingControl.class.getSimpleName();

	private String Total_online;
	private Activity mActivity;
	private int mTid;
	private String mToNickName;
	private String mToAvatarUrl;
	private String mPeerCyvabexId;//被呼叫者的justalk id
	private WaitDialog mWaittingDialog;
	/**
	 * Set only by activityFinished and never cleared; entry points, network callbacks and both
	 * ResHandler methods return early once it is true, so late results do not open dialogs on a
	 * finished screen.
	 */
	private boolean isActivityFinished;
	/**
	 * Replaced by a new ResHandler on every startVideoTalk. Receivers and network callbacks read
	 * this field when they fire, so they always feed whichever handler is current at that moment.
	 */
	private ResHandler mCurResHandler;
	/**
	 * Optional; supplies the lesson id sent with the remaining-time request (0 when unset) and the
	 * course length checked in beginCall.
	 */
	private CallCourse mCallCourse;
	/**
	 * When non-empty, beginCall writes into mCallCourse.courseTime, so setCallCourse must have
	 * supplied a course before a call with a lesson id is attempted.
	 */
	private String mLessonId;
	private SimpleDialog rechargeDialog;
	private TeacherDetailItem mTeacherDetailItem;
	private SimpleDialog lowMemoryDialog;
	private String mShowStr;
	/**
	 * Taken from the shared Agora engine holder when the object is built; only the Agora methods
	 * near the end of the class use it.
	 */
	private AgoraAPIOnlySignal  agoraAPIOnlySignal = AgoraEngineInstance.getInstance().getmAgoraAPI();
	public void setLessonId(String mLessonId) {
		this.mLessonId = mLessonId;
	}

	/**
	 * Takes the callee's peer id directly; setTeacherDetailItem(null) then wraps these values in a
	 * placeholder item and registers the query receivers.
	 */
	public BeginCallingControl(Activity activity, int tid, String toNickName, String toAvatarUrl, String peerCyvabexId) {
		mActivity = activity;
		mTid = tid;
		mToNickName = toNickName;
		mToAvatarUrl = toAvatarUrl;
		mPeerCyvabexId = peerCyvabexId;
		setTeacherDetailItem(null);

	}

	/**
	 * Leaves mPeerCyvabexId unset, so handleChatBtnOnClik only shows the refresh toast until
	 * setTeacherDetailItem receives a real item.
	 */
	public BeginCallingControl(Activity activity, int tid, String toNickName, String toAvatarUrl) {
		mActivity = activity;
		mTid = tid;
		mToNickName = toNickName;
		mToAvatarUrl = toAvatarUrl;
		setTeacherDetailItem(null);
	}
	
	public void showLowSDCardDialog(onButtonClick listener){
		
		if(isActivityFinished){
			return;
		}
		
		// The preference is cleared every time the dialog is shown, before the message is built.
		Prefs.getInstance().setIsNeedShowLowsdcard(false);
		int min_sd = 100;
		String plus_str = mActivity.getString(R.string.sdcard_less_then_one_hundred,min_sd);
		// Dismisses any dialog already showing, so at most one low-storage dialog is open and the
		// field always refers to the newest one.
		if(lowMemoryDialog!=null && lowMemoryDialog.isShowing()){
			lowMemoryDialog.dismiss();
		}
		lowMemoryDialog = new  SimpleDialog(mActivity, plus_str,mActivity.getString(R.string.AudioRecMarager_I_know), listener);
		lowMemoryDialog.show();
	}
	
	public void cacelLowSDCardDialog(){
		if(lowMemoryDialog!=null && lowMemoryDialog.isShowing()){
			lowMemoryDialog.dismiss();
		}
	}

	/**
	 * A non-null item overwrites every callee field, and the peer id is derived from the teacher
	 * id and tchUcId. A null item builds a placeholder from the current constructor values,
	 * leaving fields such as cost at their defaults.
	 */
	public void setTeacherDetailItem(TeacherDetailItem teacherDetailItem) {
		if(teacherDetailItem!=null){
			mTeacherDetailItem = teacherDetailItem;
			mTid = teacherDetailItem.getTeacherId();
			mToNickName = teacherDetailItem.getNickName();
			mToAvatarUrl = teacherDetailItem.getAvatarUrl();
			mPeerCyvabexId = CyvabexLoginControl.getQlCyvabexAccount(teacherDetailItem.getTeacherId(), teacherDetailItem.tchUcId);
		}else{
			mTeacherDetailItem = new TeacherDetailItem();
			mTeacherDetailItem.setAvatarUrl(mToAvatarUrl);
			mTeacherDetailItem.setNickName(mToNickName);
			mTeacherDetailItem.setTeacherId(mTid);
		}
		BugTagsLog.d(TAG,"setTeacherDetailItem,mTeacherDetailItem:"+mTeacherDetailItem);

		// The receivers are created and registered once per instance; later calls only refresh the
		// teacher fields, which the receivers read when they fire.
		if(sMtcBuddyQueryLoginInfoOkReceiver!=null && sMtcBuddyQueryLoginInfoDidFailReceiver!=null){
			return;
		}

		sMtcBuddyQueryLoginInfoOkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The cookie is only logged; it is not compared with the 1000 passed by
				// startVideoTalk, so results are matched to a request by peer URI instead.
				int cookie = intent.getIntExtra("extra_cookie", -1);
				String extraInfo = intent.getStringExtra("extra_info");
				BugTagsLog.d(TAG,"onReceive sMtcBuddyQueryLoginInfoOkReceiver cookie:"+cookie+" extraInfo:"+extraInfo);
				// This starting value is used only if parsing fails, and a failed parse marks the
				// result as failed, so the handler never acts on it.
				int teacherStatus = 1;
				BugTagsLog.d(TAG,"onReceive sMtcBuddyQueryLoginInfoOkReceiver teacherStatus:"+teacherStatus);
				OnlineCheckRes onlineCheckRes = new OnlineCheckRes();
				try {
					// A missing UserUri or Status key raises JSONException, which turns the result
					// into a failure carrying the parse-error text.
					JSONObject json = (JSONObject) new JSONTokener(extraInfo).nextValue();
					String peerCyvabexUri = json.getString("UserUri");
					teacherStatus = json.getInt("Status");
					onlineCheckRes.isFail = false;
					onlineCheckRes.failStr = "";
					onlineCheckRes.peerCyvabexUri = peerCyvabexUri;
					onlineCheckRes.teacherStatus = teacherStatus;
				} catch (JSONException e) {
					e.printStackTrace();
					onlineCheckRes.isFail = true;
					onlineCheckRes.failStr = context.getString(R.string.dataParseFail);
				}

				if(mCurResHandler!=null) {
					mCurResHandler.handleOnlineCheckRes(onlineCheckRes);
				}
			}
		};

		sMtcBuddyQueryLoginInfoDidFailReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int cookie = intent.getIntExtra("extra_cookie", -1);
				String extraInfo = intent.getStringExtra("extra_info");
				BugTagsLog.d(TAG,"onReceive sMtcBuddyQueryLoginInfoDidFailReceiver cookie:"+cookie+" extraInfo:"+extraInfo);
				OnlineCheckRes onlineCheckRes = new OnlineCheckRes();
				try {
					JSONObject json = (JSONObject) new JSONTokener(extraInfo).nextValue();
					String reason = json.getString("MtcBuddyReasonKey");
					// Both branches build the same result: not failed, status 3, with the URI
					// rebuilt from mPeerCyvabexId. Since only status 1 blocks in handleRes, a
					// timed-out or failed query still lets the remaining-time check decide.
					if("MtcBuddy.Timeout".equals(reason)){
						onlineCheckRes.isFail = false;
						onlineCheckRes.failStr = "";
						// The URI is rebuilt from mPeerCyvabexId so it passes the handler's peer
						// match.
						onlineCheckRes.peerCyvabexUri =  MtcUser.Mtc_UserFormUri(MtcUser.EN_MTC_USER_ID_USERNAME, mPeerCyvabexId);
						onlineCheckRes.teacherStatus = 3;
					}else{
						//不管访问服务器失败或者呼叫服务器失败，都当老师离线算了
						onlineCheckRes.isFail = false;
						onlineCheckRes.failStr = "";
						onlineCheckRes.peerCyvabexUri =  MtcUser.Mtc_UserFormUri(MtcUser.EN_MTC_USER_ID_USERNAME, mPeerCyvabexId);
						onlineCheckRes.teacherStatus = 3;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onlineCheckRes.isFail = true;
					onlineCheckRes.failStr = context.getString(R.string.dataParseFail);
				}

				if(mCurResHandler!=null){
					mCurResHandler.handleOnlineCheckRes(onlineCheckRes);
				}
				// Log upload starts after every failed query, even when the handler ignored the
				// result.
				mActivity.startService(UploadLogService.createIntent(mActivity, false));
			}
		};

		// Registered with the activity's local broadcast manager, so only broadcasts sent
		// in-process with these exact action names reach the receivers.
		LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager
				.getInstance(mActivity);
		localBroadcastMgr.registerReceiver(sMtcBuddyQueryLoginInfoOkReceiver,
				new IntentFilter("MtcBuddyQueryLoginInfoOkNotification"));
		localBroadcastMgr.registerReceiver(sMtcBuddyQueryLoginInfoDidFailReceiver,
				new IntentFilter("MtcBuddyQueryLoginInfoDidFailNotification"));
	}

	public void activityFinished() {
		// The flag is set before anything else so that callbacks still in flight return early
		// instead of touching dialogs that are about to close.
		isActivityFinished = true;
		LocalBroadcastManager localBroadcastMgr = LocalBroadcastManager.getInstance(mActivity);
		// The receiver fields are left non-null here, so a later setTeacherDetailItem does not
		// register them again.
		if(sMtcBuddyQueryLoginInfoOkReceiver!=null){
			localBroadcastMgr.unregisterReceiver(sMtcBuddyQueryLoginInfoOkReceiver);
		}
		if(sMtcBuddyQueryLoginInfoDidFailReceiver!=null){
			localBroadcastMgr.unregisterReceiver(sMtcBuddyQueryLoginInfoDidFailReceiver);
		}
		cancelWaittingDialog();
		cacelLowSDCardDialog();
		dismissRechargeDialog();
	}

	private BroadcastReceiver sMtcBuddyQueryLoginInfoOkReceiver;
	private BroadcastReceiver sMtcBuddyQueryLoginInfoDidFailReceiver;

	public void handleChatBtnOnClik() {
		if (isActivityFinished) {
			return;
		}

		// Without a peer id no buddy URI can be formed, so the user is asked to refresh the
		// teacher data instead.
		if (TextUtils.isEmpty(mPeerCyvabexId)) {
			FunChatApplication.getInstance().showToast(mActivity.getString(R.string.refashTeacherData));
			return;
		}

		if (ViewUtils.isFastDoubleClick()) {
			return;
		}

		BugTagsLog.d(TAG, "AppUtils.getSDCardRemainSize() == " + AppUtils.getSDCardRemainSize());
		// The positive button re-enters this method and repeats every check, so the dialog shows
		// again for as long as storage stays low.
		if (AudioRecManager.getInstance(mActivity).isLowSDCard()) {
			showLowSDCardDialog(new onButtonClick() {
				@Override
				public void onPosBtnClick() {
					handleChatBtnOnClik();
				}
				@Override
				public void onNegBtnClick() { }
			});
			return;
		}

		boolean isNetWorkValid = NetworkUtils.isNetWorkConnected(true);
		if(!isNetWorkValid){
			BugTagsLog.d(TAG,"onResume,网络不给力");
			return;
		}else{
			// On mobile data the user must confirm first; cancelling just closes the dialog and no
			// queries are sent.
			if (FunChatApplication.getInstance().getNetworkState() == NetworkChangedReceiver.NETWORK_STATE.MOBILE) {
				new SimpleDialog(mActivity, mActivity.getString(R.string.kVideoTalkNotice), new onButtonClick() {
					@Override
					public void onPosBtnClick() {
						startVideoTalk();
					}
					@Override
					public void onNegBtnClick() { }
				}).show();
			} else {
				startVideoTalk();
			}
		}
	}


	private void showWaittingDialog() {
		if (mWaittingDialog == null) {
			mWaittingDialog = new WaitDialog(mActivity, mActivity.getString(R.string.waitting));
		}
		mWaittingDialog.setCanceledOnTouchOutside(false);
		if (!mActivity.isFinishing()) {
			mWaittingDialog.show();
		}
	}

	private void cancelWaittingDialog() {
		// The field is cleared even when the dialog could not be dismissed because the activity is
		// finishing, so the next show always builds a fresh dialog.
		if (mWaittingDialog != null && mWaittingDialog.isShowing() && !mActivity.isFinishing()) {
			mWaittingDialog.dismiss();
		}
		mWaittingDialog = null;
	}

	public void setCallCourse(CallCourse callCourse) {
		mCallCourse = callCourse;
	}

	/**
	 * Agora path: shows the wait dialog and logs in. What happens next depends on the callbacks
	 * from addAgoraCallback, which must be installed first for onLoginSuccess to reach this class.
	 */
	private void startVideoTalk1() {
		showWaittingDialog();
		agoraAPIOnlySignal.login2( mActivity.getString(R.string.agora_app_id), "123456", "_no_need_token",0, "", 5, 1);
	}

	private void startVideoTalk() {
		// A fresh handler starts with both result slots empty, so results stored during an earlier
		// attempt do not count toward this one.
		mCurResHandler = new ResHandler();
		
		BugTagsLog.d(TAG,"startVideoTalk,mTid:"+mTid+"mPeerCyvabexId:"+mPeerCyvabexId);

		String peerCyvabexUri = MtcUser.Mtc_UserFormUri(MtcUser.EN_MTC_USER_ID_USERNAME, mPeerCyvabexId);
		// If no URI can be formed, the attempt is dropped and logs are uploaded. Neither query is
		// sent, so the handler stays empty.
		if (TextUtils.isEmpty(peerCyvabexUri)) {
			BugTagsLog.d(TAG, "获取不到mPeerCyvabexUri的异常处理，可能Justalk接口问题");
			cancelWaittingDialog();
			mActivity.startService(UploadLogService.createIntent(mActivity, false));
			return;
		}

		mCurResHandler.setPeerCyvabexUri(peerCyvabexUri);
		// The URI stored just above is what handleOnlineCheckRes compares incoming results
		// against.
		int useCookie = 1000;
		int ret = MtcBuddy.Mtc_BuddyQueryLoginInfo(useCookie, peerCyvabexUri, 3);
		BugTagsLog.d(TAG,"startVideoTalk, ret:"+ret);
		// A non-zero return feeds a status-3 result at once, so the decision then depends only on
		// the remaining-time answer, just as after a query-failure broadcast.
		if(ret!=0){
			OnlineCheckRes onlineCheckRes = new OnlineCheckRes();
			onlineCheckRes.isFail = false;
			onlineCheckRes.teacherStatus = 3;
			onlineCheckRes.peerCyvabexUri = peerCyvabexUri;
			onlineCheckRes.failStr = "";
			if(mCurResHandler!=null){
				mCurResHandler.handleOnlineCheckRes(onlineCheckRes);
			}
		}

		int lid = 0;
		if (mCallCourse != null) {
			lid = mCallCourse.getLid();
		}
		// A single holder is shared by the three callbacks; whichever one runs fills it in and
		// passes it to the current handler.
		final RemainTimeCheckRes remainTimeCheckRes = new RemainTimeCheckRes();
		NetInterface.getInstance().getRemainChatTime(Prefs.getInstance().getAccessToken(), mTid, lid, mLessonId, new IGetChatTimeCallback() {
			@Override
			public void onSuccess(RemainChatTime remainChatTime) {
				if (isActivityFinished) {
					return;
				}

				// When the server returns null, nothing is delivered, so the handler keeps waiting
				// and no call starts.
				if (remainChatTime != null) {
					remainTimeCheckRes.isOnline = remainChatTime.is_online;	
					remainTimeCheckRes.isFail = false;
					remainTimeCheckRes.failStr = "";
					remainTimeCheckRes.mRemainChatTime = remainChatTime;
					
					// A known cost that differs from the server's current price requires
					// confirmation. Cancelling closes the wait dialog and leaves the handler's
					// time slot empty, so the attempt ends there.
					if(mTeacherDetailItem.getCost()!=null && !mTeacherDetailItem.getCost().equals(remainChatTime.price)){
						//如果老师收费标准变化了，就直接弹框处理
						SimpleDialog priceChangeDialog = new SimpleDialog(mActivity, new onButtonClick() {
							@Override
							public void onPosBtnClick() {
								if(mCurResHandler!=null){
									mCurResHandler.handleRemainTimeCheckRes(remainTimeCheckRes);
								}
							}
							@Override
							public void onNegBtnClick() {
								cancelWaittingDialog();
							}
						}, "温馨提示", "该老师已经将价格修改为"+remainChatTime.price+"元/分钟，确定继续呼叫吗？", "确定", "取消");
						priceChangeDialog.setNegBtnTextColor(mActivity.getResources().getColor(R.color.c1));
						priceChangeDialog.show();
					}else{
						if(mCurResHandler!=null){
							mCurResHandler.handleRemainTimeCheckRes(remainTimeCheckRes);
						}
					}
				}
			}

			@Override
			public void onResponseError(boolean isNeedLogout, int errcode, String failStr) {
				if (isActivityFinished) {
					return;
				}

				// Server errors are passed on as a failed result. handleRes shows this text only
				// when the teacher status is not 1.
				remainTimeCheckRes.isFail = true;
				remainTimeCheckRes.failStr = failStr;
				if(mCurResHandler!=null){
					mCurResHandler.handleRemainTimeCheckRes(remainTimeCheckRes);
				}
			}

			@Override
			public void onRequestFail(int netCode) {
				if(isActivityFinished) {
					return;
				}

				// The network failure code is turned into display text before being stored as the
				// failure reason.
				String showStr = NetErrorManage.getErrStr(netCode);
				BugTagsLog.d(TAG, "onRequestFail,showStr:" + showStr);
				remainTimeCheckRes.isFail = true;
				remainTimeCheckRes.failStr =showStr;
				if(mCurResHandler!=null){
					mCurResHandler.handleRemainTimeCheckRes(remainTimeCheckRes);
				}
			}
		});
	}
	
	
	 /**
	  * Joins the two asynchronous answers for one call attempt. Each slot keeps only the first
	  * accepted result, and handleRes runs from whichever synchronized method fills the second
	  * slot, so the decision happens once per handler.
	  */
	 class ResHandler{
		 private  RemainTimeCheckRes mRemainTimeCheckRes;
		 private  OnlineCheckRes mOnlineCheckRes;
		 private String peerCyvabexUri;
		 
		 public void setPeerCyvabexUri(String peerCyvabexUri) {
			ResHandler.this.peerCyvabexUri = peerCyvabexUri;
		}
		public synchronized void  handleOnlineCheckRes(OnlineCheckRes onlineCheckRes){
			BugTagsLog.d(TAG,"handleOnlineCheckRes,onlineCheckRes:"+onlineCheckRes);
			if(isActivityFinished) {
				return;
			}
			// Results for any other peer URI are dropped, such as a stale broadcast about a
			// teacher looked up earlier.
			if(onlineCheckRes==null || TextUtils.isEmpty(onlineCheckRes.peerCyvabexUri) || !onlineCheckRes.peerCyvabexUri.equals(peerCyvabexUri)){
				BugTagsLog.d(TAG,"handleOnlineCheckRes,onlineCheckRes:"+onlineCheckRes+",no need handle");
				BugTagsLog.d(TAG,"handleOnlineCheckRes,peerCyvabexUri:"+peerCyvabexUri);
				return;
			}
			
			if(this.mOnlineCheckRes!=null){
				BugTagsLog.d(TAG,"handleOnlineCheckRes,aleady in handle..");
				return;
			}
			
			this.mOnlineCheckRes = onlineCheckRes;
			if(this.mRemainTimeCheckRes==null) {
				//等待totalTimeCheckRes的数据
				BugTagsLog.d(TAG,"handleOnlineCheckRes,waitting totalTime Res..");
				return;
			}
			handleRes();
		 }
		 
		 /**
		  * Decision order: a failed online check wins, then status 1 blocks the call, and only
		  * then does the remaining-time result decide. Example: status 3 with a successful time
		  * result goes to beginCall; status 1 with server isOnline 2 shows the busy toast.
		  */
		 private void handleRes(){
			 if(this.mOnlineCheckRes!=null && this.mRemainTimeCheckRes!=null) {
				 //在线状态与余额都获取到了，就到这一步决策了
				 if(mOnlineCheckRes.isFail){
					 FunChatApplication.getInstance().showToast(mOnlineCheckRes.failStr);
					 cancelWaittingDialog();
					 mActivity.startService(UploadLogService.createIntent(mActivity, false));
				 }else{
					 // Status 1 stops the call here. Any other value, including the 3 produced for
					 // failures and timeouts, falls through to the remaining-time branch.
					 if(mOnlineCheckRes.teacherStatus==1){
						 String showStr;
						 switch (this.mRemainTimeCheckRes.isOnline) {
						 case 0:
							 showStr = mActivity.getString(R.string.theacherOutLine);
							 break;
						 case 1:
							 //老师在线状态：0 离线（无网络），1在线（空闲\音视频通话），2忙碌（文字聊天中，直播中，等待老师确认中）
							 showStr = mActivity.getString(R.string.teacherConnectionFail);
							 // Reports the teacher to the server with no callback, so the outcome
							 // is not awaited.
							 NetInterface.getInstance().noticeTeacherOffline(Prefs.getInstance().getAccessToken(), mTid, null);
							 break;
						 case 2:
							 showStr = mActivity.getString(R.string.teacherBusy);
							 break;
						 default:
							 showStr = mActivity.getString(R.string.teacherConnectionFail);
							 break;
						 }
						   
						 FunChatApplication.getInstance().showToast(showStr);
						 cancelWaittingDialog();
						 mActivity.startService(UploadLogService.createIntent(mActivity, false));
					 }else {
						 if(mRemainTimeCheckRes.isFail){
							 FunChatApplication.getInstance().showToast(mRemainTimeCheckRes.failStr);
							 cancelWaittingDialog();
						 }else{
							 beginCall(mRemainTimeCheckRes.mRemainChatTime);
						 }
					 }
				 }
			}
		 }

		public synchronized void handleRemainTimeCheckRes(RemainTimeCheckRes remainTimeCheckRes){
			BugTagsLog.d(TAG,"handleRemainTimeCheckRes,remainTimeCheckRes:"+remainTimeCheckRes);
			if(isActivityFinished) {
				return;
			}
			// A null result closes the wait dialog without filling the slot, so a later non-null
			// result can still complete the decision.
			if(remainTimeCheckRes==null){
				BugTagsLog.d(TAG,"handleRemainTimeCheckRes,remainTimeCheckRes:"+remainTimeCheckRes+",no need handle");
				cancelWaittingDialog();
				return;
			}
			if(this.mRemainTimeCheckRes!=null){
				BugTagsLog.d(TAG,"handleRemainTimeCheckRes,aleady in handle..");
				return;
			}
			this.mRemainTimeCheckRes = remainTimeCheckRes;
			if(this.mOnlineCheckRes==null) {
				//等待mOnlineCheckRes的数据
				BugTagsLog.d(TAG,"handleRemainTimeCheckRes,waitting mOnlineCheckRes..");
				return;
			}
			handleRes();
		}
	}
	
	
	

	 /**
	  * Parsed or synthesized answer to the buddy login-info query. isFail is set only when the
	  * broadcast's JSON cannot be parsed.
	  */
	 class OnlineCheckRes{
		 public boolean isFail;
		 public String failStr;
		 public String peerCyvabexUri;
		 public int teacherStatus;
		@Override
		public String toString() {
			return "OnlineCheckRes{" +
					"isFail=" + isFail +
					", failStr='" + failStr + '\'' +
					", peerCyvabexUri='" + peerCyvabexUri + '\'' +
					", teacherStatus=" + teacherStatus +
					'}';
		}


	}
	 
	 /**
	  * Outcome of the remaining-time request. isOnline is copied from the server response, and
	  * toString leaves it out.
	  */
	 class RemainTimeCheckRes{
		 public boolean isFail;
		 public String failStr;
		 public RemainChatTime mRemainChatTime;
		 public int isOnline;
		@Override
		public String toString() {
			return "RemainTimeCheckRes{" +
					"isFail=" + isFail +
					", failStr='" + failStr + '\'' +
					", mRemainChatTime=" + mRemainChatTime +
					'}';
		}

	 }
	 
     public void destroy(){
    	 agoraAPIOnlySignal.destroy();
	}

	/**
	 * Installs the Agora signaling callbacks: login success leads to a user status query, status
	 * "1" leads to an invite, and the peer receiving the invite opens CallActivity. Work that
	 * touches dialogs or the SDK is posted with runOnUiThread.
	 */
	public void addAgoraCallback() {
		 if(agoraAPIOnlySignal == null){
			 return;
		 }
		  agoraAPIOnlySignal.callbackSet(new CallBack() {
			   
			  @Override
			  public void onLoginSuccess(int uid, int fd) {
				  Log.i("AgoraCall","onLoginSuccess " + uid + "  " + fd);
				  	mActivity.runOnUiThread(new Runnable() {
				  	@Override
				  	public  void run() {
				  		agoraAPIOnlySignal.queryUserStatus("123");
				  	}
				  });
			  }
			  
			  @Override
			  public void onLogout(int i) {
				  Log.i("AgoraCall","onLogout  i = " + i);
			  }
			  
			  @Override
			  public void onLoginFailed(int i) {
				  Log.i("AgoraCall","onLoginFailed " + i);
			  }
			  @Override
			  public void onError(String s, int i, String s1) {
				  Log.i("AgoraCall","onError s:" + s + "i:" + i +" s1:"+s1);
							  // Error code 208 triggers the same status query as a successful
							  // login; other errors are only logged.
							  if(i == 208){
								  mActivity.runOnUiThread(new Runnable() {
									  @Override
									  public  void run() {
										  agoraAPIOnlySignal.queryUserStatus("123");
									  }
								  });
							  }
			  }
			   
			  @Override
			  public void onInviteReceived(String channelID, String account, int uid, String extra) {
				  Log.i("AgoraCall","onInviteReceived  channelID = " + channelID + " account = " + account);
			  }
			   
			  @Override
			  public void onInviteReceivedByPeer(final String channelID, final String account,int uid) {
				  Log.i("AgoraCall","onInviteReceivedByPeer  channelID = " + channelID + "  account = " + account);
				  // Closes the wait dialog and opens the call screen as an outgoing call with
				  // request code 1, passing the channel and the peer account from the callback.
				  mActivity.runOnUiThread(new Runnable() {
					  @Override
					  public void run() {
						  cancelWaittingDialog();
						  Intent newIntent = new Intent(mActivity, CallActivity.class);
						  newIntent.putExtra("account", "123456");// 通话发起方的account
						  newIntent.putExtra("channelName", channelID);
						  newIntent.putExtra("subscriber", account);// 通话对方的account
						  newIntent.putExtra("type", Constant.CALL_OUT);
						  mActivity.startActivityForResult(newIntent, 1);
					  }
				  });
			  }
			   
			  @Override
			  public void onInviteFailed(String channelID, String account,int uid, int i, String s2) {
				  Log.i("AgoraCall","onInviteFailed  channelID = " + channelID + " account = " + account + " s2: " + s2 + " i1: " + i);
			  }
			   
			  @Override
			  public void onQueryUserStatusResult(final String name, final String status) {
				  Log.i("AgoraCall","onQueryUserStatusResult name = " + name + " status = " + status);
				  mActivity.runOnUiThread(new Runnable() {
					  @Override
					  public  void run() {
						  cancelWaittingDialog();
						  // Status "1" sends the channel invite and "0" shows an offline toast;
						  // any other value only closes the wait dialog.
						  if(status.equals("1")){
							  agoraAPIOnlySignal.channelInviteUser("123456123","123",0);
						  }else if(status.equals("0")){
							  Toast.makeText(mActivity, name + " is offline ", Toast.LENGTH_SHORT).show();
						  }
					  }
				  });
			   
			  }
		});
	}

	private void beginCall(RemainChatTime remainChatTime){
		if(isActivityFinished) {
			return;
		}

		if(remainChatTime==null) {
			BugTagsLog.d(TAG,"onSuccess,remainChatTime null.");
			cancelWaittingDialog();
			FunChatApplication.getInstance().showToast(mActivity.getString(R.string.dataParseFailToast));
			return;
		}

//					老师在线状态：0 离线（无网络），1在线（空闲\音视频通话），2忙碌（文字聊天中，直播中，等待老师确认中）
		BugTagsLog.d(TAG, "onSuccess,remainChatTime:" + remainChatTime);
		// The server's online flag is checked again here: 2 shows the busy toast, and every value
		// other than 1 or 2 shows the offline toast.
		if (remainChatTime.is_online != 1) {
			if(remainChatTime.is_online == 2) {
				FunChatApplication.getInstance().showToast(mActivity.getString(R.string.teacher_busy));
			}else {
				FunChatApplication.getInstance().showToast(mActivity.getString(R.string.teacher_offline));
			}
			BugTagsLog.d(TAG,"onSuccess,teacher_busy or teacher_offline");
			cancelWaittingDialog();
			return;
		}

		// Reduces to is_free == 1 or seconds > limit. Example: not free, seconds 300, limit 60
		// starts the call; seconds 30, limit 60 goes to the recharge branch.
		if ((remainChatTime.is_free == 1) || (remainChatTime.is_free != 1 && remainChatTime.seconds > remainChatTime.limit)) {
			boolean isFree = false;
			if(remainChatTime.is_free == 1){
				isFree = true;
			}

			cancelWaittingDialog();

			UserInfoDb uidDb = DataBaseHelperManager.getInstance()
					.getUserInfoDbHelper()
					.getUserInfoDb(Prefs.getInstance().getUID());
			String fromNickName = "";
			if (uidDb != null) {
				fromNickName = uidDb.getNickName();
			}
			
			
			// Starts MainService when the client state is not 2. If the service is already
			// running, the start intent also carries startReason 2.
			if (MtcCli.Mtc_CliGetState() != 2) {
				if(!AppUtils.isServiceRunning(mActivity, MainService.class.getName())){
					Intent i = new Intent(mActivity, MainService.class);
					mActivity.startService(i);
				}else {
					Intent i = new Intent(mActivity, MainService.class);
					i.putExtra("startReason", 2);
					mActivity.startService(i);
				}
			}

			BugTagsLog.d(TAG,"startVideoTalk,mCallCourse:"+mCallCourse);

			BugTagsLog.d(TAG,"startVideoTalk,remainChatTime.pk_avaliable:"+remainChatTime.pk_avaliable);
			// With a lesson id, the course time is set to the remaining seconds (cast to int), so
			// the comparison below then weighs the remaining time against itself.
			if(!TextUtils.isEmpty(mLessonId)) {
				mCallCourse.courseTime = (int) remainChatTime.seconds;
			}
			if(mCallCourse!=null && remainChatTime.seconds<mCallCourse.courseTime){
				//剩余时间小于课程时长的提示
				FunChatApplication.getInstance().showToast(mActivity.getString(R.string.less_then_course_time));
			}
			// Remaining seconds are passed as given, and pk_avaliable is converted from minutes to
			// seconds; for example, 5 becomes 300.
			MtcCallDelegate.call(mPeerCyvabexId, mTid, fromNickName, mToNickName, mTeacherDetailItem, true, isFree,
					remainChatTime.seconds, 240L, remainChatTime.pk_avaliable * 60L, mCallCourse,remainChatTime.wait_copy);
		}else {
			cancelWaittingDialog();
			// Integer division truncates: a limit of 90 seconds shows 1 minute, and a limit of 59
			// gives 0, which selects the no-remaining-time text.
			long remianChatTimeMinute = remainChatTime.limit / 60L;
			BugTagsLog.d(TAG,"onSuccess,remianChatTimeMinute:"+remianChatTimeMinute+",please recharge..");
			showRechargeDialog(remianChatTimeMinute);
		}
	}

	private void showRechargeDialog(long remianChatTimeMinute) {
		if (isActivityFinished) {
			return;
		}

		String showTxt = mActivity.getString(R.string.teacher_no_remian_time_notice);
		// Only a positive minute count is spliced between the two notice strings; zero or below
		// keeps the plain no-time message.
		if (remianChatTimeMinute > 0) {
			showTxt = mActivity.getString(R.string.teacher_remian_time_notice) + remianChatTimeMinute
					+ mActivity.getString(R.string.teacher_rechagrge_notice);
		}

		// Any recharge dialog already showing is dismissed first, so repeated attempts do not
		// stack dialogs.
		if(rechargeDialog!=null) {
			if(rechargeDialog.isShowing()) {
				rechargeDialog.dismiss();
			}
		}
		rechargeDialog =	new SimpleDialog(mActivity, showTxt,
				new onButtonClick() {
					@Override
					public void onPosBtnClick() {
						// The flag is checked again on click because the dialog can outlive
						// activityFinished if it was shown just before.
						if(isActivityFinished) {
							return;
						}
						Intent i = new Intent(mActivity, RechargeActivity.class);
						mActivity.startActivity(i);
					}
					@Override
					public void onNegBtnClick() {}
				});
		rechargeDialog.show();
	}

	private void dismissRechargeDialog(){
		if(rechargeDialog!=null) {
			if(rechargeDialog.isShowing()) {
				rechargeDialog.dismiss();
			}
		}
	}
}
