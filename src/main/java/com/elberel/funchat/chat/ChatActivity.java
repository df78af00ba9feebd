/*
 * Shows a one-to-one chat with a teacher. History is read from the local message database on
 * background tasks and turned into MessageModel rows for ChatListAdapter, and live events arrive
 * through MsgListener, which is registered with ChatControl under mPeerUid. Text and photo sends
 * are first announced through ChatControl.noticeSendStart. They then go straight to ChatControl,
 * or, while mPeerCyvabexId is empty, through reSetToIdThenSend, which fetches teacher details
 * first. mIsBlocked comes from a network check and from ACTION_BLOCK broadcasts, and while it is
 * set a send only appends a notice row.
 */
package com.elberel.funchat.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.view.xlistview.XListView;
import com.fz.lib.permission.FZPermissionItem;
import com.fz.lib.permission.FZPermissionUtils;
import com.fz.lib.permission.FZSimplePermissionListener;
import com.fz.lib.sensitiveword.SensitiveWordFilter;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.MsgImageLoader;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.chat.intf.IChatMsgListener;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.database.msg.MessageDbFactory;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.IsBlocked;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.BeginCallingControl;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;
import com.xzh.imagepicker.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat screen with the teacher mPeerUid. History loads from the local database in pages
 * of mMsgCountPerPage. The unsent draft is saved in onStop and restored in initData. Sends are
 * deferred through reSetToIdThenSend while mPeerCyvabexId is still empty.
 */
public class ChatActivity extends TitleActivity implements View.OnClickListener {

    private static final String TAG = "ChatActivity";
	/**
	 * Teacher uid from extra chat_pear_uid, 0 when absent; listener callbacks and block broadcasts
	 * are matched against it.
	 */
	private int mPeerUid;

	/**
	 * Re-read from Prefs on each parseIntent; paired with mPeerUid as the key for every database
	 * query here.
	 */
	private int mSelfUid;

	private String mToNickName;
	private String mToAvatar;
	
	/**
	 * To-id for messages and the call target; it may start empty and is then filled by initData
	 * from history or by reSetToIdThenSend from teacher details.
	 */
	public String mPeerCyvabexId;

	private XListView mListview;
	private EditText mMsgEt;
	private Button mMsgSendBtn;
	private ChatListAdapter mAdapter;
	
	/**
	 * Stored draft for this conversation, loaded in initData; a send reuses it as the outgoing
	 * message and then nulls it, and onStop creates, re-saves or clears it.
	 */
	private MessageDb mEditMsgDb;
	
	private MsgListener mMsgListener;
	/**
	 * When true, initView pre-fills the input with a greeting to the teacher.
	 */
	private boolean mNoticeMessage;
	private ImageView mImgSendIv;
    /**
     * Request codes matched in onActivityResult.
     */
    public final int REQUEST_CODE_TAKE_PHOTO = 1;
    public final int REQUEST_CODE_SELECT_FROM_ALBUM = 2;
    /**
     * Camera output file; onActivityResult rebuilds the same fixed path if this is null.
     */
    private File mPhotoFile;
	private BeginCallingControl mBeginCallingControl;

    /**
     * True only when the latest check or broadcast reported is_blocked == 1; text and photo sends
     * check it first.
     */
    private boolean mIsBlocked;
    private TeacherDetailItem teacherDetailItem;

	
	/**
	 * Order matters: parseIntent fills the fields initView reads, initView creates mListview
	 * before initUI gives it the adapter, and initData needs both mAdapter and mMsgEt.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		parseIntent();
		initView();
		initUI();
		
		initData();
	}

	/**
	 * Only refreshes the fields from the new intent; the title, list contents and listener
	 * registration made in onCreate stay as they were.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		parseIntent();
		super.onNewIntent(intent);
	}

	/**
	 * Extra keys written here must match those parseIntent reads.
	 */
	public static Intent createIntent(Context context, int teacherid, String peerCyvabexId, String teacherNickname, String teacherAvatar) {
		AppLog.d(TAG, "createIntent,peerCyvabexId:" + peerCyvabexId);
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat_pear_uid", teacherid);
		intent.putExtra("chat_pear_nickname", teacherNickname);
		intent.putExtra("chat_pear_avatar", teacherAvatar);
		intent.putExtra("chat_pear_cyvabexId", peerCyvabexId);
		return intent;
	}
	
