/*
 * Runs one outgoing or incoming audio or video call through the MtcCall and ZmfVideo SDKs, and
 * keeps the call's state in static fields so that the call can outlive this screen. Each intent
 * goes through handleIntent. It sorts the intent into one of these cases: the call ended while no
 * screen was up, a return from the floating window, a new outgoing call, an incoming call, or a
 * call still going on. SDK events arrive through the MtcCallDelegate.Callback methods, which
 * ignore other call ids and anything after mEnded, and move sState from calling to talking.
 * Leaving the screen copies the state into FloatWindowService and finishes, and restoreFromFloat
 * reads it back. Every way of ending goes through onCallEnded, which tears everything down, shows
 * the reason for END_SHOW_MS and may then open the teacher rating screen.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUser;
import com.cyvabex.cloud.lemon.ST_MTC_RECT;
import com.cyvabex.cloud.zmf.ZmfVideo;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.CallLog;
import com.elberel.funchat.base.constants.BaseConstant;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.utils.TimerManager;
import com.elberel.funchat.chat.ChatControl;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.cyvabex.dao.OnCallLayoutChanged;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.cyvabex.jusdoodle.DoodleActivity;
import com.elberel.funchat.record.audio.AudioRecManager;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 视频通话界面: 发起呼叫, 显示呼叫/通话/结束各状态, 通话计时与时长限制, 静音、扬声器、摄像头,
 * 退到后台时交给悬浮窗(FloatWindowService), 从悬浮窗回来时恢复, 通话结束后去评价老师.
 * The call itself lives in the SDK and CallControl, so this screen may finish while the call goes
 * on (the floating window shows it) and a new instance picks the call up again.
 */
