/*
 * Shows the user's finished chat logs as a paged pull-to-refresh list and plays each call's
 * recording through a bound MusicService, with a shared control bar, seek bar and loop button.
 * onCreate binds the service, builds the list and starts the first load. onRefresh or onLoadMore
 * calls getChatLogs, which turns each server ChatLog into a ChatLogItem through getChatLogItem and
 * puts it in mMsgs for the adapter. mMsgs is shared between the main thread and the worker threads
 * that select, deselect or delete items, so those threads lock mMsgsLock. Playback state is held
 * in mCurPlayChatItem and mPlayCallId, and the service's MUSIC_DURATION and MUSIC_CURRENT
 * broadcasts update it. mMusicServer is set only in onServiceConnected, so any path that calls
 * into it needs the binding to have finished.
 */
package com.elberel.funchat.tabmine.chatlog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.qiniu.rs.CallRet;
import com.base.qiniu.rs.UploadCallRet;
import com.base.utils.AppUtils;
import com.base.utils.FileUtils;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.ChatLog;
import com.elberel.funchat.net.data.ChatLogsInfo;
import com.elberel.funchat.record.IUpLoadListener;
import com.elberel.funchat.record.MusicPlayer;
import com.elberel.funchat.record.MusicService;
import com.elberel.funchat.record.UpLoadFileControl;
import com.elberel.funchat.tabmine.chatlog.data.ChatLogItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the listener for several sources: upload results from UpLoadFileControl, seek bar drags,
 * MediaPlayer errors and completions from the service's player, and record and comment clicks from
 * the list adapter.
 */
