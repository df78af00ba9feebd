/*
 * Receives JPush broadcasts and one app-defined re-register action. On registration it stores the
 * push id in Prefs, tags the device with the app version name and uploads the id together with the
 * access token. If the upload fails, a new upload runs 15 seconds later on a fresh thread with the
 * same callback, so failures keep retrying for as long as a token is stored. Custom messages are
 * parsed for their type and dispatched. Online, pre, praise and system messages are turned into a
 * MessageDb, shown as a notification and announced with an "action.newMsg" broadcast that carries
 * newMsgType.
 */
package com.elberel.funchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.database.msg.MessageDbFactory;
import com.elberel.funchat.database.msg.MessageGroupDb;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.push.MsgNotificationControl;
import com.elberel.funchat.push.SelfMsgHlper;
import com.elberel.funchat.push.data.BlockMsg;
import com.elberel.funchat.push.data.NoticeOnline;
import com.elberel.funchat.push.data.Praise;
import com.elberel.funchat.push.data.PreMsg;
import com.elberel.funchat.push.data.SystemMsg;
import com.elberel.funchat.push.data.TxSelfMessage;
import com.elberel.funchat.tabmine.msgcenter.PraiseMsgActivity;
import com.elberel.funchat.tabmine.msgcenter.PreHelpActivity;
import com.elberel.funchat.tabmine.msgcenter.SystemMsgActivity;

import java.util.HashSet;
import java.util.Set;

public class JPushMessageReceiver extends BroadcastReceiver {

    /**
     * 重新向服务器发送JPushId
     */
    public static final String ACTION_RE_REGISTER_JPUSH = "action.re.register.jpush";

    private static final String TAG = "PushMessageReceiver";

    /**
     * Shared by all four message handlers to post the notification for the MessageDb they built.
     */
    private MsgNotificationControl mMsgNotifyControl = new MsgNotificationControl();

    /**
     * Callback for the push-id upload. Both failure paths call sendJPushId(true), so every failure
     * queues another upload 15 seconds later with this same callback; onSuccess only logs, which
     * ends the chain.
     */
    private NetCallback.IRegisterJCallback noticeCallingCancelCallback = new NetCallback.IRegisterJCallback() {

        @Override
        public void onResponseError(boolean isHandshake, int errno, String errmsg) {
            AppLog.d(TAG, "noticeCallingCancelCallback 上传极光PushId onBackError");
            sendJPushId(true);
        }

        @Override
        public void onSuccess(Object data) {
            AppLog.d(TAG, "noticeCallingCancelCallback 上传极光PushId onSuccess");
        }

        @Override
        public void onRequestFail(int errno) {
            AppLog.d(TAG, "noticeCallingCancelCallback 上传极光PushId onRequestFail");
            sendJPushId(true);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLog.e(TAG, "onReceive");

        String action = intent.getAction();

        // A missing action is only logged. A null action matches none of the equals checks below
        // and ends in the unhandled-action log.
        if (action == null || action.isEmpty()) {
            AppLog.e(TAG, "onReceive action == null || action.isEmpty");
        }

        AppLog.d(TAG, "onReceive action:" + action);

        // Extras are read once for the logging in each branch; printBundle prints "bundle is null"
        // when there are none.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            AppLog.d(TAG, "onReceive 收到了注册消息,携带数据:" + printBundle(bundle));
            handleRegisterNotify(intent, context);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            AppLog.d(TAG, "onReceive 收到了自定义消息,携带数据:" + printBundle(bundle));
            // The raw payload string is parsed twice: once here to read its type, then again by
            // the type-specific parser inside handleMsg.
            String message = bundle.getString("cn.jpush.android.EXTRA");
            AppLog.d(TAG, "onReceive,extraStr:" + message);
            handleMsg(SelfMsgHlper.parseMsg(message).type, message);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            AppLog.d(TAG, "onReceive 收到了通知,携带数据:" + printBundle(bundle));
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            AppLog.d(TAG, "onReceive 用户点击打开了通知,携带数据:" + printBundle(bundle));
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
            AppLog.d(TAG, "onReceive 媒体数据通知,携带数据:" + printBundle(bundle));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
            AppLog.d(TAG, "onReceive 网络连接通知");
            if (null != intent) {
                // Defaults to false when the extra is absent; the state is only logged.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                AppLog.e(TAG, "onReceive " + intent.getAction() + " connected:" + connected);
            }
        } else if (ACTION_RE_REGISTER_JPUSH.equals(action)) {
            AppLog.d(TAG, "onReceive ACTION_RE_REGISTER_JPUSH");
            // Uploads at once, skipping the 15-second delay that retries use.
            sendJPushId(false);
        } else {
            AppLog.d(TAG, "onReceive Unhandled action:" + action);
        }

    }

