/*
 * Coordinates one-to-one chat messages between the Mtc instant-messaging layer, the local message
 * and conversation-group databases, and UI listeners, through a single shared instance. Outgoing
 * text goes straight to MtcIm. Outgoing pictures are first uploaded as a thumbnail and an
 * original, checked by the server, and then sent as a text message whose user data carries both
 * upload keys. Each send is stored under a cookie in mSendingMsg until the send-ok or send-fail
 * broadcast from registerReceivers looks it up and removes it, so registerReceivers must run
 * before replies can be matched. Incoming broadcasts are parsed, filtered, saved, and passed to
 * every registered listener list, with a notification shown when no call is in progress.
 */
package com.elberel.funchat.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.base.log.AppLog;
import com.base.qiniu.rs.CallBack;
import com.base.qiniu.rs.CallRet;
import com.base.qiniu.rs.UploadCallRet;
import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.QiniuUploadUtils;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.chat.intf.IChatMsgGroupListener;
import com.elberel.funchat.chat.intf.IChatMsgListener;
import com.elberel.funchat.chat.intf.IChatMsgReceiveListener;
import com.elberel.funchat.chatmini.MiniChatActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.database.msg.MessageDbFactory;
import com.elberel.funchat.database.msg.MessageGroupDb;
import com.elberel.funchat.database.msg.MessageGroupDbFactory;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.net.FZHttpUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.NetResult;
import com.elberel.funchat.push.MsgNotificationControl;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcIm;
import com.cyvabex.cloud.lemon.MtcUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 聊天消息管理类
 * 
 */
public class ChatControl {

	/**
	 * Log tag; the static helpers at the bottom also use it, so it must stay static.
	 */
	private static final String TAG = "ChatControl";
	/**
	 * Lazily created by getInstance; the constructor is private, so all callers share this one
	 * object and its listener lists and sending map.
	 */
	private static ChatControl mInstance = null;
	/**
	 * Prefix that marks a sender id to be dropped by the text-receive receiver.
	 */
	private static final String TEACHER_PRE = "t";

	/**
	 * JSON keys of the user-data payload; sendTextMsg and sendFile write them, and
	 * getFromUserDataObject and the receive receiver read them, so both sides must change
	 * together.
	 */
	private static final String KEY_UID = "uid";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_AVATAR_NAME = "avatar_name";
	private static final String KEY_MESSAGE_TYPE = "msg_type";
	private static final String KEY_THUMB_PIC = "thumb_pic";
	private static final String KEY_ORIGINAL_PIC = "original_pic";

	/**
	 * File-name prefixes for generated big and thumbnail images; createBigThumbImageFile also
	 * strips them from a source name so re-processing a generated file doesn't stack prefixes.
	 */
	private static final String BIG_PRE = "big_";
	private static final String THUMB_PRE = "thumb_";
	NetResult mFZResponse = new NetResult<>();

	/**
	 * Each receiver is built only when null in registerReceivers and set back to null in
	 * unregisterReceivers, which is what lets the pair be called again.
	 */
	private BroadcastReceiver mtcImTextDidReceiveReceiver;
	private BroadcastReceiver mtcImInfoDidReceiveReceiver;
	private BroadcastReceiver mtcImFileDidReceiveReceiver;
	private BroadcastReceiver mtcImSendingReceiver;
	private BroadcastReceiver mtcImSendOkReceiver;
	private BroadcastReceiver mtcImSendDidFailReceiver;
	private BroadcastReceiver mtcImFetchingReceiver;
	private BroadcastReceiver mtcImFetchOkReceiver;
	private BroadcastReceiver mtcImFetchDidFailReceiver;

	/**
	 * Cookie to outgoing message. An entry is added just before MtcIm.Mtc_ImSendText and removed
	 * by the send-ok or send-fail receiver, or at once when the send call itself returns an error.
	 */
	private HashMap<Long, MessageDb> mSendingMsg = new HashMap<Long, MessageDb>(); // 保存正在发送的消息
	private HashMap<Long, Boolean> mIsThumbHashmap = new HashMap<Long, Boolean>();
	/**
	 * Chat-screen listeners: they get send progress, send results, call events and incoming
	 * messages. The other two lists serve conversation-list views and generic receive observers.
	 */
	private List<IChatMsgListener> mChatMsgListener = new ArrayList<IChatMsgListener>(); // 接收消息的监听器
	private List<IChatMsgGroupListener> mChatMsgGroupListener = new ArrayList<IChatMsgGroupListener>(); // 接收消息的监听器
	private List<IChatMsgReceiveListener> mChatMsgReceiveListeners = new ArrayList<IChatMsgReceiveListener>();

	/**
	 * Used only by notifyMessageDb to show a system notification for an incoming message.
	 */
	private MsgNotificationControl msgNotificationControl = new MsgNotificationControl();

	// 当前已打开的聊天界面的对方用户id
	private int curPeerId;

	private ChatControl() {
	};

	/**
	 * Synchronized so two threads calling it at the same moment cannot each create an instance.
	 */
	public synchronized static ChatControl getInstance() {
		if (mInstance == null)
			mInstance = new ChatControl();

		return mInstance;
	}

	public void requestMsgs(Context context) {
		MtcIm.Mtc_ImRefresh(0, null);
	}

	/**
	 * Besides adding the listener, this records which peer's chat is open; curPeerId holds a
	 * single value, and notifyMessageDb compares it with an incoming message's peer to mark that
	 * message read.
	 */
	public void registerChatMsgCallback(IChatMsgListener chatMsgListener, int peerId) {
		if (chatMsgListener != null) {
			mChatMsgListener.add(chatMsgListener);
		}

		// Set even when the listener is null, so a caller can update the open peer without adding
		// a listener.
		curPeerId = peerId;
	}

	/**
	 * 通知聊天界面通话结束
	 */
	public void notifyCallEnd() {
		// Called from outside when a call finishes; it only fans out onCallEnd to the chat-screen
		// listeners and stores nothing.
		AppLog.d(TAG, "notifyCallEnd..");
		if (mChatMsgListener != null && mChatMsgListener.size() > 0) {
			for (IChatMsgListener chatMsgListener : mChatMsgListener) {
				chatMsgListener.onCallEnd();
			}
		}
	}

	/**
	 * Unregistering any listener clears curPeerId to 0, so afterwards no incoming message counts
	 * as belonging to the open chat.
	 */
	public void unRegisterChatMsgCallback(IChatMsgListener chatMsgListener) {
		if (chatMsgListener != null) {
			mChatMsgListener.remove(chatMsgListener);
		}

		curPeerId = 0;
	}

	/**
	 * Receive listeners get only incoming messages, through notifyMessageDb; they are not told
	 * about sends.
	 */
	public void registerChatMsgReceiveLinstener(IChatMsgReceiveListener chatMsgLinstener) {
		if (chatMsgLinstener != null) {
			mChatMsgReceiveListeners.add(chatMsgLinstener);
		}
	}

	public void unRegisterChatMsgReceiveLinstener(IChatMsgReceiveListener chatMsgLinstener) {
		if (chatMsgLinstener != null) {
			mChatMsgReceiveListeners.remove(chatMsgLinstener);
		}
	}

