/*
 * Records call audio through MtcCall into the audio directory, then decides whether each file is
 * kept or deleted. startRecord checks free space, builds the file name from the callId and a
 * suffix chosen by media type, and starts recording. saveRecord then stops it and either renames
 * the file to the id Prefs maps the callId to, or deletes it. Both calls share canRecord,
 * KEY_SAVED, oldName and mediaFormat on the single instance, so startRecord must run first for
 * each call. isLowSDCard and the show methods form a low-storage warning that a Prefs flag limits
 * to one showing.
 */
package com.elberel.funchat.record.audio;

import android.content.Context;
import android.text.TextUtils;

import com.base.dialog.SimpleDialog;
import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.base.utils.FileUtils;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.ToastUtils;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;

import java.io.File;

public class AudioRecManager {

	private static final String TAG = "AudioRecManager";

	public static final String BEFORE_SUFFIX = "cid_";
	public static final String BEFORE_SUFFIX_SPLIT = "#";
	private static final int MIN_DURATION = 1;

	/**
	 * Created lazily by getInstance; later calls return it and ignore their context argument.
	 */
	private static AudioRecManager instance;

	private Context context;

	public static final long MIN_LOW_SIZE = 100;

	private String oldName;
	private String mediaFormat;

	private boolean canRecord = true;

	private AudioRecManager(Context context) {
		this.context = context;
	}

	public static AudioRecManager getInstance(Context context) {
		if (instance == null) {
			instance = new AudioRecManager(context);
		}
		return instance;
	}

	public void showLowSDCardToast(long value, String info) {
			Prefs.getInstance().setIsNeedShowLowsdcard(false);
			ToastUtils.show(context, info);
	}

	public void showLowSDCardToast(long value, int info) {
		showLowSDCardToast(value, context.getString(info));
	}

	public void showLowSDCardDialog(String value) {
		Prefs.getInstance().setIsNeedShowLowsdcard(false);
		new SimpleDialog(context, value, context.getString(R.string.known), new SimpleDialog.onButtonClick() {
			@Override
			public void onPosBtnClick() {

			}

			@Override
			public void onNegBtnClick() {

			}
		}).show();
	}

	public boolean isLowSDCard() {
		// Returns true only while the space divided by 1024 twice is below MIN_LOW_SIZE and the
		// Prefs flag is still set. The show methods clear that flag, so after one warning this
		// returns false.
		if (AppUtils.getSDCardRemainSize() / 1024 / 1024 < MIN_LOW_SIZE && Prefs.getInstance().getIsNeedShowLowsdcard()) {
			return true;
		} else if ((AppUtils.getSDCardRemainSize() / 1024 / 1024) > MIN_LOW_SIZE) {
		}
		return false;
	}

	/**
	 * 开始录音
	 * @param key
	 * @param callId
	 * @param mediaType 录音媒体类型，决定文件后缀
	 */
	public void startRecord(int key, String callId, short mediaType) {
		// When space is under 10 * 1024, canRecord is false and nothing starts, so the matching
		// saveRecord shows a failure toast instead of stopping.
		if (AppUtils.getSDCardRemainSize() < 10 * 1024) {
			AppLog.d(TAG, "内存不足10MB,放弃录音...");
			canRecord = false;
			return;
		} else {
			AppLog.d(TAG, "开始录音, key == " + key + ",剩余空间为 : " + AppUtils.getSDCardRemainSize() / 1024 + "MB");
		}

		File direcFile = new File(FilePathHelper.getAudioPath());
		if (!direcFile.exists()) {
			direcFile.mkdir();
		}
		canRecord = true;
		// Reset so that saveRecord accepts this call's key even if it equals the key saved last.
		KEY_SAVED = -1;

		oldName = callId + getSuffix(mediaType);

		mediaFormat = getSuffix(mediaType);

		MtcCall.Mtc_CallRecCallStart(key, FilePathHelper.getAudioPath() + "/" + callId + getSuffix(mediaType), mediaType);

	}

	private String getOldName() {
		return oldName != null ? oldName : " ";
	}

	private String getNewName(String callId) {
		return callId + mediaFormat;
	}

	/**
	 * Key of the last saveRecord. A repeated save for the same key returns at once, so a recording
	 * is never stopped and renamed twice.
	 */
	private int KEY_SAVED = -1;

	public void saveRecord(int key, int duration, String callId) {
		AppLog.d(TAG, "saveRecord .. in .. key == " + key);
		if (!canRecord) {
			ToastUtils.show(context, context.getString(R.string.record_fail_space_unavailable));
		} else if (key == KEY_SAVED) {
			return;
		} else {
			KEY_SAVED = key;
			// stopRecord is evaluated first in this branch, so the recording ends even when it is
			// then deleted as too short.
			if (stopRecord(key) == MtcConstants.ZOK && duration >= MIN_DURATION) {
				AppLog.d(TAG, "录音保存成功 ... ");
				renameRecord(callId);
			} else if (duration < MIN_DURATION) {
				AppLog.e(TAG, "录音删除 : 时长不足60秒 ... ");
				delRecord(FilePathHelper.getAudioPath() + "/" + getOldName());
			} else {
				AppLog.e(TAG, "录音删除 : 录制失败 ... ");
				delRecord(FilePathHelper.getAudioPath() + "/" + getOldName());
			}
		}
	}

	public int stopRecord(int key) {
		return MtcCall.Mtc_CallRecCallStop(key);
	}

	public void renameRecord(String callId) {
		// The saved file takes the id Prefs holds for callId; if that is empty the file keeps its
		// callId name.
		String tempCallId = Prefs.getInstance().getTempCallId(callId);
		if (!TextUtils.isEmpty(tempCallId)) {
			AppLog.d(TAG, "执行重命名,  callId == " + getNewName(tempCallId));
			FileUtils.renameFile(FilePathHelper.getAudioPath(), getOldName(), getNewName(tempCallId), true);
		} else {
			AppLog.e(TAG, "重命名失败 : 没有获取到callId");
		}
	}

	public void delRecord(String fileName) {
		File file = new File(fileName);
		delRecord(file);
	}

	public void delRecord(File file) {
		if (file.exists())
			file.delete();
	}

	public void delAllRecord() {
		FileUtils.delete(new File(FilePathHelper.getAudioPath()));
	}

	public String getSuffix(short mediaqa) {
		// Only 7 yields ".amr"; every other value, 2 to 5 included, yields ".wav".
		return mediaqa != 2 && mediaqa != 3 && mediaqa != 4 && mediaqa != 5 && mediaqa == 7 ? ".amr" : ".wav";
	}
}
