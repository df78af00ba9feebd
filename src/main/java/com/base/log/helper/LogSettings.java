/*
 * Global mutable switches; AppLog copies DEBUG once, when AppLog loads.
 */
package com.base.log.helper;

public class LogSettings {
    // 为true时才输出info和verbose级别日志
    public static boolean DEBUG = false;
    // 写入日志文件头部信息的用户名
    public static String userName = "";
}
