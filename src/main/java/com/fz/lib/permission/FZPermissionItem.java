/*
 * Describes one runtime permission to request: the permission string passed to the system check, a
 * display name and a prompt text. The one-argument constructor looks both texts up in
 * FZPermissionConstant by the permission string, while the other constructors take them from the
 * caller.
 */
package com.fz.lib.permission;

import java.io.Serializable;

public class FZPermissionItem implements Serializable{

    /**权限名称，如：地理位置*/
    String mPermissionName;
    /**权限对应值*/
    String mPermissionValue;
    /**权限申请时提示的文字信息*/
    String mPermissionTip;

    /**
     * 创建默认的权限申请项
     * @param permissionValue
     */
    public FZPermissionItem(String permissionValue) {
        mPermissionValue = permissionValue;
        mPermissionName = FZPermissionConstant.getPermissionName(permissionValue);
        mPermissionTip = FZPermissionConstant.getPermissionTip(permissionValue);
    }

    /**
     * 创建权限申请项
     * @param permissionValue 权限对应值
     * @param permissionName 权限名称，如：地理位置
     */
    public FZPermissionItem(String permissionValue, String permissionName) {
        // The prompt text is left null here, so getPermissionTip returns null for items built this
        // way.
        mPermissionName = permissionName;
        mPermissionValue = permissionValue;
    }

    /**
     * 创建权限申请项
     * @param permissionValue 权限对应值
     * @param permissionName 权限名称，如：地理位置
     * @param permissionTip 权限申请时提示的文字信息
     */
    public FZPermissionItem(String permissionValue, String permissionName, String permissionTip) {
        mPermissionName = permissionName;
        mPermissionValue = permissionValue;
        mPermissionTip = permissionTip;
    }

    public String getPermissionValue() {
        return mPermissionValue;
    }

    public String getPermissionName() {
        return mPermissionName;
    }

    public String getPermissionTip() {
        return mPermissionTip;
    }
}
