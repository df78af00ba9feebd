/*
 * Binds one teacher detail record to the header views of the detail screen, and sends the collect
 * and online-notice requests those views trigger. The activity constructs it with the record,
 * calls setupView with the inflated layout to find the views and attach listeners, and then calls
 * onNewTeacherDetail, which stores the record and repaints through reshowView. A collect click,
 * sometimes confirmed through a dialog, goes to handleCollect, and a successful reply updates the
 * record's collected flag and repaints the collect button. A switch toggle calls
 * setTeacherOnlineNotice; a failed reply sets the switch back to the record's stored value. All
 * renders and callbacks read and write the shared mTeacherDetailItem.
 */
package com.elberel.funchat.tabteacher.detail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.dialog.SimpleDialog;
import com.base.log.AppLog;
import com.base.view.switchbutton.SBConfiguration;
import com.base.view.switchbutton.SwitchButton;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.DensityUtil;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.TextShowUtils;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.ISOnlineNotice;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.xzh.imageviewer.ImageViewerActivity;

import java.util.ArrayList;

/**
 * Serves as the click listener for the avatar and collect views and as the change listener for the
 * push-notice switch, so both callbacks branch on which view fired.
 */
public class TeacherDetailBaseInfoControl implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "TeacherDetailBaseInfoControl";
	private TeacherDetailInfoActivity activity;
	private TextView mNickNameTextView;
	private ImageView mAvatarImageView;
	private TextView mPhotoNumTextView;
	private TextView mStarNumTextView;
	private ImageView mSexImageView;
	private TextView mAddressTextView;
	private TextView mOnlineTextView;
	private TextView mOnlineImage;
	private TextView mChatTimeTextView;
	private TextView mCostUnitTextView;
	private ImageView mTeacherIdentityImg;
	private TextView mTeacherIdentity;
	private Button mChatBtn;
	private TextView mCollectTextView;
	private ImageView mCollectImg;
	private RelativeLayout mCollectbtn;
	private SwitchButton mPushNoticeSwitchBtn;
	/**
	 * Replaced on each onNewTeacherDetail call; reshowView returns early while it is null.
	 */
	TeacherDetailItem mTeacherDetailItem;
	/**
	 * Changes only when the record's cost is non-empty, so an empty cost leaves the previous value
	 * in place.
	 */
	public String cost;
	/** 标记是否 收藏 状态改变 */
	private boolean mIsCollectChanged;
	/**
	 * Uses the lao_avatar placeholder while loading, for an empty URL and on failure, rounds the
	 * corners with a radius of 32dp converted to pixels, and decodes to RGB_565, which takes two
	 * bytes per pixel against four for ARGB_8888.
	 */
	private DisplayImageOptions options_person_head;
	private TextView mTvVipPrice;

	public TeacherDetailBaseInfoControl(TeacherDetailInfoActivity activity,
			TeacherDetailItem item) {
		super();
		this.activity = activity;
		this.mTeacherDetailItem = item;
		options_person_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.lao_avatar).showImageForEmptyUri(R.drawable.lao_avatar)
				.showImageOnFail(R.drawable.lao_avatar).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(
						activity, 32.0F)))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Must run before onNewTeacherDetail, because reshowView writes into every view found here.
	 */
	public void setupView(View view) {
		this.mNickNameTextView = (TextView) view
				.findViewById(R.id.teacher_nickname);

		this.mAvatarImageView = (ImageView) view
				.findViewById(R.id.teacher_head_img);
		this.mAvatarImageView.setOnClickListener(this);

		this.mPhotoNumTextView = (TextView) view
				.findViewById(R.id.teacher_photo_num);
		this.mStarNumTextView = (TextView) view
				.findViewById(R.id.teacher_star_value);
		this.mSexImageView = (ImageView) view.findViewById(R.id.teacher_sex);

		this.mAddressTextView = (TextView) view
				.findViewById(R.id.teacher_address);
		this.mOnlineTextView = (TextView) view
				.findViewById(R.id.teacher_online_state);
		this.mCollectbtn = (RelativeLayout) view
				.findViewById(R.id.teacher_collect_lay);
		this.mCollectImg=(ImageView) view.findViewById(R.id.teacher_collect_img);
		this.mCollectTextView = (TextView) view
				.findViewById(R.id.teacher_collect_text);
		this.mOnlineImage = (TextView) view
				.findViewById(R.id.online_state_img);
		this.mChatTimeTextView = (TextView) view
				.findViewById(R.id.teacher_chat_time_content);
		this.mCostUnitTextView = (TextView) view
				.findViewById(R.id.teacher_cost_unit);

		mTeacherIdentityImg = (ImageView) view
				.findViewById(R.id.teacher_identity_img);
		mTeacherIdentity = (TextView) view.findViewById(R.id.teacher_identity);
		this.mPushNoticeSwitchBtn = (SwitchButton) view
				.findViewById(R.id.teacher_push_switch_btn);

		mTvVipPrice = (TextView) view.findViewById(R.id.tv_vip_price);
		// The default switch configuration is scaled by the screen density; only the "on" colour
		// is overridden.
		final SBConfiguration config = SBConfiguration.getDefault(activity
				.getResources().getDisplayMetrics().density); // get default
																// configuration
		config.setOnColor(activity.getResources()
				.getColor(R.color.btn_bg_blue));
		mPushNoticeSwitchBtn.setConfiguration(config);
		// setChecked calls in reshowView and in the notice failure callbacks can reach
		// onCheckedChanged; its equality guard keeps a restore to the stored value from sending a
		// request.
		mPushNoticeSwitchBtn.setOnCheckedChangeListener(this);
		mCollectbtn.setOnClickListener(this);
	}

	public void onNewTeacherDetail(TeacherDetailItem item) {
		this.mTeacherDetailItem = item;
		reshowView();
	}

	private void reshowView() {
		if (mTeacherDetailItem == null) {
			return;
		}
		if(!TextUtils.isEmpty(mTeacherDetailItem.getCost())){
			cost = mTeacherDetailItem.getCost();
		}

		// vip price
		if (mTeacherDetailItem.getVipPrice() > 0) {
			mTvVipPrice.setVisibility(View.VISIBLE);
			mTvVipPrice.setText(activity.getString(R.string.vip_price_f,
					mTeacherDetailItem.getVipPrice()));
		} else {
			mTvVipPrice.setVisibility(View.GONE);
		}

		// An empty or null nickname leaves whatever text the view already had.
		if (mTeacherDetailItem.getNickName() != null
				&& mTeacherDetailItem.getNickName().length() > 0) {
			mNickNameTextView.setText(mTeacherDetailItem.getNickName());
		}

		if (FunChatApplication.getInstance() != null) {

			ImageLoader.getInstance().displayImage(mTeacherDetailItem.getAvatarUrl(),
					mAvatarImageView, options_person_head);

		}

		// ImageView.setAlpha(int) takes 0–255, so offline (state 0) draws the avatar at 100/255,
		// about 39% opacity; busy and all other states draw it fully opaque.
		if (mTeacherDetailItem.getOnlineState() == 0) {
			mAvatarImageView.setAlpha(100);
		} else {
			mAvatarImageView.setAlpha(255);
		}

		AppLog.d(TAG, "reshowView,mTeacherDetailItem.getPhotoNum():"
				+ mTeacherDetailItem.getPhotoNum());
		// The avatar counts as one extra photo: 3 photos plus a non-empty avatar URL shows "4"
		// followed by the unit string. With zero photos the label is hidden even when an avatar
		// exists.
		if (mTeacherDetailItem.getPhotoNum() > 0) {
			int num = mTeacherDetailItem.getPhotoNum();
			if (mTeacherDetailItem.getAvatarUrl() != null
					&& mTeacherDetailItem.getAvatarUrl().length() > 0) {
				num++;
			}
			mPhotoNumTextView.setText("" + num
					+ activity.getString(R.string.teacher_info_photo_num_unit));
			mPhotoNumTextView.setVisibility(View.VISIBLE);
		} else {
			mPhotoNumTextView.setText("");
			mPhotoNumTextView.setVisibility(View.GONE);
		}

		// The text is the star level, a space and the level name, for example "4 Gold"; the level
		// and the colour #ffac0b are passed on so the helper can colour part of it.
		TextShowUtils.difColorText(mTeacherDetailItem.getStarLevel() + " "
				+ mTeacherDetailItem.getLevelName(),
				mTeacherDetailItem.getStarLevel(), mStarNumTextView,
				"#ffac0b");
		setSex(mTeacherDetailItem.getSex(), mSexImageView);

		if (mTeacherDetailItem.getAddress() != null
				&& mTeacherDetailItem.getAddress().length() > 0) {
			mAddressTextView.setText(mTeacherDetailItem.getAddress());
			mAddressTextView.setVisibility(View.VISIBLE);
		} else {
			mAddressTextView.setText("");
			mAddressTextView.setVisibility(View.GONE);
		}
		setOnlieView(mTeacherDetailItem.getOnlineState(), mOnlineImage);
		setChatTime();
		setCost(mTeacherDetailItem.getCost());
		mPushNoticeSwitchBtn.setChecked(mTeacherDetailItem.getIsNotice());
		reShowCollectView();

		// Identity text and icon are set only when a mark exists; otherwise they keep their
		// previous content.
		if (mTeacherDetailItem.getMark() != null
				&& mTeacherDetailItem.getMark().length() > 0) {
			mTeacherIdentity.setText(mTeacherDetailItem.getMark());
			setIdentity(mTeacherIdentityImg, mTeacherDetailItem);
		}
	}

	/**
	 * The text is set again from the same record. The icon loads only for a non-empty URL. The
	 * colour is stored as hex without '#', so "ff0000" becomes "#ff0000"; Color.parseColor throws
	 * IllegalArgumentException for a malformed value.
	 */
	private void setIdentity(ImageView markImgView, TeacherDetailItem item) {
		mTeacherIdentity.setText(item.getMark());

		if (!TextUtils.isEmpty(item.getMarkIcon())) {
			ImageLoader.getInstance().displayImage(item.getMarkIcon(), markImgView);
		}

		if (!TextUtils.isEmpty(item.getMarkColor())) {
			mTeacherIdentity.setTextColor(Color.parseColor("#"
					+ item.getMarkColor()));
		}

	}

	/**
	 * The total is taken as seconds, and leftover seconds are dropped: 3725 gives hour 1 and
	 * minute 2, so the text is "1" plus the hour text, then "2" plus the minute text. Under an
	 * hour only minutes are shown, so 59 gives "0" plus the minute text.
	 */
	private void setChatTime() {
		long time = mTeacherDetailItem.getTotalChatTime();
		long hour = time / 3600;
		long minute = ((time % 3600) / 60);
		AppLog.d(TAG, "setChatTime,hour:" + hour + ",minute:" + minute);
		String timeStr = "";
		if (hour > 0) {
			timeStr += (hour + activity.getString(R.string.HourTimeTxt));
		}
		timeStr += (minute + activity.getString(R.string.minuteTxt));

		mChatTimeTextView.setText(timeStr);
	}

	/**
	 * The parameter shadows the cost field. An unparseable string is caught and leaves costValue
	 * at 0, so it is shown as free and Float.parseFloat is never reached. "1.5", for example, goes
	 * to the teacher_cost_minute format in grey, while "0" gives the free text in green.
	 */
	private void setCost(String cost) {
		double costValue = 0;
		if (cost != null && cost.length() > 0) {
			try {
				costValue = Double.parseDouble(cost);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (costValue == 0) {
			mCostUnitTextView.setText(activity
					.getText(R.string.teacher_cost_value_free));
			mCostUnitTextView
					.setTextColor(Color.parseColor("#2ecc71"));
		} else {
			mCostUnitTextView.setText(activity.getString(
					R.string.teacher_cost_minute, Float.parseFloat(cost)));
			mCostUnitTextView
					.setTextColor(Color.parseColor("#666666"));
		}

	}

	/**
	 * 1 shows the male icon and 2 the female icon; any other value hides the view.
	 */
	private void setSex(int sex, ImageView sexView) {
		if (sex == 1) {
			sexView.setImageResource(R.drawable.gender_male);
			sexView.setVisibility(View.VISIBLE);
		} else if (sex == 2) {
			sexView.setImageResource(R.drawable.gender_female);
			sexView.setVisibility(View.VISIBLE);
		} else {
			sexView.setVisibility(View.GONE);
		}
	}

	/**
	 * 0 offline, 1 online, 2 busy; any other value falls back to the offline background.
	 */
	private void setOnlieView(int OnlineState, TextView img) {
		switch (OnlineState) {
		case 0:
			img.setBackgroundResource(R.drawable.bg_offline_shape);
			break;
		case 1:
			img.setBackgroundResource(R.drawable.bg_online_shape);
			break;
		case 2://忙碌
			img.setBackgroundResource(R.drawable.bg_busy_shape);
			break;
		default:
			img.setBackgroundResource(R.drawable.bg_offline_shape);
			break;

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// reShowCollectView sets the selected state of the collect text to match the record's
		// collected flag. A selected button therefore asks for confirmation before un-collecting,
		// while an unselected one collects at once.
		case R.id.teacher_collect_lay:
			FunChatApplication.getInstance().umengEvent("10");
			if (mCollectTextView.isSelected()) {
				showCancelCollectDialog();
			} else {
				handleCollect(INetInterface.IfCollect.TRUE, false);
			}

			break;
		case R.id.teacher_head_img:
			FunChatApplication.getInstance().umengEvent("9");
			// When pictures exist, the viewer opens at index 0 with the avatar first (if there is
			// one) and then every picture. With only an avatar it opens with that single URL.
			// Otherwise the click does nothing.
			if (mTeacherDetailItem != null
					&& mTeacherDetailItem.getPics() != null
					&& mTeacherDetailItem.getPhotoNum() > 0
					&& mTeacherDetailItem.getPics().get(0) != null) {
				ArrayList<String> urls = new ArrayList<String>();
				if (mTeacherDetailItem.getAvatarUrl() != null
						&& mTeacherDetailItem.getAvatarUrl().length() > 0) {
					urls.add(mTeacherDetailItem.getAvatarUrl());
				}
				urls.addAll(mTeacherDetailItem.getPics());
				activity.startActivity(ImageViewerActivity.createIntent(
						activity, 0, urls, FilePathHelper.getImageSavePath()));

			} else if (mTeacherDetailItem != null
					&& mTeacherDetailItem.getAvatarUrl() != null
					&& mTeacherDetailItem.getAvatarUrl().length() > 0) {
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(mTeacherDetailItem.getAvatarUrl());
				activity.startActivity(ImageViewerActivity.createIntent(
						activity, 0, urls, FilePathHelper.getImageSavePath()));
			}
			break;
		}
	}

	/**
	 * Only the positive button acts, un-collecting with the plain un-collect toast; the negative
	 * button just closes the dialog.
	 */
	protected void showCancelCollectDialog() {
		new SimpleDialog(activity, activity.getString(R.string.teacher_cancel_collect_notice), new SimpleDialog.onButtonClick() {
			@Override
			public void onPosBtnClick() {
				handleCollect(INetInterface.IfCollect.FALSE, false);
			}

			@Override
			public void onNegBtnClick() {

			}
		}).show();
	}

	/**
	 * With no connection the method returns before showing the waiting dialog. A null record sends
	 * teacher id 0. fromCheckOk is true only when the call comes from enabling the online notice,
	 * and it picks the notice-opened toast instead of the collect toast.
	 */
	private void handleCollect(final INetInterface.IfCollect ifCollect,
			final boolean fromCheckOk) {
		if (!NetworkUtils.isNetWorkConnected(true)) {
			AppLog.d(TAG, "onResume,网络不给力");
			return;
		}
		activity.showWaittingDialog();
		int where = 0;
		if (mTeacherDetailItem != null) {
			where = mTeacherDetailItem.getTeacherId();
		}

		NetInterface.getInstance().collectTeacher(
				"" + where,
				ifCollect,
				new NetCallback.ICollectTeacherCallback() {

					@Override
					public void onRequestFail(int code) {
						activity.cancelWaittingDialog();
						String showStr = NetErrorManage.getErrStr(code);
						AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
						FunChatApplication.getInstance().showToast(showStr);
					}

					@Override
					public void onSuccess(Object resultObj) {
						activity.cancelWaittingDialog();
						// The success branch for a collect also depends on a non-null record,
						// since it writes the flag straight into it.
						if (ifCollect == INetInterface.IfCollect.TRUE) {
							mTeacherDetailItem.setIsCollected(true);
							if (fromCheckOk) {
								FunChatApplication.getInstance().showToast(
										activity.getString(R.string.teacher_isnotice_open));
							} else {
								FunChatApplication.getInstance().showToast(
										activity.getString(R.string.teacher_collect_ok));
							}
						} else {
							mTeacherDetailItem.setIsCollected(false);
							FunChatApplication.getInstance().showToast(
									activity.getString(R.string.teacher_cancel_collect_ok));
						}
						// Flips on each successful request, so collecting and then un-collecting
						// brings it back to false, meaning no net change.
						mIsCollectChanged = !mIsCollectChanged;
						AppLog.d(TAG, "handleCollect,mIsCollectChanged:"
								+ mIsCollectChanged);
						reShowCollectView();
					};

					@Override
					public void onResponseError(boolean isServerErrorData,
							int status, String errorDesc) {
						activity.cancelWaittingDialog();
						AppLog.d(TAG, "onBackError,errorDec:" + errorDesc);
						FunChatApplication.getInstance().showToast(errorDesc);
					}
				});
	}

	/**
	 * The selected state set here is also what onClick and onCheckedChanged read as the current
	 * collected status.
	 */
	private void reShowCollectView() {
		if (mTeacherDetailItem.isCollected() ) {
			mCollectTextView.setText(activity.getString(R.string.teacher_collected));
			mCollectTextView.setSelected(true);
			mCollectImg.setSelected(true);
		} else {
			mCollectTextView.setText(activity.getString(R.string.teacher_tag_collect));
			mCollectTextView.setSelected(false);
			mCollectImg.setSelected(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		// Skips the request when the switch already matches the stored flag, for example after
		// reshowView or a failure callback restores it.
		if (mTeacherDetailItem.getIsNotice() == isChecked) {
			return;
		}
		FunChatApplication.getInstance().umengEvent("11");
		ISOnlineNotice isSetNotice = (isChecked) ? ISOnlineNotice.TRUE
				: ISOnlineNotice.FALSE;
		activity.showWaittingDialog();
		int where = 0;
		if (mTeacherDetailItem != null) {
			where = mTeacherDetailItem.getTeacherId();
		}
		// The request carries the stored access token, the teacher id and the requested on/off
		// value.
		NetInterface.getInstance().setTeacherOnlineNotice(
				Prefs.getInstance().getAccessToken(), where, isSetNotice,
				new NetCallback.ISetTeacherOnlineNotice() {

					@Override
					public void onRequestFail(int code) {
						activity.cancelWaittingDialog();
						// The waiting dialog is dismissed before this check, so it closes even
						// while the activity is finishing; only the toast and switch restore are
						// skipped.
						if(activity.isFinishing()){
							return;
						}
						String showStr = NetErrorManage.getErrStr(code);
						AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
						FunChatApplication.getInstance().showToast(showStr);
						// Sets the switch back to the record's unchanged flag so the control
						// matches the server state.
						mPushNoticeSwitchBtn.setChecked(mTeacherDetailItem
								.getIsNotice());
					}

					@Override
					public void onSuccess(Object resultObj) {
						activity.cancelWaittingDialog();
						if(activity.isFinishing()){
							return;
						}
						// Enabling the notice also collects the teacher when not yet collected,
						// and that collect request shows the notice-opened toast. If the teacher
						// is already collected, enabling shows no toast.
						mTeacherDetailItem.setIsNotice(isChecked);
						if (isChecked) {
							if (!mCollectTextView.isSelected()) {
								handleCollect(INetInterface.IfCollect.TRUE, true);
							}
						} else {
							FunChatApplication.getInstance().showToast(
									activity.getString(R.string.teacher_isnotice_close));
						}
					};

					@Override
					public void onResponseError(boolean isServerErrorData,
												int status, String errorDesc) {
						activity.cancelWaittingDialog();
						AppLog.d(TAG, "onBackError,errorDec:" + errorDesc);
						if(activity.isFinishing()){
							return;
						}
						FunChatApplication.getInstance().showToast(errorDesc);
						mPushNoticeSwitchBtn.setChecked(mTeacherDetailItem
								.getIsNotice());
					}
				});

	}

}
