/*
 * Shows a radar animation while asking the server for a teacher of the tier given in the
 * "match_teacher_type" extra, then acts on the answer no sooner than MATCH_WAITING ms after the
 * request. A matched teacher is either called through MtcCallDelegate or, depending on is_free,
 * seconds and limit, a recharge dialog is shown; no match closes the screen with a toast. Every
 * call to handleBack except the one after placing a call is preceded by ACTION_CALL_ENDED with
 * true, so FindFragment re-enables its button. handleBack sets isFinish, unregisters the receiver
 * and finishes, and late callbacks check isFinish.
 */
package com.elberel.funchat.tabfind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.base.dialog.SimpleDialog;
import com.base.log.AppLog;
import com.base.utils.UIUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.cyvabex.init.CyvabexLoginControl;
import com.elberel.funchat.cyvabex.mtc.MtcCallDelegate;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.userinfo.UserInfoDb;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.MatchedTeacherInfo;
import com.elberel.funchat.tabmine.account.RechargeActivity;
import com.elberel.funchat.tabteacher.detail.data.TeacherDetailItem;

public class MatchTeacherActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MatchTeacherActivity";

    public static final int REQUEST_CODE_CALL = 11;

    private ImageView mLeftIv;
    private ImageView mRadarIm;

    /**
     * Latest match result, stored in onSuccess before the delayed task and gotoQavCoreActivity
     * read it.
     */
    private MatchedTeacherInfo mTeacherInfo;
    /**
     * Minimum time in milliseconds the radar runs before the result is acted on.
     */
    private final int MATCH_WAITING = 3000;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Set by handleBack, or by onDestroy when the activity goes away without it. The receiver,
     * every network callback and the delayed task check it,
     * so nothing runs after leaving.
     */
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_teacher);

        // Registered before anything can call handleBack, which unregisters it; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver();
        initView();
        initUI();
        matchTeacher();
    }

    public void registerReceiver() {

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isFinish) {
                    return;
                }
                // Any "action_tx_has_login" broadcast starts the call with the current
                // mTeacherInfo.
                gotoQavCoreActivity();
            }

        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_tx_has_login");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void matchTeacher() {

        if (isFinish) {
            return;
        }
        // Request start time, used to hold the result until MATCH_WAITING has passed.
        final long crrentTime = System.currentTimeMillis();
        // Falls back to tier 1 when the extra is missing.
        int matchTypeId = getIntent().getIntExtra("match_teacher_type", 1);
        final String token = Prefs.getInstance().getAccessToken();

        NetInterface.getInstance().startMatchTeacher(token, matchTypeId, new NetCallback.IMatchTeacherCallback() {

            @Override
            public void onResponseError(boolean isNetSucess, int errorCode, final String msg) {
                if (isFinish) {
                    return;
                }
                UIUtils.showToast(MatchTeacherActivity.this, msg);
                // Lets FindFragment re-enable its start button before this screen closes.
                sendBroadcast(new Intent(FindFragment.ACTION_CALL_ENDED).putExtra(
                        FindFragment.KEY_IF_CALL_ENDED, true));//发送通知功能类，通话结束
                handleBack();

            }

            @Override
            public void onRequestFail(int httpErrorCode) {
                if (isFinish) {
                    return;
                }
                final String showStr = NetErrorManage.getErrStr(httpErrorCode);
                AppLog.d(TAG, "onRequestFail,showStr:" + showStr);
                UIUtils.showToast(MatchTeacherActivity.this, showStr);
                sendBroadcast(new Intent(FindFragment.ACTION_CALL_ENDED).putExtra(
                        FindFragment.KEY_IF_CALL_ENDED, true));
                handleBack();
            }

            @Override
            public void onSuccess(MatchedTeacherInfo data) {
                mTeacherInfo = data;
                // How long the request took, subtracted from MATCH_WAITING to get the delay below.
                long matchResponseTime = System.currentTimeMillis() - crrentTime;
                FunChatApplication.getInstance().getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isFinish) {
                            return;
                        }

                        // A tch_id of 0, like a null result, means no teacher was matched.
                        if (mTeacherInfo != null && 0 != mTeacherInfo.tch_id) {
                            // Equivalent to is_free == 1 || seconds > limit. With is_free 0,
                            // seconds 600 and limit 300 the call starts; seconds 200 with limit
                            // 300 shows the dialog with 300 / 60 = 5 minutes.
                            if (1 == mTeacherInfo.is_free
                                    || (1 != mTeacherInfo.is_free && mTeacherInfo.seconds > mTeacherInfo.limit)) {
                                gotoQavCoreActivity();
                            } else {
                                // Integer division: limit 90 gives 1, limit 59 gives 0, which
                                // selects the no-time text in showRechargeDialog.
                                long remainChatTimeMinute = mTeacherInfo.limit / 60;
                                AppLog.d(TAG, "onSuccess,remianChatTimeMinute:"
                                        + remainChatTimeMinute);
                                // This path neither closes the screen nor sends ACTION_CALL_ENDED;
                                // the user leaves through back or the left icon.
                                showRechargeDialog(remainChatTimeMinute);
                            }
                        } else {
                            UIUtils.showToast(MatchTeacherActivity.this, "老师们都正忙，换个类型试试～");
                            AppLog.d(TAG, "onSuccess,没有匹配到相应的老师 ");
                            sendBroadcast(new Intent(FindFragment.ACTION_CALL_ENDED).putExtra(
                                    FindFragment.KEY_IF_CALL_ENDED, true));
                            handleBack();
                        }
                    }
                }, MATCH_WAITING - matchResponseTime <= 0 ? 0 : MATCH_WAITING - matchResponseTime);

            }
        });
    }

    private void showRechargeDialog(long remainMinute) {
        String textContentStr = getString(R.string.teacher_no_remian_time_notice);
        // Only a positive minute count gets the message with the number; 0 keeps the plain no-time
        // text.
        if (remainMinute > 0) {
            textContentStr = getString(R.string.teacher_remian_time_notice) + remainMinute
                    + getString(R.string.teacher_rechagrge_notice);
        }

        SimpleDialog simpleDialog = new SimpleDialog(this, textContentStr, new SimpleDialog.onButtonClick() {
            @Override
            public void onPosBtnClick() {
                // Recharge opens on top while this screen stays open underneath.
                Intent rechargeIntent = new Intent(MatchTeacherActivity.this,
                        RechargeActivity.class);
                startActivity(rechargeIntent);
            }

            @Override
            public void onNegBtnClick() {

            }
        });
        simpleDialog.show();
    }

    private void initView() {
        mLeftIv = (ImageView) findViewById(R.id.left_btn);
        mLeftIv.setOnClickListener(this);
        mRadarIm = (ImageView) findViewById(R.id.radar_animation);
    }

    private void initUI() {
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.radar_rotate);
        mRadarIm.startAnimation(rotate);
    }

    /**
     * Calls the matched teacher as BeginCallingControl does, with the time the match answered;
     * the rating screen broadcasts ACTION_CALL_ENDED when the call is over.
     */
    private void gotoQavCoreActivity() {
        // The caller's nickname comes from the local user row; a missing row passes an empty
        // string.
        UserInfoDb uidDb = DataBaseHelperManager.getInstance().getUserInfoDbHelper()
                .getUserInfoDb(Prefs.getInstance().getUID());
        TeacherDetailItem item = new TeacherDetailItem();
        item.setTeacherId(mTeacherInfo.tch_id);
        item.setNickName(mTeacherInfo.nickname);
        item.setAvatarUrl(mTeacherInfo.avatar);
        item.tchUcId = mTeacherInfo.tch_uc_id;
        // is_free becomes the boolean flag and seconds is passed through as received.
        MtcCallDelegate.call(CyvabexLoginControl.getQlCyvabexAccount(mTeacherInfo.tch_id, mTeacherInfo.tch_uc_id),
                mTeacherInfo.tch_id, uidDb == null ? "" : uidDb.getNickName(), mTeacherInfo.nickname, item, true,
                1 == mTeacherInfo.is_free, mTeacherInfo.seconds, 240L, 0L, null, null);
        // Closes the match screen once the call is placed, without sending ACTION_CALL_ENDED.
        handleBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first, so a lost connection closes the screen with
        // the ended broadcast.
        if (!NetworkUtils.isNetWorkConnected(true)) {
            AppLog.d(TAG, "onResume,网络不给力");
            sendBroadcast(new Intent(FindFragment.ACTION_CALL_ENDED).putExtra(
                    FindFragment.KEY_IF_CALL_ENDED, true));
            handleBack();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftIv) {
            sendBroadcast(new Intent(FindFragment.ACTION_CALL_ENDED).putExtra(
                    FindFragment.KEY_IF_CALL_ENDED, true));
            handleBack();
        }
    }

    private void handleBack() {
        AppLog.d(TAG, "handleBack..." + System.currentTimeMillis());
        // Set before unregistering and finishing so callbacks already queued see it and return.
        isFinish = true;
        unregisterReceiver(mBroadcastReceiver);
        finish();
    }

    @Override
    public void onBackPressed() {
        sendBroadcast(new Intent(FindFragment.ACTION_CALL_ENDED).putExtra(
                FindFragment.KEY_IF_CALL_ENDED, true));
        handleBack();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        AppLog.d(TAG, "onDestroy..");
        // Skipped when handleBack already ran, so the receiver is unregistered only once.
        if (!isFinish) {
            isFinish = true;
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
}
