package com.elberel.funchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.log.AppLog;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;

/**
 * Wraps the "funchat_config" preference file. Every key string here is persisted on the device.
 * Changing a key's value orphans data already stored under the old key, as with AD_NEED_SHOW,
 * which is stored as "ad_is_pic_download".
 */
public class Prefs {
    private static final String TAG = "Prefs";
    public static final String PREFERENCE_FILE_STRING = "funchat_config";
    public static final String IMG_URL_PRE = "imgUrlPre";
    public static final String CHAT_IMG_URL_PRE = "chatImgUrlPre";
    public static final String SHARE_URL = "shareUrl";
    public static final String SHARE_CODE = "shareCode";
    public static final String SHARE_NOTICE = "shareNotice";
    public static final String TEACHER_REFLASHED_TIME = "teacherReflashedTime";
    public static final String TEACHER_COLLECT_REFLASHED_TIME = "teacherCollectReflashedTime";
    public static final String LONGIN_ACCOUNT = "login_account";
    public static final String UID = "uid";
    public static final String UCID = "ucid";
    public static final String ACCEESS_TOKEN = "access_token";
    public static final String ACCEESS_QUERY = "access_query";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String LEARN_REMIND_TIME = "learn_remind_time";
    public static final String REMIND_LEARN_TIME = "remind_learn_time";
    public static final String SIGN_TIP_TIME = "sign_tip_time";
    public static final String TEMP_STORAGE_CALLID = "temp_storage_callid";

    public static String IS_FROM_CLICK_LOGIN = "is_from_click_login";
    public static final String IS_SHARED_BTN_CLICKED = "is_share_btn_clicked";
    // 广告
    public static final String AD_PIC_URL = "ad_pic_url";
    public static final String AD_WEB_URL = "ad_web_url";
    public static final String AD_WEB_TITLE = "ad_title";
    public static final String AD_NEED_SHOW = "ad_is_pic_download";
    public static final String IS_BUY_USER = "is_buy_user";

    public static final String IS_MSG_VOICE_OPEN = "isVoiceOpen";
    public static final String IS_MSG_SHOCK_OPEN = "isShockOpen";
    public static final String IS_NO_DISTURB_MODE_OPEN = "isNoDisturbModeOpen";
    public static final String NO_DISTURB_BEGIN_TIME = "noDisturbBeginTime";
    public static final String NO_DISTURB_END_TIME = "noDisturbEndTime";
    public static final String JPUSH_ID = "jPushId";

    // 通知
    public static final String NOTIFICATION_COUNT_MSG = "NOTIFICATION_COUNT_MSG"; // 通知消息
    public static final String NOTIFICATION_UN_READ_PRE_MSG = "NOTIFICATION_UN_READ_PRE_HELP_MSG"; // 辅导消息条数

    public static final String IS_APP_RELEASE = "is_app_release";
    public static final String BOOLEAN_SHOW_FLOAT_PERMISION = "float_permision";
    // 涂鸦内容选择的位置
    public static final String DOODLE_SELECTED_POSITION = "doodle_selected_position";

    private static final String IS_NEW = "is_new";
    private static final String TIME_OFFSET = "time_offset";
    public static final String IS_FIRST_USE_PACKAGE = "is_firstUse";

    public static final String IS_NEED_SHOWLOWSDCARD = "is_need_showlowsdcard";
    public static final String CLOSE_COMPLETE_LAY = "closeCompleteLay";

    public static final String NEW_PACKAGE = "new_package";
    public static final String TALK_COUNT = "talk_count";
    public static final String HAS_TALKED = "has_talk";

    public static final String HAS_EVALUATE = "has_evaluate";

    public static final String KEY_LOGIN_TYPE = "key_login_type";

    public static final String IS_A_NEW_CALL = "is_a_new_call";

    public static final String KEY_IS_AGREE_PRIVACY = "is_agree_privacy";

