/*
 * Answers questions about the installed package, the screen, external storage and what is running,
 * through PackageManager, Resources, Environment and ActivityManager. Each query asks the system
 * afresh and keeps no state. Most methods answer a fixed value instead of throwing when the system
 * has no answer: "" for names, 0 for numbers, false for checks. buildSystemInfo gathers several of
 * these answers into one text.
 */
package com.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;

public class AppUtils {

    /** The manifest meta-data that names the channel the app was published on. */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks up the app's own package. A NameNotFoundException becomes null, which the two version
     * getters turn into "" and 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The channel named by the UMENG_CHANNEL meta-data of the application; "" when there is none.
     */
    public static String getChanelName(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data is null when the manifest declares none. Any value type is turned into
            // text, so a number gives its digits.
            if (ai.metaData != null) {
                Object value = ai.metaData.get(CHANNEL_KEY);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Height of the status bar in pixels, 0 when the system does not say. */
    public static int getScreenStateBarHeight(Activity activity) {
        // The status bar height comes from the system's own dimension resources.
        return getSystemDimension(activity, "status_bar_height");
    }

    /** Height of the navigation bar in pixels, 0 when the system does not say. */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, and real ids are
        // positive. So the result is 0 instead of a failed resource lookup.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isSDCardAvailable() {
        // Only the fully mounted state counts, so read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the external storage, 0 when it is not mounted.
     */
    public static long getSDCardRemainSize() {
        if (!isSDCardAvailable()) {
            return 0;
        }
        File dir = Environment.getExternalStorageDirectory();
        // getUsableSpace counts only the bytes this app may write, which can be fewer than the
        // total free space.
        return dir == null ? 0 : dir.getUsableSpace();
    }

    /**
     * True when a service whose class name equals serviceClassName is running.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || serviceClassName == null) {
            return false;
        }
        // Asks for as many running services as the system will give. The match is an exact compare
        // with the full class name the service was declared with.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the activity on top of the app's task has the given class name.
     */
    public static boolean isActivityForground(Context context, String activityClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || activityClassName == null) {
            return false;
        }
        // Only the first task is read. Its top activity must match the full class name exactly.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && activityClassName.equals(top.getClassName());
    }

    /**
     * True when the app's own process is the one the user sees.
     */
    public static boolean isAppForground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // Only the process named exactly like the package counts, so processes with a ":suffix"
        // name are not matched. The first match decides; any importance below foreground gives
        // false.
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Device and app facts for the head of a log file, one per line.
     */
    public static String buildSystemInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        // With a null context the package line is empty and the version and channel lines are left
        // out. Device lines are always written. The last line has no trailing '\n', e.g.
        // "package:…\nversionName:1.0\n…\nsdk:23".
        sb.append("package:").append(context == null ? "" : context.getPackageName()).append('\n');
        if (context != null) {
            sb.append("versionName:").append(getAppVersionName(context)).append('\n');
            sb.append("versionCode:").append(getAppVersionCode(context)).append('\n');
            sb.append("channel:").append(getChanelName(context)).append('\n');
        }
        sb.append("brand:").append(Build.BRAND).append('\n');
        sb.append("model:").append(Build.MODEL).append('\n');
        sb.append("release:").append(Build.VERSION.RELEASE).append('\n');
        sb.append("sdk:").append(Build.VERSION.SDK_INT);
        return sb.toString();
    }
}