public class CallActivity extends BaseActivity implements MtcCallDelegate.Callback, OnCallLayoutChanged,
        View.OnClickListener, MtcHeadsetPlugReceiver.Callback,
        TimerManager.ITimeSecondListener, TimerManager.ITimeoutListener,
        TimerManager.ITimeAlertListener, TimerManager.ISubTimeAlertListener {

    private static final String TAG = "CallActivity";

    /** Extras put by FloatWindowService.backToCyvabex. */
    public static final String EXTRA_BACK_FROM_SERVICE = "BackFromService";
    /**
     * When true, restoreFromFloat terminates the call in the SDK and shows it as ended instead of
     * resuming it.
     */
    public static final String EXTRA_CALL_END = "callEnd";
    /**
     * When true, restoreFromFloat hands over to onEnd, so an incoming call that is not yet talking
     * is declined rather than ended.
     */
    public static final String EXTRA_DO_ON_END = "doOnEnd";
    /**
     * When true, restoreFromFloat broadcasts the close-doodle action before anything else, even if
     * this screen has already ended.
     */
    public static final String EXTRA_CLOSE_DOODLE = "key_close_doodle";

    /** Keys of the button states kept by the floating window. */
    public static final String BTN_CAMERA_OFF = "mBtnCameraOff";
    /**
     * These keys are written by goToFloat through setButtonStatus and read back as boolean intent
     * extras in restoreFromFloat, so the two sides must use the same names.
     */
    public static final String BTN_MUTE = "mBtnMute";
    public static final String BTN_SPEAKER = "mBtnSpeaker";

    /** Peer camera states from MtcCallVideoReceiveStatusChangedNotification. */
    public static final int PEER_CAMERA_ON = 1852992876;

    /** An unanswered call is given up after this long. */
    public static final long CALLING_TIMEOUT_MS = 60 * 1000;
    /** The end screen shows this long before moving on. */
    public static final long END_SHOW_MS = 2000;
    /**
     * The gap between two waiting texts in mWaitCopyCycle.
     */
    private static final long WAIT_COPY_PERIOD_MS = 5000;
    /**
     * The request code handed to the recharge dialog along with this activity.
     */
    private static final int REQUEST_RECHARGE = 1001;

    /** The call in progress, kept while this screen is away (floating window). */
    private static int sCallId = MtcConstants.INVALIDID;
    /**
     * Static so that a later instance sees it. CALL_STATE_ENDING is set only by onCallEnded, and
     * from then on a late TERMED or restore intent just finishes.
     */
    private static int sState = CALL_STATE_NONE;
    private static boolean sIsVideo = true;
    /**
     * Only sSpeakerOn starts as true. sMute and sCameraOff start false, and startCall resets all
     * three for each new call.
     */
    private static boolean sMute, sCameraOff, sSpeakerOn = true;
    private static int sCameraIndex = 0; // 0 前置, 1 后置
    /**
     * Compared only with PEER_CAMERA_ON: any other value, and callers here pass 0, means the
     * peer's video is off and the background layout is shown instead.
     */
    private static int sPeerCameraState = PEER_CAMERA_ON;
    /**
     * The live instance. onCreate forwards intents to it while it is not finishing, and onDestroy
     * clears it only when it is this same instance.
     */
    private static CallActivity sCurrent;
    /**
     * While the call is in the floating window the course time is still checked each second and
     * ends the call as on this screen; MtcCallDelegate clears callActRunning when it brings the
     * screen back with the end, so the end is sent once.
     */
    private static final TimerManager.ITimeSecondListener sAwayTimeCheck = new TimerManager.ITimeSecondListener() {
        @Override
        public void onPerSecond(long keepTime) {
            // The time check is posted to the main looper, so the callActRunning flag and the
            // helper are always used on the UI thread, whatever thread the timer calls from.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (FunChatApplication.getInstance().callActRunning) {
                        // The TextView is created fresh and never added to a layout, so nothing
                        // visible changes. It only gives the helper a view to write into.
                        OnCallTimeTextHelper.showOnCallTime(new TextView(FunChatApplication.getInstance()));
                    }
                }
            });
        }
    };

    private CallTopLayControl mTopControl;
    private RelativeLayout mVideoLay;
    private View mBgLay;
    private ImageView mAvatarIv;
    private TextView mPeerNameTv, mStateTv, mWaitCopyTv;
    private CircleButton mMuteBtn, mSpeakerBtn, mCameraOffBtn, mEndBtn;
    private SurfaceView mRemoteView, mLocalView;

    /**
     * Rebuilt from CallControl by restoreContacter. mtcCallDelegateIsExisting matches its number
     * against an incoming name.
     */
    private CallContacter mContacter;
    /**
     * Set once by onCallEnded, and reset only by startCall and mtcCallDelegateIncoming. Almost
     * every callback and runnable returns early on it, so an end that arrives twice runs once.
     */
    private boolean mEnded;
    /**
     * Once set, goToFloat does nothing more. It is never cleared, because the instance finishes
     * right after setting it.
     */
    private boolean mLeftToFloat;
    /**
     * Set by showInComingFrameLayout. onEnd uses it to decline an incoming call that has not
     * reached talking, instead of ending it.
     */
    private boolean mIncoming;
    /**
     * Goes up by one each cycle and is taken modulo the list size, so the waiting texts repeat in
     * order.
     */
    private int mWaitCopyIndex;

    /**
     * Carries the calling time-out, the waiting-text cycle and the delayed end. startCall and
     * onDestroy remove everything on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MtcHeadsetPlugReceiver mHeadsetReceiver;
    private RechargeDialogControl mRechargeDialogControl;
    /**
     * Enabled in onResume and disabled in onPause, so the buttons turn only while the screen is in
     * front.
     */
    private OrientationEventListener mOrientationListener;
    private AudioManager mAudioManager;

    /**
     * Keeps a single instance per call. A second instance passes its intent to sCurrent and
     * finishes. Otherwise it sets up the window, views, delegate callback and headset receiver
     * before handleIntent, which needs all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Another screen of the same call is still up (launch modes are not always honoured):
        // it takes the intent and this one goes.
        if (sCurrent != null && !sCurrent.isFinishing()) {
            sCurrent.handleIntent(getIntent());
            finish();
            return;
        }
        sCurrent = this;
        // Keeps the screen on and lets the call show and wake the device over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The volume keys then change the call volume rather than the ringer or media volume.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        setContentView(R.layout.activity_call);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Must run before handleIntent, because every branch there writes to these views.
        initNecessaryView();

        // SDK call events reach this instance from here on. onDestroy removes it only if it is
        // still the registered callback.
        MtcCallDelegate.setCallback(this);
        FunChatApplication.getInstance().callActRunning = true;
        mHeadsetReceiver = new MtcHeadsetPlugReceiver();
        mHeadsetReceiver.setCallback(this);
        // Plugging or unplugging a headset then turns the speaker off or on through
        // mtcHeadsetStateChanged.
        mHeadsetReceiver.start(this);
        mRechargeDialogControl = new RechargeDialogControl();

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * The order of checks matters. An end notice wins over everything, then a return from the
     * floating window, then a number to call, then an incoming call id. An intent with none of
     * these resumes a call still shown in the floating window, and otherwise closes the screen.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        if (intent.getBooleanExtra(MtcCallDelegate.TERMED, false)) {
            // The call ended while no screen was up.
            int callId = intent.getIntExtra(MtcCallDelegate.CALL_ID, MtcConstants.INVALIDID);
            // This screen already shows the end and its delayed finish is pending, so nothing is
            // done, not even finish.
            if (mEnded) {
                return;
            }
            // The call id is compared with the static sCallId. An end notice for another call, or
            // for a call whose end was already shown, only closes this screen.
            if (sState == CALL_STATE_ENDING || callId != sCallId) {
                // Already ended and shown, or not this call.
                finish();
                return;
            }
            // The contacter is rebuilt so that the end screen shows the peer's name and avatar,
            // even in a fresh instance.
            restoreContacter();
            // Make sure the call is over in the SDK too (our own time-out only sends a notice);
            // status 1000 is that time-out.
            boolean timeout = intent.getIntExtra(MtcCallDelegate.STAT_CODE, 0) == 1000;
            MtcCall.Mtc_CallTerm(callId, 0, (timeout ? MtcCallDelegate.TEARM_REASON_KEY.PEER_CALL_TIME_OUT
                    : MtcCallDelegate.TEARM_REASON_KEY.PEER_END_CALL).toString());
            // Passing false skips ChatControl.notifyCallEnd for an end that came from outside this
            // screen.
            onCallEnded(intent.getStringExtra(MtcCallDelegate.TERMED_REASON), false);
        } else if (intent.getBooleanExtra(EXTRA_BACK_FROM_SERVICE, false)) {
            restoreFromFloat(intent);
        } else if (!TextUtils.isEmpty(intent.getStringExtra(MtcCallDelegate.NUMBER))) {
            // isCallGoing needs both a call id and a visible floating window. A call that is only
            // between states does not block a new one here.
            if (isCallGoing()) {
                // Only one call at a time: show the one in progress.
                restoreFromFloat(new Intent());
                return;
            }
            startCall(intent);
        } else if (intent.getIntExtra(MtcCallDelegate.CALL_ID, MtcConstants.INVALIDID) != MtcConstants.INVALIDID) {
            // An incoming call: the id and the video flag come from the intent, and the incoming
            // layout is shown through the delegate method.
            sCallId = intent.getIntExtra(MtcCallDelegate.CALL_ID, MtcConstants.INVALIDID);
            sIsVideo = intent.getBooleanExtra(MtcCallDelegate.VIDEO, true);
            mtcCallDelegateIncoming(sCallId);
        } else if (isCallGoing()) {
            restoreFromFloat(new Intent());
        } else {
            finish();
        }
    }

    // ---------------------------------------------------------------- placing and restoring

    private void startCall(Intent intent) {
        // Places an outgoing call. It resets CallControl and fills it from the intent extras,
        // resets the per-call statics and buttons, shows the calling layout, and then asks the SDK
        // for a call id. A failed request ends the screen at once with the create-fail reason; a
        // successful one starts the floating window service and a 60 s calling time-out.
        String number = intent.getStringExtra(MtcCallDelegate.NUMBER);
        String name = intent.getStringExtra(MtcCallDelegate.DISPLAY_NAME);
        String peerName = intent.getStringExtra(MtcCallDelegate.PEER_DISPLAY_NAME);
        boolean video = intent.getBooleanExtra(MtcCallDelegate.VIDEO, true);
        TeacherDetailItem item = (TeacherDetailItem) intent.getSerializableExtra(MtcCallDelegate.PEER_ITEM_INFO);
        CallCourse course = (CallCourse) intent.getSerializableExtra(MtcCallDelegate.CALL_COURSE_LESSON);

        CallControl control = CallControl.getInstance();
        // The old call's timer is stopped and its data cleared before the new values go in, so no
        // fields carry over from an earlier call.
        control.stopChatTimer();
        control.clearData();
        control.mPeerId = intent.getIntExtra(MtcCallDelegate.PEER_ID, 0);
        control.mPeerCyvabexId = number;
        control.mName = name;
        control.mPeerName = peerName;
        control.mTeacherDetailItem = item;
        control.ifFree = intent.getBooleanExtra(MtcCallDelegate.CALL_IF_FREE, false);
        // All three times default to 0 when an extra is missing, and updateTimeViews clamps the
        // remaining time at 0.
        control.totalTime = intent.getLongExtra(MtcCallDelegate.CALL_REMAIN_TIME, 0);
        control.limitTime = intent.getLongExtra(MtcCallDelegate.CALL_LIMIT_TIME, 0);
        control.pkAvaliable = intent.getLongExtra(MtcCallDelegate.CALL_AVALIABLE_TIME, 0);
        control.mCallCourse = course;
        // A course is attached only through the CALL_COURSE_LESSON extra, and that alone picks
        // CallMode.COURSE. Only COMMON calls that are not free show a remaining time.
        control.callMode = course != null ? CallMode.COURSE : CallMode.COMMON;
        control.mListToast = intent.getStringArrayListExtra(MtcCallDelegate.CALL_CALLING_TOAST);
        // Cleared for each call, so that onTimeLimitAlert shows the recharge prompt at most once
        // per call.
        control.isNoticedAlert = false;
        // The call's own id, sent with the call, names the recording and is what the server
        // knows the call by (user/getmycallid).
        control.cyvabexCallId = CyvabexLoginControl.getQlCyvabexAccount(Prefs.getInstance().getUID(),
                Prefs.getInstance().getUCID()) + "_" + System.currentTimeMillis();

        sIsVideo = video;
        sMute = false;
        sCameraOff = false;
        sSpeakerOn = true;
        sCameraIndex = 0;
        sPeerCameraState = PEER_CAMERA_ON;
        mEnded = false;
        // Drops any pending end, time-out or text cycle of an earlier call on this instance before
        // the new one starts.
        mHandler.removeCallbacksAndMessages(null);
        // showEndFrameLayout disabled these buttons, and a new call on the same instance must
        // enable them again.
        mMuteBtn.setEnabled(true);
        mSpeakerBtn.setEnabled(true);
        mCameraOffBtn.setEnabled(true);
        mEndBtn.setEnabled(true);
        restoreContacter();

        showBgFrameLayout(false);
        showCallingFrameLayout();
        setSpeakerOn(sSpeakerOn);

        String uri = MtcUser.Mtc_UserFormUri(MtcUser.EN_MTC_USER_ID_USERNAME, number);
        // On failure the SDK returns INVALIDID, and the branch below ends the screen before any
        // state, service or time-out is set up.
        sCallId = MtcCall.Mtc_Call(uri, 0, true, video, control.cyvabexCallId);
        CallLog.d(TAG, "startCall,uri:" + uri + ",callId:" + sCallId);
        if (sCallId == MtcConstants.INVALIDID) {
            // notify is true here, so ChatControl hears of the failed call.
            onCallEnded(MtcCallDelegate.getTermedReason(MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_CREATE_FAIL.toString()), true);
            return;
        }
        setCallState(CALL_STATE_CALLING);
        // The floating window's service lives as long as the call, ready for when this screen
        // goes away.
        startService(new Intent(this, FloatWindowService.class));
        // The service is told the call id and the teacher now, so it has them whenever it is
        // shown.
        FloatWindowService.setSessId(sCallId);
        FloatWindowService.setTeacherDetailItem(item);
        if (video) {
            mtcCallDelegateStartPreview();
        }
        // Removed by onTalking and onCallEnded. If the call is still not talking after 60 s,
        // mCallingTimeout terminates it.
        mHandler.postDelayed(mCallingTimeout, CALLING_TIMEOUT_MS);
    }

    /**
     * Builds the contacter from CallControl rather than from the intent, so it works the same
     * after a return from the floating window or an end notice.
     */
    private void restoreContacter() {
        CallControl control = CallControl.getInstance();
        mContacter = new CallContacter(control.mPeerCyvabexId, control.mName, control.mPeerName, control.mCallCourse);
        if (control.mTeacherDetailItem != null) {
            mContacter.setmPeerAvar(control.mTeacherDetailItem.getAvatarUrl());
        }
        mPeerNameTv.setText(mContacter.getmPeerName());
        mTopControl.mOnCallVideoPeerNickNameTv.setText(mContacter.getmPeerName());
        CallCourse course = mContacter.getmCallCourse();
        // A call without a course shows an empty course title.
        mTopControl.mOnCallVideoCourseTitleTv.setText(course == null ? "" : course.getLessonTitle());
        if (!TextUtils.isEmpty(mContacter.getmPeerAvar())) {
            ImageLoader.getInstance().displayImage(mContacter.getmPeerAvar(), mAvatarIv);
        }
    }

    /** Back from the floating window: the snapshot it sends, or the call as kept here. */
    private void restoreFromFloat(Intent intent) {
        // The floating window is closed because this screen takes over the call again.
        if (FloatWindowService.sIsShow) {
            FloatWindowService.dismiss(this, false);
        }
        // The close request is handled before the mEnded and state checks, so the doodle screen
        // closes even when this screen has already ended.
        if (intent.getBooleanExtra(EXTRA_CLOSE_DOODLE, false)) {
            sendBroadcast(new Intent(BaseConstant.ACTION_CLOASE_DOODLE_ACTIVITY));
        }
        if (mEnded) {
            return;
        }
        // NONE means no call was ever set up in this process, and ENDING means the end has been
        // shown, so there is nothing left to resume.
        if (sState == CALL_STATE_ENDING || sState == CALL_STATE_NONE) {
            // The call was already ended and shown.
            finish();
            return;
        }
        // Each value defaults to the current static. An empty Intent therefore changes nothing,
        // and a snapshot from the service overwrites only what it carries.
        sCallId = intent.getIntExtra("FloatCallId", sCallId);
        sIsVideo = intent.getBooleanExtra("FloatIsVideo", sIsVideo);
        sState = intent.getIntExtra("FloatState", sState);
        sCameraIndex = intent.getIntExtra("FloatVideo", sCameraIndex);
        // BTN_MUTE wins if it is present. Otherwise the int FloatAudio is used, where 1 means
        // muted.
        sMute = intent.getBooleanExtra(BTN_MUTE, intent.getIntExtra("FloatAudio", sMute ? 1 : 0) == 1);
        sCameraOff = intent.getBooleanExtra(BTN_CAMERA_OFF, sCameraOff);
        // SpeakerOn wins over BTN_SPEAKER, which in turn falls back to the current value.
        sSpeakerOn = intent.getBooleanExtra("SpeakerOn", intent.getBooleanExtra(BTN_SPEAKER, sSpeakerOn));
        sPeerCameraState = intent.getIntExtra("CameraState", sPeerCameraState);
        restoreContacter();

        if (intent.getBooleanExtra(EXTRA_CALL_END, false)) {
            // The window went away with the call (ended elsewhere, or asked to end it).
            MtcCall.Mtc_CallTerm(sCallId, 0, MtcCallDelegate.TEARM_REASON_KEY.PEER_END_CALL.toString());
            onCallEnded(getString(R.string.Call_ended), true);
            return;
        }
        // Goes to onEnd, so an incoming call still ringing is declined and any other call is
        // ended.
        if (intent.getBooleanExtra(EXTRA_DO_ON_END, false)) {
            onEnd(null);
            return;
        }
        // The marker over the course button shows that a doodle screen was opened during this
        // call.
        if (CallControl.getInstance().haveInDoodleActivity) {
            mTopControl.setIconOverCourseBtnVib(true);
        }
        // The calling time-out was removed when the old instance finished. For example, if
        // FloatBasetime is 20 s old, the time-out is posted with 40000 ms. Without the extra it is
        // now minus now, so the full 60 s. A talking call also gets it, but mCallingTimeout
        // returns early when talking.
        if (sState != CALL_STATE_INCOMING) {
            // The calling time-out went with the screen: what is left of it runs again.
            long now = SystemClock.elapsedRealtime();
            mHandler.postDelayed(mCallingTimeout, CALLING_TIMEOUT_MS - (now - intent.getLongExtra("FloatBasetime", now)));
        }
        restoreViews();
    }

    private void restoreViews() {
        setSpeakerOn(sSpeakerOn);
        // The mute state is set in the SDK again, so it matches the button the snapshot restored.
        MtcCall.Mtc_CallMuteMic(sCallId, sMute);
        if (sState == CALL_STATE_TALKING) {
            // While the screen was away, sAwayTimeCheck did the per-second check. It is swapped
            // back for this screen's listeners so the check does not run twice.
            CallControl.getInstance().unRegisterChatTimerTimeSecondListener(sAwayTimeCheck);
            CallControl.getInstance().reRegisterTimeListener(this, this, this, this);
            showTalking();
            updateTimeViews();
        } else {
            // Not talking yet, so the calling layout, state text and camera preview are shown
            // again.
            showBgFrameLayout(false);
            showCallingFrameLayout();
            setCallState(sState);
            if (sIsVideo) {
                mtcCallDelegateStartPreview();
            }
        }
    }

    /** A call goes on in the floating window. */
    private boolean isCallGoing() {
        // The floating window must be showing as well. A call id alone does not count as a call
        // going on.
        return sCallId != MtcConstants.INVALIDID && FloatWindowService.sIsShow;
    }

    // ---------------------------------------------------------------- OnCallLayoutChanged

    @Override
    public void initNecessaryView() {
        // Finds the views, sets the button icons and click listeners, and builds the orientation
        // listener. It runs once from onCreate.
        mTopControl = new CallTopLayControl(this);
        mTopControl.initTopLay();
        mVideoLay = (RelativeLayout) findViewById(R.id.call_video_layout);
        mBgLay = findViewById(R.id.call_bg_layout);
        mAvatarIv = (ImageView) findViewById(R.id.call_peer_avatar);
        mPeerNameTv = (TextView) findViewById(R.id.call_peer_name);
        mStateTv = (TextView) findViewById(R.id.call_state);
        mWaitCopyTv = (TextView) findViewById(R.id.call_wait_copy);
        mMuteBtn = (CircleButton) findViewById(R.id.call_mute_btn);
        mSpeakerBtn = (CircleButton) findViewById(R.id.call_speaker_btn);
        mCameraOffBtn = (CircleButton) findViewById(R.id.call_camera_off_btn);
        mEndBtn = (CircleButton) findViewById(R.id.call_end_btn);

        ViewHelper.colorCameraOffCircleButton(mMuteBtn, android.R.drawable.ic_lock_silent_mode);
        ViewHelper.colorCameraOffCircleButton(mSpeakerBtn, android.R.drawable.ic_lock_silent_mode_off);
        ViewHelper.colorCameraOffCircleButton(mCameraOffBtn, android.R.drawable.ic_menu_camera);
        ViewHelper.colorEndCircleButton(mEndBtn, android.R.drawable.ic_menu_close_clear_cancel);
        mTopControl.mSwitchCameraBtn.setImageResource(android.R.drawable.ic_menu_rotate);
        mTopControl.mCourseBtn.setImageResource(android.R.drawable.ic_menu_edit);
        mTopControl.mIconOverCourseBtn.setImageResource(android.R.drawable.presence_online);
        // The marker over the course button starts hidden. restoreFromFloat shows it after a
        // doodle screen has been opened.
        mTopControl.setIconOverCourseBtnVib(false);

        mMuteBtn.setOnClickListener(this);
        mSpeakerBtn.setOnClickListener(this);
        mCameraOffBtn.setOnClickListener(this);
        mEndBtn.setOnClickListener(this);
        mTopControl.mSwitchCameraBtn.setOnClickListener(this);
        mTopControl.mCourseBtn.setOnClickListener(this);

        // Turns the four round buttons to the nearest quarter turn, and leaves the layout itself
        // as it is.
        mOrientationListener = new OrientationEventListener(this) {
            private int mLast = 0;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest multiple of 90. For example, 100 gives 145 / 90 * 90 = 90,
                // and 330 gives 375 / 90 * 90 = 360, which % 360 turns into 0.
                int rounded = ((orientation + 45) / 90 * 90) % 360;
                // The buttons turn only when the rounded value changes, not on every sensor event.
                if (rounded != mLast) {
                    mLast = rounded;
                    for (Rotatable r : new Rotatable[]{mMuteBtn, mSpeakerBtn, mCameraOffBtn, mEndBtn}) {
                        r.setOrientation(rounded, true);
                    }
                }
            }
        };
    }

    @Override
    public void showBgFrameLayout(boolean beCancel) {
        // true hides the background (the avatar layout) so video can show. false shows it.
        mBgLay.setVisibility(beCancel ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showInComingFrameLayout() {
        // This flag is never cleared on the instance, but onEnd checks it together with the
        // talking state.
        mIncoming = true;
        mTopControl.reSetTopLay(CallTopLayControl.MODE.CALLING_AUDIO);
        showBgFrameLayout(false);
        // The last argument true asks for the incoming wording. Every other state text passes
        // false.
        mStateTv.setText(MtcCallDelegate.getStateString(this, CALL_STATE_INCOMING, sIsVideo, true));
        // Mute, speaker and camera stay hidden while ringing. Only the end button is there, and it
        // declines the call.
        mMuteBtn.setVisibility(View.GONE);
        mSpeakerBtn.setVisibility(View.GONE);
        mCameraOffBtn.setVisibility(View.GONE);
    }

    @Override
    public void showCallingFrameLayout() {
        // The audio mode is set first and then replaced by the video mode for video calls, so
        // whatever the audio mode sets up is always applied.
        mTopControl.reSetTopLay(CallTopLayControl.MODE.CALLING_AUDIO);
        if (sIsVideo) {
            mTopControl.reSetTopLay(CallTopLayControl.MODE.CALLING_VIDEO);
        }
        // The calling timer counts up from now. goToFloat passes this base on so the floating
        // window goes on counting from the same point.
        mTopControl.mCallingTitleTimeTv.setBase(SystemClock.elapsedRealtime());
        mTopControl.mCallingTitleTimeTv.start();
        mCameraOffBtn.setVisibility(sIsVideo ? View.VISIBLE : View.GONE);
        updateButtons();
        // The waiting texts start again at the first one, and any earlier cycle is removed so only
        // one runs.
        mWaitCopyIndex = 0;
        mHandler.removeCallbacks(mWaitCopyCycle);
        mHandler.post(mWaitCopyCycle);
    }

    @Override
    public void showVideoFrameLayout(boolean isCaller) {
        mTopControl.reSetTopLay(CallTopLayControl.MODE.ON_CALL_VIDEO);
        showCourseBtn();
        mCameraOffBtn.setVisibility(View.VISIBLE);
        // Rebuilds both video views from the current camera states.
        notifyVideoViews();
        updateButtons();
    }

    @Override
    public void showAudioFrameLayout(boolean isCaller, boolean isLock) {
        mTopControl.reSetTopLay(CallTopLayControl.MODE.ON_CALL_AUDIO);
        mTopControl.mOnCallVideoStateLay.setVisibility(View.VISIBLE);
        showCourseBtn();
        // An audio call shows no video, so any preview left over from calling is removed.
        removeVideoViews();
        showBgFrameLayout(false);
        mCameraOffBtn.setVisibility(View.GONE);
        mStateTv.setText(MtcCallDelegate.getStateString(this, CALL_STATE_TALKING, false, false));
        updateButtons();
    }

    @Override
    public void showEndFrameLayout(String reason) {
        mTopControl.reSetTopLay(CallTopLayControl.MODE.ENDING);
        mTopControl.mCallingTitleTimeTv.stop();
        // An empty or null reason shows the generic call-ended text.
        String text = TextUtils.isEmpty(reason) ? getString(R.string.Call_ended) : reason;
        mTopControl.mEndCallTitleTv.setText(text);
        mStateTv.setText(text);
        mWaitCopyTv.setText("");
        showBgFrameLayout(false);
        removeVideoViews();
        // All buttons are disabled while the end shows. startCall is the only place that enables
        // them again.
        mMuteBtn.setEnabled(false);
        mSpeakerBtn.setEnabled(false);
        mCameraOffBtn.setEnabled(false);
        mEndBtn.setEnabled(false);
    }

    private void showCourseBtn() {
        CallCourse course = CallControl.getInstance().mCallCourse;
        // The course button shows only when the course has a file URL.
        boolean hasCourse = course != null && !TextUtils.isEmpty(course.getFileUrl());
        mTopControl.mCourseBtn.setVisibility(hasCourse ? View.VISIBLE : View.GONE);
        mTopControl.mRemainTimeTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the waiting texts and picks the video or audio talking layout from sIsVideo.
     */
    private void showTalking() {
        mHandler.removeCallbacks(mWaitCopyCycle);
        mWaitCopyTv.setText("");
        if (sIsVideo) {
            showVideoFrameLayout(true);
        } else {
            showAudioFrameLayout(true, false);
        }
    }

    /**
     * The floating window service gets every state change too, so it shows the same state while
     * this screen is away.
     */
    private void setCallState(int state) {
        sState = state;
        mStateTv.setText(MtcCallDelegate.getStateString(this, state, sIsVideo, false));
        FloatWindowService.setState(state, sIsVideo);
    }

    /**
     * Sets only the selected look from the statics. Visibility is set by each layout.
     */
    private void updateButtons() {
        mMuteBtn.setSelected(sMute);
        mSpeakerBtn.setSelected(sSpeakerOn);
        mCameraOffBtn.setSelected(sCameraOff);
    }

    // ---------------------------------------------------------------- video views

    @Override
    public void mtcCallDelegateStartPreview() {
        // No preview while the own camera is off or after the end.
        if (sCameraOff || mEnded) {
            return;
        }
        String capture = getLocalCapture();
        ZmfVideo.captureStart(capture, 640, 480, 15);
        // Before the SDK returns a call id there is nothing to attach the camera to, so only the
        // local preview runs.
        if (sCallId != MtcConstants.INVALIDID) {
            MtcCall.Mtc_CallCameraAttach(sCallId, capture);
        }
        // During talking, notifyVideoViews lays out the small own view, so this full-screen
        // preview is made only before talking.
        if (sState != CALL_STATE_TALKING) {
            // While calling, the own camera fills the screen behind the calling texts.
            if (mLocalView == null) {
                mLocalView = ZmfVideo.renderNew(this);
                mVideoLay.addView(mLocalView, 0, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                ZmfVideo.renderStart(mLocalView);
            }
            // All sources are removed first, so that after a camera switch only the new camera
            // feeds the view.
            ZmfVideo.renderRemoveAll(mLocalView);
            ZmfVideo.renderAdd(mLocalView, capture, 0, 0);
        }
    }

    /** Peer video fills the screen with the own camera in a small movable view. */
    private void notifyVideoViews() {
        if (mEnded) {
            return;
        }
        // Both views are rebuilt from scratch on every change of camera or peer state, so no old
        // surface or source stays.
        removeVideoViews();
        boolean peerOn = sPeerCameraState == PEER_CAMERA_ON;
        // The background is hidden only when the peer's video is on. Otherwise it covers the empty
        // area.
        showBgFrameLayout(peerOn);
        if (peerOn) {
            mRemoteView = ZmfVideo.renderNew(this);
            mVideoLay.addView(mRemoteView, 0, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            ZmfVideo.renderStart(mRemoteView);
            ZmfVideo.renderAdd(mRemoteView, MtcCall.Mtc_CallGetName(sCallId), 0, -1);
        }
        if (!sCameraOff) {
            String capture = getLocalCapture();
            ZmfVideo.captureStart(capture, 640, 480, 15);
            MtcCall.Mtc_CallCameraAttach(sCallId, capture);
            mLocalView = ZmfVideo.renderNew(this);
            // Places the own camera's surface above the full-screen peer surface.
            mLocalView.setZOrderMediaOverlay(true);
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;
            // The small view is sized from the same 640 by 480 used for capture. Its top is then
            // put at 12 % of the screen height, for example 230 px on a 1920 px screen.
            ST_MTC_RECT rect = MtcVideo.calcSmallViewRect(640, 480, w, h);
            rect.setIY((int) (h * 0.12));
            mVideoLay.addView(mLocalView);
            MtcVideo.setViewRect(mLocalView, rect);
            // The user can drag the small view.
            mLocalView.setOnTouchListener(new MtcVideo.OnTouchMoveListener());
            ZmfVideo.renderStart(mLocalView);
            ZmfVideo.renderAdd(mLocalView, capture, 0, 0);
        }
    }

    /**
     * Stops rendering before removing each view, and nulls the field so a later call builds a new
     * one.
     */
    private void removeVideoViews() {
        if (mRemoteView != null) {
            ZmfVideo.renderRemoveAll(mRemoteView);
            ZmfVideo.renderStop(mRemoteView);
            mVideoLay.removeView(mRemoteView);
            mRemoteView = null;
        }
        if (mLocalView != null) {
            ZmfVideo.renderRemoveAll(mLocalView);
            ZmfVideo.renderStop(mLocalView);
            mVideoLay.removeView(mLocalView);
            mLocalView = null;
        }
    }

    private String getLocalCapture() {
        // 0 picks the front camera and any other index picks the back camera.
        return sCameraIndex == 0 ? ZmfVideo.CaptureFront() : ZmfVideo.CaptureBack();
    }

    // ---------------------------------------------------------------- buttons

    @Override
    public void onClick(View v) {
        if (v == mEndBtn) {
            onEnd(v);
        } else if (v == mMuteBtn) {
            // The mute state is kept in the static, so it survives the floating window and is
            // applied again by restoreViews.
            sMute = !sMute;
            MtcCall.Mtc_CallMuteMic(sCallId, sMute);
            updateButtons();
        } else if (v == mSpeakerBtn) {
            setSpeakerOn(!sSpeakerOn);
            updateButtons();
        } else if (v == mCameraOffBtn) {
            // Turning the camera off stops sending, detaches the camera with null and stops all
            // capture. Turning it on attaches the current camera again.
            sCameraOff = !sCameraOff;
            MtcCall.Mtc_CallVideoSetSend(sCallId, !sCameraOff);
            MtcCall.Mtc_CallCameraAttach(sCallId, sCameraOff ? null : getLocalCapture());
            if (sCameraOff) {
                ZmfVideo.captureStopAll();
            }
            // While talking, both views are rebuilt. Before talking, the preview is dropped or
            // started again.
            if (sState == CALL_STATE_TALKING) {
                notifyVideoViews();
            } else if (sCameraOff) {
                removeVideoViews();
            } else {
                mtcCallDelegateStartPreview();
            }
            updateButtons();
        } else if (v == mTopControl.mSwitchCameraBtn) {
            // The current camera is stopped before the index flips, because getLocalCapture
            // returns the other camera afterwards.
            ZmfVideo.captureStop(getLocalCapture());
            sCameraIndex = sCameraIndex == 0 ? 1 : 0;
            if (sState == CALL_STATE_TALKING) {
                notifyVideoViews();
            } else {
                mtcCallDelegateStartPreview();
            }
        } else if (v == mTopControl.mCourseBtn) {
            // Opening the doodle screen also sends this call to the floating window.
            openDoodle();
        }
    }

    /** 挂断 (the end button; MainActivity calls it with null to end the call before a lesson). */
    public void onEnd(View v) {
        // After the end a second press only closes the screen. Otherwise an incoming call not yet
        // talking is declined with the declined reason, and every other case is ended. Both tell
        // ChatControl.
        if (mEnded) {
            finish();
            return;
        }
        String reasonKey;
        String text;
        if (mIncoming && sState != CALL_STATE_TALKING) {
            reasonKey = MtcCallDelegate.TEARM_REASON_KEY.PEER_CALL_DECLINED.toString();
            text = MtcCallDelegate.getTermedReason(MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_DECLINED.toString());
        } else {
            reasonKey = MtcCallDelegate.TEARM_REASON_KEY.PEER_END_CALL.toString();
            text = getString(R.string.Call_ended);
        }
        MtcCall.Mtc_CallTerm(sCallId, 0, reasonKey);
        onCallEnded(text, true);
    }

    /**
     * The AudioManager is changed only when it differs. The static is set in every case, so the
     * button stays right even without an AudioManager.
     */
    private void setSpeakerOn(boolean on) {
        sSpeakerOn = on;
        if (mAudioManager != null && mAudioManager.isSpeakerphoneOn() != on) {
            mAudioManager.setSpeakerphoneOn(on);
        }
    }

    @Override
    public void mtcHeadsetStateChanged(boolean isHeadSetConnect) {
        // A plugged headset turns the speaker off, and unplugging turns it back on. Nothing
        // changes after the end.
        if (mEnded) {
            return;
        }
        setSpeakerOn(!isHeadSetConnect);
        updateButtons();
    }

    /**
     * Sets both doodle flags first: haveInDoodleActivity makes a later restoreFromFloat show the
     * course marker.
     */
    private void openDoodle() {
        CallControl.getInstance().haveInDoodleActivity = true;
        CallControl.getInstance().isDoodleActivityShowing = true;
        Intent intent = new Intent(this, DoodleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        goToFloat();
    }

    // ---------------------------------------------------------------- background: floating window

    @Override
    public void onBackPressed() {
        // With no call or after the end, back works as usual. Otherwise the call moves to the
        // floating window.
        if (mEnded || sCallId == MtcConstants.INVALIDID) {
            super.onBackPressed();
            return;
        }
        goToFloat();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing home or switching apps moves the call to the floating window, unless the screen
        // is already finishing.
        if (!mEnded && sCallId != MtcConstants.INVALIDID && !isFinishing()) {
            goToFloat();
        }
    }

    /** The call goes on in the floating window; this screen goes away until the window is tapped. */
    private void goToFloat() {
        // Runs at most once per instance and never after the end, so the service is not shown
        // twice.
        if (mLeftToFloat || mEnded) {
            return;
        }
        mLeftToFloat = true;
        CallControl control = CallControl.getInstance();
        FloatWindowService.setSessId(sCallId);
        FloatWindowService.setState(sState, sIsVideo);
        if (sState == CALL_STATE_TALKING) {
            // While talking, the base is set back by the call time. For example, 125 s talked
            // gives now minus 125000 ms, so the window's counter shows 2:05 too.
            FloatWindowService.setBaseTime(SystemClock.elapsedRealtime() - control.getCallDuration() * 1000);
        } else {
            // Before talking, the window goes on from the calling timer's start.
            FloatWindowService.setBaseTime(mTopControl.mCallingTitleTimeTv.getBase());
        }
        FloatWindowService.setCallStatus(control.mPeerCyvabexId, control.mName, control.mPeerName, sCameraIndex, sMute ? 1 : 0);
        FloatWindowService.setButtonStatus(BTN_CAMERA_OFF, sCameraOff);
        FloatWindowService.setButtonStatus(BTN_MUTE, sMute);
        FloatWindowService.setButtonStatus(BTN_SPEAKER, sSpeakerOn);
        FloatWindowService.setJustTalkId(control.cyvabexCallId);
        FloatWindowService.setCameraState(sPeerCameraState);
        FloatWindowService.setTeacherDetailItem(control.mTeacherDetailItem);
        FloatWindowService.show(this);
        // This screen's listeners are swapped for sAwayTimeCheck, so the course time is still
        // checked each second while the screen is gone.
        control.unRegisterTimeListener(this, this, this, this);
        control.registerTimeSecond(sAwayTimeCheck);
        removeVideoViews();
        // The call itself keeps running. Only the screen finishes, and restoreFromFloat brings the
        // state back.
        finish();
    }

    // ---------------------------------------------------------------- end

    /**
     * Ends the screen's part of the call: timer, recording, video, floating window; shows the
     * reason, then goes on to rate the teacher when the call was talked.
     */
    private void onCallEnded(String reason, boolean notify) {
        // Runs once per instance. Both values below are read before stopChatTimer, because the
        // talked flag and the call time must come from the call as it was.
        if (mEnded) {
            return;
        }
        mEnded = true;
        CallLog.d(TAG, "onCallEnded,reason:" + reason);
        mHandler.removeCallbacks(mCallingTimeout);
        mHandler.removeCallbacks(mWaitCopyCycle);
        CallControl control = CallControl.getInstance();
        final boolean talked = sState == CALL_STATE_TALKING;
        final long duration = control.getCallDuration();
        control.stopChatTimer(this, this, this, this);
        if (talked) {
            // Only a call that reached talking saves its recording, with the duration in whole
            // seconds.
            AudioRecManager.getInstance(this).saveRecord(sCallId, (int) duration, control.cyvabexCallId);
        }
        mRechargeDialogControl.dismiss();
        ZmfVideo.captureStopAll();
        if (FloatWindowService.sIsShow) {
            FloatWindowService.dismiss(this, false);
        }
        // The service is shut down after the window is closed, because it lives only as long as
        // the call.
        FloatWindowService.destroy(this);
        // Any open doodle screen for this call closes.
        sendBroadcast(new Intent(BaseConstant.ACTION_CLOASE_DOODLE_ACTIVITY));
        control.isDoodleActivityShowing = false;
        setSpeakerOn(false);
        // Cleared here so that sAwayTimeCheck and MtcCallDelegate treat the call as no longer
        // shown.
        FunChatApplication.getInstance().callActRunning = false;
        if (notify) {
            ChatControl.getInstance().notifyCallEnd();
        }
        // From here on the statics say the call is over. A late TERMED or restore intent just
        // finishes.
        sState = CALL_STATE_ENDING;
        sCallId = MtcConstants.INVALIDID;
        showEndFrameLayout(reason);

        // The rating intent is built now, while CallControl still holds this call's data.
        // createCommentIntent may give null when there is no teacher id.
        final Intent comment = talked ? createCommentIntent(duration) : null;
        // After END_SHOW_MS the optional rating screen opens and this screen finishes. startCall
        // and onDestroy drop this post with the other callbacks.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (comment != null) {
                    startActivity(comment);
                }
                finish();
            }
        }, END_SHOW_MS);
    }

    private Intent createCommentIntent(long duration) {
        CallControl control = CallControl.getInstance();
        // A missing or zero peer id means no rating screen, so onCallEnded only finishes.
        if (control.mPeerId <= 0) {
            return null;
        }
        Intent intent = new Intent(this, CommentTeacherActivity.class);
        intent.putExtra(CommentTeacherActivity.KEY_PEER_CYVABEX_CALL_ID, control.cyvabexCallId);
        intent.putExtra(CommentTeacherActivity.KEY_PEER_TCH_ID, control.mPeerId);
        intent.putExtra(CommentTeacherActivity.KEY_PEER_NICKNAME, control.mPeerName);
        intent.putExtra(CommentTeacherActivity.KEY_PEER_CHATSECOND, duration);
        TeacherDetailItem item = control.mTeacherDetailItem;
        if (item != null) {
            intent.putExtra(CommentTeacherActivity.KEY_PEER_AVATAR, item.getAvatarUrl());
            intent.putExtra(CommentTeacherActivity.KEY_PEER_SEX, item.getSex());
            intent.putExtra(CommentTeacherActivity.KEY_PEER_LEVEL_NAME, item.getLevelName());
            intent.putExtra(CommentTeacherActivity.KEY_PEER_ADDRESS, item.getAddress());
            intent.putExtra(CommentTeacherActivity.KEY_PEER_PRICE, item.getCost());
            intent.putExtra(CommentTeacherActivity.KEY_PEER_IS_COLLECTED, item.isCollected());
        }
        CallCourse course = control.mCallCourse;
        if (course != null) {
            // The lesson id goes under the original course key as a string, or under the lesson
            // key as it is.
            if (course.isOriginalCourse) {
                intent.putExtra(CommentTeacherActivity.KEY_ORIGINAL_COURSE_ID, String.valueOf(course.getLid()));
            } else {
                intent.putExtra(CommentTeacherActivity.KEY_LESSON_ID, course.getLid());
            }
        }
        return intent;
    }

    private final Runnable mCallingTimeout = new Runnable() {
        @Override
        public void run() {
            // Late runs do nothing after the end or once the call is talking.
            if (mEnded || sState == CALL_STATE_TALKING) {
                return;
            }
            MtcCall.Mtc_CallTerm(sCallId, 0, MtcCallDelegate.TEARM_REASON_KEY.PEER_CALLING_TIME_OUT.toString());
            onCallEnded(MtcCallDelegate.getTermedReason(MtcCallDelegate.TEARM_REASON_KEY.MY_CALLING_TIME_OUT.toString()), true);
        }
    };

    /** While calling, the server's waiting texts are shown one after another. */
    private final Runnable mWaitCopyCycle = new Runnable() {
        @Override
        public void run() {
            // The list comes from the CALL_CALLING_TOAST extra. With none, nothing is shown and
            // the cycle stops.
            ArrayList<String> copies = CallControl.getInstance().mListToast;
            if (mEnded || sState == CALL_STATE_TALKING || copies == null || copies.isEmpty()) {
                return;
            }
            // For example, with three texts the fifth run has index 4, and 4 % 3 = 1 shows the
            // second text.
            mWaitCopyTv.setText(copies.get(mWaitCopyIndex % copies.size()));
            mWaitCopyIndex++;
            // The cycle posts itself again and stops on its own once talking starts or the call
            // ends.
            mHandler.postDelayed(this, WAIT_COPY_PERIOD_MS);
        }
    };

    // ---------------------------------------------------------------- timer

    private void onTalking() {
        // Removes the calling time-out, sets the state, stops the calling timer and starts
        // CallControl's timer with this screen's listeners. It then moves the window's counter
        // base to now, starts the recording and switches to the talking layout.
        mHandler.removeCallbacks(mCallingTimeout);
        setCallState(CALL_STATE_TALKING);
        mTopControl.mCallingTitleTimeTv.stop();
        CallControl control = CallControl.getInstance();
        control.startChatTimer(this, this, this, this);
        FloatWindowService.setBaseTime(SystemClock.elapsedRealtime());
        FloatWindowService.setJustTalkId(control.cyvabexCallId);
        AudioRecManager.getInstance(this).startRecord(sCallId, control.cyvabexCallId, (short) 7);
        showTalking();
        updateTimeViews();
    }

    private void updateTimeViews() {
        if (mEnded) {
            return;
        }
        OnCallTimeTextHelper.showOnCallTime(mTopControl.mOnCallVideoTimeTv);
        CallControl control = CallControl.getInstance();
        if (control.callMode == CallMode.COMMON && !control.ifFree) {
            // For example, 1800 s in total and 1750 s talked gives 50 s, written by getMMSS from
            // 50000 ms. A result below zero is shown as 0.
            long remain = Math.max(0, control.getTotalTime() - control.getCallDuration());
            mTopControl.mRemainTimeTextView.setText(TimeUtils.getMMSS(remain * 1000));
        } else {
            mTopControl.mRemainTimeTextView.setText("");
        }
    }

    @Override
    public void onPerSecond(long keepTime) {
        // The timer callback is moved to the UI thread before the views change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTimeViews();
            }
        });
    }

    /** CallControl itself turns the time-out into a MY_CALL_TIME_OUT end (handleCallEnd). */
    @Override
    public void onTimeout() {
        CallLog.d(TAG, "onTimeout..");
    }

    /** Less than the limit is left: the recharge prompt, once per call. */
    @Override
    public void onTimeLimitAlert() {
        final CallControl control = CallControl.getInstance();
        // Free calls never get the prompt, and isNoticedAlert keeps it to one per call. The flag
        // is set before posting, so repeated alerts do not queue more prompts.
        if (control.ifFree || control.isNoticedAlert) {
            return;
        }
        control.isNoticedAlert = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen may have ended or be finishing by the time the post runs.
                if (mEnded || isFinishing()) {
                    return;
                }
                long remain = Math.max(0, control.getTotalTime() - control.getCallDuration());
                mRechargeDialogControl.showReLoginDialog(CallActivity.this, remain, new RechargeDialogControl.IShink() {
                    @Override
                    public void onShink(boolean isShink) {
                        // The recharge screen is up; the call goes on in the floating window,
                        // which that screen closes when it is done.
                        goToFloat();
                    }
                }, REQUEST_RECHARGE);
            }
        });
    }

    @Override
    public void onTimeAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FunChatApplication.getInstance().showToast(getString(R.string.call_package_time_out));
            }
        });
    }

    @Override
    public void onNeerTimeAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FunChatApplication.getInstance().showToast(getString(R.string.call_package_time_near_out));
            }
        });
    }

    // ---------------------------------------------------------------- MtcCallDelegate.Callback

    @Override
    public void mtcCallDelegateIncoming(int callId) {
        // Takes over the given call id and clears mEnded, so this instance can show a new incoming
        // call after an earlier end.
        sCallId = callId;
        mEnded = false;
        restoreContacter();
        setCallState(CALL_STATE_INCOMING);
        showInComingFrameLayout();
    }

    @Override
    public void mtcCallDelegateCall(String name, String number, String displayName, boolean video) {
        // A call is already in progress on this screen, so a new request is dropped.
        if (mtcCallDelegateIsCalling()) {
            return;
        }
        // Copies the current intent so its other extras, such as peer id, teacher item and course,
        // go along to startCall.
        Intent intent = new Intent(getIntent());
        intent.putExtra(MtcCallDelegate.NUMBER, number);
        intent.putExtra(MtcCallDelegate.DISPLAY_NAME, name);
        intent.putExtra(MtcCallDelegate.PEER_DISPLAY_NAME, displayName);
        intent.putExtra(MtcCallDelegate.VIDEO, video);
        startCall(intent);
    }

    @Override
    public void mtcCallDelegateOutgoing(int callId) {
        // State updates apply only to this screen's call and only before the end.
        if (callId == sCallId && !mEnded) {
            setCallState(CALL_STATE_CALLING);
        }
    }

    @Override
    public void mtcCallDelegateAlerted(int callId, int type) {
        if (callId == sCallId && !mEnded) {
            setCallState(CALL_STATE_ALERTED_RINGING);
        }
    }

    @Override
    public void mtcCallDelegateConnecting(int callId) {
        if (callId == sCallId && !mEnded) {
            setCallState(CALL_STATE_CONNECTING);
        }
    }

    @Override
    public void mtcCallDelegateTalking(int callId) {
        // Returns when talking has already started, so a repeated talking event does not restart
        // the timer and recording.
        if (callId != sCallId || mEnded || sState == CALL_STATE_TALKING) {
            return;
        }
        onTalking();
    }

    @Override
    public void mtcCallDelegateStartVideo(int callId) {
        // The start and stop of the peer's video are handled as a change of the peer camera state.
        // The stop passes 0, which means off.
        mtcCallDelegateVideoReceiveStaChanged(callId, PEER_CAMERA_ON);
    }

    @Override
    public void mtcCallDelegateStopVideo(int callId) {
        mtcCallDelegateVideoReceiveStaChanged(callId, 0);
    }

    @Override
    public void mtcCallDelegateTermed(int callId, int statCode, String reason) {
        // An end for any other call id is ignored.
        if (callId != sCallId) {
            return;
        }
        onCallEnded(reason, false);
    }

    /** Our own time-out: the peer is told with endReason, the screen shows termedReason. */
    @Override
    public void handleCallEnd(String endReason, String termedReason) {
        // notify is false, so ChatControl is not told of this end.
        if (mEnded) {
            return;
        }
        MtcCall.Mtc_CallTerm(sCallId, 0, endReason);
        onCallEnded(termedReason, false);
    }

    @Override
    public boolean mtcCallDelegateIsCalling() {
        // True from the moment a call id is set until the end, whether or not the peer has
        // answered.
        return sCallId != MtcConstants.INVALIDID && !mEnded;
    }

    @Override
    public boolean mtcCallDelegateIsExisting(String name) {
        // True only when this screen has a live call whose contacter number equals the given name.
        return mtcCallDelegateIsCalling() && mContacter != null && name != null
                && name.equals(mContacter.getmNumber());
    }

    @Override
    public void mtcCallDelegateTermAll() {
        // Routed through onEnd, so a ringing incoming call is declined and a live call is ended.
        if (mtcCallDelegateIsCalling()) {
            onEnd(null);
        }
    }

    @Override
    public int mtcCallDelegateGetCallId() {
        return sCallId;
    }

    /** A phone call ends the lesson. */
    @Override
    public void mtcCallDelegatePhoneCallBegan() {
        // Does nothing when there is no live call.
        if (!mtcCallDelegateIsCalling()) {
            return;
        }
        MtcCall.Mtc_CallTerm(sCallId, 0, MtcCallDelegate.TEARM_REASON_KEY.PEER_PHONE_CALL.toString());
        onCallEnded(MtcCallDelegate.getTermedReason(MtcCallDelegate.TEARM_REASON_KEY.MY_PHONE_CALL.toString()), true);
    }

    @Override
    public void mtcCallDelegatePhoneCallEnded() {
    }

    @Override
    public void mtcCallDelegateNetStaChanged(int callId, boolean isVideo, boolean isSend, int sta) {
        if (callId != sCallId || mEnded) {
            return;
        }
        // Only the receiving side changes the signal icon: a negative value shows the busy icon
        // and any other value shows the online icon.
        if (!isSend) {
            mTopControl.mOnCallVideoSignalIv.setImageResource(sta < 0
                    ? android.R.drawable.presence_busy : android.R.drawable.presence_online);
        }
        // A disconnect reported on the receiving audio path ends the call, with the status passed
        // on to the SDK.
        if (!isSend && !isVideo && sta == CALL_FAIL_CALL_DISCONNECTED) {
            MtcCall.Mtc_CallTerm(callId, sta, MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_DISCONNECTED.toString());
            onCallEnded(MtcCallDelegate.getTermedReason(MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_DISCONNECTED.toString()), true);
        }
    }

    @Override
    public void mtcCallDelegateInfo(int callId, String info) {
        if (callId != sCallId || mEnded || info == null) {
            return;
        }
        // Video on or resume, and video off or pause, are handled as peer camera changes. A call
        // pause or interruption shows the paused text over the background. A resume shows the
        // current state again.
        if (CALL_INFO_VIDEO_ON.equals(info) || CALL_INFO_VIDEO_RESUME.equals(info)) {
            mtcCallDelegateVideoReceiveStaChanged(callId, PEER_CAMERA_ON);
        } else if (CALL_INFO_VIDEO_OFF.equals(info) || CALL_INFO_VIDEO_PAUSE.equals(info)) {
            mtcCallDelegateVideoReceiveStaChanged(callId, 0);
        } else if (CALL_INFO_CALL_PAUSE.equals(info) || CALL_INFO_CALL_INTERRUPT.equals(info)) {
            mStateTv.setText(MtcCallDelegate.getStateString(this, CALL_STATE_PAUSED, sIsVideo, false));
            showBgFrameLayout(false);
        } else if (CALL_INFO_CALL_RESUME.equals(info)) {
            mStateTv.setText(MtcCallDelegate.getStateString(this, sState, sIsVideo, false));
            // A call that was talking gets its talking layout back, which hides the background
            // again.
            if (sState == CALL_STATE_TALKING) {
                showTalking();
            }
        }
    }

    @Override
    public void mtcCallDelegateVideoSendAdviceChanged(int callId, boolean isSend) {
        // The SDK's advice to send or stop video is followed only while the own camera is on. A
        // camera turned off by the user stays off.
        if (callId == sCallId && !mEnded && !sCameraOff) {
            MtcCall.Mtc_CallVideoSetSend(callId, isSend);
        }
    }

    @Override
    public void mtcCallDelegateVideoReceiveStaChanged(int callId, int sta) {
        // An unchanged state is ignored, so views are rebuilt only on a real change.
        if (callId != sCallId || mEnded || sPeerCameraState == sta) {
            return;
        }
        sPeerCameraState = sta;
        // The service gets the new peer state too, so the floating window matches.
        FloatWindowService.setCameraState(sta);
        // Views are rebuilt only on a talking video call. Before talking, the new state takes
        // effect when the talking layout is built.
        if (sState == CALL_STATE_TALKING && sIsVideo) {
            notifyVideoViews();
        }
    }

    /** Signed out of the call service (e.g. on another device): the call cannot go on. */
    @Override
    public void mtcCallDelegateLogouted() {
        if (!mtcCallDelegateIsCalling()) {
            return;
        }
        // The SDK is given CALL_FAIL_CALL_DISCONNECTED as the status.
        MtcCall.Mtc_CallTerm(sCallId, CALL_FAIL_CALL_DISCONNECTED, MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_DISCONNECTED.toString());
        onCallEnded(MtcCallDelegate.getTermedReason(MtcCallDelegate.TEARM_REASON_KEY.MY_CALL_DISCONNECTED.toString()), true);
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is enabled only when the device can report orientation.
        if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending end, time-out and text cycle. An instance that finishes before
        // END_SHOW_MS therefore never opens the rating screen.
        mHandler.removeCallbacksAndMessages(null);
        if (mHeadsetReceiver != null) {
            // The receiver's callback is cleared before it stops, so no headset event reaches a
            // destroyed screen.
            mHeadsetReceiver.setCallback(null);
            mHeadsetReceiver.stop();
        }
        // Only the registered instance clears the shared state. A duplicate that finished in
        // onCreate leaves sCurrent, the callback and the timers as they are.
        if (sCurrent == this) {
            sCurrent = null;
            if (MtcCallDelegate.getCallback() == this) {
                MtcCallDelegate.setCallback(null);
            }
            if (mRechargeDialogControl != null) {
                mRechargeDialogControl.dismiss();
            }
            // Removing the listeners here keeps the timer from calling a destroyed screen.
            // goToFloat has already put sAwayTimeCheck in their place.
            CallControl.getInstance().unRegisterTimeListener(this, this, this, this);
            removeVideoViews();
            // callActRunning stays true while a call goes on in the floating window. It is cleared
            // here only after the end or when no call was set up.
            if (mEnded || sCallId == MtcConstants.INVALIDID) {
                FunChatApplication.getInstance().callActRunning = false;
            }
        }
        super.onDestroy();
    }
}
