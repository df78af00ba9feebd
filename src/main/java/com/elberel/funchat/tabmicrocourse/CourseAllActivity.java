/*
 * Shows the course square screen full-screen under a title bar with a back arrow, with its banner
 * turned off through the "show_banner" argument. onCreate sets the base layout, wires the title
 * bar, then attaches the fragment. Both the arrow and the system back key go to the fragment's
 * goBack, so the fragment decides what going back means.
 */
package com.elberel.funchat.tabmicrocourse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;

public class CourseAllActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "CourseAllActivity";
    protected TextView mTitleTv;
    protected ImageView mLeftIv;
    protected Button mRightBtn;
    protected FrameLayout mContentView;

    private CourseSquareFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initActionBar();
        initView();
        switchFragment();
    }

    private void switchFragment() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // After the activity is recreated, the restored fragment is reused so a second copy is not
        // added to base_content.
        Fragment existing = fragmentManager.findFragmentById(R.id.base_content);
        if (existing instanceof CourseSquareFragment) {
            mFragment = (CourseSquareFragment) existing;
            return;
        }
        FragmentTransaction tran = fragmentManager.beginTransaction();
        mFragment = new CourseSquareFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_banner",false);
        mFragment.setArguments(bundle);
        tran.add(R.id.base_content, mFragment);
        // Unlike commit, this does not throw if the state is already saved; an add made then may
        // not survive the next restore.
        tran.commitAllowingStateLoss();
    }

    private void initView() {
        mContentView = (FrameLayout) findViewById(R.id.base_content);
    }

    private void initActionBar() {
        mLeftIv = (ImageView) findViewById(R.id.base_left_iv);
        mTitleTv = (TextView) findViewById(R.id.base_center_title);
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftIv.setOnClickListener(this);
        mTitleTv.setText(R.string.add_course);
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftIv) {
            // mFragment is set in switchFragment during onCreate, before any click can arrive.
            mFragment.goBack();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a call to super, back never closes the activity directly; only goBack acts.
        mFragment.goBack();
    }
}
