package com.fz.lib.permission;

/**
 * Adds one callback per denied or granted item to FZSimplePermissionListener.
 */
public interface FZPermissionListener extends FZSimplePermissionListener {

    /**
     * 用户拒绝的权限时，此权限会回调
     * @param permissionItem 拒绝的权限项
     */
    void onPermissionDeny(FZPermissionItem permissionItem);

    /**
     * 用户通过的权限时，此权限会回调
     * @param permissionItem 通过的权限项
     */
    void onPermissionGuarantee(FZPermissionItem permissionItem);
}
