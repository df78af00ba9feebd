/*
 * Shows the rating screen a student sees after a call or lesson with a teacher, and submits that
 * rating. onCreate reads the peer data from the launching Intent, binds views and listeners, and
 * fills the header from those extras. It then asks CommentControl for the call info, whose
 * callback overwrites the header with server values and picks either the read-only preview
 * (already rated) or the edit layout. Submitting sends both star ratings and the trimmed text; on
 * success the activity returns RESULT_OK with KEY_HAS_COMMENTED and KEY_COMMENT and finishes.
 * Every close runs through the overridden finish(), which opens the learning-goal dialog once call
 * info has arrived, and onDestroy always broadcasts a call-ended action.
 */
package com.elberel.funchat.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aptintent.lib.AptIntent;

import com.base.dialog.SimpleDialog;
import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.NumberUtils;
import com.base.utils.UIUtils;
import com.base.view.ExpandableTextView;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.constants.BaseConstant;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.ShareControl;
import com.elberel.funchat.base.utils.TextShowUtils;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.CallInfo;
import com.elberel.funchat.tabmine.chatlog.ForeignComplaintsActivity;
import com.elberel.funchat.tabmine.feedback.FeedbackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.loginshare.TencentHelper;
import com.third.loginshare.WeiboHelper;

import refactor.business.FZIntentCreator;
import refactor.common.baseUi.FZToast;
import refactor.common.utils.FZTimeUtils;

/**
 * Acts as the click listener for the title-bar close icon and complaint button, the collect
 * toggle, the share row and the submit button; onClick dispatches them by view id.
 */
public class CommentTeacherActivity extends TitleActivity implements View.OnClickListener {
    private static final String TAG = "CommentTeacherActivity";
    /**
     * Extra key under which goToComplaintsActivity passes mTeacherId to ForeignComplaintsActivity.
     */
    public static final String TEACHER_ID = "teacher_id";

    /**
     * 以下定义为通话结束后跳到评价教师界面传递值用
     */
    public static String KEY_PEER_CYVABEX_CALL_ID = "cyvabex_call_id"; // CyvabexCall ID

    public static String KEY_PEER_CALL_ID = "call_id"; // 拨打电话后返回的ID

    /**
     * Read as an int in initData; a missing extra leaves mTeacherId at 0, and that value is still
     * sent to the collect, complaint and evaluate requests.
     */
    public static String KEY_PEER_TCH_ID = "peer_teacher_id";
    public static String KEY_PEER_AVATAR = "peer_avatar";
    public static String KEY_PEER_NICKNAME = "peer_nickname";
    public static String KEY_PEER_SEX = "peer_sex";
    public static String KEY_PEER_LEVEL_NAME = "peer_level_name";
    public static String KEY_PEER_ADDRESS = "peer_address";
    /**
     * The price arrives as a String extra and is parsed to float in initData, not read as a float
     * extra.
     */
    public static String KEY_PEER_PRICE = "peer_price";
    public static String KEY_PEER_IS_COLLECTED = "is_collected";

    /**
     * Read with getLongExtra; initUI uses it both to estimate the cost and as the time value
     * shown, and it is also handed to CommentControl.
     */
    public static String KEY_PEER_CHATSECOND= "peer_chatSecond";

    /**
     * 以下是课程的时候传送值用
     */
    public static String KEY_LESSON_ID= "lesson_id";
    /**
     * A non-empty value makes commitComment call originalEvaluateTeacher instead of
     * evaluateTeacher.
     */
    public static String KEY_ORIGINAL_COURSE_ID = "original_course_id";
    public static String KEY_LOCAL_CHAT_TIME = "local_chat_time";
    public static String KEY_ITEM_COMMENT = "item_comment";
    public static String KEY_ITEM_OBJECT = "item_object";

    /**
     * Result extras written by changeCommentLayout(2) and by onKeyDown after a successful
     * submission.
     */
    public static String KEY_HAS_COMMENTED = "has_commented";
    public static String KEY_COMMENT = "comment";

    /**
     * Request code that onActivityResult matches before routing share results to TencentHelper or
     * WeiboHelper.
     */
    public static int KEY_SHARE_REQUEST_CODE = 10103;

