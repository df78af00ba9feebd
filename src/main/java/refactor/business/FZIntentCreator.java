/*
 * Declares factory methods that build Intents for the learning goal, wallet, VIP payment,
 * privilege detail and VIP screens, and the extra keys under which their arguments travel.
 */
package refactor.business;

import android.content.Context;
import android.content.Intent;

import com.elberel.funchat.net.data.CallInfo;

import java.util.ArrayList;

import refactor.business.me.myVip.bean.FZPrivilegeWrapper;

/**
 * Intent工厂
 */
public interface FZIntentCreator {
    /**
     * Extra keys shared by the factory and the receiving screens; a receiver must read the same
     * key and type that was put.
     */
    String KEY_TARGET = "target";
    String KEY_EXTRA = "extra";
    String KEY_CONTENT = "content";
    String KEY_TYPE = "type";
    String KEY_INDEX = "index";
    String KEY_PRIVILEGES = "privileges";
    String KEY_IS_PAY_BACK = "is_pay_back";

    Intent learnGoalDialogActivity(Context context, CallInfo info);

    Intent setLearnGoalActivity(Context context, int target);

    Intent learnGoalActivity(Context context);

    Intent myWalletActivity(Context context);

    Intent vipPayActivity(Context context);

    Intent privilegeDetailActivity(Context context, ArrayList<FZPrivilegeWrapper.Privilege> privileges, int index);

    Intent privilegeDetailActivity(Context context, ArrayList<FZPrivilegeWrapper.Privilege> privileges, int index,
                                   boolean isPayBack);

    Intent myVipActivity(Context context);

}
