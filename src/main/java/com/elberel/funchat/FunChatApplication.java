/*
 * Keeps app-wide state for the process and sets it up in onCreate, which publishes the instance,
 * records the network type, starts the Cyvabex SDK, configures the image loader and shared display
 * options, and registers activity lifecycle callbacks. Those callbacks keep weak references to
 * created activities for exitApp. They also keep a started-minus-stopped count that tells the
 * Cyvabex client when the app leaves or returns to the foreground. Login and network state, the
 * server version code, HTML links and a cached Qiniu upload token sit in fields with accessors.
 * User records are read and saved by the UID held in Prefs.
 */
package com.elberel.funchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.base.log.AppLog;
import com.base.log.helper.LogSettings;
import com.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.DensityUtil;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.cyvabex.init.CyvabexInitHelper;
import com.elberel.funchat.login.SplashActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.QiuniuToken;
import com.elberel.funchat.receiver.net.NetworkChangedReceiver;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.elberel.funchat.tabmine.userinfo.data.UserInfoDataHelper;
import com.github.mzule.activityrouter.router.RouterCallback;
import com.github.mzule.activityrouter.router.RouterCallbackProvider;
import com.github.mzule.activityrouter.router.SimpleRouterCallback;
import com.cyvabex.cloud.lemon.MtcCli;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import refactor.business.commonBean.FZHtmlUrl;
import refactor.business.me.setLearnGoal.FZSignInNotifyReceiver;
import refactor.thirdParty.FZLog;
import refactor.thirdParty.image.FZImageLoadHelper;

/**
 * Main Application,
 */
public class FunChatApplication extends MultiDexApplication implements RouterCallbackProvider {
    private static final String TAG = "FunChatApplication";

    /* Cyvabex Server Address */
    public static final String CYVABEX_SERVER = "http:router.justalkcloud.com:8080";
    /**
     * Alias of BuildConfig.API_URL; as a compile-time copy it always holds the same value.
     */
    public static final String REQ_ADDR_PER = BuildConfig.API_URL;
    /**
     * Set in onCreate, so getInstance returns null before then; Android creates the Application
     * once per process, so there is one instance.
     */
    private static FunChatApplication mAppInstance = null;
    /**
     * Created in onCreate on the main thread, so it posts to the main looper; getHandler returns
     * null before onCreate.
     */
    private Handler mHandler;

    /**
     * Starts OFFLINE and changes only through setmLoginState.
     */
    private LOGIN_STATE mLoginState = LOGIN_STATE.OFFLINE; // login state
    /**
     * Filled from the live connection by initNetState in onCreate; after that it changes only
     * through setNetworkState.
     */
    private NetworkChangedReceiver.NETWORK_STATE mNetState = NetworkChangedReceiver.NETWORK_STATE.NULL; // network state

    public boolean callActRunning = false;   // 通话界面是否在运行
    public boolean floatSvcRunning = false;  // 悬浮窗服务是否在运行

    /**
     * Zero until setVersionCodeInServer is called.
     */
    private int versionCodeInServer = 0;

    /**
     * Cached once a request succeeds; it stays null after an error or failure, so the next
     * getQiniuToken call asks the server again.
     */
    private QiuniuToken mQiniuToken;
    /**
     * Holds only the latest caller of getQiniuToken, so an answer that arrives for an earlier
     * request goes to this listener.
     */
    private IGetQiniuTokenListener mGetQiniuTokenListener;

    public int getVersionCodeInServer() {
        return versionCodeInServer;
    }

    public void setVersionCodeInServer(int versionCodeInServer) {
        this.versionCodeInServer = versionCodeInServer;
    }

    public void setHtmlUrl(FZHtmlUrl htmlUrl) {
        this.mHtmlUrl = htmlUrl;
    }

    public FZHtmlUrl getHtmlUrl() {
        // When no URL set is stored, a fresh empty FZHtmlUrl is returned and not kept, so changes
        // made to it are lost.
        return mHtmlUrl == null ? new FZHtmlUrl() : mHtmlUrl;
    }

