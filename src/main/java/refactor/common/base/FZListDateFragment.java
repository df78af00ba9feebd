package refactor.common.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import refactor.common.baseUi.FZBaseViewHolder;
import refactor.common.baseUi.refreshView.FZIRefreshRecyclerView;
import refactor.common.baseUi.refreshView.FZRefreshListener;
import refactor.common.baseUi.refreshView.FZSwipeRefreshRecyclerView;

/**
 * A list screen: a pull-to-refresh RecyclerView that pages through its presenter. The root is a
 * RelativeLayout, so subclasses may pin views to it. The presenter must be set before the view is
 * created, because the adapter shows the presenter's own list.
 */
public abstract class FZListDateFragment<P extends FZListDataContract.Presenter<D>, D> extends FZBaseFragment<P>
        implements FZListDataContract.View<P> {

    protected FZIRefreshRecyclerView mRefreshRecyclerView;
    protected CommonRecyclerAdapter<D> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(mActivity);
        FZSwipeRefreshRecyclerView refreshView = new FZSwipeRefreshRecyclerView(mActivity);
        root.addView(refreshView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRefreshRecyclerView = refreshView;
        init();
        return root;
    }

    /**
     * Sets up the list once its view exists; subclasses may add to it after calling super.
     */
    protected void init() {
        mAdapter = createAdapter();
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FZListDateFragment.this.onItemClick(view, position);
            }
        });
        mRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRefreshRecyclerView.setAdapter(mAdapter);
        mRefreshRecyclerView.setRefreshListener(new FZRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refresh();
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadMore();
            }
        });
    }

    /**
     * One kind of row, made by createViewHolder. Override for several kinds.
     */
    protected CommonRecyclerAdapter<D> createAdapter() {
        return new CommonRecyclerAdapter<D>(mPresenter.getDataList()) {
            @Override
            public BaseViewHolder<D> createViewHolder(int viewType) {
                return FZListDateFragment.this.createViewHolder();
            }
        };
    }

    /**
     * May return null when createAdapter is overridden.
     */
    protected abstract FZBaseViewHolder<D> createViewHolder();

    protected abstract void onItemClick(View view, int position);

    @Override
    public void showList(boolean hasMore) {
        mRefreshRecyclerView.showList(hasMore);
    }

    @Override
    public void showEmpty() {
        mRefreshRecyclerView.showEmpty();
    }

    @Override
    public void showError() {
        mRefreshRecyclerView.showError();
    }

    @Override
    public void showLoading() {
        mRefreshRecyclerView.showLoading();
    }
}
