/*
 * Decides whether runtime permissions still need to be asked for and, if so, shows the request UI.
 * Every requestPermission overload ends in one of the two list versions. Those call
 * onPermissionFinish at once and return false when the list is null or empty, the platform is
 * below Android 6.0, or all items are already granted. Otherwise they keep only the ungranted
 * items, build an FZPermission with their combined tip text, show it and return true. One lazily
 * created instance holds a debug flag that the default logging listener reads.
 */
package com.fz.lib.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FZPermissionUtils {

    private static final String TAG = "FZPermissionUtils";
    private static FZPermissionUtils mInstance;
    /**
     * Read when each default-listener callback runs, not when the listener is made, so setDebug
     * also affects listeners already handed out.
     */
    private boolean mDebug;

    /**
     * Creates the instance on first call, with a second null check inside the class lock so that
     * threads racing past the first check make only one.
     */
    public static FZPermissionUtils getInstance() {
        if (mInstance == null) {
            synchronized (FZPermissionUtils.class) {
                if (mInstance == null) {
                    mInstance = new FZPermissionUtils();
                }
            }
        }
        return mInstance;
    }

    private FZPermissionUtils() {
        mDebug = false;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 申请单个权限，在用户结束申请后，请使用{@link FZSimplePermissionListener#onPermissionFinish()},
     * 来执行被延迟的操作（ 如跳转界面等 ）。
     * @param context
     * @param permissionItem 权限申请项
     * @return 返回 True 则需要申请权限， False 不需要申请
     */
    public boolean requestPermission(Context context, FZPermissionItem permissionItem) {
        // Passes the default listener, which only writes logs when debug is on, so the caller gets
        // no callback of its own.
        return requestPermission(context, permissionItem, getDefaultListener());
    }

    /**
     * 申请单个权限，在用户结束申请后，请使用{@link FZSimplePermissionListener#onPermissionFinish()},
     * 来执行被延迟的操作（ 如跳转界面等 ）。
     * @param context
     * @param permissionItem 权限申请项
     * @param listener 监听器，在申请结束时回调
     * @return 返回 True 则需要申请权限， False 不需要申请
     */
    public boolean requestPermission(Context context, FZPermissionItem permissionItem, FZSimplePermissionListener listener) {
        List<FZPermissionItem> tips = new ArrayList<>();
        tips.add(permissionItem);
        // The listener's static type is FZSimplePermissionListener, so this resolves to the list
        // overload that attaches it as the simple listener, even when an FZPermissionListener is
        // passed.
        return requestPermission(context, tips, listener);
    }

    /**
     * 申请列表中包含的权限
     * @param context
     * @param permissionList
     * @param listener 监听器，在申请结束时回调
     * @return 返回 True 则需要申请权限， False 不需要申请
     */
    public boolean requestPermission(Context context, List<FZPermissionItem> permissionList, FZSimplePermissionListener listener) {
        // The listener is called without a null check, so it must be non-null.
        if (isEmpty(permissionList) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionFinish();
            return false;
        }
        List<FZPermissionItem> permissionItems = new ArrayList<>();
        for (FZPermissionItem item : permissionList) {
            // Context.checkSelfPermission exists only from API 23, which the version check above
            // ensures.
            if (context.checkSelfPermission(item.getPermissionValue()) != PackageManager.PERMISSION_GRANTED) {
                permissionItems.add(item);
            }
        }
        if (isEmpty(permissionItems)) {
            listener.onPermissionFinish();
            return false;
        }
        FZPermission.Builder builder = new FZPermission.Builder(context);
        builder.setTipMsg(FZPermissionConstant.getPermissionTips(permissionItems))
                .addItems(permissionItems)
                .setListener(getDefaultListener())
                .setSimpleListener(listener)
                .build()
                .show();
        return true;
    }

    /**
     * 申请列表中包含的权限
     * @param context
     * @param permissionList
     * @param listener 监听器，在申请结束时回调
     * @return 返回 True 则需要申请权限， False 不需要申请
     */
    public boolean requestPermission(Context context, List<FZPermissionItem> permissionList, FZPermissionListener listener) {
        if (isEmpty(permissionList) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionFinish();
            return false;
        }
        List<FZPermissionItem> permissionItems = new ArrayList<>();
        for (FZPermissionItem item : permissionList) {
            if (context.checkSelfPermission(item.getPermissionValue()) != PackageManager.PERMISSION_GRANTED) {
                permissionItems.add(item);
            }
        }
        if (isEmpty(permissionItems)) {
            listener.onPermissionFinish();
            return false;
        }
        FZPermission.Builder builder = new FZPermission.Builder(context);
        builder.setTipMsg(FZPermissionConstant.getPermissionTips(permissionItems))
                .addItems(permissionItems)
                .setListener(listener)
                .build()
                .show();
        return true;
    }

    private FZPermissionListener getDefaultListener() {
        return new FZPermissionListener() {
            @Override
            public void onPermissionCancle() {
                if (mDebug)
                    Log.i(TAG, "申请权限是发生错误/取消");
            }

            @Override
            public void onPermissionFinish() {
                if (mDebug)
                    Log.i(TAG, "权限授予完毕");
            }

            @Override
            public void onPermissionDeny(FZPermissionItem permissionItem) {
                if (mDebug)
                    Log.i(TAG, "用户拒绝了：" + permissionItem.getPermissionName() + " 的权限申请");
            }

            @Override
            public void onPermissionGuarantee(FZPermissionItem permissionItem) {
                if (mDebug)
                    Log.i(TAG, "用户了通过了：" + permissionItem.getPermissionName() + " 的权限申请");
            }
        };
    }

    /**
     * A null list counts as empty.
     */
    private boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }
}
