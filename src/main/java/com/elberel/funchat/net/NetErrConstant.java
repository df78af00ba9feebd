package com.elberel.funchat.net;

public class NetErrConstant {
    /**
     * CODE_OK and REQ_ERR_CONNECT_TIMEOUT are both 0. A bare 0 can only be read once you know
     * whether it is a response code or a request failure.
     */
    public static final int CODE_OK = 0;
    // 请求错误状态码
    public static final int REQ_ERR_CONNECT_TIMEOUT = 0; // 请求超时
    public static final int REQ_ERR_SERVER_BACK_NULL = 1; // 返回空字符串
    public static final int REQ_ERR_PARSE_ERR = 2; // 解析错误

    // http code
    public static final int REQ_ERR_SERVER_ERR = 500; // 服务器错误，对应http code
    // 服务端自定义状态码
    public static final int REQ_ERR_ACCESS_TOKEN_INVALID = 401;  // 用户没有登陆或登陆过期
    public static final int REQ_ERR_OTHER_DEVICE_LOGIN = 403;  // 当前设备登陆账号在其他设备登陆
    public static final int REQ_ERR_UNLOGIN_LOGOUT = 402; // 用户没有登陆并且是退出事件
}
