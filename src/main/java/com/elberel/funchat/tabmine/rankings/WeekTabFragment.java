/*
 * Shows the weekly ranking as a paged list. When the view is created it requests page 1 of ranking
 * type 2 with 20 rows per page, and the list's load-more callback advances the page and requests
 * the next one. A first load replaces the list with the server's rows, headed by a row built from
 * the user's own info; load-more appends rows instead. The flags mIsRefreshingRanking and mNoMore
 * block overlapping or pointless load-more requests. A failure either rolls the page back or shows
 * the no-data view. Pull-to-refresh is enabled, but its callback does nothing.
 */
package com.elberel.funchat.tabmine.rankings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.xlistview.XListView;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragment;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.RankingsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜-本周
 */
public class WeekTabFragment extends BaseFragment {
    private XListView mDayTabListView;
    private TextView no_data;
    private int request_type = 2;
    List<Rank_List> mData = new ArrayList<Rank_List>();

    private DayTabAdapter adapter;
    private View view;
    /**
     * 1-based page number. It is incremented before a load-more request and decremented if that
     * request fails, so a retry asks for the same page again.
     */
    private int mCurPage = 1;
    private boolean mIsRefreshingRanking, mNoMore;
    private XListView.IXListViewListener mXListViewListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_week_tab, null);
        initView();
        initData(false, false);
        return view;
    }

    private void initView() {
        mDayTabListView = (XListView) view.findViewById(R.id.day_tab_list_view);
        adapter = new DayTabAdapter(getActivity());
        no_data = (TextView) view.findViewById(R.id.no_data);
        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(int numcomment) {
            }

            @Override
            public void onLoadMore(int num) {
                // Requests the next page only when no request is in flight and the server has not
                // yet signalled the last page.
                if (!mIsRefreshingRanking && !mNoMore) {
                    mCurPage++;
                    mIsRefreshingRanking = true;
                    initData(false, true);
                }
            }
        };
        mDayTabListView.setXListViewListener(mXListViewListener, 0);
        mDayTabListView.setItemsCanFocus(true);
        mDayTabListView.setPullLoadEnable(true);
        mDayTabListView.setPullRefreshEnable(true);
        mDayTabListView.setRefreshTime();
        mDayTabListView.setAdapter(adapter);
    }


    /**
     * With both flags false this is the first load, which rebuilds the list. isLoadMore appends a
     * page. ifReflash clears mData and rebuilds it.
     */
    private void initData(final boolean ifReflash, final boolean isLoadMore) {
        showWaittingDialog();
        NetInterface.getInstance().getRankingsList(request_type, mCurPage, 20, new NetCallback.IRankingsListCallback() {
            @Override
            public void onSuccess(RankingsBean<RankList> mRankingsBean) {
                cancelWaittingDialog();
                mDayTabListView.stopLoadMore();
                stopRefreshOrLoad(true);
                // An empty response shows the no-data view, which hides the list and turns off
                // load-more; during load-more it also shows a "no more" toast.
                if (mRankingsBean == null || mRankingsBean.data == null) {
                    if (isLoadMore) {
                        ToastUtils.show(getActivity(), mActivity.getString(R.string.common_no_more));
                    }
                    stopRefreshOrLoad(true);
                    setNoDataView(mActivity.getString(R.string.no_ranking_list));
                } else {
                    if (mRankingsBean.data.rank_list == null) {
                        // Replacing a null rank_list lets the size check below and initRankList
                        // work with an empty list.
                        mRankingsBean.data.rank_list = new ArrayList<Rank_List>();
                    }
                    // Treats this page as the last when it is the final page or holds fewer rows
                    // than a full page. Example: page_size 20 with 13 rows sets mNoMore, so
                    // onLoadMore will not fire another request.
                    if (mRankingsBean.page == mRankingsBean.pages || mRankingsBean.page_size > mRankingsBean.data.rank_list.size()) {
                        mDayTabListView.setPullLoadEnable(false);
                        mNoMore = true;
                    }
                    if (!ifReflash) {
                        if (isLoadMore) {
                            if (mCurPage > 1) {
                                mData.addAll(mRankingsBean.data.rank_list);
                                adapter.notifyDataSetChanged();
                                // Example: page 2 of 5 keeps the load-more footer enabled, and
                                // page 5 of 5 disables it.
                                if (mCurPage < mRankingsBean.pages) {
                                    mDayTabListView.setPullLoadEnable(true);
                                } else {
                                    mDayTabListView.setPullLoadEnable(false);
                                }
                            }
                        } else {
                            initRankList(mRankingsBean.data);
                        }
                    } else {
                        mData.clear();
                        initRankList(mRankingsBean.data);
                    }
                }
            }

            @Override
            public void onRequestFail(int requestCode) {
                cancelWaittingDialog();
                onRankingFailed(isLoadMore);
                AppLog.i("RankingActivity", "fail");
            }

            @Override
            public void onResponseError(boolean ifFromCache, int err_code, String err_info) {
                cancelWaittingDialog();
                onRankingFailed(isLoadMore);
                AppLog.i("RankingActivity", "error");
            }
        });
    }

    // A failed load-more steps the page back and toasts; a failed first load shows the no-network view.
    private void onRankingFailed(boolean isLoadMore) {
        if (isLoadMore) {
            mCurPage--;
            stopRefreshOrLoad(true);
            ToastUtils.show(getActivity(), R.string.teacher_no_net);
        } else if (getActivity() != null) {
            setNoDataView(getActivity().getResources().getString(R.string.teacher_no_net));
        }
    }


    /**
     * Copies the user's own fields into a Rank_List and inserts it at index 0, so the first row is
     * always the current user and the server's ranking follows.
     */
    private void initRankList(RankList rankList) {
        MyInfo myinfo = rankList.myinfo;
        Rank_List t_myinfo = new Rank_List();
        t_myinfo.rank = myinfo.rank;
        t_myinfo.avatar = myinfo.avatar;
        t_myinfo.is_like = myinfo.is_like;
        t_myinfo.like_count = myinfo.like_count;
        t_myinfo.nickname = myinfo.nickname;
        t_myinfo.total_minutes = myinfo.total_minutes;
        t_myinfo.uid = myinfo.uid;

        // mData becomes the server's list object, which later load-more pages append into;
        // onSuccess has already replaced a null list with an empty one.
        mData = rankList.rank_list;
        // With no ranked rows the no-data text appears but the list stays visible, still showing
        // the user's own row.
        if (rankList.rank_list == null || rankList.rank_list.size() <= 0) {
            no_data.setText(R.string.no_ranking_list);
            no_data.setVisibility(View.VISIBLE);
        }
        mData.add(0, t_myinfo);
        adapter.setData(mData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the list and turns off load-more, so no further pages are requested after this view
     * appears.
     */
    private void setNoDataView(String string) {
        no_data.setText(string);
        no_data.setVisibility(View.VISIBLE);
        mDayTabListView.setVisibility(View.GONE);
        if (mDayTabListView != null) {
            mDayTabListView.setPullLoadEnable(false);
        }
    }

    /**
     * Passing true clears the in-flight flag; the list's refresh and load-more indicators are
     * stopped only when no request remains in flight.
     */
    private void stopRefreshOrLoad(boolean isCompleted) {
        if (isCompleted) {
            mIsRefreshingRanking = false;
        }
        if (!mIsRefreshingRanking) {
            mDayTabListView.stopRefresh();
            mDayTabListView.stopLoadMore();
        }
    }
}
