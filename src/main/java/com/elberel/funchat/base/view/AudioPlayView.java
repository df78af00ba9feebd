/*
 * Shows a voice-message bubble: the layout inflated from audio_btn holds a duration label and an
 * icon that can play a frame animation. Callers set the length with setTime, which formats it into
 * the label and keeps the raw seconds in totalTime. startPlay and stopPlay switch the icon between
 * the animation and a static image. onTimeout, the TimerManager callback, detaches from any
 * registered timer and halts the animation.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.utils.TimerManager;

public class AudioPlayView extends RelativeLayout implements TimerManager.ITimeoutListener {
	private static final String TAG = AudioPlayView.class.getSimpleName();

	private Context mContext;

	private TextView mTotalTimeTextView;
	private ImageView mVoiceIv;

	private RelativeLayout mLayout;

	private TimerManager timerManager;
	private AnimationDrawable animationDrawable = null;

	private String mTotalStr;

	private long totalTime;

	public AudioPlayView(Context context) {
		this(context, null);
	}

	public AudioPlayView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.customCheckBoxStyle);
	}

	public AudioPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		// The views must be found before the styled attribute is read, because setTotal writes
		// into mTotalTimeTextView and skips the write while it is null.
		findView(context);

		TypedArray att = context.obtainStyledAttributes(attrs,
				R.styleable.AudioPlayView, defStyle, 0);
		if (null != att) {
			// Index 0 is the first attribute of the AudioPlayView styleable; when it is absent the
			// result is null, which is stored and set as the label.
			String total = att.getString(0);
			setTotal(total);
			att.recycle();
		}
	}

	private void findView(Context context) {
		if (null == mLayout) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing this as root attaches the inflated views here, and inflate then returns this
			// view itself, so mLayout refers to this view.
			mLayout = (RelativeLayout) inflater.inflate(R.layout.audio_btn,
					this);
		}
		mTotalTimeTextView = (TextView) mLayout.findViewById(R.id.audio_time);
		mVoiceIv = (ImageView) mLayout.findViewById(R.id.voice_img);
	}

	private void setTotal(String total) {
		mTotalStr = total;
		if (null != mTotalTimeTextView) {
			mTotalTimeTextView.setText(total);
		}
	}

	public void setTime(long timeSecond) {
		AppLog.d(TAG, "setTime,timeSecond:" + timeSecond);
		totalTime = timeSecond;
		// Seconds are multiplied by 1000 before formatting, so 90 becomes 90000 ms for
		// TimeUtils.getHHMMSS.
		setTotal(TimeUtils.getHHMMSS(timeSecond * 1000));
	}

	public String getTotalStr() {
		return mTotalStr;
	}

	public void startPlay() {
		mVoiceIv.setImageResource(R.drawable.startvoice_animation);
		// The cast needs startvoice_animation to resolve to an AnimationDrawable; the reference is
		// kept so that stopPlay and onTimeout can stop it later.
		animationDrawable = (AnimationDrawable) mVoiceIv.getDrawable();
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}

	}

	public void stopPlay() {
		if (null != animationDrawable && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		mVoiceIv.setImageResource(R.drawable.common_voice_nor);
	}

	@Override
	public void onTimeout() {
		if (timerManager != null)
			timerManager.unRegisterTimeOutListener(this);
		timerManager = null;
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}
}
