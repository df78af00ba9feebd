/*
 * Shows the details of one recorded lesson call: teacher, date, lesson, comments and the call
 * recording, which can be played through a bound MusicService, uploaded from a local file,
 * commented on and used to open lesson cards. onCreate runs init first, which reads the Intent,
 * gets the shared UpLoadFileControl and binds the service, and only then builds and fills the
 * views. mMusicServer is set later, when onServiceConnected runs. Playback progress arrives as
 * broadcasts and upload progress as IUpLoadListener callbacks filtered by mAudioPath. mPlayCallId
 * is -1 while no recording is loaded, and returnPreActivity hands comment, upload and playback
 * state back to the caller.
 */
package com.elberel.funchat.tabmine.chatlog;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.qiniu.rs.CallRet;
import com.base.qiniu.rs.UploadCallRet;
import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.base.view.AudioPlayView;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.guide.CircleGuideDialogFactory;
import com.elberel.funchat.guide.GuideDialog;
import com.elberel.funchat.guide.RectGuideDialogFactory;
import com.elberel.funchat.record.IUpLoadListener;
import com.elberel.funchat.record.MusicPlayer;
import com.elberel.funchat.record.MusicService;
import com.elberel.funchat.record.UpLoadFileControl;
import com.elberel.funchat.tabmicrocourse.lessondetail.LessonCardReviewActivity;
import com.elberel.funchat.tabmine.chatlog.data.ChatLogItem;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * The activity itself is the listener for upload callbacks, clicks, seek-bar drags and player
 * errors and completion; these are attached in init, setupView, initPlayControlView and
 * onServiceConnected.
 */
