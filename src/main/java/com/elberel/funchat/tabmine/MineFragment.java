/*
 * Runs the "mine" tab: it shows the signed-in user's profile, balance, VIP state and call-package
 * minutes, first from the stored user record and then from a network refresh that is saved back
 * before redrawing. onCreateView puts the layout inside the title frame from TitleFragment, then
 * init loads the user id, token, database helper and cached record; only after that does setupView
 * look up the views and attach one shared click listener. onResume re-reads the record, draws it
 * and starts a refresh, while onHiddenChanged only starts a refresh. Clicks open other screens by
 * view id, and any RESULT_OK coming back sends the user to login.
 */
package com.elberel.funchat.tabmine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aptintent.lib.AptIntent;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleFragment;
import com.elberel.funchat.base.utils.AddreassUtil;
import com.elberel.funchat.base.utils.AgeUtil;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.view.NumberIndicatorsView;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.IUserInfoDbHelper;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.guide.GuideDialog;
import com.elberel.funchat.guide.RectGuideDialogFactory;
import com.elberel.funchat.login.LoginActivity;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.UserInfo;
import com.elberel.funchat.service.UploadLogService;
import com.elberel.funchat.tabmine.chatlog.ChatLogActivity;
import com.elberel.funchat.tabmine.feedback.FeedbackActivity;
import com.elberel.funchat.tabmine.msgcenter.MsgCenterActivity;
import com.elberel.funchat.tabmine.myPre.MyPreActivity;
import com.elberel.funchat.tabmine.packageDeal.MyPackageDealsActivity;
import com.elberel.funchat.tabmine.settings.SettingsActivity;
import com.elberel.funchat.tabmine.userinfo.UserInfoActivity;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import refactor.business.FZIntentCreator;
import refactor.business.me.rank.activity.FZRankActivity;
import refactor.common.utils.FZTimeUtils;
import refactor.common.utils.FZVipViewUtils;

public class MineFragment extends TitleFragment {

    private final static String TAG = "MineFragment";

    private final static int KEY_JUMP_RANNKINGS = 443;
    /**
     * Request code used when opening MyPreActivity; onActivityResult never checks the request
     * code, so a RESULT_OK from that screen is handled the same way as one from settings.
     */
    private final static int KEY_JUMP_MY_PRE = 445;

    // mine layouts
    private ViewGroup mMineLayout;
    private RelativeLayout mUserInfoLay;
    private RelativeLayout mPerfectUserInfoLay;
    private RelativeLayout mAccountLay;
    private RelativeLayout mPackageDealLay;
    private RelativeLayout mChatLogLay;
    private RelativeLayout mMsgCenterLay;
    private RelativeLayout mInviteLay;
    private RelativeLayout mSettingsLay;
    private RelativeLayout mFeedbackLay;
    private RelativeLayout mMyCourse;
    private RelativeLayout mUploadLog;

    private ImageView mHeadImageView;
    private TextView mNickameTextView;
    private TextView mAddressTextView;
    private TextView mTvGenderAge;//性别+年龄
    private TextView mChatTimeTextView;
    private TextView mCompleteRateTextView;
    private ImageView mCloseCompleteLayBtn;
    private TextView mAccountBalanceTextView;
    private NumberIndicatorsView mMsgNumView;
    private View mInviteRedPointView;

    private TextView mPackageDayRemianTv;
    private View mPackageNewIv;//套餐中的new图标
    private TextView mTvOpenVip;//开通会员
    private TextView mTvVipValidity;//vip 有效期

    // data
    private int mUserId;
    private String authToken;
    private Prefs configurePreference;
    /**
     * Set once in initDataFromLocal; onResume and goToInviteActivity call it without a null check,
     * so both rely on the helper having been found.
     */
    private IUserInfoDbHelper mUserInfoDbHelper;
    /**
     * The record reShowView draws; it is replaced in initDataFromLocal, on every onResume and
     * after each successful network refresh.
     */
    private UserDetailInfo mCurUserDetailInfo;
    /**
     * Kept so reShowView does not open a second guide while one is showing, and so onDestroy can
     * dismiss it.
     */
    private GuideDialog guideDialog;

