/*
 * Builds a call screen in code, a state line above a hang-up button. onCreate reads the peer and
 * call direction from the extras and shows the matching status; it registers this activity as the
 * engine's listener only when an engine exists, and otherwise shows a failure message and stops.
 * Engine callbacks then move the status from connecting to talking to ended, each posting its
 * change through runOnUiThread. The listener is cleared again in onDestroy.
 */
package com.elberel.funchat.agora;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;

/**
 * Agora 通话界面: 显示对方和通话状态, 挂断. The engine's events come through
 * AgoraEngineInstance; without an engine the call cannot start.
 * Extras: account (own), channelName, subscriber (peer), type (Constant.CALL_IN / CALL_OUT).
 */
public class CallActivity extends BaseActivity implements AgoraEngineInstance.OnAgoraEngineInterface {

    private TextView mStateTv;
    private String mSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscriber = getIntent().getStringExtra("subscriber");
        // A missing type is treated as an outgoing call.
        int type = getIntent().getIntExtra("type", Constant.CALL_OUT);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        mStateTv = new TextView(this);
        mStateTv.setTextColor(Color.WHITE);
        mStateTv.setGravity(Gravity.CENTER);
        root.addView(mStateTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button endBtn = new Button(this);
        endBtn.setText(R.string.agora_call_hang_up);
        endBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hanging up only finishes the screen; onDestroy then detaches the listener.
                finish();
            }
        });
        root.addView(endBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // A missing peer shows as no name rather than "null".
        String peer = mSubscriber == null ? "" : mSubscriber;
        // Returning before registration means no engine event will update this screen.
        if (AgoraEngineInstance.getInstance().getmRtcEngine() == null) {
            mStateTv.setText(R.string.call_fail);
            return;
        }
        // The peer is the format argument of either the incoming or the calling string.
        mStateTv.setText(getString(type == Constant.CALL_IN ? R.string.agora_call_incoming : R.string.agora_call_calling, peer));
        AgoraEngineInstance.getInstance().setOnAgoraEngineInterface(this);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // runOnUiThread lets the callback arrive on any thread; on the main thread it runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateTv.setText(R.string.Talking);
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateTv.setText(R.string.Call_ended);
                // The screen closes as soon as the peer leaves; uid and reason are not checked.
                finish();
            }
        });
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateTv.setText(R.string.Connecting);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passing null detaches this activity before it is destroyed.
        AgoraEngineInstance.getInstance().setOnAgoraEngineInterface(null);
        super.onDestroy();
    }
}
