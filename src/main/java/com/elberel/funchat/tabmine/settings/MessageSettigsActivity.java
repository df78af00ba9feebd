/*
 * Shows and edits the message notification settings: sound, vibration, the do-not-disturb switch
 * and its begin and end times. onCreate first copies the stored values from Prefs into fields,
 * then binds the views and fills them from those fields. Each switch change writes its new value
 * back to Prefs at once. Tapping a time row opens a time-picker dialog that is built on first use;
 * the chosen time is stored as "hour:minute" and shown again. If Prefs.getInstance returns null,
 * the fields keep their defaults and changes stay in memory only.
 */
package com.elberel.funchat.tabmine.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.switchbutton.SBConfiguration;
import com.base.view.switchbutton.SwitchButton;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.base.view.SelectTimeViewHelper;

/**
 * 消息提醒设置界面
 */
public class MessageSettigsActivity extends TitleActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Checked for null before every read and write, so a missing instance only stops saving.
	 */
	private Prefs mPreferences;
	/**
	 * One listener is shared by the back icon and both time rows, and it dispatches on view id.
	 */
	private SettingsOnClickListener mSettingsOnClickListener;

	private SwitchButton mVoiceSwitchButton;
	private SwitchButton mShockSwitchButton;
	/**
	 * Its state also decides whether mNoDisturbModeTimeLay is shown.
	 */
	private SwitchButton mNoDisturbModeSwitchButton;

	/**
	 * Holds the begin and end time rows, and is visible only while do-not-disturb is on.
	 */
	private RelativeLayout mNoDisturbModeTimeLay;
	private RelativeLayout mBeginTimeLay;
	private RelativeLayout mEndTimeLay;

	private TextView mBeginTimeTextView;
	private TextView mEndTimeTextView;

	private static final String TAG = "MessageSettigsActivity";
	/**
	 * Fields 40 to 42 mirror the stored switches and stay false when Prefs is unavailable.
	 */
	private boolean isMsgVoiceOpen;
	private boolean isMsgShockOpen;
	private boolean isNoDisturbModeOpen;
	// 静音模式开始静音时间
	private String mBeginTime;
	// 静音模式结束静音时间
	private String mEndTime;
	/**
	 * Each dialog is created on its first tap and reused afterwards.
	 */
	private CustomDialogHelper mSelectBeginTimeDialog;
	private CustomDialogHelper mSelectEndTimeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupView looks up its views.
		setContentView(R.layout.activity_msg_settings);
		// init must run before setTitleBar, because setTitleBar registers
		// mSettingsOnClickListener, which init creates; in the other order a null listener would
		// be set.
		init();
		setTitleBar();
		setupView();
	}

	/**
	 * When Prefs is null, the switches stay false and both times stay null.
	 */
	private void initDataFromLocal() {
		mPreferences = Prefs.getInstance();
		if (mPreferences != null) {
			isMsgVoiceOpen = mPreferences.isMsgVoiceOpen();
			isMsgShockOpen = mPreferences.isMsgShockOpen();
			isNoDisturbModeOpen = mPreferences.isNoDisturbModeOpen();
			mBeginTime = mPreferences.getNoDistrubBeginTime();
			mEndTime = mPreferences.getNoDistrubEndTime();
		}
		AppLog.d(TAG, "initDataFromLocal,isMsgVoiceOpen:" + isMsgVoiceOpen);
		AppLog.d(TAG, "initDataFromLocal,isMsgShockOpen:" + isMsgShockOpen);
		AppLog.d(TAG, "initDataFromLocal,isNoDisturbModeOpen:"
				+ isNoDisturbModeOpen);
		AppLog.d(TAG, "initDataFromLocal,mBeginTime:" + mBeginTime);
		AppLog.d(TAG, "initDataFromLocal,mEndTime:" + mEndTime);
	}

	private void init() {
		initDataFromLocal();
		mSettingsOnClickListener = new SettingsOnClickListener();
	}

	/**
	 * mLeftIv, mRightBtn and mTitleTv come from TitleActivity; here the back icon uses the shared
	 * listener and the right button is hidden.
	 */
	private void setTitleBar() {
		mLeftIv.setImageResource(R.drawable.back_selector);
		mLeftIv.setOnClickListener(mSettingsOnClickListener);
		mRightBtn.setVisibility(View.GONE);
		mTitleTv.setText(R.string.settings_item_msg_notice_settings);
	}

	private void setupView() {
		mVoiceSwitchButton = (SwitchButton) findViewById(R.id.settings_voice_switch_btn);
		mShockSwitchButton = (SwitchButton) findViewById(R.id.settings_shock_switch_btn);
		mNoDisturbModeSwitchButton = (SwitchButton) findViewById(R.id.settings_disturb_switch_btn);

		mNoDisturbModeTimeLay = (RelativeLayout) findViewById(R.id.settings_disturb_time_lay);

		mBeginTimeTextView = (TextView) findViewById(R.id.settings_time_begin);
		mEndTimeTextView = (TextView) findViewById(R.id.settings_time_end);
		mBeginTimeLay = (RelativeLayout) findViewById(R.id.settings_disturb_begin_time_lay);
		mEndTimeLay = (RelativeLayout) findViewById(R.id.settings_disturb_end_time_lay);
		mBeginTimeLay.setOnClickListener(mSettingsOnClickListener);
		mEndTimeLay.setOnClickListener(mSettingsOnClickListener);
		// A single configuration scaled by screen density is shared by all three switches.
		SBConfiguration config = SBConfiguration.getDefault(getResources()
				.getDisplayMetrics().density);
		config.setOnColor(getResources().getColor(R.color.btn_bg_blue));
		mVoiceSwitchButton.setConfiguration(config);
		mShockSwitchButton.setConfiguration(config);
		mNoDisturbModeSwitchButton.setConfiguration(config);

		// The stored states are applied before the listeners are attached, so restoring them does
		// not call onCheckedChanged and save them again.
		mVoiceSwitchButton.setChecked(isMsgVoiceOpen);
		mShockSwitchButton.setChecked(isMsgShockOpen);
		mNoDisturbModeSwitchButton.setChecked(isNoDisturbModeOpen);
		mVoiceSwitchButton.setOnCheckedChangeListener(this);
		mShockSwitchButton.setOnCheckedChangeListener(this);
		mNoDisturbModeSwitchButton.setOnCheckedChangeListener(this);

		showNoDisturbModeTimeLay();
		showTime();

	}
	
	/**
	 * GONE also removes the rows from the layout, so the space closes when do-not-disturb is off.
	 */
	private void showNoDisturbModeTimeLay(){
		if (isNoDisturbModeOpen) {
			mNoDisturbModeTimeLay.setVisibility(View.VISIBLE);
		} else {
			mNoDisturbModeTimeLay.setVisibility(View.GONE);
		}
	}

	private void showTime(){
		mBeginTimeTextView.setText(mBeginTime);
		mEndTimeTextView.setText(mEndTime);
	}
	
	/**
	 * The picker is seeded from mBeginTime only when the dialog is built on the first call.
	 */
	private void showSelectBeginTimeDialog(){
		if (mSelectBeginTimeDialog == null) {
			initBeginTimeSelectDialog();
		}
		mSelectBeginTimeDialog.show();
	}
	
	private void showSelectEndTimeDialog(){
		if (mSelectEndTimeDialog == null) {
			initEndTimeSelectDialog();
		}
		mSelectEndTimeDialog.show();
	}
	
	/**
	 * After a pick, the dialog is dismissed and the time is built as hour + ":" + minute, for
	 * example "22" and "30" give "22:30". That value is persisted and the text view is refreshed.
	 */
	private void initBeginTimeSelectDialog() {
		SelectTimeViewHelper.OnTimeSelectListener listener = new SelectTimeViewHelper.OnTimeSelectListener() {
			@Override
			public void onTimeSelected(String hour, String minute) {
				// The listener reads the dialog field, which is assigned further down, before the
				// dialog is shown and before any pick can happen.
				mSelectBeginTimeDialog.dismiss();
				AppLog.d(TAG, "onTimeSelected,hour:"+hour+",minute:"+minute);
				mBeginTime = hour + ":" + minute;
				if (mPreferences != null) {
					mPreferences.setNoDisturbBeginTime(mBeginTime);
				}
				showTime();
			}
		};
		SelectTimeViewHelper timeView = new SelectTimeViewHelper(this, listener, Prefs.getHour(mBeginTime), Prefs.getMinute(mBeginTime));
		// The picker fills the width and wraps its height.
		FrameLayout.LayoutParams diyParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		mSelectBeginTimeDialog = new CustomDialogHelper(this,
				 R.style.MyDialogStyle);
		mSelectBeginTimeDialog.setContentView(timeView.getView(), diyParams);
	}
	
	/**
	 * Works the same way as the begin-time dialog, but reads and stores mEndTime.
	 */
	private void initEndTimeSelectDialog() {
		SelectTimeViewHelper.OnTimeSelectListener listener = new SelectTimeViewHelper.OnTimeSelectListener() {
			@Override
			public void onTimeSelected(String hour, String minute) {
				mSelectEndTimeDialog.dismiss();
				AppLog.d(TAG, "onTimeSelected,hour:"+hour+",minute:"+minute);
				mEndTime = hour + ":" + minute;
				if (mPreferences != null) {
					mPreferences.setNoDisturbEndTime(mEndTime);
				}
				showTime();
			}
		};
		SelectTimeViewHelper timeView = new SelectTimeViewHelper(this, listener, Prefs.getHour(mEndTime), Prefs.getMinute(mEndTime));
		FrameLayout.LayoutParams diyParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		mSelectEndTimeDialog = new CustomDialogHelper(this,
				 R.style.MyDialogStyle);
		mSelectEndTimeDialog.setContentView(timeView.getView(), diyParams);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.settings_voice_switch_btn:
			isMsgVoiceOpen = isChecked;
			if(mPreferences != null){
				mPreferences.saveMsgVoiceOpen(isMsgVoiceOpen);
			}
			break;
		case R.id.settings_shock_switch_btn:
			isMsgShockOpen = isChecked;
			if(mPreferences != null){
				mPreferences.saveMsgShockOpen(isMsgShockOpen);
			}
			break;
		case R.id.settings_disturb_switch_btn:
			isNoDisturbModeOpen = isChecked;
			if (mPreferences != null) {
				mPreferences.saveNoDisturbModeOpen(isNoDisturbModeOpen);
			}
			// This keeps the time rows in step with the switch as it is toggled.
			showNoDisturbModeTimeLay();
			break;
		default:
			break;
		}
	}

	
	/**
	 * An inner class, so it can call finish and the dialog methods of the enclosing activity.
	 */
	private class SettingsOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.base_left_iv:
				// Nothing needs saving here, because every change was stored as it was made.
				MessageSettigsActivity.this.finish();
				break;
			case R.id.settings_disturb_begin_time_lay:
				showSelectBeginTimeDialog();
				break;
			case R.id.settings_disturb_end_time_lay:
				showSelectEndTimeDialog();
				break;
			default:
				break;
			}
		}
	}
}
