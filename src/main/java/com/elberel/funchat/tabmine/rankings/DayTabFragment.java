/*
 * Loads a ranking list from the server in pages of 20 with request type 1 and shows it in a
 * pull-to-load XListView, with the current user's own entry inserted as the first row.
 * onCreateView builds the views and runs the first load. Scrolling to the end triggers onLoadMore,
 * which raises mPage and calls initData again in load-more mode. mPage, mIsRefreshingRanking and
 * mNoMore are shared by the listener and the network callbacks: the busy flag blocks overlapping
 * requests, mNoMore stops paging after a short or final page, and a failed page steps mPage back
 * so it is retried.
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

public class DayTabFragment extends BaseFragment {
    private XListView mDayTabListView;
    /**
     * Rows handed to the adapter. initRankList replaces this reference with the server's own list,
     * so later pages are appended to the same list the adapter displays.
     */
    List<Rank_List> mData = new ArrayList<>();
    /**
     * Ranking type sent with every request from this fragment.
     */
    private int request_type = 1;
    private DayTabAdapter adapter;
    private boolean mIsRefreshingRanking;
    /**
     * 1-based number of the last requested page. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int mPage = 1;
    /**
     * Set once a page comes back short or is the last one. Nothing in this class clears it, so
     * paging stays stopped after that.
     */
    private boolean mNoMore;
    private TextView no_data;
    private RankList mRankList;
    private XListView.IXListViewListener mXListViewListener;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_week_tab, null);
        initView();
        initData(false,false);
        return view;
    }

    private void initView() {
        mDayTabListView = (XListView) view.findViewById(R.id.day_tab_list_view);
        adapter = new DayTabAdapter(getActivity());
        no_data = (TextView) view.findViewById(R.id.no_data);
        mXListViewListener = new XListView.IXListViewListener() {
            // Pull-to-refresh is enabled below, but this callback is empty, so a pull does not
            // reload the list.
            @Override
            public void onRefresh(int distance) {
            }

            @Override
            public void onLoadMore(int distance) {
                // Ignores the call while a request is in flight or after the server has signalled
                // the end; otherwise page 1 becomes page 2, and so on.
                if (!mIsRefreshingRanking && !mNoMore) {
                    mPage++;
                    mIsRefreshingRanking = true;
                    initData(false,true);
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
     * With ifReflash true, the shown rows are cleared and rebuilt from the response. With
     * isLoadMore true, the page is appended. With both false, this is the first load, which also
     * keeps mRankList for sharing. Every callback dismisses the waiting dialog.
     */
    private void initData(final boolean ifReflash,final boolean isLoadMore) {
        showWaittingDialog();
        NetInterface.getInstance().getRankingsList(request_type, mPage, 20, new NetCallback.IRankingsListCallback() {
            @Override
            public void onSuccess(RankingsBean<RankList> data) {
                cancelWaittingDialog();
                mDayTabListView.stopLoadMore();
                // Clears mIsRefreshingRanking so the next onLoadMore can fire.
                stopRefreshOrLoad(true);
                if (data != null && data.data != null) {
                    if (data.data.rank_list == null) {
                        data.data.rank_list = new ArrayList<>();
                    }
                    // With page_size 20, a page of 7 entries or page 4 of 4 ends paging.
                    if (data.page == data.pages || data.page_size > data.data.rank_list.size()) {
                        mDayTabListView.setPullLoadEnable(false);
                        mNoMore = true;
                    }
                    if (!ifReflash) {
                        if(isLoadMore) {
                            if (data.data.rank_list.size() < data.page_size ) {
                                mDayTabListView.setPullLoadEnable(false);
                                mNoMore = true;
                            }
                            // mPage is at least 2 here, because onLoadMore increments it from 1.
                            if (mPage > 1) {
                                mData.addAll(data.data.rank_list);
                                adapter.notifyDataSetChanged();
                                // Shows or hides the load-more footer according to the server's
                                // page count.
                                if (mPage < data.pages) {
                                    mDayTabListView.setPullLoadEnable(true);
                                } else {
                                    mDayTabListView.setPullLoadEnable(false);
                                }
                            }
                        }else{
                            // Only the first load keeps the whole response, which getShareInfo
                            // reads.
                            mRankList = data.data;
                            initRankList(data.data);
                        }
                    } else {
                        // Empties the list currently shown before initRankList installs the new
                        // one.
                        mData.clear();
                        initRankList(data.data);
                    }
                } else {
                    // A null response or null data body gives a toast only in load-more mode, then
                    // the no-data message.
                    if(isLoadMore){
                        ToastUtils.show(getActivity(), mActivity.getString(R.string.common_no_more));
                    }
                    stopRefreshOrLoad(true);
                    setNoDataView(getString(R.string.no_ranking_list));
                }
            }

            @Override
            public void onResponseError(boolean isNetError, int errorCode, String errorMessage) {
                cancelWaittingDialog();
                onRankingFailed(isLoadMore);
                AppLog.i("RankingActivity", "error");
            }

            @Override
            public void onRequestFail(int errorCode) {
                cancelWaittingDialog();
                onRankingFailed(isLoadMore);
                AppLog.i("RankingActivity", "fail");
            }
        });
    }

    // A failed load-more steps the page back; a failed first load shows the no-network view.
    private void onRankingFailed(boolean isLoadMore) {
        stopRefreshOrLoad(true);
        if (isLoadMore) {
            // A failed request for page 3 leaves mPage at 2, so the next scroll asks for page 3
            // again.
            mPage--;
        } else if (getActivity() != null) {
            setNoNetView(getActivity().getResources().getString(R.string.teacher_no_net));
        }
    }

    /**
     * Builds a Rank_List from myinfo and puts it at index 0 of the server's list, then gives that
     * list to the adapter. If rank_list is empty, the no-data text is shown, but the user's own
     * row is still listed.
     */
    private void initRankList(RankList rankList) {
        // The current user's own entry is shown at the top of the list
        MyInfo myinfo = rankList.myinfo;
        Rank_List rankListDataMyInfo = new Rank_List();
        rankListDataMyInfo.rank = myinfo.rank;
        rankListDataMyInfo.avatar = myinfo.avatar;
        rankListDataMyInfo.is_like = myinfo.is_like;
        rankListDataMyInfo.like_count = myinfo.like_count;
        rankListDataMyInfo.nickname = myinfo.nickname;
        rankListDataMyInfo.total_minutes = myinfo.total_minutes;
        rankListDataMyInfo.uid = myinfo.uid;
        mData = rankList.rank_list;
        if(rankList.rank_list == null || rankList.rank_list.size() <= 0){
            no_data.setText(getString(R.string.no_ranking_list));
            no_data.setVisibility(View.VISIBLE);
        }
        mData.add(0, rankListDataMyInfo);
        adapter.setData(mData);
        adapter.notifyDataSetChanged();
    }

    private void setNoDataView(String text) {
        no_data.setText(text);
        no_data.setVisibility(View.VISIBLE);
        if (mDayTabListView != null) {
            mDayTabListView.setPullLoadEnable(false);
        }
    }

    private void setNoNetView(String text) {
        no_data.setText(text);
        no_data.setVisibility(View.VISIBLE);
        mDayTabListView.setVisibility(View.GONE);
        if (mDayTabListView != null) {
            mDayTabListView.setPullLoadEnable(false);
        }
    }

    /**
     * With true, the busy flag is cleared and both indicators stop. With false, they stop only if
     * no load is running. Every call in this class passes true.
     */
    private void stopRefreshOrLoad(boolean isReflashAll) {
        if (isReflashAll) {
            mIsRefreshingRanking = false;
        }
        if (!mIsRefreshingRanking) {
            mDayTabListView.stopRefresh();
            mDayTabListView.stopLoadMore();
        }
    }
    /**
     * Returns null until a first load has succeeded.
     */
    public ShareInfo getShareInfo(){
        if(mRankList == null){
            return null;
        }else{
            return mRankList.share;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog left open by a request still pending when the fragment is destroyed.
        cancelWaittingDialog();
    }
}
