/*
 * Lets the user set a daily learning goal in minutes and a reminder time. onCreateView loads the
 * saved reminder and the presenter's goal into the switch, the time label, the picker dialog and
 * the seek bar. Listeners keep mIsRemind and mLearnGoal in step with the controls. The complete
 * button sends the goal through the presenter. It also, right away and regardless of that request,
 * saves or clears the reminder and schedules or cancels the alarm. The presenter calls setSuccess
 * once the goal is stored, which returns the goal to the caller and closes the screen.
 */
package refactor.business.me.setLearnGoal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.view.switchbutton.SBConfiguration;
import com.base.view.switchbutton.SwitchButton;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.view.CustomDialogHelper;
import com.elberel.funchat.base.view.SelectTimeViewHelper;

import java.text.DecimalFormat;

import refactor.common.base.FZBaseFragment;

/**
 * Description ：设置学习提醒和学习目标
 */
public class FZSetLearnGoalFragment extends FZBaseFragment<FZSetLearnGoalContract.Presenter>
        implements FZSetLearnGoalContract.View {

    TextView mTvGoalTime;
    TextView mTvRemindTime;
    SwitchButton mSbRemind;
    FZSetLearnGoalSeekBar mSbGoal;

    private static final int DEFAULT_GOAL = 10; //默认每日10分钟学习目标
    private static final int DEFAULT_HOUR = 19; //默认提醒时间
    private static final int DEFAULT_MINUTE = 0;

    private int mLearnGoal;
    private boolean mIsRemind;
    private CustomDialogHelper mChooseRemindTimeDialog;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fz_fragment_set_learn_goal, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        final SBConfiguration sbConfiguration =
                SBConfiguration.getDefault(getResources().getDisplayMetrics().density);
        sbConfiguration.setOnColor(getResources().getColor(R.color.btn_bg_blue));
        mSbRemind.setConfiguration(sbConfiguration);
        mSbRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsRemind = isChecked;
            }
        });

        int hour = DEFAULT_HOUR;
        int min = DEFAULT_MINUTE;
        // A saved reminder is text split on ':' into hour and minute, so "19:30" gives 19 and 30.
        // Having a saved value turns the switch on. An empty value keeps 19:00 and leaves the
        // switch as laid out.
        String learnRemind = Prefs.getInstance().getLearnRemind();
        if (!TextUtils.isEmpty(learnRemind)) {
            hour = Integer.parseInt(learnRemind.split(":")[0]);
            min = Integer.parseInt(learnRemind.split(":")[1]);
            mSbRemind.setChecked(true);
        }
        // The minute is padded to two digits, so 0 shows as "00" and 5 as "05".
        mTvRemindTime.setText(getString(R.string.hour_minute_s, String.valueOf(hour), new DecimalFormat("00").format(min)));

        // These are the picker's six minute labels. The saved minute is passed as min / 10, an
        // index into this array, so 30 selects the fourth entry. Minutes that are not a multiple
        // of 10 round down, so 35 also gives index 3.
        String[] minutes = new String[]{
                getString(R.string.zero_score), getString(R.string.zero_score10),
                getString(R.string.zero_score20), getString(R.string.zero_score30),
                getString(R.string.zero_score40), getString(R.string.zero_score50)};

        //选择时间
        SelectTimeViewHelper selectTimeViewHelper = new SelectTimeViewHelper(mActivity,
                new SelectTimeViewHelper.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelected(String hour, String min) {
                        mTvRemindTime.setText(getString(R.string.hour_minute_s, hour, min));
                        // The dialog field is assigned further down in onCreateView, before any
                        // selection can fire, so it is set when this runs.
                        mChooseRemindTimeDialog.dismiss();
                    }
                }, hour, min / 10, minutes);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mChooseRemindTimeDialog = new CustomDialogHelper(mActivity, R.style.MyDialogStyle);
        mChooseRemindTimeDialog.setContentView(selectTimeViewHelper.getView(), layoutParams);

        // Goals under 10 minutes are raised to 10, including the 0 left when no target extra was
        // passed.
        mLearnGoal = mPresenter.getTarget();
        if (mLearnGoal < DEFAULT_GOAL) {
            mLearnGoal = DEFAULT_GOAL;
        }
        mTvGoalTime.setText(getString(R.string.min_d, mLearnGoal));
        mSbGoal.setProgress(mLearnGoal);
        mSbGoal.setOnProgressChangedListener(new FZSetLearnGoalSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int totalProgress, int progress) {
                mLearnGoal = progress;
                mTvGoalTime.setText(getString(R.string.min_d, mLearnGoal));
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_set_time:
                mChooseRemindTimeDialog.show();
                break;
            case R.id.tv_complete:
                mPresenter.changeTarget(mLearnGoal);
                // The reminder is stored before scheduling because getTime reads it back from
                // Prefs to work out the next trigger.
                if (mIsRemind) {
                    String time = mTvRemindTime.getText().toString();
                    Prefs.getInstance().saveLearnRemind(time);
                    FZSignInNotifyReceiver.startTiming(mActivity, FZSignInNotifyReceiver.getTime());
                } else {
                    // With the switch off, the pending alarm is cancelled and the stored reminder
                    // is cleared.
                    FZSignInNotifyReceiver.cancelTiming(mActivity);
                    Prefs.getInstance().saveLearnRemind("");
                }
                break;
        }
    }

    @Override
    public void setSuccess() {
        Intent intent = new Intent();
        // This uses the same "target" key that the activity's binder reads, so the caller gets the
        // new goal back.
        intent.putExtra("target", mLearnGoal);
        mActivity.setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
