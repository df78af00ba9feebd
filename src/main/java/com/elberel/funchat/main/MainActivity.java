package com.elberel.funchat.main;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.base.dialog.SimpleDialog;
import com.base.dialog.WaitDialog;
import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.ScheduleTask;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.chat.ChatControl;
import com.elberel.funchat.chat.intf.IChatMsgGroupListener;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.MessageGroupDb;
import com.elberel.funchat.cyvabex.mtc.CallActivity;
import com.elberel.funchat.cyvabex.mtc.CallControl;
import com.elberel.funchat.cyvabex.mtc.FloatWindowService;
import com.elberel.funchat.cyvabex.mtc.MtcCallDelegate;
import com.elberel.funchat.login.LoginActivity;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.tabmine.MineFragment;
import com.elberel.funchat.tabmine.myPre.TimerManager;
import com.elberel.funchat.tabmine.settings.NewMessageReceiver;
import com.elberel.funchat.tabmsgcenter.MsgCenterFragment;
import com.elberel.funchat.tabteacher.Preteacher.Appointment;
import com.elberel.funchat.tabteacher.Preteacher.MyAppointment;
import com.elberel.funchat.tabteacher.TeacherFragment;
import com.cyvabex.cloud.zmf.ZmfAudio;
import com.cyvabex.cloud.zmf.ZmfVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import refactor.business.commonBean.FZHtmlUrl;
import refactor.business.main.FZMainModel;
import refactor.business.main.course.view.FZCourseFragment;
import refactor.common.utils.FZSystemBarHelper;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZResponse;

import rx.subscriptions.CompositeSubscription;

/**
 * Description: 主界面
 */
