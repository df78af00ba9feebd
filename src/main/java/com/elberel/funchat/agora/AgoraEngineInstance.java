/*
 * Keeps one process-wide holder for the Agora signalling client and RTC engine. Both are built
 * from the app id string resource when setApplication is called, and the getters return null until
 * then. Engine events pass through an internal handler to one listener. Register that listener
 * before the engine can raise events, because each handler method calls it directly.
 */
package com.elberel.funchat.agora;

import android.app.Application;
import android.util.Log;

import com.elberel.funchat.R;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AgoraEngineInstance {

    private static final String TAG = AgoraEngineInstance.class.getSimpleName();

    private static Application application;

    private static AgoraEngineInstance mInstance;

    public static AgoraEngineInstance getInstance() {
        // The class lock makes concurrent first calls create a single instance.
        synchronized (AgoraEngineInstance.class) {
            if (mInstance == null) {
                mInstance = new AgoraEngineInstance();
            }
        }
        return mInstance;
    }

    public interface OnAgoraEngineInterface {
        void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

        void onUserOffline(int uid, int reason);

        void onUserMuteVideo(int uid, boolean muted);

        void onJoinChannelSuccess(String channel, int uid, int elapsed);
    }

    /**
     * The application is kept in a static field, and each call builds both clients again from it.
     */
    public void setApplication(Application application) {
        AgoraEngineInstance.application = application;
        setAgoraEngine();
    }

    private void setAgoraEngine() {
        // With a null application nothing is created, so both clients stay as they were.
        if (application != null) {
            String appId = application.getString(R.string.agora_app_id);
            try {
                m_agoraAPI = AgoraAPIOnlySignal.getInstance(application, appId);
                // mRtcEventHandler is an instance field set at construction, so it already exists
                // when it is handed to the engine here.
                mRtcEngine = RtcEngine.create(application.getBaseContext(), appId, mRtcEventHandler);
                Log.i(TAG, "setupAgoraEngine mRtcEngine :" + mRtcEngine);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                // Any creation failure is rethrown unchecked with its stack trace, so a broken
                // init stops the caller instead of leaving null clients.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }

        }
    }

    private RtcEngine mRtcEngine;
    private AgoraAPIOnlySignal m_agoraAPI;

    public RtcEngine getmRtcEngine() {
        return mRtcEngine;
    }

    public AgoraAPIOnlySignal getmAgoraAPI() {
        return m_agoraAPI;
    }

    private void login(String account, String token, int uid, int expiredTime) {
        m_agoraAPI.login2(account, token, "_no_need_token", 0, "", 5, 1);
    }

    private OnAgoraEngineInterface onAgoraEngineInterface;

    public void setOnAgoraEngineInterface(OnAgoraEngineInterface onAgoraEngineInterface) {
        this.onAgoraEngineInterface = onAgoraEngineInterface;
    }

    /**
     * Each override first runs the base implementation, then passes the same arguments unchanged
     * to the registered listener.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            onAgoraEngineInterface.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            super.onUserOffline(uid, reason);
            onAgoraEngineInterface.onUserOffline(uid, reason);
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            super.onUserMuteVideo(uid, muted);
            onAgoraEngineInterface.onUserMuteVideo(uid, muted);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            onAgoraEngineInterface.onJoinChannelSuccess(channel, uid, elapsed);
        }
    };
}
