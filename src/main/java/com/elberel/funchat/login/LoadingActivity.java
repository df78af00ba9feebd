/*
 * Splash screen that routes the user when the app is opened. It first starts the common-data and
 * sensitive-word services. It then shows the privacy dialog if the user has not yet agreed, and
 * next requests runtime permissions. After that it picks a target from the UID, access token, UCID
 * and isAppRelease values in Prefs: the guide, login, or, after restarting the main service and
 * sending a jpush re-register broadcast, the ad or main screen. Each move is posted on the
 * application handler so the splash stays up for at least LOADING_MIN_TIME.
 */
package com.elberel.funchat.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.fz.lib.permission.FZPermissionConstant;
import com.fz.lib.permission.FZPermissionItem;
import com.fz.lib.permission.FZPermissionUtils;
import com.fz.lib.permission.FZSimplePermissionListener;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.login.dialog.PrivacyProtectDialog;
import com.elberel.funchat.main.MainActivity;
import com.elberel.funchat.service.GetCommonDataService;
import com.elberel.funchat.service.MainService;
import com.elberel.funchat.service.SensitiveWordService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 该界面用于加载开启app页面，当用户点击图标开启app时显示. <br/>
 */
public class LoadingActivity extends BaseActivity {
    private static final String TAG = "LoadingActivity";

    // 开启App的闪屏持续至少要有2s；如果加载比这段时间快就要等到2s才切换界面；如果超过这段时间，完成任务后就切换界面
    private static final long LOADING_MIN_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // 开启获取公共数据的service
        Intent intent = new Intent(this, GetCommonDataService.class);
        startService(intent);

        Intent intent2 = new Intent(this, SensitiveWordService.class);
        startService(intent2);