public class MainActivity extends BaseFragmentActivity implements
        IChatMsgGroupListener {

    private static final String TAG = "MainActivity";

    /**
     * TAB标签 点此做跳转
     */
    public static final String TAB_INDEX = "tab_index";
    /**
     * 点此做跳转 跳到辅导 或者是约课
     */
    public static final int TAB_TEACHER = 0;
    /**
     * 点此做跳转 跳到辅导 或者是约课
     */
    public static final int TAB_COURSE = 1;
    /**
     * 点此做跳转 跳到消息
     */
    public static final int TAB_MSG = 2;
    /**
     * 点此做跳转 跳到我的
     */
    public static final int TAB_MIN = 3;

    /**
     * 收到后重新获取下一次预约时间
     */
    public static final String ACTION_GETNEXT = "getnextTimer";

    /**
     * 账号在另外一个设备登录 退出当前登录
     */
    public static String ACTION_ACCOUNT_OTHER_DEVICE_LOGIN = "action_account_other_device_login";

    /**
     * 账号已经退出登录 退出当前登录
     */
    public static String ACTION_ACCOUNT_ALREADY_LOGOUT = "action_account_already_logout";

    private static MainActivity mMainActivity;

    /**
     * TAB radio 名称
     */
    public enum TAB_NAME {TEACHER, COURSE, MSG, MINE}

    private LinearLayout mTeacherLl, mCourseLl;
    private RelativeLayout mFindLl;
    private RelativeLayout mMineLl;
    public TAB_NAME mCurrentTab; // 当前位置

    // fragment 根据所点击的tab 做相应的切换
    private TeacherFragment mTeacherFragment; // 辅导
    private MsgCenterFragment mFindFragment; // 消息
    private MineFragment mMineFragment; // 个人信息
    private FZCourseFragment mCourseFragment; // 精品课

    private View mMsgNotice; // 消息的红点
    private NewMessageReceiver mNewMessageReceiver;

    private boolean isShowBindPhone;

    private WaitDialog mWaittingDialog;
    private int mUserId;

    private SimpleDialog reLoginDialog;
    private BroadcastReceiver registerBRforReLogin; // 广播接收器

    boolean isActivtyForegroud = false;

    private TimerManager timerManager = null;
    private Appointment nextTimeAppointent = null;

    private CompositeSubscription mSubscription = new CompositeSubscription();

    public void registerBoradcastReceiver() {
        // 注意，必须添加一个匹配的ACTION，不然广播接收不到
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_GETNEXT);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    public static MainActivity getInstance() {
        return mMainActivity;
    }

    public static void goMain(Context context, int id) {
        Intent in = new Intent(context, MainActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果栈里面有这个activity则会清空其上面的所有activity
        in.putExtra(TAB_INDEX, id);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FZSystemBarHelper.tintStatusBar(this,
                ContextCompat.getColor(this, R.color.bg_title_color), 0);
        mMainActivity = this;
        registerBoradcastReceiver();
        initData();
        initView();
        setTabSelection(TAB_NAME.TEACHER);
        ScheduleTask.getAdvertiseInfo(this);
        ScheduleTask.checkAppUpdate(this);
        registerBRforReLogin();
        makeCacheDir();
    }

    private void initData() {
        DataBaseHelperManager.getInstance();

        Prefs pref = Prefs.getInstance();
        if (pref != null) {
            mUserId = pref.getUID();
        }

        mNewMessageReceiver = new NewMessageReceiver();
        mNewMessageReceiver.setReflashWhenReeceiveNewMsgRunnable(new NewMessageReceiver.IReflashMsgRunnable() {
            @Override
            public void setMsgType(int type) {

            }

            @Override
            public void isNewGroup(boolean isnew) {

            }

            @Override
            public void run() {
                AppLog.d(TAG, "receive new message..");
                reflashMsgNum();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.newMsg");
        registerReceiver(mNewMessageReceiver, filter);

        ChatControl.getInstance().registerChatMsgGroupCallback(this);


        mSubscription.add(FZNetBaseSubscription.subscription(new FZMainModel()
                .getHtmlUrls().retry(5), new FZNetBaseSubscriber<FZResponse<FZHtmlUrl>>() {

            @Override
            public void onSuccess(FZResponse<FZHtmlUrl> fzResponse) {
                super.onSuccess(fzResponse);
                FunChatApplication.getInstance().setHtmlUrl(fzResponse.data);
            }

            @Override
            public void onFail(String errMsg) {
                super.onFail(errMsg);
            }
        }));
    }

    @Override
    public void onStart() {
        super.onStart();
        getNextTime();
    }

    public void getNextTime() {
        NetInterface.getInstance().getMyPreList(Prefs.getInstance().getAccessToken(),
                new NetCallback.IGetMyPreListCallback() {
                    @Override
                    public void onSuccess(List<MyAppointment> data) {
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        if (timerManager == null) {
                            timerManager = new TimerManager(new TimerManager.CountDownBack() {
                                @Override
                                public void refrashData() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getNextTime();
                                        }
                                    });
                                }

                                @Override
                                public void HarfoneMinutesBack() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            endCall();
                                        }
                                    });
                                }

                                @Override
                                public void oneMinuteBack() {
                                    final int mPeerId = CallControl.getInstance().mPeerId;
                                    if (mPeerId > 0 && mPeerId != nextTimeAppointent.tch_id) {//现在在打电话并且下次上课的老师不是当前老师
                                        final String time = TimeUtils.fomatTimeEN_24(nextTimeAppointent.lsn_begin_time);
                                        final String teacherName = nextTimeAppointent.nickname;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showLong(MainActivity.this, getString(R.string.you_are) + time + getString(R.string.and) + teacherName + getString(R.string.one_minutes_notice));
                                            }
                                        });

                                    } else {
                                        String str = "提前一分钟提醒挂断——没有正在通话的，或者老师相同";
                                        AppLog.i("back_test", str);
                                    }
                                }
                            });
                        }
                        timerManager.cancel();
                        timerManager.start(getTimerFrist(data), data.get(0).time_now);
                    }

                    @Override
                    public void onResponseError(boolean needReLogin, int errorNo, String error) {
                        getNextTime();
                    }

                    @Override
                    public void onRequestFail(int errorType) {
                        getNextTime();
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume..");
        isActivtyForegroud = true;
        if (mCurrentTab == TAB_NAME.TEACHER) {

            sendBroadcast(new Intent("com.elberel.funchat.action.autoReflash"));
            AppLog.d(TAG, "onResume,sendBroadcast ACTION_AUTO_REFLASH..");
        }
        reflashMsgNum();
        if (!Prefs.getInstance().haveEvaluate() && Prefs.getInstance().getTalkCount() >= 5) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_EVALUATEDIALOG, 1000);
            Prefs.getInstance().setHaveEvaluate(true);
        }
    }

    private void showEvaluateDialog() {
        SimpleDialog dialog = new SimpleDialog(this, getString(R.string.go_to_evaluate),
                getString(R.string.refuse), getString(R.string.reputation),
                new SimpleDialog.onButtonClick() {

                    @Override
                    public void onPosBtnClick() {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent in = new Intent(Intent.ACTION_VIEW, uri);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(in);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.show(MainActivity.this, "Couldn't launch the market !");
                        }
                    }

                    @Override
                    public void onNegBtnClick() {

                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onResume..");
        isActivtyForegroud = false;
    }

    private void reflashMsgNum() {
        AppLog.d(TAG, "reflashMsgNum..");
        int num = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getAllUnreadUserMsgCount(mUserId);
        AppLog.d(TAG, "reflashMsgNum,num:" + num);
        if (num <= 0 && Prefs.getInstance().haveUnReadNotify() <= 0) {
            if (mMsgNotice != null) {
                mMsgNotice.setVisibility(View.GONE);
                AppLog.d(TAG, "reflashMsgNum,msgNumView GONE..");
            }
        } else {
            if (mMsgNotice != null) {
                mMsgNotice.setVisibility(View.VISIBLE);
                AppLog.d(TAG, "reflashMsgNum,msgNumView VISIBLE..");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mNewMessageReceiver != null) {
            unregisterReceiver(mNewMessageReceiver);
        }
        if (registerBRforReLogin != null) {
            unregisterReceiver(registerBRforReLogin);
        }
        ChatControl.getInstance().unRegisterChatMsgGroupCallback(this);
        super.onDestroy();
    }

    private void initView() {
        mTeacherLl = (LinearLayout) findViewById(R.id.tab_teacher_ll);
        mCourseLl = (LinearLayout) findViewById(R.id.tab_course_ll);
        mFindLl = (RelativeLayout) findViewById(R.id.tab_find_ll);
        mMineLl = (RelativeLayout) findViewById(R.id.tab_mine_ll);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == mTeacherLl) {
                    setTabSelection(TAB_NAME.TEACHER);
                } else if (v == mCourseLl) {
                    setTabSelection(TAB_NAME.COURSE);
                } else if (v == mFindLl) {
                    setTabSelection(TAB_NAME.MSG);
                } else if (v == mMineLl) {
                    setTabSelection(TAB_NAME.MINE);
                }
            }
        };
        mTeacherLl.setOnClickListener(clickListener);
        mCourseLl.setOnClickListener(clickListener);
        mFindLl.setOnClickListener(clickListener);
        mMineLl.setOnClickListener(clickListener);

        mMsgNotice = findViewById(R.id.notice_img);
    }


    private void setTabSelection(TAB_NAME tab) {

        AppLog.d(TAG, "setTabSelection,lastTab:" + mCurrentTab + "mCurrentTab:" + tab);

        // 从其他Tab切回辅导时，发送刷新广播
        boolean needReflash = false;
        if (mCurrentTab != TAB_NAME.TEACHER && tab == TAB_NAME.TEACHER) {
            needReflash = true;
        }
        mCurrentTab = tab;

        clearSelection();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        hideFragments(ft);
        switch (tab) {
            case MINE:
                FunChatApplication.getInstance().umengEvent("1");
                mMineLl.setSelected(true);

                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    ft.add(R.id.content, mMineFragment);
                } else {
                    ft.show(mMineFragment);
                }
                break;
            case COURSE:

                mCourseLl.setSelected(true);

                if (mCourseFragment == null) {
                    mCourseFragment = new FZCourseFragment();
                    ft.add(R.id.content, mCourseFragment);
                } else {
                    ft.show(mCourseFragment);
                    mCourseFragment.selectToOfficial();
                }
                break;
            case TEACHER:

                mTeacherLl.setSelected(true);

                if (mTeacherFragment == null) {
                    mTeacherFragment = new TeacherFragment();
                    ft.add(R.id.content, mTeacherFragment);
                } else {
                    ft.show(mTeacherFragment);
                }
                break;
            case MSG:

                mFindLl.setSelected(true);

                if (mFindFragment == null) {
                    mFindFragment = new MsgCenterFragment();
                    ft.add(R.id.content, mFindFragment);
                } else {
                    ft.show(mFindFragment);
                }
                break;
            default:
                break;
        }

        ft.commitAllowingStateLoss();

        if (needReflash) {
            sendBroadcast(new Intent("com.elberel.funchat.action.autoReflash"));
            AppLog.d(TAG, "setTabSelection,sendBroadcast ACTION_AUTO_REFLASH..");
        }
    }

    private void clearSelection() {
        mMineLl.setSelected(false);
        mCourseLl.setSelected(false);
        mTeacherLl.setSelected(false);
        mFindLl.setSelected(false);
    }

    private void hideFragments(FragmentTransaction ft) {
        // 只隐藏已创建的Fragment
        if (mMineFragment != null) {
            ft.hide(mMineFragment);
        }
        if (mCourseFragment != null) {
            ft.hide(mCourseFragment);
        }
        if (mTeacherFragment != null) {
            ft.hide(mTeacherFragment);
        }
        if (mFindFragment != null) {
            ft.hide(mFindFragment);
        }
    }

    @Override
    public void onBackPressed() {
        if (TAB_NAME.TEACHER == mCurrentTab) {
            miniApp();
        } else {
            setTabSelection(TAB_NAME.TEACHER);
        }
    }

    /**
     * 最小化处理，回到桌面
     */
    private void miniApp() {
        Intent in = new Intent(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_HOME);
        startActivity(in);
    }

    /**
     * Description: 账号在另一台设备登录或账号已退出登录时 重新登录 广播接收器
     */
    class NeedReLoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_ACCOUNT_OTHER_DEVICE_LOGIN.equals(action)
                    || ACTION_ACCOUNT_ALREADY_LOGOUT.equals(action)) {
                if (!isActivtyForegroud) {
                    // 如果不激活使得MainActivity获得前台显示
                    Intent in = new Intent(context, MainActivity.class);
                    in.setAction(action);
                    context.startActivity(in);
                } else {
                    showReLoginDialog(action);
                }
            }
        }
    }

    private void registerBRforReLogin() {
        registerBRforReLogin = new NeedReLoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ACCOUNT_ALREADY_LOGOUT);
        filter.addAction(ACTION_ACCOUNT_OTHER_DEVICE_LOGIN);
        registerReceiver(registerBRforReLogin, filter);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        String action = intent.getAction();
        // 账号在他人设备登录 或 账号已退出登录 重新登录
        if (ACTION_ACCOUNT_OTHER_DEVICE_LOGIN.equals(action)
                || ACTION_ACCOUNT_ALREADY_LOGOUT.equals(action)) {
            showReLoginDialog(action);
            return;
        }

        int tabIndex = intent.getIntExtra(TAB_INDEX, -1);
        if (tabIndex >= 0) {
            if (tabIndex == TAB_TEACHER) {
                setTabSelection(TAB_NAME.TEACHER);
            } else if (tabIndex == TAB_COURSE) {
                setTabSelection(TAB_NAME.COURSE);
            } else if (tabIndex == TAB_MSG) {
                setTabSelection(TAB_NAME.MSG);
            } else {
                setTabSelection(TAB_NAME.MINE);
            }
        }
    }


    private void showReLoginDialog(String action) {
        FunChatApplication.clearCacheForLogout();

        if (!JPushInterface.isPushStopped(this)) {
            JPushInterface.stopPush(this);
        }

        if (reLoginDialog == null) {
            reLoginDialog = new SimpleDialog(this, "", getString(R.string.logout),
                    getString(R.string.reLogin), new SimpleDialog.onButtonClick() {

                @Override
                public void onPosBtnClick() {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onNegBtnClick() {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            reLoginDialog.setCancelable(false);
            reLoginDialog.setCanceledOnTouchOutside(false);
        }
        String content = getString(R.string.please_relogin);
        if (ACTION_ACCOUNT_OTHER_DEVICE_LOGIN.equals(action)) {
            content = getString(R.string.notice_password_may_let_out);
        } else if (ACTION_ACCOUNT_ALREADY_LOGOUT.equals(action)) {
            content = getString(R.string.please_relogin);
        }
        reLoginDialog.setContent(content);
        if (!reLoginDialog.isShowing()) {
            reLoginDialog.show();
        }
    }

    private void upDateMsgMark() {
        if (mMsgNotice.getVisibility() == View.VISIBLE) {
            return;
        }

        reflashMsgNum();
    }

    @Override
    public void onTextReceive(boolean isFromUser, MessageGroupDb msgGroup, int userId) {
        upDateMsgMark();
    }

    @Override
    public void onFileReceive(boolean isFromUser, MessageGroupDb msgGroup, int userId) {
        upDateMsgMark();
    }

    @Override
    public void onVideoCallReceive(boolean isFromUser, MessageGroupDb msgGroup, int userId) {
        upDateMsgMark();
    }

    @Override
    public void onInfoReceive(boolean isFromUser, MessageGroupDb msgGroup, int userId) {
        upDateMsgMark();
    }

    @Override
    public void onEditTextReceive(boolean isFromUser, MessageGroupDb msgGroup, int userId) {

    }

    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            AppLog.i(TAG, "receive_jpush_message");
            getNextTime();
        }
    };

    public final int MSG_SHOW_EVALUATEDIALOG = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SHOW_EVALUATEDIALOG:
                    showEvaluateDialog();
                    break;

                default:
                    ToastUtils.show(MainActivity.this, getString(R.string.app_name));
                    break;
            }

        }

    };

    /**
     * 跳转时间最近的时间戳
     * @param data
     * @return
     */
    private long getTimerFrist(List<MyAppointment> data) {
        List<Long> lists = new ArrayList<Long>();
        List<Appointment> listsA = new ArrayList<Appointment>();

        for (int i = 0; i < data.size(); i++) {
            long time = data.get(i).time_now;

            if (data.get(i) != null && data.get(i).lists.size() > 0) {
                for (int j = 0; j < data.get(i).lists.size(); j++) {
                    long beintTime = data.get(i).lists.get(j).lsn_begin_time;
                    int states = data.get(i).lists.get(j).lsn_sel_status;
                    // 开始时间晚于当前时间且状态为1
                    if (beintTime > time && states == 1) {
                        lists.add(data.get(i).lists.get(j).lsn_begin_time);
                        listsA.add(data.get(i).lists.get(j));

                    }

                }
            }
        }

        if (lists.size() > 0 && listsA.size() > 0) {
            long min = Collections.min(lists);
            for (int i = 0; i < listsA.size(); i++) {
                if (listsA.get(i).lsn_begin_time==min) {
                    nextTimeAppointent = listsA.get(i);
                }
            }
            return min;
        }
        return 0;
    }

    private void endCall(){
        final int mPeerId = CallControl.getInstance().mPeerId;
        if (mPeerId > 0 && mPeerId != nextTimeAppointent.tch_id) {//现在在打电话并且下次上课的老师不是当前老师
            MtcCallDelegate.Callback callback = MtcCallDelegate.getActiveCallback();
            if(callback != null){
                if(callback instanceof CallActivity){
                    ((CallActivity) callback).onEnd(null);
                }
            }else{
                if (FloatWindowService.sIsShow) {
                    FloatWindowService.dismiss(this, true);
                    FloatWindowService.destroy(this);
                    ZmfVideo.captureStopAll();
                    ZmfAudio.inputStopAll();
                    ZmfAudio.outputStopAll();
                }

            }
        }
    }

    private void makeCacheDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) return;
        }
        if (AppUtils.isSDCardAvailable()) {

            File rootDir = new File(FilePathHelper.getRootPath());
            if (!rootDir.exists()) {
                boolean ret = rootDir.mkdir();
                AppLog.d(TAG, "makeCacheDir:" + ret);
            }

            File cacheDir = new File(FilePathHelper.getCachePath());
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            File fCapture = new File(FilePathHelper.getImageSavePath());
            if (!fCapture.exists()) {
                fCapture.mkdirs();
            }

            File fMsgCapture = new File(FilePathHelper.getMsgPicPath());
            if (!fMsgCapture.exists()) {
                fMsgCapture.mkdirs();
            }

            File fVideo = new File(FilePathHelper.getVideoPath());
            if (!fVideo.exists()) {
                fVideo.mkdirs();
            }
            File fCourse = new File(FilePathHelper.getCoursePath());
            if (!fCourse.exists()) {
                fCourse.mkdirs();
            }
            File fCourseZip = new File(FilePathHelper.getCourseZipPath());
            if (!fCourseZip.exists()) {
                fCourseZip.mkdirs();
            }

            File faudio = new File(FilePathHelper.getAudioPath());
            if (!faudio.exists()) {
                faudio.mkdirs();
            }
        }
    }
}
