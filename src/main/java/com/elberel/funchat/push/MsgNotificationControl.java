/*
 * Turns one stored message into a status-bar notification. The public sendNotification swaps
 * picture content for a fixed string and calls the private overload, which drops the message when
 * do-not-disturb is on and the clock is inside the configured window, sets sound and vibration
 * from preferences, picks the screen to open from the message type, and posts under id 0, so each
 * post replaces the previous one.
 */
package com.elberel.funchat.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.chat.ChatActivity;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.tabmine.msgcenter.PraiseMsgActivity;
import com.elberel.funchat.tabmine.msgcenter.PreHelpActivity;
import com.elberel.funchat.tabmine.msgcenter.SystemMsgActivity;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;

import java.util.Calendar;

public class MsgNotificationControl {
	private static final String TAG = "MsgNotificationControl";
	/**
	 * Fetched lazily on the first send and reused for every later call.
	 */
	private NotificationManager mNotificationManager;

	public void sendNotification(MessageDb db) {
		String content = db.getContent();
		// Picture messages show a fixed explanatory string from resources instead of their stored
		// content.
		if (db != null && db.getStyle() == MessageDb.STYLE_PIC) {
			content = FunChatApplication.getInstance().getString(R.string.pic_explain);
		}
		String title = db.getTitle();
		sendNotification(title, content, db);
	}

	// 判断当前时间是否处于免打扰时段
	private boolean isInNoDisturbTime() {
		String beginTimeStr = Prefs.getInstance().getNoDistrubBeginTime();
		String endTimeStr = Prefs.getInstance().getNoDistrubEndTime();

		int beginHour = Prefs.getHour(beginTimeStr);
		int beginMinute = Prefs.getMinute(beginTimeStr);
		AppLog.d(TAG, "isInNoDisturbTime,beginHour:" + beginHour);
		AppLog.d(TAG, "isInNoDisturbTime,beginMinute:" + beginMinute);

		int endHour = Prefs.getHour(endTimeStr);
		int endMinute = Prefs.getMinute(endTimeStr);
		AppLog.d(TAG, "isInNoDisturbTime,endHour:" + endHour);
		AppLog.d(TAG, "isInNoDisturbTime,endMinute:" + endMinute);

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int timeHour = calendar.get(Calendar.HOUR_OF_DAY);
		int timeMinute = calendar.get(Calendar.MINUTE);
		AppLog.d(TAG, "isInNoDisturbTime,timeHour:" + timeHour);
		AppLog.d(TAG, "isInNoDisturbTime,timeMinute:" + timeMinute);

		// Begin, end and now all equal to the minute count as quiet; when begin equals end the
		// cross-day branch below also returns true for every other minute, e.g. begin=end=10:00 at
		// 08:00.
		if (beginHour == endHour &&
				endHour == timeHour &&
				beginMinute == endMinute
				&&
				endMinute == timeMinute) {
			AppLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:true");
			return true;
		}

		/* beginTime endTime区间跨越一天的情况 */
		if (beginHour >= endHour && (beginHour != endHour || beginMinute >= endMinute)) {
			// Entered when begin is not earlier than end, so the window wraps past midnight. Not
			// quiet only when end ≤ now ≤ begin, both ends included: for 22:00–07:00, 12:00, 07:00
			// and 22:00 return false, while 23:30 and 06:00 return true.
			if ((beginHour >= timeHour && (beginHour != timeHour || beginMinute >= timeMinute)
					|| timeHour >= 23 && (timeHour != 23 || timeMinute > 59))
					&& (timeHour <= 0 && (timeHour != 0 || timeMinute < 0)
					|| timeHour >= endHour && (timeHour != endHour || timeMinute >= endMinute))) {
				AppLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:false");
				return false;
			}
			AppLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:true");
			return true;
		}

		/* beginTime endTime区间不跨越一天的一般情况 */
		if (beginHour >= timeHour && (beginHour != timeHour || beginMinute >= timeMinute)
				|| timeHour >= endHour && (timeHour != endHour || timeMinute >= endMinute)) {
			// Same-day window, begin before end: now at or before begin, or at or after end, is
			// not quiet, so for 12:00–14:00 only 12:01 through 13:59 count as quiet.
			AppLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:false");
			return false;
		}
		AppLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:true");
		return true;
	}

