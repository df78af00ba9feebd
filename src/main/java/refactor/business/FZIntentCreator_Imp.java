/*
 * Builds each Intent as an explicit Intent aimed at one activity class and copies the call's
 * arguments into extras under the keys from FZIntentCreator. Screens that take no arguments get a
 * bare Intent. No flags or actions are set, so the caller decides how the Intent is started.
 */
package refactor.business;

import android.content.Context;
import android.content.Intent;

import com.elberel.funchat.net.data.CallInfo;

import java.util.ArrayList;

import refactor.business.me.learnGoal.FZLearnGoalActivity;
import refactor.business.me.learnGoal.FZLearnGoalDialogActivity;
import refactor.business.me.myVip.FZMyVipActivity;
import refactor.business.me.myVip.FZPrivilegeDetailActivity;
import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.business.me.myWallet.FZMyWalletActivity;
import refactor.business.me.setLearnGoal.FZSetLearnGoalActivity;
import refactor.business.me.vipPay.FZVipPayActivity;

public final class FZIntentCreator_Imp implements FZIntentCreator {
    @Override
    public Intent learnGoalDialogActivity(Context context, CallInfo info) {
        Intent intent = new Intent(context, FZLearnGoalDialogActivity.class);
        // CallInfo is stored under KEY_EXTRA, so the learning goal dialog must read it back from
        // that key.
        intent.putExtra(KEY_EXTRA, info);
        return intent;
    }

    @Override
    public Intent setLearnGoalActivity(Context context, int target) {
        Intent intent = new Intent(context, FZSetLearnGoalActivity.class);
        intent.putExtra(KEY_TARGET, target);
        return intent;
    }

    @Override
    public Intent learnGoalActivity(Context context) {
        return new Intent(context, FZLearnGoalActivity.class);
    }

    @Override
    public Intent myWalletActivity(Context context) {
        return new Intent(context, FZMyWalletActivity.class);
    }

    @Override
    public Intent vipPayActivity(Context context) {
        return new Intent(context, FZVipPayActivity.class);
    }

    @Override
    public Intent privilegeDetailActivity(Context context, ArrayList<FZPrivilegeWrapper.Privilege> privileges, int index) {
        Intent intent = new Intent(context, FZPrivilegeDetailActivity.class);
        // The ArrayList goes in through the Serializable putExtra overload, so each Privilege
        // element must be serializable when the Intent is parceled.
        intent.putExtra(KEY_PRIVILEGES, privileges);
        intent.putExtra(KEY_INDEX, index);
        return intent;
    }

    @Override
    public Intent privilegeDetailActivity(Context context, ArrayList<FZPrivilegeWrapper.Privilege> privileges, int index, boolean isPayBack) {
        Intent intent = new Intent(context, FZPrivilegeDetailActivity.class);
        intent.putExtra(KEY_PRIVILEGES, privileges);
        intent.putExtra(KEY_INDEX, index);
        // Only this overload sets the pay-back flag. Intents from the three-argument overload
        // carry no such extra, so the receiver's default applies.
        intent.putExtra(KEY_IS_PAY_BACK, isPayBack);
        return intent;
    }

    @Override
    public Intent myVipActivity(Context context) {
        return new Intent(context, FZMyVipActivity.class);
    }


}
