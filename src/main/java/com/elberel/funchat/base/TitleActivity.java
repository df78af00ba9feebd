/*
 * Base activity that places every subclass layout inside a shared frame with a title bar. onCreate
 * inflates the frame and finds its views. After that, the setContentView overrides put subclass
 * content into the frame's content area, so a subclass must call super.onCreate before it sets its
 * content. The class also keeps one reusable wait dialog and offers a static network check.
 */
package com.elberel.funchat.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.dialog.WaitDialog;
import com.elberel.funchat.R;


public class TitleActivity extends BaseActivity {

	protected LinearLayout mRootView;

	protected ViewGroup mTitleBarLayout;

	protected FrameLayout mContentView;

	protected ImageView mLeftIv;
	protected Button mLeftBtn;

	protected TextView mTitleTv;

	protected ImageView mRightIv;
	protected Button mRightBtn;

	protected WaitDialog mWaittingDialog;

	protected Handler mHandler = new Handler();

	/**
	 * Assigned in onCreate to the most recently created instance.
	 */
	public static Activity mCurrentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly because the overrides below would inflate into
		// mContentView, which is still null at this point.
		super.setContentView(R.layout.activity_base);
		mCurrentActivity = this;

		mRootView = (LinearLayout) findViewById(R.id.rootview);
		mTitleBarLayout = (ViewGroup) findViewById(R.id.base_titlebar);
		mContentView = (FrameLayout) findViewById(R.id.base_content);
		mLeftIv = (ImageView) findViewById(R.id.base_left_iv);
		mLeftBtn = (Button) findViewById(R.id.base_left_btn);
		mTitleTv = (TextView) findViewById(R.id.base_center_title);
		mRightIv = (ImageView) findViewById(R.id.base_right_iv);
		mRightBtn = (Button) findViewById(R.id.base_right_btn);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates with attachToRoot true, so the layout becomes a child of the content area below
		// the title bar.
		LayoutInflater.from(this).inflate(layoutResID, mContentView, true);
	}

	@Override
	public void setContentView(View view) {
		mContentView.addView(view);
	}

	public void showWaittingDialog() {

		// Skips showing while the activity is finishing, because its window is going away.
		if (isFinishing()) {
			return;
		}

		// Reuses the existing dialog; cancelWaittingDialog and onDestroy set it back to null, so
		// the next call builds a new one.
		if (mWaittingDialog == null) {

			mWaittingDialog = new WaitDialog(TitleActivity.this,
					getString(R.string.waitting));
		}
		mWaittingDialog.setCanceledOnTouchOutside(false);
		mWaittingDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any dialog still showing before the window is destroyed.
		if (mWaittingDialog != null) {
			mWaittingDialog.dismiss();
			mWaittingDialog = null;
		}
		super.onDestroy();
	}

	public void cancelWaittingDialog() {

		if (isFinishing()) {
			return;
		}

		if (mWaittingDialog != null) {
			mWaittingDialog.dismiss();
			mWaittingDialog = null;
		}
	}

	public static boolean checkNet(Context ctx) {
		try {
			ConnectivityManager _Manager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (_Manager == null)
				return false;
			NetworkInfo _Networkinfo = _Manager.getActiveNetworkInfo();
			if (_Networkinfo != null && _Networkinfo.isConnected()) {
				// Requires both isConnected and the CONNECTED state; a missing service or any
				// exception yields false.
				if (_Networkinfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception ex) {
			return false;
		}
		
		return false;
	}
}
