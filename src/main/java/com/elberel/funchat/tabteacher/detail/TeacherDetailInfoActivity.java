/*
 * Shows one teacher's profile screen: base info, teaching-experience rows, an optional intro
 * video, an optional featured course and a paged comment list, with buttons to message the
 * teacher, prepare for class, or start a call. onCreate reads the intent, builds the controllers
 * and views, then fetches data. In course mode the lesson detail is loaded before the teacher
 * detail, and the start button first downloads and unzips the lesson file through DownLoadControl.
 * The download listener callbacks then build a CallCourse and hand it to BeginCallingControl to
 * start the call. The flags isFinish, isLoading, mIsLoadingMore and mIsRefreshing stop late or
 * overlapping callbacks from acting.
 */
package com.elberel.funchat.tabteacher.detail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aptintent.lib.AptIntent;

import com.base.dialog.SimpleDialog;
import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.base.view.linearListView.LinearListView;
import com.base.view.stickylistheaders.StickyListHeadersListView;
import com.fz.lib.permission.FZPermissionItem;
import com.fz.lib.permission.FZPermissionUtils;
import com.fz.lib.permission.FZSimplePermissionListener;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.IntentCreator;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.chat.ChatActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.guide.CircleGuideDialogFactory;
import com.elberel.funchat.guide.GuideDialog;
import com.elberel.funchat.guide.GuideDialogFactroy;
import com.elberel.funchat.guide.RectGuideDialogFactory;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.cyvabex.mtc.CallCourse;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.Language;
import com.elberel.funchat.net.data.LessonDetail;
import com.elberel.funchat.net.data.TeacherComment;
import com.elberel.funchat.tabmicrocourse.DownLoadControl;
import com.elberel.funchat.tabmicrocourse.IDownLoadListener;
import com.elberel.funchat.tabmicrocourse.OriginalCourseVH;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;
import com.elberel.funchat.tabteacher.Preteacher.PreTeacherActivity;
import com.elberel.funchat.tabteacher.TeacherDataHelper;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.elberel.funchat.tabteacher.detail.video.PlayMediaInfo;
import com.elberel.funchat.tabteacher.detail.video.PlayerFragment;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import refactor.service.net.FZPageDate;

/**
 * Serves as its own listener for list clicks, comment paging, player full-screen changes, download
 * progress and guide-dialog steps, so the collaborators it registers with call straight back into
 * this activity.
 */
