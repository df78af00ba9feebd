/*
 * Server response with a consecutive-day count and sign-in timestamps split into three month
 * lists.
 */
package refactor.business.me.learnGoal;

import java.util.List;

import refactor.common.base.FZBean;

public class FZSignInDetail implements FZBean {
    public int continuite_day;
    public List<FZSignInData.Time> now_mon;
    public List<FZSignInData.Time> second_mon;
    public List<FZSignInData.Time> start_mon;
}
