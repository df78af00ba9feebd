/*
 * Shows the detail screen for a failed bill, using a state message and title passed as intent
 * extras. onCreate reads the extras first, so the title bar can use the title, and it binds the
 * message only after the layout is set. The back icon closes the screen.
 */
package com.elberel.funchat.tabmine.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;

public class BillDetailActivity extends TitleActivity implements View.OnClickListener {

	private static final String TAG = "BillDetailActivity";
    
	/**
	 * Extra keys that a starting screen uses to pass the state text and title.
	 */
	public static final String KEY_STATE_STR = "stateStr";
	public static final String KEY_TITLE = "title";
	
	private String mStateStr; 
	private String mTitle;
	
	private TextView mStateStrTextView; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_bill_detail);
    	
    	init();
    	setTitleBar();
    	setupView();
    }
    
	private void init() {
		Intent intent = getIntent();
		if(intent != null) {
			mStateStr = intent.getStringExtra(KEY_STATE_STR);
			mTitle = intent.getStringExtra(KEY_TITLE);
			// When a title is provided, the failure suffix is appended to it. With no title,
			// setTitleBar falls back to a generic failure-detail string instead.
			if(!TextUtils.isEmpty(mTitle)) {
				mTitle += getString(R.string.Fail);
			}
		}
	}
	
    private void setTitleBar() {
    	mLeftIv.setImageResource(R.drawable.back_selector);
    	mLeftIv.setOnClickListener(this);
        mRightBtn.setVisibility(View.GONE);
        if(TextUtils.isEmpty(mTitle)) {
			mTitleTv.setText(R.string.FailDitail);
		} else {
			mTitleTv.setText(mTitle);
		}
    }
	
	private void setupView() {
		mStateStrTextView = (TextView) findViewById(R.id.bill_state_str);
		mStateStrTextView.setText(mStateStr);
	}

	@Override
	public void onClick(View v) {
		// Only the left title-bar icon is handled, and it closes the activity.
		if(v == mLeftIv) {
			finish();
		}
	}
}
