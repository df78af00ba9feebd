/*
 * Loads the VIP privilege sections from the model when subscribed and flattens them into one
 * display list for the fragment. Each section of a known type adds a title item, then one item per
 * privilege, wrapped as vertical or horizontal to match the section type. Every such privilege is
 * also kept in a second, plain list. The constructor registers the presenter with the view, and
 * the getters return the fields themselves, so callers see later additions.
 */
package refactor.business.me.myVip;

import java.util.ArrayList;
import java.util.List;

import refactor.business.me.model.FZMeModel;
import refactor.business.me.myVip.bean.FZPrivilegeWrapper;
import refactor.business.me.myVip.bean.FZTextTitle;
import refactor.business.me.myVip.bean.FZVipPrivilegeHorizontal;
import refactor.business.me.myVip.bean.FZVipPrivilegeVertical;
import refactor.common.base.FZBasePresenter;
import refactor.common.utils.FZUtils;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZResponse;

public class FZVipPrivilegePresenter extends FZBasePresenter implements FZVipPrivilegeContract.Presenter {

    private FZVipPrivilegeContract.View mView;
    private FZMeModel mModel;
    /**
     * Holds mixed item classes in display order. For example, a vertical section with two
     * privileges followed by a horizontal section with one gives: title, vertical, vertical,
     * title, horizontal.
     */
    private List<Object> mDatas = new ArrayList<>();
    /**
     * Holds the same privileges in the same order as mDatas, without the titles.
     */
    private List<FZPrivilegeWrapper.Privilege> mPrivileges = new ArrayList<>();

    public FZVipPrivilegePresenter(FZVipPrivilegeContract.View view, FZMeModel model) {
        mView = FZUtils.checkNotNull(view);
        mModel = FZUtils.checkNotNull(model);

        mView.setPresenter(this);
    }

    /**
     * This key is only stored and returned; no code here reads it.
     */
    private String mClickEventKey;

    @Override
    public void subscribe() {
        super.subscribe();
        // The request's subscription goes into mSubscriptions, which is held by the base
        // presenter.
        mSubscriptions.add(FZNetBaseSubscription.subscription(mModel.getVipPrivilegeList(), new FZNetBaseSubscriber<FZResponse<List<FZPrivilegeWrapper>>>() {
            @Override
            public void onSuccess(FZResponse<List<FZPrivilegeWrapper>> response) {
                super.onSuccess(response);
                // Items are appended, never replaced, so each successful response adds to whatever
                // is already in both lists. A section with any type other than the two constants
                // adds nothing.
                for (FZPrivilegeWrapper privilegeWrapper : response.data) {
                    if (privilegeWrapper.type == FZPrivilegeWrapper.TYPE_VERTICAL) {
                        mDatas.add(new FZTextTitle(privilegeWrapper.title));
                        for (FZPrivilegeWrapper.Privilege privilege : privilegeWrapper.list) {
                            mDatas.add(new FZVipPrivilegeVertical(privilege));
                            mPrivileges.add(privilege);
                        }
                    } else if (privilegeWrapper.type == FZPrivilegeWrapper.TYPE_HORIZONTAL) {
                        mDatas.add(new FZTextTitle(privilegeWrapper.title));
                        for (FZPrivilegeWrapper.Privilege privilege : privilegeWrapper.list) {
                            mDatas.add(new FZVipPrivilegeHorizontal(privilege));
                            mPrivileges.add(privilege);
                        }
                    }
                }
                // showData runs once, after every section has been processed.
                mView.showData();
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
            }
        }));
    }

    @Override
    public List<Object> getDatas() {
        // Returns the field itself, which the fragment's adapter is built over.
        return mDatas;
    }

    @Override
    public List<FZPrivilegeWrapper.Privilege> getPrivileges() {
        return mPrivileges;
    }

    @Override
    public void setClickEventKey(String clickEventKey) {
        mClickEventKey = clickEventKey;
    }

    @Override
    public String getClickEventKey() {
        return mClickEventKey;
    }

}
