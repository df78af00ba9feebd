package com.elberel.funchat.base.webview;

import refactor.common.base.FZBean;

/**
 * The page sends this message; action holds one of the ACTION_ codes below. Codes 8 and 11 are not
 * defined here.
 */
public class FZJsAction implements FZBean{

    /**
     * js 调用Android的动作定义
     */
    public static final int ACTION_GET_USER = 1;// 获取用户信息
    public static final int ACTION_TO_BIND_PHONE = 2; // 跳转绑定手机
    public static final int ACTION_TO_APP_ALBUM = 3;// 跳转专辑
    public static final int ACTION_TO_APP_DEATIL_DUBBING = 4;// 跳转作品详情
    public static final int ACTION_TO_APP_ISHARE = 5;// 跳转微享课堂
    public static final int ACTION_REGISTER = 6;// 注册
    public static final int ACTION_BACK = 7;// 返回
    public static final int ACTION_COURSE_DETAIL = 9;// 课程详情页
    public static final int ACTION_TO_VIP_PAY = 10;// 跳转vip支付
    public static final int ACTION_SUBSCRIBE_SUCCESS = 12; // 订阅成功
    public static final int ACTION_UN_SUBSCRIBE_SUCCESS = 13;// 取订阅成功
    /**
     * The page height arrives in htmlHeight, which is a float so fractional sizes are kept.
     */
    public static final int ACTION_HTML_HEIGHT = 14;// h5加载的高度
    public static final int ACTION_DOWNLOAD = 15;// 学件下载

    public String actionName;// 接口回调的方法名称
    public String params;
    public int action;
    public int app_share;// 是否跳转分享到微享
    public int backRefresh;
    public String courseId;// 课程id
    public String desc; // 作品描述
    public String url; // 作品分享Url
    public String title; // 作品标题
    public String pic; // 作品缩略图
    public String dubbingId;// 作品id
    public String albumId;// 专辑id
    public int refresh; // 是否刷新
    public int close; // 注册成功是否关闭
    /* h5页面高度 */
    public float htmlHeight;


}
