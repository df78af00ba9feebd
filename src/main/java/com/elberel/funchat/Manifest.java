package com.elberel.funchat;

/**
 * 一个代替Manifest里常量值的类
 */
public final class Manifest {
    /**
     * 权限项
     */
    public static final class permission {
        /**
         * 极光推送接受信息的权限
         */
        public static final String JPUSH_MESSAGE = "com.elberel.funchat.permission.JPUSH_MESSAGE";
    }
}
