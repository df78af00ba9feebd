/*
 * A compact one-to-one chat screen for a single peer whose identity arrives as launch extras. On
 * creation it registers a MsgListener with ChatControl, then loads the newest page of messages and
 * any saved draft off the UI thread. Text and picked photos are sent through ChatControl. Send and
 * download events come back through MsgListener, which updates both the adapter's model and, when
 * it is on screen, the row view found by its message-id tag. Pulling down prepends older pages,
 * and onStop persists unsent text as a draft message that onClick may take over, with the draft
 * object's lock coordinating the two.
 */
package com.elberel.funchat.chatmini;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.utils.MsgImageLoader;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.chat.ChatControl;
import com.elberel.funchat.chat.FileMsgInfo;
import com.elberel.funchat.chat.MessageModel;
import com.elberel.funchat.chat.intf.IChatMsgListener;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.database.msg.MessageDbFactory;
import com.xzh.imagepicker.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MiniChatActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MiniChatActivity";
	private ImageView mCloseIv;
	private ImageView mImgSendIv;
	private Button mMsgSendBtn;
	private MiniChatListAdapter mAdapter;
	private XListView mListview;

	private int mSelfUid;
	private int mPeerUid;
	private String mPeerCyvabexId;
	private String mToNickName;
	private String mToAvatar;

	private EditText mMsgEt;
	private MsgListener mMsgListener;
	/**
	 * Used only in onDestroy, to close any child activity started with it.
	 */
	public final int REQUEST_CODE_SELECT_FROM_ALBUM = 101;
	public final int REQUEST_CODE_VIEW_PHOTO = 102;

	private Uri mPhotoUri;
	/**
	 * Page size for both the initial load and each pull-to-refresh.
	 */
	private final int mMsgCountPerPage = 20;

	/**
	 * Draft row, either restored from the database or created in onStop. When it is non-null, the
	 * next send reuses it instead of creating a new message. onClick nulls it under the object's
	 * lock so the saving thread in onStop can tell it was taken.
	 */
	private MessageDb mEditMsgDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData reads the peer uid set by parseIntent and the views set by
		// initView and initUI.
		setContentView(R.layout.mini_activity_chat);
		parseIntent();
		initView();
		initUI();
		initData();
	}
	
	/**
	 * The extra keys must match those read back in parseIntent.
	 */
	public static Intent createIntent(Context context, int peerUid, String justlakId, String nickName, String avatarUrl){
		Intent intent = new Intent(context, MiniChatActivity.class);
		intent.putExtra("chat_pear_uid", peerUid);
		intent.putExtra("chat_pear_nickname", nickName);
		intent.putExtra("chat_pear_avatar", avatarUrl);
		intent.putExtra("chat_pear_cyvabexId", justlakId);
		return intent;
	}

	private void parseIntent() {
		mSelfUid = Prefs.getInstance().getUID();
		Intent intent = getIntent();
		// A missing extra leaves the peer uid at 0.
		mPeerUid = intent.getIntExtra("chat_pear_uid", 0);
		mToNickName = intent.getStringExtra("chat_pear_nickname");
		mToAvatar = intent.getStringExtra("chat_pear_avatar");
		mPeerCyvabexId = intent.getStringExtra("chat_pear_cyvabexId");
	}

	private void initView() {
		mCloseIv = (ImageView) findViewById(R.id.mini_finish_activity);
		mImgSendIv = (ImageView) findViewById(R.id.img_send_iv);
		mMsgSendBtn = (Button) findViewById(R.id.msg_send_btn);
		mCloseIv.setOnClickListener(this);
		mImgSendIv.setOnClickListener(this);
		mMsgSendBtn.setOnClickListener(this);
		
		mListview = (XListView) findViewById(R.id.msg_list_view);
		mListview.setXListViewListener(new XListviewListener(),0);
		// Only pull-to-refresh is used, and it is enabled later only if the first load finds
		// messages.
		mListview.setPullLoadEnable(false);
		mListview.setRefreshTime();

		mListview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					UIUtils.hideSoftInputFromWindow(MiniChatActivity.this);
				}
				// Returning false lets the list still scroll after the keyboard is hidden on
				// touch-down.
				return false;
			}
		});

		mMsgEt = (EditText) findViewById(R.id.msg_text_et);
		mMsgEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the send button disabled whenever the field is empty, including after
				// onClick clears it.
				if (TextUtils.isEmpty(s.toString())) {
					mMsgEt.setSelected(false);
					mMsgSendBtn.setEnabled(false);
				} else {
					mMsgEt.setSelected(true);
					mMsgSendBtn.setEnabled(true);
				}
			}
		});
	}

	private void initUI() {
		mAdapter = new MiniChatListAdapter(this);
		mListview.setAdapter(mAdapter);
	}

	private void initData() {
		mMsgListener = new MsgListener();
		// Registered with the peer uid and unregistered in onDestroy.
		ChatControl.getInstance().registerChatMsgCallback(mMsgListener,
				mPeerUid);
		new AsyncTask<Void, Void, ArrayList<MessageModel>>() {

			@Override
			protected ArrayList<MessageModel> doInBackground(Void... params) {
				// Runs off the UI thread and fetches up to mMsgCountPerPage recent messages plus
				// the stored draft, if any.
				List<MessageDb> list = DataBaseHelperManager.getInstance()
						.getUserMsgDbHelper()
						.getRecentUserMessageList(mSelfUid,
								mPeerUid, mMsgCountPerPage);
				mEditMsgDb = DataBaseHelperManager.getInstance()
						.getUserMsgDbHelper()
						.getEditMsg(mSelfUid, mPeerUid);

				// An empty result yields null, which makes onPostExecute disable pull-to-refresh.
				if (list == null || list.size() == 0) {
					return null;
				}
				ArrayList<MessageModel> ret = new ArrayList<MessageModel>();
				MessageModel model = null;
				int size = list.size();
				MessageDb temp = null;
				for (int i = 0; i < size; i++) {
					temp = list.get(i);
					model = messageDbToModel(temp);
					ret.add(model);
				}
				return ret;
			}

			@Override
			protected void onPostExecute(ArrayList<MessageModel> result) {
				if (result != null && result.size() > 0) {
					mListview.setPullRefreshEnable(true);
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
					mListview.setSelection(mAdapter.getCount() - 1);
				} else {
					mListview.setPullRefreshEnable(false);
				}

				if (mEditMsgDb != null) {
					// Setting restored text fires the TextWatcher, but the button state is still
					// set explicitly just below.
					mMsgEt.setText(mEditMsgDb.getContent());
				}
				if (TextUtils.isEmpty(mMsgEt.getText().toString())) {
					mMsgSendBtn.setEnabled(false);
				} else {
					mMsgSendBtn.setEnabled(true);
				}
			}

		}.execute((Void) null);

	}

	/**
	 * Appends one converted message at the end. ALWAYS_SCROLL keeps the list pinned to the bottom
	 * as rows arrive; onRefresh switches to NORMAL before prepending.
	 */
	private void updateList(MessageDb dbMsg) {
		MessageModel tempModel = messageDbToModel(dbMsg);
		mListview.setTranscriptMode(mListview.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mAdapter.addDataLast(tempModel);
		mAdapter.notifyDataSetChanged();
		mListview.setSelection(mAdapter.getCount() - 1);
	}

	/**
	 * Every handler that touches the list first compares dbMsg's peer uid with mPeerUid, so events
	 * for other conversations are dropped.
	 */
	class MsgListener implements IChatMsgListener {

		@Override
		public void onTextReceive(MessageDb dbMsg) {
			System.out.println("jdoe.mini...chat...onInfoReceive");
			if(dbMsg!=null && dbMsg.getPeerUid()==mPeerUid){
				updateList(dbMsg);
			}
		}

		@Override
		public void onFileReceive(MessageDb dbMsg) {
			System.out.println("jdoe.mini.chat...onFileReceive");
		}

		@Override
		public void onDownloading(boolean isSend, MessageDb dbMsg, int progress) {
			System.out.println("jdoe.mini.chat...onDownloading");
		}

		@Override
		public void onDownloadOk(boolean isSend, MessageDb dbMsg) {
			System.out.println("jdoe.mini.chat...onDownloadOk");
			if(dbMsg!=null && dbMsg.getPeerUid()==mPeerUid){
				// For a sent message the row is appended here. For a received one, the existing
				// model just gets its local picture path.
				if(isSend){
					updateList(dbMsg);
				}else{
					String id = dbMsg.getId();
					MessageModel model = mAdapter.findMsgById(id);
					if(model !=null){
						model.setPicPath(dbMsg.getLocalFilePath());
					}
				}
			}
		}

		@Override
		public void onDownloadFail(boolean isSend, MessageDb dbMsg) {
			System.out.println("jdoe.mini.chat...onDownloadFail");
		}

		@Override
		public void onSendStart(MessageDb dbMsg) {
			if(dbMsg!=null && dbMsg.getPeerUid()==mPeerUid){
				updateList(dbMsg);
			}
		}

		/**
		 * The progress and state are written to the model so a re-bound row shows them. The
		 * visible row is also patched directly, but only image rows display a percentage.
		 */
		@Override
		public void onSending(MessageDb dbMsg, int progress) {
			if(dbMsg!=null && dbMsg.getPeerUid()==mPeerUid){
				String id = dbMsg.getId();
				MessageModel model = mAdapter.findMsgById(id);
				if (model != null) {
					model.setProgress(progress);
					model.setMsgState(2);
				}
				
				// Relies on the adapter tagging each row view with its message id and storing its
				// holder under R.id.id_msg_view_holder.
				View itemView = mListview.findViewWithTag(id);
				if (itemView != null) {
					Object tag = itemView.getTag(R.id.id_msg_view_holder);
					if (tag instanceof MiniChatListAdapter.ViewHolderImage) {
						final MiniChatListAdapter.ViewHolderImage holder = (MiniChatListAdapter.ViewHolderImage) tag;
						holder.progressTv.setText(progress + "%");
						holder.stateIv.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void onSendOk(MessageDb dbMsg) {
			System.out.println("jdoe.mini.chat...oncSendOk");
			if(dbMsg!=null && dbMsg.getPeerUid()==mPeerUid){
				String id = dbMsg.getId();
				MessageModel model = mAdapter.findMsgById(id);
				if (model != null) {
					// Hides both progress and error indicators. onSendFail below sets state 4 and
					// shows the error icon instead.
					model.setMsgState(3);
				}
				
				View itemView = mListview.findViewWithTag(id);
				if (itemView != null) {
					Object tag = itemView.getTag(R.id.id_msg_view_holder);
					if (tag instanceof MiniChatListAdapter.ViewHolderText) {
						final MiniChatListAdapter.ViewHolderText holder = (MiniChatListAdapter.ViewHolderText) tag;
						holder.progressBar.setVisibility(View.GONE);
						holder.stateIv.setVisibility(View.GONE);
					} else if (tag instanceof MiniChatListAdapter.ViewHolderImage) {
						final MiniChatListAdapter.ViewHolderImage holder = (MiniChatListAdapter.ViewHolderImage) tag;
						holder.progressView.setVisibility(View.GONE);
						holder.stateIv.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void onSendFail(MessageDb dbMsg) {
			System.out.println("jdoe.mini...chat...onSendFail");
			if(dbMsg!=null && dbMsg.getPeerUid()==mPeerUid){
				String id = dbMsg.getId();
				MessageModel model = mAdapter.findMsgById(id);
				if (model != null) {
					model.setMsgState(4);
				}
				
				View itemView = mListview.findViewWithTag(id);
				if (itemView != null) {
					Object tag = itemView.getTag(R.id.id_msg_view_holder);
					if (tag instanceof MiniChatListAdapter.ViewHolderText) {
						final MiniChatListAdapter.ViewHolderText holder = (MiniChatListAdapter.ViewHolderText) tag;
						holder.progressBar.setVisibility(View.GONE);
						holder.stateIv.setVisibility(View.VISIBLE);
					} else if (tag instanceof MiniChatListAdapter.ViewHolderImage) {
						final MiniChatListAdapter.ViewHolderImage holder = (MiniChatListAdapter.ViewHolderImage) tag;
						holder.progressView.setVisibility(View.GONE);
						holder.stateIv.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onVideoCall(MessageDb dbMsg) {
			System.out.println("jdoe.mini.chat...onVideoCall");
			if(dbMsg!=null && dbMsg.getPeerUid()==mPeerUid){
				updateList(dbMsg);
			}
		}

		@Override
		public void onCallEnd() {
			AppLog.d(TAG, "onCallEnd..");
		}

		@Override
		public void onInfoReceive() {
			System.out.println("jdoe.mini.chat...onInfoReceive");
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// While a call is in progress, avatar clicks in the adapter are disabled.
		if (FunChatApplication.getInstance().isTalking()) {
			AppLog.d(TAG, "onResume,mRightIv gone");
			mAdapter.isAdatarClickable = false;
		}else{
			mAdapter.isAdatarClickable = true;
			AppLog.d(TAG, "onResume,mRightIv VISIBLE");
		}
		// Each resume marks this conversation read on a background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataBaseHelperManager.getInstance().getUserMsgDbHelper()
						.setUserMsgReaded(mSelfUid, mPeerUid);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if(v==mCloseIv){
			finish();
		}else if(v==mImgSendIv){
			showSendPicDialogOrNot();
		}else if(v==mMsgSendBtn){
			String text = mMsgEt.getText().toString();
			// Clearing the field first also disables the send button through the TextWatcher.
			mMsgEt.setText("");
			MessageDb dbMsg = mEditMsgDb;
			// With no draft, a fresh text message is built. Otherwise the draft row is reused with
			// new content, recipient id and current time, and mEditMsgDb is nulled under its lock
			// so the onStop thread skips it.
			if (dbMsg == null) {
				dbMsg = MessageDbFactory.createToTextMessageDb(
						mPeerUid, mPeerCyvabexId, mToNickName, text, mToAvatar);
			} else {
				synchronized (dbMsg) {
					mEditMsgDb = null;
					dbMsg.setContent(text);
					dbMsg.setToId(mPeerCyvabexId);
					dbMsg.setCreateTime(System.currentTimeMillis());
				}
			}
			ChatControl.getInstance().noticeSendStart(dbMsg);
			ChatControl.getInstance().sendTextMsg(dbMsg);
		}
	}

	/**
	 * Maps style and direction to a model type: text is 1 when received and 2 when sent, picture
	 * is 3 or 4, and video call is 5. Other styles leave the type unset. Only pictures copy URLs
	 * and local paths; for example, a sent picture becomes type 4 with its remote, thumb and local
	 * paths filled.
	 */
	private MessageModel messageDbToModel(MessageDb dbMsg) {
		MessageModel model = new MessageModel();
		model.setMsgId(dbMsg.getId());
		if (dbMsg.getStyle() == MessageDb.STYLE_TXT) {
			if (dbMsg.isSendMsg()) {
				model.setMsgType(2);
			} else {
				model.setMsgType(1);
			}
		} else if (dbMsg.getStyle() == MessageDb.STYLE_PIC) {
			model.setPicUrl(dbMsg.getFileUrl());
			model.setThumbPicUrl(dbMsg.getThumbPicUrl());
			model.setPicPath(dbMsg.getLocalFilePath());
			model.setThumbPicPath(dbMsg.getLocalThumbPicPath());
			if (dbMsg.isSendMsg()) {
				model.setMsgType(4);
			} else {
				model.setMsgType(3);
			}
		} else if (dbMsg.getStyle() == MessageDb.STYLE_VIDEO_CALL) {
			model.setMsgType(5);
		}
		model.setCreateTime(dbMsg.getCreateTime());
		model.setAvatarUrl(dbMsg.getAvatarUrl());
		model.setMsgText(dbMsg.getContent());
		model.setMsgState(dbMsg.getState());
		model.setReaded(dbMsg.isReaded());
		model.setProgress(dbMsg.getProgress());
		return model;
	}

	@Override
	protected void onStop() {
		// Text and draft status are captured on the UI thread. isNewDraft is computed before a
		// draft is created here, so a draft made in this call counts as new.
		final String draftText = mMsgEt.getText().toString();
		final boolean isNewDraft = mEditMsgDb == null;
		if (isNewDraft && !TextUtils.isEmpty(draftText)) {
			AppLog.d(TAG, "onStop,new edit msg..");
			MessageDb dbMsg = MessageDbFactory
					.createToTextMessageDb(mPeerUid,
							mPeerCyvabexId, mToNickName, draftText,
							mToAvatar);
			dbMsg.setState(MessageDb.STATE_EDIT);
			mEditMsgDb = dbMsg;
		}
		final MessageDb editMsgDb = mEditMsgDb;
		// Outcomes: new draft with text is saved; existing draft with text is re-saved with the
		// new content; existing draft now empty is cleared; no draft and no text does nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (editMsgDb == null) {
					return;
				}
				synchronized (editMsgDb) {
					// A draft that onClick has already taken for sending is left alone.
					if (mEditMsgDb != editMsgDb) {
						return;
					}
					if (isNewDraft) {
						ChatControl.getInstance().saveEditTextMsg(editMsgDb);
					} else {
						editMsgDb.setContent(draftText);
						if (TextUtils.isEmpty(draftText)) {
							ChatControl.getInstance().clearEditTextMsg(editMsgDb);
						} else {
							ChatControl.getInstance().reSaveEditTextMsg(editMsgDb);
						}
					}
				}
			}
		}).start();
		super.onStop();
	}

	/**
	 * onRefresh loads the page older than the first message shown.
	 */
	private class XListviewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh(int id) {
			new AsyncTask<Void, Void, ArrayList<MessageModel>>() {
				@Override
				protected void onPreExecute() {
					// NORMAL mode stops prepended rows from forcing a scroll to the bottom.
					mListview
							.setTranscriptMode(mListview.TRANSCRIPT_MODE_NORMAL);
				}

				@Override
				protected ArrayList<MessageModel> doInBackground(Void... params) {
					List<MessageDb> list = DataBaseHelperManager.getInstance()
							.getUserMsgDbHelper()
							.getUserMessageList(mSelfUid, mPeerUid,
									mMsgCountPerPage,
									mAdapter.getFirstMsgTime());
					if (list == null || list.size() == 0) {
						return null;
					}
					ArrayList<MessageModel> ret = null; 
					ret = new ArrayList<MessageModel>();
					MessageModel model = null;
					int size = list.size();
					MessageDb temp = null;
					for (int i = 0; i < size; i++) {
						temp = list.get(i);
						model = messageDbToModel(temp);
						ret.add(model);
					}
					return ret;
				}

				@Override
				protected void onPostExecute(ArrayList<MessageModel> result) {
					mListview.setRefreshTime();
					// The refresh header is stopped even when nothing older was found.
					mListview.stopRefresh();
					if (result != null && result.size() > 0) {
						// Walks backwards because each addDateFirst inserts at the front. For
						// result [A,B,C], C is added, then B, then A, giving A,B,C ahead of the
						// old rows.
						for (int i = result.size()-1; i >=0; i--) {
							mAdapter.addDateFirst(result.get(i));
						}
						mAdapter.notifyDataSetChanged();
						// Selecting the index equal to the count loaded keeps the previously first
						// row in view; after 20 loaded, position 20 is the old first message.
						mListview.setSelection(result.size());
					}
				}
			}.execute((Void) null);
		}

		@Override
		public void onLoadMore(int id) {

		}
	}
	
	/**
	 * Shows a semi-transparent dialog whose single button opens the album picker and then
	 * dismisses itself.
	 */
	private void showSendPicDialogOrNot() {
		final CustomDialogHelper mPopDialog = new CustomDialogHelper(MiniChatActivity.this,
				R.style.MyDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(MiniChatActivity.this);
		View contentView = inflater.inflate(
				R.layout.mini_photo_pop_dialog_lay, null);
		contentView.setAlpha((float) 0.7);
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		final TextView btnSelectFromLibrary = (TextView) contentView
				.findViewById(R.id.choose_pic_btn);
		btnSelectFromLibrary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnSelectFromLibrary == v) {
					selectFromAlbum();
					mPopDialog.dismiss();
				}
			}
		});
		mPopDialog.setContentView(contentView, contentLayoutParams);
		mPopDialog.show();
	}

	private void selectFromAlbum() {
		Intent intent = ImagePickerActivity.createIntent(this, 9);
		startActivityForResult(intent, REQUEST_CODE_SELECT_FROM_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed result is ignored.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {

		case REQUEST_CODE_SELECT_FROM_ALBUM:
			System.out
					.println("jdoe.minichat...REQUEST_CODE_SELECT_FROM_ALBUM");
			if (data == null)
				return;
			ArrayList<String> imagesList = data
					.getStringArrayListExtra("picked_image_list");
			if (imagesList != null && imagesList.size() > 0) {
				Uri uri;
				// Each picked path is sent as its own picture message in list order; mPhotoUri
				// ends up holding the last one.
				for (String imgPath : imagesList) {
					uri = Uri.fromFile(new File(imgPath));
					mPhotoUri = uri;
					sendPhotoMsg(mPhotoUri);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void sendPhotoMsg(Uri photoUri) {
		if (null == photoUri) {
			AppLog.e(TAG, "null == photoUri");
			return;
		}
		AppLog.d(TAG, "onActivityResult,mTakePhotoTempUri:" + photoUri.getPath());
		FileMsgInfo msgInfo = ChatControl.createBigThumbImageFile(
				2, photoUri.getPath());
		// A picture is sent only when a thumbnail file was produced; otherwise it is dropped after
		// no further action.
		if (msgInfo != null && msgInfo.thumbLocalPath != null) {
			MessageDb dbMsg = MessageDbFactory.createToPicMessageDb(mPeerUid,
					mPeerCyvabexId, mToNickName, msgInfo.oriLocalPath,
					msgInfo.thumbLocalPath, mToAvatar);
			ChatControl.getInstance().noticeSendStart(dbMsg);
			ChatControl.getInstance().sendFile(dbMsg);
		}
	}
	
	@Override
	protected void onDestroy() {
		AppLog.d(TAG, "onDestroy..");
		// Closes child activities started for either request code, and unregisters the listener so
		// ChatControl stops calling into this screen, before releasing the image loader.
		finishActivity(REQUEST_CODE_SELECT_FROM_ALBUM);
		finishActivity(REQUEST_CODE_VIEW_PHOTO);
		ChatControl.getInstance().unRegisterChatMsgCallback(mMsgListener);
		MsgImageLoader.getInstance().release();
		super.onDestroy();
	}
	
	public int getPeerUid(){
		return mPeerUid;
	}

	public String getToNickName() {
		return mToNickName;
	}
	
	public String getToAvatar(){
		return mToAvatar;
	}
}
