package com.fz.lib.permission;

/**
 * 权限申请结束的回调
 */
public interface FZSimplePermissionListener {

    /**
     * 用户结束权限申请(所有权限都已处理)时回调
     */
    void onPermissionFinish();

    /**
     * 用户取消权限申请时回调
     */
    void onPermissionCancle();
}