public class TeacherDetailInfoActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,StickyListHeadersListView.LoadMoreListener,
		PlayerFragment.OnScreenSizeChangeListener,IDownLoadListener,GuideDialog.OptionListener {

	private static final String TAG = TeacherDetailInfoActivity.class.getSimpleName();

	private StickyListHeadersListView mCommentListView;
	private CommentsAdapter mCommentsAdapter;
	private TeacherDetailOnClickListener mOnClickListener;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * True while a comment page request is in flight; loadMoreComments checks it so a second page
	 * request cannot overlap the first.
	 */
	private boolean mIsLoadingMore;
	/**
	 * Checked by loadMoreComments so that paging gives up while a full teacher reload is reported
	 * as running; the detail callbacks reset it to false.
	 */
	private boolean mIsRefreshing;
	private ImageView mSmapleInfosFootView;//老师信息脚部的收起、展开图标；
	private LinearListView mSmapleInfoListView;//老师教学经历列表
	private SampleInfosAdapter mSampleInfosAdapter;
	TeacherDetailItem mTeacherDetailItem;
	TeacherItem teacherItem;
	int mTeacherId;
	/**
	 * Page size sent with each comment request; a reply is treated as having further pages only
	 * when its page_size equals this value.
	 */
	private static final int PER_PAGE_SIZE = 10;
	private Button mChatBtn;
	private LinearLayout mCommentTabLay;
	private TeacherDetailBaseInfoControl mTeacherDetailBaseInfoControl;
	private TextView mSampleInfoTabTitle;//"老师信息"，"老师视频介绍" 这个title
	
	private LinearLayout mHeadLayout;//头部整个的布局对象
	
	private RelativeLayout mVideoLay;//视频播放的布局对象
	
	private Toast mToast;
	private PlayerFragment mPlayerFragment;
	private ProgressBar mProgressBar; // 加载文件进度条
	private LessonDetail mLessonDetail;//课程详情对象
	private TextView mNoNetworkImg;
	/**
	 * Either MODE_NOMAL or MODE_COURSE, read from the intent; it decides whether the start button
	 * calls directly or downloads a lesson file first.
	 */
	private int mode;
	public static final String KEY_MODE = "mode";
	public static final int MODE_COURSE = 1; //课程模式
	public static final int MODE_NOMAL = 0;
	public static final String KEY_TEACHERINFO = "teacherInfo";
	private TextView mLessonTitle;
	private String mCourseTitle;//课程title中文
	private String mCourseTitleEn;//课程title-英文
	private GuideDialog guideDialog;
	private CallCourse mCallCourse;
	/**
	 * True once the lesson zip is known to be on disk, either from parseIntent's check or after a
	 * successful unzip; setupView uses it to show the ready-to-start label.
	 */
	private boolean ifFileLoaded;
	private String mTitleNickName;
	private WaitDialog mWaittingDialog;

	private ViewGroup mLayoutCourse;
	private OriginalCourseVH mOriginalCourseVH;

	private Context context;
	/**
	 * Request code used when opening PreTeacherActivity; onActivityResult only logs it.
	 */
	public  final int KEY_PRE_TREACHER=0x85;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the window to a translucent pixel format before any content is set.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// A UID of 0 or an empty access token means no logged-in user, so the screen closes before
		// inflating anything.
		if(Prefs.getInstance().getUID()==0||TextUtils.isEmpty(Prefs.getInstance().getAccessToken())){
			finish();
			return;
		}
		// The root view is kept in a field so onCancelWholeScreen can put it back after the video
		// player has replaced the content view.
		mTotalViewLay =LayoutInflater.from(this).inflate(R.layout.activity_teacher_detail, null);
		context=this;
		setContentView(mTotalViewLay);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏显示,视频全屏再切换为横屏
		// Must run before init, because init passes mTeacherId, mTitleNickName and the detail item
		// read from the intent into the controllers it creates.
		parseIntent();//取出传递过来的数据
		init();
		setTitleBar();
		setupView();
		showWaittingDialog();
		getData();

	}

	/**
	 * Wraps teacherItem in a nested bundle under "bb" so onRestoreInstanceState can read it back
	 * under the same keys.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle bd = new Bundle();
		bd.putSerializable("SER_KEY",teacherItem);
		outState.putBundle("bb",bd);
	}

	/**
	 * Reads back the item stored by onSaveInstanceState; this lifecycle step runs after onCreate
	 * has already called parseIntent.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Bundle b1 = savedInstanceState.getBundle("bb");
		teacherItem = (TeacherItem) b1.getSerializable("SER_KEY");
	}

	/**
	 * Builds the arguments for PlayerFragment, or returns null when there is no detail item or its
	 * video URL is null or empty. A null cover picture becomes "" so PlayMediaInfo always gets a
	 * non-null string.
	 */
	private Bundle getPlayMediaBundle(){
		String vurl = null;
		String vpic = "";
		if(mTeacherDetailItem!=null){
			vurl = mTeacherDetailItem.getVideoUrl();
			vpic = mTeacherDetailItem.getVideo_pic();
		}
		Bundle bd = null;
		if(vurl!=null&&vurl.length()>0){
			// Applies only when a video URL exists, since the bundle is built only inside this
			// branch.
			if(vpic==null)
				vpic = "";
			bd = new Bundle();
			bd.putSerializable("play_media_info", new PlayMediaInfo(vurl, vpic));//media info
		}
		return bd;		
	}
	
	/**
	 * Hides the video area when there is no video; otherwise shows it, retitles the info tab, and
	 * adds a PlayerFragment to playerContainer the first time only. Later reloads reuse the
	 * existing fragment, so its arguments stay as first set.
	 */
	private void initPlayerFragment(){
		AppLog.d(TAG, "initPlayerFragment");
		Bundle bd = getPlayMediaBundle();
		if(bd==null){
			mVideoLay.setVisibility(View.GONE);
			return;
		}
		if(mTeacherDetailItem!=null)
			bd.putSerializable("TeacherDetailItem", mTeacherDetailItem);

		mVideoLay.setVisibility(View.VISIBLE);
		mSampleInfoTabTitle.setText(R.string.theTeacherIntureduce);
		if(mPlayerFragment==null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			mPlayerFragment =  new PlayerFragment(); 
			mPlayerFragment.setChangeListener(this);
			mPlayerFragment.setArguments(bd);			
			// A data callback can arrive after the user has chosen to leave; the fragment is built
			// but not added then, though mPlayerFragment is already assigned, so a later call will
			// not try again.
			if(isFinish){
				AppLog.d(TAG, "initPlayerFragment,activity finished..");
				return;
			}
			ft.add(R.id.playerContainer, mPlayerFragment, "playerFragment");
			// This can run from a network callback after the activity state has been saved, where
			// a plain commit would throw, so losing this transaction is accepted instead.
			ft.commitAllowingStateLoss();
		}		
	}	

	/**
	 * Fills mTeacherId, the detail item, the title nickname and the mode from the launching
	 * intent, plus lesson data in course mode.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		if(intent!=null){
			// The raw teacher_id extra is read only when this flag is true, and the flag defaults
			// to true when absent.
			boolean isMyPre=intent.getBooleanExtra("is_my_pre_activity",true);
			if(isMyPre){
				mTeacherId =intent .getIntExtra("teacher_id",0);
			}
			teacherItem=(TeacherItem)intent.getSerializableExtra(KEY_TEACHERINFO);
			AppLog.d(TAG, "parseIntent,teacherItem:"+teacherItem);
			// When a TeacherItem is passed, its converted detail item takes precedence: its
			// teacher id overwrites any teacher_id extra read above.
			if(teacherItem!=null){
				mTeacherDetailItem = TeacherDataHelper.getTeacherDetailItem(teacherItem);
				if(mTeacherDetailItem!=null){
					mTitleNickName = mTeacherDetailItem.getNickName();
					mTeacherId = mTeacherDetailItem.getTeacherId();
				}
			}
			AppLog.d(TAG, "parseIntent,mTeacherDetailItem:"+mTeacherDetailItem);
			mode = intent.getIntExtra(KEY_MODE, MODE_NOMAL);
			AppLog.d(TAG, "parseIntent,mode:"+mode);
			if(mode==MODE_COURSE){
				mLessonDetail = (LessonDetail)intent.getSerializableExtra("lesson");
				mCourseTitle = intent.getStringExtra("course_title");
				mCourseTitleEn = intent.getStringExtra("course_title_en");
				AppLog.d(TAG, "parseIntent,mLessonDetail:"+mLessonDetail);
				// Checks the disk up front so the button can say the lesson is ready without
				// downloading again.
				if(mLessonDetail !=null){
					ifFileLoaded = DownLoadControl.getInstance().isZipExsit(mLessonDetail);
				}
			}
		}
	}

	private View mTotalViewLay;

	/**
	 * Creates the click listener, calling control, base-info control and both adapters, then
	 * registers for download callbacks. onDestroy unregisters the same callback.
	 */
	private void init(){
		mOnClickListener = new TeacherDetailOnClickListener();
		
		String teacherAvatarUrl = "";
		if(mTeacherDetailItem!=null){
			teacherAvatarUrl = mTeacherDetailItem.getAvatarUrl();
		}
		// When no detail item came with the intent, the avatar URL passed here stays "", and the
		// nickname may still be null until getTeacherDetail replaces them.
		mBeginCallingControl = new BeginCallingControl(this,mTeacherId,mTitleNickName,teacherAvatarUrl);
		mTeacherDetailBaseInfoControl = new TeacherDetailBaseInfoControl(this,mTeacherDetailItem);
		mCommentsAdapter = new CommentsAdapter(this);
		mSampleInfosAdapter = new SampleInfosAdapter(this);
		DownLoadControl.getInstance().registerDownLoadCallback(this);
	}

	private ImageView mLeftIv;
	private TextView mTitleTv;
	private ImageView mRightIv;
	
	/**
	 * Wires the shared title bar: the left icon leaves the screen and the right icon opens a chat
	 * with the teacher, both through TeacherDetailOnClickListener.
	 */
	private void setTitleBar(){
        mLeftIv = (ImageView)findViewById(R.id.base_left_iv);
		mTitleTv = (TextView)findViewById(R.id.base_center_title);
		mRightIv = (ImageView)findViewById(R.id.base_right_iv);
        mLeftIv.setOnClickListener(mOnClickListener);
		mLeftIv.setImageResource(R.drawable.back_selector);
		mRightIv = (ImageView)findViewById(R.id.base_right_iv);
		mRightIv.setImageResource(R.drawable.teacher_msg_selector);
		mRightIv.setVisibility(View.VISIBLE);
		mRightIv.setOnClickListener(mOnClickListener);
		mTitleTv = (TextView)findViewById(R.id.base_center_title);
	}
	
	/**
	 * Builds the list header (tab bars, base info, experience rows, video area, course area) and
	 * attaches it to the comment list, then sets up the bottom buttons and ends with reshowView to
	 * fill in whatever the intent already provided.
	 */
	private void setupView(){
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);

		// Pull-to-refresh reloads only the teacher detail, never the lesson detail.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				getTeacherDetail();
			}
		});
		mHeadLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.teacher_detail_head_lay,null);
		LinearLayout sampleInfoTabBar = (LinearLayout)mHeadLayout.findViewById(R.id.synopsis_tab_bar);
		mSampleInfoTabTitle = (TextView)sampleInfoTabBar.findViewById(R.id.tab_name);
		mSampleInfoTabTitle.setText(R.string.noTeacherIntureduce);
		
		mVideoLay = (RelativeLayout)mHeadLayout.findViewById(R.id.playerContainer);
		
		mCommentTabLay = (LinearLayout)mHeadLayout.findViewById(R.id.comment_tab_bar);
		TextView commentTabTitle = (TextView)mCommentTabLay.findViewById(R.id.tab_name);
		commentTabTitle.setText(R.string.noTeacherComment);
		
		mTeacherDetailBaseInfoControl.setupView(mHeadLayout);	
		mSmapleInfoListView = (LinearListView)mHeadLayout.findViewById(R.id.synopsis_list_view);
		mSmapleInfoListView.setAdapter(mSampleInfosAdapter);
		mSmapleInfoListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view,
					int position, long id) {
				// With one row or fewer there is nothing to fold, so taps on a single row are
				// ignored.
				if(mSampleInfosAdapter!=null&&mSampleInfosAdapter.getCount()>1){
					mSampleInfosAdapter.onFootViewOnlick();
				}				
			}			
		});
		mSmapleInfosFootView = (ImageView)mHeadLayout.findViewById(R.id.arrow_btn);
        mSmapleInfosFootView.setVisibility(View.GONE);
		mCommentListView = (StickyListHeadersListView)findViewById(R.id.comment_list);
		// The whole header layout becomes the first row of the comment list, so it scrolls
		// together with the comments.
		mCommentListView.addHeaderView(mHeadLayout);
		mCommentListView.setOnItemClickListener(this);
		mCommentListView.setLoadMoreLinster(this);
		mCommentListView.setDrawingListUnderStickyHeader(true);
		mCommentListView.setAreHeadersSticky(false);
		mCommentListView.setAdapter(mCommentsAdapter);
		mCommentListView.setStickyHeaderTopOffset(0);
		// Paging stays off until getTeacherDetail's reply shows that more comment pages exist.
		mCommentListView.setPullLoadEnable(false);
		mChatBtn = (Button) findViewById(R.id.start_chat_btn);
		mChatBtn.setOnClickListener(mOnClickListener);

		pre_button = (Button) findViewById(R.id.pre_button);
		pre_button.setOnClickListener(mOnClickListener);

		mLessonTitle = (TextView)findViewById(R.id.lesson_title);

		// Course mode reads mLessonDetail here for the selected-lesson label, which is built from
		// the course title, the lesson's sort number and its title, such as "3.Greetings".
		if(mode == MODE_COURSE){
			mChatBtn.setText(R.string.startClass);
			mLessonTitle.setVisibility(View.VISIBLE);
			mLessonTitle.setText(getString(R.string.alreadySelected)
					+mCourseTitle
					+" "+mLessonDetail.sort+"."+mLessonDetail.title);
		}

		mProgressBar = (ProgressBar) findViewById(R.id.start_progress);
		mProgressBar.setVisibility(View.GONE);
		mProgressBar.setProgress(0);

		mNoNetworkImg = (TextView)findViewById(R.id.no_net);
		mNoNetworkImg.setVisibility(View.GONE);

		// Runs after the course-mode label is set, so an already downloaded lesson overrides
		// startClass with the ready label.
		if(ifFileLoaded){
			mChatBtn.setText(R.string.cardallReadyStartToClass);
		}

		mLayoutCourse = (ViewGroup)mHeadLayout.findViewById(R.id.layout_course);
		View layoutMore = mHeadLayout.findViewById(R.id.layout_course_more);
		// Opens the teacher's course list for the current detail item; taps do nothing before any
		// detail item exists.
		layoutMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mTeacherDetailItem != null){
					startActivity(AptIntent.create(IntentCreator.class)
							.teacherCourseActivity(mActivity, mTeacherDetailItem.getTeacherId() + "",
									mTeacherDetailItem.getNickName()));
				}
			}
		});

        reshowView();
	}
	
	/**
	 * Updates the start button and progress bar only in course mode and only for values 1 to 100.
	 * 100 restores full opacity and the ready label; anything lower clears the button background,
	 * shows the bar and the downloading label. A value of 0 changes nothing.
	 */
	private void resetProgress(int progress){
		if(mode == MODE_COURSE && progress > 0 && progress <= 100){
			if(progress == 100){
				mChatBtn.setAlpha(1.0f);
				mChatBtn.setText(R.string.cardallReadyStartToClass);
			}else{
				mChatBtn.setBackgroundColor(0);
				mProgressBar.setVisibility(View.VISIBLE);
				mChatBtn.setText(R.string.dowloadCard);
			}
			mProgressBar.setProgress(progress);
		}
	}
	
	/**
	 * Refreshes everything that depends on mTeacherDetailItem; called once from setupView and
	 * again after each detail load.
	 */
	private void reshowView(){
		if(mTitleNickName!=null&&mTitleNickName.length()>0)
			mTitleTv.setText(mTitleNickName);
		else
			mTitleTv.setText(R.string.teacherdetails);
        // Only the title can be set without a detail item; info, experience rows, video and guide
        // all need it.
        if(mTeacherDetailItem==null)
            return;
        mTeacherDetailBaseInfoControl.onNewTeacherDetail(mTeacherDetailItem);
        reSetSampleInfoList();
        initPlayerFragment();
    	// Posting to the button waits until it has been laid out, so the guide dialog can take its
    	// on-screen rectangle; an already showing guide is not stacked a second time.
    	mChatBtn.post(new Runnable() {
			
			@Override
			public void run() {
				if(guideDialog!=null&&guideDialog.isShowing())
					return;
				guideDialog = RectGuideDialogFactory.createDefaultGuideDialog(TeacherDetailInfoActivity.this,mChatBtn,RectGuideDialogFactory.KEY_START_CALL,
						getString(R.string.dotToStartVideoStudy),false,true);
		        guideDialog.setOptionListener(TeacherDetailInfoActivity.this);
		        guideDialog.showDialog();
			}
		});
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	/**
	 * Called by the comment list when the user pulls for more.
	 */
	@Override
	public void onLoadMore() {
		FunChatApplication.getInstance().umengEvent("14");
		loadMoreComments();
	}
	
	/**
	 * Handles the title-bar icons and the two bottom buttons by view id.
	 */
	private class TeacherDetailOnClickListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.base_left_iv:
				handleFinish();
				break;
			case R.id.base_right_iv:
				// Starting a chat needs both the teacher id and tchUcId, since the chat peer
				// account is derived from the pair; a zero in either leaves the tap logged only.
				if(mTeacherDetailItem==null
						||mTeacherDetailItem.getTeacherId()==0||mTeacherDetailItem.tchUcId==0){
					AppLog.d(TAG, "onClick ,"+"mTeacherDetailItem:"+mTeacherDetailItem);
					break;
				}
				FunChatApplication.getInstance().umengEvent("16");
				startActivity(ChatActivity.createIntent(TeacherDetailInfoActivity.this,
						mTeacherDetailItem.getTeacherId(),
						CyvabexLoginControl.getQlCyvabexAccount(mTeacherDetailItem.getTeacherId(), mTeacherDetailItem.tchUcId),
						mTeacherDetailItem.getNickName(),
						mTeacherDetailItem.getAvatarUrl()));
				break;
			// Passes the teacher's id, name, avatar and peer account so the preparation screen can
			// reach the same teacher.
			case R.id.pre_button://上课前准备
				if(mTeacherDetailItem==null)
					break;
				 Intent intent = new Intent(TeacherDetailInfoActivity.this, PreTeacherActivity.class);
				//传入老师id
				intent.putExtra("teacher_id", mTeacherId);
				//传入老师姓名
				intent.putExtra("nickName", mTeacherDetailItem.getNickName());
				intent.putExtra("avatar", mTeacherDetailItem.getAvatarUrl());
				intent.putExtra("peerCyvabexId",CyvabexLoginControl.getQlCyvabexAccount(mTeacherDetailItem.getTeacherId(), mTeacherDetailItem.tchUcId));
				startActivityForResult(intent, KEY_PRE_TREACHER);
				break;
			// Microphone, storage and camera permissions are requested first; toCall runs only
			// once the permission helper reports finish, and a cancel does nothing.
			case R.id.start_chat_btn:
				final List<FZPermissionItem> permissions = new ArrayList<FZPermissionItem>();
				permissions.add(new FZPermissionItem(Manifest.permission.RECORD_AUDIO));
				permissions.add(new FZPermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE));
				permissions.add(new FZPermissionItem(Manifest.permission.CAMERA));
				FZPermissionUtils.getInstance().requestPermission(mActivity, permissions, new FZSimplePermissionListener() {
					@Override
					public void onPermissionFinish() {
						FunChatApplication.getInstance().umengEvent("12");
						toCall();
					}

					@Override
					public void onPermissionCancle() {

					}
				});
				break;
			}
			
		}
		
	}
	//start talking
	private void toCall(){
		// Normal mode starts the call at once. Course mode instead starts a download of the lesson
		// file, and the call begins later in upZipSuccess once the file is unzipped.
		if(mode == MODE_NOMAL){
			mBeginCallingControl.handleChatBtnOnClik();
		}else if(mode == MODE_COURSE){
			// Gives up quietly when there is no lesson or no network, or when a download is
			// already running.
			if(mLessonDetail ==null)
				return;
			if(!NetworkUtils.isNetWorkConnected(true))
				return;
			if(isLoading)
				return;
			isLoading = true;
			mChatBtn.setText(R.string.dowloadingCard);
			// The isLoading flag set above is cleared in onSuccess or onFailure for this lesson.
			DownLoadControl.getInstance().downLoadCourseFile(mLessonDetail);
		}		
	}
	
	/**
	 * Download progress arrives for any file the shared DownLoadControl is fetching, so only
	 * progress for this lesson's file URL in course mode moves the bar.
	 */
	@Override
	public void onLoading(String fileUrl, long total, long current,
			boolean isUploading) {
		AppLog.d(TAG,"onLoading,url:"+fileUrl);
		if(mLessonDetail !=null&&mode == MODE_COURSE&&!TextUtils.isEmpty(mLessonDetail.file)
				&&mLessonDetail.file.equals(fileUrl)){
			AppLog.d(TAG,"onLoading,current:"+current+",total:"+total);
			// Percentage of bytes received: 512 of 2048 gives 25. A total of 0 yields 0, which
			// resetProgress ignores, so unknown sizes leave the button unchanged.
			int progress = total > 0 ? (int)(current*100/total) : 0;
			AppLog.d(TAG,"onLoading,progress:"+progress);
			resetProgress(progress);
		}else{
			AppLog.d(TAG,"onLoading,param error.");
		}		
	}
	
	/**
	 * Guards toCall against starting a second download of the lesson while one is running.
	 */
	private boolean isLoading;

	/**
	 * Accepts only the callback for this lesson's id and file URL with an existing file; it marks
	 * progress complete and records the downloaded path as the zip path of the CallCourse,
	 * creating the course object if needed.
	 */
	@Override
	public void onSuccess(String fileUrl, final int lid, File file) {
		AppLog.d(TAG,"onSuccess,url:"+fileUrl);
		if(mLessonDetail !=null&&lid == mLessonDetail.lid&&mode == MODE_COURSE&&!TextUtils.isEmpty(mLessonDetail.file)
				&&mLessonDetail.file.equals(fileUrl)&&file!=null&&file.exists()){
			resetProgress(100);
			isLoading = false;
			if(mCallCourse==null){
                AppLog.d(TAG,"onSuccess, mLessonDetail.title_en:"+mLessonDetail.title_en);
                AppLog.d(TAG,"onSuccess, mCourseTitleEn:"+mCourseTitleEn);
                // The course is created with the downloaded zip path and an empty unzipped path;
                // upZipSuccess fills in the unzipped path later.
                mCallCourse = new CallCourse(mLessonDetail.lid,mLessonDetail.sort+"."+mLessonDetail.title,mCourseTitle,
                        mLessonDetail.sort+"."+mLessonDetail.title_en,mCourseTitleEn
						,file.getAbsolutePath(),"",mLessonDetail.time);
			}else{
				mCallCourse.setZipUrl(file.getAbsolutePath());
			}
			AppLog.d(TAG,"onSuccess, mCallCourse.zipUrl:"+mCallCourse.getZipUrl());
		}else{
			AppLog.d(TAG,"onSuccess,param error.");
		}
	}

	@Override
	public void onFailure(String fileUrl, final int lid, final HttpException error,
			final String msg) {
		if(mLessonDetail !=null&&lid==mLessonDetail.lid&&mode == MODE_COURSE&&!TextUtils.isEmpty(mLessonDetail.file)
				&&mLessonDetail.file.equals(fileUrl)){
			isLoading = false;
			// Dropping the course object means the next successful download builds a fresh one.
			mCallCourse = null;
            AppLog.d(TAG,"onFailure, mCallCourse:"+mCallCourse);
			// With a null error only the state above is reset; the toast and button reset happen
			// only when an error object is present.
			if(error!=null){
				// Download callbacks may come off the main thread, so view changes are posted to
				// the UI thread.
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						String showStr = error.getMessage();
						// A message containing "ENOSPC" is replaced with the out-of-space string;
						// any other message is shown as is.
						if(!TextUtils.isEmpty(error.getMessage())&&error.getMessage().contains("ENOSPC")){							
							showStr = getString(R.string.download_fail_no_space);
						} 

						ToastUtils.show(TeacherDetailInfoActivity.this, showStr);
						mChatBtn.setText(R.string.startClass);
						mChatBtn.setAlpha(1.0f);
						mProgressBar.setVisibility(View.GONE);
					}
				});
			}			
		}else{
			AppLog.d(TAG,"onFailure,param error.");
		}	
	}

	/**
	 * Final step of the course flow: once this lesson's zip is unpacked, the course gets its
	 * unzipped path and download URL, is handed to the calling control, and the call is started
	 * without another tap.
	 */
	@Override
	public void upZipSuccess(String url, int lid, String zipUrl) {
		if(mLessonDetail !=null&&lid == mLessonDetail.lid&&mode == MODE_COURSE
				&&!TextUtils.isEmpty(mLessonDetail.file)
				&&mLessonDetail.file.equals(url)){
            AppLog.d(TAG,"upZipSuccess,mLessonDetail:"+mLessonDetail);
            AppLog.d(TAG,"upZipSuccess,mCourseTitleEn:"+mCourseTitleEn);

            // Builds the course here when onSuccess did not, with an empty zip path and the
            // unzipped path set.
            if(mCallCourse==null){
                AppLog.d(TAG,"upZipSuccess,mCourseTitleEn:"+mCourseTitleEn+",mLessonDetail.title_en:"+mLessonDetail.title_en);
                mCallCourse = new CallCourse(mLessonDetail.lid,mLessonDetail.sort+"."+mLessonDetail.title,mCourseTitle,
                        mLessonDetail.sort+"."+mLessonDetail.title_en,mCourseTitleEn,
                        "",zipUrl,mLessonDetail.time);
                mCallCourse.mDownloadUrl = mLessonDetail.file;
            }else{
                mCallCourse.mDownloadUrl = mLessonDetail.file;
                mCallCourse.setFileUrl(zipUrl);
            }
			mBeginCallingControl.setCallCourse(mCallCourse);
            AppLog.d(TAG,"upZipSuccess, mCallCourse."+mCallCourse);
			mBeginCallingControl.handleChatBtnOnClik();
            // Marks the lesson as on disk for this screen from here on.
            ifFileLoaded = true;
		}else{
			AppLog.d(TAG,"upZipSuccess,param error.");
		}		
	}
	/**
	 * Tells the calling control the screen is closing before the activity finishes; every exit
	 * path here goes through this override.
	 */
	@Override
	public void finish() {
		if(mBeginCallingControl != null)
			mBeginCallingControl.activityFinished();
		super.finish();
	}
	/**
	 * On an unzip failure for this lesson, clears the course object and shows either the
	 * out-of-space message or the raw error on the UI thread.
	 */
	@Override
	public void upZipFialed(String url,final int lid, File file, final String error) {
		if(mLessonDetail !=null&&lid == mLessonDetail.lid&&mode == MODE_COURSE
				&&!TextUtils.isEmpty(mLessonDetail.file)
				&&mLessonDetail.file.equals(url)){
			AppLog.d(TAG,"upZipFialed..");
			mCallCourse = null;
			runOnUiThread(new Runnable() {
				 @Override
				 public void run() {
					 if(!TextUtils.isEmpty(error)&&error.contains("ENOSPC")){
						 ToastUtils.show(TeacherDetailInfoActivity.this, 
								 getString(R.string.zip_fail_no_space));
					 }else{
						 ToastUtils.show(TeacherDetailInfoActivity.this,error);
					 }
					 // Setting progress to 100 puts back the ready label and full opacity even
					 // though unzipping failed.
					 resetProgress(100);
			      }
			});
		}else{
			AppLog.d(TAG,"upZipFialed,param error.");
		}
	}
    @Override
    public void onKnown() {

    }

    @Override
    public void onEmpty() {

    }

    /**
     * Second guide step: once the title bar has been laid out, highlights the message icon with a
     * circular guide.
     */
    @Override
    public void onNextGuide() {
        mRightIv.post(new Runnable() {
            @Override
            public void run() {
                int[] locations = new int[2];
                mRightIv.getLocationOnScreen(locations);
                int x = locations[0];
                int y = locations[1];

                CircleGuideDialogFactory.CircleGuideAreParam mCircleGuideAreParam = new CircleGuideDialogFactory.CircleGuideAreParam();
                // Circle radius is half the icon height less one getPx unit; with a 120-pixel icon
                // and getPx(1) giving 3 that is 57.
                mCircleGuideAreParam.radius = mRightIv.getHeight()/2-(int)CircleGuideDialogFactory.getPx(1);
                // Horizontal centre measured from the right screen edge: a 1080-wide screen with
                // the same numbers gives 1080 - 60 - 3 = 1017.
                mCircleGuideAreParam.x = AppUtils.getScreenWidth(TeacherDetailInfoActivity.this)
                        -mRightIv.getHeight()/2-(int)CircleGuideDialogFactory.getPx(1);
                // Vertical value is (icon top on screen - status bar height + icon height) / 2;
                // with a top of 75, a 75-pixel status bar and a 120-pixel icon that is 60.
                mCircleGuideAreParam.y = (y-AppUtils.getScreenStateBarHeight(TeacherDetailInfoActivity.this)+mRightIv.getHeight())/2;
                AppLog.d(TAG,"reshowView,circleGuideAreParam:"+mCircleGuideAreParam);
                CircleGuideDialogFactory mCircleGuideDialogFactory = new CircleGuideDialogFactory(mCircleGuideAreParam,false);
                guideDialog =  mCircleGuideDialogFactory.createGuideDialog(TeacherDetailInfoActivity.this,RectGuideDialogFactory.KEY_START_MSG,
                        (int)CircleGuideDialogFactory.getPx(50),false, getString(R.string.mesNoticeToSendMess),false,5,(int)GuideDialogFactroy.getPx(15));
                guideDialog.showDialog();
            }
        });
    }

	@Override
	public void onGuideAreClick() {

	}
	
	/**
	 * Created in init and given the teacher detail, course object and lifecycle events by this
	 * activity; calls start through its handleChatBtnOnClik.
	 */
	private BeginCallingControl mBeginCallingControl;

    /**
     * Reads the logged-in user's stored profile from the local database and returns its available
     * minutes.
     */
    public long getPkAvaliableTime(){
        return UserInfoDataHelper.getUserDetailInfo(DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                .getUserInfoDb(Prefs.getInstance().getUID())).getPkAvaliableMinute();
    }

	/**
	 * Confirmation dialog whose positive button runs the same toCall path as the start button.
	 */
	public void showNewTeacherDialog(){
		SimpleDialog simpleDialog = new SimpleDialog(context,
				getString(R.string.call_new_teacher_dialog),new SimpleDialog.onButtonClick() {
			@Override
			public void onPosBtnClick() {
					toCall();
			}

			@Override
			public void onNegBtnClick() {
			}
		});
		simpleDialog.show();
	}
	
	/**
	 * Parses a price string, returning 0 for null, empty or unparseable input: "1.5" gives 1.5 and
	 * "abc" gives 0 after printing the exception.
	 */
	private Double setCost(String t){
		double tll = 0;
		if(t!=null&&t.length()>0){
			try {
				tll = Double.parseDouble(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tll;
	}
	  
	/**
	 * On confirm goes straight to the calling control, skipping the permission request and the
	 * course download that the start button performs.
	 */
	private void showPriceChangedDialog(double curCost){
		SimpleDialog.onButtonClick listener = new SimpleDialog.onButtonClick() {
			
			@Override
			public void onPosBtnClick() {
				mBeginCallingControl.handleChatBtnOnClik();
			}
			
			@Override
			public void onNegBtnClick() {		
			}
		};
		SimpleDialog dialog = new SimpleDialog(mActivity,listener,"温馨提示","该老师已经将价格修改为"+curCost+"元/分钟，确定继续呼叫吗？","确定","取消");
		dialog.setNegBtnTextColor(getResources().getColor(R.color.c1));
		dialog.show();
	}	
	
	/**
	 * Cancels the previous toast before showing a new one, so repeated messages replace each other
	 * instead of queueing up, and centres it on screen.
	 */
	@SuppressLint("ShowToast")
	public void showToast(String text){
		if(mToast!=null){
			mToast.cancel();
		}
		mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);  
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.d(TAG,"onActivityResult,requestCode:"+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Dismisses the waiting dialog, unregisters from DownLoadControl so later download callbacks
     * no longer reach this activity, releases the player and closes any guide before the base
     * teardown.
     */
    @Override
	protected void onDestroy() {
    	if(mWaittingDialog!=null&&mWaittingDialog.isShowing()){
			mWaittingDialog.dismiss();
		}
		mWaittingDialog = null;
		DownLoadControl.getInstance().unRegisterDownLoadCallback(this);
		if(mPlayerFragment!=null)
			mPlayerFragment.release();
        if(guideDialog!=null&&guideDialog.isShowing())
            guideDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Rebuilds the experience rows from the detail item, and hides the list when the teacher has
	 * no languages.
	 */
	private void reSetSampleInfoList(){
		if(mTeacherDetailItem==null
				||mTeacherDetailItem.getLanguage()==null
				||mTeacherDetailItem.getLanguage().size()<=0){
			mSmapleInfoListView.setVisibility(View.GONE);
			return;
		}
		mSampleInfoTabTitle.setText(R.string.theTeacherIntureduce);
	    mSampleInfosAdapter.clear();
	    // Each language's toString is appended with no separator between entries.
	    String infos = "";
	    List<Language> languages = mTeacherDetailItem.getLanguage();
	    for (Language language : languages) {
	    	infos = infos + language.toString();
		}
	    // Empty fields produce no row: createSampleInfo returns null for them and addToList skips
	    // null.
	    addToList(createSampleInfo(getString(R.string.languageAble), infos));
	    addToList(createSampleInfo(getString(R.string.teach), mTeacherDetailItem.getExperience()));
	    addToList(createSampleInfo(getString(R.string.teacher_introduction_title_text),mTeacherDetailItem.getIntroduction()));
	    addToList(createSampleInfo(getString(R.string.teacher_profile_title_text), mTeacherDetailItem.getProfile()));
	    addToList(createSampleInfo(getString(R.string.hobby), mTeacherDetailItem.getInterest()));
		mSampleInfosAdapter.notifyDataSetChanged();
		mSampleInfosAdapter.setFootView(mSmapleInfosFootView);
		mSampleInfosAdapter.setFootView(mSmapleInfosFootView);
	}
	
	/**
	 * Adds a row only when one was created.
	 */
	private void addToList(SampleInfosAdapter.SampleInfo item){
		if(item!=null)
			mSampleInfosAdapter.addSampleInfoItem(item);
	}
	
	/**
	 * Returns null when content is null or empty, which is how blank profile fields drop out of
	 * the list.
	 */
	private SampleInfosAdapter.SampleInfo createSampleInfo(String title,String content){
		if(TextUtils.isEmpty(content))
			return null;
		SampleInfosAdapter.SampleInfo tmpSample = new SampleInfosAdapter.SampleInfo();
		tmpSample.title = title;
		tmpSample.content = content;
		return tmpSample;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back first leaves full-screen video, pausing it, and keeps the screen open; only a second
	 * back closes it.
	 */
	@Override
	public void onBackPressed() {
		if(mPlayerFragment!=null
				&&mPlayerFragment.isShowWholeScreen()){
			mPlayerFragment.pausePlayer();
			mPlayerFragment.cancelShowWhole();
			return;
		}
		handleFinish();
		super.onBackPressed();
	}

	/**
	 * Set once the user has chosen to leave; network and player callbacks check it so they stop
	 * touching the views.
	 */
	public boolean isFinish = false;
	/**
	 * Marks the screen as finishing before finish so callbacks still in flight can see the flag.
	 */
	private void handleFinish(){
		isFinish = true;
		finish();
	}
	private Button pre_button;
	/**
	 * The no-network notice is visible only when both arguments are true; every other combination
	 * hides it.
	 */
	private void ifShowNoneNotice(boolean ifShowNo,boolean ifNoNetwork){
		if(ifShowNo){
			if(ifNoNetwork){
				mNoNetworkImg.setVisibility(View.VISIBLE);
			}else{
				mNoNetworkImg.setVisibility(View.GONE);
			}
		}else{
			 mNoNetworkImg.setVisibility(View.GONE);
		}
	}
	private View mPlayView;
	/**
	 * The player hands over its view to fill the screen: the header video area is emptied, the
	 * player view becomes the content, and the window goes full screen with sensor-driven
	 * orientation.
	 */
	@Override
	public void onWholeScreen(View playView) {
		mPlayView = playView;
		// Empties the video container so the player view is free to be set as content.
		mVideoLay.removeAllViews();
		setContentView(playView);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Restores the saved root layout, puts the player view back into the given container, locks
	 * portrait and clears full screen. Without a view saved by onWholeScreen it does nothing.
	 */
	@Override
	public void onCancelWholeScreen(ViewGroup playView) {
		if(playView==null||mPlayView==null)
			return;
		mVideoLay.removeAllViews();
		setContentView(mTotalViewLay);
		playView.addView(mPlayView);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Course mode needs the lesson detail first, and that request then chains into
	 * getTeacherDetail; normal mode loads the teacher directly.
	 */
	private void getData() {
		if (mode== MODE_COURSE){
			getLessonDetail();
		}else {
			getTeacherDetail();
		}
	}

	/**
	 * Fetches the lesson by the lid received in the intent, so it relies on mLessonDetail being
	 * present in course mode.
	 */
	private void getLessonDetail() {
		NetInterface.getInstance().getLessonDetail(Prefs.getInstance().getAccessToken(), mLessonDetail.lid,
				new NetCallback.IGetLessonDetailCallback() {
			@Override
			public void onResponseError(boolean serviceSuccess, int errCode, String errMessage) {
				cancelWaittingDialog();
				cancelWaittingDialog();
				FunChatApplication.getInstance().showToast(errMessage);
			}

			@Override
			public void onRequestFail(int errCode) {
				cancelWaittingDialog();
				String showStr = NetErrorManage.getErrStr(errCode);
				AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
				FunChatApplication.getInstance().showToast(showStr);
			}

			// On success the intent's lesson object is replaced with the server copy, then the
			// teacher is loaded; if the user already left, nothing further happens.
			@Override
			public void onSuccess(LessonDetail lessonDetail) {
				if (isFinish) {
					AppLog.d(TAG, "onSuccess,already finished.");
					return;
				}

				mLessonDetail = lessonDetail;
				AppLog.d(TAG, "onSuccess,mLessonDetail:" + mLessonDetail);

				getTeacherDetail();//在展示老师的课程详情
			}
		});
	}

	/**
	 * Loads the teacher detail together with its first comment page; used for the first load,
	 * after the lesson load, and by pull-to-refresh.
	 */
	private void getTeacherDetail() {

		NetInterface.getInstance().getTeacherDetail(Prefs.getInstance().getAccessToken(),
				mTeacherId, new NetCallback.IGetTeacherDetailCallback() {
			@Override
			public void onRequestFail(int errCode) {
				cancelWaittingDialog();
				String showStr = NetErrorManage.getErrStr(errCode);
				AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
				FunChatApplication.getInstance().showToast(showStr);
				mCommentsAdapter.clear();
				// A failed reload shows the empty notice unless a page load is under way, so an
				// active paging list is not covered.
				if (!mIsLoadingMore)
					ifShowNoneNotice(true, false);
				mIsRefreshing = false;
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onResponseError(boolean serviceSuccess, int errCode, String msg) {
				cancelWaittingDialog();
				FunChatApplication.getInstance().showToast(msg);
				if (!mIsLoadingMore)
					ifShowNoneNotice(true, false);
				mCommentsAdapter.clear();
				mIsRefreshing = false;
				refreshLayout.setRefreshing(false);

			}

			// Replaces the detail item, refreshes the header and course, then loads comments only
			// when the reply holds page 1 with a non-zero total, a non-empty list and a non-zero
			// page size.
			@Override
			public void onSuccess(TeacherDetailItem teacherDetailItem) {
				cancelWaittingDialog();
				if (isFinish) {
					AppLog.d(TAG, "onSuccess,already finished.");
					return;
				}
				mTeacherDetailItem = teacherDetailItem;
				AppLog.d(TAG, "onSuccess,mTeacherDetailItem:" + mTeacherDetailItem);
				// An empty item stands in for a null reply so later calls on mTeacherDetailItem do
				// not hit null.
				if (mTeacherDetailItem == null)
					mTeacherDetailItem = new TeacherDetailItem();
				mTitleNickName = mTeacherDetailItem.getNickName();
				mBeginCallingControl.setTeacherDetailItem(mTeacherDetailItem);
				mCommentsAdapter.clear();
				reshowView();
				showCourse(mTeacherDetailItem);

				//这一段是加载评论
				if (teacherDetailItem != null && null != teacherDetailItem.teacherCommentPageDate && 0 != teacherDetailItem.teacherCommentPageDate.total
						&& null != teacherDetailItem.teacherCommentPageDate.data && 0 != teacherDetailItem.teacherCommentPageDate.data.size()
						&& 1 == teacherDetailItem.teacherCommentPageDate.page && 0 != teacherDetailItem.teacherCommentPageDate.page_size) {
					// The no-comments tab bar is hidden once comments exist and shown again in the
					// empty branch below.
					mCommentTabLay.setVisibility(View.GONE);
					mCommentsAdapter.total = teacherDetailItem.teacherCommentPageDate.total;
					AppLog.d(TAG, "onSuccess,teacherDetailItem.teacherCommentPageDate.page_size:" + teacherDetailItem.teacherCommentPageDate.page_size);
					// More pages exist only when the server used this screen's page size and
					// reports more pages than the current one: page 1 of 5 with size 10 sets the
					// next page to 2 and enables paging.
					if (PER_PAGE_SIZE == teacherDetailItem.teacherCommentPageDate.page_size && teacherDetailItem.teacherCommentPageDate.pages > teacherDetailItem.teacherCommentPageDate.page) {
						// mCurPage holds the next page to request; 1 doubles as the marker that
						// there is nothing more to load.
						mCommentsAdapter.mCurPage = teacherDetailItem.teacherCommentPageDate.page + 1;
						mCommentListView.setPullLoadEnable(true);
					} else {
						mCommentsAdapter.mCurPage = 1;
						mCommentListView.setPullLoadEnable(false);
					}
					// Replaces rather than appends, since this is page 1 of a full reload.
					mCommentsAdapter.restoreCourseItems(teacherDetailItem.teacherCommentPageDate.data);
					mCommentListView.setSelection(0);
					ifShowNoneNotice(false, false);
				} else {
					// Resetting to page 1 also blocks loadMoreComments through its first guard.
					mCommentsAdapter.mCurPage = 1;
					mCommentsAdapter.total = 0;
					mCommentListView.setPullLoadEnable(false);
					ifShowNoneNotice(true, false);
					mCommentTabLay.setVisibility(View.VISIBLE);
				}
				mIsRefreshing = false;
				refreshLayout.setRefreshing(false);
			}
		});

	}

	/**
	 * Shows the teacher's featured course when the item has a lesson with a non-zero id; the view
	 * holder is inflated into the course area once and then reused on each reload.
	 */
	private void showCourse(final TeacherDetailItem teacherItem) {
		if (teacherItem != null && teacherItem.lesson != null
				&& teacherItem.lesson.id != 0) {
			if (mOriginalCourseVH == null){
				mOriginalCourseVH = new OriginalCourseVH();
				View view = LayoutInflater.from(this).inflate(mOriginalCourseVH.getLayoutResId(), mLayoutCourse, true);
				mOriginalCourseVH.bindView(view);

				// The listener is set only when the holder is first created, so it keeps the item
				// passed in on that call.
				mLayoutCourse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(AptIntent.create(IntentCreator.class)
								.originalCourseInfoActivity(mActivity, "" + teacherItem.lesson.id, true));
					}
				});
			}
			// Refreshes the reused holder with the current lesson and reveals the area.
			mLayoutCourse.setVisibility(View.VISIBLE);
			mOriginalCourseVH.updateView(teacherItem.lesson, 0);
		}else{
			mLayoutCourse.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the next comment page, going through four guards that each end the list's loading
	 * state and return early.
	 */
	private void loadMoreComments() {
		// A page value of 1 means the last reply showed no further pages, and a missing or zero
		// teacher id leaves nothing to ask for.
		if (mCommentsAdapter.mCurPage == 1 || mTeacherDetailItem == null || mTeacherDetailItem.getTeacherId() == 0) {
			AppLog.e(TAG, "loadMorComments,dosent load firstData.");
			mCommentListView.stopLoadMore();
			return;
		}

		if (mIsRefreshing) {
			AppLog.e(TAG, "loadMorComments,busy reflashing,please just give up load more..");
			mCommentListView.stopLoadMore();
			return;
		}

		if (mIsLoadingMore) {
			AppLog.e(TAG, "loadMorComments,busy mIsLoading,please just waitting..");
			mCommentListView.stopLoadMore();
			return;
		}

		// Set before the network check so a second pull arriving meanwhile is turned away; the
		// no-network branch clears it again.
		mIsLoadingMore = true;
		if (!NetworkUtils.isNetWorkConnected(true)) {
			AppLog.d(TAG, "loadMorComments,网络不给力,just notice.");
			mIsLoadingMore = false;
			mCommentListView.stopLoadMore();
			return;
		}

		INetInterface netInterface = NetInterface.getInstance();
		if (netInterface != null) {
			netInterface.getTeacherComment(Prefs.getInstance().getAccessToken(),
					mTeacherDetailItem.getTeacherId(), mCommentsAdapter.mCurPage, PER_PAGE_SIZE, new NetCallback.IGetTeacherCommentsCallback() {
				@Override
				public void onSuccess(FZPageDate<TeacherComment> billItemPageDate) {

					AppLog.d(TAG, "onSuccess,billItemPageDate:" + billItemPageDate);
					// An empty or missing page ends paging with a notice, and the page number is
					// left unchanged.
					if (billItemPageDate == null || null == billItemPageDate.data || 0 == billItemPageDate.data.size()) {
						AppLog.e(TAG, "onSuccess,billItemPageDate none");
						FunChatApplication.getInstance().showToast(getString(R.string.havnetMore));
						mCommentListView.setPullLoadEnable(false);
					} else {
						// Same rule as the first load: with page 2 of 5 and size 10 the next
						// request becomes page 3; a different size or the last page turns paging
						// off.
						if (PER_PAGE_SIZE == billItemPageDate.page_size && billItemPageDate.pages > billItemPageDate.page) {
							mCommentsAdapter.mCurPage++;
							mCommentListView.setPullLoadEnable(true);
						} else {
							mCommentListView.setPullLoadEnable(false);
						}
						// New comments are appended after those already shown.
						mCommentsAdapter.addCourseItems(billItemPageDate.data);
					}

					// Each outcome, success or failure, clears the busy flag and stops the list's
					// loading indicator, so a later pull can start a new request.
					mIsLoadingMore = false;
					mCommentListView.stopLoadMore();
				}

				@Override
				public void onRequestFail(int errCode) {
					String showStr = NetErrorManage.getErrStr(errCode);
					AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
					FunChatApplication.getInstance().showToast(showStr);
					mIsLoadingMore = false;
					mCommentListView.stopLoadMore();
				}

				@Override
				public void onResponseError(boolean serviceSuccess, int errCode, String msg) {
					FunChatApplication.getInstance().showToast(msg);
					mIsLoadingMore = false;
					mCommentListView.stopLoadMore();
				}
			});
		}
	}
}
