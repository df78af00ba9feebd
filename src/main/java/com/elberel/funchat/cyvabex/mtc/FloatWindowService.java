/*
 * Runs a small overlay window that keeps an ongoing voice or video call visible while the call
 * screen is in the background. Call screens push call data through the static setters. Some values
 * are cached in static fields, and each setter forwards to the single FloatWindow instance when
 * one exists. onStartCommand then applies the cached base time, session id and state, and adds the
 * overlay. The window redraws from state changes, peer camera callbacks and render notifications,
 * switching between a chronometer circle and ZmfVideo render surfaces. A tap, a dismiss with a
 * return request, or the close broadcast relaunches CallActivity with the window's call values
 * packed as extras.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.CallLog;
import com.elberel.funchat.cyvabex.jusdoodle.DoodleActivity;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.zmf.Zmf;
import com.cyvabex.cloud.zmf.ZmfObserver;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FloatWindowService extends Service implements MtcCallDelegate.State
{
    public static final int TYPE_VOICE = 1;        //语音
    public static final int TYPE_VIDEO = 2;        //视频

    private static final String TAG = "FloatWindowService";
    /**
     * Paired with sState by setState; showFloatService turns sType == TYPE_VIDEO back into the
     * isVideo flag.
     */
    private static int sType = TYPE_VOICE;
    /**
     * Last call state given to setState, kept even when no window exists so that showFloatService
     * can still apply it.
     */
    private static int sState = 0;
    public static final String ACTION_SHOW = "action_show";
    public static final String ACTION_DISMISS = "action_dismiss";

    /**
     * Last session id from setSessId; it starts as INVALIDID, which FloatWindow.setSessId ignores.
     */
    private static int sSessId = MtcConstants.INVALIDID;

    /**
     * The single window, created in onCreate and destroyed and cleared in onDestroy; every static
     * setter checks it for null because it is absent while the service is not running.
     */
    private static FloatWindow sFloatWindow;
    /**
     * Chronometer base; 0 means unset, so neither setBaseTime nor showFloatService passes it to
     * the window.
     */
    private static long sBaseTime;

    /**
     * Set by show and cleared by dismiss and destroy at the moment the request is sent, not when
     * the window actually appears or goes away.
     */
    public static boolean sIsShow;

    /**
     * Kept static so it survives the window being rebuilt. backToCyvabex passes it to CallActivity
     * as a serializable extra.
     */
    private static
    TeacherDetailItem mTeacherDetailItem;

    /**
     * Registered in onCreate for the close-window action and unregistered in onDestroy.
     */
    private static FloatBroadcastReceiver mFloatBroadcastReceiver;


    class FloatBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            CallLog.d(TAG, "FloatBroadcastReceiver,onReceive:" + action);

            // Only the close action is handled: the window reopens CallActivity without marking
            // the call as ended, and forwards whether the doodle screen should close too.
            if(action.equals("com.elberel.funchat.action.CLOASE_FLOAT_WINDOW")){
                // No window exists before onCreate or after onDestroy, so the broadcast is dropped
                // then.
                if(sFloatWindow != null){
                    boolean isCloseDoodle = intent.getBooleanExtra("key_close_doodle",false);

                    CallLog.d(TAG,"FloatBroadcastReceiver,isCloseDoodle:"+isCloseDoodle+",back to CallActivity");

                    sFloatWindow.backToCyvabex(false,isCloseDoodle);
                }
            }

        }
    }


    /**
     * Holds the overlay view and the last known call details. Touch events, Zmf render
     * notifications, MtcCallDelegate callbacks and headset changes all arrive here, and they end
     * in updateState, a speaker change or backToCyvabex.
     */
    static class FloatWindow implements View.OnTouchListener, ZmfObserver, MtcCallDelegate.ServiceCallback, MtcHeadsetPlugReceiver.Callback
    {

        private Context mContext;
        private RelativeLayout mVideoStreamView;
        private View mRootView;
        private View mStateView;
        private Chronometer mChronometer;
        private ImageView mIcon;
        private float mTouchStartX;
        private float mTouchStartY;
        private float mTouchX;
        private float mTouchY;



        /**
         * Current call state and media kind; updateState reads both to choose between the
         * chronometer circle and the video surfaces.
         */
        private int mState;


        private boolean mIsVideo;
        private boolean mSpeakerOn;

        /**
         * Camera selector: 0 maps to the front capture, 1 to the back capture, and any other value
         * to no capture, as read by getLocalCapture and addLocalView.
         */
        private int mVideo;
        private int mAudio;

        /**
         * Last reported peer camera status, compared against CallActivity.PEER_CAMERA_ON; the
         * outer setCameraState can also write it without a redraw.
         */
        private int mCameraState;


        private String mNumber;
        private String mName;
        private String mPeerName;

        private final WindowManager.LayoutParams mParams;
        private final WindowManager mWindowManager;
        private SurfaceView mLocalView;
        private SurfaceView mRemoteView;

        /**
         * Time of ACTION_DOWN, used to tell a short tap from a long press.
         */
        private long mStartTimestamp;

        /**
         * Guards show and dismiss so that addView and removeView each run only once per show
         * cycle.
         */
        private boolean mIsShowing = false;

        private int mSessId = MtcConstants.INVALIDID;

        private AudioManager mAudioManager = null;

        private String mJustTalkId;

        /**
         * Button states keyed by extra name, created lazily, so the map stays null until
         * setButtonStatus is first called; backToCyvabex copies each entry into the CallActivity
         * intent.
         */
        private Map<String, Boolean> mBtnStatus;

        private MtcHeadsetPlugReceiver mHeadsetPlugReceiver;


        /**
         * Builds the overlay layout params, inflates the views and starts listening for headset
         * plug changes; the window manager comes from MtcCallDelegate.sContext, so that context
         * must be set before the service is created.
         */
        public FloatWindow(Context context)
        {
            mContext = context;
            mWindowManager = (WindowManager)MtcCallDelegate.sContext.getSystemService(Context.WINDOW_SERVICE);
            mParams = new WindowManager.LayoutParams();
            // From Android O an app overlay must use TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // The overlay never takes key focus, and touches outside its bounds go to the windows
            // behind it.
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;


            // With RIGHT gravity, x is measured from the right screen edge, which is why the drag
            // code subtracts from the screen width.
            mParams.gravity = Gravity.TOP | Gravity.RIGHT;

            int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

            int screenHeight = AppUtils.getScreenHeight(FunChatApplication.getInstance());

            // Width is 190/750 of the screen width and height keeps a 190:280 ratio; on a
            // 1080-pixel-wide screen that gives 273 by 402.
            int floatWidth = (int)(screenWidth * 190.0 / 750.0);
            // For 1080 pixels this is 1080 - 777.6 - 273 = 29.4, truncated to 29 pixels from the
            // right edge.
            mParams.x = (int)(screenWidth - screenWidth * 0.72 - floatWidth);

            // On a 1920-pixel-high screen this gives 267 pixels from the top.
            mParams.y = (int)(screenHeight * 0.13909774436090225);

            CallLog.d(TAG,"FloatWindow,  mParams.y :"+mParams.y);

            mParams.alpha = 1.0f;
            mParams.width = floatWidth;
            mParams.height = (int)(floatWidth * 280.0 / 190.0);
            mParams.format = PixelFormat.RGBA_8888;
            mIsShowing = false;
            initViews();

            // The headset receiver is started once here, and destroy only clears its callback.
            mHeadsetPlugReceiver = new MtcHeadsetPlugReceiver();
            mHeadsetPlugReceiver.setCallback(this);
            mHeadsetPlugReceiver.start(mContext);

        }

        /**
         * Adds the overlay unless it is already showing, registers for MtcCallDelegate service
         * callbacks, and draws the current state straight away.
         */
        public void show()
        {
            if (mIsShowing) {
                return;
            }

            // dismiss later clears this registration only if it still points to this window.
            MtcCallDelegate.setSerCallback(this);
            mWindowManager.addView(mRootView, mParams);
            mIsShowing = true;
            updateState();

            // One second after showing, if the permission-prompt preference is set,
            // FloatPermisionActivity is started when the video container is missing or lacks
            // focus; the Handler posts to the looper of the thread that called show.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // destroy clears mContext, so a window torn down within that second skips the
                    // prompt.
                    if (mContext == null) {
                        return;
                    }
                    boolean IsShowFloatPermision = Prefs.getInstance().isShowFloatPermision();
                    if(IsShowFloatPermision){

                        if (mVideoStreamView == null) {

                            Intent intent = FloatPermisionActivity.createIntent(mContext);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            mContext.startActivity(intent);

                        } else {
                            if (!mVideoStreamView.hasFocus()) {
                                Intent intent = FloatPermisionActivity.createIntent(mContext);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            }, 1000);





        }

        /**
         * Removes the overlay, redraws with the hidden flag, releases the video surfaces and drops
         * its callback registration; when isReturnCallActivity is true it also reopens
         * CallActivity with callEnd set.
         */
        public void dismiss(boolean isReturnCallActivity)
        {
            if (!mIsShowing) {
                return;
            }

            mWindowManager.removeView(mRootView);
            mIsShowing = false;
            updateState();
            removeVideoView();
            // Another window may have registered in the meantime, so only this window's own
            // registration is cleared.
            if (MtcCallDelegate.getSerCallback() == this) {
                MtcCallDelegate.setSerCallback(null);
            }

            CallLog.d(TAG, "dismiss,isReturnCallActivity:" + isReturnCallActivity);


            if (isReturnCallActivity) {
                backToCyvabex(true,false);
            }
        }

        public void setBaseTime(long base)
        {
            mChronometer.setBase(base);
        }

        public void setJustTalkId(String justTalkId){
            mJustTalkId = justTalkId;
        }

        /**
         * In pre-talk and ending states the chronometer stops and shows a state label instead of
         * time; in talking or timing it runs from its base. States not listed leave the views as
         * they are.
         */
        public void setVideoState(int state)
        {
            switch (state) {
                case CALL_STATE_INCOMING:
                case CALL_STATE_ANSWERING:
                case CALL_STATE_CALLING:
                case CALL_STATE_OUTGOING:
                case CALL_STATE_ALERTED_RINGING:
                case CALL_STATE_CONNECTING:
                case CALL_STATE_PAUSED:
                case CALL_STATE_TERM_RINGING:
                case CALL_STATE_ENDING:
                    mChronometer.stop();
                    mChronometer.setVisibility(View.VISIBLE);
                    mChronometer.setText(MtcCallDelegate.getStateString(mContext, state, mIsVideo, true));
                    mIcon.setVisibility(View.VISIBLE);
                    break;
                case CALL_STATE_TALKING:
                case CALL_STATE_TIMING:
                    mChronometer.start();
                    mChronometer.setVisibility(View.VISIBLE);
                    mIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Unlike setVideoState, this does not touch visibility and does not list
         * CALL_STATE_OUTGOING, so that state changes nothing on a voice call.
         */
        public void setVoiceState(int state)
        {
            switch (state) {
                case CALL_STATE_INCOMING:
                case CALL_STATE_ANSWERING:
                case CALL_STATE_CALLING:
                case CALL_STATE_ALERTED_RINGING:
                case CALL_STATE_CONNECTING:
                case CALL_STATE_PAUSED:
                case CALL_STATE_TERM_RINGING:
                case CALL_STATE_ENDING:
                    mChronometer.stop();
                    mChronometer.setText(MtcCallDelegate.getStateString(mContext, state, mIsVideo, true));
                    break;
                case CALL_STATE_TIMING:
                case CALL_STATE_TALKING:
                    mChronometer.start();
                    break;
            }
        }

        /**
         * Stores the values but redraws only while shown; show calls updateState itself when the
         * window is added.
         */
        public void setState(int state, boolean isVideo)
        {
            mState = state;

            mIsVideo = isVideo;

            if (mIsShowing) {
                updateState();
            }
        }

        /**
         * Ignores invalid and unchanged ids; otherwise it rebinds any existing remote surface to
         * the new call's stream name from Mtc_CallGetName.
         */
        public void setSessId(int sessId){
            if(sessId == MtcConstants.INVALIDID){
                return;
            }

            if(sessId == mSessId){
                return;
            }

            mSessId = sessId;

            if(mRemoteView != null){
                ZmfVideo.renderRemoveAll(mRemoteView);
                ZmfVideo.renderAdd(mRemoteView, MtcCall.Mtc_CallGetName(mSessId), 0, -1);
            }


        }

        /**
         * Plugging in a headset turns the speaker off, and unplugging turns it on.
         */
        @Override
        public void mtcHeadsetStateChanged(boolean isHeadSetConnect){
            setSpeakerOn(!isHeadSetConnect);
        }

        /**
         * Records the choice for the CallActivity extras and calls setSpeakerphoneOn only when the
         * current route differs; the AudioManager is fetched on first use.
         */
        public void setSpeakerOn(boolean on){

            mSpeakerOn = on;

            if(mAudioManager == null){
                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }

            if(on){
                if(!mAudioManager.isSpeakerphoneOn()){
                    mAudioManager.setSpeakerphoneOn(true);
                }
            }else{
                if(mAudioManager.isSpeakerphoneOn()){
                    mAudioManager.setSpeakerphoneOn(false);
                }
            }


        }

        /**
         * Caches the caller details read by backToCyvabex; video also selects the capture camera
         * for the local preview.
         */
        public void setCallStatus(String number,String name,String displayName,int video,int audio){

            mNumber = number;
            mName = name;
            mPeerName = displayName;
            mVideo = video;
            mAudio = audio;
        }


        public void setButtonStatus(String key,boolean isChecked){
            if(mBtnStatus == null){
                mBtnStatus = new HashMap<String,Boolean>();
            }
            mBtnStatus.put(key,isChecked);
        }

        /**
         * dismiss returns early when the window is not showing, so removeVideoView runs again here
         * to release surfaces in that case; clearing mContext makes the pending permission check
         * do nothing.
         */
        public void destroy(boolean isReturnCallActivity)
        {
            dismiss(isReturnCallActivity);
            removeVideoView();
            mRootView.setOnTouchListener(null);

            if(mHeadsetPlugReceiver != null){
                mHeadsetPlugReceiver.setCallback(null);
            }


            mContext = null;
        }

        /**
         * Raw coordinates minus the status bar height put the touch in the same space as the
         * layout y. Down records the in-view offset and the time, move drags, and up treats a
         * small, quick release as a tap.
         */
        public boolean onTouch(View v, MotionEvent event)
        {
            mTouchX = event.getRawX();
            mTouchY = event.getRawY() - getStatusBarHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();
                    mStartTimestamp = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateViewPosition();
                    break;
                // A tap needs x plus y movement of 5 pixels or less within 300 ms: 2 px and 3 px
                // after 200 ms is a tap, while 4 px and 3 px is not.
                case MotionEvent.ACTION_UP:
                    float xDiff = Math.abs(event.getX() - mTouchStartX);
                    float yDiff = Math.abs(event.getY() - mTouchStartY);
                    //判断是否发生了拖动
                    boolean isClick = (xDiff + yDiff <= 5) ? true : false;
                    if (isClick && System.currentTimeMillis() - mStartTimestamp < 300) {

                        // While the doodle screen is open but not in front, a tap brings
                        // DoodleActivity forward and keeps the overlay; otherwise the call screen
                        // is reopened and the overlay removed.
                        if(CallControl.getInstance().isDoodleActivityShowing){

                            if(!AppUtils.isActivityForground(FunChatApplication.getInstance(),DoodleActivity.class.getName())){
                                Intent intent = new Intent(mContext, DoodleActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);

                            }else{
                                CallLog.d(TAG, "onTouch,back to CallActivity..");

                                // CallActivity is started first, and dismiss(false) avoids
                                // starting it a second time.
                                backToCyvabex(false,false);

                                dismiss(false);
                            }


                        }else{
                            CallLog.d(TAG, "onTouch,back to CallActivity..");

                            backToCyvabex(false,false);

                            dismiss(false);
                        }

                    }
                    break;
            }
            // Always consumes the event so that drags are not passed on to other listeners.
            return true;
        }

        private int getScreenWidth()
        {
            return mWindowManager.getDefaultDisplay().getWidth();
        }

        /**
         * The top of the visible display frame is taken as the status bar height.
         */
        private int getStatusBarHeight()
        {
            Rect frame = new Rect();
            mRootView.getWindowVisibleDisplayFrame(frame);
            return frame.top;
        }

        /**
         * Because gravity is RIGHT, x is the gap to the right edge: screen width minus view width
         * minus the view's left edge. Example: screen 1080, view 273, finger at raw x 500 with a
         * down offset of 100 gives 1080 - 273 - 400 = 407.
         */
        private void updateViewPosition()
        {
            if (mIsShowing) {
                mParams.x = getScreenWidth() - mRootView.getWidth() - (int) (mTouchX - mTouchStartX);
                mParams.y = (int) (mTouchY - mTouchStartY);
                mWindowManager.updateViewLayout(mRootView, mParams);
            }
        }

        private void initViews()
        {

            // Inflated with no parent because the root view is added straight to the window
            // manager.
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.call_float, null);
            mStateView = mRootView.findViewById(R.id.float_circle);
            mChronometer = (Chronometer) mStateView.findViewById(R.id.float_chronometer);
            mIcon = (ImageView) mStateView.findViewById(R.id.float_icon);
            mVideoStreamView = (RelativeLayout) mRootView.findViewById(R.id.float_video_stream);

            int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
            // The video container gets the same size as the window computed in the constructor.
            int floatWidth = (int)(screenWidth * 190.0 / 750.0);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(floatWidth, (int)(floatWidth * 280.0 / 190.0));
            mVideoStreamView.setLayoutParams(params);
            mRootView.setOnTouchListener(this);
        }

        /**
         * Shorthand that passes doOnEnd as false.
         */
        private void backToCyvabex(boolean isCallEnd, boolean isCloseDoodle){
            backToCyvabex(isCallEnd, false, isCloseDoodle);
        }

        /**
         * Reopens CallActivity in a new task with the values the window holds so the call screen
         * can rebuild itself; button states are added as boolean extras named by their keys.
         */
        private void backToCyvabex(boolean isCallEnd, boolean doOnEnd, boolean isCloseDoodle)
        {
            Intent intent = new Intent(mContext, CallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.cyvabex.cloud.CallActivity.float_window_call", true);
            intent.putExtra("key_close_doodle",isCloseDoodle);
            intent.putExtra("FloatCallId", mSessId);
            intent.putExtra("FloatIsVideo", mIsVideo);
            intent.putExtra("FloatState", mState);
            intent.putExtra("FloatVideo", mVideo);
            intent.putExtra("FloatAudio", mAudio);
            intent.putExtra("FloatNumber", mNumber);
            intent.putExtra("FloatName", mName);
            intent.putExtra("FloatDisplayName", mPeerName);
            intent.putExtra("FloatBasetime", mChronometer.getBase());
            intent.putExtra("BackFromService", true);
            intent.putExtra("JustTalkId", mJustTalkId);
            intent.putExtra("callEnd", isCallEnd);
            intent.putExtra("CameraState", mCameraState);
            intent.putExtra("SpeakerOn", mSpeakerOn);
            intent.putExtra("doOnEnd", doOnEnd);
            intent.putExtra(MtcCallDelegate.PEER_ITEM_INFO, mTeacherDetailItem);


            // Any exception while copying, such as the map still being null before setButtonStatus
            // runs, is only printed so that the activity still starts.
            try{
                Iterator iterator = mBtnStatus.keySet().iterator();
                String key;
                while(iterator.hasNext()){
                    key = (String) iterator.next();
                    intent.putExtra(key,mBtnStatus.get(key).booleanValue());
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            mContext.startActivity(intent);
        }

        /**
         * enable means the local camera is on, and peer means the peer camera is on. With both on,
         * the remote surface shows the peer and a local preview sits in a corner; with local only,
         * the full surface shows the local capture; with peer only, the preview is removed and the
         * peer is shown; with neither, all surfaces are released.
         */
        private void notifyVideoViewChange(boolean enable, boolean peer)
        {
            if (enable) {
                if (peer) {
                    if (mRemoteView == null) {
                        addRemoteView(MtcCall.Mtc_CallGetName(mSessId));
                        addLocalView();
                    } else if (mRemoteView == null || mLocalView == null) {
                        ZmfVideo.renderAdd(mRemoteView, MtcCall.Mtc_CallGetName(mSessId), 0, -1);
                        ZmfVideo.renderRemove(mRemoteView, getLocalCapture());
                        addLocalView();
                    }
                } else {
                    if (mRemoteView == null) {
                        addRemoteView(getLocalCapture());
                    } else {
                        removeLocalView();
                        ZmfVideo.renderAdd(mRemoteView, getLocalCapture(), 0, -1);
                        ZmfVideo.renderRemove(mRemoteView, MtcCall.Mtc_CallGetName(mSessId));
                    }
                }
            } else {
                if (peer) {
                    removeLocalView();
                    if (mRemoteView == null) {
                        addRemoteView(MtcCall.Mtc_CallGetName(mSessId));
                    }
                } else {
                    removeVideoView();
                }
            }
        }

        /**
         * Returns null for any mVideo other than 0 or 1.
         */
        private String getLocalCapture()
        {
            return (mVideo == 0) ? ZmfVideo.CaptureFront() : ((mVideo == 1) ? ZmfVideo.CaptureBack() : null);
        }

        /**
         * With no button map yet, the camera is treated as off.
         */
        private boolean isCameraOff(){
            if(mBtnStatus != null){
                return mBtnStatus.get("mBtnCameraOff");
            }
            return true;
        }

        /**
         * Creates the full-size surface at index 0 so that the preview added at index 1 sits above
         * it. The container stays hidden until renderDidReceive sees a frame during talking, and
         * registering as a Zmf observer is what delivers that notification.
         */
        private void addRemoteView(String captureName)
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRemoteView = ZmfVideo.renderNew(mContext);
            mRemoteView.setLayoutParams(params);
            Zmf.addObserver(this);
            mVideoStreamView.addView(mRemoteView, 0);
            mStateView.setVisibility(View.GONE);
            mVideoStreamView.setVisibility(View.GONE);
            ZmfVideo.renderStart(mRemoteView);
            ZmfVideo.renderAdd(mRemoteView, captureName, 0, -1);
        }

        /**
         * Stops rendering before detaching the surface, and removes it only if it is still a child
         * of the container.
         */
        private void removeLocalView()
        {
            if (mLocalView != null) {
                ZmfVideo.renderRemoveAll(mLocalView);
                ZmfVideo.renderStop(mLocalView);
                if (mLocalView.getParent() == mVideoStreamView) {
                    mVideoStreamView.removeView(mLocalView);
                }
                mLocalView = null;
            }
        }

        /**
         * Releases both surfaces; the Zmf observer is removed only when a remote surface existed,
         * matching addRemoteView where it was added.
         */
        private void removeVideoView()
        {
            if (mLocalView != null) {
                ZmfVideo.renderRemoveAll(mLocalView);
                ZmfVideo.renderStop(mLocalView);
                if (mVideoStreamView != null) {
                    if (mLocalView.getParent() == mVideoStreamView) {
                        mVideoStreamView.removeView(mLocalView);
                    }
                }
                mLocalView = null;
            }
            if (mRemoteView == null) {
                return;
            }
            Zmf.removeObserver(this);
            ZmfVideo.renderRemoveAll(mRemoteView);
            ZmfVideo.renderStop(mRemoteView);
            if (mRemoteView.getParent() == mVideoStreamView) {
                mVideoStreamView.removeView(mRemoteView);
            }
            mVideoStreamView.setVisibility(View.GONE);
            mRemoteView = null;
        }

        /**
         * Adds the corner preview once; setZOrderMediaOverlay is needed for this SurfaceView to
         * draw above the full-size remote SurfaceView.
         */
        private void addLocalView()
        {
            if (mLocalView != null) {
                return;
            }
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.in_video_window_width);
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.in_video_window_height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.rightMargin = 5;
            params.topMargin = 5;
            mLocalView = ZmfVideo.renderNew(mContext);
            mLocalView.setZOrderMediaOverlay(true);
            mLocalView.setLayoutParams(params);
            mVideoStreamView.addView(mLocalView, 1);
            ZmfVideo.renderStart(mLocalView);
            String captureName = null;
            if (mVideo == 0) {
                captureName = ZmfVideo.CaptureFront();
            } else if (mVideo == 1){
                captureName = ZmfVideo.CaptureBack();
            }
            ZmfVideo.renderAdd(mLocalView, captureName, 0, 0);
        }

        /**
         * A video call shows video when the state lies between CONNECTING and DISCONNECTED by
         * constant value and either camera is on. Otherwise the circle is shown, except while the
         * doodle screen is in front. A voice call always shows the circle.
         */
        private void updateState()
        {
            if (mIsVideo) {
                CallLog.d(TAG, "updateState,mCameraState:" + mCameraState + ",isCameraOff:" + isCameraOff());
                if (CALL_STATE_CONNECTING <= mState && mState <= CALL_STATE_DISCONNECTED && (mCameraState == CallActivity.PEER_CAMERA_ON || !isCameraOff())) {
                    //如果对方摄像头打开,显示对方的视频图像
                    notifyVideoViewChange(!isCameraOff(), mCameraState == CallActivity.PEER_CAMERA_ON);
                } else {
                    removeVideoView();
                    CallLog.d(TAG, "updateState,isDoodleActivityShowing:" + CallControl.getInstance().isDoodleActivityShowing);
                    if(CallControl.getInstance().isDoodleActivityShowing && AppUtils.isActivityForground(FunChatApplication.getInstance(),DoodleActivity.class.getName())){
                        mStateView.setVisibility(View.GONE);
                    }else{
                        mStateView.setVisibility(View.VISIBLE);
                    }

                }
                // The label and timer are updated in both branches.
                setVideoState(mState);
            } else {
                mStateView.setVisibility(View.VISIBLE);
                removeVideoView();
                setVoiceState(mState);
            }
        }

        public void handleNotification(int id, JSONObject extra)
        {
            // 26: a render view received its first frame
            if (id == 26) {
                // The Window entry of the extra carries the surface that got the frame.
                renderDidReceive((SurfaceView) extra.opt("Window"));
            }
        }

        /**
         * Only the remote surface counts, and only while talking on a video call; the video
         * container then replaces the state circle.
         */
        public void renderDidReceive(SurfaceView view)
        {
            if (mRemoteView == view) {
                if (mIsVideo && mState == CALL_STATE_TALKING) {
                    mStateView.setVisibility(View.GONE);
                    mVideoStreamView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Updates the floating video views when the peer's camera state changes.
         * @param dwSessId
         * @param dwStatus
         */
        public void mtcCallDelegateVideoReceiveStaChanged(int dwSessId, int dwStatus)
        {
            CallLog.d(TAG, " mtcCallDelegateVideoReceiveStaChanged ..."
                    + "dwStatus:" + dwStatus);
            // Callbacks for other sessions and repeats of the current status are ignored.
            if (mSessId != dwSessId) {
                return;
            }
            if (mCameraState == dwStatus) {
                return;
            }
            mCameraState = dwStatus;
            switch (dwStatus) {
                case CallActivity.PEER_CAMERA_ON:
                    // 对方摄像头开启, 显示对方的视频图像
                    CallLog.d(TAG, " 检测到对方摄像头开启 ... ");
                    notifyVideoViewChange(!isCameraOff(), true);
                    break;
                // These three status codes are handled as the peer camera being off; any other
                // code is stored but changes no view.
                case 1668245094:
                case 1885434724:
                case 1886482291:
                    CallLog.d(TAG, " 检测到对方摄像头关闭 ... ");
                    // 对方摄像头关闭, 显示对方头像图标
                    mStateView.setVisibility(View.VISIBLE);
                    notifyVideoViewChange(!isCameraOff(), false);
                    break;
                default:
                    break;
            }
         }
    }

    /**
     * The service is only started, never bound.
     */
    public IBinder onBind(Intent intent)
    {
        return null;
    }



    /**
     * Creates the single window with the application context and flags the service as running on
     * the application object.
     */
    public void onCreate()
    {
        super.onCreate();
        CallLog.d(TAG, "onCreate..");
        FunChatApplication.getInstance().floatSvcRunning = true;
        sFloatWindow = new FloatWindow(this.getApplicationContext());

        IntentFilter intentFilter = new IntentFilter("com.elberel.funchat.action.CLOASE_FLOAT_WINDOW");
        mFloatBroadcastReceiver = new FloatBroadcastReceiver();
        registerReceiver(mFloatBroadcastReceiver, intentFilter);


    }

    /**
     * destroy(true) reopens CallActivity only if the window was still showing, because dismiss
     * acts only when shown.
     */
    public void onDestroy()
    {
        if (sFloatWindow != null) {
            sFloatWindow.destroy(true);
            sFloatWindow = null;
        }

        if(mFloatBroadcastReceiver != null){
            unregisterReceiver(mFloatBroadcastReceiver);
        }

        FunChatApplication.getInstance().floatSvcRunning = false;
        super.onDestroy();
    }

    private final static int MSG_WIN_FOCUSABLE = 1;

    /**
     * A null intent is ignored, and START_NOT_STICKY keeps the system from recreating the service
     * after it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent == null) {
            return START_NOT_STICKY;
        }

        if ("action_show".equals(intent.getAction())) {
            showFloatService();
        } else if ("action_dismiss".equals(intent.getAction())) {
            // A missing extra defaults to returning to CallActivity.
            boolean returnCallActivity = intent.getBooleanExtra("returnCallActivity", true);
            sFloatWindow.dismiss(returnCallActivity);
        }

        return START_NOT_STICKY;
    }

    /**
     * Applies the cached static values before show, since setters called before onCreate reached
     * only the static fields.
     */
    private void showFloatService()
    {
        if (sBaseTime != 0) {
            sFloatWindow.setBaseTime(sBaseTime);
        }
        sFloatWindow.setSessId(sSessId);
        CallLog.d(TAG, "onStartCommand,sState:" + sState);
        sFloatWindow.setState(sState, sType == TYPE_VIDEO);

        sFloatWindow.show();
    }

    /**
     * Cached so that showFloatService can apply it to a window created later; 0 is never
     * forwarded.
     */
    public static void setBaseTime(long base)
    {
        sBaseTime = base;
        if (sFloatWindow != null && base != 0) {
            sFloatWindow.setBaseTime(base);
        }
    }

    /**
     * Writes the field directly without redrawing, so the view changes only on the next
     * updateState.
     */
    public static void setCameraState(int state){
        CallLog.d(TAG, "setCameraState,state:" + state);
        if(sFloatWindow != null){
            sFloatWindow.mCameraState = state;
        }
    }

    /**
     * Not cached statically, so the id is lost if no window exists yet; the same holds for
     * setCallStatus and setButtonStatus.
     */
    public static void setJustTalkId(String justTalkId){
        if(sFloatWindow != null){
            sFloatWindow.setJustTalkId(justTalkId);
        }
    }

    /**
     * Caches the state and media kind for later windows, and forwards them to the current one.
     */
    public static void setState(int state, boolean isVideo)
    {
        sState = state;
        sType = isVideo ? TYPE_VIDEO : TYPE_VOICE;
        if (sFloatWindow != null) {
            sFloatWindow.setState(state, isVideo);
        }
    }


    /**
     * Cached even when invalid; the window itself ignores INVALIDID.
     */
    public static void setSessId(int sessId){
        sSessId = sessId;
        if (sFloatWindow != null) {
            sFloatWindow.setSessId(sessId);
        }
    }

    public static int getsSessId(){
        return sSessId;
    }


    public static void updateState(){
        if(sFloatWindow != null){
            sFloatWindow.updateState();
        }
    }


    public static void setCallStatus(String number,String name,String displayName,int video,int audio){
        if(sFloatWindow != null){
            sFloatWindow.setCallStatus(number,name,displayName,video,audio);
        }
    }


    /**
     * Stored only in the static field and read when backToCyvabex builds its intent.
     */
    public static void setTeacherDetailItem(TeacherDetailItem item){
        mTeacherDetailItem = item;
    }

    public static void setButtonStatus(String key,boolean isChecked){
        if(sFloatWindow != null){
            sFloatWindow.setButtonStatus(key,isChecked);
        }
    }


    /**
     * Delivers ACTION_SHOW to onStartCommand, creating the service first if it is not running.
     */
    public static void show(Context context)
    {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.setAction(ACTION_SHOW);
        context.startService(intent);
        sIsShow = true;
    }

    /**
     * Delivers ACTION_DISMISS, so the window is removed but the service keeps running.
     */
    public static void dismiss(Context context, boolean isReturnCallActivity)
    {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.setAction(ACTION_DISMISS);
        intent.putExtra("returnCallActivity", isReturnCallActivity);
        context.startService(intent);
        sIsShow = false;
    }

    /**
     * Stopping the service runs onDestroy, which removes the window and reopens CallActivity if it
     * was showing.
     */
    public static void destroy(Context context)
    {
        context.stopService(new Intent(context, FloatWindowService.class));
        sIsShow = false;
    }
}
