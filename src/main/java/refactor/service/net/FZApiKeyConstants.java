/*
 * Gathers string constants in one class as public static finals, so every user of a name reads the
 * same value. Most values are lower-case words joined by underscores.
 */
package refactor.service.net;

public class FZApiKeyConstants {
    public static final String ANDROID_ID = "android_id";

    public static final String COURSE_LIST = "course_list";
    public static final String CATE = "cate";
    public static final String CAT_ID = "cat_id";

    public static final String PHOTO_KEY = "photo_key";
    public static final String IMG_KEY = "img_key";
    public static final String CID = "cid";
    public static final String COMMENT_ID = "comment_id";
    public static final String COMMENT_AUDIO_TIMELEN = "comment_audio_timelen";


    public static final String MSG_ID = "msg_id";
    public static final String MSG_TYPE = "msg_type";

    /**
     * LAT and LON hold the short values lat and lon. These differ from LATITUDE and LONGITUDE
     * further down, so the two pairs produce different strings and cannot stand in for each other.
     */
    public static final String LAT = "lat";
    public static final String LON = "lon";

    public static final String ADMIN_UID = "admin_uid";
    public static final String ALBUM_ID = "album_id";
    public static final String AUDIO_UID = "audio_uid"; // 播放人的uid
    public static final String VOICE = "voice";
    public static final String C_TYPE = "c_type";
    public static final String Q = "q";
    /**
     * KEYWORD (keyword) and KEYWORDS (keywords) also differ by one letter in their values, so they
     * are distinct strings.
     */
    public static final String KEYWORD = "keyword";


    public static final String FILE_INFO = "file_info";
    public static final String TIMELEN = "timelen";

    public static final String TYPE = "type";
    public static final String TYPE_AUDIO = "audio";
    public static final String PUBLISH = "publish";

    public static final String SUBSCRIBE_ID = "subscribe_id";
    public static final String CODE = "code";

    public static final String SIGNATURE = "signature";

    public static final String INFO = "info";
    public static final String BLACK_UID = "black_uid";

    public static final String REMARK = "remark";

    /**
     * TOKEN and AUTH_TOKEN further down both hold token, so either yields the same string.
     * FZNetConfig.getParams writes the literal token, which equals this value.
     */
    public static final String TOKEN = "token";
    public static final String DEL_UID = "del_uid";
    public static final String AUDIO_ID = "audio_id";
    public static final String COMMENT_TEXT = "comment_text";
    public static final String COMMENT_AUDIO = "comment_audio";
    public static final String PASSWORD = "password";
    /**
     * Several values drop the underscore that their constant name has: newpassword, realname,
     * actionkey, devicetoken and isreset. Lower-casing the constant name would give a different
     * string.
     */
    public static final String NEW_PASSWORD = "newpassword";
    public static final String GROUP_UID = "group_uid";
    public static final String TID = "tid";
    public static final String TYID = "tyid";
    public static final String BIRTHDAY = "birthday";
    public static final String TCH_ID = "tch_id";
    public static final String COLLECT_ID = "collect_id";
    public static final String TEACH_STAR = "teach_star";
    public static final String SIGN = "sign";
    public static final String PHOTO_ID = "photo_id";
    public static final String AREA_ID = "area_id";
    public static final String KEYWORDS = "keywords";
    public static final String TAG_ID = "tag_id";
    public static final String APP = "app";
    public static final String AVATAR = "avatar";
    public static final String COURSE_ID = "course_id";
    public static final String IS_FROM_SHARE = "is_from_share";
    public static final String ID = "id";
    public static final String PID = "pid";
    public static final String TIME = "time";
    /**
     * This value equals the literal uid that FZNetConfig.getParams puts into its map.
     */
    public static final String UID = "uid";
    public static final String UC_ID = "uc_id";
    public static final String MEMBER_ID = "member_id";
    public static final String RANK = "rank";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String VIP_ID = "vip_id";
    public static final String ISCLEAR = "isclear";
    public static final String START = "start";
    public static final String SHOW_UID = "show_uid";

    public static final String SEX = "sex";
    public static final String EXPERT = "expert";
    public static final String NICKNAME = "nickname";

    public static final String STAR = "star";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String CATEGORY_ID = "category_id";
    public static final String SHOW_ID = "show_id";
    public static final String ROWS = "rows";
    public static final String CONTENT = "content";
    public static final String CURRENT_LEVEL = "current_level";
    public static final String ACTION_KEY = "actionkey";
    public static final String AUTH_URL = "auth_url";
    public static final String AMOUNT = "amount";
    public static final String LAST_ID = "last_id";
    public static final String REAL_NAME = "realname";
    public static final String AUTH_TOKEN = "token";
    public static final String FANS_UID = "fans_uid";
    public static final String APPLY_UID = "apply_uid";
    public static final String MODULE = "module";
    public static final String CLASS_ID = "class_id";
    public static final String AUDIO_LESSON_ID = "audio_lesson_id";
    public static final String TIMESTAMP = "timestamp";
    public static final String DEVICE_TOKEN = "devicetoken";

    public static final String TAGS = "tags";
    /**
     * deviceId is the only value here with an upper-case letter. String comparison is
     * case-sensitive, so device_id or deviceid would not match it.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String IS_RESET = "isreset";
    public static final String GROUP_ID = "group_id";
    public static final String DEVICE_INFO = "device_info";
    public static final String USE_MODULES = "use_modules";
    public static final String NAME = "name";

    public static final String IS_TASK = "is_task";


    public static final String STATUS = "status";
    public static final String TIME_TYPE = "time_type";

    public static final String MOBILE = "mobile";
    public static final String CONTACTS = "contacts";
    public static final String IS_ONLINE = "is_online";
    public static final String WORD = "word";
    public static final String POSITION = "position";
    public static final String NUM = "num";
    public static final String ISHOW = "ishow";
    public static final String ISHOW_TYPE = "ishow_type";
    public static final String ALBUM_CLASS_ID = "album_class_id";
    public static final String TASK_ID = "task_id";
    public static final String DAYS = "days";
    public static final String IMSI = "imsi";
    public static final String CHANNEL = "channel";
    public static final String MAC = "mac";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String SECURITY_KEY = "security_key";
    public static final String SEARCH = "search";

}