public class ChatLogActivity extends TitleActivity implements IUpLoadListener,
		SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener,
		ChatLogsAdapter.CommentClickListener,
		ChatLogsAdapter.OnRecordClickListener {

	private static final String TAG = "ChatLogActivity";

	/**
	 * 每页显示条数
	 */
	private static final int PER_PAGE_SIZE = 20;

	/**
	 * 去详情界面的requseCode
	 */
	private static final int REQUSET_CODE_GO_DETAIL = 1;

	/**
	 * 去评价的requestCode
	 */
	public static final int REQUSET_CODE_GO_COMMENT = 2;

	/**
	 * 加载更多 or 下拉刷新
	 */
	private ChatLogListListener mChatLogListListener;

	/**
	 * 页面按钮的点击listener
	 */
	private ChatLogOnClickListener mMsgOnClickListener;

	/**
	 * xlistview
	 */
	private XListView mMsgListView;

	/**
	 * 消息列表适配器
	 */
	private ChatLogsAdapter mChatLogsAdapter;

	/**
	 * 无记录时的提示
	 */
	private TextView mNoItemNoticeTextView;

	/**
	 * 无网络时的提示
	 */
	private TextView mNoNetTextView;

	/**
	 * 消息列表中存放消息的数组
	 */
	private List<ChatLogItem> mMsgs;

	/**
	 * 编辑状态下的全选按钮
	 */
	private TextView mChooseAllBtn;

	/**
	 * 编辑状态下全选按钮左侧的图标
	 */
	private ImageView mChooseAllImg;

	/**
	 * 编辑状态下底部的删除按钮
	 */
	private TextView mDeleteBtn;

	/**
	 * 录音布局
	 */
	private View mPlayControlView;

	/**
	 * 播放进度条
	 */
	private SeekBar mSeekBar;

	/**
	 * 播放时间
	 */
	private TextView mCurTime;

	/**
	 * 当前播放的消息item
	 */
	private ChatLogItem mCurPlayChatItem;

	/**
	 * 录音总时间
	 */
	private TextView mTotalTime;

	/**
	 * 录音播放状态
	 */
	private ImageView mPausePlayBtn;

	/**
	 * 循环播放
	 */
	private ImageView mLoopBtn;

	/**
	 * 编辑状态下底部的Bar
	 */
	private RelativeLayout mEditBar;

	/**
	 * xlistview所在页的不同状态(编辑状态,正常状态)
	 */
	enum MODE {
		/**
		 * NOMAL_MODE opens the detail screen on item click and allows pull-to-refresh. EDIT_MODE
		 * turns item clicks into selection toggles and shows the bottom bar with select-all and
		 * delete.
		 */
		NOMAL_MODE, EDIT_MODE
	}

	/**
	 * 录音播放器
	 */
	private MusicPlayer mRecordPlayer;

	/**
	 * 当前页码
	 */
	private int mCurPage = 1;

	/**
	 * 当前状态
	 */
	private MODE mMode = MODE.NOMAL_MODE;

	private Prefs mPrefs;

	/**
	 * 当前选中的条目总数
	 */
	private int mSelectNum;

	/**
	 * 正在播放录音的通话id
	 */
	private int mPlayCallId = -1;

	/**
	 * 是否正在刷新中
	 */
	private boolean isReflashing;

	/**
	 * 是否已经获取过了数据
	 */
	private boolean isLoadedData;

	/**
	 * Shared upload controller. It delivers the upload callbacks below, and getRecordPathByCallId
	 * maps a call id to the local recording path used both when deleting files and when matching
	 * uploads.
	 */
	private UpLoadFileControl mUploadFileControl;

	/**
	 * The row most recently opened in the detail screen. onActivityResult writes the returned
	 * comment, audio URL and playback state back into it.
	 */
	private ChatLogItem mCurGoDetailItem;

	/**
	 * Read once in init from Prefs and passed to every list and delete request. It stays null if
	 * Prefs.getInstance returns null.
	 */
	private String mAuthToken;

	private INetInterface mNetInterface;

	/**
	 * 录音广播接收
	 */
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * 数组访问同步锁
	 */
	private byte[] mMsgsLock;

	/**
	 * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, MUSIC_CURRENT
	 * broadcasts are dropped so the thumb does not jump back under the user's finger.
	 */
	private boolean mIsDraging;

	/**
	 * 是否绑定了服务
	 */
	private boolean mBound;

	/**
	 * Null until onServiceConnected runs. stopPlay, pause, resume and the other playback calls go
	 * through this reference.
	 */
	private MusicService mMusicServer;

	/**
	 * 跟服务的连接
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		// The cast to MusicService.MyBinder works only because the service runs in this process
		// and returns that binder type. The player taken from it is then wired to this activity's
		// error and completion callbacks.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AppLog.d(TAG, "onServiceConnected...");
			MusicService.MyBinder binder = (MusicService.MyBinder) service;
			mMusicServer = (MusicService) binder.getService();
			// mRecordPlayer is the service's own player, not a copy. Listeners set on it here are
			// replaced if another screen registers on the same player, which is why
			// onActivityResult registers them again.
			mRecordPlayer = mMusicServer.getMusicPlayer();

			// 设置回调函数
			mRecordPlayer.setOnErrorListener(ChatLogActivity.this);
			mRecordPlayer.setOnCompletionListener(ChatLogActivity.this);
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the flag is cleared. mMusicServer and mRecordPlayer still point to the old
			// objects after a disconnect.
			mBound = false;
			AppLog.d(TAG, "onServiceDisconnected...");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. init creates the listeners and adapter that setTitleBar and setupView
		// attach, and setupView finds the views that autoReflash and checkNetWork touch. The
		// waiting dialog opened here is closed either by the network callbacks or by checkNetWork
		// when the device is offline.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatlog);
		init();
		setTitleBar();
		setupView();
		showWaittingDialog();
		autoReflash();
	}

	private void initDataFromLocal() {
		mPrefs = Prefs.getInstance();
		if(mPrefs != null){
			mAuthToken = mPrefs.getAccessToken();
		}
	}

	private void init() {
		initDataFromLocal();
		// The same LinkedList instance is handed to the adapter, so every later change to it is
		// followed by setCostList or notifyDataSetChanged to redraw the rows.
		mMsgs = new LinkedList<ChatLogItem>();
		mChatLogsAdapter = new ChatLogsAdapter(this);
		mChatLogsAdapter.setOnRecordClickListener(this);
		mChatLogsAdapter.setCommentClickListener(this);
		mChatLogsAdapter.setCostList(this, mMsgs, mMode);
		mChatLogListListener = new ChatLogListListener();
		mMsgOnClickListener = new ChatLogOnClickListener();
		mNetInterface = NetInterface.getInstance();
		// A zero-length array used only as the monitor for synchronized blocks over mMsgs.
		mMsgsLock = new byte[0];
		mUploadFileControl = UpLoadFileControl.getInstance(this);
		mUploadFileControl.registerUploadListener(this);
		// 开启服务绑定
		Intent intent = new Intent(this, MusicService.class);

		// The service is started before it is bound. This keeps it running after unbindService in
		// onDestroy, because a started service outlives its bindings, and a BIND_AUTO_CREATE
		// binding alone would not.
		if (!AppUtils.isServiceRunning(this,
				MusicService.class.getSimpleName())) {
			startService(intent);
		}

		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * mLeftIv, mTitleTv and mRightBtn come from TitleActivity. The right button is the edit/cancel
	 * toggle handled under base_right_btn in ChatLogOnClickListener.
	 */
	private void setTitleBar() {
		mLeftIv.setImageResource(R.drawable.back_selector);
		mLeftIv.setOnClickListener(mMsgOnClickListener);
		mTitleTv.setText(R.string.chatlog_mian_title);
		mRightBtn.setOnClickListener(mMsgOnClickListener);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(getString(R.string.msg_edit));
	}

	/**
	 * 网络判断,给出提示
	 * 
	 * @return 有网络连接返回 true; 否则返回false
	 */
	public boolean checkNetWork(boolean showNonNetIfHasData) {

		// Returns false whenever there is no connection. When nothing has been loaded yet, it
		// replaces the list area with the no-network notice, hides the edit button and dismisses
		// the waiting dialog. Once data has been shown, the existing list is left in place.
		boolean isNetConnected = NetworkUtils
				.isNetWorkConnected(false);

		if (!isNetConnected) {
			if (showNonNetIfHasData && !isLoadedData) {

				mNoItemNoticeTextView.setVisibility(View.GONE);
				mNoNetTextView.setVisibility(View.VISIBLE);
				mRightBtn.setVisibility(View.GONE);
				cancelWaittingDialog();
			} else if (!isLoadedData) {
				mNoItemNoticeTextView.setVisibility(View.GONE);
				mNoNetTextView.setVisibility(View.VISIBLE);
				cancelWaittingDialog();
				mRightBtn.setVisibility(View.GONE);
			} else {
				// 之前已经加载过数据
				if (mNoItemNoticeTextView.getVisibility() != View.VISIBLE) {
					// 如果不是无记录提示状态时 给出toast
					boolean isConnected = NetworkUtils.isNetWorkConnected(true);
				}
			}
			AppLog.d(TAG, "checkNetWork,网络不给力");
			return false;
		}
		return true;
	}

	private void setupView() {

		// 首次初始化录音控制播放的view
		initPlayControlView();

		mMsgListView = (XListView) findViewById(R.id.msg_listview);
		mMsgListView.setXListViewListener(mChatLogListListener, 0);
		mMsgListView.setItemsCanFocus(true);
		// Load-more stays off until getChatLogs sees a full page. Pull-to-refresh is on because
		// the screen starts in NOMAL_MODE.
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setPullRefreshEnable(true);
		mMsgListView.setRefreshTime();

		mMsgListView.setAdapter(mChatLogsAdapter);

		// The same click does different things depending on mMode. When offline, both modes do
		// nothing.
		mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// 无网络时给出提示并且不往下走
				boolean isConnected = NetworkUtils.isNetWorkConnected(true);
				if (isConnected == false) {
					return;
				}

				if (mMode == MODE.NOMAL_MODE) {
					// The adapter rows start one position after the list's first position, so
					// position 3 maps to mMsgs index 2. Out-of-range results, such as a click on
					// position 0, are ignored.
					int curPosition = position - 1;
					if (curPosition < 0 || curPosition >= mMsgs.size()) {
						return;
					}
					ChatLogItem chatlogItem = mMsgs
							.get(curPosition);
					mCurGoDetailItem = chatlogItem;
					AppLog.d(TAG, "onItemClick,chatlogItem:" + chatlogItem);
					if (null != chatlogItem) {
						LearnLogDetailActivity.LearnLogDetail learnLogDetail = getLearnLogDetail(chatlogItem);

						// If a different call's recording is playing, playback is stopped and its
						// row and control bar are reset before the detail screen opens. If the
						// clicked call is the one playing, playback keeps going and its id is
						// passed along.
						if (mPlayCallId != -1
								&& mPlayCallId != chatlogItem.getCallId()) {
							mPlayCallId = -1;
							mMusicServer.stopPlay();
							mCurPlayChatItem.setIsPlayingRecord(false);
							mCurPlayChatItem.setIsCurRecord(false);
							mPlayControlView.setVisibility(View.GONE);
							mChatLogsAdapter.notifyDataSetChanged();
							mLoopBtn.setSelected(false);
							mCurPlayChatItem = null;
						}

						Intent intent = new Intent(ChatLogActivity.this,
								LearnLogDetailActivity.class);
						// mPlayCallId is -1 when nothing is playing, or when playback was just
						// stopped above. The detail screen returns its own value under the same
						// key in onActivityResult.
						intent.putExtra("learnLogCallId", mPlayCallId);
						intent.putExtra("learnLogDetail", learnLogDetail);

						Bundle bundle = new Bundle();
						bundle.putSerializable("chatlogItem", chatlogItem);
						intent.putExtras(bundle);

						// The result comes back in onActivityResult with REQUSET_CODE_GO_DETAIL,
						// where mCurGoDetailItem is updated.
						startActivityForResult(intent, REQUSET_CODE_GO_DETAIL);
					}

				} else if (mMode == MODE.EDIT_MODE) {
					int curPosition = position - 1;
					if (curPosition < 0 || curPosition >= mMsgs.size()) {
						return;
					}
					ChatLogItem messageItem = mMsgs
							.get(curPosition);
					AppLog.d(TAG, "onItemClick,messageItem:" + messageItem);
					ImageView selectView = (ImageView) view
							.findViewById(R.id.msg_select_img);
					if (null != messageItem && null != selectView) {
						// Selection is changed on the item and on the row's own checkbox view
						// directly. The adapter is not notified, and mSelectNum is kept in step by
						// hand.
						if (messageItem.isSelected()) {
							messageItem.setSelected(false);
							mSelectNum--;
							selectView.setVisibility(View.VISIBLE);
							selectView
									.setImageResource(R.drawable.checkbox_unselect);
						} else {
							messageItem.setSelected(true);
							mSelectNum++;
							selectView.setVisibility(View.VISIBLE);
							selectView
									.setImageResource(R.drawable.checkbox_select);
						}
						Log.d(TAG, "onItemClick,mSelectNum:" + mSelectNum);
						// The select-all icon is checked only when every item is selected. For
						// example, 5 of 5 checks it and 4 of 5 unchecks it.
						if (mSelectNum == mMsgs.size()) {
							mChooseAllImg
									.setImageResource(R.drawable.checkbox_select);
						} else {
							mChooseAllImg
									.setImageResource(R.drawable.checkbox_unselect);
						}
					}
				}
			}
		});

		// Both notices start hidden. checkNetWork and ifShowNonNotice decide later which of them,
		// if either, replaces the list.
		mNoItemNoticeTextView = (TextView) findViewById(R.id.chatlog_no_item);
		mNoItemNoticeTextView.setVisibility(View.GONE);
		mNoNetTextView = (TextView) findViewById(R.id.chatlog_no_net);
		mNoNetTextView.setVisibility(View.GONE);

		mChooseAllImg = (ImageView) findViewById(R.id.msg_choose_all_img);
		mChooseAllImg.setOnClickListener(mMsgOnClickListener);
		mChooseAllBtn = (TextView) findViewById(R.id.msg_choose_all);
		mDeleteBtn = (TextView) findViewById(R.id.msg_delete);
		mChooseAllBtn.setOnClickListener(mMsgOnClickListener);
		mDeleteBtn.setOnClickListener(mMsgOnClickListener);

		mEditBar = (RelativeLayout) findViewById(R.id.edit_bar);
		// The edit bar is shown only while in EDIT_MODE, by handleChangeMode.
		mEditBar.setVisibility(View.GONE);
		mEditBar.setOnClickListener(mMsgOnClickListener);
	}

	/**
	 * 录音控制控制的初始化
	 */
	private void initPlayControlView() {
		mPlayControlView = findViewById(R.id.record_play_control);
		// The control bar stays hidden until the service broadcasts MUSIC_DURATION for a record
		// that has started, or until the detail screen returns with playback still running.
		mPlayControlView.setVisibility(View.GONE);
		mPausePlayBtn = (ImageView) findViewById(R.id.btn_pause_play);
		mLoopBtn = (ImageView) findViewById(R.id.btn_loop_play);
		mLoopBtn.setSelected(false);
		mCurTime = (TextView) findViewById(R.id.current_time);
		mTotalTime = (TextView) findViewById(R.id.total_time);
		mPausePlayBtn.setOnClickListener(mMsgOnClickListener);
		mLoopBtn.setOnClickListener(mMsgOnClickListener);
		mSeekBar = (SeekBar) findViewById(R.id.sb_player);
		mSeekBar.setOnSeekBarChangeListener(this);
		// The receiver is registered here and unregistered in onDestroy.
		initReceiver();

	}

	/**
	 * 重置播放控制界面
	 */
	private void resetPlayControl() {
		// Does nothing when no record is current. Otherwise it clears the current item's flags and
		// resets the button, seek bar and time label, but keeps mCurPlayChatItem and leaves the
		// bar visible. Callers hide the bar and null the item themselves where needed.
		if (null == mCurPlayChatItem) {
			return;
		}
		mPlayCallId = -1;
		mCurPlayChatItem.setIsCurRecord(false);
		mCurPlayChatItem.setIsPlayingRecord(false);
		mCurPlayChatItem.setIsPrepareRecord(false);

		mChatLogsAdapter.notifyDataSetChanged();
		mPausePlayBtn
				.setImageResource(R.drawable.record_play_selector);
		mSeekBar.setProgress(0);
		mCurTime.setText("00:00:00");
		mLoopBtn.setSelected(false);
	}

	/**
	 * MUSIC_DURATION marks the moment the current record actually starts. The row switches from
	 * preparing to playing and the total time is shown. MUSIC_CURRENT carries a 0-to-1 progress
	 * fraction.
	 */
	private void initReceiver() {
		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (null == intent) {
					return;
				}
				if ("com.elberel..funchat.action.MUSIC_DURATION".equals(intent.getAction())) {
					if (mPlayControlView.getVisibility() == View.GONE) {
						mPlayControlView.setVisibility(View.VISIBLE);
					}
					if (null != mCurPlayChatItem) {
						mCurPlayChatItem.setIsPlayingRecord(true);
						mCurPlayChatItem.setIsPrepareRecord(false);
						mChatLogsAdapter.notifyDataSetChanged();
					}
					long totalDuration = intent.getLongExtra(
							"total_duration", 0);
					mPausePlayBtn
							.setImageResource(R.drawable.record_pause_selector);
					mTotalTime.setText(TimeUtils.getHHMMSS(totalDuration));

				} else if ("com.elberel..funchat.action.MUSIC_CURRENT"
						.equals(intent.getAction())) {
					// Skipped while the user drags, so the drag is not overwritten.
					// onStopTrackingTouch seeks, and later broadcasts resume the updates.
					if (mIsDraging) {
						return;
					}
					// The time label reads the player's position directly, while the seek bar uses
					// the broadcast fraction.
					mCurTime.setText(TimeUtils.getHHMMSS(mRecordPlayer
							.getCurrentPosition()));
					double progress = intent.getDoubleExtra(
							"current_progress", 0);
					// The fraction is scaled to the seek bar's range. For example, a max of 100
					// and a progress of 0.37 give 37, and the cast truncates 37.9 to 37.
					int indexProgress = (int) (mSeekBar.getMax() * progress);
					mSeekBar.setProgress(indexProgress);
				}
			}

		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elberel..funchat.action.MUSIC_CURRENT");
		intentFilter.addAction("com.elberel..funchat.action.MUSIC_DURATION");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Toggles based on what the service reports, not on the icon, then mirrors the result in the
	 * button and the current row. It expects mCurPlayChatItem to be set, which holds while the
	 * control bar is shown.
	 */
	private void playOrPause() {
		if (mMusicServer.isPlaying()) {
			mMusicServer.pause();
			mPausePlayBtn.setImageResource(R.drawable.record_play_selector);
			mCurPlayChatItem.setIsPlayingRecord(false);
		} else {
			mMusicServer.resume();
			mPausePlayBtn.setImageResource(R.drawable.record_pause_selector);
			mCurPlayChatItem.setIsPlayingRecord(true);
		}
		mChatLogsAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs the same refresh path as a pull gesture. When offline, checkNetWork has already shown
	 * the no-network notice and closed the dialog.
	 */
	public void autoReflash() {
		// 对页面初始加载做出处理
		if (checkNetWork(false)) {
			mChatLogListListener.onRefresh(0);
			isLoadedData = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void handleDeleteBtnOnClick() {
		AppLog.d(TAG, "handleDeleteBtnOnClick..");
		showWaittingDialog();
		// Selected items are collected on a worker thread under the lock, so an adapter rebuild
		// does not change mMsgs mid-loop. Both the item objects and their ids as strings are kept.
		new Thread() {

			@Override
			public void run() {
				final List<ChatLogItem> selectLogCall = new ArrayList<ChatLogItem>();
				final List<String> selectLogCallIds = new ArrayList<String>();
				synchronized (mMsgsLock) {
					for (ChatLogItem chatLogItem : mMsgs) {
						if (null != chatLogItem) {
							if (chatLogItem.isSelected()) {
								selectLogCall.add(chatLogItem);
								selectLogCallIds.add(chatLogItem.getId() + "");
							}
						}
					}
				}
				// The request is posted to the application's handler, so it and its callbacks
				// start from there rather than from this worker.
				FunChatApplication.getInstance().getHandler()
						.post(new Runnable() {
							@Override
							public void run() {
								mNetInterface.deleteCallLogs(mAuthToken,
										selectLogCallIds,
										new NetCallback.IDeleteCallLogsCallback() {

											@Override
											public void onRequestFail(
													int errorCode) {
												cancelWaittingDialog();
												String errStr = NetErrorManage
														.getErrStr(errorCode);
												showToast(errStr);
												ifShowNonNotice();
											}

											@Override
											public void onResponseError(
													boolean retcode, int errno,
													String errmsg) {
												cancelWaittingDialog();
												showToast(errmsg);
												ifShowNonNotice();
											}

											@Override
											public void onSuccess(Object t) {
												AppLog.d(TAG,
														"deleteCallLogs onSuccess..");
												synchronized (mMsgsLock) {
													// The same item objects gathered before the request
													// are removed, so items added by a refresh in the
													// meantime stay.
													mMsgs.removeAll(selectLogCall);
												}
												// The screen is in EDIT_MODE here, so this call
												// switches back to NOMAL_MODE without reloading.
												handleChangeMode(false);
												ifShowNonNotice();
											}
										});
							}
						});
			}

		}.start();
	}

	private void handleChooseAllBtnOnclick() {
		// This first check skips starting a thread for an empty list. The worker checks again
		// under the lock because the list can change before it runs.
		synchronized (mMsgsLock) {
			if (mMsgs == null || mMsgs.size() == 0) {
				return;
			}
		}
		new Thread() {

			@Override
			public void run() {
				synchronized (mMsgsLock) {
					if (mMsgs == null || mMsgs.size() == 0) {
						return;
					}
					// If every item is selected, all are deselected. Otherwise all are selected.
					// For example, with 3 of 5 selected, all 5 become selected and mSelectNum ends
					// at 5. The count is then set directly rather than relying on the loop.
					if (mSelectNum == mMsgs.size()) {
						FunChatApplication.getInstance()
								.umengEvent("62");
						for (ChatLogItem chatItem : mMsgs) {
							if (null != chatItem) {
								chatItem.setSelected(false);
								mSelectNum--;
							}
						}
						mSelectNum = 0;
						// Widget changes are posted to the handler, since this runs on the worker
						// thread.
						FunChatApplication.getInstance().getHandler()
								.post(new Runnable() {
									@Override
									public void run() {
										mChooseAllImg
												.setImageResource(R.drawable.checkbox_unselect);
										mChatLogsAdapter.setCostList(
												ChatLogActivity.this, mMsgs,
												mMode);
										mChatLogsAdapter.notifyDataSetChanged();
									}
								});
					} else {
						FunChatApplication.getInstance()
								.umengEvent("63");
						for (ChatLogItem chatItem : mMsgs) {
							if (null != chatItem) {
								chatItem.setSelected(true);
								mSelectNum++;
							}
						}
						mSelectNum = mMsgs.size();
						FunChatApplication.getInstance().getHandler()
								.post(new Runnable() {
									@Override
									public void run() {
										mChooseAllImg
												.setImageResource(R.drawable.checkbox_select);
										mChatLogsAdapter.setCostList(
												ChatLogActivity.this, mMsgs,
												mMode);
										mChatLogsAdapter.notifyDataSetChanged();
									}
								});
					}
				}
			}

		}.start();

	}

	/**
	 * 改变xlistview的模式
	 */
	private void handleChangeMode(final boolean needReflash) {
		// mMode is switched at once on the calling thread, before the worker finishes. Item clicks
		// in between already take the new mode's branch.
		if (mMode == MODE.NOMAL_MODE) {
			mMode = MODE.EDIT_MODE;
			// 停止播放录音
			mMusicServer.stopPlay();
			mPlayControlView.setVisibility(View.GONE);
			mPlayCallId = -1;
			if (null != mCurPlayChatItem) {
				mCurPlayChatItem.setIsPlayingRecord(false);
				mCurPlayChatItem.setIsCurRecord(false);
				mChatLogsAdapter.notifyDataSetChanged();
				mCurPlayChatItem = null;
			}

			showWaittingDialog();
			new Thread() {

				@Override
				public void run() {
					// Selections are cleared in both directions, so each new edit session starts
					// with nothing selected and mSelectNum at 0.
					synchronized (mMsgsLock) {
						if (mMsgs != null && mMsgs.size() > 0) {
							for (ChatLogItem chatItem : mMsgs) {
								if (null != chatItem) {
									chatItem.setSelected(false);
								}
							}
						}
					}
					mSelectNum = 0;
					FunChatApplication.getInstance().getHandler()
							.post(new Runnable() {

								@Override
								public void run() {
									cancelWaittingDialog();
									mChooseAllImg
											.setImageResource(R.drawable.checkbox_unselect);
									mChatLogsAdapter.setCostList(
											ChatLogActivity.this, mMsgs, mMode);
									mChatLogsAdapter.notifyDataSetChanged();
									mRightBtn.setText(getString(R.string.msg_cancel));
									mEditBar.setVisibility(View.VISIBLE);
									// Pull-to-refresh is turned off while editing, so a reload
									// cannot replace the items being selected.
									mMsgListView.setPullRefreshEnable(false);
									mLeftIv.setVisibility(View.GONE);
								}
							});
				}
			}.start();

		} else {
			mMode = MODE.NOMAL_MODE;
			showWaittingDialog();
			new Thread() {

				@Override
				public void run() {
					synchronized (mMsgsLock) {
						if (mMsgs != null && mMsgs.size() > 0) {
							for (ChatLogItem chatItem : mMsgs) {
								if (null != chatItem) {
									chatItem.setSelected(false);
								}
							}
						}
					}
					mSelectNum = 0;
					FunChatApplication.getInstance().getHandler()
							.post(new Runnable() {

								@Override
								public void run() {
									mMsgListView.setPullRefreshEnable(true);
									mChatLogsAdapter.setCostList(
											ChatLogActivity.this, mMsgs, mMode);
									mChatLogsAdapter.notifyDataSetChanged();
									mRightBtn.setText(getString(R.string.msg_edit));
									mEditBar.setVisibility(View.GONE);
									mLeftIv.setVisibility(View.VISIBLE);
									
									// The reload, when requested, restarts from page 1. If a
									// refresh is already running, the return skips
									// cancelWaittingDialog here and leaves it to that refresh's
									// callbacks.
									if (needReflash) {
										if (isReflashing) {
											AppLog.d(TAG,
													"handleChangeMode isReflashing :true,waitting..");
											return;
										}
										AppLog.d(TAG, "handleChangeMode begin Refresh...");
										isReflashing = true;
										mMsgListView.setRefreshTime();
										mCurPage = 1;
										getChatLogs(needReflash);
									}
									cancelWaittingDialog();
								}
							});
				}
			}.start();

		}
	}

	private void showToast(String msg) {
		FunChatApplication.getInstance().showToast(msg);
	}

	/**
	 * 下拉刷新和加载更多的监听
	 */
	private class ChatLogListListener implements XListView.IXListViewListener {
		/**
		 * Offline, it stops both list spinners and returns. isReflashing stops a second refresh
		 * from starting while one is in flight.
		 */
		@Override
		public void onRefresh(int id) {
			
			if (!checkNetWork(false)) {
				mMsgListView.stopRefresh();
				mMsgListView.stopLoadMore();
				return;
			}
			// Set before the in-flight check, so a pull made while offline can still later show
			// the no-network notice.
			isLoadedData = true;
			if (isReflashing) {
				return;
			}
			
			// Any playback is stopped first, because the refresh replaces the rows and their
			// playing flags.
			if(mPlayCallId!= -1){
				mMusicServer.stopPlay();
				resetPlayControl();
				mPlayControlView.setVisibility(View.GONE);
				
			}
			AppLog.d(TAG, "onRefresh...");
			isReflashing = true;

			mMsgListView.setRefreshTime();
			// A refresh always asks for page 1 again. getChatLogs advances mCurPage only when a
			// page is accepted.
			mCurPage = 1;
			getChatLogs(true);
		}

		@Override
		public void onLoadMore(int id) {
			// There is no network check and no isReflashing guard here. The request uses the page
			// number left by the last accepted response.
			getChatLogs(false);
		}
	}

	private void getChatLogs(final boolean ifReflash) {
		AppLog.d(TAG, "getChatLogs...");
		
		// Requests page mCurPage of PER_PAGE_SIZE items. ifReflash decides whether an accepted
		// page replaces mMsgs or is appended to it. Every callback stops the spinners, updates the
		// notices and clears isReflashing.
		mNetInterface.getChatLog(mAuthToken, mCurPage, PER_PAGE_SIZE,
				new NetCallback.IGetChatLogback() {
			
					@Override
					public void onRequestFail(int errorCode) {
						cancelWaittingDialog();
						mMsgListView.stopRefresh();
						mMsgListView.stopLoadMore();
						String errStr = NetErrorManage.getErrStr(errorCode);
						showToast(errStr);
						ifShowNonNotice();
						isReflashing = false;
					}

					@Override
					public void onResponseError(boolean retcode, int errno,
							String errmsg) {
						mMsgListView.stopRefresh();
						mMsgListView.stopLoadMore();
						cancelWaittingDialog();
						showToast(errmsg);
						ifShowNonNotice();
						isReflashing = false;
					}

					@Override
					public void onSuccess(ChatLogsInfo t) {
						AppLog.d(TAG, "onSuccess,chatLogsInfo:" + t);
						cancelWaittingDialog();
						ChatLogsInfo chatLogsInfo = t;
						if (null != chatLogsInfo && chatLogsInfo.data != null
								&& chatLogsInfo.data.size() != 0) {
							// A non-empty page is accepted only when total and pages are non-zero
							// and page and page_size match the request. For example, asking for
							// page 2 of 20 and receiving page 1 rejects the response, leaving
							// mMsgs and mCurPage unchanged.
							if (chatLogsInfo.total != 0
									&& chatLogsInfo.page == mCurPage
									&& chatLogsInfo.page_size == PER_PAGE_SIZE
									&& chatLogsInfo.pages != 0) {

							} else {
								// 分页参数不符
								AppLog.d(TAG,
										"onSuccess,param error.chatLogsInfo:"
												+ chatLogsInfo);
								if (mCurPage == 1) {
									mMsgListView.setPullLoadEnable(false);
								}
								mMsgListView.stopRefresh();
								mMsgListView.stopLoadMore();
								ifShowNonNotice();
								isReflashing = false;

								return;
							}

							// The page counter moves forward before the items are added, so the
							// next load-more asks for the following page.
							mCurPage++;
							synchronized (mMsgsLock) {
								// On refresh, the old list is cleared only after a valid page has
								// arrived, so a failed refresh keeps what was shown.
								if (ifReflash) {
									mMsgs.clear();
								}
								for (ChatLog chatLog : chatLogsInfo.data) {
									// getChatLogItem drops records in other states, so fewer than
									// 20 rows may be added from a full page. The load-more check
									// below still uses the raw page size.
									ChatLogItem ChatLogItem = getChatLogItem(chatLog);
									if (null != ChatLogItem) {
										mMsgs.add(ChatLogItem);
									}
								}
							}
							mChatLogsAdapter.setCostList(ChatLogActivity.this,
									mMsgs, mMode);
							mChatLogsAdapter.notifyDataSetChanged();
							// Load-more is enabled only while total is at least PER_PAGE_SIZE and the page
							// came back full. For example, with total 45, pages of 20 and
							// 20 keep it on, and the last page of 5 turns it off. If total is
							// under 20, the earlier setting is left as it is.
							if (mCurPage > 1 && chatLogsInfo.total >= PER_PAGE_SIZE) {
								AppLog.d(TAG,
										"onSuccess,chatLogsInfo.data.size() :"
												+ chatLogsInfo.data.size());
								if (chatLogsInfo.data.size() % PER_PAGE_SIZE == 0) {
									mMsgListView.setPullLoadEnable(true);
								} else {
									mMsgListView.setPullLoadEnable(false);
								}
							}
							mMsgListView.stopRefresh();
							mMsgListView.stopLoadMore();
							ifShowNonNotice();
							isReflashing = false;

						} else {
							// 没有数据
							if (!ifReflash) {
								FunChatApplication.getInstance().showToast(
										getString(R.string.common_no_more));
							}
							mMsgListView.setPullLoadEnable(false);
							mMsgListView.stopRefresh();
							mMsgListView.stopLoadMore();
							AppLog.d(TAG,
									"onSuccess,chatLogsInfo.data null.");
							if (ifReflash) {
								synchronized (mMsgsLock) {
									mMsgs.clear();
								}
							}
							mChatLogsAdapter.setCostList(ChatLogActivity.this,
									mMsgs, mMode);
							mChatLogsAdapter.notifyDataSetChanged();
							ifShowNonNotice();
							isReflashing = false;

						}
					}
				});
	}

	/**
	 * 显示或隐藏默认view
	 */
	private void ifShowNonNotice() {
		// With no items, the no-records notice replaces the list and the edit button is hidden.
		// The no-network notice is hidden in both cases, so this undoes checkNetWork's notice once
		// any response arrives.
		if (mMsgs == null || mMsgs.size() == 0) {
			mNoItemNoticeTextView.setVisibility(View.VISIBLE);
			mNoNetTextView.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.GONE);
		} else {
			mNoItemNoticeTextView.setVisibility(View.GONE);
			mNoNetTextView.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// This undoes the registrations made in init and initReceiver. The started service keeps
		// running after the unbind.
		mUploadFileControl.unRegisterUpLoadListener(this);

		unbindService(mConnection);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 进度变化
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/**
	 * 开始拖动进度条
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// onProgressChanged does nothing, so a seek happens only when the drag ends.
		mIsDraging = true;
	}

	/**
	 * 停止拖动进度条
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The service receives the raw pair. For example, a release at 40 of 100 calls
		// setProgress(100, 40).
		int progress = seekBar.getProgress();
		int max = seekBar.getMax();
		mMusicServer.setProgress(max, progress);
		mIsDraging = false;
	}

	/**
	 * 发生了错误的回调
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Playback failure shows a toast, resets the service's player and clears the control bar
		// and current row.
		AppLog.d(TAG, "onError:what:'" + what + ",extra:" + extra);

		// 播放失败
		ToastUtils.show(FunChatApplication.getInstance(),
				R.string.record_load_fail);
		mRecordPlayer.reset();
		resetPlayControl();
		mPlayControlView.setVisibility(View.GONE);
		mCurPlayChatItem = null;

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * 完成时的变化
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		AppLog.d(TAG, "onCompletion...");
		// A finished record is treated like a stop: the service is stopped, and the row and
		// control bar go back to idle.
		mMusicServer.stopPlay();
		resetPlayControl();
		mPlayControlView.setVisibility(View.GONE);
		mCurPlayChatItem = null;
	}

	@Override
	public void OnRecordClick(ChatLogItem chatLogItem) {
		// Tapping the row that is already current toggles pause and resume instead of reloading
		// the record.
		if(null != mCurPlayChatItem && mCurPlayChatItem.equals(chatLogItem)){
			playOrPause();
			return;
		}
		
		if(null != mCurPlayChatItem && !mCurPlayChatItem.equals(chatLogItem)){
			mCurPlayChatItem.setIsPlayingRecord(false);
			mCurPlayChatItem.setIsCurRecord(false);
			
		}
		// The new item becomes current before resetPlayControl, so the reset clears this item's
		// flags. It is then marked as preparing until MUSIC_DURATION switches it to playing.
		mCurPlayChatItem = chatLogItem;
		resetPlayControl();
		mCurPlayChatItem.setIsPrepareRecord(true);
		mCurPlayChatItem.setIsCurRecord(true);
		mPlayCallId = chatLogItem.getCallId();
		mChatLogsAdapter.notifyDataSetChanged();
		// Chat time is multiplied by 1000 before formatting. For example, a chattime of 90 is
		// formatted as getHHMMSS(90000).
		mTotalTime.setText(TimeUtils.getHHMMSS(mCurPlayChatItem.getChattime()*1000));
		String audioLocalPath = chatLogItem.getAudioLocalPathath();
		String audioUrl  = chatLogItem.getAudioUrl();
		// Records not held locally are streamed. The URL takes the place of the path, and the
		// isLocalRecord flag tells the service which one it got.
		if(!mCurPlayChatItem.isLocalRecord()){
			audioLocalPath = audioUrl;
		}
		mMusicServer.changeRecord(mPlayCallId, chatLogItem.isLocalRecord(), audioLocalPath);
	}
	
	@Override
	public void onBackPressed() {
		// Back stops playback before closing, the same as the title bar's back icon.
		mMusicServer.stopPlay();
		finish();

	}

	/**
	 * Set by the adapter when a comment control is clicked. The REQUSET_CODE_GO_COMMENT result
	 * writes into this item, so a comment result must follow such a click.
	 */
	ChatLogItem chatLogItemCurrent;

	@Override
	public void onClickComment(ChatLogItem chatLogItem) {
		chatLogItemCurrent = chatLogItem;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens change nothing here.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// The listeners are registered on the shared player again before rows are updated, so
		// later errors and completions reach this screen.
		if (null != mRecordPlayer) {
			mRecordPlayer.setOnErrorListener(this);
			mRecordPlayer.setOnCompletionListener(this);
		}

		if (requestCode == REQUSET_CODE_GO_COMMENT) {
			boolean hasComment = data.getBooleanExtra(
					CommentTeacherActivity.KEY_HAS_COMMENTED, false);
			String comment = data
					.getStringExtra(CommentTeacherActivity.KEY_COMMENT);
			// The row is marked as commented only when the comment screen reports a comment was
			// made.
			if (hasComment) {
				chatLogItemCurrent.setIsComment(true);
				chatLogItemCurrent.setMyComment(comment);
				mChatLogsAdapter.notifyDataSetChanged();
			}
		}

		// 从详情页返回时同步条目状态
		if (requestCode == REQUSET_CODE_GO_DETAIL) {
			// Detail results are ignored unless an item was opened from this list.
			if (mCurGoDetailItem == null) {
				return;
			}
			// The returned upload URL replaces the item's URL unconditionally.
			String audioUrl = data.getStringExtra("learnLogUpload");

			boolean isComment = data.getBooleanExtra(
					CommentTeacherActivity.KEY_HAS_COMMENTED, false);
			String tComment = data
					.getStringExtra(CommentTeacherActivity.KEY_COMMENT);
			// A value other than -1 means the detail screen left this item's record playing. The
			// control bar is shown again with button and loop state read from the service. A value
			// of -1 resets the row and hides the bar.
			mPlayCallId = data.getIntExtra("learnLogCallId", -1);
			String totalTime = data.getStringExtra("learnLogTime");

			if (isComment) {
				mCurGoDetailItem.setIsComment(isComment);
				mCurGoDetailItem.setMyComment(null == tComment ? "" : tComment);
			}
			mCurGoDetailItem.setAudioUrl(audioUrl);
			if (mPlayCallId != -1) {
				mCurPlayChatItem = mCurGoDetailItem;
				mPlayControlView.setVisibility(View.VISIBLE);
				mTotalTime.setText(totalTime);
				if (mMusicServer.isPlaying()) {
					mPausePlayBtn
							.setImageResource(R.drawable.record_pause_selector);
					mCurGoDetailItem.setIsPlayingRecord(true);
				} else {
					mPausePlayBtn
							.setImageResource(R.drawable.record_play_selector);
					mCurGoDetailItem.setIsPlayingRecord(false);
				}
				mLoopBtn.setSelected(mMusicServer.isLooping());
				mCurGoDetailItem.setIsCurRecord(true);
			} else {
				mPlayControlView.setVisibility(View.GONE);
				mCurGoDetailItem.setIsPlayingRecord(false);
				mCurGoDetailItem.setIsCurRecord(false);
			}
			mChatLogsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 页面按钮点击事件
	 */
	private class ChatLogOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A single listener serves the title bar, edit bar and playback controls, dispatched
			// by view id.
			switch (v.getId()) {
			case R.id.base_left_iv:
				mMusicServer.stopPlay();
				finish();
				break;
			// 编辑按钮
			case R.id.base_right_btn:
				FunChatApplication.getInstance().umengEvent("60");
				// With false, entering or leaving edit mode never reloads the list.
				handleChangeMode(false);
				break;
			// The select-all icon and its label share one handler.
			case R.id.msg_choose_all_img:
				handleChooseAllBtnOnclick();
				break;
			case R.id.msg_choose_all:
				handleChooseAllBtnOnclick();
			
				break;
			case R.id.msg_delete:
				FunChatApplication.getInstance().umengEvent("61");
				handleDeleteBtnOnClick();
				break;
			case R.id.btn_pause_play:
				playOrPause();
				break;
			case R.id.btn_loop_play:
				// The button's selected state holds the loop setting. It is flipped first and the
				// new value is passed to the service.
				boolean loop = !mLoopBtn.isSelected();
				mLoopBtn.setSelected(loop);
				mMusicServer.setLooping(loop);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 获取具体的消息item
	 */
	private ChatLogItem getChatLogItem(ChatLog chatLog) {
		// Returns null for a null record or for any status other than the two end states.
		// getChatLogs skips null results.
		if (null == chatLog) {
			return null;
		}
		if (chatLog.status != ChatLog.STATUS_CHAT_END && chatLog.status != ChatLog.STATUS_CHAT_COST_END) {
			// 只保留状态为3或4的记录
			return null;
		}

		ChatLogItem chatLogItem = new ChatLogItem();
		long chatTime = 0;
		// minutes is parsed as a long. For example, "12" gives 12, while a non-numeric or null
		// value throws and leaves 0.
		try {
			chatTime = Long.parseLong(chatLog.minutes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		chatLogItem.setChattime(chatTime);
		chatLogItem.setCreateTime(chatLog.create_time);
		chatLogItem.setCost(chatLog.money);
		chatLogItem.setNickName(chatLog.tch_name);
		chatLogItem.setPicUrl(chatLog.avatar);
		chatLogItem.settId(chatLog.tch_id);
		chatLogItem.setId(chatLog.id);
		chatLogItem.setSex(chatLog.sex);
		chatLogItem.setComment(chatLog.call_comment);
		// Only the value 1 counts as true for the collected and commented flags. Any other number
		// gives false.
		chatLogItem.setIsCollected(chatLog.is_collect == 1 ? true : false);
		chatLogItem.setIsComment(chatLog.is_comment == 1 ? true : false);
		// The server id is used both as the item id, which delete sends, and as the call id, which
		// playback and uploads use.
		chatLogItem.setCallId(chatLog.id);
		chatLogItem.setMyComment(chatLog.my_comment);
		chatLogItem.setAudioUrl(chatLog.audio_url);
		// Once the server has an audio URL, the local recording for this call is deleted, so each
		// conversion can remove files on disk.
		if(!TextUtils.isEmpty(chatLog.audio_url)){
			// 链接存在,删除本地录音文件
			FileUtils.delete(UpLoadFileControl.getInstance(ChatLogActivity.this)
					.getRecordPathByCallId(chatLog.id));
		}
		chatLogItem.setFile_sum(chatLog.file_sum);
		chatLogItem.setFilePrev(chatLog.file_prev);
		chatLogItem.setTitle(chatLog.title);
		AppLog.d(TAG, "getChatLogItem,chatLogItem:" + chatLogItem);
		return chatLogItem;
	}

	/**
	 * 获取消息详情页的展示实体
	 */
	private LearnLogDetailActivity.LearnLogDetail getLearnLogDetail(ChatLogItem chatLogItem) {
		if (null == chatLogItem) {
			return null;
		}

		LearnLogDetailActivity.LearnLogDetail learnLogDetail = new LearnLogDetailActivity.LearnLogDetail();
		learnLogDetail.totalTime = chatLogItem.getChattime();
		learnLogDetail.audioUrl = chatLogItem.getAudioUrl();
		learnLogDetail.callId = chatLogItem.getCallId();
		learnLogDetail.isUploaded = !TextUtils.isEmpty(chatLogItem
				.getAudioUrl());
		learnLogDetail.lessonCardNum = chatLogItem.getFile_sum();
		learnLogDetail.lessonCardUrls = chatLogItem.getFilePrev();
		learnLogDetail.lessonTitle = chatLogItem.getTitle();
		learnLogDetail.tAvatar = chatLogItem.getPicUrl();
		learnLogDetail.tNickName = chatLogItem.getNickName();
		learnLogDetail.isComment = chatLogItem.isComment();
		learnLogDetail.tComment = chatLogItem.getComment();
		learnLogDetail.myComment = chatLogItem.getMyComment();
		learnLogDetail.tId = chatLogItem.gettId();
		learnLogDetail.tSex = chatLogItem.getSex();
		learnLogDetail.isCollected = chatLogItem.isCollected();
		learnLogDetail.tPrise = chatLogItem.getCost();
		learnLogDetail.logDateTime = chatLogItem.getCreateTime();
		AppLog.d(TAG, "getLearnLogDetail,learnLogDetail:" + learnLogDetail);
		return learnLogDetail;
	}

	/**
	 * Upload start and progress are not shown on this screen.
	 */
	@Override
	public void onStart(String path) {
	}

	@Override
	public void onProcess(String path, long current, long max) {
	}

	/**
	 * Finds the first item whose local recording path for its call id equals the uploaded path and
	 * stores that path as its audio URL. Rows are not redrawn here.
	 */
	@Override
	public void onSuccess(String path, UploadCallRet ret) {
		for (ChatLogItem chatLogItem : mMsgs) {
			if (mUploadFileControl.getRecordPathByCallId(chatLogItem
					.getCallId()).equals(path)) {
				chatLogItem.setAudioUrl(path);
				break;
			}
		}
	}

	/**
	 * Upload failures leave the items unchanged.
	 */
	@Override
	public void onFailure(String path, CallRet ret) {
	}

}
