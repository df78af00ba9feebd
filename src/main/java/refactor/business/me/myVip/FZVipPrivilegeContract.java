/*
 * Pairs the VIP privilege screen's view and presenter interfaces. The presenter holds the
 * privilege list, an Object-typed item list for display and a click event key, while the view
 * exposes only showData.
 */
package refactor.business.me.myVip;

import java.util.List;

import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.common.base.FZIBasePresenter;
import refactor.common.base.FZIBaseView;

public interface FZVipPrivilegeContract {

    interface View extends FZIBaseView<Presenter> {
        void showData();
    }

    interface Presenter extends FZIBasePresenter {

        String getClickEventKey();

        void setClickEventKey(String key);

        List<FZPrivilegeWrapper.Privilege> getPrivileges();

        /**
         * Object-typed so one list can hold different item kinds, such as the FZTextTitle and
         * FZTextMore items the holders in this package cast to.
         */
        List<Object> getDatas();
    }
}
