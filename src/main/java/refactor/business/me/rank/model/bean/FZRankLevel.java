package refactor.business.me.rank.model.bean;

import refactor.common.base.FZBean;

/**
 * A named option with a selection flag that starts false.
 */
public class FZRankLevel implements FZBean {
    public FZRankLevel(String name) {
        this.name = name;
    }

    public String name;
    public boolean isSelected;

}