    private FZHtmlUrl mHtmlUrl;

    /**
     * Weak references let finished activities be collected; exitApp skips entries whose reference
     * has cleared.
     */
    private List<WeakReference<Activity>> activityList = new ArrayList<>();

    @Override
    public RouterCallback provideRouterCallback() {
        // Every callback ends on SplashActivity, except an open started from WebViewActivity,
        // which routes without the splash screen.
        return new SimpleRouterCallback() {
            @Override
            public boolean beforeOpen(Context context, Uri uri) {
                if (!(context instanceof WebViewActivity)) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    context.startActivity(intent);
                }
                return false;
            }

            @Override
            public void notFound(Context context, Uri uri) {
                Intent intent = new Intent(context, SplashActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void error(Context context, Uri uri, Throwable e) {
                Intent intent = new Intent(context, SplashActivity.class);
                context.startActivity(intent);
            }
        };
    }

    /**
     * 远程视频的相关回调
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        /**
         * 第一帧收到对方视频
         * @param uid   对方uid
         * @param width 视频宽
         * @param height 视频高
         * @param elapsed
         */
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // Each method in this handler only forwards to the base class, so none of these RTC
            // events changes app state.
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        /**
         * 用户退出频道
         * @param uid    用户id
         * @param reason 移除原因
         */
        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            super.onUserMuteVideo(uid, muted);
        }