    /**
     * Dispatches on the type read by the first parse. Video-matched and call-cancel messages are
     * parsed only for the log, and unknown types fall to default and are dropped.
     */
    private void handleMsg(int msgType, String message) {
        switch (msgType) {
            case SelfMsgHlper.TYPE_ONLIE_NOTICE:// 主播上线通知
                TxSelfMessage<NoticeOnline> txSelfMessage = SelfMsgHlper.parseNoticeOnlineMsg(message);
                AppLog.d(TAG, "handleMsg,txSelfMessage:" + txSelfMessage);
                handleOnlieNoticeMsg(txSelfMessage);
                break;

            case SelfMsgHlper.TYPE_VIDEO_MATCHED:// 视频匹配通知
                AppLog.d(TAG, "handleMsg,videoMatchedMsg:" + SelfMsgHlper.parseVideoReqMsg(message));
                break;

            case SelfMsgHlper.TYPE_VIDEO_TEACHER_DENY:// 视频聊天取消通知
                AppLog.d(TAG, "handleMsg,callCanceledMsg:" + SelfMsgHlper.parseCallCancelMsg(message));
                break;

            case SelfMsgHlper.TYPE_SYS_MSG:// 系统通知
                TxSelfMessage<SystemMsg> systemMsgTxSelfMessage = SelfMsgHlper.parseSystemMsg(message);
                AppLog.d(TAG, "handleMsg,systemMsgTxSelfMessage:" + systemMsgTxSelfMessage);
                handleSystemMsg(systemMsgTxSelfMessage);
                break;

            case SelfMsgHlper.TYPE_PRE_MSG:
                TxSelfMessage<PreMsg> preMsgMessage = SelfMsgHlper.parsePreMsg(message);
                AppLog.d(TAG, "handleMsg,preMsgMessage:" + preMsgMessage);
                handlePreMsg(preMsgMessage);
                // Sent after handlePreMsg returns, whether or not that method built a row, because
                // nothing guards this step.
                Intent intent = new Intent("getnextTimer");
                FunChatApplication.getInstance().sendBroadcast(intent);
                break;
            case SelfMsgHlper.TYPE_ZAN_MSG:// 点赞
                TxSelfMessage<Praise> praiseMsgMessage = SelfMsgHlper.praiseMsg(message);
                AppLog.d(TAG, "handleMsg,praiseMsgMessage:" + praiseMsgMessage);
                handlePraiseMsg(praiseMsgMessage);
                break;
            case SelfMsgHlper.TYPE_BLOCKED: // 锁定事件通知
                TxSelfMessage<BlockMsg> blockMsgTxSelfMessage = SelfMsgHlper.parseBlockMsg(message);
                AppLog.d(TAG, "handleMsg,blockMsgTxSelfMessage:" + blockMsgTxSelfMessage);
                // Block events are not stored. Listeners of "action_block" receive the BlockMsg
                // type under is_blocked (1 blocked, 2 unblocked, per BlockMsg) and the id under
                // tch_id.
                Intent mIntent = new Intent();
                mIntent.setAction("action_block");
                mIntent.putExtra("is_blocked", blockMsgTxSelfMessage.data.type);
                mIntent.putExtra("tch_id", blockMsgTxSelfMessage.data.tch_id);
                FunChatApplication.getInstance().sendBroadcast(mIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Builds an online-notice row for the current user from the host's nickname, avatar and id
     * plus a fixed string resource, then posts a notification and broadcasts newMsgType 2. Unlike
     * the pre, praise and system handlers, it makes no DataBaseHelperManager call and sends no
     * is_newgroup extra.
     */
    private void handleOnlieNoticeMsg(TxSelfMessage<NoticeOnline> txSelfMessage) {
        if (txSelfMessage == null) {
            return;
        }
        MessageDb messageDb = null;
        // A type mismatch or missing data leaves messageDb null, and the check below then ends the
        // method without any notification.
        if (txSelfMessage.type == SelfMsgHlper.TYPE_ONLIE_NOTICE && txSelfMessage.data != null) {
            String tNickName = txSelfMessage.data.nickname;
            String msg = FunChatApplication.getInstance().getString(R.string.msg_online_notice_cotent);
            // tch_id arrives as a string. A null or non-numeric value such as "abc" makes parseInt
            // throw, so tid stays 0 and handling goes on instead of stopping.
            int tid = 0;
            try {
                tid = Integer.parseInt(txSelfMessage.data.tch_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.d(TAG, "handleOnlieNoticeMsg,tid:" + tid);
            AppLog.d(TAG, "handleOnlieNoticeMsg,mPrefs.getLoginUID():" + Prefs.getInstance().getUID());
            messageDb = MessageDbFactory.createOnlineNoticeMessageDb(Prefs.getInstance().getUID(), tNickName, msg, txSelfMessage.data.avatar, tid);
            AppLog.d(TAG, "handleMsg,messageDb:" + messageDb);
        }
        if (messageDb == null) {
            return;
        }

        // 显示Notification
        mMsgNotifyControl.sendNotification(messageDb);

        Intent intent = new Intent();
        intent.setAction("action.newMsg");
        intent.putExtra("newMsgType", 2);

        AppLog.d(TAG, "handleMsg,sendBroadcast ACTION_NEW_MSG..");
        FunChatApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Stores a pre-help message in the user message tables under group key -2, posts a
     * notification and broadcasts newMsgType 11, the same value as PreMsg.TYPE_PRE_MSG.
     */
    private void handlePreMsg(TxSelfMessage<PreMsg> preMsgMessage) {
        if (preMsgMessage == null) {
            return;
        }

        MessageDb messageDb = null;
        MessageGroupDb messageGroupDb = null;
        if (preMsgMessage.type == SelfMsgHlper.TYPE_PRE_MSG && preMsgMessage.data != null) {
            PreMsg preMsg = preMsgMessage.data;
            // content_type 1 builds a text row; any other value builds a picture row that also
            // takes pic_url. In both cases the title is the nicetalk_pre_help string resource.
            if (preMsg.content_type == 1) {
                // create_time is multiplied by 1000 to give milliseconds, so 1200 becomes 1200000.
                // The product is a long because create_time is a long.
                messageDb = MessageDbFactory.createFromPreTextMessageDb(Prefs.getInstance().getUID(), preMsg.create_time * 1000, preMsg.url,
                        FunChatApplication.getInstance().getString(R.string.nicetalk_pre_help), preMsg.desc);
            } else {
                messageDb = MessageDbFactory.createFromPrePicMessageDb(Prefs.getInstance().getUID(), preMsg.create_time * 1000, preMsg.url, preMsg.pic_url,
                        FunChatApplication.getInstance().getString(R.string.nicetalk_pre_help), preMsg.desc);
            }
            // A message that arrives while PreHelpActivity is in the foreground is saved as
            // already read.
            if (AppUtils.isActivityForground(FunChatApplication.getInstance(), PreHelpActivity.class.getName())) {
                AppLog.d(TAG, "PreHelpMsgActivity ActivityForground");
                messageDb.setReaded(true);
            }
            // The group is looked up before either save, so a null result means no group -2 row
            // existed before this message; is_newgroup reports that below.
            messageGroupDb = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getUserMsgGroupDb(Prefs.getInstance().getUID(), -2);
            // The message row is saved first, then the group row is updated from the same
            // MessageDb.
            DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(messageDb);

            DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().saveOrUpdateUserMsgGroup(messageDb);
            AppLog.d(TAG, "handlePreMsg,messageDb:" + messageDb);
        }
        if (messageDb == null) {
            return;
        }

        // 显示Notification
        mMsgNotifyControl.sendNotification(messageDb);

        Intent intent = new Intent();
        intent.setAction("action.newMsg");
        intent.putExtra("newMsgType", 11);
        // true when the lookup made before the saves found no group.
        intent.putExtra("is_newgroup", messageGroupDb == null ? true : false);
        AppLog.d(TAG, "handleMsg,sendBroadcast ACTION_NEW_MSG..");
        FunChatApplication.getInstance().sendBroadcast(intent);
    }
    /**
     * Same flow as handlePreMsg, but under group key -3 with the nicetalk_prise title, and it
     * broadcasts newMsgType 13.
     */
    private void handlePraiseMsg(TxSelfMessage<Praise> praiseMsgMessage) {
        if (praiseMsgMessage == null) {
            return;
        }

        MessageDb messageDb = null;
        MessageGroupDb messageGroupDb = null;
        if (praiseMsgMessage.type == SelfMsgHlper.TYPE_ZAN_MSG && praiseMsgMessage.data != null) {

            Praise praiseMsg = praiseMsgMessage.data;
            if (praiseMsg.content_type == 1) {
                // create_time is converted from seconds to milliseconds here as well: 1200 becomes
                // 1200000.
                messageDb = MessageDbFactory.createFromPraiseTextMessageDb(Prefs.getInstance().getUID(), praiseMsg.create_time * 1000, praiseMsg.url,
                        FunChatApplication.getInstance().getString(R.string.nicetalk_prise), praiseMsg.desc);
            } else {
                messageDb = MessageDbFactory.createFromPraisePicMessageDb(Prefs.getInstance().getUID(), praiseMsg.create_time * 1000, praiseMsg.url, praiseMsg.pic_url,
                        FunChatApplication.getInstance().getString(R.string.nicetalk_prise), praiseMsg.desc);
            }
            // The message is saved as already read when the user is looking at PraiseMsgActivity.
            if (AppUtils.isActivityForground(FunChatApplication.getInstance(), PraiseMsgActivity.class.getName())) {
                messageDb.setReaded(true);
            }
            // Looked up before the saves, as in handlePreMsg, so is_newgroup tells whether group
            // -3 existed before this message.
            messageGroupDb = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getUserMsgGroupDb(Prefs.getInstance().getUID(), -3);
            DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(messageDb);
            DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().saveOrUpdateUserMsgGroup(messageDb);
        }

        if (messageDb == null) {
            return;
        }

        // 显示Notification
        mMsgNotifyControl.sendNotification(messageDb);

        // This handler writes no log line before its broadcast; the other three do.
        Intent intent = new Intent();
        intent.setAction("action.newMsg");
        intent.putExtra("newMsgType", 13);
        intent.putExtra("is_newgroup", messageGroupDb == null ? true : false);
        FunChatApplication.getInstance().sendBroadcast(intent);
    }



    /**
     * System messages go to the separate system tables and raise the unread count by one unless
     * saved as read. There is
     * no group lookup, so no is_newgroup extra is sent.
     */
    private void handleSystemMsg(TxSelfMessage<SystemMsg> systemMsgTxSelfMessage) {
        if (systemMsgTxSelfMessage == null) {
            return;
        }
        MessageDb messageDb = null;
        if (systemMsgTxSelfMessage.type == SelfMsgHlper.TYPE_SYS_MSG && systemMsgTxSelfMessage.data != null) {
            SystemMsg systemMsg = systemMsgTxSelfMessage.data;
            // Unlike pre and praise rows, which take a fixed string resource, system rows pass the
            // message's own content together with desc.
            if (systemMsg.content_type == 1) {
                messageDb = MessageDbFactory.createFromSystemTextMessageDb(Prefs.getInstance().getUID(), systemMsg.create_time * 1000, systemMsg.url, systemMsg.content,
                        systemMsg.desc);
            } else {
                messageDb = MessageDbFactory.createFromSystemPicMessageDb(Prefs.getInstance().getUID(), systemMsg.create_time * 1000, systemMsg.url, systemMsg.pic_url,
                        systemMsg.content, systemMsg.desc);
            }
            // Held in a local because it sets both the read flag and whether the unread counter
            // grows below.
            boolean readed = AppUtils.isActivityForground(FunChatApplication.getInstance(), SystemMsgActivity.class.getName());
            if (readed) {
                AppLog.d(TAG, "SystemMsgActivity ActivityForground");
                messageDb.setReaded(true);
            }
            // Goes through the system-message helpers, kept apart from the user message tables
            // used by the pre and praise handlers.
            DataBaseHelperManager.getInstance().getSysMsgDbHelper().saveOrUpdateSysMsg(messageDb);
            DataBaseHelperManager.getInstance().getSysMsgGroupDbHelper().saveOrUpdateSysMsgGroup(messageDb);
            AppLog.d(TAG, "handleSystemMsg,messageDb:" + messageDb);
            // 未读消息数量+1
            if (!readed) {
                Prefs.getInstance().addUnReadMsg(1);
            }
        }
        if (messageDb == null) {
            return;
        }

        // 显示Notification
        mMsgNotifyControl.sendNotification(messageDb);

        Intent intent = new Intent();
        intent.setAction("action.newMsg");
        // 8 equals SystemMsg.TYPE_SYS_MSG.
        intent.putExtra("newMsgType", 8);
        AppLog.d(TAG, "handleMsg,sendBroadcast ACTION_NEW_MSG..");
        FunChatApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Handles the registration broadcast. It takes the id from JPushInterface rather than from the
     * intent extras, stores it, then starts tagging and the upload.
     */
    private void handleRegisterNotify(Intent intent, Context context) {
        AppLog.d(TAG, "handleRegisterNotify 携带数据：" + printBundle(intent.getExtras()));
        // 推送服务注册成功 保存注册ID到我们自己的平台
        String pushId = JPushInterface.getRegistrationID(context);
        // Stored before registerAndSet runs, because that method reads the id back from Prefs and
        // does not take it as an argument.
        Prefs.getInstance().setJpushId(pushId);
        AppLog.d(TAG, "handleNotificationNofity 极光的的注册ID: " + pushId);
        registerAndSet(context);
    }

    // ===========================================================================================================

    private static String printBundle(Bundle bundle) {
        // Each value is read with getString, so a value that is not a String is printed as null.
        if (bundle == null) {
            return "bundle is null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
        }
        return sb.toString();
    }

    /**
     * Sets the app version name as the device's tag set, then uploads the stored id with the
     * stored token. Unlike sendJPushId, the upload is called directly on the current thread, with
     * no delay and no token check.
     */
    private void registerAndSet(Context context) {
        Set<String> tags = new HashSet<String>();
        tags.add(AppUtils.getAppVersionName(context));
        JPushInterface.setTags(context, tags, null);

        String token = Prefs.getInstance().getAccessToken();
        String jpushId = Prefs.getInstance().getJpushId();
        NetInterface.getInstance().sendJPushId(token, jpushId, noticeCallingCancelCallback);
    }

    /**
     * Runs on a new thread so the optional 15-second sleep does not block the caller. If the sleep
     * is interrupted, the wait ends early and the upload still goes ahead.
     */
    private void sendJPushId(boolean isNeedDelay) {
        new Thread() {
            @Override
            public void run() {

                if (isNeedDelay) {
                    try {
                        // 15 × 1000 = 15000 ms.
                        Thread.sleep(1000 * 15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Token and id are read after the delay, so any value stored during the wait is
                // the one uploaded.
                String token = Prefs.getInstance().getAccessToken();
                String jpushId = Prefs.getInstance().getJpushId();

                // With no stored token the upload is skipped, and since the callback is never
                // reached, the retry chain stops here.
                if (token != null && token.length() > 0) {
                    NetInterface.getInstance().sendJPushId(token, jpushId, noticeCallingCancelCallback);
                }

                super.run();
            }

        }.start();
    }

}