    private MineOnClickListener mMineOnClickListener;

    /**
     * Last toast shown; showToast cancels it first so that repeated errors replace each other
     * instead of queueing.
     */
    private Toast mToast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The parent builds the title frame and exposes mContentView; the tab layout is inflated
        // with attachToRoot false and then added to mContentView by hand.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mMineLayout = (ViewGroup)inflater.inflate(R.layout.mine_layout,
                container, false);
        mContentView.addView(mMineLayout);
        // init must come before setupView, because it creates the listener that setupView
        // attaches; reversed, every row would get a null listener. Nothing is drawn here, as the
        // first reShowView happens in onResume.
        init();
        setTitleBar();
        setupView();
        return v;
    }

    @Override
    public void onResume() {
        AppLog.d(TAG, "onResume..");
        // Re-reading the stored row on each resume means that whatever is in the database at that
        // moment is drawn right away, before the network reply arrives.
        UserInfoDb userInfoDb = mUserInfoDbHelper.getUserInfoDb(mUserId);
        AppLog.d(TAG, "onResume,userInfoDb:" + userInfoDb);
        mCurUserDetailInfo = UserInfoDataHelper.getUserDetailInfo(userInfoDb);
        AppLog.d(TAG, "onResume,mCurUserDetailInfo:" + mCurUserDetailInfo);
        reShowView();
        startReflashData();
        super.onResume();
    }


    /**
     * Tabs switched with show/hide get no onResume, so becoming visible triggers a refresh here;
     * the redraw comes only from that refresh's success callback.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLog.d(TAG, "onHiddenChanged: isHidden:" + hidden);

        if (!hidden) {
            startReflashData();
        }
    }

    //先读取数据库中的数据
    private void initDataFromLocal() {
        configurePreference = Prefs.getInstance();
        if (null != configurePreference) {
            // Both values stay at their defaults (0 and null) if Prefs is null, and later requests
            // go out with them.
            mUserId = configurePreference.getUID();
            authToken = configurePreference.getAccessToken();
        }

        DataBaseHelperManager dbMgr = DataBaseHelperManager.getInstance();
        if (dbMgr != null) {
            mUserInfoDbHelper = dbMgr.getUserInfoDbHelper();
        }
        if (null != mUserInfoDbHelper) {
            // The cached row is looked up by the same uid just read, so the first reShowView in
            // onResume has something to draw before any network reply.
            mCurUserDetailInfo = UserInfoDataHelper
                    .getUserDetailInfo(mUserInfoDbHelper.getUserInfoDb(configurePreference
                            .getUID()));
        }
        AppLog.d(TAG, "initDataFromLocal,mCurUserDetailInfo:" + mCurUserDetailInfo);
    }

    // 然后再去请求网络，再次加载数据
    private void startReflashData() {
        // When offline, nothing is requested and nothing is shown; the views keep whatever was
        // last drawn.
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "startReflashData,网络不给力");
            return;
        }
        INetInterface netInterface = NetInterface.getInstance();
        if (null != netInterface) {
            netInterface.startGetUserInfo(mUserId, authToken,
                    new NetCallback.IGetUserInfoCallback() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            AppLog.d(TAG, "onSuccess,userInfo:" + userInfo);
                            // A null reply or a missing helper drops the result without redrawing
                            // or telling the user.
                            if (null != mUserInfoDbHelper && null != userInfo) {
                                // The existing row for the returned id is combined with the server
                                // data, then saved and turned into the display record, so the
                                // database and the screen hold the same values.
                                UserInfoDb oriUserInfoDb = DataBaseHelperManager
                                        .getInstance()
                                        .getUserInfoDbHelper().getUserInfoDb(
                                                userInfo.id);
                                UserInfoDb userInfoDb = UserInfoDataHelper.getUserInfoDb(
                                        oriUserInfoDb, userInfo);
                                mUserInfoDbHelper
                                        .saveOrUpdateUserInfo(userInfoDb);
                                mCurUserDetailInfo = UserInfoDataHelper
                                        .getUserDetailInfo(userInfoDb);

                                // The recruit text and URL from the reply are stored in Prefs, not
                                // shown on this screen.
                                Prefs.getInstance().setAddUseStr(
                                        userInfo.recruit_desc);
                                Prefs.getInstance().setAddUseUrl(
                                        userInfo.recruit_url);

                                // The reply can arrive after the fragment has left its activity;
                                // reShowView calls getString, which throws once the fragment is
                                // detached.
                                if (isAdded()) {
                                    reShowView();
                                }
                            }
                        }

                        @Override
                        public void onRequestFail(int errorCode) {
                            // Transport failures are mapped to text by error code, while
                            // server-side errors show the message that came back.
                            final String str = NetErrorManage.getErrStr(errorCode);
                            showToast(str);
                        }

                        @Override
                        public void onResponseError(boolean notify, int errorCode,
                                String errorMsg) {
                            showToast(errorMsg);
                        }
                    });
        }
    }

    /**
     * The toast is centred and short; creating it from mCtx means it does not depend on the
     * fragment still being attached.
     */
    private void showToast(String str) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mCtx, str, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * Draws every field from mCurUserDetailInfo; it runs on resume and after each successful
     * refresh while the tab is in its activity, so every branch sets its views both ways.
     */
    private void reShowView() {
        // A missing record or user id 0 means no usable data, so the placeholders set in setupView
        // stay on screen.
        if (mCurUserDetailInfo == null || mCurUserDetailInfo.getUserId() == 0) {
            return;
        }

        mNickameTextView.setText(mCurUserDetailInfo.getDisplayName());
        FZVipViewUtils.showVipTextView(mNickameTextView, mCurUserDetailInfo.isVip(), R.color.white);
        mNickameTextView.setTextColor(0xffffffff);

        if(mCurUserDetailInfo.getBirthDate() != 0) {
            // The birth date is stored in seconds and Date needs milliseconds; the long literal
            // keeps the product from overflowing int, e.g. 946684800 becomes 946684800000.
            int age = AgeUtil.getAgeByBirthday(new Date(mCurUserDetailInfo.getBirthDate() * 1000L));
            mTvGenderAge.setText(String.valueOf(age));
        }else {
            mTvGenderAge.setText(" ");
        }

        // Runs after the age text so that the badge background and gender icon match the same
        // record.
        setAgeBg();

        // Zero or negative totals show "0分", the same text setupView sets at start.
        if (mCurUserDetailInfo.getChatTotalTime() > 0L) {
            mChatTimeTextView.setText(TimeUtils
                    .getShowHourMinute(mCurUserDetailInfo
                            .getChatTotalTime()));
        } else {
            mChatTimeTextView.setText("0分");
        }

        String address = AddreassUtil.getAddress(mCurUserDetailInfo);
        if(!TextUtils.isEmpty(address)) {
            mAddressTextView.setText(address);
            mAddressTextView.setVisibility(View.VISIBLE);
        } else {
            mAddressTextView.setText("未知");
        }

        // The completion panel shows only for rates from 0 to 99 while the close flag is unset,
        // e.g. 80 shows "80%"; 100, a negative rate or a closed panel hides it and clears the
        // text.
        if (mCurUserDetailInfo.getCompleteRate() >= 0 && mCurUserDetailInfo.getCompleteRate() < 100 && !Prefs.getInstance().getColseCompleteLay()) {
            mPerfectUserInfoLay.setVisibility(View.VISIBLE);
            mCompleteRateTextView.setText(mCurUserDetailInfo.getCompleteRate() + "%");
        } else {
            mCompleteRateTextView.setText("");
            mPerfectUserInfoLay.setVisibility(View.GONE);
        }

        // The balance string is appended as is after the currency symbol; null or empty shows
        // "0.00".
        if(mCurUserDetailInfo.getAccountBalance() != null && mCurUserDetailInfo.getAccountBalance().length() > 0) {
            mAccountBalanceTextView.setText(getString(R.string.rmb_symbol)
                    + mCurUserDetailInfo.getAccountBalance());
        } else {
            mAccountBalanceTextView.setText(getString(R.string.rmb_symbol) + "0.00");
        }

        if (mCurUserDetailInfo.isVip()) {
            mTvOpenVip.setText(R.string.my_vip);
            // The expiry time is formatted into the vip_end_time string and shown only for VIP
            // users; non-VIP users see the open-VIP label and no expiry line.
            mTvVipValidity.setText(getString(R.string.vip_end_time,
                    FZTimeUtils.formatVipExpireTime(mCurUserDetailInfo.getVipEndTime())));
            mTvVipValidity.setVisibility(View.VISIBLE);
        } else {
            mTvOpenVip.setText(R.string.open_vip);
            mTvVipValidity.setVisibility(View.GONE);
        }

        //余额引导
        mAccountLay.post(new Runnable() {
            @Override
            public void run() {
                if(guideDialog != null && guideDialog.isShowing()) return;
                guideDialog = RectGuideDialogFactory.createDefaultGuideDialog(getActivity(), mAccountLay, RectGuideDialogFactory.KEY_ACCOUNT, mCtx.getString(R.string.thereIsToPayAndLookHistory),false, false);
                if(guideDialog != null) {
                    guideDialog.showDialog();
                }
            }
        });

        AppLog.d(TAG, "reShowView,mCurUserDetailInfo.getAvatar():" + mCurUserDetailInfo.getAvatar());
        FunChatApplication instance = FunChatApplication
                .getInstance();
        // Without the application instance the avatar is not loaded and the head image keeps its
        // previous content.
        if (instance != null) {
        ImageLoader.getInstance().displayImage(
                mCurUserDetailInfo.getAvatar(),
                mHeadImageView,
                FunChatApplication.getInstance()
                        .getHeadOptions(mActivity, 32));
        }
        // With no minutes left, the "new" icon wins if either the first-use or the new-package
        // flag is set; otherwise the text reads the remaining-total label, then 0, then the minute
        // label.
        if (mCurUserDetailInfo.getPkTotalAvaliableMinute() <= 0) {
            if (Prefs.getInstance().isFirstUsePackage()) {
                mPackageNewIv.setVisibility(View.VISIBLE);
                mPackageDayRemianTv.setVisibility(View.GONE);
            } else {
                if (Prefs.getInstance().isNewPackage()) {
                    mPackageNewIv.setVisibility(View.VISIBLE);
                    mPackageDayRemianTv.setVisibility(View.GONE);
                } else {
                    mPackageDayRemianTv
                            .setText(instance
                                    .getString(R.string.package_total_remain)
                                    + "0"
                                    + instance
                                    .getString(R.string.minueString));
                    mPackageDayRemianTv.setVisibility(View.VISIBLE);
                    mPackageNewIv.setVisibility(View.GONE);
                }

            }

        } else {
            // With minutes left, only the new-package flag shows the icon; otherwise, e.g. with
            // 120 minutes, the text is the remaining-total label, then 120, then the minute label.
            if (Prefs.getInstance().isNewPackage()) {
                mPackageNewIv.setVisibility(View.VISIBLE);
                mPackageDayRemianTv.setVisibility(View.GONE);
            } else {
                mPackageDayRemianTv
                        .setText(instance
                                .getString(R.string.package_total_remain)
                                + mCurUserDetailInfo
                                .getPkTotalAvaliableMinute()
                                + instance
                                .getString(R.string.minueString));
                mPackageDayRemianTv.setVisibility(View.VISIBLE);
                mPackageNewIv.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a guide that is still showing from outliving its activity window.
        if (guideDialog != null && guideDialog.isShowing()) guideDialog.dismiss();
        super.onDestroy();
    }

    private void init() {
        initDataFromLocal();
        mMineOnClickListener = new MineOnClickListener();
    }

    /**
     * Placeholder texts are set here and stay until reShowView runs with a usable record; the
     * completion panel starts GONE and the package icon starts INVISIBLE.
     */
    private void setupView() {
        mMineLayout.findViewById(R.id.layout_open_vip).setOnClickListener(mMineOnClickListener);
        mUploadLog = (RelativeLayout)mMineLayout.findViewById(R.id.mine_upload_log);
        mUploadLog.setOnClickListener(mMineOnClickListener);

        mMineLayout.findViewById(R.id.layout_study_rank).setOnClickListener(mMineOnClickListener);

        mUserInfoLay = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_userinfo_item);
        mUserInfoLay.setOnClickListener(mMineOnClickListener);
        mPerfectUserInfoLay = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_perfect_item);
        mPerfectUserInfoLay.setOnClickListener(mMineOnClickListener);

        mPerfectUserInfoLay.setVisibility(View.GONE);
        mCloseCompleteLayBtn = (ImageView)mMineLayout.findViewById(R.id.mine_info_close_img);
        mCloseCompleteLayBtn.setOnClickListener(mMineOnClickListener);
        mAccountLay = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_account_item);
        mAccountLay.setOnClickListener(mMineOnClickListener);
        mPackageDealLay = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_package_deal_item);
        mPackageDealLay.setOnClickListener(mMineOnClickListener);
        mMineLayout.findViewById(R.id.mine_appointment_item).setOnClickListener(mMineOnClickListener);
        mMyCourse = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_course_item);
        mMyCourse.setOnClickListener(mMineOnClickListener);

        mChatLogLay = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_chatlog_item);
        mChatLogLay.setOnClickListener(mMineOnClickListener);
        mMsgCenterLay = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_msg_item);
        mMsgCenterLay.setOnClickListener(mMineOnClickListener);
        mInviteLay = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_invite_item);
        mInviteLay.setOnClickListener(mMineOnClickListener);
        mSettingsLay = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_settings_item);
        mSettingsLay.setOnClickListener(mMineOnClickListener);
        mFeedbackLay = (RelativeLayout) mMineLayout
                .findViewById(R.id.mine_feedback_item);
        mFeedbackLay.setOnClickListener(mMineOnClickListener);

        // The profile views are found inside their own row layouts, so the ids only need to be
        // unique within those rows.
        mHeadImageView = (ImageView) mUserInfoLay
                .findViewById(R.id.mine_head_img);
        mNickameTextView = (TextView) mUserInfoLay
                .findViewById(R.id.mine_display_name);
        mNickameTextView.setText(mCtx
                .getString(R.string.mine_first_displayname_text));
        mTvGenderAge = (TextView) mUserInfoLay
                .findViewById(R.id.tv_gender_age);
        mAddressTextView = (TextView) mUserInfoLay
                .findViewById(R.id.mine_address);
        mAddressTextView.setText("");
        mChatTimeTextView = (TextView) mUserInfoLay
                .findViewById(R.id.mine_chat_value_text);
        mChatTimeTextView.setText("0分");
        mCompleteRateTextView = (TextView) mPerfectUserInfoLay
                .findViewById(R.id.mine_info_notice_rate);
        mAccountBalanceTextView = (TextView) mAccountLay
                .findViewById(R.id.mine_account_balance);
        mMsgNumView = (NumberIndicatorsView) mMsgCenterLay.findViewById(R.id.msg_num);
        mMsgNumView.setStyle(2);
        mPackageDayRemianTv = (TextView)mMineLayout.findViewById(R.id.package_day_remain);
        mPackageNewIv = mMineLayout.findViewById(R.id.package_new);
        mPackageNewIv.setVisibility(View.INVISIBLE);
        mTvOpenVip =  (TextView)mMineLayout.findViewById(R.id.tv_open_vip);
        mTvVipValidity =  (TextView)mMineLayout.findViewById(R.id.tv_vip_validity);

        mMineLayout.findViewById(R.id.layout_learn_goal).setOnClickListener(mMineOnClickListener);

    }

    /**
     * Both side buttons are hidden, so the tab shows only its title.
     */
    private void setTitleBar() {
        mTitleTv.setText(R.string.tab_mine);
        mLeftBtn.setVisibility(View.GONE);
        mRightBtn.setVisibility(View.GONE);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The mobile number goes out under the "userName" key, and only when a record is loaded; the
     * user id is always passed.
     */
    private void goToUserInfoActivity() {
        Intent intent = new Intent(mCtx, UserInfoActivity.class);
        intent.putExtra("userId",mUserId);

        if(mCurUserDetailInfo != null) {
            intent.putExtra("userName",mCurUserDetailInfo.getMobile());
        }
        mCtx.startActivity(intent);
    }

    /**
     * Only the male and female values change the badge; any other sex value leaves the background
     * and icon from an earlier call in place.
     */
    private void setAgeBg() {
        AppLog.d(TAG, "setAgeBg..");
        if (null != mCurUserDetailInfo && mCurUserDetailInfo.getSex() == UserDetailInfo.SEX_MAN) {
                mTvGenderAge.setBackgroundResource(R.drawable.bg_corner2dp_male);
                mTvGenderAge
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gender_male_white, 0, 0, 0);

        } else if (null != mCurUserDetailInfo
                && mCurUserDetailInfo.getSex() == UserDetailInfo.SEX_WOMEN) {
                mTvGenderAge.setBackgroundResource(R.drawable.bg_corner2dp_female);
                mTvGenderAge
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.gender_female_white, 0, 0, 0);

        }
    }

    private void goToAccountActivity() {
        // The wallet intent comes from the AptIntent-built FZIntentCreator rather than an explicit
        // class.
        Intent intent = AptIntent.create(FZIntentCreator.class).myWalletActivity(mCtx);
        mCtx.startActivity(intent);
    }

    private void goToPackageDealActivity() {
        Intent intent = new Intent(mCtx, MyPackageDealsActivity.class);
        // Reads mCurUserDetailInfo without a null check, so it relies on a record being loaded
        // before the row is clicked.
        intent.putExtra("dayRemainTime", mCurUserDetailInfo.getPkTotalAvaliableMinute());
        mCtx.startActivity(intent);
        // Clearing first-use here, after the click handler has already cleared the new-package
        // flag, means later redraws show the minutes text. The views are swapped at once so the
        // row changes without waiting for reShowView.
        Prefs.getInstance().setIsFirstUsePackage(false);

        mPackageNewIv.setVisibility(View.GONE);
        mPackageDayRemianTv.setVisibility(View.VISIBLE);

    }

    private void goToMsgCenterActivity() {
        Intent intent = new Intent(mCtx, MsgCenterActivity.class);
        mCtx.startActivity(intent);
    }

    private void goToInviteActivity() {
        String url = "";
        // The invite URL comes from the stored row, not from mCurUserDetailInfo; with no row, an
        // empty URL is passed to the web view.
        if(mUserInfoDbHelper.getUserInfoDb(mUserId) != null) {
            url = mUserInfoDbHelper.getUserInfoDb(mUserId).getInviteHtmlUrl();
            AppLog.d(TAG, "goToInviteActivity,url:"+url);
        }

        Intent intent = WebViewActivity.createIntent(getActivity(), url);
        mCtx.startActivity(intent);
    }

    private void goToChatLogActivity() {
        Intent intent = new Intent(mCtx, ChatLogActivity.class);
        mCtx.startActivity(intent);
    }

    private void goToSettingsActivityForResult() {
        Intent intent = new Intent(mCtx, SettingsActivity.class);
        // Started for a result with request code 0 so that onActivityResult can send the user to
        // login when settings returns RESULT_OK.
        startActivityForResult(intent, 0);
    }

    private void goToFeedbackActivity() {
        Intent intent = new Intent(mCtx, FeedbackActivity.class);
        mCtx.startActivity(intent);
    }

    /**
     * The flag is persisted, so the completion-rate check in reShowView keeps the panel hidden on
     * every later redraw, not just for this click.
     */
    private void closeCompleteLay(){
        Prefs.getInstance().setCloseCompleteLay(true);
        mPerfectUserInfoLay.setVisibility(View.GONE);
    }

    /**
     * One listener for every row; it dispatches on view id, and ids not listed are ignored.
     * Several cases log a umengEvent with a fixed id before or after navigating.
     */
    private class MineOnClickListener  implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.layout_study_rank:
                    startActivity(FZRankActivity.createIntent(getActivity()));
                    break;
                case R.id.mine_upload_log:
                    mActivity.startService(UploadLogService.createIntent(mActivity, true));
                    break;
                case R.id.mine_userinfo_item:
            FunChatApplication.getInstance().umengEvent("34");
                    goToUserInfoActivity();
                    break;
                case R.id.mine_perfect_item:
            FunChatApplication.getInstance().umengEvent("35");
                    goToUserInfoActivity();
                    break;
                case R.id.mine_info_close_img:
                    closeCompleteLay();
                    break;
                case R.id.mine_account_item:
            FunChatApplication.getInstance().umengEvent("36");
                    goToAccountActivity();
                    break;
                case R.id.mine_package_deal_item:
            FunChatApplication.getInstance().umengEvent("37");
                    // The new-package flag is cleared before navigating, so
                    // goToPackageDealActivity's icon swap matches what the next reShowView draws.
                    Prefs.getInstance().setNewPackage(false);
                    goToPackageDealActivity();
                    break;
                case R.id.mine_appointment_item:
                    Intent it = new Intent(getActivity(), MyPreActivity.class);
                    startActivityForResult(it, KEY_JUMP_MY_PRE);
                    break;
                case R.id.mine_course_item:
                    Intent intent = new Intent(getActivity(), MyCourseActivity.class);
                    startActivity(intent);
                    break;
                case R.id.mine_chatlog_item:
            FunChatApplication.getInstance().umengEvent("38");
                    goToChatLogActivity();
                    break;
                case R.id.mine_invite_item:
            FunChatApplication.getInstance().umengEvent("39");
                    if (mInviteRedPointView != null) {
                        mInviteRedPointView.setVisibility(View.GONE);
                    }
                    goToInviteActivity();
                    break;
                case R.id.mine_msg_item:
                    goToMsgCenterActivity();
                    break;
                case R.id.mine_settings_item:
                    goToSettingsActivityForResult();
            FunChatApplication.getInstance().umengEvent("40");
                    break;
                case R.id.mine_feedback_item:
                    goToFeedbackActivity();
            FunChatApplication.getInstance().umengEvent("41");
                    break;
                case R.id.layout_open_vip:
                    Intent intentVip = AptIntent.create(FZIntentCreator.class).myVipActivity(mActivity);
                    mActivity.startActivity(intentVip);
                    break;
                case R.id.layout_learn_goal:
                    mActivity.startActivity(AptIntent.create(FZIntentCreator.class).learnGoalActivity(mActivity));
                    break;
            }
        }

    }

    /**
     * Any request code with RESULT_OK opens LoginActivity and finishes the host; the cast means
     * the host activity must be a MainActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(mCtx, LoginActivity.class);
            startActivity(intent);
            ((MainActivity)mCtx).finish();
        }
    }
}