	private void sendNotification(String title, String content, MessageDb db) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) FunChatApplication.getInstance().getSystemService(
					Context.NOTIFICATION_SERVICE);
		}
		Context con = FunChatApplication.getInstance();
		// Channel id "default" must match the channel created below, or on Android 8 and later the
		// notification is not shown.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(con, "default");
		builder.setLargeIcon(BitmapFactory.decodeResource(con.getResources(), R.drawable.ic_launcher))
				.setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_LIGHTS).setAutoCancel(true);
		// 如果在免打扰时段,直接不显示通知
		if (Prefs.getInstance().isNoDisturbModeOpen() && isInNoDisturbTime()) {
			AppLog.d(TAG, "sendNotification,in NoDisturbMode now ");
			return;
		}
		// In the foreground no title or text is set, and setDefaults replaces the lights default
		// with vibration only when that preference is on.
		if (AppUtils.isAppForground(FunChatApplication.getInstance())) {
			AppLog.d(TAG, "sendNotification,isAppForground true");
			if (Prefs.getInstance().isMsgShockOpen()) {
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
		} else {
			// 有新消息先播放新消息提示音（震动），然后再通知栏显示一条通知消息
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentTitle(title);
			builder.setContentText(content);
			builder.setAutoCancel(true);
			boolean msgVoice = Prefs.getInstance().isMsgVoiceOpen();
			boolean msgShock = Prefs.getInstance().isMsgShockOpen();

			// setDefaults replaces rather than adds, so with voice and vibration both off even the
			// earlier lights default is cleared.
			if (msgVoice) {
				if (msgShock) {
					AppLog.d(TAG, "sendNotification,DEFAULT_ALL");
					builder.setDefaults(Notification.DEFAULT_ALL);
				} else {
					AppLog.d(TAG, "sendNotification,DEFAULT_SOUND");
					builder.setDefaults(Notification.DEFAULT_SOUND);
				}
			} else {
				if (msgShock) {
					AppLog.d(TAG, "sendNotification,DEFAULT_VIBRATE");
					builder.setDefaults(Notification.DEFAULT_VIBRATE);
				} else {
					AppLog.d(TAG, "sendNotification,0");
					// 声音和振动都关闭
					builder.setDefaults(0);
				}
			}
		}
		Intent intent;
		// The type picks the screen opened on tap: 0 teacher detail, 1 system messages, 2 chat
		// (the appointment group -2 and the praise group -3 their own screens), anything else the
		// main screen.
		if (db.getType() == MessageDb.TYPE_ONLINE_NOTICE) {
			// Only id, avatar and nickname are copied from the message into the TeacherItem passed
			// under the extra key teacherInfo.
			TeacherItem tch = new TeacherItem();
			tch.setTeacherId(db.getPeerUid());
			tch.setAvatarUrl(db.getAvatarUrl());
			tch.setNickName(db.getFromNickName());
			intent = new Intent(FunChatApplication.getInstance(), TeacherDetailInfoActivity.class);
			intent.putExtra("teacherInfo", tch);
		} else if (db.getType() == MessageDb.TYPE_SYSTEM) {
			intent = new Intent(FunChatApplication.getInstance(), SystemMsgActivity.class);
		} else if (db.getType() == MessageDb.TYPE_USER) {
			// User messages are dropped unless the to id starts with ql_; a null or empty id drops
			// them too, and nothing is posted.
			if (TextUtils.isEmpty(db.getToId()) || !db.getToId().startsWith("ql_")) {
				AppLog.d(TAG, "msg dose not from QL Teacher.");
				return;
			}
			// Peer uid -2 and -3 open their own screens without extras; any other uid opens a chat
			// built from peer uid, from id, nickname and avatar.
			intent = db.getPeerUid() == -2 ? new Intent(FunChatApplication.getInstance(), PreHelpActivity.class)
					: db.getPeerUid() == -3 ? new Intent(FunChatApplication.getInstance(), PraiseMsgActivity.class)
					: ChatActivity.createIntent(FunChatApplication.getInstance(), db.getPeerUid(), db.getFromId(), db.getFromNickName(), db.getAvatarUrl());
		} else {
			intent = new Intent(FunChatApplication.getInstance(), MainActivity.class);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT: when a PendingIntent already exists for an
		// equal intent, its extras are overwritten with this message's, since extras do not count
		// in intent matching.
		PendingIntent pendingIntent = PendingIntent.getActivity(FunChatApplication.getInstance(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		// 构建一个Notification对象并发送.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Created on each send; the platform keeps an existing channel's importance, so
			// changing IMPORTANCE_HIGH here does not affect installs where the channel already
			// exists.
			NotificationChannel channel = new NotificationChannel("default", "默认通知", NotificationManager.IMPORTANCE_HIGH);
			mNotificationManager.createNotificationChannel(channel);
		}
		mNotificationManager.notify(0, builder.build());
	}
}