public class LearnLogDetailActivity extends TitleActivity implements
        IUpLoadListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * 上传后的录音地址(Intent用key)
     */
    public static final String KEY_LEARN_LOG_UPLOAD = "learnLogUpload";

    /**
     * 录音通话ID(Intent用key)
     */
    public static final String KEY_LEARN_LOG_CALLID = "learnLogCallId";

    /**
     * 录音时长(Intent用key)
     */
    public static final String KEY_LEARN_LOG_TIME = "learnLogTime";

    /**
     * Intent key under which the caller passes a serialized LearnLogDetail; init reads it and
     * showView renders from it.
     */
    public static final String KEY_LEARN_LOG_DETAIL = "learnLogDetail";

    /**
     * Extra key that carries the teacher id to the complaints screen.
     */
    public static final String TEACHER_ID = "teacher_id";
    private static final String TAG = LearnLogDetailActivity.class.getSimpleName();
    private TextView mTeacherNickNameTv;
    private TextView mDateTimeTv;
    private Button mCommentBtn;
    private AudioPlayView mAudioPlayView;
    private LinearLayout mUploadBtn;
    private TextView mUploadTv;
    private RelativeLayout mLessonLay;
    private TextView mLessonTv;
    private Button mLessonCardBtn;
    private RelativeLayout mTeacherCommentLay;
    private RelativeLayout mMyCommentLay;
    private TextView mTeacherCommentTv;
    private TextView mMyCommentTv;
    private TextView mCommentTabTv;
    private ImageView mTeacherCommentAvatarIv;
    private ImageView mMyCommentAvatarIv;
    private TextView mTotalTimeTv;
    private ImageView mTeacherAvatarIv;
    private ImageView mNoDataIv;
    private View mDivider;
    /**
     * Call id of the recording loaded into the service, or -1 when none is loaded. It starts from
     * the KEY_LEARN_LOG_CALLID extra so onServiceConnected can sync the controls with a call that
     * is still playing. playOrPause sets it on first load; resetPlayControl and onSuccess clear
     * it. Loop and seek do nothing while it is -1.
     */
    private int mPlayCallId;
    /**
     * The data shown on screen; onActivityResult and onSuccess change its fields in place so
     * returnPreActivity reports the current state.
     */
    private LearnLogDetail mLearnLogDetail;
    private View mTextTimeParent;

    //记录播放相关
    private View mPlayControlView;
    private ImageView mPausePlayBtn;
    private TextView mCurTime;
    private TextView mPlayTotalTime;
    private SeekBar mSeekBar;
    private ImageView mLoopBtn;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; meanwhile the receiver skips progress
     * updates.
     */
    private boolean mIsDraging;

    /**
     * Player owned by the service, taken in onServiceConnected; this activity becomes its error
     * and completion listener.
     */
    private MusicPlayer mRecordPlayer;
    private MusicService mMusicServer;
    private boolean mBound;
    /**
     * Shared instance from getInstance that outlives this screen; the listener added in init is
     * removed in onDestroy, and callbacks for other files are filtered out by comparing against
     * mAudioPath.
     */
    private UpLoadFileControl mUploadFileControl;
    /**
     * List item read from the "chatlogItem" extra; goToTeacherDetail builds the teacher data from
     * it rather than from mLearnLogDetail.
     */
    ChatLogItem chatLogItem;
    /**
     * Local recording path for this call, computed once in init; it is both the upload source and
     * the filter for upload callbacks.
     */
    private String mAudioPath;
    /**
     * Set by returnPreActivity so a late onSuccess leaves the finishing screen's views alone.
     */
    private boolean mIsFinish;
    private BroadcastReceiver mBroadcastReceiver;
    private GuideDialog guideDialog;
    /**
     * On connect, takes the service and its player and attaches the error and completion
     * listeners. When the screen was opened with a call id, it also sets the pause/play icon, the
     * AudioPlayView animation and the loop button to match what the service is doing now.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            AppLog.d(TAG, "onServiceConnected...");
            MusicService.MyBinder binder = (MusicService.MyBinder) arg1;
            mMusicServer = (MusicService) binder.getService();
            mRecordPlayer = mMusicServer.getMusicPlayer();
            mRecordPlayer.setOnErrorListener(LearnLogDetailActivity.this);
            mRecordPlayer.setOnCompletionListener(LearnLogDetailActivity.this);
            mBound = true;
            // With no call id passed in, the controls keep their initial play state until
            // playOrPause loads the recording.
            if (mPlayCallId != -1) {
                if (mMusicServer.isPlaying()) {
                    mPausePlayBtn.setImageResource(R.drawable.record_pause_selector);
                    mAudioPlayView.startPlay();
                } else {
                    mPausePlayBtn.setImageResource(R.drawable.record_play_selector);
                    mAudioPlayView.stopPlay();
                }
                mLoopBtn.setSelected(mMusicServer.isLooping());
                mAudioPlayView.setSelected(true);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            AppLog.d(TAG, "onServiceDisconnected...");
        }
    };

    /**
     * init must run before setupView and showView, because showView reads mLearnLogDetail and
     * mUploadFileControl. setupView must finish before showView writes into the views it looks up.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_learnlog_detail);
        init();
        setTitleBar();
        setupView();
        showView();

    }

    /**
     * Looks up and wires the views. The my-comment layout and the comment button both open
     * CommentTeacherActivity with the same extras and request code 222, which onActivityResult
     * handles.
     */
    private void setupView() {
        initPlayControlView();
        mTeacherAvatarIv = (ImageView) findViewById(R.id.t_pic);
        mTeacherAvatarIv.setOnClickListener(this);
        mTeacherNickNameTv = (TextView) findViewById(R.id.t_nickname);
        mTextTimeParent = findViewById(R.id.total_time_lay);
        mTotalTimeTv = (TextView) findViewById(R.id.tv_total_time);
        mDateTimeTv = (TextView) findViewById(R.id.date_time);
        mCommentBtn = (Button) findViewById(R.id.comment_btn);
        mAudioPlayView = (AudioPlayView) findViewById(R.id.audio_btn);
        mAudioPlayView.setOnClickListener(this);
        mUploadBtn = (LinearLayout) findViewById(R.id.upload_btn);
        mUploadBtn.setOnClickListener(this);
        mUploadTv = (TextView) findViewById(R.id.upload_text);
        mNoDataIv = (ImageView) findViewById(R.id.no_data);
        mLessonLay = (RelativeLayout) findViewById(R.id.lesson_lay);
        mLessonTv = (TextView) findViewById(R.id.lesson_title);
        mLessonCardBtn = (Button) findViewById(R.id.lesson_card_review_btn);
        mTeacherCommentTv = (TextView) findViewById(R.id.t_comment_content);
        mTeacherCommentLay = (RelativeLayout) findViewById(R.id.t_comment_lay);
        mMyCommentTv = (TextView) findViewById(R.id.m_comment_content);
        mMyCommentLay = (RelativeLayout) findViewById(R.id.m_comment_lay);
        mCommentTabTv = (TextView) findViewById(R.id.tab_name);
        mTeacherCommentAvatarIv = (ImageView) findViewById(R.id.t_img);
        mMyCommentAvatarIv = (ImageView) findViewById(R.id.m_img);
        mDivider = mMyCommentLay.findViewById(R.id.divider);

        mMyCommentLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLearnLogDetail == null) {
                    return;
                }
                // Playback is stopped and the controls reset, which puts mPlayCallId back to -1,
                // before the comment screen opens.
                mMusicServer.stopPlay();
                resetPlayControl();
                Intent intent = new Intent(LearnLogDetailActivity.this, CommentTeacherActivity.class);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_AVATAR, mLearnLogDetail.tAvatar);
                // Address and level name are sent as empty strings; chat seconds come from
                // totalTime.
                intent.putExtra(CommentTeacherActivity.KEY_PEER_ADDRESS, "");
                intent.putExtra(CommentTeacherActivity.KEY_PEER_NICKNAME, mLearnLogDetail.tNickName);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_SEX, mLearnLogDetail.tSex);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_CHATSECOND, mLearnLogDetail.totalTime);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_TCH_ID, mLearnLogDetail.tId);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_CALL_ID, mLearnLogDetail.callId);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_LEVEL_NAME, "");
                intent.putExtra(CommentTeacherActivity.KEY_PEER_IS_COLLECTED, mLearnLogDetail.isCollected);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_PRICE, mLearnLogDetail.tPrise);
                // 222 must match the request code checked in onActivityResult.
                startActivityForResult(intent, 222);

            }
        });
        mCommentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLearnLogDetail == null) {
                    return;
                }
                mMusicServer.stopPlay();
                resetPlayControl();
                Intent intent = new Intent(LearnLogDetailActivity.this, CommentTeacherActivity.class);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_AVATAR, mLearnLogDetail.tAvatar);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_ADDRESS, "");
                intent.putExtra(CommentTeacherActivity.KEY_PEER_NICKNAME, mLearnLogDetail.tNickName);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_SEX, mLearnLogDetail.tSex);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_CHATSECOND, mLearnLogDetail.totalTime);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_TCH_ID, mLearnLogDetail.tId);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_CALL_ID, mLearnLogDetail.callId);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_LEVEL_NAME, "");
                intent.putExtra(CommentTeacherActivity.KEY_PEER_IS_COLLECTED, mLearnLogDetail.isCollected);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_PRICE, mLearnLogDetail.tPrise);
                startActivityForResult(intent, 222);
            }
        });
    }

    /**
     * Waits 500 ms, posted on the button so layout has measured and placed it. Unless the
     * upload-record guide flag is already set in Prefs, it then shows a circular spotlight guide
     * over mUploadBtn and keeps the dialog so onDestroy can dismiss it.
     */
    private void showGuide() {
        mUploadBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Prefs.getInstance().isGuided(RectGuideDialogFactory.KEY_UPLOAD_RECORD)) {
                    return;
                }

                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The top of the visible display frame is used as the status bar height and
                // subtracted from the on-screen y, because getLocationOnScreen counts from the
                // very top of the screen.
                int statusBarHeight = rect.top;

                int[] location = new int[2];
                mUploadBtn.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                CircleGuideDialogFactory.CircleGuideAreParam circleGuideAreParam = new CircleGuideDialogFactory.CircleGuideAreParam();
                // The circle is centred on the button and its radius equals the button height. For
                // example, a 200x80 button at (600, 300) with a 50 px status bar gives x = 700, y
                // = 300 + 40 - 50 = 290 and radius 80.
                circleGuideAreParam.radius = mUploadBtn.getHeight();
                circleGuideAreParam.x = x + mUploadBtn.getWidth() / 2;
                circleGuideAreParam.y = y + mUploadBtn.getHeight() / 2 - statusBarHeight;
                // Continuing the example on a 1080 px wide screen: 1080 - 700 - 160 = 220, plus
                // getPx(13). The result is passed as the last argument of createGuideDialog.
                int leftMargin = (int) (AppUtils.getScreenWidth(LearnLogDetailActivity.this) - circleGuideAreParam.x - circleGuideAreParam.radius * 2 + CircleGuideDialogFactory.getPx(13));
                AppLog.d(TAG, "reshowView,circleGuideAreParam:" + circleGuideAreParam);
                CircleGuideDialogFactory circleGuideDialogFactory = new CircleGuideDialogFactory(circleGuideAreParam, true);
                guideDialog = circleGuideDialogFactory.createGuideDialog(LearnLogDetailActivity.this,
                        RectGuideDialogFactory.KEY_UPLOAD_RECORD, (int) CircleGuideDialogFactory.getPx(50),
                        false, getString(R.string.upVideo), false, 5, leftMargin);
                guideDialog.showDialog();
            }
        }, 500);

    }

    /**
     * Acts only on RESULT_OK from request 222 with non-null data. Non-OK results return before
     * super is called. If KEY_HAS_COMMENTED is false, nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 222) {
            if (data == null) {
                return;
            }
            boolean hasComment = data.getBooleanExtra(CommentTeacherActivity.KEY_HAS_COMMENTED, false);
            String comment = data.getStringExtra(CommentTeacherActivity.KEY_COMMENT);
            if (hasComment) {
                // Stores the comment in mLearnLogDetail so returnPreActivity reports it, then
                // builds the same layout as showView's isComment branch.
                mLearnLogDetail.isComment = true;
                mLearnLogDetail.myComment = comment;
                mCommentTabTv.setText(R.string.comment);
                mMyCommentLay.setVisibility(View.VISIBLE);
                mMyCommentTv.setText(mLearnLogDetail.myComment);
                // An empty comment shows the noTextComment placeholder instead of blank text.
                if (TextUtils.isEmpty(comment)) {
                    mMyCommentTv.setText(R.string.noTextComment);
                }
                mNoDataIv.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mLearnLogDetail.tComment)) {
                    mTeacherCommentLay.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                } else {
                    mTeacherCommentLay.setVisibility(View.VISIBLE);
                    mTeacherCommentTv.setText(mLearnLogDetail.tComment);
                }
                mCommentBtn.setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Binds the play controls and also registers the broadcast receiver, which onDestroy
     * unregisters.
     */
    private void initPlayControlView() {
        mPlayControlView = findViewById(R.id.record_play_control);
        mPausePlayBtn = (ImageView) findViewById(R.id.btn_pause_play);
        mLoopBtn = (ImageView) findViewById(R.id.btn_loop_play);
        mLoopBtn.setSelected(false);
        mCurTime = (TextView) findViewById(R.id.current_time);
        mPlayTotalTime = (TextView) findViewById(R.id.total_time);

        mPausePlayBtn.setOnClickListener(this);
        mLoopBtn.setOnClickListener(this);
        mSeekBar = (SeekBar) findViewById(R.id.sb_player);
        mSeekBar.setOnSeekBarChangeListener(this);

        initReceiver();
    }

    /**
     * mLeftIv and mTitleTv come from TitleActivity; the left icon routes to returnPreActivity
     * through onClick.
     */
    private void setTitleBar() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        mLeftIv.setOnClickListener(this);
        mTitleTv.setText(R.string.learn_log_detail_main_title);
    }

    /**
     * Null or empty text clears the view to "" so no earlier text stays visible.
     */
    private void setText(String text, TextView textView) {
        if (text != null && text.length() > 0) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * Loads the image URL into the view through the shared Universal Image Loader instance, using
     * the app's person head image options.
     */
    private void showImg(String tAvatar, ImageView imgTv) {
        ImageLoader.getInstance().displayImage(tAvatar,
                imgTv, FunChatApplication.getInstance().getPersonHeadImageOptions());
    }

    /**
     * Renders the whole screen from mLearnLogDetail. The recording area has three states: uploaded
     * shows only the player; a local file shows the player plus the upload button; neither shows
     * only the duration text. The comment area depends on isComment and on whether tComment is
     * empty.
     */
    private void showView() {
        // When no detail was passed, an empty instance is used so the field reads below have an
        // object.
        if (mLearnLogDetail == null) {
            mLearnLogDetail = new LearnLogDetail();
        }
        showImg(mLearnLogDetail.tAvatar, mTeacherAvatarIv);

        showImg(mLearnLogDetail.tAvatar, mTeacherCommentAvatarIv);
        UserInfoDb userInfoDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                .getUserInfoDb(Prefs.getInstance().getUID());
        if (userInfoDb != null) {
            showImg(userInfoDb.getAvatar(), mMyCommentAvatarIv);
        }
        setText(mLearnLogDetail.tNickName, mTeacherNickNameTv);

        mAudioPlayView.setTime(mLearnLogDetail.totalTime);
        setText(mAudioPlayView.getTotalStr(), mTotalTimeTv);
        // totalTime is in seconds and getHHMMSS receives milliseconds, so 75 seconds is passed as
        // 75000.
        mPlayTotalTime.setText(TimeUtils.getHHMMSS(mLearnLogDetail.totalTime*1000));
        if (mLearnLogDetail.isUploaded) {
            mAudioPlayView.setVisibility(View.VISIBLE);
            mPlayControlView.setVisibility(View.VISIBLE);
            mTextTimeParent.setVisibility(View.GONE);
            mUploadBtn.setVisibility(View.GONE);

        } else if (mUploadFileControl.isRecordExsit(mLearnLogDetail.callId)) {
            mAudioPlayView.setVisibility(View.VISIBLE);
            mPlayControlView.setVisibility(View.VISIBLE);
            mTextTimeParent.setVisibility(View.GONE);
            mUploadBtn.setVisibility(View.VISIBLE);
            // If an upload of this record was already running before the screen opened, the upload
            // button and text are disabled so it is not started twice.
            if (mUploadFileControl.isUploadingNow(mUploadFileControl.getRecordPathByCallId(mLearnLogDetail.callId))) {
                AppLog.d(TAG, "uploading now：" + mUploadFileControl.getRecordPathByCallId(mLearnLogDetail.callId));
                mUploadTv.setEnabled(false);
                mUploadBtn.setEnabled(false);
            }
            // The upload guide is only attempted in the local-file state, where the upload button
            // is visible.
            showGuide();
        } else {
            mAudioPlayView.setVisibility(View.GONE);
            mPlayControlView.setVisibility(View.GONE);
            mTextTimeParent.setVisibility(View.VISIBLE);
            mAudioPlayView.setVisibility(View.GONE);
            mUploadBtn.setVisibility(View.GONE);
        }
        // logDateTime is formatted with the pattern yy-MM-dd HH:mm.
        mDateTimeTv.setText(TimeUtils.getTime(mLearnLogDetail.logDateTime, "yy-MM-dd HH:mm"));

        if (TextUtils.isEmpty(mLearnLogDetail.lessonTitle)) {
            mLessonLay.setVisibility(View.GONE);
        } else {
            mLessonLay.setVisibility(View.VISIBLE);
            mLessonTv.setText(mLearnLogDetail.lessonTitle);
            // The label is the lookCard string followed by the card count and ")", so 3 cards give
            // that string followed by "3)".
            mLessonCardBtn.setText(getString(R.string.lookCard) + mLearnLogDetail.lessonCardNum + ")");
            mLessonCardBtn.setVisibility(View.VISIBLE);
        }
        if (!mLearnLogDetail.isComment) {
            mMyCommentLay.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mLearnLogDetail.tComment)) {
                mCommentTabTv.setText(R.string.noComment);
                mNoDataIv.setVisibility(View.VISIBLE);
                mTeacherCommentLay.setVisibility(View.GONE);
            } else {
                mCommentTabTv.setText(getString(R.string.comment));
                mNoDataIv.setVisibility(View.GONE);
                mTeacherCommentLay.setVisibility(View.VISIBLE);
                mTeacherCommentTv.setText(mLearnLogDetail.tComment);
                mDivider.setVisibility(View.VISIBLE);
            }
            // Commenting is only allowed when the call lasted more than 60 seconds. At exactly 60
            // the button is disabled and shows canNotComment.
            if (mLearnLogDetail.totalTime > 60) {
                mCommentBtn.setText(R.string.toCommentToTeacher);
                mCommentBtn.setEnabled(true);
            } else {
                mCommentBtn.setText(R.string.canNotComment);
                mCommentBtn.setEnabled(false);
            }


        } else {
            // The user has already commented: show their comment, plus the teacher's if present,
            // and hide the comment button.
            mCommentTabTv.setText(getString(R.string.comment));
            mMyCommentLay.setVisibility(View.VISIBLE);
            mMyCommentTv.setText(mLearnLogDetail.myComment);
            if (TextUtils.isEmpty(mLearnLogDetail.myComment)) {
                mMyCommentTv.setText(getString(R.string.noTextComment));
            }
            mNoDataIv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mLearnLogDetail.tComment)) {
                mTeacherCommentLay.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            } else {
                mTeacherCommentLay.setVisibility(View.VISIBLE);
                mTeacherCommentTv.setText(mLearnLogDetail.tComment);
            }
            mCommentBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the extras, registers for upload callbacks and works out the local path. It starts
     * MusicService when it is not running, then binds with BIND_AUTO_CREATE. A started service
     * stays alive after onDestroy unbinds.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            chatLogItem = (ChatLogItem) getIntent().getSerializableExtra("chatlogItem");
            // Defaults to -1 when the caller passes no call id, meaning nothing is loaded yet.
            mPlayCallId = intent.getIntExtra(KEY_LEARN_LOG_CALLID, -1);
            mLearnLogDetail = (LearnLogDetail) intent.getSerializableExtra(KEY_LEARN_LOG_DETAIL);
        }
        AppLog.d(TAG, "init,mLearnLogDetail:" + mLearnLogDetail);
        mUploadFileControl = UpLoadFileControl.getInstance(this);
        mUploadFileControl.registerUploadListener(this);
        mAudioPath = mUploadFileControl.getRecordPathByCallId(mLearnLogDetail.callId);
        Intent musicIntent = new Intent(this, MusicService.class);
        if (!AppUtils.isServiceRunning(this, MusicService.class.getSimpleName())) {
            startService(musicIntent);
        }
        bindService(musicIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Dispatches clicks by view id. The pause button and the audio view share playOrPause.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_left_iv:
                returnPreActivity();
                break;
            case R.id.btn_pause_play:
            case R.id.audio_btn:
                playOrPause();
                break;
            case R.id.btn_loop_play:
                // Loop toggling is ignored until a recording has been loaded.
                if (mPlayCallId == -1) {
                    return;
                }
                boolean loop = !mLoopBtn.isSelected();
                mLoopBtn.setSelected(loop);
                mMusicServer.setLooping(loop);
                break;
            case R.id.upload_btn:
                if (!NetworkUtils.isNetWorkConnected(true)) {
                    return;
                }
                // Disables the button and removes its icon before starting, so repeated taps do
                // not start a second upload. resetUploadUI restores both on failure.
                mUploadBtn.setEnabled(false);
                mUploadTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mUploadTv.setText(R.string.upLoadding);
                mUploadFileControl.upLoadFile(mLearnLogDetail.callId, 0, mAudioPath);
                break;
            case R.id.t_pic:
                goToTeacherDetail();
                break;
            default:
                break;
        }
    }

    /**
     * The first call, while mPlayCallId is -1, loads the recording: the remote audioUrl when
     * uploaded, otherwise the local path for the call. The flag passed is the negation of
     * isUploaded. The waiting dialog shown here is dismissed by the MUSIC_DURATION broadcast or by
     * onError. Later calls pause or resume according to the service's playing state.
     */
    private void playOrPause() {
        if (mPlayCallId == -1) {
            showWaittingDialog();
            mPlayCallId = mLearnLogDetail.callId;
            String uploadUrl = mLearnLogDetail.audioUrl;
            String audioUrl = mLearnLogDetail.isUploaded ? uploadUrl : mUploadFileControl.getRecordPathByCallId(mPlayCallId);
            mAudioPlayView.setSelected(true);
            mMusicServer.changeRecord(mPlayCallId, !mLearnLogDetail.isUploaded, audioUrl);
        } else {
            if (mMusicServer.isPlaying()) {
                mMusicServer.pause();
                mPausePlayBtn.setImageResource(R.drawable.record_play_selector);
                mAudioPlayView.stopPlay();
            } else {
                mMusicServer.resume();
                mPausePlayBtn.setImageResource(R.drawable.record_pause_selector);
                mAudioPlayView.startPlay();
            }
        }

    }

    /**
     * Opens the lesson card review with lessonCardUrls under "key_card_review_list"; a null or
     * empty array shows the noCardCanRead toast instead.
     */
    public void review(View v) {
        if (mLearnLogDetail == null) {
            return;
        }
        String[] cardUrlList = mLearnLogDetail.lessonCardUrls;
        if (cardUrlList == null || cardUrlList.length == 0) {
            FunChatApplication.getInstance().showToast(getString(R.string.noCardCanRead));
            return;
        }
        FunChatApplication.getInstance().umengEvent("109");
        Intent intent = new Intent(this, LessonCardReviewActivity.class);
        intent.putExtra("key_card_review_list", cardUrlList);
        startActivity(intent);
    }

    /**
     * Puts the controls and mPlayCallId back to the unloaded state without touching the service.
     * Callers stop playback first, or reset the player in onError.
     */
    private void resetPlayControl() {
        mPlayCallId = -1;
        mAudioPlayView.setSelected(false);
        mAudioPlayView.stopPlay();
        mPausePlayBtn.setImageResource(R.drawable.record_play_selector);
        mSeekBar.setProgress(0);
        mCurTime.setText("00:00:00");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Two broadcasts drive the controls. MUSIC_DURATION marks playback as started: it dismisses
     * the waiting dialog, starts the animation, switches to the pause icon and shows
     * total_duration. MUSIC_CURRENT carries progress as a fraction of the whole.
     */
    private void initReceiver(){
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent!=null){
                    if("com.elberel..funchat.action.MUSIC_DURATION".equals(intent.getAction())){
                        cancelWaittingDialog();
                        mAudioPlayView.startPlay();
                        long total = intent.getLongExtra("total_duration", 0);
                        mPausePlayBtn.setImageResource(R.drawable.record_pause_selector);
                        mPlayTotalTime.setText(TimeUtils.getHHMMSS(total));
                    }else if("com.elberel..funchat.action.MUSIC_CURRENT".equals(intent.getAction())){
                        if(mIsDraging) { // 拖动的时候不刷新Seekbar
                            return;
                        }
                        // The current time is read straight from the player in milliseconds. The
                        // seek bar gets max times the fraction, truncated: max 100 and 0.375 give
                        // 37.
                        mCurTime.setText(TimeUtils.getHHMMSS(mRecordPlayer.getCurrentPosition()));
                        double currentProgress = intent.getDoubleExtra("current_progress", 0);
                        mSeekBar.setProgress((int) (mSeekBar.getMax() * currentProgress));
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elberel..funchat.action.MUSIC_CURRENT");
        filter.addAction("com.elberel..funchat.action.MUSIC_DURATION");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * While the finger is on the seek bar, incoming progress broadcasts are ignored.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDraging = true;
    }


    /**
     * Seeks only after the drag ends, by sending max and progress to the service; nothing happens
     * while no recording is loaded.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mIsDraging = false;
        if (mPlayCallId == -1) {
            return;
        }
        int max = seekBar.getMax();
        int progress = seekBar.getProgress();
        mMusicServer.setProgress(max, progress);
    }

    @Override
    public void onBackPressed() {
        returnPreActivity();
    }

    /**
     * The back key and the title's left icon both end here, so the caller always gets RESULT_OK
     * with the comment state, audioUrl, mPlayCallId (-1 when nothing is loaded) and the shown
     * total time text.
     */
    private void returnPreActivity() {
        mIsFinish = true;
        Intent intent = new Intent();
        intent.putExtra(CommentTeacherActivity.KEY_HAS_COMMENTED, mLearnLogDetail.isComment);
        intent.putExtra(CommentTeacherActivity.KEY_COMMENT, mLearnLogDetail.myComment);
        intent.putExtra(KEY_LEARN_LOG_UPLOAD, mLearnLogDetail.audioUrl);
        intent.putExtra(KEY_LEARN_LOG_CALLID, mPlayCallId);
        intent.putExtra(KEY_LEARN_LOG_TIME, mPlayTotalTime.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Dismisses a showing guide dialog, removes the listener from the shared upload control,
     * unbinds and unregisters the receiver. Playback in the service is not stopped here.
     */
    @Override
    protected void onDestroy() {
        AppLog.d(TAG, "onDestroy");
        if (guideDialog!=null&&guideDialog.isShowing()){
            guideDialog.dismiss();
        }
        mUploadFileControl.unRegisterUpLoadListener(this);
        unbindService(mConnection);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.d(TAG, "onError:what:'" + what + ",extra:" + extra);
        ToastUtils.show(FunChatApplication.getInstance(), R.string.record_load_fail);
        cancelWaittingDialog();
        // Resets the player before the controls, so the next playOrPause starts loading again.
        mRecordPlayer.reset();
        resetPlayControl();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the service and returns the controls to the unloaded state, so the next tap
        // reloads from the start.
        AppLog.d(TAG, "onCompletion...");
        mMusicServer.stopPlay();
        resetPlayControl();
    }



    /**
     * Ignores callbacks for other files and for a finishing screen. Otherwise it marks the record
     * as uploaded, stores filePath in audioUrl and hides the upload button. Clearing mPlayCallId
     * makes the next playOrPause load again with isUploaded true.
     */
    @Override
    public void onSuccess(String filePath, UploadCallRet ret) {
        AppLog.d(TAG, "onSuccess：" + mIsFinish + this);
        if (filePath.equals(mAudioPath) && !mIsFinish) {
            mUploadBtn.setEnabled(true);
            mPlayCallId = -1;
            mLearnLogDetail.isUploaded = true;
            mLearnLogDetail.audioUrl = filePath;
            mUploadTv.setText("上传中 100%");
            mUploadBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onFailure(String filePath, CallRet ret) {
        // Failure only restores the button when the file is this screen's recording.
        if (filePath.equals(mAudioPath)) {
            resetUploadUI();
        }
    }


    @Override
    public void onProcess(String filePath, long current, long total) {
        if (filePath.equals(mAudioPath)) {
            // The percentage is computed in doubles, so a total of 0 throws nothing: 0/0 gives
            // NaN, which casts to 0, and a positive/0 gives Infinity, which casts to
            // Integer.MAX_VALUE and is then capped.
            int process = (int) ((double) current * 100.0 / (double) total);
            // Capped at 98, for example 990 of 1000 gives 99, then 98, so 100% appears only in
            // onSuccess.
            if (process >= 99) {
                process = 98;
            }
            String text = getString(R.string.uptextLoading) + process + "%";
            mUploadTv.setText(text);
        }
    }

    /**
     * Restores everything the upload click changed: enabled state, the "上传" label and the upload
     * icon.
     */
    private void resetUploadUI() {
        mUploadBtn.setEnabled(true);
        mUploadTv.setText("上传");
        mUploadTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_upload), null, null, null);
    }

    @Override
    public void onStart(String filePath) {

    }

    /**
     * 去投诉
     */
    private void goToComplaintsActivity() {
        // Request code 12 has no branch in onActivityResult, so a RESULT_OK result only reaches
        // super.
        Intent i = new Intent(this, ForeignComplaintsActivity.class);
        i.putExtra(TEACHER_ID, mLearnLogDetail.tId);
        startActivityForResult(i, 12);
    }

    /**
     * 去某个导师的详情页面
     */
    private void goToTeacherDetail() {
        // Stops playback before leaving, the same as the comment screens.
        mMusicServer.stopPlay();
        resetPlayControl();
        // Teacher id, nickname, avatar and sex come from chatLogItem and travel under
        // "teacherInfo".
        TeacherItem teacher = new TeacherItem();
        teacher.setTeacherId(chatLogItem.gettId());
        teacher.setNickName(chatLogItem.getNickName());
        teacher.setAvatarUrl(chatLogItem.getPicUrl());
        teacher.setSex(chatLogItem.getSex());

        Intent i = new Intent(LearnLogDetailActivity.this,
                TeacherDetailInfoActivity.class);
        i.putExtra("teacherInfo", teacher);
        startActivity(i);
    }


    /**
     * Serializable so it can travel as an Intent extra; its public fields are changed in place by
     * this activity.
     */
    public static class LearnLogDetail implements Serializable {
        public int callId;
        public String tAvatar;//头像
        public String tNickName;//老师昵称
        public long totalTime;//课程总时长
        public long logDateTime;//时间
        public boolean isUploaded;//是否已上传
        public String audioUrl;//录音地址
        public String lessonTitle;//课程主题
        public int lessonCardNum;//课程资料张数
        public String[] lessonCardUrls;
        public String myComment;
        public String tComment;
        public boolean isComment;
        public boolean isCollected;
        public int tSex;
        public int tId;//老师ID
        public String tPrise;//老师价格

        /**
         * Used by init's log line. Some fields, such as isComment and tId, are left out, and
         * lessonCardUrls prints as an array reference, not its contents.
         */
        @Override
        public String toString() {
            return "LearnLogDetail{" +
                    "callId=" + callId +
                    ", tAvatar='" + tAvatar + '\'' +
                    ", tNickName='" + tNickName + '\'' +
                    ", totalTime=" + totalTime +
                    ", logDateTime=" + logDateTime +
                    ", isUploaded=" + isUploaded +
                    ", audioUrl='" + audioUrl + '\'' +
                    ", lessonTitle='" + lessonTitle + '\'' +
                    ", lessonCardNum=" + lessonCardNum +
                    ", lessonCardUrls=" + lessonCardUrls +
                    ", myComment='" + myComment + '\'' +
                    ", tComment='" + tComment + '\'' +
                    '}';
        }
    }

}