	/**
	 * Same extras plus chat_pear_nitoce_teacher, which makes initView pre-fill a greeting.
	 */
	public static Intent createIntent(Context context, int teacherid, String peerCyvabexId, String teacherNickname, String teacherAvatar,boolean sendTeacher) {
		AppLog.d(TAG, "createIntent,peerCyvabexId:" + peerCyvabexId);
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat_pear_uid", teacherid);
		intent.putExtra("chat_pear_nickname", teacherNickname);
		intent.putExtra("chat_pear_avatar", teacherAvatar);
		intent.putExtra("chat_pear_cyvabexId", peerCyvabexId);
		intent.putExtra("chat_pear_nitoce_teacher", sendTeacher);
		return intent;
	}
	
	private void parseIntent() {
		mSelfUid = Prefs.getInstance().getUID();
		
		Intent intent = getIntent();
		
		// Missing extras give 0, null or false, so callers must supply the uid for filtering to
		// work.
		mPeerUid = intent.getIntExtra("chat_pear_uid", 0);
		mToNickName = intent.getStringExtra("chat_pear_nickname");
		mToAvatar = intent.getStringExtra("chat_pear_avatar");
		mPeerCyvabexId = intent.getStringExtra("chat_pear_cyvabexId");
		mNoticeMessage = intent.getBooleanExtra("chat_pear_nitoce_teacher", false);
	}
	
