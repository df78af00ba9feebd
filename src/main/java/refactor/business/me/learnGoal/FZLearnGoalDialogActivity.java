/*
 * Shows at most one learning-goal dialog and then closes itself. onCreate picks the case from the
 * CallInfo passed in the intent: a treasure box, a prompt to set a goal, or a reminder of how many
 * calls remain, and any other case finishes at once. Dismissing a dialog, or a failed box request,
 * finishes the activity. The box request is held in mSubscriptions so onDestroy can cancel it.
 */
package refactor.business.me.learnGoal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import aptintent.lib.AptIntent;

import com.base.dialog.WaitDialog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.net.data.CallInfo;

import refactor.business.FZIntentCreator;
import refactor.business.me.model.FZMeModel;
import refactor.common.baseUi.FZMainDialog;
import refactor.common.utils.FZTimeUtils;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZResponse;

import rx.subscriptions.CompositeSubscription;

/**
 * 功能：学习目标提醒与宝箱领取
 **/
public class FZLearnGoalDialogActivity extends Activity {

    /**
     * Filled by AptIntent.bind from the intent's "extra" entry (see the matching _Binder); it
     * stays null when that entry is missing, and onCreate then finishes.
     */
    CallInfo mCallInfo;

    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private WaitDialog mWaitingDialog;
    private Dialog mToSetDialog;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AptIntent.bind(this);
        mActivity = this;

        if (mCallInfo != null) {

            // A treasure box takes priority over any goal reminder.
            if (mCallInfo.isHasTreasureBox()) {
                showGift();
            } else {
                // A target of 0 takes the no-goal branch; the set-goal prompt appears only when
                // today_times is exactly 1 or 5, so a value of 3, for example, finishes silently.
                if (mCallInfo.target == 0) {
                    if (mCallInfo.today_times == 1 || mCallInfo.today_times == 5) {
                        showToSetGoal();
                    } else {
                        finish();
                    }
                } else {
                    // Reaching the target or isSign() being true ends without a dialog; otherwise
                    // the shortfall is passed on, e.g. target 30 and calls 12 give 18.
                    if (mCallInfo.calls >= mCallInfo.target || mCallInfo.isSign()) {
                        finish();
                    } else {
                        showLearnRemind(mCallInfo.target - mCallInfo.calls);
                    }
                }
            }

        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending openTreasureBox request so its callbacks no longer reach the destroyed
        // activity.
        mSubscriptions.unsubscribe();
    }

    /*** 去设定目标*/
    private void showToSetGoal() {
        // The left button has no listener; finishing is tied to the dialog's dismissal rather than
        // to either button.
        mToSetDialog = new FZMainDialog.Builder(this)
                .setTitle(R.string.learn_remind)
                .setContent(R.string.to_set_goal)
                .setLeftButtonText(R.string.the_next_time_say_again, null)
                .setRightButtonText(R.string.go_set, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the goal screen with a current target of 0, which matches the
                        // no-goal case that led here.
                        startActivity(AptIntent.create(FZIntentCreator.class)
                                .setLearnGoalActivity(mActivity, 0));
                    }
                }).create();

        mToSetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });

        mToSetDialog.show();
    }

    /*** 目标提醒*/
    private void showLearnRemind(int remainDay) {
        // Time of the last reminder shown, in milliseconds, used to limit reminders to one per
        // day.
        long remindTime = Prefs.getInstance().getRemindLearnTime();

        // Compares the time from FZTimeUtils.getServerTime, converted to milliseconds, with the
        // saved time; if both fall on the same day, nothing is shown and the activity finishes.
        if (!FZTimeUtils.isSameDay(FZTimeUtils.toMillSec(FZTimeUtils.getServerTime()), remindTime)) {
            FZMainDialog dialog = new FZMainDialog.Builder(this)
                    .setTitle(R.string.learn_remind)
                    .setContentText(getString(R.string.learn_remind_content, remainDay))
                    .setSingleButtonText(R.string.sure, null)
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mActivity.finish();
                }
            });
            dialog.show();

            // Saved right after showing, so a second launch on the same day takes the finish
            // branch.
            Prefs.getInstance().saveRemindLearnTime(FZTimeUtils.toMillSec(FZTimeUtils.getServerTime()));
        } else {
            finish();
        }

    }

    /*** 领奖*/
    private void showGift() {
        FZMainDialog dialog = new FZMainDialog.Builder(this)
                .setImg(R.drawable.pic_giftbox)
                .setSingleButtonText(R.string.open_gift_box, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTreasureBox();
                    }
                }).create();
        // Back cannot dismiss this dialog, so the open button is the only way on.
        dialog.setCancelable(false);
        dialog.show();
    }

    /*** 当前宝箱结果 */
    private void showTreasureBoxResult(FZTreasureBoxResult treasureBoxResult) {
        // Shows the content text from the box result; dismissing it ends the activity.
        FZMainDialog dialog = new FZMainDialog.Builder(this)
                .setTitle(R.string.goal_complete_gift)
                .setContentText(treasureBoxResult.getContent())
                .setSingleButtonText(R.string.sure, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mActivity.finish();
            }
        });
        dialog.show();
    }

    /*** 打开宝箱*/
    private void openTreasureBox() {
        // Blocks touches outside while the request runs; both callbacks dismiss it before going
        // on.
        mWaitingDialog = new WaitDialog(this, getString(R.string.waitting));
        mWaitingDialog.setCanceledOnTouchOutside(false);
        mWaitingDialog.show();

        // Adding to mSubscriptions ties the request to this activity's lifetime. Success swaps the
        // wait dialog for the result dialog, and failure just finishes.
        mSubscriptions.add(FZNetBaseSubscription.subscription(new FZMeModel().openTreasureBox(), new FZNetBaseSubscriber<FZResponse<FZTreasureBoxResult>>() {
            @Override
            public void onSuccess(FZResponse<FZTreasureBoxResult> treasureBoxInfoFZResponse) {
                super.onSuccess(treasureBoxInfoFZResponse);
                mWaitingDialog.dismiss();

                showTreasureBoxResult(treasureBoxInfoFZResponse.data);
            }

            @Override
            public void onFail(String fail) {
                super.onFail(fail);
                mWaitingDialog.dismiss();

                mActivity.finish();
            }
        }));
    }

}