	/**
	 * Group listeners are told when a conversation entry is created or changed, with a flag for
	 * "newly created" and the current open peer id.
	 */
	public void registerChatMsgGroupCallback(IChatMsgGroupListener chatMsgListener) {
		if (chatMsgListener != null) {
			mChatMsgGroupListener.add(chatMsgListener);
		}
	}

	public void unRegisterChatMsgGroupCallback(IChatMsgGroupListener chatMsgListener) {
		if (chatMsgListener != null) {
			mChatMsgGroupListener.remove(chatMsgListener);
		}
	}

	/**
	 * 调用justalk接口发送文本消息
	 */

	public void sendTextMsg(MessageDb textMsg) {
		// A null message, missing id or empty content fails at once. Only chat-screen listeners
		// hear of it, and nothing is written to the database.
		if (textMsg == null || TextUtils.isEmpty(textMsg.getId()) || TextUtils.isEmpty(textMsg.getContent())) {
			AppLog.e(TAG, "sendTextMsg,textMsg:" + textMsg);
			noticeSendFail(textMsg);
			return;
		}

		AppLog.d(TAG, "sendTextMsg,textMsg:" + textMsg);

		if (textMsg.getStyle() != MessageDb.STYLE_TXT) {

			AppLog.e(TAG, "sendTextMsg,it is not textMsg..");
			noticeSendFail(textMsg);
			return;
		}

		// Looks up the sender's own profile by the stored UID to derive the avatar name that
		// travels in the payload; without a profile, an empty name is sent.
		UserInfoDb myInfo = DataBaseHelperManager.getInstance().getUserInfoDbHelper()
				.getUserInfoDb(Prefs.getInstance().getUID());
		String myAvatarPicPath = "";
		String myAvatarName = "";

		if (myInfo != null) {
			myAvatarPicPath = myInfo.getAvatar();
			if (!TextUtils.isEmpty(myAvatarPicPath)) {
				myAvatarPicPath = myAvatarPicPath.replace("://", "");
				AppLog.d(TAG, "sendTextMsg,myAvatarPicPath:" + myAvatarPicPath);
				if (!TextUtils.isEmpty(myAvatarPicPath)) {
					myAvatarName = myAvatarPicPath.substring((myAvatarPicPath.indexOf("/")));

					AppLog.d(TAG, "sendTextMsg,myAvatarName:" + myAvatarName);
				}
			}
		}

		// Inner payload: sender uid, nickname, avatar name and message style. The receiver's
		// getFromUserDataObject needs all four keys and returns null if any one is missing.
		JSONObject dataJsonObject = new JSONObject();
		try {
			dataJsonObject.put(KEY_UID, textMsg.getFromId());
			dataJsonObject.put(KEY_NICKNAME, textMsg.getFromNickName());
			dataJsonObject.put(KEY_AVATAR_NAME, myAvatarName);
			dataJsonObject.put(KEY_MESSAGE_TYPE, textMsg.getStyle());
		} catch (JSONException e) {
			e.printStackTrace();
			noticeSendFail(textMsg);
			return;
		}

		AppLog.d(TAG, "sendTextMsg,dataJsonObject.toString():" + dataJsonObject.toString());

		textMsg.setState(MessageDb.STATE_SENDING);

		// The recipient id is turned into an Mtc username URI; this is the address passed to
		// Mtc_ImSendText.
		String userUri = MtcUser.Mtc_UserFormUri(MtcUser.EN_MTC_USER_ID_USERNAME, textMsg.getToId());
		AppLog.d(TAG, "sendTextMsg,userIdUri:" + userUri);

		JSONObject userDataObject = new JSONObject();

		try {
			// The payload is double-encoded: the inner object is stored as a string under
			// MtcImUserDataKey, and the receiver reads it back with getString on that key.
			userDataObject.put("MtcImUserDataKey", dataJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			noticeSendFail(textMsg);
			return;
		}

		String userDataUri = userDataObject.toString();

		AppLog.d(TAG, "sendTextMsg,userDataUri:" + userDataUri);

		// A fresh cookie ties this send to the later send-ok or send-fail broadcast, which carries
		// it back as extra_cookie.
		long cookie = CookieMaker.getCookie();

		AppLog.d(TAG, "sendTextMsg,cookie:" + cookie);

		// Finds this user's conversation with the peer. If there is none, a new group entry is
		// built from the message; otherwise the existing one is updated with it. A null result
		// aborts the send with a failure notice.
		MessageGroupDb oriMessageGroupDb = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
				.getUserMsgGroupDb(Prefs.getInstance().getUID(), textMsg.getPeerUid());
		MessageGroupDb messageGroupDb = null;

		if (oriMessageGroupDb == null) {
			messageGroupDb = MessageGroupDbFactory.createUserMessageGroupDb(textMsg.getSelfUid(), textMsg.getPeerUid(),
					textMsg);
		} else {
			messageGroupDb = MessageGroupDbFactory.updateUserMessageDb(oriMessageGroupDb, textMsg);
		}

		if (messageGroupDb == null) {
			noticeSendFail(textMsg);
			return;
		}

		// The message and its group are saved in the sending state before the network call, so the
		// conversation shows the message even if the send later fails.
		DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(textMsg);
		DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().saveOrUpdateUserMsgGroup(textMsg);

		// The first argument tells group listeners whether the conversation entry is new, so they
		// can insert a row rather than refresh one.
		if (mChatMsgGroupListener != null && mChatMsgGroupListener.size() > 0) {
			for (IChatMsgGroupListener iChatMsgGroupListener : mChatMsgGroupListener) {
				iChatMsgGroupListener.onTextReceive(oriMessageGroupDb == null, messageGroupDb, curPeerId);
			}
		}

		// Must be stored before the send call, because the send-ok broadcast looks the message up
		// by cookie.
		mSendingMsg.put(cookie, textMsg);

		int ret = MtcIm.Mtc_ImSendText(cookie, userUri, textMsg.getContent(), userDataUri);
		// A non-ZOK return means MtcIm refused the send synchronously. The cookie entry is
		// dropped, since no broadcast will follow, and the failed state is saved to both the
		// message row and the group.
		if (ret != MtcConstants.ZOK) {
			mSendingMsg.remove(cookie);
			AppLog.d(TAG, "sendTextMsg,ret:" + ret);
			textMsg.setState(MessageDb.STATE_SEND_FAIL);
			DataBaseHelperManager.getInstance().getUserMsgDbHelper()
					.updateUserMsgState(textMsg.getId(), textMsg.getState());
			DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().saveOrUpdateUserMsgGroup(textMsg);
			noticeSendFail(textMsg);
		}
	}

	/**
	 * Fans out onSendStart to chat-screen listeners; no method in this class calls it.
	 */
	public void noticeSendStart(MessageDb message) {
		if (mChatMsgListener != null && mChatMsgListener.size() > 0) {
			for (IChatMsgListener chatMsgListener : mChatMsgListener) {
				chatMsgListener.onSendStart(message);
			}
		}
	}

	/**
	 * 
	 * 通知界面发送失败
	 */
	public void noticeSendFail(MessageDb message) {
		// Notifies chat-screen listeners only. Callers decide whether the failed state is also
		// written to the database.
		if (mChatMsgListener != null && mChatMsgListener.size() > 0) {
			for (IChatMsgListener chatMsgListener : mChatMsgListener) {
				chatMsgListener.onSendFail(message);
			}
		}
	}

	/**
	 * 用于发送图片消息，先上传缩略图和原图再发送消息
	 * 
	 * @param fileMessageDb
	 */
	public void sendFile(final MessageDb fileMessageDb) {
		// Needs an id, a recipient and a local original path. The thumbnail path isn't checked
		// here; it is passed straight to the first upload.
		if (fileMessageDb == null || TextUtils.isEmpty(fileMessageDb.getId()) || TextUtils.isEmpty(fileMessageDb.getToId())
				|| TextUtils.isEmpty(fileMessageDb.getLocalFilePath())) {
			AppLog.e(TAG, "sendFile,fileMessageDb:" + fileMessageDb);
			noticeSendFail(fileMessageDb);
			return;
		}

		AppLog.d(TAG, "sendFile,fileMessageDb:" + fileMessageDb);

		if (fileMessageDb.getStyle() != MessageDb.STYLE_PIC) {

			AppLog.e(TAG, "sendFile,it is not fileMessage..");
			noticeSendFail(fileMessageDb);
			return;
		}

		// Derives the avatar name the same way sendTextMsg does, but also skips a null avatar.
		UserInfoDb myInfo = DataBaseHelperManager.getInstance().getUserInfoDbHelper()
				.getUserInfoDb(Prefs.getInstance().getUID());
		String myAvatarName = "";
		if (myInfo != null && myInfo.getAvatar() != null) {
			String myAvatarPicPath = myInfo.getAvatar().replace("://", "");
			AppLog.d(TAG, "sendTextMsg,myAvatarPicPath:" + myAvatarPicPath);
			if (!TextUtils.isEmpty(myAvatarPicPath)) {
				myAvatarName = myAvatarPicPath.substring((myAvatarPicPath.indexOf("/")));
				AppLog.d(TAG, "sendTextMsg,myAvatarName:" + myAvatarName);
			}
		}

		final JSONObject dataJsonObject = new JSONObject();
		try {
			dataJsonObject.put(KEY_UID, fileMessageDb.getFromId());
			dataJsonObject.put(KEY_NICKNAME, fileMessageDb.getFromNickName());
			dataJsonObject.put(KEY_AVATAR_NAME, myAvatarName);
			// Type 2 is the value the receive receiver treats as a picture message, triggering the
			// thumbnail download.
			dataJsonObject.put(KEY_MESSAGE_TYPE, 2);

			// Starts a chain of nested callbacks: thumbnail upload, then original upload, then the
			// server image check, then the IM send. A failure at any step reports onSendFail and
			// stops the chain.
			QiniuUploadUtils.uploadPic(fileMessageDb.getLocalThumbPicPath(), new CallBack() {

				@Override
				public void onSuccess(UploadCallRet ret) {
					// The thumbnail's upload key is captured here because it is only written into
					// the payload after the original upload and the image check have both
					// finished.
					final String thumbKey = ret.getKey();

					Log.i("ChatControl", "retkey" + ret.toString());

					// The original is uploaded only after the thumbnail succeeds, so a thumbnail
					// failure leaves nothing partly sent.
					QiniuUploadUtils.uploadPic(fileMessageDb.getLocalFilePath(), new CallBack() {

						@Override
						public void onSuccess(UploadCallRet ret) {
							final String originalKey = ret.getKey();

							// The original's key is sent to the server for a content check; only a
							// true result lets the message go out.
							NetInterface.getInstance().checkImage(originalKey, new NetCallback.IImageCallback() {

								@Override
								public void onSuccess(Boolean result) {
									// True continues to the send; false falls into the rejection
									// branch below.
									if (result) {
										Log.d("ChatControl", "图片鉴定通过");
									} else {
										// A rejected image shows a toast and is marked failed; no
										// IM message is sent for it.
										ToastUtils.show(FunChatApplication.getInstance(), "图片违规");
										fileMessageDb.setState(MessageDb.STATE_SEND_FAIL);
										DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(fileMessageDb);
										noticeSendFail(fileMessageDb);
										return;

									}

									JSONObject userDataWithThumbObject = null;
									try {
										// The payload is completed only now, with both upload
										// keys. The receiver downloads thumb_pic first and builds
										// full URLs for both keys.
										dataJsonObject.put(KEY_THUMB_PIC, thumbKey);
										dataJsonObject.put(KEY_ORIGINAL_PIC, originalKey);

										// Double-encoded under MtcImUserDataKey, matching the text
										// path.
										userDataWithThumbObject = new JSONObject();
										userDataWithThumbObject.put("MtcImUserDataKey",
												dataJsonObject.toString());

										String userDataWithThumb = userDataWithThumbObject.toString();
										AppLog.d(TAG, "sendFile,userDataWithThumb:" + userDataWithThumb);
										fileMessageDb.setState(MessageDb.STATE_SENDING);

										// The group lookup, saves and group-listener notice below
										// repeat the text send steps for the picture message.
										String userUri = MtcUser.Mtc_UserFormUri(MtcUser.EN_MTC_USER_ID_USERNAME,
												fileMessageDb.getToId());
										AppLog.d(TAG, "sendFile,userUri:" + userUri);

										MessageGroupDb oriMessageGroupDb = DataBaseHelperManager.getInstance()
												.getUserMsgGroupDbHelper()
												.getUserMsgGroupDb(Prefs.getInstance().getUID(),
														fileMessageDb.getPeerUid());
										MessageGroupDb messageGroupDb = null;

										if (oriMessageGroupDb == null) {
											messageGroupDb = MessageGroupDbFactory
													.createUserMessageGroupDb(fileMessageDb.getSelfUid(),
															fileMessageDb.getPeerUid(), fileMessageDb);
										} else {
											messageGroupDb = MessageGroupDbFactory
													.updateUserMessageDb(oriMessageGroupDb, fileMessageDb);
										}

										if (messageGroupDb == null)
											return;

										DataBaseHelperManager.getInstance().getUserMsgDbHelper()
												.saveOrUpdateUserMsg(fileMessageDb);
										DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
												.saveOrUpdateUserMsgGroup(fileMessageDb);

										if (mChatMsgGroupListener != null && mChatMsgGroupListener.size() > 0) {
											for (IChatMsgGroupListener iChatMsgGroupListener : mChatMsgGroupListener) {
												iChatMsgGroupListener.onTextReceive(oriMessageGroupDb == null,
														messageGroupDb, curPeerId);
											}
										}

										// The cookie is made only at the point of sending, so the
										// sending map never holds an entry while the uploads are
										// still in progress.
										long cookie = CookieMaker.getCookie();
										mSendingMsg.put(cookie, fileMessageDb);

										// The body is a fixed "pic" string. The receiver
										// distinguishes pictures by msg_type in the user data, not
										// by the body.
										int ret = MtcIm.Mtc_ImSendText(cookie, userUri, "pic", userDataWithThumb);
										if (ret != MtcConstants.ZOK) {
											mSendingMsg.remove(cookie);
											fileMessageDb.setState(MessageDb.STATE_SEND_FAIL);
											DataBaseHelperManager.getInstance().getUserMsgDbHelper()
													.saveOrUpdateUserMsg(fileMessageDb);
											DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
													.saveOrUpdateUserMsgGroup(fileMessageDb);
											noticeSendFail(fileMessageDb);

										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								// Server error and request failure on the image check are handled
								// the same way: the message is saved as failed and the listeners
								// are told.
								@Override
								public void onResponseError(boolean ok, int statusCode, String message) {
									Log.i("ChatControl", "errorDec");
									fileMessageDb.setState(MessageDb.STATE_SEND_FAIL);
									DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(fileMessageDb);
									noticeSendFail(fileMessageDb);
								}

								@Override
								public void onRequestFail(int failType) {
									Log.i("ChatControl", "errorCode");
									fileMessageDb.setState(MessageDb.STATE_SEND_FAIL);
									DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(fileMessageDb);
									noticeSendFail(fileMessageDb);
								}
							});

						}

						@Override
						public void onStart() {

						}

						@Override
						public void onProcess(long current, long total) {
							// Upload progress of the original as a whole percentage, e.g. 512 of
							// 2048 bytes gives 25. Each step is saved and reported through
							// onSending; the thumbnail upload reports no progress.
							int percent = (int) (current * 100f / total);

							fileMessageDb.setState(MessageDb.STATE_SENDING);
							fileMessageDb.setProgress(percent);
							DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(fileMessageDb);
							AppLog.d(TAG, "mtcImSendingReceiver,mMessage:" + String.valueOf(fileMessageDb));

							if (mChatMsgListener != null && mChatMsgListener.size() > 0) {
								for (IChatMsgListener chatMsgListener : mChatMsgListener) {
									chatMsgListener.onSending(fileMessageDb, percent);
								}
							}
						}

						// An original-upload failure only notifies listeners; the message state in
						// the database is left as it was.
						@Override
						public void onFailure(CallRet ret) {
							noticeSendFail(fileMessageDb);
						}
					});

				}

				@Override
				public void onStart() {

				}

				@Override
				public void onProcess(long current, long total) {

				}

				// A thumbnail-upload failure notifies listeners without touching the database.
				@Override
				public void onFailure(CallRet ret) {
					noticeSendFail(fileMessageDb);
				}
			});
		} catch (JSONException e) {
			// Reached only if building the initial payload fails, before any upload starts.
			e.printStackTrace();
			noticeSendFail(fileMessageDb);
		}

	}

	/**
	 * 保存编辑文本消息
	 * 
	 * 
	 * @param editTextMessage
	 */
	public void saveEditTextMsg(MessageDb editTextMessage) {
		AppLog.d(TAG, "saveEditTextMsg,editTextMessage:" + editTextMessage);
		// Only messages in the edit (draft) state are accepted; anything else is silently ignored.
		if (editTextMessage == null || editTextMessage.getState() != MessageDb.STATE_EDIT)
			return;

		// Drafts are marked read so they never count as unread in the conversation list.
		editTextMessage.setReaded(true);

		MessageGroupDb oriMessageGroupDb = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
				.getUserMsgGroupDb(Prefs.getInstance().getUID(), editTextMessage.getPeerUid());
		MessageGroupDb messageGroupDb = null;

		// As with sending, a missing conversation is created from the draft and an existing one is
		// updated; this is how a draft first appears in the list.
		if (oriMessageGroupDb == null) {
			messageGroupDb = MessageGroupDbFactory.createUserMessageGroupDb(editTextMessage.getSelfUid(),
					editTextMessage.getPeerUid(), editTextMessage);
		} else {
			messageGroupDb = MessageGroupDbFactory.updateUserMessageDb(oriMessageGroupDb, editTextMessage);
		}

		if (messageGroupDb == null)
			return;
		AppLog.d(TAG, "saveEditTextMsg,oriMessageGroupDb:" + oriMessageGroupDb);
		DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(editTextMessage);
		DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().saveOrUpdateUserMsgGroup(editTextMessage);

		if (mChatMsgGroupListener != null && mChatMsgGroupListener.size() > 0) {
			for (IChatMsgGroupListener iChatMsgGroupListener : mChatMsgGroupListener) {
				// Uses onEditTextReceive rather than onTextReceive, so group views can show the
				// draft differently from a sent message.
				iChatMsgGroupListener.onEditTextReceive(oriMessageGroupDb == null, messageGroupDb, curPeerId);
			}
		}
	}

	/**
	 * 再次保存编辑文本消息
	 * 
	 * 
	 * @param editTextMessage
	 */
	public void reSaveEditTextMsg(MessageDb editTextMessage) {
		// Unlike saveEditTextMsg, this does not build the group through the factory. It saves
		// directly and then reloads the group.
		AppLog.d(TAG, "reSaveEditTextMsg,editTextMessage:" + editTextMessage);
		if (editTextMessage == null || editTextMessage.getState() != MessageDb.STATE_EDIT)
			return;

		editTextMessage.setReaded(true);

		// Both saves must come before the reload below, so that the reloaded group reflects this
		// draft.
		DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(editTextMessage);
		DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().saveOrUpdateUserMsgGroup(editTextMessage);

		// Looked up by the message's own uid, not the stored UID. A null result is still passed to
		// listeners.
		MessageGroupDb msgGroup = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
				.getUserMsgGroupDb(editTextMessage.getSelfUid(), editTextMessage.getPeerUid());
		AppLog.d(TAG, "reSaveEditTextMsg,msgGroup:" + msgGroup);
		if (mChatMsgGroupListener != null && mChatMsgGroupListener.size() > 0) {
			for (IChatMsgGroupListener iChatMsgGroupListener : mChatMsgGroupListener) {
				// Always reports the group as existing (false), since this path is for re-saving
				// an already-present draft.
				iChatMsgGroupListener.onEditTextReceive(false, msgGroup, curPeerId);
			}
		}
	}

	/**
	 * 清空编辑文本消息
	 * 
	 * @param editTextMessage
	 */
	public void clearEditTextMsg(MessageDb editTextMessage) {
		// Same draft-state check as the other edit methods.
		AppLog.d(TAG, "clearEditTextMsg,editTextMessage:" + editTextMessage);
		if (editTextMessage == null || editTextMessage.getState() != MessageDb.STATE_EDIT)
			return;

		editTextMessage.setReaded(true);

		// The draft row is deleted, but the group row is not re-saved here.
		DataBaseHelperManager.getInstance().getUserMsgDbHelper().deleteUserMsg(editTextMessage.getId());

		MessageGroupDb oriMessageGroupDb = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
				.getUserMsgGroupDb(Prefs.getInstance().getUID(), editTextMessage.getPeerUid());
		MessageGroupDb messageGroupDb = oriMessageGroupDb;

		// If there is no conversation, an in-memory group is built from the cleared draft marked
		// as sent, so listeners get a usable entry; it is not written to the database.
		if (messageGroupDb == null) {
			editTextMessage.setState(MessageDb.STATE_SEND_OK);
			messageGroupDb = MessageGroupDbFactory.createUserMessageGroupDb(editTextMessage.getSelfUid(),
					editTextMessage.getPeerUid(), editTextMessage);
		}

		AppLog.d(TAG, "clearEditTextMsg,messageGroupDb:" + messageGroupDb);

		if (mChatMsgGroupListener != null && mChatMsgGroupListener.size() > 0) {
			for (IChatMsgGroupListener iChatMsgGroupListener : mChatMsgGroupListener) {
				// The flag is true only when no stored group existed, matching the in-memory entry
				// built above.
				iChatMsgGroupListener.onEditTextReceive(oriMessageGroupDb == null, messageGroupDb, curPeerId);
			}
		}
	}

	/**
	 * Deletes one message row and then tells group listeners, using the same path as clearing a
	 * draft.
	 */
	public void deleteMsg(MessageDb message) {
		AppLog.d(TAG, "deleteMsg,message:" + message);
		if (message == null)
			return;

		message.setReaded(true);

		// Deletion happens first; the group lookup that follows therefore sees the state after the
		// message is gone.
		DataBaseHelperManager.getInstance().getUserMsgDbHelper().deleteUserMsg(message.getId());
		MessageGroupDb oriMessageGroupDb = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
				.getUserMsgGroupDb(Prefs.getInstance().getUID(), message.getPeerUid());
		MessageGroupDb messageGroupDb = oriMessageGroupDb;

		// Without a stored conversation, the message is reused as an empty sent text so the
		// in-memory group built from it has blank content.
		if (messageGroupDb == null) {
			message.setContent("");
			message.setStyle(MessageDb.STYLE_TXT);
			message.setState(MessageDb.STATE_SEND_OK);
			messageGroupDb = MessageGroupDbFactory.createUserMessageGroupDb(message.getSelfUid(), message.getPeerUid(),
					message);
		}

		AppLog.d(TAG, "deleteMsg,messageGroupDb:" + messageGroupDb);
		if (mChatMsgGroupListener != null && mChatMsgGroupListener.size() > 0) {
			for (IChatMsgGroupListener iChatMsgGroupListener : mChatMsgGroupListener) {
				iChatMsgGroupListener.onEditTextReceive(oriMessageGroupDb == null, messageGroupDb, curPeerId);
			}
		}
	}

	public void noticeVideoCall(int selfUid, String selfCyvabexId, String toPeerId, String mCallId, int callStatus,
			long studyTimes, boolean mWithSuccessTimes, String nickName, String jsonMsg) {
		// Builds call-status text for the chat history. Statuses other than the three checked
		// below give empty content and end the method without saving anything.
		String content = "";
		// Suffix of the form newline, "<nickname>", space, json, appended only when
		// mWithSuccessTimes is true.
		String preMsg = "\n<" + nickName + ">" + " " + jsonMsg;
		// Ongoing, ended and missed calls each get their own string resource; only the ended case
		// includes a duration.
		if (callStatus == MessageDb.STATE_ON_CALL) {
			content = FunChatApplication.getInstance().getString(R.string.calling);

		} else if (callStatus == MessageDb.STATE_CALL_END) {

			content = FunChatApplication.getInstance().getString(R.string.video_study_time);
			// studyTimes is split into minutes and seconds. For example 125 gives 2, then 5, each
			// followed by its resource label.
			content = content + (studyTimes / 60) + FunChatApplication.getInstance().getString(R.string.score);
			content = content + (studyTimes % 60) + FunChatApplication.getInstance().getString(R.string.second);
		} else if (callStatus == MessageDb.STATE_CALL_MISS) {
			content = FunChatApplication.getInstance().getString(R.string.notCallSuccess);
		}

		// The suffix is appended before the empty check, so with mWithSuccessTimes true even an
		// unknown status produces non-empty content.
		if (mWithSuccessTimes) {
			content = content + preMsg;
		}

		if (TextUtils.isEmpty(content)) {
			return;
		}
		// The factory may return null, in which case nothing is saved or shown.
		final MessageDb messageDb = MessageDbFactory.createVideoCallMessageDb(selfUid, selfCyvabexId, toPeerId, content,
				callStatus, mCallId);

		AppLog.d(TAG, "noticeVideoCalling messageDb:" + messageDb);

		if (messageDb == null)
			return;

		final MessageGroupDb oriMessageGroupDb = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
				.getUserMsgGroupDb(Prefs.getInstance().getUID(), messageDb.getPeerUid());
		final MessageGroupDb messageGroupDb;

		if (oriMessageGroupDb == null) {
			messageGroupDb = MessageGroupDbFactory.createUserMessageGroupDb(messageDb.getSelfUid(),
					messageDb.getPeerUid(), messageDb);
		} else {
			messageGroupDb = MessageGroupDbFactory.updateUserMessageDb(oriMessageGroupDb, messageDb);
		}

		if (messageGroupDb == null)
			return;

		DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(messageDb);
		DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().saveOrUpdateUserMsgGroup(messageDb);

		// Saving happens on the calling thread, while listener callbacks are posted to the
		// application's handler. Both conversation variables are final so the Runnable can read
		// them.
		FunChatApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {

				if (mChatMsgListener != null && mChatMsgListener.size() > 0) {
					for (IChatMsgListener chatMsgListener : mChatMsgListener) {
						chatMsgListener.onVideoCall(messageDb);
					}
				}

				if (mChatMsgGroupListener != null && mChatMsgGroupListener.size() > 0) {
					for (IChatMsgGroupListener chatMsgGroupListener : mChatMsgGroupListener) {
						chatMsgGroupListener.onVideoCallReceive(oriMessageGroupDb == null, messageGroupDb, curPeerId);
					}
				}
			}
		});

	}

	/**
	 * Sender fields parsed from the received user data; imgName is the avatar path part that
	 * getImgUrl later makes absolute.
	 */
	public class UserInfo {
		public String peerCyvabexId;
		public String userNickName;
		public String imgName;// 头像的文件名
	}

	/**
	 * Adds the numeric peer uid parsed from the sender id and the msg_type used to choose between
	 * picture and text handling.
	 */
	public class FromUserInfo extends UserInfo {
		public int peerUid;
		public int msgType;// 区分消息类型
	}

	private FromUserInfo getFromUserDataObject(String userData) {
		// Returns null for empty data, or when any of uid, nickname, avatar_name or msg_type is
		// missing or has the wrong type, since getString and getInt throw on those.
		if (!TextUtils.isEmpty(userData)) {
			FromUserInfo userInfo = new FromUserInfo();
			try {
				JSONObject userDataObject = new JSONObject(userData);
				// The "uid" key holds the sender's IM id string, not a number; the numeric uid is
				// extracted from it below.
				userInfo.peerCyvabexId = userDataObject.getString(KEY_UID);
				userInfo.userNickName = userDataObject.getString(KEY_NICKNAME);
				userInfo.imgName = userDataObject.getString(KEY_AVATAR_NAME);
				userInfo.msgType = userDataObject.getInt(KEY_MESSAGE_TYPE);
			} catch (JSONException e) {
				e.printStackTrace();
				AppLog.e(TAG, "getUserDataObject,parse userData error..");
				return null;
			}
			// -1 when the id has no parsable number, so the caller's own-uid check won't match it.
			userInfo.peerUid = getPeerUid(userInfo.peerCyvabexId);
			return userInfo;
		} else {
			AppLog.e(TAG, "getUserDataObject,no userData");
		}
		return null;
	}

	/**
	 * 取出peerCyvabexId中第一个下划线之后、下一个下划线之前的数字uid
	 * 
	 * @param peerCyvabexId
	 * @return uid，解析失败返回-1
	 */
	private int getPeerUid(String peerCyvabexId) {
		try {
			// Ids of two characters or fewer, or with no underscore, skip the parse and return -1.
			if (!TextUtils.isEmpty(peerCyvabexId) && peerCyvabexId.length() > 2 && peerCyvabexId.contains("_")) {
				AppLog.d(TAG, "getUid,mPeerCyvabexId:" + peerCyvabexId);
				String uidStr = "";
				// Keeps the text after the first underscore and cuts it at the next underscore if
				// there is one. For example "a_42_b" gives "42_b", then "42", then 42; "a_42"
				// gives 42.
				int firstFlagIndex = peerCyvabexId.indexOf("_");
				if (firstFlagIndex != -1) {
					uidStr = peerCyvabexId.substring(firstFlagIndex + 1);
					AppLog.d(TAG, "getUid,first uidStr:" + uidStr);
				}
				int lastFlagIndex = uidStr.indexOf("_");
				if (lastFlagIndex != -1) {
					uidStr = uidStr.substring(0, lastFlagIndex);
					AppLog.d(TAG, "getUid,last uidStr:" + uidStr);
				}
				AppLog.d(TAG, "getUid,last uidStr:" + uidStr);
				// A non-numeric segment throws NumberFormatException, which the catch turns into
				// -1.
				return Integer.parseInt(uidStr);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return -1;
		}
		return -1;
	}

	/**
	 * 获得完整的图片url
	 * 
	 * @param imgUrl
	 * @return
	 */
	private String getImgUrl(String imgUrl) {
		// Null or empty names are returned as they are.
		if (TextUtils.isEmpty(imgUrl))
			return imgUrl;

		String result = imgUrl;

		// Absolute http or https URLs pass through unchanged; anything else gets a base prefixed.
		if (!result.startsWith("http://") && !result.startsWith("https://")) {

			String ImgUrlPreUrl = Prefs.getInstance().getImgUrlPreStr();
			if (TextUtils.isEmpty(ImgUrlPreUrl)) {
				UserInfoDb myInfo = DataBaseHelperManager.getInstance().getUserInfoDbHelper()
						.getUserInfoDb(Prefs.getInstance().getUID());
				String avatarUrl = myInfo == null ? null : myInfo.getAvatar();

				if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.contains("/")) {
					ImgUrlPreUrl = avatarUrl.substring(0, avatarUrl.lastIndexOf("/") + 1);
				}

			}
			result = ImgUrlPreUrl + result;
		}
		return result;
	}

	private void notifyMessageDb(final MessageDb messageDb) {

		// Shared by the text and picture receive paths. It creates or updates the conversation,
		// decides read state, saves, fans out to all three listener lists, and then notifies.
		final MessageGroupDb oriMessageGroupDb = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
				.getUserMsgGroupDb(Prefs.getInstance().getUID(), messageDb.getPeerUid());
		final MessageGroupDb messageGroupDb;

		if (oriMessageGroupDb == null) {
			messageGroupDb = MessageGroupDbFactory.createUserMessageGroupDb(messageDb.getSelfUid(),
					messageDb.getPeerUid(), messageDb);
		} else {
			messageGroupDb = MessageGroupDbFactory.updateUserMessageDb(oriMessageGroupDb, messageDb);
		}
		if (messageGroupDb == null)
			return;

		// A message counts as read on arrival only when ChatActivity or MiniChatActivity is in the
		// foreground and the open peer, curPeerId, is the sender.
		if ((AppUtils.isActivityForground(FunChatApplication.getInstance(), ChatActivity.class.getName()) || AppUtils
				.isActivityForground(FunChatApplication.getInstance(), MiniChatActivity.class.getName()))
				&& curPeerId == messageDb.getPeerUid()) {
			AppLog.d(TAG, "mtcImTextDidReceiveReceiver ChatActivity ActivityForground");
			messageDb.setReaded(true);
		}

		// The read flag must be set before these saves so the stored row and group reflect it.
		DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(messageDb);
		DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().saveOrUpdateUserMsgGroup(messageDb);

		// Chat-screen listeners, receive listeners and group listeners are called in that order,
		// on the thread that delivered the broadcast or download callback.
		if (mChatMsgListener != null && mChatMsgListener.size() > 0) {
			for (IChatMsgListener chatMsgListener : mChatMsgListener) {
				chatMsgListener.onTextReceive(messageDb);
			}
		}

		if (mChatMsgReceiveListeners != null && mChatMsgReceiveListeners.size() > 0) {
			for (IChatMsgReceiveListener chatMsgReceiveListener : mChatMsgReceiveListeners) {
				chatMsgReceiveListener.onTextReceive(messageDb);
			}
		}

		if (mChatMsgGroupListener != null && mChatMsgGroupListener.size() > 0) {
			for (IChatMsgGroupListener chatMsgGroupListener : mChatMsgGroupListener) {
				chatMsgGroupListener.onTextReceive(oriMessageGroupDb == null, messageGroupDb, curPeerId);
			}
		}

		// System notifications are suppressed while the application reports a call in progress.
		if (!FunChatApplication.getInstance().isTalking()) {
			msgNotificationControl.sendNotification(messageDb);
		}

	}

	private static boolean isInsideFolder(String folder, String path) {
		try {
			// Both paths are made canonical, so "../" segments and symlinks are resolved before
			// comparing. A canonicalisation failure counts as outside.
			String base = new File(folder).getCanonicalPath();
			// The trailing separator keeps a sibling folder whose name merely begins with the same
			// text, such as "pics2" next to "pics", from matching.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 注册广播接收器
	 * 
	 * @param context
	 */
	public void registerReceivers(final Context context) {
		AppLog.d(TAG, "registerReceivers");
		// Receivers are registered with LocalBroadcastManager, so only broadcasts sent inside this
		// process through the same manager reach them.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		if (mtcImTextDidReceiveReceiver == null) {
			mtcImTextDidReceiveReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent i) {
					AppLog.d(TAG, "mtcImTextDidReceiveReceiver,onReceive..");

					try {
						// extra_info carries a JSON object. Its keys MtcImUserUriKey and
						// MtcImUserDataKey are required, and a missing key ends handling through
						// the JSONException catch.
						String extra = i.getStringExtra("extra_info");

						JSONTokener jsonParser = new JSONTokener(new String(extra));
						JSONObject rspBody;
						rspBody = (JSONObject) jsonParser.nextValue();
						AppLog.d(TAG, "mtcImTextDidReceiveReceiver,json:" + rspBody.toString());

						String userUri = rspBody.getString("MtcImUserUriKey");
						AppLog.d(TAG, "mtcImTextDidReceiveReceiver,userUri:" + userUri);

						// This is the transport-level sender id. It is checked below alongside the
						// id inside the payload, and the two are checked separately.
						final String peerCyvabexId = MtcUser.Mtc_UserGetId(userUri);
						AppLog.d(TAG, "mtcImTextDidReceiveReceiver,peerCyvabexId:" + peerCyvabexId);

						String userData = rspBody.getString("MtcImUserDataKey");
						AppLog.d(TAG, "mtcImTextDidReceiveReceiver,userData:" + userData);

						// Unparsable or missing user data drops the message silently.
						final FromUserInfo userInfo = getFromUserDataObject(userData);
						if (userInfo == null)
							return;

						// Messages whose payload uid parses to this user's own UID are ignored, so
						// one's own sends echoed back are not stored twice.
						if (userInfo.peerUid == Prefs.getInstance().getUID()) {
							return;
						}

						// 忽略id为空或以t、u开头的发送方
						if (userInfo.peerCyvabexId == null || userInfo.peerCyvabexId.startsWith(TEACHER_PRE)
								|| userInfo.peerCyvabexId.startsWith("u") || peerCyvabexId == null
								|| peerCyvabexId.startsWith(TEACHER_PRE) || peerCyvabexId.startsWith("u")) {
							return;
						}

						// Type 2 matches what sendFile writes. The message is only created after
						// the thumbnail has been downloaded.
						if (userInfo.msgType == 2) {
							final JSONObject userDataJson = new JSONObject(userData);
							FZHttpUtils fzHttpUtils = new FZHttpUtils();
							// The thumbnail key comes from the sender's payload and becomes a file
							// name in the message-picture folder.
							final String fileName = FilePathHelper.getMsgPicPath() + "/" + userDataJson.optString(KEY_THUMB_PIC);
							// A key that resolves outside the picture folder, for example one
							// containing "../", stops handling before any download.
							if (!isInsideFolder(FilePathHelper.getMsgPicPath(), fileName)) {
								AppLog.e(TAG, "mtcImTextDidReceiveReceiver,invalid thumb_pic:" + userDataJson.optString(KEY_THUMB_PIC));
								return;
							}
							// The thumbnail key is made into a full URL with getImgUrl. onFailure
							// is empty, so a failed download produces no message at all.
							fzHttpUtils.download(getImgUrl(userDataJson.optString(KEY_THUMB_PIC)), fileName, true, false,
									new RequestCallBack<File>() {

										@Override
										public void onLoading(long total, long current, boolean isUploading) {
											super.onLoading(total, current, isUploading);

										}

										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											// The original, thumbnail and avatar are stored as
											// full URLs; only the thumbnail also gets a local
											// path.
											final MessageDb fromPicMessageDb = MessageDbFactory.createFromPicMessageDb(userInfo.peerUid, peerCyvabexId,
													userInfo.userNickName,
													getImgUrl(userDataJson.optString(KEY_ORIGINAL_PIC)),
													getImgUrl(userDataJson.optString(KEY_THUMB_PIC)),
													getImgUrl(userInfo.imgName));

											if (fromPicMessageDb != null) {
												// The picture style and local thumbnail path are set
												// after the factory call, before the save in
												// notifyMessageDb.
												fromPicMessageDb.setStyle(MessageDb.STYLE_PIC);
												fromPicMessageDb.setLocalThumbPicPath(fileName);
												notifyMessageDb(fromPicMessageDb);

											}
										}

										@Override
										public void onFailure(HttpException error, String msg) {

										}

									});

						} else if (userInfo.msgType == 1) {

							// Type 1 reads the body from MtcImTextKey. Any other type is ignored.
							String textMsg = rspBody.getString("MtcImTextKey");

							final MessageDb fromTextMessageDb = MessageDbFactory.createFromTextMessageDb(userInfo.peerUid, peerCyvabexId,
									userInfo.userNickName, textMsg, getImgUrl(userInfo.imgName));

							notifyMessageDb(fromTextMessageDb);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			};
			// Receivers are bound to fixed notification action names; a different name would
			// silently leave the receiver idle.
			manager.registerReceiver(mtcImTextDidReceiveReceiver, new IntentFilter("MtcImTextDidReceiveNotification"));
		}

		// Only logs; info broadcasts change no state.
		if (mtcImInfoDidReceiveReceiver == null) {
			mtcImInfoDidReceiveReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent i) {
					AppLog.d(TAG, "mtcImInfoDidReceiveReceiver ");
				}
			};
			manager.registerReceiver(mtcImInfoDidReceiveReceiver, new IntentFilter("MtcImInfoDidReceiveNotification"));
		}

		if (mtcImSendOkReceiver == null) {
			mtcImSendOkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent i) {
					AppLog.d(TAG, "mtcImSendOkReceiver");
					// The cookie is read as an int extra and widened to long for the map lookup. A
					// missing extra gives -1, which matches no entry.
					long cookie = i.getIntExtra("extra_cookie", -1);
					// An unknown cookie, such as one already removed after a synchronous failure,
					// is ignored.
					MessageDb mMessage = mSendingMsg.get(cookie);
					AppLog.d(TAG, "mtcImSendOkReceiver,mMessage:" + mMessage);
					if (mMessage == null)
						return;
					// Removed first so that a repeated broadcast for the same cookie is a no-op.
					mSendingMsg.remove(cookie);
					mMessage.setState(MessageDb.STATE_SEND_OK);
					// Progress is forced to 100 so a picture that reported upload progress now
					// shows as complete.
					mMessage.setProgress(100);
					DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(mMessage);

					if (mChatMsgListener != null && mChatMsgListener.size() > 0) {
						for (IChatMsgListener chatMsgListener : mChatMsgListener) {
							chatMsgListener.onSendOk(mMessage);
						}
					}
				}
			};
			manager.registerReceiver(mtcImSendOkReceiver, new IntentFilter("MtcImSendTextOkNotification"));
		}

