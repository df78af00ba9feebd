/*
 * Maps Android permission strings to short Chinese display names and explanatory tips, and joins
 * the tips of a list of items. getPermissionName and getPermissionTip each compare the permission
 * with the same eight Manifest constants, in the same order. An empty or null string, or any other
 * permission, gives an empty string. getPermissionTips concatenates each item's own tip, one per
 * line.
 */
package com.fz.lib.permission;

import android.Manifest;
import android.text.TextUtils;

import java.util.List;

public final class FZPermissionConstant {

    /**
     * The storage pair share one name text and the location pair share another, so both
     * permissions of a pair show the same label.
     */
    public static final String NAME_READ_CONTACTS="读取通讯录";
    public static final String NAME_READ_PHONE_STATE="获取手机号码、IMEI、IMSI";
    public static final String NAME_RECORD_AUDIO="录音权限";
    public static final String NAME_WRITE_EXTERNAL_STORAGE="文件访问权限";
    public static final String NAME_READ_EXTERNAL_STORAGE="文件访问权限";
    public static final String NAME_ACCESS_FINE_LOCATION="定位权限";
    public static final String NAME_ACCESS_COARSE_LOCATION="定位权限";
    public static final String NAME_CAMERA="相机权限";


    /**
     * TIPS_WRITE_EXTERNAL_STORAGE_IMPORTANT is not returned by getPermissionTip, which gives
     * TIPS_WRITE_EXTERNAL_STORAGE for that permission.
     */
    public static final String TIPS_READ_CONTACTS="读取通讯录，为您找出通讯录中的趣配音好友";
    public static final String TIPS_READ_PHONE_STATE="获取手机号码、IMEI、IMSI";
    public static final String TIPS_RECORD_AUDIO="录音权限，允许后方可配音";
    public static final String TIPS_WRITE_EXTERNAL_STORAGE_IMPORTANT="文件访问权限，拒绝后将会导致APP无法正常使用";
    public static final String TIPS_WRITE_EXTERNAL_STORAGE="文件访问权限，允许后用于缓存音视频、选择图片等";
    public static final String TIPS_READ_EXTERNAL_STORAGE="文件读写权限，允许后用于缓存音视频、选择图片等";
    public static final String TIPS_ACCESS_FINE_LOCATION="定位权限，允许后用于群组推荐、区域排名";
    public static final String TIPS_ACCESS_COARSE_LOCATION="定位权限，允许后用于群组推荐、区域排名";
    public static final String TIPS_CAMERA="相机权限，允许后用于拍照/录像";


    /**
     * A newline goes before every tip but the first: items with tips a, b and c give "a\nb\nc"
     * with no trailing newline. An empty list gives an empty string, and a null list throws on
     * size().
     */
    public static String getPermissionTips(List<FZPermissionItem> list){
        StringBuilder builder = new StringBuilder("");
        for(int i=0;i<list.size();i++){
            String space = "";
            if(i!=0){
                space = "\n";
            }
            builder.append(space+list.get(i).getPermissionTip());
        }
        return builder.toString();
    }

    public static String getPermissionName(String permission){
        // TextUtils.isEmpty also covers null, so the equals calls below only run on a non-empty
        // string.
        if(TextUtils.isEmpty(permission)){
            return "";
        }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return NAME_WRITE_EXTERNAL_STORAGE;
        }else if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
            return NAME_READ_EXTERNAL_STORAGE;
        }else if(permission.equals(Manifest.permission.READ_CONTACTS)){
            return NAME_READ_CONTACTS;
        }else if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
            return NAME_READ_PHONE_STATE;
        }else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
            return NAME_RECORD_AUDIO;
        }else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            return NAME_ACCESS_FINE_LOCATION;
        }else if(permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
            return NAME_ACCESS_COARSE_LOCATION;
        }else if(permission.equals(Manifest.permission.CAMERA)){
            return NAME_CAMERA;
        }
        return "";
    }

    public static String getPermissionTip(String permission){
        // Same order and fallback as getPermissionName, with the TIPS_ texts in place of the NAME_
        // texts.
        if(TextUtils.isEmpty(permission)){
            return "";
        }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            return TIPS_WRITE_EXTERNAL_STORAGE;
        }else if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
            return TIPS_READ_EXTERNAL_STORAGE;
        }else if(permission.equals(Manifest.permission.READ_CONTACTS)){
            return TIPS_READ_CONTACTS;
        }else if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
            return TIPS_READ_PHONE_STATE;
        }else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
            return TIPS_RECORD_AUDIO;
        }else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            return TIPS_ACCESS_FINE_LOCATION;
        }else if(permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)){
            return TIPS_ACCESS_COARSE_LOCATION;
        }else if(permission.equals(Manifest.permission.CAMERA)){
            return TIPS_CAMERA;
        }
        return "";
    }
}
