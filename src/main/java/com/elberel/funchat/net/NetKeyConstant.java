/*
 * Gathers the string key names and a few numeric codes that the networking code uses for values it
 * exchanges with the server. Every field is a static final literal, hence a compile-time constant
 * that Java copies into each class reading it, so changing a value means recompiling those
 * classes. Several constants share one string, so putting both into one map keeps only the value
 * put last.
 */
package com.elberel.funchat.net;

public class NetKeyConstant {
    public static final String KEY_OS_TYPE = "device";
    /**
     * KEY_TOKEN and KEY_ACCESS_TOKEN differ only by the case of the first letter; string
     * comparison and map lookup in Java are case-sensitive, so the two are separate keys, and
     * swapping them changes which name is used.
     */
    public static final String KEY_TOKEN = "Token";
    public static final String KEY_ACCESS_TOKEN = "token";

    public static final String KEY_APP_VERSION_NAME = "App-Version";
    public static final String KEY_APP_VERSION_CODE = "App-Version-Code";
    public static final String KEY_SYS_VERSION = "Client-OS";
    public static final String KEY_LANGUAGE = "Language";

    // 签名、“timestamp”、异地登录凭证、版本号,鉴权信息
    public static final String SIGN = "sign";
    public static final String TIMESTAMP = "timestamp";
    public static final String SECURITY_KEY = "security_key";

    /**
     * Held as the String "2" rather than an int, so it can be used as text without conversion.
     */
    public static final String DEVICE_TYPE_ANDROID = "2";  //Android
    public static final String KEY_DEVICE_TYPE = "device_type";

    public static final String KEY_MOBILE_PHONE = "mobile";
    public static final String KEY_LSN_OPEN_ID = "lsn_open_id";
    public static final String KEY_VERIFY_TYPE = "tpl_id";
    public static final String KEY_VERIFY = "verify";
    /**
     * Declared out of numeric order, with 6 before 5, so choose a new id by checking all the
     * values rather than the last line.
     */
    public static final int VERIFY_TYPE_REGISTER = 1;  //注册
    public static final int VERIFY_TYPE_RESET_PASSWORD = 2;  //忘记密码
    public static final int VERIFY_TYPE_BIND_ALIPAY = 3;  //绑定阿里账号
    public static final int VERIFY_TYPE_BIND_PHONE = 6;  //验证旧手机绑定新手机
    public static final int VERIFY_TYPE_CODE_LOGIN = 5; // 验证码登录
    public static final String KEY_CHECK_IMAGE = "url";
    public static final String KEY_NEW_PASSWORD = "new_password";
    public static final String KEY_TAG = "tag";
    public static final String KEY_POSITION = "position";

    public static final String KEY_PASSWORD = "password";
    public static final String KEY_COUPON = "code";
    public static final String KEY_AUDIO_URL = "audio_url";

    public static final String KEY_INVITE_CODE = "invite_code";
    /**
     * KEY_RECHARGE_SUM and KEY_CASH_SUM are both "amount", so one map cannot hold a recharge sum
     * and a cash sum at once.
     */
    public static final String KEY_RECHARGE_SUM = "amount";
    public static final String KEY_CASH_SUM = "amount";
    public static final String KEY_JPUSH_ID = "reg_id";

    public static final String KEY_THIRD_TYPE = "third_type";
    public static final String KEY_THIRD_TOKEN = "third_token";

    /**
     * KEY_THIRD_NICKNAME equals KEY_NICKNAME and KEY_THIRD_SEX equals KEY_SEX, so third-party and
     * profile values go under the same names and would overwrite each other in one map.
     */
    public static final String KEY_THIRD_NICKNAME = "nickname";
    public static final String KEY_THIRD_AVATAR = "avatar";
    public static final String KEY_THIRD_SEX = "sex";
    public static final String KEY_NICKNAME = "nickname";

    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    public static final String KEY_SEX = "sex"; //男0，女1
    public static final String KEY_BIRTHDATE = "birthday"; //2012-12-12
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_CITY = "city";
    public static final String KEY_PROFESSION = "profession";
    /**
     * KEY_SIGN is "signature" while SIGN above is "sign"; the similar constant names hold
     * different strings.
     */
    public static final String KEY_SIGN = "signature"; // 自定义签名
    public static final String KEY_COUNTRY = "country";

    public static final String KEY_COMPLAINTS_REASON = "reason";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_PICS = "pics";
    public static final String KEY_SYS_PID = "pid";

    public static final String KEY_USER_ID = "uid"; //用户编号
    public static final String KEY_SCH_ID = "sch_id";
    public static final String KEY_TEACHER_ID = "tch_id";
    public static final String KEY_CALL_TYPE = "type";
    /**
     * KEY_CALL_IDS is "call_id" while KEY_CALL_ID further down is "cid"; the names look alike but
     * hold different strings.
     */
    public static final String KEY_CALL_IDS = "call_id";
    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGE_SIZE = "page_size";

    public static final String KEY_ONLINE_STATE = "is_online";
    public static final String KEY_LIKE_TYPE = "like_type";   //like_type 0：取消收藏 1：加入收藏
    public static final String KEY_IF_COLLECT = "is_collect";   //1收藏 0 未收藏

    public static final String KEY_EXCHANGE_MONEY = "exchange_money";
    public static final String KEY_MATCH_TEACHER_TYPE = "level_id";
    public static final String KEY_TEACHER_ONLINE_NOTICE = "is_notice";  //是否提醒你上线教师 0取消提醒，1提醒
    public static final String KEY_CYVABEX_ID = "justalkid";
    public static final String KEY_CYVABEX_NONCE = "nonce";
    public static final String KEY_CYVABEX_IDENTIFIER = "identifier";
    public static final String KEY_CYVABEX_NAME = "cyvabex_name";
    public static final String KEY_CHANNEL_NAME = "channelName";

    public static final String KEY_CALL_ID = "cid";
    public static final String KEY_LESSON_ID = "lid";
    public static final String KEY_NET_STAR = "net_star";
    public static final String KEY_TEACH_STAR = "teach_star";
    public static final String KEY_CONNECT_STAR= "connect_star";
    public static final String KEY_CONNECT_TYPE = "connect_type";
    public static final String KEY_PACKAGE_ID = "pk_id";
    public static final String KEY_FROM_TYPE = "from_type";
    public static final String KEY_TO_TYPE = "to_type";
    public static final String KEY_TO_ID = "to_id";
    public static final String KEY_COURSE_ID = "course_id";
    /**
     * KEY_COURSE_ID and KEY_COURSE_IDS differ only by the trailing s, course_id against
     * course_ids.
     */
    public static final String KEY_COURSE_IDS = "course_ids";
    public static final String KEY_CAT_ID = "cat_id";
    public static final String KEY_QUERY = "query";
    public static final String KEY_STATUS = "status";

    /**
     * KEY_SEARCH_KEY is the one-letter "q", separate from the "query" held by KEY_QUERY.
     */
    public static final String KEY_SEARCH_KEY = "q";
    public static final String KEY_IS_SQUARE = "is_square";

    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_MINUTE = "minute";

    public static final String KEY_LOG_FILE = "log_file";
    public static final String KEY_SECTION_ID = "section_id";
    public static final String KEY_ORI_ALI_PAY_ID = "tid";
}
