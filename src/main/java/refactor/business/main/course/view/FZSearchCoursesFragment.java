/*
 * Runs the course search screen: a text box, a history panel of earlier search keys and a result
 * list of organisation courses. Both adapters are built from lists returned by the presenter, and
 * the presenter reports back through showList, showEmpty, showError, showLoading and
 * refreshHistory. Every search, whether from the keyboard action, the right button, a history tap,
 * load-more or retry, goes through search(), which hides the history, shows the result list and
 * hides the keyboard. Clearing the text box brings the history panel back and hides the results.
 */
package refactor.business.main.course.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.utils.UIUtils;
import com.base.view.ClearEditText;
import com.elberel.funchat.IntentCreator;
import com.elberel.funchat.R;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import refactor.business.main.course.contract.FZSearchCoursesContract;
import refactor.business.main.course.model.bean.FZOrgCourse;
import refactor.business.main.course.view.viewHolder.FZOrgCourseVH;
import refactor.business.main.course.view.viewHolder.FZSearchWordVH;
import refactor.common.base.FZBaseFragment;
import refactor.common.base.bean.FZSearchHistory;
import refactor.common.baseUi.refreshView.FZRefreshListener;
import refactor.common.baseUi.refreshView.FZSwipeRefreshRecyclerView;

public class FZSearchCoursesFragment extends FZBaseFragment<FZSearchCoursesContract.IPresenter>
        implements FZSearchCoursesContract.IView {

    @BindView(R.id.recycler_history)
    RecyclerView recyclerHistory;
    @BindView(R.id.recycler_result)
    FZSwipeRefreshRecyclerView recyclerResult;
    @BindView(R.id.et_course_name)
    ClearEditText mSearchEditText;
    @BindView(R.id.layout_history)
    LinearLayout layoutHistory;

    CommonRecyclerAdapter<FZOrgCourse> mCourseAdapter;
    CommonRecyclerAdapter<FZSearchHistory> mHistoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fz_activity_courses_search, container, false);
        ButterKnife.bind(this, rootView);

        // The adapter's rows come from the presenter's search result list, so the presenter fills
        // that list and then calls showList.
        mCourseAdapter = new CommonRecyclerAdapter<FZOrgCourse>(mPresenter.getSearchCoures()) {
            @Override
            public BaseViewHolder<FZOrgCourse> createViewHolder(int viewType) {
                return new FZOrgCourseVH();
            }
        };
        // A tapped result opens the original course info screen with the course id as a string,
        // the same way FZOrgCoursesFragment does.
        mCourseAdapter.setOnItemClickListener((view, itemPos) -> {
            FZOrgCourse course = mCourseAdapter.getItem(itemPos);
            if (course == null) {
                return;
            }
            Intent intent = AptIntent.create(IntentCreator.class).originalCourseInfoActivity(mActivity, course.id + "", false);
            startActivity(intent);
        });
        recyclerResult.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerResult.setAdapter(mCourseAdapter);
        // Pull-to-refresh is turned off, so onRefresh is left empty and only load-more paging is
        // used.
        recyclerResult.setRefreshEnable(false);
        recyclerResult.setRefreshListener(new FZRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more passes the current box text unchanged, with loadMore set to true so
                // the presenter can continue the current query.
                String trim = mSearchEditText.getText().toString();
                search(trim, true);
            }
        });
        recyclerResult.getEmptyView().setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after an error reruns the box text as a fresh search, with loadMore false.
                String trim = mSearchEditText.getText().toString();
                search(trim, false);
            }
        });
        /*************************         Histories 搜索历史 /记录       *******************************/
        // 初始化ItemRecyclerView
        mHistoryAdapter = new CommonRecyclerAdapter<FZSearchHistory>(mPresenter.getHistories()) {
            @Override
            public BaseViewHolder<FZSearchHistory> createViewHolder(int itemType) {
                return new FZSearchWordVH(false);
            }
        };
        mHistoryAdapter.setOnItemClickListener((view, itemPos) -> {
            FZSearchHistory history = mHistoryAdapter.getItem(itemPos);
            if (history != null) {
                // A history entry is searched by its key. The edit box is filled with it first.
                mSearchEditText.setText(history.searchKey);
                search(history.searchKey, false);
            }
        });
        recyclerHistory.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerHistory.setAdapter(mHistoryAdapter);

        mSearchEditText.setHint(getResources().getString(R.string.search_course_input_none));
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // 搜索动作标示符
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String etSearch = mSearchEditText.getText().toString();
                    // A blank query is ignored, but a query that passes the check is sent
                    // untrimmed: "  java " is searched as "  java ", while "   " is never
                    // searched.
                    if (etSearch != null && etSearch.trim().length() > 0) {
                        search(etSearch, false);
                    }
                    return true;
                }
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clearing the text matters here; typing non-blank text starts no search,
                // which waits for an explicit action.
                String etSearch = s.toString();
                if (etSearch == null || etSearch.trim().length() <= 0) {
                    // The history panel is shown only when there are saved keys, but the results
                    // are hidden in every case once the box is blank.
                    if (mPresenter.getHistories().size() > 0) {
                        mHistoryAdapter.notifyDataSetChanged();
                        layoutHistory.setVisibility(View.VISIBLE);
                    }
                    recyclerResult.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // These apply to the result list's empty view, which showEmpty reveals when a search finds
        // nothing.
        recyclerResult.getEmptyView().setEmptyIcon(R.drawable.search_default_image);
        recyclerResult.getEmptyView().setEmptyText(getString(R.string.dubbing_search_empty));
        return rootView;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_left_iv:
                finish();
                break;
            case R.id.base_right_btn:
                String etSearch = mSearchEditText.getText().toString();
                // Uses the same blank check as the keyboard search action.
                if (etSearch != null && etSearch.trim().length() > 0) {
                    search(etSearch, false);
                }
                break;
            case R.id.tv_clear:
                // History is cleared in two places: the stored records through
                // FZSearchHistory.clearAll and the presenter's list, then the panel is hidden.
                layoutHistory.setVisibility(View.GONE);
                FZSearchHistory.clearAll();
                mPresenter.getHistories().clear();
                break;
        }
    }

    /**
     * Every search path comes through here, so the history panel always gives way to the result
     * list before the presenter runs the query.
     */
    void search(String etSearch, boolean loadMore) {
        layoutHistory.setVisibility(View.GONE);
        recyclerResult.setVisibility(View.VISIBLE);
        mPresenter.search(etSearch, loadMore);
        UIUtils.hideSoftInputFromWindow(mActivity);
    }

    @Override
    public void showList(boolean isLoadMore) {
        // The list is made visible again in case clearing the box had hidden it before results
        // arrived.
        recyclerResult.setVisibility(View.VISIBLE);
        recyclerResult.showList(isLoadMore);
    }

    @Override
    public void showEmpty() {
        recyclerResult.showEmpty();
    }

    @Override
    public void refreshHistory() {
        // With no saved keys the panel is left as it is.
        if (mPresenter.getHistories().size() > 0) {
            layoutHistory.setVisibility(View.VISIBLE);
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {
        recyclerResult.showError();
    }

    @Override
    public void showLoading() {
        recyclerResult.showLoading();
    }
}