		if (mtcImSendDidFailReceiver == null) {
			mtcImSendDidFailReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent i) {
					// Same cookie handling as the send-ok receiver.
					long cookie = (long) i.getIntExtra("extra_cookie", -1);
					AppLog.d(TAG, "mtcImSendDidFailReceiver,cookie:" + cookie);

					MessageDb mMessage = mSendingMsg.get(cookie);
					AppLog.d(TAG, "mtcImSendDidFailReceiver,mMessage:" + mMessage);
					if (mMessage == null)
						return;

					// Removed before the state update so a duplicate failure broadcast is ignored.
					mSendingMsg.remove(cookie);
					mMessage.setState(MessageDb.STATE_SEND_FAIL);
					// Only the state column is updated here, not the whole row.
					DataBaseHelperManager.getInstance().getUserMsgDbHelper()
							.updateUserMsgState(mMessage.getId(), mMessage.getState());
					if (mChatMsgListener != null && mChatMsgListener.size() > 0) {
						for (IChatMsgListener chatMsgListener : mChatMsgListener) {
							chatMsgListener.onSendFail(mMessage);
						}
					}

				}
			};
			manager.registerReceiver(mtcImSendDidFailReceiver, new IntentFilter("MtcImSendTextDidFailNotification"));
		}

	}

	/**
	 * 取消注册广播接收器
	 * 
	 * @param context
	 */
	public void unregisterReceivers(Context context) {
		AppLog.d(TAG, "unregisterReceivers");
		// The same LocalBroadcastManager must be used as in registerReceivers for unregistering to
		// succeed.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);

		// Each field is nulled after unregistering, so a later registerReceivers builds and
		// registers a fresh receiver.
		if (mtcImTextDidReceiveReceiver != null) {
			manager.unregisterReceiver(mtcImTextDidReceiveReceiver);
			mtcImTextDidReceiveReceiver = null;
		}

		if (mtcImInfoDidReceiveReceiver != null) {
			manager.unregisterReceiver(mtcImInfoDidReceiveReceiver);
			mtcImInfoDidReceiveReceiver = null;
		}

		if (mtcImFileDidReceiveReceiver != null) {
			manager.unregisterReceiver(mtcImFileDidReceiveReceiver);
			mtcImFileDidReceiveReceiver = null;
		}

		if (mtcImSendingReceiver != null) {
			manager.unregisterReceiver(mtcImSendingReceiver);
			mtcImSendingReceiver = null;
		}

		if (mtcImSendOkReceiver != null) {
			manager.unregisterReceiver(mtcImSendOkReceiver);
			mtcImSendOkReceiver = null;
		}

		if (mtcImSendDidFailReceiver != null) {
			manager.unregisterReceiver(mtcImSendDidFailReceiver);
			mtcImSendDidFailReceiver = null;
		}

		if (mtcImFetchingReceiver != null) {
			manager.unregisterReceiver(mtcImFetchingReceiver);
			mtcImFetchingReceiver = null;
		}

		if (mtcImFetchOkReceiver != null) {
			manager.unregisterReceiver(mtcImFetchOkReceiver);
			mtcImFetchOkReceiver = null;
		}

		if (mtcImFetchDidFailReceiver != null) {
			manager.unregisterReceiver(mtcImFetchDidFailReceiver);
			mtcImFetchDidFailReceiver = null;
		}

	}

	/**
	 * oriLocalPath参数用于生成缩略图和原图的文件名
	 * 
	 * @param msgType
	 * @param oriLocalPath
	 * @return
	 */
	public static FileMsgInfo createBigThumbImageFile(int msgType, String oriLocalPath) {
		// An empty source path returns null without producing any files.
		if (TextUtils.isEmpty(oriLocalPath)) {
			AppLog.e(TAG, "saveFile,oriLocalPath:" + oriLocalPath);
			return null;
		}

		String thumbLocalPath = "";
		String bigLocalPath = "";
		// The base name is taken between the last slash and the last dot. It is only used when a
		// dot follows the slash and is not the final character, e.g. "/sd/photo.jpg" gives
		// "photo".
		int startIndex = oriLocalPath.lastIndexOf("/");
		int endIndex = oriLocalPath.lastIndexOf(".");
		String name = "";
		if (startIndex > -1 && endIndex > startIndex && endIndex < (oriLocalPath.length() - 1)) {

			// Any thumb_ or big_ prefix is stripped so that re-processing a generated file doesn't
			// carry the old prefix into the new name.
			name = oriLocalPath.substring(startIndex + 1, endIndex);
			AppLog.d(TAG, "saveFile,name:" + name);
			if (!TextUtils.isEmpty(name) && name.contains(THUMB_PRE)) {
				name = name.replace(THUMB_PRE, "");
				AppLog.d(TAG, "saveFile,replace THUMB_PRE..");
			}

			if (!TextUtils.isEmpty(name) && name.contains(BIG_PRE)) {
				name = name.replace(BIG_PRE, "");
				AppLog.d(TAG, "saveFile,replace BIG_PRE..");
			}

			if (!TextUtils.isEmpty(name) && name.length() > 5) {
				name = name.substring(0, 4);
			}

			AppLog.d(TAG, "saveFile,name:" + name);
			// Outputs go to the message-picture folder as thumb_ or big_, then the current
			// milliseconds, the name, and ".jpg". For "/sd/photo.jpg" this gives
			// thumb_<millis>photo.jpg; the output is always JPEG whatever the source format.
			thumbLocalPath = FilePathHelper.getMsgPicPath() + "/" + THUMB_PRE + System.currentTimeMillis() + name
					+ ".jpg";
			bigLocalPath = FilePathHelper.getMsgPicPath() + "/" + BIG_PRE + System.currentTimeMillis() + name + ".jpg";
			AppLog.d(TAG, "saveFile,thumbPath:" + thumbLocalPath + ",bigPath:" + bigLocalPath);
		}

		Bitmap thumbBitmap = null;
		Bitmap bigBitmap = null;
		if (msgType == 2
				&& (oriLocalPath.toLowerCase().endsWith(".jpg") || oriLocalPath.toLowerCase().endsWith(".png"))
				|| oriLocalPath.toLowerCase().endsWith(".gif")) {
			// The pixel budgets passed are 160*120 = 19,200 for the thumbnail and 1280*720 =
			// 921,600 for the big image.
			thumbBitmap = createImageBitmap(oriLocalPath, 160 * 120);// 缩略图分辨率固定
			bigBitmap = createImageBitmap(oriLocalPath, 1280 * 720);
		}

		// Both bitmaps must decode; if either one fails, null is returned and no file is written.
		if (thumbBitmap != null && bigBitmap != null) {
			compressBmpToFile(thumbBitmap, thumbLocalPath, 20);// 缩略图质量固定
			compressBmpToFile(bigBitmap, bigLocalPath, 300);

			FileMsgInfo fileMessageInfo = new FileMsgInfo();
			// The big image, not the source file, becomes the original that sendFile uploads.
			fileMessageInfo.oriLocalPath = bigLocalPath;
			fileMessageInfo.thumbLocalPath = thumbLocalPath;
			AppLog.d(TAG, "saveFile,fileMsgInfo:" + fileMessageInfo);
			return fileMessageInfo;
		} else {
			AppLog.e(TAG, "createBitmap fail...");
		}
		return null;
	}

	/**
	 * 传入path 获取bitmap
	 * 
	 * @param absolutePath
	 *            路径
	 * @param size
	 *            分辨率阀值
	 * @return
	 */
	private static Bitmap createImageBitmap(String absolutePath, int size) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first decode reads only the dimensions, so the full image isn't loaded just to
		// measure it.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, opt);
		int ratio = 1;
		// The sample factor is the square root of pixels over budget, rounded up, computed with
		// integer division first. For a 4000x3000 image against 19,200: 12,000,000 / 19,200 = 625,
		// root 25, so inSampleSize is 25. Against 921,600: 13, root about 3.6, so 4.
		int imgSize = opt.outWidth * opt.outHeight;

		if (imgSize > size) {
			double val = Math.ceil(Math.sqrt(imgSize / size));
			ratio = (int) val;
		} else {
			ratio = 1;
		}
		// Images already within the budget decode at full size with factor 1.
		opt.inSampleSize = ratio;

		AppLog.d(TAG, "createImageBitmap,options.inSampleSize=" + ratio);
		// The second decode loads the pixels at the chosen sample size; it returns null if the
		// file can't be decoded.
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(absolutePath, opt);

	}

	public static void compressBmpToFile(Bitmap bmp, String localPath, int fileP) {

		// A null bitmap or empty path returns without writing, and the bitmap is not recycled in
		// that case.
		if (bmp == null || TextUtils.isEmpty(localPath))
			return;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		// JPEG quality starts at 100 and drops by 10 per pass until the output fits fileP
		// kilobytes. For example, if 100 gives 350 KB and 90 gives 250 KB, a limit of 300 keeps
		// the quality-90 bytes.
		do {
			baos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		} while (((baos.toByteArray().length) / 1024) > fileP);

		// The bitmap is recycled once compressed, so callers must not use it after this call.
		bmp.recycle();
		// 文件输出流
		FileOutputStream outputStream = null;

		try {
			// Overwrites any existing file at the path. Write errors are only printed, and the
			// stream is closed in finally.
			outputStream = new FileOutputStream(localPath);
			outputStream.write(baos.toByteArray());
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