	private void initView() {
		mImgSendIv =  (ImageView) findViewById(R.id.img_send_iv);
		mMsgSendBtn = (Button) findViewById(R.id.msg_send_btn);
		mLeftIv.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mImgSendIv.setOnClickListener(this);
		mMsgSendBtn.setOnClickListener(this);
		
		mListview = (XListView) findViewById(R.id.msg_list_view);

		// Only pull-to-refresh is used, and it loads older pages; bottom load-more is off, and
		// initData later enables or disables refresh depending on whether any history exists.
		mListview.setXListViewListener(new XListviewListener(), 0);
		mListview.setPullLoadEnable(false);
		mListview.setRefreshTime();
		
		mListview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on touch-down; returning false leaves scrolling to the list.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					UIUtils.hideSoftInputFromWindow(ChatActivity.this);
				
				return false;
			}
		});
		
		mMsgEt = (EditText) findViewById(R.id.msg_text_et);
		// A draft restored later in initData's onPostExecute replaces this greeting, since it is
		// set afterwards.
		if(mNoticeMessage){
			mMsgEt.setText("Hi,"+mToNickName+getString(R.string.notice_teacher_open_course));
		}
		mMsgEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the send button enabled only while the input holds text.
				if(TextUtils.isEmpty(s.toString())) {
					mMsgSendBtn.setEnabled(false);
				} else {
					mMsgSendBtn.setEnabled(true);
				}
			}
		});
	}
	
	private void initUI(){
		mTitleTv.setText(mToNickName);
		mTitleTv.setOnClickListener(this);
		
		// The right icon starts a call through callTeacher.
		mRightIv.setImageResource(R.drawable.msg_title_video);
		mRightIv.setVisibility(View.VISIBLE);
		mRightIv.setOnClickListener(this);
		
		mAdapter = new ChatListAdapter(this);
		mListview.setAdapter(mAdapter);
	}
	
	/**
	 * Registers MsgListener for mPeerUid, loads the newest page and the draft on an AsyncTask,
	 * starts the block check and registers mBlockReceiver; onDestroy undoes both registrations.
	 */
	private void initData() {
		mMsgListener = new  MsgListener();
		ChatControl.getInstance().registerChatMsgCallback(mMsgListener, mPeerUid);
		
		new AsyncTask<Void, Void, ArrayList<MessageModel>>() {

			@Override
			protected ArrayList<MessageModel> doInBackground(Void... arg0) {
				// Newest mMsgCountPerPage (20) messages between the two uids; the draft is read in
				// the same background step.
				List<MessageDb> msgList = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getRecentUserMessageList(mSelfUid, mPeerUid, mMsgCountPerPage);
				mEditMsgDb = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getEditMsg(mSelfUid, mPeerUid);
				// No rows returns null, which onPostExecute treats as nothing older to pull.
				if(null == msgList || 0 == msgList.size()) {
					return null;
				} else {
					ArrayList<MessageModel> msgPositionlist = new ArrayList<MessageModel>();
					MessageModel msgModel = null;
					for(MessageDb currentMsg : msgList) {
						msgModel = messageDbToModel(currentMsg);
						msgPositionlist.add(msgModel);
					}
					
					// Takes the peer id from the first row: its to-id if the user sent it, its
					// from-id if it was received. It is adopted only when mPeerCyvabexId is empty
					// and the row's id is non-empty and does not start with "t". For example, no
					// id in the intent and a first row received from X makes mPeerCyvabexId X.
					if(msgList.get(0)!=null){
						String userCyvabexId = null;
						boolean mSendMsg = msgList.get(0).isSendMsg();
						MessageDb mMessageDb = msgList.get(0);
						if(mSendMsg){
							userCyvabexId = mMessageDb.getToId();
						}else{
							userCyvabexId = mMessageDb.getFromId();
						}
						
						//如果mPeerCyvabexId获取不到,那么从集合中取第一个值；赋值给Justalkid统一使用。
						if(TextUtils.isEmpty(mPeerCyvabexId) && TextUtils.isEmpty(userCyvabexId) == false && userCyvabexId.startsWith("t") == false){
							mPeerCyvabexId = userCyvabexId;
							AppLog.d(TAG, "initData,set mPeerCyvabexId:" + mPeerCyvabexId);
						}
					}
					
					return msgPositionlist;
				}
			}

			@Override
			protected void onPostExecute(ArrayList<MessageModel> result) {
				// Empty history turns pull-to-refresh off; otherwise the page is shown and
				// scrolled to its last row.
				if(null == result || 0 == result.size()) {
					mListview.setPullRefreshEnable(false);
				} else {
					mListview.setPullRefreshEnable(true);
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
					mListview.setSelection(mAdapter.getCount() - 1);
				}
				
				// A stored draft's content replaces whatever initView put in the input.
				if(null != mEditMsgDb) {
					mMsgEt.setText(mEditMsgDb.getContent());
				}
				
				// Sets the button state directly, since no text may have been set here and the
				// watcher only fires on a change.
				if(TextUtils.isEmpty(mMsgEt.getText().toString())) {
					mMsgSendBtn.setEnabled(false);
				} else {
					mMsgSendBtn.setEnabled(true);
				}
			}
		}.execute(null, null);

		// Failure callbacks leave mIsBlocked at its current value, which starts false.
		NetInterface.getInstance().isBlocked(mPeerUid+"",new NetCallback.IIsBlockedCallback() {
			@Override
			public void onSuccess(IsBlocked data) {
				//is_blocked  1、被禁言
				mIsBlocked = data.is_blocked == 1;
			}

			@Override
			public void onRequestFail(int errorCode) {

			}

			@Override
			public void onResponseError(boolean bServerDataErr, int error, String errorMsg) {

			}
		});
		// mBlockReceiver only acts on broadcasts whose teacher id equals mPeerUid.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BLOCK);
		registerReceiver(mBlockReceiver, intentFilter);
	}
	
	/**
	 * 从服务端获取老师详情以得到 mPeerCyvabexId，然后按参数发送消息或发起通话
	 */
	public void reSetToIdThenSend(final boolean isSend,final int teacherId,final MessageDb messageDb,final boolean isCall) {
		// No request is made when isSend is true without a message, or when the resolved id is -1;
		// a message's peer uid overrides teacherId. Sends here pass (true, -1, msg, false), and
		// callTeacher passes (false, mPeerUid, null, true).
		if(isSend&&null==messageDb){
			return;
		}
		int requestTeacherId = teacherId;
		if(messageDb!=null){
			requestTeacherId = messageDb.getPeerUid();
		}
		if(requestTeacherId == -1){
			return;
		}
		NetInterface.getInstance().getTeacherDetail(Prefs.getInstance().getAccessToken(), requestTeacherId, new NetCallback.IGetTeacherDetailCallback() {

			@Override
			public void onSuccess(TeacherDetailItem data) {
				// An empty response, a request failure and an error response all report messageDb
				// as failed through ChatControl.
				if(null == data) {
					ChatControl.getInstance().noticeSendFail(messageDb);
					return;
				}
				// Derived from the returned teacher id and tchUcId and stored before the isSend
				// check, so later sends in this screen skip the lookup.
				mPeerCyvabexId = CyvabexLoginControl.getQlCyvabexAccount(data.getTeacherId(), data.tchUcId);
				AppLog.d(TAG, "reSetToIdThenSend,mPeerCyvabexId:" + mPeerCyvabexId);
				if(!isSend){//仅用于获取mPeerCyvabexId
					return;
				}
				// Reached only with isSend true; BeginCallingControl is built once, with an
				// account derived from mPeerUid and tchUcId, and is given the fetched details
				// before the call starts.
				if(isCall){
					if (mBeginCallingControl == null) {
						mBeginCallingControl = new BeginCallingControl(ChatActivity.this,
								mPeerUid, mToNickName, mToAvatar,CyvabexLoginControl.getQlCyvabexAccount(mPeerUid, data.tchUcId));
					}
					mBeginCallingControl.setTeacherDetailItem(data);
					mBeginCallingControl.handleChatBtnOnClik();
				}else{
					if(messageDb==null){
						return;
					}
					// the caller has already announced the message (noticeSendStart)
					messageDb.setToId(mPeerCyvabexId);
					// Pictures go through sendFile and text through sendTextMsg; any other style
					// is not sent.
					if(messageDb.getStyle() == MessageDb.STYLE_PIC) {
						ChatControl.getInstance().sendFile(messageDb);
					} else if(messageDb.getStyle() == MessageDb.STYLE_TXT) {
						ChatControl.getInstance().sendTextMsg(messageDb);
					}
				}
			}

			@Override
			public void onRequestFail(int errorCode) {
				ChatControl.getInstance().noticeSendFail(messageDb);
			}

			@Override
			public void onResponseError(boolean shouldLogout, int errorCode, String errorDesc) {
				ChatControl.getInstance().noticeSendFail(messageDb);
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		// Each resume re-shows the call icon and re-enables avatar clicks in the adapter, then
		// marks this conversation read on a plain thread.
		super.onResume();
        mRightIv.setVisibility(View.VISIBLE);
        mAdapter.isAdatarClickable =true;
        AppLog.d(TAG, "onResume,mRightIv VISIBLE");
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				DataBaseHelperManager.getInstance().getUserMsgDbHelper().setUserMsgReaded(mSelfUid, mPeerUid);
			}
		}).start();
	}
	
	@Override
	public void onClick(View view) {
		// Dispatches the back, title, call, picture and send views of this screen.
		if(view == mLeftIv) {
			
			finish();
			
		} else if(view == mTitleTv) {
			
			gotoTeacherDetail();
			
		} else if(view == mRightIv) {
            FunChatApplication.getInstance().umengEvent("18");
			callTeacher();
			
		} else if(view == mImgSendIv) {
			// Storage and camera must be granted before the picture dialog opens; cancelling does
			// nothing.
			List<FZPermissionItem> list = new ArrayList<>();
			list.add(new FZPermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE));
			list.add(new FZPermissionItem(Manifest.permission.CAMERA));
			FZPermissionUtils.getInstance().requestPermission(this, list, new FZSimplePermissionListener() {
				@Override
				public void onPermissionFinish() {
                    FunChatApplication.getInstance().umengEvent("19");
					showSendPicDialogOrNot();
				}

				@Override
				public void onPermissionCancle() {

				}
			});
		} else if(view == mMsgSendBtn) {
			String content = mMsgEt.getText().toString();
			// Text with a sensitive word is not sent and stays in the input.
			boolean isSensitiveWords = SensitiveWordFilter.getInstance().checkSensitiveWord(content);
			if(isSensitiveWords){
				Toast.makeText(this, "包含敏感词", Toast.LENGTH_SHORT).show();
				return;
			}

			// While blocked, nothing is sent or stored: a type 6 notice row is appended and the
			// input is cleared.
			if(mIsBlocked){
				MessageModel model = new MessageModel();
				model.setMsgType(6);
				// Transcript mode 2 keeps the list scrolled to the bottom as rows are added.
				mListview.setTranscriptMode(2);
				mAdapter.addDataLast(model);
				mAdapter.notifyDataSetChanged();
				mListview.setSelection(mAdapter.getCount()-1);
				mMsgEt.setText("");
				return;
			}
			//清空 edittext
			mMsgEt.setText("");
			// Reusing the draft row turns it into the sent message instead of leaving a separate
			// edit row behind.
			MessageDb messageDb = mEditMsgDb;
			if(null == messageDb) {
				messageDb = MessageDbFactory.createToTextMessageDb(mPeerUid, mPeerCyvabexId, mToNickName, content, mToAvatar);
			} else {
				mEditMsgDb = null;	// 置空，否则 onStop 时会把已发送的消息当作编辑消息再次保存
				messageDb.setContent(content);
				// The draft may have been saved with an empty or older to-id, so it gets the
				// current one.
				messageDb.setToId(mPeerCyvabexId);
				// change the create time
				messageDb.setCreateTime(System.currentTimeMillis());
			}
			
			// Announced before either branch; the deferred path in reSetToIdThenSend sends without
			// announcing again.
			ChatControl.getInstance().noticeSendStart(messageDb);
			if(TextUtils.isEmpty(mPeerCyvabexId)) {
				reSetToIdThenSend(true,-1,messageDb,false);
			} else {
				ChatControl.getInstance().sendTextMsg(messageDb);
			}
		}
	}

	/**
	 * Opens the teacher detail screen with just the id, avatar and nickname known here.
	 */
	private void gotoTeacherDetail() {
		//携带详情信息
		TeacherItem item = new TeacherItem();
		item.setTeacherId(mPeerUid);
		item.setAvatarUrl(mToAvatar);
		item.setNickName(mToNickName);
		Intent intent = new Intent(this, TeacherDetailInfoActivity.class);
		intent.putExtra("teacherInfo", item);
		startActivity(intent);
	}

	/**
	 * Needs audio, storage and camera. With a known id it creates BeginCallingControl once and
	 * reuses it; otherwise it goes to reSetToIdThenSend with isSend false.
	 */
	public void callTeacher() {
		List<FZPermissionItem> list = new ArrayList<>();
		list.add(new FZPermissionItem(Manifest.permission.RECORD_AUDIO));
		list.add(new FZPermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		list.add(new FZPermissionItem(Manifest.permission.CAMERA));
		FZPermissionUtils.getInstance().requestPermission(this, list, new FZSimplePermissionListener() {
			@Override
			public void onPermissionFinish() {
				if(TextUtils.isEmpty(mPeerCyvabexId)) {
					//从服务端获取 mPeerCyvabexId
					reSetToIdThenSend(false,mPeerUid,null,true);
					return;
				}
				if (mBeginCallingControl == null) {
					mBeginCallingControl = new BeginCallingControl(ChatActivity.this,
							mPeerUid, mToNickName, mToAvatar, mPeerCyvabexId);
				}
				mBeginCallingControl.handleChatBtnOnClik();
			}

			@Override
			public void onPermissionCancle() {

			}
		});
	}
	
	@Override
	public void finish() {
		// Lets the calling control know the screen is closing before it finishes.
		if(null != mBeginCallingControl) {
			mBeginCallingControl.activityFinished();
		}
		super.finish();
	}
	
	/**
	 * Maps a database row to a list model: sent text 2, received text 1, sent picture 4, received
	 * picture 3, video-call record 5. Other styles leave the type unset, and type 6 is made only
	 * for the block notice. Time, avatar, text, state, read flag and progress are copied for every
	 * style.
	 */
	private MessageModel messageDbToModel(MessageDb messageDb) {
		MessageModel model = new MessageModel();
		model.setMsgId(messageDb.getId());
		if(messageDb.getStyle() == MessageDb.STYLE_TXT) {
			if(messageDb.isSendMsg()) {
				model.setMsgType(2);
			} else {
				model.setMsgType(1);
			}
		} else if(messageDb.getStyle() == MessageDb.STYLE_PIC) {
			model.setPicUrl(messageDb.getFileUrl());
			model.setThumbPicUrl(messageDb.getThumbPicUrl());
			model.setPicPath(messageDb.getLocalFilePath());
			model.setThumbPicPath(messageDb.getLocalThumbPicPath());
			if(messageDb.isSendMsg()) {
				model.setMsgType(4);
			} else {
				model.setMsgType(3);
			}
		} else if(messageDb.getStyle() == MessageDb.STYLE_VIDEO_CALL) {	// 通话记录
			model.setMsgType(5);
		}
		
		model.setCreateTime(messageDb.getCreateTime());
		model.setAvatarUrl(messageDb.getAvatarUrl());
		model.setMsgText(messageDb.getContent());
		model.setMsgState(messageDb.getState());
		model.setReaded(messageDb.isReaded());
		model.setProgress(messageDb.getProgress());
		return model;
	}
	
	@Override
	protected void onStop() {
		final String draftText = mMsgEt.getText().toString();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(null == mEditMsgDb) {
					if(!TextUtils.isEmpty(draftText)) {
						AppLog.d(TAG, "onStop,new edit msg..");
						MessageDb newEditMsg = MessageDbFactory.createToTextMessageDb(mPeerUid, mPeerCyvabexId, mToNickName, draftText, mToAvatar);
						newEditMsg.setState(MessageDb.STATE_EDIT);
						ChatControl.getInstance().saveEditTextMsg(newEditMsg);
						mEditMsgDb = newEditMsg;
					}
				} else {
					mEditMsgDb.setContent(draftText);
					if(TextUtils.isEmpty(draftText)) {
						ChatControl.getInstance().clearEditTextMsg(mEditMsgDb);
					} else {
						ChatControl.getInstance().reSaveEditTextMsg(mEditMsgDb);
					}
				}
			}
		}).start();
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		AppLog.d(TAG, "onDestroy..");
		ChatControl.getInstance().unRegisterChatMsgCallback(mMsgListener);
		
		MsgImageLoader.getInstance().release();
        unregisterReceiver(mBlockReceiver);
		super.onDestroy();
	}

    /**
     * A broadcast without is_blocked defaults to 2, which counts as not blocked; broadcasts for
     * other teachers are ignored.
     */
    private BroadcastReceiver mBlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int tchId = intent.getIntExtra(KEY_TCH_ID, 0);
            if (tchId == mPeerUid) {
                //is_blocked  1、被禁言
                int isBlocked = intent.getIntExtra(KEY_IS_BLOCKED, 2);
                mIsBlocked = isBlocked == 1;
                AppLog.d(TAG, mIsBlocked + "");
            }
        }
    };
    /**
     * Keys and action that senders of the block broadcast must use.
     */
    public static final String KEY_TCH_ID = "tch_id";
    public static final String KEY_IS_BLOCKED = "is_blocked";
    public static final String ACTION_BLOCK = "action_block";

    /**
     * Two-choice dialog, camera or album; either choice starts the picker and then dismisses the
     * dialog.
     */
    private void showSendPicDialogOrNot() {
        final CustomDialogHelper mPopDialog = new CustomDialogHelper(this, R.style.MyDialogStyle);		// pop to choose open picture or not
        LayoutInflater inflater = LayoutInflater.from(this);
        View settingLayout = inflater.inflate(R.layout.photo_pop_dialog_lay, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        final TextView cmtlikeBtn = (TextView) settingLayout.findViewById(R.id.take_pic_btn);	// take a pic
        final TextView completeBtn = (TextView) settingLayout.findViewById(R.id.choose_pic_btn);	// choose from album

        View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
            public void onClick(View v) {
            	if(cmtlikeBtn == v) {
            		takePhoto();
            		mPopDialog.dismiss();
            	} else if(completeBtn == v) {
            		selectFromAlbum();
            		mPopDialog.dismiss();
            	}
            }
        };

        cmtlikeBtn.setOnClickListener(onClickListener);
        completeBtn.setOnClickListener(onClickListener);
        mPopDialog.setContentView(settingLayout, params);
        mPopDialog.show();
    }

	/**
	 * Always writes to the same take_photo.png and deletes any earlier capture first. The
	 * FileProvider authority, package name plus ".fileProvider", must match a declared provider.
	 * With no camera app only a stack trace is printed.
	 */
	private void takePhoto() {
		mPhotoFile = new File(FilePathHelper.getPhotoPath() + "/take_photo.png");
		if (mPhotoFile.exists()) {
			mPhotoFile.delete();
		}
		if (!mPhotoFile.getParentFile().exists()) {
			mPhotoFile.getParentFile().mkdirs();
		}

		// 打开相机
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", mPhotoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try {
			startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void selectFromAlbum() {
		Intent intent = ImagePickerActivity.createIntent(this, 9);
		startActivityForResult(intent, REQUEST_CODE_SELECT_FROM_ALBUM);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for both request codes.
		if(Activity.RESULT_OK != resultCode) {
			return;
		}
		switch(requestCode) {
		case REQUEST_CODE_TAKE_PHOTO:
            System.out.println("dbg.chat...REQUEST_CODE_TAKE_PHOTO");
			// The screen may have been made again while the camera was open; the file name is fixed.
			if (mPhotoFile == null) {
				mPhotoFile = new File(FilePathHelper.getPhotoPath() + "/take_photo.png");
			}
			// Uri.parse of the absolute path keeps that path as getPath(), which is all
			// sendPhotoMsg reads.
			sendPhotoMsg(Uri.parse(mPhotoFile.getAbsolutePath()));
			break;

		case REQUEST_CODE_SELECT_FROM_ALBUM:
            System.out.println("dbg.chat...REQUEST_CODE_SELECT_FROM_ALBUM");
			if(null == data) {
				return;
			}
			// Each picked path becomes its own picture message, in list order.
			List<String> imgPathList = data.getStringArrayListExtra("picked_image_list");
			if(null != imgPathList && imgPathList.size() > 0){
				for (String path : imgPathList){
					Uri originUri = Uri.fromFile(new File(path));
					sendPhotoMsg(originUri);
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void sendPhotoMsg(Uri photoUri) {
		//被禁言时只显示禁言提示
		if(mIsBlocked){
			MessageModel model = new MessageModel();
			model.setMsgType(6);
			mListview.setTranscriptMode(2);
			mAdapter.addDataLast(model);
			mAdapter.notifyDataSetChanged();
			mListview.setSelection(mAdapter.getCount()-1);
			mMsgEt.setText("");
			return;
		}
		// Reached only when not blocked; a null uri only logs an error.
		if(null == photoUri) {
			AppLog.e(TAG, "null == photoUri");
			return;
		}
		AppLog.d(TAG, "onActivityResult,mTakePhotoTempUri:" + photoUri.getPath());
		FileMsgInfo fileMsgInfo = ChatControl.createBigThumbImageFile(2, photoUri.getPath());
		// No message is made when thumbnail creation fails or gives no thumb path.
		if(null != fileMsgInfo && null != fileMsgInfo.thumbLocalPath) {
			MessageDb messageDb = MessageDbFactory.createToPicMessageDb(mPeerUid, mPeerCyvabexId, mToNickName, fileMsgInfo.oriLocalPath, fileMsgInfo.thumbLocalPath, mToAvatar);
			ChatControl.getInstance().noticeSendStart(messageDb);
			// Same deferral as text: announce first, then send now or after the id lookup.
			if(TextUtils.isEmpty(mPeerCyvabexId)) {
				reSetToIdThenSend(true,-1,messageDb,false);
			} else {
				ChatControl.getInstance().sendFile(messageDb);
			}
		}
	}
	
	/**
	 * Read-only access to the peer fields taken from the intent.
	 */
	public int getPeerUid() {
		return mPeerUid;
	}
	
	public String getToNickName() {
		return mToNickName;
	}
	
	public String getToAvatar() {
		return mToAvatar;
	}
	
	/**
	 * Pulling down loads the page of messages older than the adapter's first row.
	 */
	private class XListviewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh(int flag) {
			new AsyncTask<Void, Void, ArrayList<MessageModel>>() {

				@Override
				protected void onPreExecute() {
					// Normal transcript mode, so prepending rows does not jump the list to the
					// bottom.
					mListview.setTranscriptMode(1);
				}
				
				@Override
				protected ArrayList<MessageModel> doInBackground(Void... arg0) {
					// The first shown message's time is the cursor, and the database returns up to
					// 20 rows relative to it.
					long createTime = mAdapter.getFirstMsgTime();
					
					List<MessageDb> msgList = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getUserMessageList(mSelfUid, mPeerUid, mMsgCountPerPage, createTime);
					if(null == msgList || 0 == msgList.size()) {
						return null;
					} else {
						ArrayList<MessageModel> msgPositionlist = new ArrayList<MessageModel>();
						MessageModel msgModel = null;
						for(MessageDb currentMsg : msgList) {
							msgModel = messageDbToModel(currentMsg);
							msgPositionlist.add(msgModel);
						}
						return msgPositionlist;
					}
				}
				
				@Override
				protected void onPostExecute(ArrayList<MessageModel> result) {
					mListview.setRefreshTime();
					mListview.stopRefresh();

					if(null != result && result.size() > 0) {
						// Prepending from the last element backwards leaves the rows in result
						// order at the top: [a, b, c] becomes a, b, c, then the older list.
						for(int i = result.size() - 1;i >= 0; i--) {
							mAdapter.addDateFirst(result.get(i));
						}
						mAdapter.notifyDataSetChanged();
						// With n rows prepended, index n is the former first row, so the view
						// stays where the user was.
						mListview.setSelection(result.size());
					}
				}
			}.execute(null, null);
		}

		@Override
		public void onLoadMore(int flag) {

		}
	}

	/**
	 * Every handled event is matched against mPeerUid. Start, text, video-call and new downloads
	 * append a row; sending, ok and fail set model states 2, 3 and 4 and update the visible row.
	 */
	class MsgListener implements IChatMsgListener {

		@Override
		public void onTextReceive(MessageDb msgDb) {
			System.out.println("dbg...chat...onInfoReceive");
			if(null != msgDb && msgDb.getPeerUid() == mPeerUid) {
				updateList(msgDb);
			}
		}
		
		@Override
		public void onFileReceive(MessageDb msgDb) {
			System.out.println("dbg.chat...onFileReceive");
		}
		
		@Override
		public void onDownloading(boolean isNewWork, MessageDb msgDb, int progress) {
			System.out.println("dbg.chat...onDownloading");
		}
		
		@Override
		public void onDownloadOk(boolean isNewWork, MessageDb msgDb) {
			System.out.println("dbg.chat...onDownloadOk");
			if(null != msgDb && msgDb.getPeerUid() == mPeerUid) {
				// When isNewWork is true the row is appended; otherwise only the existing model's
				// picture path is updated.
				if(isNewWork) {
					updateList(msgDb);
				} else {
					String msgId = msgDb.getId();
					MessageModel messageModel = mAdapter.findMsgById(msgId);
					if(null != messageModel) {
						messageModel.setPicPath(msgDb.getLocalFilePath());
					}
				}
			}
		}
		
		@Override
		public void onDownloadFail(boolean isNewWork, MessageDb msgDb) {
			System.out.println("dbg.chat...onDownloadFail");
		}
		
		@Override
		public void onSendStart(MessageDb msgDb) {
			if(null != msgDb && msgDb.getPeerUid() == mPeerUid) {
				updateList(msgDb);
			}
		}
		
		@Override
		public void onSending(MessageDb msgDb, int progress) {
			if(null != msgDb && msgDb.getPeerUid() == mPeerUid) {
				String msgId = msgDb.getId();
				MessageModel messageModel = mAdapter.findMsgById(msgId);
				if(null != messageModel) {
					messageModel.setProgress(progress);
					messageModel.setMsgState(2);
				}
				
				// Rows are tagged with their message id, and only rows currently on screen are
				// found; for the rest only the model changes.
				View msgView = mListview.findViewWithTag(msgId);
				if(null != msgView) {
					Object viewHolderObj = msgView.getTag(R.id.id_msg_view_holder);
					if(viewHolderObj instanceof ChatListAdapter.ViewHolderImage) {
						ChatListAdapter.ViewHolderImage viewHolderImg = (ChatListAdapter.ViewHolderImage) viewHolderObj;
						viewHolderImg.progressTv.setText(progress + "%");
						viewHolderImg.stateIv.setVisibility(View.GONE);
					}
				}
			}
		}
		
		@Override
		public void onSendOk(MessageDb msgDb) {
			System.out.println("dbg.chat...onSendOk");
			if(null != msgDb && msgDb.getPeerUid() == mPeerUid) {
				String msgId = msgDb.getId();
				
				MessageModel messageModel = mAdapter.findMsgById(msgId);
				if(null != messageModel) {
					messageModel.setMsgState(3);
				}
				
				View msgView = mListview.findViewWithTag(msgId);
				if(null != msgView) {
					Object viewHolderObj = msgView.getTag(R.id.id_msg_view_holder);
					if(viewHolderObj instanceof ChatListAdapter.ViewHolderText) {
						ChatListAdapter.ViewHolderText viewHolderText = (ChatListAdapter.ViewHolderText) viewHolderObj;
						viewHolderText.progressBar.setVisibility(View.GONE);
						viewHolderText.stateIv.setVisibility(View.GONE);
					} else if(viewHolderObj instanceof ChatListAdapter.ViewHolderImage) {
						ChatListAdapter.ViewHolderImage viewHolderImg = (ChatListAdapter.ViewHolderImage) viewHolderObj;
						viewHolderImg.progressView.setVisibility(View.GONE);
						viewHolderImg.stateIv.setVisibility(View.GONE);
					}
				}
			}
		}
		
		@Override
		public void onSendFail(MessageDb msgDb) {
			System.out.println("dbg...chat...onSendFail");
			if(null != msgDb && msgDb.getPeerUid() == mPeerUid) {
				String msgId = msgDb.getId();
				
				MessageModel messageModel = mAdapter.findMsgById(msgId);
				if(null != messageModel) {
					messageModel.setMsgState(4);
				}
				
				View msgView = mListview.findViewWithTag(msgId);
				if(null != msgView) {
					Object viewHolderObj = msgView.getTag(R.id.id_msg_view_holder);
					if(viewHolderObj instanceof ChatListAdapter.ViewHolderText) {
						ChatListAdapter.ViewHolderText viewHolderText = (ChatListAdapter.ViewHolderText) viewHolderObj;
						viewHolderText.progressBar.setVisibility(View.GONE);
						viewHolderText.stateIv.setVisibility(View.VISIBLE);
					} else if(viewHolderObj instanceof ChatListAdapter.ViewHolderImage) {
						ChatListAdapter.ViewHolderImage viewHolderImg = (ChatListAdapter.ViewHolderImage) viewHolderObj;
						viewHolderImg.progressView.setVisibility(View.GONE);
						viewHolderImg.stateIv.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onVideoCall(MessageDb msgDb) {
			System.out.println("dbg.chat...onVideoCall");
			if(null != msgDb && msgDb.getPeerUid() == mPeerUid) {
				updateList(msgDb);
			}
		}
		
		@Override
		public void onCallEnd() {
			AppLog.d(TAG, "onCallEnd..");
		}


		@Override
		public void onInfoReceive() {
			System.out.println("dbg.chat...onInfoReceive");
		}
	}

	/**
	 * Converts and appends one row in always-scroll mode, then selects the last position.
	 */
	private void updateList(MessageDb msgDb) {
		MessageModel newModel = messageDbToModel(msgDb);
		mListview.setTranscriptMode(2);
		mAdapter.addDataLast(newModel);
		mAdapter.notifyDataSetChanged();
		mListview.setSelection(mAdapter.getCount() - 1);
	}
	
	/**
	 * Page size for both the initial load and each older-page refresh.
	 */
	private final int mMsgCountPerPage = 20;
	
}
