/*
 * Static hub that connects the call engine's local broadcasts to whichever screen is currently
 * handling a call. init registers one receiver per engine notification. Each receiver parses the
 * JSON in the "extra_info" extra and forwards the call id and fields to the Callback held in a
 * weak reference; when no live Callback exists, some receivers relaunch the call activity
 * themselves to show the end of the call. Outgoing calls start through call(), which packs every
 * call parameter into an Intent for the activity class set in init. A PhoneStateListener tracks
 * cellular calls so the Callback can react when one begins or ends, and small-view settings live
 * as strings in one shared static map.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.CallLog;
import com.elberel.funchat.chat.ChatControl;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcMdm;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MtcCallDelegate {
	private static final String TAG = MtcCallDelegate.class.getSimpleName();

	/**
	 * Intent extra keys read by the call activity: call() fills VIDEO, NUMBER, PEER_ID,
	 * DISPLAY_NAME and PEER_DISPLAY_NAME, while callIncoming fills VIDEO and CALL_ID.
	 */
	public static final String PEER_DISPLAY_NAME = "peer_name";
	public static final String DISPLAY_NAME = "name";
	public static final String NUMBER = "number";
	public static final String VIDEO = "video";
	public static final String PEER_ID = "peer_id";
	public static final String KEY_AVATAR = "peer_avatar";
	public static final String KEY_REMAIN_TIME = "remain_time";
	/**
	 * These three are keys into configMap rather than Intent extras; setSmallViewSize and
	 * setSmallViewLocate store their clamped values under them.
	 */
	public static final String SMALL_VIEW_SIZE = "small_view_size";
	public static final String SMALL_VIEW_X = "small_view_x";
	public static final String SMALL_VIEW_Y = "small_view_y";

	/**
	 * Extras set on the Intent that reopens the call activity after a call ends with no live
	 * Callback: TERMED true, CALL_ID, STAT_CODE and a display TERMED_REASON.
	 */
	public static final String CALL_ID = "call_id";
	public static final String TERMED = "termed";
	public static final String STAT_CODE = "stat_code";
	public static final String TERMED_REASON = "term_reason";
	public static final String MAGNIFIER_ENABLED_KEY = "magnifier_enabled_key";
	public static final String CALL_LESSON_ID = "lsn_id";
	public static final String CALL_LESSON_TITLE = "lsn_title";
	public static final String CALL_LSN_DOWNLOADURL = "lsn_downloadurl";
	public static final String CALL_ORIGINAL_LESSON_ID = "tch_lesson_id";
	public static final String CALL_COURSE_TITLE = "course_title";

	/**
	 * Extra keys that call() fills alongside the ones above, for the teacher item, the free flag,
	 * the remain, limit and available times, the course and the toast list.
	 */
	public static String PEER_ITEM_INFO = "peerItemInfo";
	public static String CALL_IF_FREE = "callIfFree";
	public static String CALL_REMAIN_TIME = "callRemainTime";
	public static String CALL_AVALIABLE_TIME = "callpkAvaliable";
	public static String CALL_LIMIT_TIME = "callLimitTime";
	public static final String CALL_COURSE_TIME = "courseTime";
	public static final String CALL_ALRET_TIME = "alertTime";
	public static String CALL_COURSE_LESSON= "callCourseLesson";
	public static final String CALL_CALLING_TOAST = "CALLING_TOAST";

	/**
	 * Boolean extra read straight from the termed Intent, not from its JSON; when true the end
	 * goes to Callback.handleCallEnd instead of mtcCallDelegateTermed, and it counts as false when
	 * absent.
	 */
	public static final String CALL_END_IF_ACTIVE = "call_end_if_active";

	/**
	 * Telephony state is set in init and cleared in destroy; sIsInPhoneCall stays true from a
	 * ringing or off-hook state until the next idle state.
	 */
	private static TelephonyManager sTelephonyManager = null;
	private static CallListener sCallListener = null;
	private static boolean sIsInPhoneCall = false;

	/**
	 * Call ids whose termination the termed receiver swallows and that setCallback(null) replays
	 * as incoming calls; null means the list is empty.
	 */
	private static ArrayList<Integer> sPendingCall = null;

	/**
	 * Held weakly so an activity or service registered here can still be garbage collected; every
	 * reader must handle get() returning null.
	 */
	private static WeakReference<Callback> sCallback = null;
	private static WeakReference<ServiceCallback> serCallback = null;
	/**
	 * The context used to start activities (always with FLAG_ACTIVITY_NEW_TASK) and to look up
	 * reason strings. It must be set by init before call, callIncoming, getTermedReason or any
	 * receiver that starts an activity runs.
	 */
	public static Context sContext = null;

	/**
	 * Target of every call Intent built in this class; init fixes it to CallActivity.
	 */
	private static Class<?> sCallActivityClass = null;

	/**
	 * One receiver per engine notification name. Each is created and registered only while its
	 * field is still null, so calling init again does not register it a second time.
	 */
	private static BroadcastReceiver sMtcCallIncomingReceiver;
	private static BroadcastReceiver sMtcCallOutgoingReceiver;
	private static BroadcastReceiver sMtcCallAlertedReceiver;
	private static BroadcastReceiver sMtcCallConnectingReceiver;
	private static BroadcastReceiver sMtcCallTalkingReceiver;
	private static BroadcastReceiver sMtcCallTermedReceiver;
	private static BroadcastReceiver sMtcCallNetworkStatusChangedReceiver;
	private static BroadcastReceiver sMtcCallInfoReceivedReceiver;
	private static BroadcastReceiver sMtcCallVideoReceiveStatusChangedReceiver;
	private static BroadcastReceiver sMtcCallVideoSendAdviceChangedReceiver;
	private static BroadcastReceiver sMtcLogoutedReceiver;
	private static BroadcastReceiver sMtcDidLogoutReceiver;

	/**
	 * Registers the telephony listener, sets the activity class and bitrate mode on every call,
	 * then registers the broadcast receivers once. The value 2 is handed unchanged to the media
	 * library.
	 */
	public static void init(Context context) {
		MtcResource.init(context);

		sContext = context;
		sCallListener = new CallListener();
		// The listener's callbacks arrive on the thread that created it, and they only touch the
		// static sIsInPhoneCall and the Callback.
		sTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		sTelephonyManager.listen(sCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		MtcCallDelegate.setCallActivityClass(CallActivity.class);
		MtcCallDelegate.setBitrateMode(2);

		// Local broadcasts only reach receivers in this process, so only senders inside the app
		// can deliver the notifications below.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);

		if (sMtcCallIncomingReceiver == null) {
			sMtcCallIncomingReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Only logs; incoming calls are not forwarded to the Callback from this
					// receiver.
					CallLog.d(TAG, "sMtcCallIncomingReceiver.sIsShow");
				}
			};
			lbm.registerReceiver(sMtcCallIncomingReceiver, new IntentFilter(
					"MtcCallIncomingNotification"));
		}

		if (sMtcCallOutgoingReceiver == null) {
			sMtcCallOutgoingReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Every parsing receiver below follows this shape: read the JSON string in
					// "extra_info", pull typed fields, and return without notifying anyone if the
					// extra is absent, is not a JSON object (the cast then throws) or lacks a
					// required key (getInt and the other getters then throw).
					int callId = MtcConstants.INVALIDID;
					JSONObject userInfo;
					try {
						String info = intent.getStringExtra("extra_info");
						JSONTokener tk = new JSONTokener(info);
						userInfo = (JSONObject) tk.nextValue();
						callId = userInfo.getInt("MtcCallIdKey");
					} catch (Exception e) {
						e.printStackTrace();

						return;
					}

					// getActiveCallback returns null while the registered activity is finishing,
					// so events that arrive during teardown are dropped.
					Callback c = getActiveCallback();
					if (null != c)
						c.mtcCallDelegateOutgoing(callId);

				}
			};
			lbm.registerReceiver(sMtcCallOutgoingReceiver, new IntentFilter(
					"MtcCallOutgoingNotification"));
		}

		if (sMtcCallAlertedReceiver == null) {
			sMtcCallAlertedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int callId = MtcConstants.INVALIDID;
					int mtcCallAlertType;
					JSONObject userInfo;
					try {
						String info = intent.getStringExtra("extra_info");
						JSONTokener tk = new JSONTokener(info);
						userInfo = (JSONObject) tk.nextValue();
						callId = userInfo.getInt("MtcCallIdKey");
						// The alert type is passed on as the raw integer from the engine, without
						// mapping.
						mtcCallAlertType = userInfo.getInt("MtcCallAlertTypeKey");
					} catch (Exception e) {
						e.printStackTrace();

						return;
					}

					Callback c = MtcCallDelegate.getActiveCallback();
					if (null != c)
						c.mtcCallDelegateAlerted(callId, mtcCallAlertType);
				}
			};
			lbm.registerReceiver(sMtcCallAlertedReceiver, new IntentFilter(
					"MtcCallAlertedNotification"));
		}

		if (sMtcCallConnectingReceiver == null) {
			sMtcCallConnectingReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int callId = MtcConstants.INVALIDID;
					JSONObject userInfo;
					try {
						String info = intent.getStringExtra("extra_info");
						JSONTokener tk = new JSONTokener(info);
						userInfo = (JSONObject) tk.nextValue();

						callId = userInfo.getInt("MtcCallIdKey");
					} catch (Exception e) {
						e.printStackTrace();

						return;
					}

					Callback c = MtcCallDelegate.getActiveCallback();
					if (null != c)
						c.mtcCallDelegateConnecting(callId);

				}
			};
			lbm.registerReceiver(sMtcCallConnectingReceiver, new IntentFilter(
					"MtcCallConnectingNotification"));
		}

		if (sMtcCallTalkingReceiver == null) {
			sMtcCallTalkingReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int callId = MtcConstants.INVALIDID;
					JSONObject userInfo;
					try {
						String info = intent.getStringExtra("extra_info");
						JSONTokener tk = new JSONTokener(info);
						userInfo = (JSONObject) tk.nextValue();
						callId = userInfo.getInt("MtcCallIdKey");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					Callback c = MtcCallDelegate.getActiveCallback();
					if (null != c)
						c.mtcCallDelegateTalking(callId);

				}
			};
			lbm.registerReceiver(sMtcCallTalkingReceiver, new IntentFilter(
					"MtcCallTalkingNotification"));
		}
		if (sMtcCallTermedReceiver == null) {
			sMtcCallTermedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					CallLog.d(TAG, "收到对方结束通话的广播 .. ");

					// The fields are declared before the try so they are usable after it; all of
					// them are assigned before any path leaves the try normally.
					int callId = MtcConstants.INVALIDID;
					int code;
					String reason = "";
					String pcReasonKey;
					JSONObject userInfo;
					boolean active;

					try {
						String info = intent.getStringExtra("extra_info");
						CallLog.d(TAG, "sMtcCallTermedReceiver,info:" + info);

						JSONTokener tk = new JSONTokener(info);
						userInfo = (JSONObject) tk.nextValue();
						callId = userInfo.getInt("MtcCallIdKey");

						// The status code is required, so a termination without
						// MtcCallStatusCodeKey is dropped entirely.
						code = userInfo.getInt("MtcCallStatusCodeKey");
						// optString falls back to PEER_END_CALL when the description is absent, so
						// a bare termination reads as the peer ending the call.
						pcReasonKey = userInfo.optString("MtcCallDescriptionKey",
								TEARM_REASON_KEY.PEER_END_CALL.toString());
						CallLog.d(TAG, "sMtcCallTermedReceiver,pcReasonKey:" + pcReasonKey);

						reason = MtcCallDelegate.getTermedReason(pcReasonKey);

						active = intent.getBooleanExtra(CALL_END_IF_ACTIVE, false);
						CallLog.d(TAG, "sMtcCallTermedReceiver,active:" + active);

					} catch (Exception e) {
						e.printStackTrace();
						CallLog.d(TAG, "sMtcCallTermedReceiver,parse Exception:"
								+ e.getMessage());

						return;
					}

					// A call id listed in sPendingCall is removed and otherwise ignored.
					// remove(Integer) is needed because remove(int) removes by position: with [7,
					// 3] and callId 3, the int overload would throw IndexOutOfBoundsException
					// instead of removing the 3.
					if (sPendingCall != null && sPendingCall.remove(Integer.valueOf(callId)))
						return;

					CallLog.d(TAG, "sMtcCallTermedReceiver,pcReason:" + reason);

					Callback c = MtcCallDelegate.getActiveCallback();
					if (null != c) {
						// When active, the MY_ timeout keys are turned into PEER_ keys before
						// handleCallEnd: MY_CALL_TIME_OUT becomes PEER_CALL_TIME_OUT,
						// MY_CALL_COURSE_TIME_OUT becomes PEER_CALL_COURSE_TIME_OUT, and any other
						// key, unknown ones included, becomes PEER_END_CALL. The reason text still
						// comes from the original key, so MY_CALL_TIME_OUT arrives with the
						// have_not_money string.
						if (active) {
							CallLog.d(TAG, "sMtcCallTermedReceiver,MY_CALL_TIME_OUT call end");

							if (pcReasonKey.equals(TEARM_REASON_KEY.MY_CALL_TIME_OUT.toString()))
								c.handleCallEnd(TEARM_REASON_KEY.PEER_CALL_TIME_OUT.toString(),
										reason);
							else if (pcReasonKey
									.equals(TEARM_REASON_KEY.MY_CALL_COURSE_TIME_OUT.toString()))
								c.handleCallEnd(TEARM_REASON_KEY.PEER_CALL_COURSE_TIME_OUT
										.toString(), reason);
							else c.handleCallEnd(TEARM_REASON_KEY.PEER_END_CALL.toString(), reason);
						} else {
							// When not active, the raw call id, the engine status code and the
							// reason text go to mtcCallDelegateTermed.
							c.mtcCallDelegateTermed(callId, code, reason);
						}
					}else {
						CallLog.d(TAG, "sMtcCallTermedReceiver,return CallActivity to stop call");

						// With no live Callback, the call activity is started with TERMED set so
						// it can show the end. CLEAR_TOP with SINGLE_TOP brings an existing
						// instance forward through onNewIntent rather than stacking a new one.
						Intent callIntent = new Intent(sContext, sCallActivityClass);
						callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						callIntent.putExtra(TERMED, true);
						callIntent.putExtra(CALL_ID, callId);
						callIntent.putExtra(STAT_CODE, code);
						callIntent.putExtra(TERMED_REASON, reason);	
						sContext.startActivity(callIntent);
					}

					// Runs for every termination that got past the parse and pending-call checks,
					// whichever branch handled it.
					FunChatApplication.getInstance().callActRunning = false;
					ChatControl.getInstance().notifyCallEnd();
				}
			};
			lbm.registerReceiver(sMtcCallTermedReceiver, new IntentFilter(
					"MtcCallTermedNotification"));
		}

		if (sMtcCallNetworkStatusChangedReceiver == null) {
			sMtcCallNetworkStatusChangedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int callId = MtcConstants.INVALIDID;
					boolean mtcCallIsVideo;
					boolean mtcCallIsSend;
					int status;
					JSONObject userInfo;
					try {
						String info = intent.getStringExtra("extra_info");
						JSONTokener tk = new JSONTokener(info);
						userInfo = (JSONObject) tk.nextValue();

						callId = userInfo.getInt("MtcCallIdKey");
						mtcCallIsVideo = userInfo.getBoolean("MtcCallIsVideoKey");
						mtcCallIsSend = userInfo.getBoolean("MtcCallIsSendKey");
						status = userInfo.getInt("MtcCallNetworkStatusKey");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					Callback c = MtcCallDelegate.getActiveCallback();
					if (null != c) {
						// The Callback gets all four fields unchanged, whatever their values.
						c.mtcCallDelegateNetStaChanged(callId, mtcCallIsVideo, mtcCallIsSend,
								status);
					} else {
						// With no Callback, the receiver ends the call itself only when
						// FloatWindowService.sIsShow is true, the event is about receiving rather
						// than sending, the media is audio and the status is -3. Every other
						// combination is dropped; for example, a video receive event with status
						// -3 does nothing here.
						if (FloatWindowService.sIsShow && !mtcCallIsSend) {
							if (!mtcCallIsVideo && status == -3) {
								//[status] -3:AUDIO CALL_FAIL_CALL_DISCONNECTED
								MtcCall.Mtc_CallTerm(callId, status, TEARM_REASON_KEY.MY_CALL_DISCONNECTED.toString());	
								
								// The termed Intent mirrors the one the termed receiver builds,
								// but STAT_CODE carries the network status and the reason is the
								// local disconnect text rather than one derived from the engine's
								// description.
								CallLog.d(TAG, "sMtcCallTermedReceiver,return CallActivity to stop call");

								Intent callIntent = new Intent(sContext, sCallActivityClass);
								callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								callIntent.putExtra(TERMED, true);
								callIntent.putExtra(CALL_ID, callId);
								callIntent.putExtra(STAT_CODE, status);
								callIntent.putExtra(TERMED_REASON, MtcCallDelegate.getTermedReason(TEARM_REASON_KEY.MY_CALL_DISCONNECTED.toString()));	
								sContext.startActivity(callIntent);

								FunChatApplication.getInstance().callActRunning = false;
								ChatControl.getInstance().notifyCallEnd();
								
								FloatWindowService.dismiss(context, true);
							}
						}
					}

				}
			};
			lbm.registerReceiver(sMtcCallNetworkStatusChangedReceiver, new IntentFilter(
					"MtcCallNetworkStatusChangedNotification"));
		}

		if (sMtcCallInfoReceivedReceiver == null) {
			sMtcCallInfoReceivedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int callId = MtcConstants.INVALIDID;
					String mtcCallBody;
					JSONObject userInfo;
					try {
						String info = intent.getStringExtra("extra_info");
						JSONTokener tk = new JSONTokener(info);
						userInfo = (JSONObject) tk.nextValue();

						callId = userInfo.getInt("MtcCallIdKey");
						// getString throws when the body key is missing, so an info event without
						// a body is dropped.
						mtcCallBody = userInfo.getString("MtcCallBodyKey");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					Callback c = MtcCallDelegate.getActiveCallback();
					if (null != c)
						c.mtcCallDelegateInfo(callId, mtcCallBody);

				}
			};
			lbm.registerReceiver(sMtcCallInfoReceivedReceiver, new IntentFilter(
					"MtcCallInfoReceivedNotification"));
		}

		if (sMtcCallVideoReceiveStatusChangedReceiver == null) {
			sMtcCallVideoReceiveStatusChangedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int callId = MtcConstants.INVALIDID;
					int status;
					JSONObject userInfo;
					try {
						String info = intent.getStringExtra("extra_info");
						JSONTokener tk = new JSONTokener(info);
						userInfo = (JSONObject) tk.nextValue();

						callId = userInfo.getInt("MtcCallIdKey");
						status = userInfo.getInt("MtcCallVideoStatusKey");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					// This is the only receiver that also notifies the ServiceCallback; each
					// listener is called independently if present.
					Callback c = MtcCallDelegate.getActiveCallback();
					if (null != c)
						c.mtcCallDelegateVideoReceiveStaChanged(callId, status);

					ServiceCallback s = MtcCallDelegate.getSerCallback();
					if (null != s)
						s.mtcCallDelegateVideoReceiveStaChanged(callId, status);

				}
			};
			lbm.registerReceiver(sMtcCallVideoReceiveStatusChangedReceiver, new IntentFilter(
					"MtcCallVideoReceiveStatusChangedNotification"));
		}

		if (sMtcCallVideoSendAdviceChangedReceiver == null) {
			sMtcCallVideoSendAdviceChangedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int callId = MtcConstants.INVALIDID;
					boolean isSend;
					JSONObject userInfo;
					try {
						String info = intent.getStringExtra("extra_info");
						JSONTokener tk = new JSONTokener(info);
						userInfo = (JSONObject) tk.nextValue();

						callId = userInfo.getInt("MtcCallIdKey");
						isSend = userInfo.getBoolean("MtcCallSendAdviceKey");
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					Callback c = MtcCallDelegate.getActiveCallback();
					if (null != c)
						c.mtcCallDelegateVideoSendAdviceChanged(callId, isSend);

				}
			};
			lbm.registerReceiver(sMtcCallVideoSendAdviceChangedReceiver, new IntentFilter(
					"MtcCallVideoSendAdviceChangedNotification"));
		}

		if (sMtcLogoutedReceiver == null) {
			sMtcLogoutedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// This notification carries no JSON, so nothing is parsed. With a live
					// Callback, it alone is told about the logout.
					Callback c = MtcCallDelegate.getActiveCallback();
					if (null != c) {
						c.mtcCallDelegateLogouted();
					} else {
						if (FloatWindowService.sIsShow) {
							// With no Callback and sIsShow true, the call id comes from
							// FloatWindowService and the call is ended with the fixed status -3
							// and the disconnect reason, as in the network receiver.
							int callId = FloatWindowService.getsSessId();			
							
							//[status]  -3:AUDIO CALL_FAIL_CALL_DISCONNECTED
							MtcCall.Mtc_CallTerm(callId, -3, TEARM_REASON_KEY.MY_CALL_DISCONNECTED.toString());	
							
							CallLog.d(TAG, "sMtcCallTermedReceiver,return CallActivity to stop call");

							Intent callIntent = new Intent(sContext, sCallActivityClass);
							callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							callIntent.putExtra(TERMED, true);
							callIntent.putExtra(CALL_ID, callId);
							callIntent.putExtra(STAT_CODE, -3);
							callIntent.putExtra(TERMED_REASON, MtcCallDelegate.getTermedReason(TEARM_REASON_KEY.MY_CALL_DISCONNECTED.toString()));	
							sContext.startActivity(callIntent);

							FunChatApplication.getInstance().callActRunning = false;
							ChatControl.getInstance().notifyCallEnd();
						}
					}

				}
			};
			lbm.registerReceiver(sMtcLogoutedReceiver, new IntentFilter(
					"MtcLogoutedNotification"));
		}

		if (sMtcDidLogoutReceiver == null) {
			sMtcDidLogoutReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Acts only when FloatWindowService.sIsShow is true and never consults the
					// Callback. After the window calls it stops all video capture and audio input
					// and output through the media library.
					if (FloatWindowService.sIsShow) {
						FloatWindowService.dismiss(context, true);		

						FloatWindowService.destroy(context);
						
						ZmfVideo.captureStopAll();
						ZmfAudio.inputStopAll();
						ZmfAudio.outputStopAll();
					}
				}
			};
			lbm.registerReceiver(sMtcDidLogoutReceiver, new IntentFilter(
					"MtcDidLogoutNotification"));
		}
	}

	/**
	 * Stops telephony callbacks by listening again with LISTEN_NONE. Receivers and sContext stay
	 * as they are, so a later init reuses the registered receivers.
	 */
	public static void destroy() {
		if (sTelephonyManager != null) {
			sTelephonyManager.listen(sCallListener, PhoneStateListener.LISTEN_NONE);
			sCallListener = null;
			sTelephonyManager = null;
		}
	}

	/**
	 * Opens the call activity for a given call id. The engine's answer for whether the peer
	 * offered video is stored in the VIDEO extra.
	 */
	private static void callIncoming(int callId) {
		Intent callIntent = new Intent(sContext, sCallActivityClass);
		callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		boolean video = MtcCall.Mtc_CallPeerOfferVideo(callId);
		callIntent.putExtra(VIDEO, video);
		callIntent.putExtra(CALL_ID, callId);
		sContext.startActivity(callIntent);
	}
	
	/**
	 * Lazily created store for string-valued settings: booleans are stored as "true" or "false"
	 * and floats through Float.toString. setEnabled, the small-view setters and getSmallViewLocate
	 * all share it.
	 */
	private static Map<String, String> configMap = null;
	/**
	 * Null or empty keys are ignored and nothing is stored.
	 */
	public static void setEnabled(String key, boolean enabled) {
		if (key == null || key.length() == 0)
			return;
		if (configMap == null)
			configMap = new HashMap<String, String>();
		configMap.put(key, enabled ? "true" : "false");
	}

	/**
	 * Returns false for a null or empty key, before any setter has run, or for a key never set; in
	 * the last case get returns null and the resulting NullPointerException is caught and printed.
	 */
	public static boolean getEnabled(String key) {
		if (key == null || key.length() == 0)
			return false;
		if (configMap == null)
			return false;
		try {
			return configMap.get(key).equals("true");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Clamps the size to 0.04 through 0.25: 0.3 is stored as "0.25" and 0.01 as "0.04".
	 */
	public static void setSmallViewSize(float size) {
		if (size > 0.25f) {
			size = 0.25f;
		}
		else if (size < 0.04f) {
			size = 0.04f;
		}
		if (configMap == null)
			configMap = new HashMap<String, String>();
		configMap.put(SMALL_VIEW_SIZE, Float.toString(size));
	}

	/**
	 * Defaults to 0.042 when no map exists or the size key was never set; in the latter case
	 * Float.valueOf(null) throws and the default is kept.
	 */
	public static float getSmallViewSize() {
		float v = 0.042f;
		if (configMap == null)
			return v;	
		
		try {
			v = Float.valueOf(configMap.get(SMALL_VIEW_SIZE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return v;
	}

	/**
	 * Clamps each coordinate to 0 through 1 on its own, so (1.5, -0.2) is stored as x "1.0" and y
	 * "0.0".
	 */
	public static void setSmallViewLocate(float x, float y) {
		if (x > 1.0f)
			x = 1.0f;
		else if (x < 0.0f)
			x = 0.0f;
		if (y > 1.0f)
			y = 1.0f;
		else if (y < 0.0f)
			y = 0.0f;
		if (configMap == null)
			configMap = new HashMap<String, String>();
		configMap.put(SMALL_VIEW_X, Float.toString(x));
		configMap.put(SMALL_VIEW_Y, Float.toString(y));
	}

	/**
	 * Returns the shared map itself, every key included, or null if no setter has run; callers
	 * read SMALL_VIEW_X and SMALL_VIEW_Y as strings.
	 */
	public static Map<String, String> getSmallViewLocate() {
		return configMap;
	}
	
	/**
	 * A null argument clears the reference and, if ids are pending, opens the call activity once
	 * per pending id in list order, then drops the list. A non-null callback only replaces the
	 * weak reference, and the previous holder is not told.
	 */
	public static void setCallback(Callback c) {
		sCallback = c == null ? null : new WeakReference<Callback>(c);
		if (c == null && sPendingCall != null) {
			for (Integer callId : sPendingCall)
				callIncoming(callId);
			sPendingCall = null;
		}
	}

	public static Callback getCallback() {
		return sCallback == null ? null : sCallback.get();
	}

	/**
	 * Casts the Callback to Activity, so any registered Callback must be an Activity or this
	 * throws ClassCastException. A finishing activity counts as absent.
	 */
	public static Callback getActiveCallback() {
		Callback c = getCallback();
		return c != null && ((Activity)c).isFinishing() ? null : c;
	}

	public static void setSerCallback(ServiceCallback s) {
		serCallback = s == null ? null : new WeakReference<ServiceCallback>(s);
	}

	/**
	 * Same result as getSerCallback.
	 */
	public static ServiceCallback getServiceCallback() {
		return getSerCallback();
	}

	public static ServiceCallback getSerCallback() {
		return serCallback == null ? null : serCallback.get();
	}

	private static void setCallActivityClass(Class<?> c) {
		sCallActivityClass = c;
	}

	/**
	 * Refuses to start while FloatWindowService.sIsShow is true and shows a short toast instead.
	 * Otherwise it puts every argument into the call Intent and starts the activity; nothing is
	 * sent to the call engine here.
	 */
	public static void call(String number, int peerId, String displayName, String peerDisplayName, TeacherDetailItem item, boolean video, boolean isFree, long remainTime, long limitTime, long availableTime, CallCourse course, ArrayList<String> toast) {
		if (FloatWindowService.sIsShow) {
			Toast.makeText(sContext, "Now in the calling...", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent callIntent = new Intent(sContext, sCallActivityClass);

		callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		callIntent.putExtra(MtcCallDelegate.VIDEO, video);
		callIntent.putExtra(MtcCallDelegate.NUMBER, number);
		callIntent.putExtra(MtcCallDelegate.PEER_ID, peerId);
		callIntent.putExtra(MtcCallDelegate.DISPLAY_NAME, displayName);
		callIntent.putExtra(MtcCallDelegate.PEER_DISPLAY_NAME, peerDisplayName);
		// item and course go in as extras, so their types must satisfy one of putExtra's
		// Parcelable or Serializable overloads.
		callIntent.putExtra(PEER_ITEM_INFO, item);
		callIntent.putExtra(CALL_IF_FREE, isFree);
		callIntent.putExtra(CALL_REMAIN_TIME, remainTime);
		callIntent.putExtra(CALL_LIMIT_TIME, limitTime);
		callIntent.putExtra(CALL_AVALIABLE_TIME, availableTime);
		callIntent.putExtra(CALL_COURSE_LESSON, course);
		callIntent.putStringArrayListExtra(MtcCallDelegate.CALL_CALLING_TOAST, toast);
		
		sContext.startActivity(callIntent);

	}

	/**
	 * Reads the weak reference directly rather than through getActiveCallback, so a finishing
	 * activity is still asked to end its calls.
	 */
	public static void termAll() {
		Callback c = sCallback == null ? null : sCallback.get();
		if (c != null)
			c.mtcCallDelegateTermAll();
	}

	/**
	 * With no active Callback the answer is false, so a call held only by a finishing activity
	 * reports as not calling.
	 */
	public static boolean isCalling() {
		Callback c = getActiveCallback();
		if (c != null)
			return c.mtcCallDelegateIsCalling();
		return false;
	}

	public static boolean isExisting(String name) {
		Callback c = getActiveCallback();
		if (c != null)
			return c.mtcCallDelegateIsExisting(name);
		return false;
	}

	/**
	 * Returns -1 when no active Callback exists.
	 */
	public static int getCallId() {
		Callback c = getActiveCallback();
		if (c != null)
			return c.mtcCallDelegateGetCallId();
		return -1;
	}

	/**
	 * Collapses telephony states into one flag. RINGING or OFFHOOK set it and report a begin every
	 * time, so RINGING, then OFFHOOK, then IDLE yields began, began, ended. IDLE reports an end
	 * only if a call was in progress, so the idle state delivered at registration produces
	 * nothing.
	 */
	private static class CallListener extends android.telephony.PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (TelephonyManager.CALL_STATE_OFFHOOK == state
					|| TelephonyManager.CALL_STATE_RINGING == state) {
				sIsInPhoneCall = true;
			} else if (TelephonyManager.CALL_STATE_IDLE == state) {
				if (!sIsInPhoneCall)
					return;
				sIsInPhoneCall = false;
			} else {
				// Unknown state values change nothing and notify no one.
				return;
			}
			Callback c = getActiveCallback();
			if (c == null)
				return;
			if (sIsInPhoneCall)
				c.mtcCallDelegatePhoneCallBegan();
			else
				c.mtcCallDelegatePhoneCallEnded();
		}
	}

	public static boolean isInPhoneCall() {
		return sIsInPhoneCall;
	}


	/**
	 * Passes straight through to the media library; init sets 2.
	 */
	public static final void setBitrateMode(int flag) {
		MtcMdm.Mtc_MdmAnSetBitrateMode(flag);
	}

	public static final int getBitrateMode() {
		return MtcMdm.Mtc_MdmAnGetBitrateMode();
	}

	/**
	 * Maps a State constant to a localized label. For INCOMING, isIncoming picks the generic
	 * label; otherwise isVideo picks the video or voice label. NONE, OUTGOING, TIMING,
	 * DISCONNECTED, DECLINING and the negative failure codes all return an empty string.
	 */
	public static String getStateString(Context context, int state, boolean isVideo,
			boolean isIncoming) {
		String stateString = "";
		switch (state) {
		case Callback.CALL_STATE_INCOMING:
			if (isIncoming)
				stateString = context.getString(R.string.Incoming);
			else
				stateString = isVideo ? context.getString(R.string.Video_incoming)
						: context.getString(R.string.Voice_incoming);
			break;
		case Callback.CALL_STATE_ANSWERING:
			stateString = context.getString(R.string.Answering);
			break;
		case Callback.CALL_STATE_CALLING:
			stateString = context.getString(R.string.Calling);
			break;
		case Callback.CALL_STATE_ALERTED_RINGING:
			stateString = context.getString(R.string.Ringing);
			break;
		case Callback.CALL_STATE_CONNECTING:
			stateString = context.getString(R.string.Connecting);
			break;
		case Callback.CALL_STATE_TALKING:
			stateString = context.getString(R.string.Talking);
			break;
		case Callback.CALL_STATE_TIMING:
			break;
		case Callback.CALL_STATE_PAUSED:
			stateString = context.getString(R.string.Paused);
			break;

		case Callback.CALL_STATE_DECLINING:
			break;

		// Falls through, so TERM_RINGING shares the Call_ended label with ENDING.
		case Callback.CALL_STATE_TERM_RINGING:

		case Callback.CALL_STATE_ENDING:

			stateString = context.getString(R.string.Call_ended);
			break;

		default:
			break;
		}

		return stateString;
	}
	
	/**
	 * Maps a TEARM_REASON_KEY string to a localized sentence by comparing it against each key in
	 * turn. Null, empty or unknown keys, as well as PEER_CALL_DECLINED and
	 * PEER_CALL_COURSE_TIME_OUT, which have no branch, give an empty string. It needs sContext
	 * from init.
	 */
	public static String getTermedReason(String pcReasonKey) {
		if(TextUtils.isEmpty(pcReasonKey)){
			return "";
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.PEER_AUDIO_EXCEPTION.toString())){
			return sContext.getString(R.string.other_audio_equipment_is_unusual_end_learning);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.PEER_END_CALL.toString())){
			return sContext.getString(R.string.other_end_to_learn);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.PEER_CALL_BUSY.toString())){
			return sContext.getString(R.string.Busy);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.PEER_ANSWAR_FAIL.toString())){
			return sContext.getString(R.string.Each_other_through_failure);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.PEER_ANSWAR_FAIL.toString())){
			return sContext.getString(R.string.Each_other_phone_alls_end_of_the_study);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.PEER_PHONE_CALL.toString())){
			return sContext.getString(R.string.other_have_call_endcall);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.PEER_REPORT.toString())){
			return sContext.getString(R.string.other_report_yuu);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.PEER_CALL_TIME_OUT.toString())){
			return sContext.getString(R.string.other_have_not_money);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.PEER_CALLING_TIME_OUT.toString())){
			return sContext.getString(R.string.other_call_out_of_time);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.MY_ANSEAR_FAIL.toString())){
			return sContext.getString(R.string.call_have_fail);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.MY_AUDIO_EXCEPTION.toString())){
			return sContext.getString(R.string.video_fail_study_end);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.MY_CALL_CREATE_FAIL.toString())){
			return sContext.getString(R.string.call_fail);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.MY_CALL_DISCONNECTED.toString())){
			return sContext.getString(R.string.call_con_fail_study_end);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.MY_CALL_DECLINED.toString())){
			return sContext.getString(R.string.refalfse_call);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.MY_CALL_TIME_OUT.toString())){
			return sContext.getString(R.string.have_not_money);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.MY_CALL_COURSE_TIME_OUT.toString())){
			return sContext.getString(R.string.call_course_time_out);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.MY_CALLING_TIME_OUT.toString())){
			return sContext.getString(R.string.no_answer);
		}else if(pcReasonKey.equals(TEARM_REASON_KEY.MY_PHONE_CALL.toString())){
			return sContext.getString(R.string.phone_have_call_end);
		}
		
		return "";
	}

	/**
	 * Fixed text labels that every Callback and ServiceCallback inherits.
	 */
	public interface Info {
		public static final String CALL_INFO_VIDEO_ON = "Video On";
		public static final String CALL_INFO_VIDEO_OFF = "Video Off";
		public static final String CALL_INFO_CALL_PAUSE = "Call Pause";
		public static final String CALL_INFO_CALL_RESUME = "Call Resume";
		public static final String CALL_INFO_CALL_INTERRUPT = "Call Interrupt";
		public static final String CALL_INFO_VIDEO_PAUSE = "Video Pause";
		public static final String CALL_INFO_VIDEO_RESUME = "Video Resume";

	}

	/**
	 * Non-negative values are the call states that getStateString labels; negative values are
	 * failure codes, and CALL_FAIL_CALL_DISCONNECTED (-3) is the literal that the network and
	 * logout receivers pass to Mtc_CallTerm.
	 */
	public interface State {
		public static final int CALL_STATE_NONE = 0;

		public static final int CALL_STATE_INCOMING = 1;
		public static final int CALL_STATE_ANSWERING = 2;
		public static final int CALL_STATE_CALLING = 3;
		public static final int CALL_STATE_OUTGOING = 4;
		public static final int CALL_STATE_ALERTED_RINGING = 5;
		public static final int CALL_STATE_CONNECTING = 6;
		public static final int CALL_STATE_TALKING = 7;
		public static final int CALL_STATE_TIMING = 8;
		public static final int CALL_STATE_PAUSED = 9;
		public static final int CALL_STATE_DISCONNECTED = 10;
		public static final int CALL_STATE_TERM_RINGING = 11;
		public static final int CALL_STATE_ENDING = 12;
		public static final int CALL_STATE_DECLINING = 13;

		public static final int CALL_FAIL_ANSWER = -2;
		public static final int CALL_FAIL_CALL = -1;


		public static final int CALL_FAIL_CALL_DISCONNECTED = -3;
		public static final int CALL_FAIL_CALL_PICKUPX = -4;
		public static final int CALL_FAIL_AUDIO_DEVICE = -5;
		public static final int CALL_FAIL_CALL_AUDIO_INIT = -6;
		public static final int CALL_FAIL_ANSWER_AUDIO_INIT = -7;
	}

	/**
	 * getActiveCallback casts implementers to Activity, so only activities may implement this. The
	 * receivers call it on the main thread that delivers local broadcasts.
	 */
	public interface Callback extends State, Info {

		void mtcCallDelegateIncoming(int callId);

		void mtcCallDelegateCall(String name, String number, String displayName, boolean video);

		void mtcCallDelegateOutgoing(int callId);

		void mtcCallDelegateTalking(int callId);

		void mtcCallDelegateStartVideo(int callId);

		void mtcCallDelegateStopVideo(int callId);

		/**
		 * statCode is the engine's status code, and reason is the localized text from
		 * getTermedReason, which may be empty.
		 */
		void mtcCallDelegateTermed(int callId, int statCode, String reason);

		void mtcCallDelegateStartPreview();

		boolean mtcCallDelegateIsCalling();

		boolean mtcCallDelegateIsExisting(String name);

		void mtcCallDelegateTermAll();

		int mtcCallDelegateGetCallId();

		void mtcCallDelegatePhoneCallBegan();

		void mtcCallDelegatePhoneCallEnded();

		void mtcCallDelegateNetStaChanged(int callId, boolean isVideo, boolean isSend, int sta);

		void mtcCallDelegateInfo(int callId, String info);

		void mtcCallDelegateVideoSendAdviceChanged(int callId, boolean isSend);

		void mtcCallDelegateVideoReceiveStaChanged(int callId, int sta);

		void mtcCallDelegateConnecting(int callId);

		void mtcCallDelegateAlerted(int callId, int type);

		void mtcCallDelegateLogouted();

		/**
		 * endReason is always one of three PEER_ key strings chosen by the termed receiver;
		 * termedReason is the text derived from the engine's original key.
		 */
		void handleCallEnd(String endReason, String termedReason);
	}

	/**
	 * Receives only video receive-status changes, from the same receiver that notifies Callback.
	 */
	public interface ServiceCallback extends State, Info {

		void mtcCallDelegateVideoReceiveStaChanged(int callId, int sta);

	}

	/**
	 * Each key string equals its constant name and toString returns it, so values compare by
	 * string against the descriptions read from MtcCallDescriptionKey and the reasons passed to
	 * Mtc_CallTerm.
	 */
	public static enum TEARM_REASON_KEY {
		PEER_AUDIO_EXCEPTION("PEER_AUDIO_EXCEPTION"),
		PEER_END_CALL("PEER_END_CALL"),
		PEER_REPORT("PEER_REPORT"),
		PEER_PHONE_CALL("PEER_PHONE_CALL"),
		PEER_ANSWAR_FAIL("PEER_ANSWAR_FAIL"),
		PEER_CALL_DECLINED("PEER_CALL_DECLINED"),
		PEER_CALL_BUSY("PEER_CALL_BUSY"),
		PEER_CALL_TIME_OUT("PEER_CALL_TIME_OUT"),
		PEER_CALL_COURSE_TIME_OUT("PEER_CALL_COURSE_TIME_OUT"),
		PEER_CALLING_TIME_OUT("PEER_CALLING_TIME_OUT"),
		MY_ANSEAR_FAIL("MY_ANSEAR_FAIL"),
		MY_AUDIO_EXCEPTION("MY_AUDIO_EXCEPTION"),
		MY_CALL_CREATE_FAIL("MY_CALL_CREATE_FAIL"),
		MY_CALL_DISCONNECTED("MY_CALL_DISCONNECTED"),
		MY_CALL_DECLINED("MY_CALL_DECLINED"),
		MY_PHONE_CALL("MY_PHONE_CALL"),
		MY_CALL_TIME_OUT("MY_CALL_TIME_OUT"),
		MY_CALL_COURSE_TIME_OUT("MY_CALL_COURSE_TIME_OUT"),
		MY_CALLING_TIME_OUT("MY_CALLING_TIME_OUT");
		
		
		public String key;
		TEARM_REASON_KEY(String key) {
			this.key = key;
		}
		
		@Override
		public String toString(){
			return key;
		}
	};
}