    // 由电话回调带来的值
    private String mIntentCyvabexCallId;
    /**
     * 0 when the caller passed no call ID. Only in that case does the server alert dialog appear,
     * and showQuitDialog asks for confirmation only while this is 0 or less.
     */
    private int mIntentCallId;

    private String mAvatar;
    private String mNickname;
    private int mPeerSex;
    private String mIntentLevelStar;
    private int mLessonId;
    private String mCountry;
    /**
     * Stays 0 when the price extra is missing, empty or not a number.
     */
    private float mPrice;
    private boolean mIntentIsCollected;

    private int mTeacherId;

    // 分享
    private ShareControl mShareControl;
    /**
     * The share fields start from BaseConstant defaults and are replaced by the call info. The
     * ShareControl constructor receives them only when the first share request creates it.
     */
    private String mShareAvatarUrl;
    private String mShareTitle = BaseConstant.SHARE_TITLE;
    private String mShareContent = BaseConstant.SHARE_TEXT;
    private String mShareWebUrl = "http://share.example/index.php?m=&c=index&a=student_pc";

    private View networkResponseSuccess;
    private View networkResponseFail;
    private ImageView mHeadIconIv;
    private TextView mNickNameTv;
    private ImageView mSexIv;
    private TextView mLevelStarTv;
    private TextView mCountryTv;
    private TextView mPriceUnitTv;
    private TextView mCollectTv;
    private TextView mChatTimeCostTv;
    private RatingBar mNetworkRatingBar;
    private RatingBar mTeacherRatingBar;
    private LinearLayout mcommentToMeLayout;
    private ExpandableTextView mcommentToMeEtv;

    private RelativeLayout mCommentTeacherRl; // 展开的编辑界面
    private EditText mCommentEt;
    private TextView mCommentRemainingTv;
    private Button mCommentBtn;
    private LinearLayout mCommentSuccessLL; // 评价成功界面
    private LinearLayout mcommentToTeacherLayout;
    private ExpandableTextView mcommentToTeacherEtv;
    private LinearLayout mShareLl;

    /**
     * Maximum comment length. The counter shows COMMENT_NUM minus the text length, so 610
     * characters shows -10 in red; commitComment rejects text longer than this after trimming.
     */
    private final int COMMENT_NUM = 600;
    private CommentControl mCommentControl;
    private long mChatSecond;
    private String mOriginalCourseId;
    
