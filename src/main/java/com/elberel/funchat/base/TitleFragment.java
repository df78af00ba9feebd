/*
 * Base fragment that inflates a shared layout with a title bar and a content frame, and keeps
 * references to those views for subclasses. The activity is captured as mCtx in onCreate. The view
 * fields are set only once onCreateView has run.
 */
package com.elberel.funchat.base;

import android.content.Context;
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

import com.elberel.funchat.R;

public class TitleFragment extends BaseFragment {

	protected LinearLayout mRootView;

	protected ViewGroup mTitleBarLayout;

	protected FrameLayout mContentView;

	protected ImageView mLeftBtn;

	protected TextView mTitleTv;

	protected ImageView mRigtImgBtn;
	protected Button mRightBtn;

	protected Context mCtx;

	protected Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// to the container itself.
		LinearLayout fragmentLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_base, container, false);
		mRootView = (LinearLayout) fragmentLayout.findViewById(R.id.rootview);
		mTitleBarLayout = (ViewGroup) fragmentLayout
				.findViewById(R.id.base_titlebar);
		mContentView = (FrameLayout) fragmentLayout
				.findViewById(R.id.base_content);
		mTitleTv = (TextView) fragmentLayout
				.findViewById(R.id.base_center_title);
		// Here the left-side ImageView is stored as mLeftBtn; this class has no field for the
		// layout's left Button.
		mLeftBtn = (ImageView) fragmentLayout.findViewById(R.id.base_left_iv);
		mRightBtn = (Button) fragmentLayout.findViewById(R.id.base_right_btn);
		mRigtImgBtn = (ImageView) fragmentLayout.findViewById(R.id.base_right_iv);
		return fragmentLayout;
	}

}
