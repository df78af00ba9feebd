/*
 * Shows the VIP privileges as a scrollable three-column grid of section titles, one-column tiles
 * and full-width rows. onCreateView binds the RecyclerView and builds an adapter over the list
 * from mPresenter.getDatas(). The presenter fills that list later and then calls showData to
 * redraw. The class of each item decides both its view type and how many of the three columns it
 * takes.
 */
package refactor.business.me.myVip;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elberel.funchat.R;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import refactor.business.me.myVip.bean.FZTextMore;
import refactor.business.me.myVip.bean.FZTextTitle;
import refactor.business.me.myVip.bean.FZVipPrivilegeHorizontal;
import refactor.business.me.myVip.bean.FZVipPrivilegeVertical;
import refactor.common.base.FZBaseFragment;
import refactor.common.baseUi.FZErrorViewHolder;

/**
 * 功能:会员特权
 */

public class FZVipPrivilegeFragment extends FZBaseFragment<FZVipPrivilegeContract.Presenter>
        implements FZVipPrivilegeContract.View {

    /**
     * These view type codes are returned by getItemViewType and switched on in createViewHolder,
     * so the two methods must stay in step.
     */
    private static final int TYPE_PRIVILEGE_VERTICAL = 1;
    private static final int TYPE_PRIVILEGE_HORIZONTAL = 2;
    private static final int TYPE_TITLE = 3;
    private static final int TYPE_MORE = 4;

    /**
     * ButterKnife.bind in onCreateView sets this field, so it is null until that call.
     */
    @BindView(R.id.rv_root) RecyclerView mRvRoot;

    public FZVipPrivilegeFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fz_fragment_vip_privilege, container, false);
        ButterKnife.bind(this, rootView);


        // mPresenter must already be set here, because getDatas is read once while the adapter is
        // built; the presenter adds items to that list after this call.
        final CommonRecyclerAdapter<Object> adapter = new CommonRecyclerAdapter<Object>(
                mPresenter.getDatas()) {
            @Override
            public int getItemViewType(int position) {
                // The item classes are unrelated, so the order of these checks does not change the
                // result; an item of any other class falls through to the base adapter's view
                // type.
                if (getItem(position) instanceof FZVipPrivilegeVertical) {
                    return TYPE_PRIVILEGE_VERTICAL;
                }else if (getItem(position) instanceof FZTextTitle) {
                    return TYPE_TITLE;
                }else if (getItem(position) instanceof FZTextMore) {
                    return TYPE_MORE;
                }else if (getItem(position) instanceof FZVipPrivilegeHorizontal) {
                    return TYPE_PRIVILEGE_HORIZONTAL;
                }
                return super.getItemViewType(position);
            }

            @Override
            public BaseViewHolder<Object> createViewHolder(int viewType) {
                // Each known code gets its holder, and any other code gets FZErrorViewHolder.
                switch (viewType) {
                    case TYPE_PRIVILEGE_VERTICAL:
                        return new FZVipPrivilegeVerticalVH();
                    case TYPE_PRIVILEGE_HORIZONTAL:
                        return new FZVipPrivilegeHorizontalVH();
                    case TYPE_TITLE:
                        return new FZTextTitleVH();
                    case TYPE_MORE:
                        return new FZTextMoreVH();
                    default:
                        return new FZErrorViewHolder<Object>();
                }
            }
        };


        // The grid is three spans wide, and the span lookup below sizes each item by its class.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A vertical tile takes one span and every other known item takes all three. For
                // example, a title followed by four vertical privileges lays out as a title row, a
                // row of three tiles and then a row with one tile.
                if(adapter.getItem(position) instanceof FZVipPrivilegeVertical){
                    return 1;
                }else if(adapter.getItem(position) instanceof FZTextTitle){
                    return 3;
                }else if(adapter.getItem(position) instanceof FZTextMore){
                    return 3;
                }else if(adapter.getItem(position) instanceof FZVipPrivilegeHorizontal){
                    return 3;
                }
                return 0;
            }
        });
        mRvRoot.setLayoutManager(gridLayoutManager);
        mRvRoot.setAdapter(adapter);
        return rootView;
    }



    @Override
    public void showData() {
        // The presenter calls this after it has filled its list; it redraws every row from that
        // list.
        mRvRoot.getAdapter().notifyDataSetChanged();
    }
}
