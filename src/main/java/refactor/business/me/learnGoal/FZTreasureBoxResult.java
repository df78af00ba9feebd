/*
 * Result of opening a treasure box; getContent returns its tip text.
 */
package refactor.business.me.learnGoal;

import refactor.common.base.FZBean;

public class FZTreasureBoxResult implements FZBean {
    private String tip;

    public String getContent() {
        return tip;
    }
}