        /**
         * 进入频道成功
         * @param channel 频道
         * @param uid     我的uid
         * @param elapsed 进入频道耗时 ms
         */
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
        }
    };

    public static FunChatApplication getInstance() {
        return mAppInstance;
    }
    /**
     * Reads the current user's database row, keyed by the UID held in Prefs.
     */
    public UserInfoDb getUserDb() {
        return DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
    }

    /**
     * Passes the record to the user database helper to be saved or updated.
     */
    public void saveUserDb(UserInfoDb user){
        DataBaseHelperManager.getInstance().getUserInfoDbHelper().saveOrUpdateUserInfo(user);
    }

    /**
     * Same lookup as getUserDb, then converted to the detail model by UserInfoDataHelper.
     */
    public UserDetailInfo getUser_2(){
        UserInfoDb tempUserInfoOfMe = DataBaseHelperManager.getInstance().getUserInfoDbHelper().getUserInfoDb(Prefs.getInstance().getUID());
        return  UserInfoDataHelper.getUserDetailInfo(tempUserInfoOfMe);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Log output follows the build's DEBUG flag, which is false in this release build.
        LogSettings.DEBUG = BuildConfig.DEBUG;

        AppLog.d(TAG, "onCreate..");
        // Sets the root directory name that FilePathHelper uses, before the SDK and loaders are
        // set up.
        FilePathHelper.mRootDirName = "NiceTalk";

        // Published before the rest of setup so that code run from here on can reach the app
        // through getInstance.
        mAppInstance = this;
        mHandler = new Handler();
        // Records the connection type at launch.
        initNetState();

        /* 初始化justalk sdk */
        CyvabexInitHelper.init(this);

        // Configures the global ImageLoader, then builds the shared display option sets.
        initImageLoader(this);
        initImageOptions();

        // FZLog is started with false before the lifecycle hook that logs through it is
        // registered.
        FZLog.init(false);
        // Installs the foreground/background counter and the activity list used by exitApp.
        registerActivityLifecycleCallbacks();

        FZImageLoadHelper.getImageLoader().initDefaultRes(R.drawable.lao_avatar, R.drawable.lao_avatar, 0, 0, R.color.c7);

        // A stored learning-reminder value restarts the sign-in notification timer at the time
        // FZSignInNotifyReceiver reports; TextUtils.isEmpty treats null and an empty value alike,
        // so either leaves the timer off.
        if (!TextUtils.isEmpty(Prefs.getInstance().getLearnRemind())) {
            //重新启动签到提醒
            FZSignInNotifyReceiver.startTiming(this, FZSignInNotifyReceiver.getTime());
        }
    }

    /**
     * The first call starts a request. Later calls answer at once from the cache. The listener is
     * called with false and a null token on error and failure.
     */
    public void getQiniuToken(IGetQiniuTokenListener callback) {
        // Stored before the request so that the callbacks below read the field, not the parameter.
        mGetQiniuTokenListener = callback;
        // While no token is cached, every call sends a new request, including calls made while an
        // earlier one is still pending.
        if (mQiniuToken == null) {
            // The request is authorised with the access token from Prefs.
            NetInterface.getInstance().getQiniuToken(Prefs.getInstance().getAccessToken(), new NetCallback.IGetQiniuTokenCallback() {
                @Override
                public void onSuccess(QiuniuToken qiuniuToken) {
                    // Cached before the listener runs, so a getQiniuToken call made from inside
                    // the listener gets the cached token at once.
                    mQiniuToken = qiuniuToken;
                    if (mGetQiniuTokenListener != null) {
                        mGetQiniuTokenListener.onGetQiniuToken(true, mQiniuToken);
                    }
                }

                @Override
                public void onResponseError(boolean isReLogin, int ret, String errInfo) {
                    // isReLogin, ret and errInfo are dropped; the listener only learns that no
                    // token came back.
                    if (mGetQiniuTokenListener != null) {
                        mGetQiniuTokenListener.onGetQiniuToken(false, null);
                    }
                }

                @Override
                public void onRequestFail(int statusCode) {
                    if (mGetQiniuTokenListener != null) {
                        mGetQiniuTokenListener.onGetQiniuToken(false, null);
                    }
                }
            });
        } else if (callback != null) {
            // With a cached token the answer is synchronous and arrives before getQiniuToken
            // returns; a null callback gets nothing.
            callback.onGetQiniuToken(true, mQiniuToken);
        }
    }

    private void initNetState() {
        // Three outcomes: no connection gives NULL, Wi-Fi gives WIFI, and any other connection
        // gives MOBILE.
        if (!NetworkUtils.getInstance().isNetworkConnected()) {
            mNetState = NetworkChangedReceiver.NETWORK_STATE.NULL;
        } else if (NetworkUtils.getInstance().isWifiConnected()) {
            mNetState = NetworkChangedReceiver.NETWORK_STATE.WIFI;
        } else {
            mNetState = NetworkChangedReceiver.NETWORK_STATE.MOBILE;
        }
    }

    public void umengEvent(String str) {
        // Every event carries the current UID under the key uid; the + "" turns it into text
        // whatever its type.
        Map<String, String> map = new HashMap<>();
        map.put("uid", Prefs.getInstance().getUID() + "");
        MobclickAgent.onEvent(mAppInstance, str, map);
    }

    private void initImageOptions() {
        // Round avatar with 16 px corners; RGB_565 stores 2 bytes per pixel with no alpha, half
        // the memory of ARGB_8888, and every set here uses it.
        options_person_head = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lao_avatar)
                .showImageForEmptyUri(R.drawable.lao_avatar)
                .showImageOnFail(R.drawable.lao_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(16))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The corner radius is 60 dp converted to pixels: 120 px at density 2.0 and 180 px at 3.0.
        options_qav_teacher_head = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lao_avatar)
                .showImageForEmptyUri(R.drawable.lao_avatar)
                .showImageOnFail(R.drawable.lao_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics())))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Reward icon with 8 px corners; the same drawable shows while loading, for an empty URI
        // and on failure.
        options_award_img = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.i_listicon_earnings_reward)
                .showImageForEmptyUri(R.drawable.i_listicon_earnings_reward)
                .showImageOnFail(R.drawable.i_listicon_earnings_reward)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(8))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // No displayer is set, so photos keep square corners; separate drawables distinguish
        // loading from failure.
        options_photo_img = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_loading)
                .showImageForEmptyUri(R.drawable.pic_load_fail)
                .showImageOnFail(R.drawable.pic_load_fail)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Course images also keep square corners, with their own loading and not-found drawables.
        options_course_img = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_loading)
                .showImageForEmptyUri(R.drawable.course_404)
                .showImageOnFail(R.drawable.course_404)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Thumbnail variant with 16 px corners and one placeholder for all three states.
        options_photo_thumb_img = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_img)
                .showImageForEmptyUri(R.drawable.common_img)
                .showImageOnFail(R.drawable.common_img)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(16))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Message images reuse the photo placeholders and add 8 px corners.
        options_msg_img = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_loading)
                .showImageForEmptyUri(R.drawable.pic_load_fail)
                .showImageOnFail(R.drawable.pic_load_fail)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(8))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Lesson card previews get 10 px corners.
        options_lesson_card_preview = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lesson_card_loading)
                .showImageForEmptyUri(R.drawable.lesson_card_load_fail)
                .showImageOnFail(R.drawable.lesson_card_load_fail)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Builds a new option set on each call; the radius is 32 dp turned into pixels by DensityUtil,
     * so it grows with screen density.
     */
    public DisplayImageOptions getHeadOptions(Context context, int picleft_margin) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lao_avatar)
                .showImageForEmptyUri(R.drawable.lao_avatar)
                .showImageOnFail(R.drawable.lao_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 32.0F)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * The option fields below are filled once by initImageOptions in onCreate and are null before
     * it runs.
     */
    private DisplayImageOptions options_person_head;

    private DisplayImageOptions options_qav_teacher_head;

    private DisplayImageOptions options_award_img;

    private DisplayImageOptions options_msg_img;

    /**
     * Public and also returned by getPhotoImageOptions, so both paths give the same object.
     */
    public DisplayImageOptions options_photo_img;

    private DisplayImageOptions options_photo_thumb_img;

    public DisplayImageOptions getOptions_msg_img() {
        return options_msg_img;
    }

    private DisplayImageOptions options_course_img;


    private DisplayImageOptions options_lesson_card_preview;



    public DisplayImageOptions getAwardImageOptions() {
        return options_award_img;
    }

    public DisplayImageOptions getPersonHeadImageOptions() {
        return options_person_head;
    }

    public DisplayImageOptions getQavTeacherHeadImageOptions() {
        return options_qav_teacher_head;
    }

    public DisplayImageOptions getPhotoImageOptions() {
        return options_photo_img;
    }

    public DisplayImageOptions getCourseImageOptions() {
        return options_course_img;
    }
    public DisplayImageOptions getPhotoImageThumbOptions() {
        return options_photo_thumb_img;
    }

    public DisplayImageOptions getOptionsLessonCardPreview() {
        return options_lesson_card_preview;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; the configuration is handled by the base class.
        AppLog.d(TAG, "onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs; no caches are trimmed here.
        AppLog.d(TAG, "onLowMemory");
    }

    /**
     * The Cyvabex SDK is shut down before the base class tears down. Android calls onTerminate
     * only in emulated processes.
     */
    @Override
    public void onTerminate() {
        AppLog.d(TAG, "onTerminate");
        CyvabexInitHelper.terminate();
        super.onTerminate();
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    /**
     * Reads this package's ApplicationInfo with no extra flags and returns its display label as a
     * String.
     */
    public String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public void initImageLoader(Context context) {
        // Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal so that loading
        // yields to the UI thread, and three threads load at once. Only one decoded size per URI
        // is kept in memory, and disc files are named by the MD5 of the URI. LIFO runs the newest
        // request first, and WeakMemoryCache lets the garbage collector reclaim cached bitmaps.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public LOGIN_STATE getLoginState() {
        return this.mLoginState;
    }

    public void setmLoginState(LOGIN_STATE state) {
        this.mLoginState = state;
    }

    /**
     * Package-private, so only code in this package can refer to its values.
     */
    enum LOGIN_STATE {ONLINE, BUSYING, OFFLINE;}

    public NetworkChangedReceiver.NETWORK_STATE getNetworkState() {
        return this.mNetState;
    }

    public void setNetworkState(NetworkChangedReceiver.NETWORK_STATE state) {
        this.mNetState = state;
    }

    /**
     * 退出登录时清除缓存
     */
    public static void clearCacheForLogout() {
        // Static, so it works without the instance. Both tokens are stored as null, then the three
        // share values are stored as empty strings.
        Prefs.getInstance().saveAccessToken(null);
        Prefs.getInstance().saveRefreshToken(null);

        Prefs.getInstance().setShareNotice("");
        Prefs.getInstance().setShareCode("");
        Prefs.getInstance().setShareUrl("");
    }

    /**
     * 判断app是否在通话中, 即通话界面或悬浮窗在运行.
     * @return
     */
    public boolean isTalking() {
        AppLog.d(TAG, "isTalking .. in .. , callActRunning == " + callActRunning + ", floatSvcRunning == " + floatSvcRunning);
        return (callActRunning || floatSvcRunning);
    }

    /**
     * The last toast shown, kept so that the next call can cancel it.
     */
    private android.widget.Toast mToast;
    public void showToast(String text) {
        AppLog.d(TAG, "showToast,text:" + text);
        // Any earlier toast is cancelled before the text is checked, so a null or empty text just
        // removes the previous toast.
        if (mToast != null) mToast.cancel();
        if (text == null || text.isEmpty()) return;
        mToast = android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_SHORT);
        // Centred instead of the default position near the bottom.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * Activities started minus activities stopped, where 0 means none is visible. Example: A
     * starts (1), B starts (2), A stops (1) and the app stays in front; B stops (0) and it goes to
     * the background.
     */
    private int lifecycleCount;
    /**
     * Set when the count reaches zero and cleared on the next resume.
     */
    private boolean isBackground;
    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                FZLog.d(a.getClass().getSimpleName(), "onCreate");
                // Every created activity is recorded, and destroyed ones stay in the list with
                // their references clearing later.
                activityList.add(new WeakReference<>(a));
            }
            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStarted(Activity a) {
                lifecycleCount++;
            }

            @Override
            public void onActivityResumed(Activity a) {
                // The Cyvabex client is woken only on a return from the background. The first
                // resume after launch sees false and skips the call.
                if (isBackground) {
                    FZLog.e(getClass().getSimpleName(), "回到了前台....");
                    isBackground = false;
                    MtcCli.Mtc_CliWakeup(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {

            }

            @Override
            public void onActivityStopped(Activity a) {
                lifecycleCount--;
                // Uses <= 0 rather than == 0, so a count that has dropped below zero still counts
                // as background.
                if (lifecycleCount <= 0){
                    FZLog.e(getClass().getSimpleName(), "退到了后台....");
                    isBackground = true;
                    // Tells the Cyvabex client the app is no longer in front; onActivityResumed
                    // passes true on the way back.
                    MtcCli.Mtc_CliWakeup(false);
                }
            }


            @Override
            public void onActivityDestroyed(Activity a) {
                FZLog.d(a.getClass().getSimpleName(), "onDestory");
            }
        });
    }

    /**
     * Finishes every live activity it can, then ends the process with System.exit(0), so nothing
     * after this call runs.
     */
    public void exitApp(){
        for (WeakReference<Activity> activityWeakReference : activityList) {
            Activity context = activityWeakReference.get();
            if (context != null && !context.isFinishing()) {
                // isDestroyed exists from API 17, so below that no activity is finished here,
                // though the process still exits.
                if (Build.VERSION.SDK_INT >= 17 && !context.isDestroyed()) {
                    context.finish();
                }
            }
        }
        System.exit(0);
    }
}