        // 弹出隐私弹框,判断是否已同意隐私协议
        if (!Prefs.getInstance().getIsAgreePrivacy()) {
            PrivacyProtectDialog privacyProtectDialog = new PrivacyProtectDialog(this);
            // The permission request waits for the dialog to be dismissed, however it is closed,
            // so permissions are never asked while the privacy dialog is showing.
            privacyProtectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestPermission();
                }
            });
            privacyProtectDialog.show();
        } else {
            requestPermission();
        }
    }

    private void requestPermission() {
        // Both cancel and finish go on to doLoadingTask, so a denied permission never blocks
        // startup.
        FZPermissionUtils.getInstance().requestPermission(this, getFZPermissionItemList(), new FZSimplePermissionListener() {
            @Override
            public void onPermissionCancle() {
                doLoadingTask();
            }

            @Override
            public void onPermissionFinish() {
                doLoadingTask();
            }
        });
    }

    public List<FZPermissionItem> getFZPermissionItemList() {
        List<FZPermissionItem> list = new ArrayList<>();

        // Only storage is given a display name and a rationale text; the other three use the
        // one-argument constructor.
        list.add(new FZPermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, FZPermissionConstant.getPermissionName(Manifest.permission.WRITE_EXTERNAL_STORAGE), "文件访问权限，拒绝后将会导致APP无法正常使用"));
        list.add(new FZPermissionItem(Manifest.permission.READ_PHONE_STATE));
        list.add(new FZPermissionItem(Manifest.permission.ACCESS_FINE_LOCATION));
        list.add(new FZPermissionItem(Manifest.permission.RECORD_AUDIO));

        return list;
    }

    private void doLoadingTask() {
        // Taken after the privacy and permission steps, so the two-second minimum counts from
        // here, not from onCreate.
        long startTime = System.currentTimeMillis();

        // 判断登陆
        if (Prefs.getInstance().getUID() == 0) {
            FunChatApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoGuideActivity();
                }
            }, loadingAtLeastTwoSecond(startTime));
        } else if (TextUtils.isEmpty(Prefs.getInstance().getAccessToken()) || Prefs.getInstance().getUCID() == 0 || !Prefs.getInstance().isAppRelease()) {
            FunChatApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read again when the runnable runs; only in this case is the previous
                    // account's data cleared before login.
                    if (!Prefs.getInstance().isAppRelease()) {
                        clearFormerAccountInfo();
                    }

                    gotoLoginActivity();
                }
            }, loadingAtLeastTwoSecond(startTime));
        } else {
            // 重新注册jpush
            startMainService();
            // Sent at once rather than after the delay, just after the main service is started or
            // restarted.
            Intent intent = new Intent();
            intent.setAction("action.re.register.jpush");
            AppLog.d(TAG, "gotoMainActivity,sendBroadcast ACTION_RE_REGISTER_JPUSH..");
            FunChatApplication.getInstance().sendBroadcast(intent);

            FunChatApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isNeedShowAdvertisement = Prefs.getInstance().getAdNeedShow();
                    String savePath = FilePathHelper.getAdvertiseImagePath();
                    // With no directory for ad images, a toast is shown and the user goes straight
                    // to the main screen.
                    if (TextUtils.isEmpty(savePath)) {
                        ToastUtils.show(LoadingActivity.this, R.string.base_no_dir_for_advertise);
                        gotoMainActivity();
                    } else {
                        File file = new File(savePath);
                        // The ad screen is used only when the Prefs flag is set and the saved
                        // image exists as a regular file.
                        if (isNeedShowAdvertisement && file.isFile()) {
                            // 显示广告，再进主界面
                            gotoAdvertiseActivity();
                        } else {
                            gotoMainActivity();
                        }
                    }
                }
            }, loadingAtLeastTwoSecond(startTime));
        }

    }

    private void clearFormerAccountInfo() {
        // 清除上一个账号的所有信息

        // 清除上一个账号的互动消息
        DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().clearAllMsgsAndGroup(Prefs.getInstance().getUID());
        // 清除登出时的缓存
        FunChatApplication.clearCacheForLogout();

        // stopPush is called only while push is still running.
        if (!JPushInterface.isPushStopped(this)) {
            JPushInterface.stopPush(this);
        }

        // 停止本地Main服务
        stopService(new Intent(this, MainService.class));
    }

    private void startMainService() {
        boolean isMainServiceRunning = AppUtils.isServiceRunning(this, MainService.class.getName());
        AppLog.d(TAG, "startMainService,Utils.isServiceRunning:" + isMainServiceRunning);
        // Calling startService on a service that is already running hands it the intent again
        // instead of creating a new one; the startReason extra of 2 marks this restart case.
        if (!isMainServiceRunning) {
            startService(new Intent(this, MainService.class));
        } else {
            // 重启Main服务
            Intent intent = new Intent(this, MainService.class);
            intent.putExtra("startReason", 2);
            startService(intent);
        }
    }

    /**
     * 切换界面时至少要到达启动App的基础2s时间.
     *
     * @param startTime 进入Loading界面时的初始时间.
     */
    private long loadingAtLeastTwoSecond(long startTime) {
        long endTime = System.currentTimeMillis();
        long during = endTime - startTime;

        // For example, after 700 ms the delay is 2000 - 700 = 1300 ms, and after 2500 ms it is 0,
        // so the move happens at once. Exactly 2000 ms also gives 0, through the else branch.
        if (during > LOADING_MIN_TIME) {
            // 如果真到达这一步，建议先检查一下所有加载过程，看哪些业务耗时操作能放入异步中进行
            return 0;
        } else {
            return LOADING_MIN_TIME - during;
        }
    }

    /**
     * 进入引导界面.
     */
    private void gotoGuideActivity() {
        Intent intent = new Intent(this, GuideActivity.class);
        // Each goto method finishes the splash after starting the next screen, so pressing back
        // does not return to it.
        startActivity(intent);
        finish();
    }

    /**
     * 进入登录界面.
     */
    private void gotoLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 进入主界面.
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoAdvertiseActivity() {
        Intent intent = new Intent(this, AdvertiseActivity.class);
        startActivity(intent);
        finish();
    }
}
