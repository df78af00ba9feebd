package com.elberel.funchat.net;

/**
 * code is a plain int and defaults to 0, which equals NetErrConstant.CODE_OK, so a response that
 * never sets it reads as success.
 */
public class NetErrResponse {

    /**
     * code :   状态码（0：成功）
     * msg :    错误的提示信息
     */

    public int code;
    public String msg;
}
