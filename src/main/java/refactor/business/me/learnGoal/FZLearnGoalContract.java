/*
 * Defines the learn-goal contract. The presenter loads sign-in data, week lists, the remedy card
 * count and the help link, and sends results to the view through showData and showCalendarDetail.
 */
package refactor.business.me.learnGoal;

import java.util.List;

import refactor.common.base.FZIBasePresenter;
import refactor.common.base.FZIBaseView;

public interface FZLearnGoalContract {

    int AFTER_NOW_WEEK_COUNT = 1;
    int WEEK = 7;
    /**
     * Number of weekly pages; the fragment builds one horizontal list per week from getWeeks().
     */
    int WEEK_COUNT = 2;
    int MAX_REMEDY_DAY = 7; // 最大可补签天数
    int BOX_CONTINUE = 10;

    interface View extends FZIBaseView<Presenter> {

        void showData(FZSignInData signInData);

        void showCalendarDetail(List<List<FZSignInDay>> weeks, long time);

    }

    interface Presenter extends FZIBasePresenter {

        /*** 获取学习详情 */
        void getCalendarDetail();

        /*** 获取周数据 */
        List<List<FZSignInDay>> getWeeks();

        /*** 可使用补签卡数量 */
        int getRemedyCardCount();

        /*** 补签 */
        void remedy(FZSignInDay day);

        /*** 补签规则url */
        String getHelpUrl();

    }
}