    /**
     * Set only by a non-null call info callback; finish() checks it to decide whether to open the
     * learning-goal dialog.
     */
    private CallInfo mCallInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_teacher);

        // Order matters. initView must run first because initUI and the request callback write
        // into the views it looks up. requestCallInfo creates mCommentControl, which the retry
        // listener set in initView depends on; the retry area only appears after that request
        // fails, so the control exists by then.
        initData();
        initView();
        initUI();
        requestCallInfo();
    }

    @Override
    public void finish() {
        // Every exit path (the quit dialog, the success layout and the back key) goes through
        // here. As a result, the learning-goal screen follows any close that happens after call
        // info has loaded.
        if (mCallInfo != null) {
            startActivity(AptIntent.create(FZIntentCreator.class).learnGoalDialogActivity(TitleActivity.mCurrentActivity, mCallInfo));
        }
        super.finish();
    }

    /**
     * Copies the launch extras into fields. Int and long extras fall back to 0 and the collected
     * flag falls back to false when absent.
     */
    private void initData() {
        mIntentCyvabexCallId = getIntent().getStringExtra(KEY_PEER_CYVABEX_CALL_ID);
        mIntentCallId = getIntent().getIntExtra(KEY_PEER_CALL_ID, 0);
        mAvatar = getIntent().getStringExtra(KEY_PEER_AVATAR);
        mNickname = getIntent().getStringExtra(KEY_PEER_NICKNAME);
        mPeerSex = getIntent().getIntExtra(KEY_PEER_SEX, 0);
        mIntentLevelStar = getIntent().getStringExtra(KEY_PEER_LEVEL_NAME);
        mCountry = getIntent().getStringExtra(KEY_PEER_ADDRESS);
        String price = getIntent().getStringExtra(KEY_PEER_PRICE);
        mOriginalCourseId = getIntent().getStringExtra(KEY_ORIGINAL_COURSE_ID);
        // A parse failure is printed and swallowed, so a bad price string leaves mPrice at 0
        // instead of stopping the screen.
        if (price != null && price.length() > 0) {
            try {
                mPrice = Float.parseFloat(price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mIntentIsCollected = getIntent().getBooleanExtra(KEY_PEER_IS_COLLECTED, false);
        mChatSecond = getIntent().getLongExtra(KEY_PEER_CHATSECOND, 0);
        
        mLessonId = getIntent().getIntExtra(KEY_LESSON_ID, 0);
        mTeacherId = getIntent().getIntExtra(KEY_PEER_TCH_ID,0);
    }

    /**
     * Shows a non-cancelable-by-touch waiting dialog, then lets CommentControl fetch the call
     * info; both callbacks dismiss the dialog before anything else.
     */
    private void requestCallInfo() {
        final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.waitting), false, true);
        CommentControl.ICallInfoLinster iInfoLinster = new CommentControl.ICallInfoLinster() {
            @Override
            public void onFail(CommentControl.ERR_TYPE error_type) {
                waitDialog.dismiss();
                // Swaps in the error area, whose click listener retries through the same
                // CommentControl.
                switchNetworkResponseLayout(false);
            }
            
            @Override
            public void onCallInfoCallback(CallInfo callinfo) {
                waitDialog.dismiss();
                
                // A null result leaves both the content and error areas exactly as they were.
                if (callinfo == null) {
                    return;
                }
                mCallInfo = callinfo;
                // The daily sign-in toast appears at most once per day. It is skipped when the
                // stored tip time falls on the same day as the current server time, and the stored
                // time is refreshed right after showing it.
                if (mCallInfo.isSign()) {
                    long signTipTime = Prefs.getInstance().getSignTipTime();
                    if (!FZTimeUtils.isSameDay(FZTimeUtils.toMillSec(FZTimeUtils.getServerTime()), signTipTime)) {
                        FZToast.show(mCurrentActivity, R.string.today_sign);
                        Prefs.getInstance().saveSignTipTime(FZTimeUtils.toMillSec(FZTimeUtils.getServerTime()));
                    }
                }
                
                // The alert dialog is only for screens opened without a call ID. It is skipped
                // while the activity is finishing, so no dialog is attached to a closing window.
                if (mIntentCallId == 0
                        && !TextUtils.isEmpty(callinfo.alert) && !isFinishing()) {
                    showShareNoticeDialog(callinfo.alert);
                }

                switchNetworkResponseLayout(true);

                // Server values replace what initUI showed from the intent extras, and they unhide
                // the level and country views even if initUI hid them.
                mLevelStarTv.setVisibility(View.VISIBLE);
                mLevelStarTv.setText(callinfo.star);
                mCountryTv.setVisibility(View.VISIBLE);
                mCountryTv.setText(callinfo.tch_country);
                // The server price gets R.string.priceuntiltvtext as its unit, while initUI used
                // R.string.moneyMin.
                mPriceUnitTv.setText(callinfo.price + getString(R.string.priceuntiltvtext));

                // The server uses 1 for true in its flags; any other value counts as false.
                final boolean isCollected = 1 == callinfo.is_collect;
                reShowCollectView(isCollected);

                // An unparsable amount leaves 0, which still shows as a cost rather than the
                // calculating text.
                float amount = 0;
                try {
                    amount = Float.parseFloat(callinfo.amount);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }

                showFormatTimeCostStr(amount, callinfo.minutes, callinfo.pk_minutes);

                mShareAvatarUrl = callinfo.share_pic;
                mShareTitle = callinfo.share_title;
                mShareContent = callinfo.share_content;
                mShareWebUrl = callinfo.share_url;

                String commentToMe = callinfo.student_evaluate;
                if (TextUtils.isEmpty(commentToMe)) {
                    mcommentToMeLayout.setVisibility(View.GONE);
                    mcommentToMeEtv.setText("");
                } else {
                    mcommentToMeLayout.setVisibility(View.VISIBLE);
                    mcommentToMeEtv.setText(commentToMe);
                }

                String commentToTeacher = callinfo.teacher_evaluate;
                if (TextUtils.isEmpty(commentToTeacher)) {
                    mcommentToTeacherLayout.setVisibility(View.GONE);
                    mcommentToTeacherEtv.setText("");
                } else {
                    mcommentToTeacherLayout.setVisibility(View.VISIBLE);
                    mcommentToTeacherEtv.setText(commentToTeacher);
                }

                // Already rated: each bar is shrunk to exactly the given number of stars, all lit
                // and read-only. For example, a net_star of 3 shows three full stars.
                // changeCommentLayout(0) then hides both the edit and success areas.
                final boolean isEvaluated = 1 == callinfo.is_evaluated;
                if (isEvaluated) {
                    final int netStar = callinfo.net_star;
                    mNetworkRatingBar.setNumStars(netStar);
                    mNetworkRatingBar.setRating(netStar);
                    mNetworkRatingBar.setIsIndicator(true);
                    
                    final int TeacherStar = callinfo.tech_star;
                    mTeacherRatingBar.setNumStars(TeacherStar);
                    mTeacherRatingBar.setRating(TeacherStar);
                    mTeacherRatingBar.setIsIndicator(true);

                    changeCommentLayout(0);
                } else {
                    // Not yet rated: both bars reset to 0, so the submit button stays disabled
                    // until the user sets both.
                    mNetworkRatingBar.setRating(0);
                    mTeacherRatingBar.setRating(0);
                    changeCommentLayout(1);
                }
            }
           
        };
        
        // CommentControl keeps the call IDs; commitComment later reads the call ID back through
        // getCallId.
        mCommentControl = new CommentControl(this, iInfoLinster, mChatSecond, mIntentCyvabexCallId, mIntentCallId);
        mCommentControl.getCallInfo();
       
    }
    
    /**
     * Shows the cost and time text, or a calculating message when either amount or minutes is
     * negative.
     */
    private void showFormatTimeCostStr(float amount, long minutes, long pk_minutes) {
        if (amount >= 0 && minutes >= 0) {

            try {
                int textColorFirst = getResources().getColor(R.color.text_color_first);
                final String rmb = getString(R.string.rmb_symbol);
                // Builds the text as prefix, currency symbol, amount, newline, time label and
                // formatted time. An extra-minutes suffix is added only when pk_minutes is
                // positive.
                String textEvaluate = getString(R.string.txt) + rmb + NumberUtils.numberTwoPoint(amount) + "\n"
                        + getString(R.string.studyTime) + TimeUtils.getShowHourMinuteSecond(minutes);
                if (pk_minutes > 0) {
                    textEvaluate += getString(R.string.txtadd) + pk_minutes + getString(R.string.pk_minitues);
                }
                SpannableString ss = new SpannableString(textEvaluate);
                // Colors the span from the currency symbol up to the newline, so the amount stands
                // out.
                ss.setSpan(new ForegroundColorSpan(textColorFirst), textEvaluate.indexOf(rmb),
                        textEvaluate.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (pk_minutes > 0) {
                    // Colors from two characters past the R.string.longtext text up to the first
                    // space. If either index is not found, setSpan throws and the catch below
                    // leaves the TextView unchanged.
                    ss.setSpan(
                            new ForegroundColorSpan(textColorFirst),
                            textEvaluate.indexOf(getString(R.string.longtext)) + 2,
                            textEvaluate.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Colors everything after the last colon through the end of the text.
                ss.setSpan(new ForegroundColorSpan(textColorFirst), textEvaluate.lastIndexOf(":") + 1,
                        textEvaluate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mChatTimeCostTv.setText(ss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mChatTimeCostTv.setText(getString(R.string.comment_amount_calculating));
        }
    }

    /**
     * 显示内容区和错误区的切换.
     * 
     * @param state true:网络请求成功,显示内容区，false:显示错误区
     */
    private void switchNetworkResponseLayout(boolean state) {
        if (state) {
            networkResponseSuccess.setVisibility(View.VISIBLE);
            networkResponseFail.setVisibility(View.GONE);
        } else {
            networkResponseSuccess.setVisibility(View.GONE);
            networkResponseFail.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        networkResponseSuccess = findViewById(R.id.network_response_success);
        networkResponseFail = findViewById(R.id.network_response_fail);
        // Clicking the error area repeats the call info request.
        networkResponseFail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCommentControl.getCallInfo();
            }
        });

        mHeadIconIv = (ImageView) findViewById(R.id.teacher_head_img);
        mNickNameTv = (TextView) findViewById(R.id.teacher_nickname);
        mSexIv = (ImageView) findViewById(R.id.teacher_sex);
        mLevelStarTv = (TextView) findViewById(R.id.teacher_type_star_value);
        mCountryTv = (TextView) findViewById(R.id.teacher_address);
        mPriceUnitTv = (TextView) findViewById(R.id.teacher_price_unit);
        mCollectTv = (TextView) findViewById(R.id.teacher_collect_tv);
        mChatTimeCostTv = (TextView) findViewById(R.id.comment_time_cost);
        mNetworkRatingBar = (RatingBar) findViewById(R.id.comment_net_star);
        mTeacherRatingBar=(RatingBar) findViewById(R.id.comment_teacher_star);
        mcommentToMeLayout = (LinearLayout) findViewById(R.id.comment_to_me_layout);
        mcommentToMeEtv = (ExpandableTextView) findViewById(R.id.comment_to_me_etv);
        mCommentTeacherRl = (RelativeLayout) findViewById(R.id.comment_teacher_layout);
        mCommentEt = (EditText) findViewById(R.id.teacher_comment_txt);
        mCommentRemainingTv = (TextView) findViewById(R.id.teacher_comment_remaining_tv);
        mCommentBtn = (Button) findViewById(R.id.teacher_comment_submit);
        mCommentSuccessLL = (LinearLayout) findViewById(R.id.comment_success);
        mcommentToTeacherLayout = (LinearLayout) findViewById(R.id.comment_to_teacher_layout);
        mcommentToTeacherEtv = (ExpandableTextView) findViewById(R.id.comment_to_teacher_etv);
        mShareLl = (LinearLayout) findViewById(R.id.teacher_comment_share_ll);

        mLeftIv.setOnClickListener(this);
        mCollectTv.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);
        mShareLl.setOnClickListener(this);

        mNetworkRatingBar.setRating(0);
        mTeacherRatingBar.setRating(0);
        // Submit starts disabled; the rating listener below is the only place that enables it.
        BtnEnableUtil.setViewClickable(mCommentBtn, false);

        RatingBar.OnRatingBarChangeListener ratingBarListener = new RatingBar.OnRatingBarChangeListener() {
            
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Checks both bars, not just the one that changed, so the button is enabled only
                // while the network and teacher ratings are both above 0.
                boolean isStars = mNetworkRatingBar.getRating()>0 && mTeacherRatingBar.getRating()>0;
                if (isStars) {
                    FunChatApplication.getInstance().umengEvent("84");
                    BtnEnableUtil.setViewClickable(mCommentBtn, true);
                } else {
                    BtnEnableUtil.setViewClickable(mCommentBtn, false);
                }
            }
        };
        mNetworkRatingBar.setOnRatingBarChangeListener(ratingBarListener);
        mTeacherRatingBar.setOnRatingBarChangeListener(ratingBarListener);

        mCommentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. A negative remaining count turns the counter red, but
                // input is not blocked.
                final int remaining = COMMENT_NUM - s.length();
                if (remaining < 0) {
                    mCommentRemainingTv.setTextColor(getResources().getColor(R.color.red));
                } else {
                    mCommentRemainingTv.setTextColor(getResources().getColor(R.color.text_color_third));
                }
                mCommentRemainingTv.setText("" + remaining);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Records an analytics event each time the comment box gains focus.
        mCommentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FunChatApplication.getInstance().umengEvent("85");
                }
            }
        });
    }

    private void initUI() {
        // Title bar: the right button opens the complaint screen and the left icon becomes a close
        // icon.
        mRightBtn.setText(R.string.ForeignComplaints_entry2);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);

        mLeftIv.setImageResource(R.drawable.common_close);
        mLeftIv.setVisibility(View.VISIBLE);
        mTitleTv.setText(R.string.commentTeacher);

        // Fills the header from the intent extras, so something shows before the call info
        // returns.
        ImageLoader.getInstance().displayImage(mAvatar, mHeadIconIv,
                FunChatApplication.getInstance().getPersonHeadImageOptions());
        mNickNameTv.setText(mNickname);
        setSex(mPeerSex, mSexIv);

        // 等级文本按第一个空格拆分，空格前的部分用不同颜色显示
        if (mIntentLevelStar != null && mIntentLevelStar.length() > 0 && mIntentLevelStar.indexOf(" ") > 0) {
            String levStr = mIntentLevelStar.substring(0, mIntentLevelStar.indexOf(" "));
            TextShowUtils.difColorText(mIntentLevelStar, levStr, mLevelStarTv, "#ffac0b");
        } else {
            mLevelStarTv.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mCountry)) {
            mCountryTv.setVisibility(View.GONE);
        } else {
            mCountryTv.setText(mCountry);
        }
        mPriceUnitTv.setText(NumberUtils.numberTwoPoint(mPrice) + getString(R.string.moneyMin));

        reShowCollectView(mIntentIsCollected);
        // Estimates the cost from the extras. mChatSecond / 60 is long division, so 150 seconds
        // gives 2 whole minutes and a cost of 2 * mPrice; the raw mChatSecond is passed as the
        // time value.
        float price = (mChatSecond / 60) * mPrice;

        showFormatTimeCostStr(price, mChatSecond, 0);
    }

    /**
     * Offers sharing with the server alert text. The positive button creates ShareControl on first
     * use and shows its share dialog. Exceptions from building or showing the dialog are ignored.
     */
    private void showShareNoticeDialog(String alert) {
        try {
            new SimpleDialog(this, alert, getString(R.string.cancelSimple),
                    getString(R.string.invite), new SimpleDialog.onButtonClick() {
                        @Override
                        public void onPosBtnClick() {
                            FunChatApplication.getInstance().umengEvent("83");
                            if (mShareControl == null) {
                                mShareControl = new ShareControl(CommentTeacherActivity.this, mShareAvatarUrl,
                                        mShareTitle, mShareContent, mShareWebUrl);
                            }
                            mShareControl.showShareDialog();
                        }
        
                        @Override
                        public void onNegBtnClick() {
                            FunChatApplication.getInstance().umengEvent("82");
                        }
                    }).show();
        } catch (Exception e) {
        }
    }

    /**
     * 1 shows the male icon and 2 the female icon; any other value hides the icon.
     */
    private void setSex(int sex, ImageView sexIv) {
        if (sex == 1) {
            sexIv.setImageResource(R.drawable.gender_male);
        } else if (sex == 2) {
            sexIv.setImageResource(R.drawable.gender_female);
        } else {
            sexIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // For the collect button, the current selected state decides the action: collecting
        // happens directly, while un-collecting asks for confirmation first.
        switch (v.getId()) {
            case R.id.base_left_iv: {
                showQuitDialog();
            }
                break;
            case R.id.base_right_btn: {
                goToComplaintsActivity();
            }
                break;
            case R.id.teacher_collect_tv: {
                if (mCollectTv.isSelected()) { // 取消收藏
                    showCancelCollectDialog();
                } else {
                    handleCollect(INetInterface.IfCollect.TRUE);
                }
            }
            break;
            case R.id.teacher_comment_share_ll: {
                FunChatApplication.getInstance().umengEvent("87");
                if (null == mShareControl) {
                    mShareControl = new ShareControl(this, mShareAvatarUrl, mShareTitle, mShareContent, mShareWebUrl);
                }
                mShareControl.showShareDialog();
            }
                break;

            case R.id.teacher_comment_submit: {
                FunChatApplication.getInstance().umengEvent("86");
                commitComment();
            }
                break;
            default:
                break;
                
        }

    }

    /**
     * 跳转到投诉页面
     */
    private void goToComplaintsActivity() {
        Intent intent = new Intent(this, ForeignComplaintsActivity.class);
        // Passes the teacher ID under TEACHER_ID with request code 12.
        intent.putExtra(TEACHER_ID, mTeacherId);
        startActivityForResult(intent, 12);
    }

    /**
     * Sends a collect or un-collect request for mTeacherId, returning before the waiting dialog
     * when there is no connection. On success the view follows the requested state rather than a
     * value from the server; both failure paths only dismiss the dialog and toast.
     */
    private void handleCollect(final INetInterface.IfCollect ifCollect) {
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "handleCollect,网络不给力");
            return;
        }
        showWaittingDialog();

        INetInterface netInterface = NetInterface.getInstance();
        netInterface.collectTeacher("" + mTeacherId, ifCollect, new NetCallback.ICollectTeacherCallback() {

            // Callback-local flag, set from the requested ifCollect before the view is redrawn.
            boolean isCollected = false;

            @Override
            public void onSuccess(Object object) {
                cancelWaittingDialog();

                if (ifCollect == INetInterface.IfCollect.TRUE) {
                    isCollected = true;

                    showToast(getString(R.string.teacher_collect_ok));
                } else {
                    isCollected = false;
                    showToast(getString(R.string.teacher_cancel_collect_ok));
                }
                reShowCollectView(isCollected);
            }

            @Override
            public void onRequestFail(int errorCode) {
                cancelWaittingDialog();

                String showStr = NetErrorManage.getErrStr(errorCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                showToast(showStr);
            }

            @Override
            public void onResponseError(boolean isSessionTimeOut, int errorCode, String errorDec) {
                cancelWaittingDialog();
                AppLog.d(TAG, "onBackError,errorDec:" + errorDec);
                showToast(errorDec);
            }
        });

    }

    /**
     * The selected state doubles as the collected flag that onClick reads to choose between
     * collecting and the cancel confirmation.
     */
    private void reShowCollectView(boolean isCollected) {
        if (isCollected) {
            mCollectTv.setText(getString(R.string.teacher_collected));
            mCollectTv.setSelected(true);
        } else {
            mCollectTv.setText(getString(R.string.teacher_tag_collect));
            mCollectTv.setSelected(false);
        }
    }

    /**
     * Asks for confirmation only while the success area is hidden and no call ID was passed.
     * Otherwise it sets RESULT_OK with an empty Intent and closes at once.
     */
    private void showQuitDialog() {
        if (mCommentSuccessLL.getVisibility() != View.VISIBLE && mIntentCallId <= 0) {
            FunChatApplication.getInstance().umengEvent("88");
            new SimpleDialog(this, getString(R.string.SimpleDialog), new SimpleDialog.onButtonClick() {

                @Override
                public void onPosBtnClick() {
                    FunChatApplication.getInstance().umengEvent("89");
                    finish();
                }

                @Override
                public void onNegBtnClick() {
                    FunChatApplication.getInstance().umengEvent("90");
                }
            }).show();
        } else {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Rejects text over COMMENT_NUM after trimming, then sends the ratings truncated to int, so
     * 3.5 stars sends 3.
     */
    private void commitComment() {
        String comment = mCommentEt.getText().toString().trim();

        if (comment.length() > COMMENT_NUM) {
            UIUtils.showToast(this, getString(R.string.comment_outnumber_toast));
            return;
        }
        final WaitDialog waitDialog = WaitDialog.showProgressDialog(this, getString(R.string.submit), false,
                true);

        int networkStar = (int) mNetworkRatingBar.getRating();
        int teacherStar = (int) mTeacherRatingBar.getRating();
        
        NetCallback.IEvaluateTeacherCallback callback = new NetCallback.IEvaluateTeacherCallback() {

            @Override
            public void onResponseError(boolean isSessionTimeOut, int errorCode, String errorDec) {
                waitDialog.dismiss();
                FunChatApplication.getInstance().showToast(errorDec);
            }

            @Override
            public void onRequestFail(int errorCode) {
                waitDialog.dismiss();
                String errStr = NetErrorManage.getErrStr(errorCode);
                FunChatApplication.getInstance().showToast(errStr);
            }

            @Override
            public void onSuccess(Object object) {
                waitDialog.dismiss();
                // 把小星星调为全亮
                float netRating = mNetworkRatingBar.getRating();
                mNetworkRatingBar.setNumStars((int) netRating);
                mNetworkRatingBar.setRating(netRating);
                mNetworkRatingBar.setIsIndicator(true);
                
                float teacherRating = mTeacherRatingBar.getRating();
                mTeacherRatingBar.setNumStars((int) teacherRating);
                mTeacherRatingBar.setRating(teacherRating);
                mTeacherRatingBar.setIsIndicator(true);

                // changeCommentLayout(2) sets the result and finishes; clearing isComment stops
                // onKeyDown from showing the quit dialog afterwards.
                changeCommentLayout(2);

                isComment = false;
            }

        };
        // Courses with an original course ID use the separate original-course request. In both
        // branches the call ID comes from CommentControl, not from the intent.
        if (TextUtils.isEmpty(mOriginalCourseId)) {
            NetInterface.getInstance().evaluateTeacher(mLessonId, mCommentControl.getCallId(), mTeacherId, comment, networkStar,teacherStar,"" ,callback);
        } else {
            NetInterface.getInstance().originalEvaluateTeacher("" + mTeacherId, comment,mOriginalCourseId,mCommentControl.getCallId(), networkStar,teacherStar, callback);
        }
        

        // Runs right after the request is sent, without waiting for its result. A network rating
        // of 2 or less uploads a log with the rating in its text.
        if (networkStar <= 2) {
            FeedbackActivity.uploadLog(this, getString(R.string.netComment) + networkStar + getString(R.string.fen));
        }
    }

    /**
     * State 1 shows the editor, and 2 shows the success area and closes with the result. Any other
     * value hides both, which gives the already-rated preview.
     */
    private void changeCommentLayout(int state) {
        if (1 == state) {// 编辑页面
            mCommentTeacherRl.setVisibility(View.VISIBLE);
            mCommentSuccessLL.setVisibility(View.GONE);
        } else if (2 == state) {// 评价成功页面
            mCommentTeacherRl.setVisibility(View.GONE);
            mCommentSuccessLL.setVisibility(View.VISIBLE);
            Intent intent = new Intent();
            intent.putExtra(KEY_HAS_COMMENTED, true);
            // The result carries the same trimmed comment text that was submitted, taken from the
            // box again at this point.
            intent.putExtra(KEY_COMMENT, mCommentEt.getText().toString().trim());

            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {// 评价预览页面
            mCommentTeacherRl.setVisibility(View.GONE);
            mCommentSuccessLL.setVisibility(View.GONE);
        }
    }

    private Toast mToast;

    /**
     * Cancels the previous toast so rapid collect results replace each other instead of queueing;
     * the new one is shown centered.
     */
    private void showToast(String info) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only share results are routed, and only when a ShareControl exists. Types 4 and 5 go to
        // TencentHelper and type 1 goes to WeiboHelper; all others, and the complaint screen's
        // request code 12, are dropped.
        if (requestCode == CommentTeacherActivity.KEY_SHARE_REQUEST_CODE && null != mShareControl) {
            switch (mShareControl.getCurrentShareType()) {
                case 4:
                case 5: {
                    TencentHelper.getInstance().onActivityResultData(requestCode, resultCode, data);
                }
                    break;
                case 1: {
                    WeiboHelper.getInstance().handleWeiboResponse(data);
                }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirmation before un-collecting; only the positive button sends the request.
     */
    protected void showCancelCollectDialog() {
        new SimpleDialog(this, getString(R.string.teacher_cancel_collect_notice), new SimpleDialog.onButtonClick() {

            @Override
            public void onPosBtnClick() {
                handleCollect(INetInterface.IfCollect.FALSE);

            }

            @Override
            public void onNegBtnClick() {

            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, whether or not a comment was submitted, and before the superclass
        // teardown.
        sendBroadcast(new Intent("com.action.ACTION_CALL_ENDED").putExtra("ifCall", true));

        super.onDestroy();

    }

    /**
     * True until a submission succeeds; onKeyDown uses it to choose between the quit dialog and
     * returning straight away.
     */
    boolean isComment = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back before commenting shows the quit dialog and consumes the key. After commenting, it
        // returns RESULT_OK with KEY_HAS_COMMENTED true and an empty comment, finishes, and still
        // passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isComment) {
                showQuitDialog();
                return true;
            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_HAS_COMMENTED, !isComment);
                intent.putExtra(KEY_COMMENT, "");

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