    public void setIsAgreePrivacy(boolean isAgree) {
        // apply() writes to disk asynchronously and does not report failure. Most setters in this
        // class use commit() instead, which blocks until the write finishes; its result is
        // ignored.
        preference.edit().putBoolean(KEY_IS_AGREE_PRIVACY, isAgree).apply();
    }

    public boolean getIsAgreePrivacy() {
        return preference.getBoolean(KEY_IS_AGREE_PRIVACY, false);
    }

    /**
     * Returns server time in seconds: the device clock in seconds plus the stored offset. The
     * offset is added to seconds, so it must be in seconds too. For example, a device time of 1000
     * and an offset of 30 give 1030. With no saved offset, this is plain device time.
     */
    public long getServerTime() {
        long now = System.currentTimeMillis() / 1000;        // current system time
        long db_server = preference.getLong(TIME_OFFSET, 0L);   // stored offset to the server time
        now += db_server;
        return now;
    }

    public void saveServerTimeOffset(long offset) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(TIME_OFFSET, offset);
        editor.apply();
    }

    public void saveIsNew(String IsNew) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(IS_NEW, IsNew);
        editor.apply();
    }

    /**
     * If nothing has been saved, this defaults to "1".
     */
    public String getIsNew() {
        return preference.getString(IS_NEW, "1");
    }


    private Context mContext;
    private SharedPreferences preference;
    private static Prefs singleton = null;

    /**
     * The instance is created lazily on first call. It depends on FunChatApplication.getInstance()
     * already being available.
     */
    public static Prefs getInstance() {
        if (singleton == null) {
            singleton = new Prefs();
        }

        return singleton;
    }

    /**
     * The constructor is public, so other instances can exist, but all of them open the same named
     * preference file.
     */
    public Prefs() {
        mContext = FunChatApplication.getInstance();
        preference = mContext.getSharedPreferences(PREFERENCE_FILE_STRING, Context.MODE_PRIVATE);
    }

    //存登录的账号，登录成功时即存，无论第三方还是手机用户
    public void saveLoginAccount(String LoginAccount) {
        // This is saved on every successful login, for phone and third-party accounts alike.
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(LONGIN_ACCOUNT, LoginAccount);
        editor.commit();
    }

    public String getLoginAccount() {
        return preference.getString(LONGIN_ACCOUNT, "");
    }

    //存登录成功的ID，可存UID(defalt:0)
    public void saveUID(int uid) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(UID, uid);
        editor.commit();
    }

    /**
     * Returns 0 when no UID has been saved. The per-user keys below append this value.
     */
    public int getUID() {
        return preference.getInt(UID, 0);
    }

    public int getUCID() {
        return preference.getInt(UCID, 0);
    }

    public void saveUCID(int ucid) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(UCID, ucid);
        editor.commit();
    }


    public void saveAccessToken(String token) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(ACCEESS_TOKEN, token);
        editor.commit();
    }

    public String getAccessToken() {
        return preference.getString(ACCEESS_TOKEN, "");
    }

    public String getAccessQuery() {
        return preference.getString(ACCEESS_QUERY, "");
    }

    public void saveRefreshToken(String token) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(REFRESH_TOKEN, token);
        editor.commit();
    }

    // 存用户是否设置密码
    public void saveIspwdSeted(int token) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("is_pwd_seted", token);
        editor.commit();
    }

    public int getIspwdSeted() {
        return preference.getInt("is_pwd_seted", 0);
    }


    public String getRefreshToken() {
        return preference.getString(REFRESH_TOKEN, "");
    }


    public void setAdNeedShow(boolean isDownloadOk) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(AD_NEED_SHOW, isDownloadOk);
        editor.commit();
    }

    /**
     * 是否是购买用户。true:是。false：不是
     */
    public Boolean getIsBuyUser() {
        // This is a boxed return, but the value comes from a primitive read, so it is true or
        // false and never null.
        return preference.getBoolean(IS_BUY_USER, false);
    }

    public void setIsBuyUser(boolean isBuyUser) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_BUY_USER, isBuyUser);
        editor.commit();
    }

    public boolean getAdNeedShow() {
        return preference.getBoolean(AD_NEED_SHOW, false);
    }

    public void setAdPicUrl(String picUrl) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(AD_PIC_URL, picUrl);
        editor.commit();
    }

    public String getAdPicUrl() {
        return preference.getString(AD_PIC_URL, "");
    }

    public void setAdTitle(String webTitle) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(AD_WEB_TITLE, webTitle);
        editor.commit();
    }

    public String getAdWebTitle() {
        return preference.getString(AD_WEB_TITLE, "");
    }

    public void setAdWebUrl(String webUrl) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(AD_WEB_URL, webUrl);
        editor.commit();
    }

    public String getAdPWebUrl() {
        return preference.getString(AD_WEB_URL, "");
    }

    public boolean isMsgVoiceOpen() {
        // Sound, vibration, the float-permission prompt, the low-storage notice and the release
        // flag default to true. Do-not-disturb defaults to false.
        return preference.getBoolean(IS_MSG_VOICE_OPEN, true);
    }

    //是否开启聊天声音
    public void saveMsgVoiceOpen(boolean isOpen) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_MSG_VOICE_OPEN, isOpen);
        editor.commit();
    }

    public boolean isMsgShockOpen() {
        return preference.getBoolean(IS_MSG_SHOCK_OPEN, true);
    }

    //是否开启聊天震动
    public void saveMsgShockOpen(boolean isOpen) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_MSG_SHOCK_OPEN, isOpen);
        editor.commit();
    }

    public boolean isNoDisturbModeOpen() {
        return preference.getBoolean(IS_NO_DISTURB_MODE_OPEN, false);
    }

    //是否开启免打扰模式
    public void saveNoDisturbModeOpen(boolean isOpen) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_NO_DISTURB_MODE_OPEN, isOpen);
        editor.commit();
    }

    public String getNoDistrubBeginTime() {
        // Returns null when unset, not "". Callers parsing it through getHour or getMinute get 0
        // in that case.
        return preference.getString(NO_DISTURB_BEGIN_TIME, null);
    }

    public void setNoDisturbBeginTime(String time) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(NO_DISTURB_BEGIN_TIME, time);
        editor.commit();
    }

    public void setAddUseStr(String str) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("nine_add_urs", str);
        editor.commit();
    }

    public String getAddUseStr() {
        return preference.getString("nine_add_urs", null);
    }

    public void setAddUseUrl(String str) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("nine_add_url", str);
        editor.commit();
    }

    public String getAddUseUrl() {
        return preference.getString("nine_add_url", null);
    }

    public String getNoDistrubEndTime() {
        // Returns null when unset, like the begin time.
        return preference.getString(Prefs.NO_DISTURB_END_TIME, null);
    }

    public void setNoDisturbEndTime(String time) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(Prefs.NO_DISTURB_END_TIME, time);
        editor.commit();
    }

    public void setCloseCompleteLay(boolean isNeverShow) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(Prefs.CLOSE_COMPLETE_LAY, isNeverShow);
        editor.commit();
    }

    public boolean getColseCompleteLay() {
        return preference.getBoolean(Prefs.CLOSE_COMPLETE_LAY, false);
    }

    /**
     * Parses an "HH:mm" string such as "08:30" into 8, and getMinute gives 30. Extra fields are
     * ignored, so "12:05:00" gives 12 and 5. Null, a string without ":", or non-numeric parts give
     * 0. "8:" also gives 0 for both, because split drops the trailing empty piece and leaves only
     * one element.
     */
    public static int getHour(String time) {
        int hour = 0;
        if (time != null && time.length() > 0 && time.contains(":")) {
            String[] str = time.split(":");
            if (str != null && str.length > 1) {
                try {
                    hour = Integer.parseInt(str[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hour;
    }

    public static int getMinute(String time) {
        int minute = 0;
        if (time != null && time.length() > 0 && time.contains(":")) {
            String[] str = time.split(":");
            if (str != null && str.length > 1) {
                try {
                    minute = Integer.parseInt(str[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return minute;
    }

    public void setJpushId(String jpushId) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(JPUSH_ID, jpushId);
        editor.commit();
    }

    public String getJpushId() {
        return preference.getString(JPUSH_ID, null);
    }

    public void setShareCode(String str) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(SHARE_CODE, str);
        editor.commit();
    }

    public String getShareCode() {
        return preference.getString(SHARE_CODE, "");
    }


    public void setShareUrl(String str) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(SHARE_URL, str);
        editor.commit();
    }

    public String getShareUrl() {
        return preference.getString(SHARE_URL, "");
    }

    public void setShareNotice(String str) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(SHARE_NOTICE, str);
        editor.commit();
    }

    public String getShareotice() {
        return preference.getString(SHARE_NOTICE, "");
    }


    public void setTeachersReflashTime(long time) {
        AppLog.d(TAG, "setTeachersReflashTime,reflashTime:" + time);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(TEACHER_REFLASHED_TIME, time);
        editor.commit();
    }

    public long getTeachersReflashTime() {
        long teachersReflashTime = preference.getLong(TEACHER_REFLASHED_TIME, 0);
        AppLog.d(TAG, "setTeachersReflashTime,reflashTime:" + teachersReflashTime);
        return teachersReflashTime;
    }

    public void setCollectTeachersReflashTime(long time) {
        AppLog.d(TAG, "setTeachersReflashTime,reflashTime:" + time);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(TEACHER_COLLECT_REFLASHED_TIME, time);
        editor.commit();
    }

    public long getCollectTeachersReflashTime() {
        return preference.getLong(TEACHER_COLLECT_REFLASHED_TIME, 0);
    }

    public void setIsShareBtnClicked(boolean isClicked) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_SHARED_BTN_CLICKED, isClicked);
        editor.commit();
    }

    public boolean getIsSharedBtnClicked() {
        return preference.getBoolean(IS_SHARED_BTN_CLICKED, false);
    }


    public void setImgUrlPreStr(String imgUrlPreStr) {
        AppLog.d(TAG, "setImgUrlPreStr,imgUrlPreStr:" + imgUrlPreStr);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(IMG_URL_PRE, imgUrlPreStr);
        editor.commit();
    }

    /**
     * Returns the stored prefix if it is not empty. Otherwise it derives the scheme and host, with a
     * trailing slash, from the current user's avatar URL in the user database. The derived value
     * is never written back, so every call that falls back here queries the database again.
     */
    public String getImgUrlPreStr() {
        String imgUrlPreStr = preference.getString(IMG_URL_PRE, null);
        if (!TextUtils.isEmpty(imgUrlPreStr)) {
            return imgUrlPreStr;
        } else {
            UserInfoDb dbInstance = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
            if (dbInstance != null) {
                String personalPhotoPreStr = dbInstance.getAvatar();
                if (!TextUtils.isEmpty(personalPhotoPreStr) && personalPhotoPreStr.contains("://")) {
                    int index = personalPhotoPreStr.indexOf("://") + 3;
                    String defualtAvatarPreStr = personalPhotoPreStr.substring(0, index);
                    AppLog.d(TAG, "getImgUrlPreStr,defualtAvatarPreStr:" + defualtAvatarPreStr);
                    String myAvatar = personalPhotoPreStr.substring(index);
                    AppLog.d(TAG, "getImgUrlPreStr,myAvatar:" + myAvatar);
                    if (!TextUtils.isEmpty(defualtAvatarPreStr) && !TextUtils.isEmpty(myAvatar)) {
                        myAvatar = myAvatar.substring(0, myAvatar.indexOf("/"));
                        AppLog.d(TAG, "getImgUrlPreStr,myAvatar:" + myAvatar);
                        imgUrlPreStr = defualtAvatarPreStr + myAvatar + "/";
                        AppLog.d(TAG, "getImgUrlPreStr,defualtAvatarPreStr:" + imgUrlPreStr);
                    } else {
                        imgUrlPreStr = defualtAvatarPreStr;
                    }

                    return imgUrlPreStr;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }
    }

    public int getUnReadCount() {
        return preference.getInt(NOTIFICATION_COUNT_MSG, 0);
    }

    /**
     * This reads the same key as getUnReadCount and returns the same number.
     */
    public int haveUnReadNotify() {
        return preference.getInt(NOTIFICATION_COUNT_MSG, 0);
    }

    public int getUnReadHelpMsg() {
        return preference.getInt(NOTIFICATION_UN_READ_PRE_MSG, 0);
    }

    /**
     * This works like addUnReadMsg but keeps a separate counter under its own key.
     */
    public void addUnReadHelpMsg(int delta) {
        int numOfPreMsg = preference.getInt(NOTIFICATION_UN_READ_PRE_MSG, 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(NOTIFICATION_UN_READ_PRE_MSG, numOfPreMsg + delta);
        editor.commit();
    }

    public void clearUnReadHelpMsg() {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(NOTIFICATION_UN_READ_PRE_MSG, 0);
        editor.commit();
    }

    /**
     * This is a read-then-write. The new value is the old count plus delta, with no bounds; for
     * example, 3 and a delta of 2 give 5. A negative delta lowers the count.
     */
    public void addUnReadMsg(int delta) {
        int numOfMsg = preference.getInt(NOTIFICATION_COUNT_MSG, 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(NOTIFICATION_COUNT_MSG, numOfMsg + delta);
        editor.commit();
    }

    public void clearUnReadMsg() {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(NOTIFICATION_COUNT_MSG, 0);
        editor.commit();
    }

    public void setIsAppRelease(boolean isRelease) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_APP_RELEASE, isRelease);
        editor.commit();
    }

    public boolean isAppRelease() {
        return preference.getBoolean(IS_APP_RELEASE, true);
    }

    public boolean isShowFloatPermision() {
        return preference.getBoolean(BOOLEAN_SHOW_FLOAT_PERMISION, true);
    }

    public void setShowFloatPermision(boolean isShow) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(BOOLEAN_SHOW_FLOAT_PERMISION, isShow);
        editor.commit();
    }

    public void setDoodleSelectedPosition(int position) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(DOODLE_SELECTED_POSITION, position);
        editor.commit();
    }

    public int getDoodleSelectedPosition() {
        return preference.getInt(DOODLE_SELECTED_POSITION, 0);
    }

    /**
     * The stored int has inverted meaning: 1 means the package has already been used. A missing
     * key or any value other than 1 counts as first use.
     */
    public boolean isFirstUsePackage() {
        return preference.getInt(IS_FIRST_USE_PACKAGE, 0) != 1;
    }

    public void setIsFirstUsePackage(boolean isFirstUse) {
        SharedPreferences.Editor editor = preference.edit();
        if (isFirstUse) {
            editor.putInt(IS_FIRST_USE_PACKAGE, 0);
        } else {
            editor.putInt(IS_FIRST_USE_PACKAGE, 1);
        }
        editor.commit();
    }

    /**
     * The caller's id is used directly as the key in the shared config file. An id equal to any
     * fixed key in this class would read or overwrite that entry.
     */
    public boolean isGuided(String guideId) {
        return preference.getBoolean(guideId, false);
    }

    public void setGuided(String guideId) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(guideId, true);
        editor.commit();
    }

    public void setIsNeedShowLowsdcard(boolean isRelease) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_NEED_SHOWLOWSDCARD, isRelease);
        editor.commit();
    }

    public boolean getIsNeedShowLowsdcard() {
        return preference.getBoolean(IS_NEED_SHOWLOWSDCARD, true);
    }

    public void setTempCallId(String phoneOrEmail, String callId) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(TEMP_STORAGE_CALLID, phoneOrEmail + "#" + "cid_" + callId);
        editor.commit();
    }

    /**
     * Returns the part after "#" including its "cid_" prefix, such as "cid_77". It returns null
     * when nothing is stored or when the owner differs, ignoring case. It also returns null when
     * either half contained a "#", because the split then gives more than two pieces.
     */
    public String getTempCallId(String phoneOrEmail) {
        String tempCallId = preference.getString(TEMP_STORAGE_CALLID, null);
        if (TextUtils.isEmpty(tempCallId)) {
            return null;
        }

        String[] tempCallIdArray = tempCallId.split("#");
        if (tempCallIdArray.length != 2) {
            return null;
        }

        if (!tempCallIdArray[0].equalsIgnoreCase(phoneOrEmail)) {
            return null;
        }

        return tempCallIdArray[1];
    }

    public boolean getIsFromClickLogin() {
        return preference.getBoolean(IS_FROM_CLICK_LOGIN, false);
    }

    public void setIsFromClickLogin(boolean is) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_FROM_CLICK_LOGIN, is);
        editor.commit();
    }

    /**
     * The teacher's phone string is the key itself, so the same collision rule as for guide ids
     * applies.
     */
    public boolean getIsClickedRecommendTeacher(String teacherPhone) {
        return preference.getBoolean(teacherPhone, false);
    }

    public void setIsClickedRecommendTeacher(boolean isClicked, String teacherPhone) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(teacherPhone, isClicked);
        editor.commit();
    }

    /**
     * Counters like this one are kept per user by appending the current UID to the key. For
     * example, UID 42 uses "talk_count42". Before login the UID is 0, so those values land under
     * "talk_count0". Changing the saved UID switches to another user's values.
     */
    public int getTalkCount() {
        return preference.getInt(TALK_COUNT + getUID(), 0);
    }

    public void addTalkCount() {
        int count = getTalkCount() + 1;
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(TALK_COUNT + getUID(), count);
        editor.commit();
    }

    public void setHaveEvaluate(boolean isHaveEvaluate) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(HAS_EVALUATE + getUID(), isHaveEvaluate);
        editor.commit();
    }

    public void saveLastLoginType(String loginType) {
        preference.edit().putString(KEY_LOGIN_TYPE, loginType).commit();
    }

    public String getLastLoginType() {
        return preference.getString(KEY_LOGIN_TYPE, "");
    }

    public void saveLoginType(String loginType) {
        // The key "type" is separate from KEY_LOGIN_TYPE, so the last and current login types are
        // stored independently.
        preference.edit().putString("type", loginType).commit();
    }

    public String getLoginType() {
        return preference.getString("type", "");
    }

    public void saveMobile(String mobile) {
        preference.edit().putString("mobile", mobile).commit();
    }

    public String getMobile() {
        return preference.getString("mobile", "");
    }

    public boolean haveEvaluate() {
        return preference.getBoolean(HAS_EVALUATE + getUID(), false);
    }

    public void setHaveTalk(boolean isHaveTalk) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(HAS_TALKED + getUID(), isHaveTalk);
        editor.commit();
    }

    public boolean haveTalk() {
        return preference.getBoolean(HAS_TALKED + getUID(), false);
    }

    public void setNewPackage(boolean isNew) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(NEW_PACKAGE + getUID(), isNew);
        editor.commit();
    }

    public boolean isNewPackage() {
        return preference.getBoolean(NEW_PACKAGE + getUID(), false);
    }

    public void saveLearnRemind(String remindTime) {
        preference.edit().putString(LEARN_REMIND_TIME + getUID(), remindTime).apply();
    }

    public String getLearnRemind() {
        // Returns "19:00" when the user has not set a time. That value is in the "HH:mm" form that
        // getHour and getMinute parse.
        return preference.getString(LEARN_REMIND_TIME + getUID(), "19:00");
    }

    public void saveRemindLearnTime(long time) {
        preference.edit().putLong(REMIND_LEARN_TIME + getUID(), time).apply();
    }

    public long getRemindLearnTime() {
        return preference.getLong(REMIND_LEARN_TIME + getUID(), 0L);
    }

    public void saveSignTipTime(long time) {
        preference.edit().putLong(SIGN_TIP_TIME + getUID(), time).apply();
    }

    public long getSignTipTime() {
        return preference.getLong(SIGN_TIP_TIME + getUID(), 0L);
    }
}
