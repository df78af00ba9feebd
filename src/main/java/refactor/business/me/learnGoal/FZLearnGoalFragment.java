/*
 * Shows the learning-goal page: user avatar and name, continuous, total and joined day counts,
 * bounty, remedy cards, a pager of weekly sign-in days and today's goal progress. onCreateView
 * builds one horizontal RecyclerView per week from the presenter's week lists and feeds them to a
 * ViewPager. showData later fills the texts, refreshes those lists and sets the goal area through
 * changeTarget. Tapping a day that can be remedied opens one of two prebuilt dialogs, and
 * confirming calls the presenter's remedy. Scrolling past the cover switches the title bar and
 * status bar between clear and colour c1.
 */
package refactor.business.me.learnGoal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.ShareControl;
import com.elberel.funchat.tabmine.userinfo.data.UserDetailInfo;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import refactor.business.FZIntentCreator;
import refactor.common.base.FZBaseFragment;
import refactor.common.baseUi.FZMainDialog;
import refactor.common.baseUi.widget.FZObservableScrollView;
import refactor.common.utils.FZSystemBarHelper;
import refactor.thirdParty.image.FZImageLoadHelper;

public class FZLearnGoalFragment extends FZBaseFragment<FZLearnGoalContract.Presenter> implements FZLearnGoalContract.View {

    @BindView(R.id.img_head) ImageView mImgHead;
    @BindView(R.id.tv_name) TextView mTvName;
    @BindView(R.id.tv_adjust_goal) TextView mTvAdjustGoal;
    @BindView(R.id.tv_set_learn_goal) TextView mTvSetLearnGoal;
    @BindView(R.id.tv_aggregate_day) TextView mTvAggregateDay;
    @BindView(R.id.tv_continue_day) TextView mTvContinueDay;
    @BindView(R.id.tv_join_day) TextView mTvJoinDay;
    @BindView(R.id.tv_bounty) TextView mTvBounty;
    @BindView(R.id.tv_remedy_count) TextView mTvRemedyCount;
    @BindView(R.id.vp_day_big) ViewPager mVpDayBig;
    @BindView(R.id.layout_cover) FrameLayout mLayoutCover;
    @BindView(R.id.layout_percent) View mLayoutPercent;
    @BindView(R.id.goal_progress_view) FZLearnGoalProgressView mGoalProgressView;
    @BindView(R.id.layout_goal_complete) View mLayoutGoalComplete;
    @BindView(R.id.layout_title) RelativeLayout mLayoutTitle;
    @BindView(R.id.view_line) View mViewLine;
    @BindView(R.id.tv_percent) TextView mTvPercent;
    @BindView(R.id.scroll_view) FZObservableScrollView mScrollView;
    Unbinder unbinder;

    private Dialog mDialogNoRemedyCard; // 没有补签卡
    private Dialog mDialogRemedy; // 使用补签卡
    private SignInDayAdapter mSignInDayAdapter;
    /**
     * Colour currently applied to the title bar; changeToolbarColor compares against it to skip
     * repeated updates.
     */
    private int mToolbarColor;
    /**
     * Day tapped most recently. The remedy dialog's confirm button reads it, so it must be set
     * before mDialogRemedy is shown.
     */
    private FZSignInDay mRemedyDay;
    /**
     * One RecyclerView per week, with its index matching the pager position; rebuilt on each
     * onCreateView.
     */
    private List<RecyclerView> mRvSignInDays = new ArrayList<>();
    private List<CommonRecyclerAdapter<FZSignInDay>> mRvAdapters = new ArrayList<>();
    private ShareControl mShareControl;
    /**
     * True until the first showData after the view is created; it triggers a single jump to the
     * last pager page.
     */
    private boolean mIsFirst;
    /**
     * Null until showData runs; the click handlers check it before use.
     */
    private FZSignInData mSignInData;
    /**
     * Kept in a field so each delayed Runnable reads the latest value; if changeTarget runs twice
     * within 800 ms, both animations use the second percent.
     */
    private float mGoalPercent;

    private static final int REQ_SET_TARGET = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matches the colour the scroll listener applies past the cover, so the first scroll event
        // below the threshold switches the bar to clear.
        mToolbarColor = ContextCompat.getColor(mActivity, R.color.c1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fz_fragment_learn_goal, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        // Reset on every view creation so the pager jumps to the last week again after the view is
        // rebuilt.
        mIsFirst = true;

        // From KitKat on, the title bar is pushed down by the status bar height, since the
        // activity makes the status bar immersive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutTitle.getLayoutParams();
            params.topMargin = FZSystemBarHelper.getStatusBarHeight(mActivity);
            mLayoutTitle.setLayoutParams(params);
        }

        final int coverHeight = getResources().getDimensionPixelSize(R.dimen.height_learn_goal_cover);
        // Includes the status bar on KitKat and later, matching the top margin added above.
        final int toolbarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                getResources().getDimensionPixelOffset(R.dimen.height_toolbar) + FZSystemBarHelper.getStatusBarHeight(mActivity)
                : getResources().getDimensionPixelOffset(R.dimen.height_toolbar);
        mScrollView.setScrollViewListener(new FZObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(FZObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                // The colour switches once the scroll reaches the point where the cover's bottom
                // meets the toolbar's; e.g. a 600 px cover and a 168 px toolbar switch at t = 432.
                if (t >= coverHeight - toolbarHeight) {
                    changeToolbarColor(ContextCompat.getColor(mActivity, R.color.c1));
                } else {
                    changeToolbarColor(0);
                }
            }
        });

        // The dialogs must exist before any day can be tapped, because the item listener shows
        // them directly.
        initDialog();

        // Cleared first because the fragment can create its view again while keeping these lists.
        mRvSignInDays.clear();
        mRvAdapters.clear();
        for (int i = 0; i < FZLearnGoalContract.WEEK_COUNT; i++) {
            RecyclerView rv = new RecyclerView(mActivity);
            // mPresenter must already be set here, and getWeeks() must return at least WEEK_COUNT
            // lists, one per page.
            final CommonRecyclerAdapter<FZSignInDay> adapter = new CommonRecyclerAdapter<FZSignInDay>(
                    mPresenter.getWeeks().get(i)) {
                @Override
                public BaseViewHolder<FZSignInDay> createViewHolder(int position) {
                    return new FZSignInDayBigVH();
                }
            };
            adapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Stored for the confirm button of mDialogRemedy; taps on days with any other
                    // status do nothing.
                    mRemedyDay = adapter.getItem(position);
                    // 可补签
                    if (mRemedyDay.getStatus() == FZSignInDay.STATUS_REMEDY) {
                        // 没有补签卡
                        if (mPresenter.getRemedyCardCount() <= 0) {
                            mDialogNoRemedyCard.show();
                        } else {
                            mDialogRemedy.show();
                        }
                    }
                }
            });
            rv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rv.setAdapter(adapter);
            mRvAdapters.add(adapter);
            mRvSignInDays.add(rv);
        }

        mSignInDayAdapter = new SignInDayAdapter();
        mVpDayBig.setAdapter(mSignInDayAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.img_back, R.id.layout_sign_detail, R.id.tv_set_learn_goal, R.id.tv_share,
            R.id.tv_adjust_goal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_sign_detail:
                mPresenter.getCalendarDetail();
                break;
            case R.id.tv_adjust_goal:
            case R.id.tv_set_learn_goal:
                // Before showData has run there is no data, so goal and share taps are ignored.
                if (mSignInData == null) break;
                // Passes the current target; the chosen one comes back in onActivityResult under
                // REQ_SET_TARGET.
                startActivityForResult(AptIntent.create(FZIntentCreator.class).setLearnGoalActivity(mActivity, mSignInData.target), REQ_SET_TARGET);
                break;
            case R.id.tv_share:
                if (mSignInData == null) break;
                // Built once from the data present at the first share tap and reused afterwards.
                if (mShareControl == null) {
                    mShareControl = new ShareControl(mActivity,
                            mSignInData.share_pic,
                            mSignInData.share_title,
                            mSignInData.share_description,
                            mSignInData.share_url);
                }
                mShareControl.showShareDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_SET_TARGET) {
            // Falls back to 10 when the result carries no "target" extra.
            int target = data.getIntExtra("target", 10);
            changeTarget(target);
        }
    }

    /**
     * Puts the goal area in one of three states: no goal (only the set-goal button), goal met
     * today (complete badge, progress 100) or goal in progress (percent text and partial
     * progress). The adjust button shows whenever the target is above 0.
     */
    private void changeTarget(int target) {
        mSignInData.target = target;
        if (mSignInData.target > 0) {
            if (mSignInData.isTodaySignInDone()) { // 今天学习够时间
                mLayoutGoalComplete.setVisibility(View.VISIBLE);
                mTvAdjustGoal.setVisibility(View.VISIBLE);
                mLayoutPercent.setVisibility(View.GONE);
                mTvSetLearnGoal.setVisibility(View.GONE);
                mGoalPercent = 100;
                // The animation waits 800 ms and checks for null because the views may have been
                // unbound by then.
                mGoalProgressView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoalProgressView != null) mGoalProgressView.startAnimation(mGoalPercent);
                    }
                }, 800);
            } else { // 今天学习不够时间
                // 100f makes the result fractional; e.g. 3 calls toward a target of 5 give 60. The
                // target is above 0 in this branch, so there is no division by zero.
                mGoalPercent = 100f * mSignInData.calls / mSignInData.target;
                mGoalProgressView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoalProgressView != null) mGoalProgressView.startAnimation(mGoalPercent);
                    }
                }, 800);
                mLayoutPercent.setVisibility(View.VISIBLE);
                mTvPercent.setText(getString(R.string.goal_time, mSignInData.calls, mSignInData.target));
                mTvAdjustGoal.setVisibility(View.VISIBLE);
                mLayoutGoalComplete.setVisibility(View.GONE);
                mTvSetLearnGoal.setVisibility(View.GONE);
            }
        } else { // 设定学习目标
            mTvSetLearnGoal.setVisibility(View.VISIBLE);
            mLayoutGoalComplete.setVisibility(View.GONE);
            mLayoutPercent.setVisibility(View.GONE);
            mTvAdjustGoal.setVisibility(View.GONE);
        }
    }

    private void initDialog() {
        mDialogNoRemedyCard = new FZMainDialog.Builder(mActivity)
                .setTitle(R.string.remind_card)
                .setContent(R.string.no_remedy_card)
                .setSingleButtonText(R.string.sure, null)
                .create();
        mDialogRemedy = new FZMainDialog.Builder(mActivity)
                .setTitle(R.string.remind_card)
                .setContent(R.string.use_remedy_card)
                .setLeftButtonText(R.string.cancel, null)
                .setRightButtonText(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.remedy(mRemedyDay);
                    }
                })
                .create();
    }

    /**
     * Does nothing when the colour is unchanged, so repeated scroll events cost little; the
     * divider line shows only with a non-zero colour.
     */
    private void changeToolbarColor(int color) {
        if (mToolbarColor != color) {
            mToolbarColor = color;
            mLayoutTitle.setBackgroundColor(color);
            FZSystemBarHelper.tintStatusBar(mActivity, color, 0);

            if (color == 0) {
                mViewLine.setVisibility(View.GONE);
            } else {
                mViewLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showData(FZSignInData signInData) {
        // The avatar and name come from the application's user object, not from signInData.
        UserDetailInfo userInfo = FunChatApplication.getInstance().getUser_2();
        mSignInData = signInData;

        // No new lists are passed in; the week adapters and the pager are only told to redraw.
        for (CommonRecyclerAdapter<FZSignInDay> adapter : mRvAdapters) {
            adapter.notifyDataSetChanged();
        }
        mSignInDayAdapter.notifyDataSetChanged();
        // Only the first call after view creation jumps, animated, to the last page. It runs 800
        // ms later, and the null check covers a view unbound in the meantime.
        if (mIsFirst) mVpDayBig.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVpDayBig != null) mVpDayBig.setCurrentItem(mSignInDayAdapter.getCount() - 1, true);
            }
        }, 800);

        mIsFirst = false;
        FZImageLoadHelper.getImageLoader().loadCircleImage(mActivity, mImgHead, userInfo.getAvatar());
        mTvName.setText(userInfo.getDisplayName());
        mTvContinueDay.setText(String.valueOf(signInData.day));
        mTvAggregateDay.setText(String.valueOf(signInData.total_day));
        mTvJoinDay.setText(String.valueOf(signInData.join_day));
        mTvBounty.setText(getString(R.string.learn_get_bounty, signInData.bounty));
        mTvRemedyCount.setText(getString(R.string.remedy_card_count, signInData.card_num));

        // Called last so the goal area uses this data's target.
        changeTarget(signInData.target);
    }

    @Override
    public void showCalendarDetail(List<List<FZSignInDay>> weekList, long month) {
        // A new dialog with the help link is built on every tap.
        new FZSignInCalendarDialog(mActivity, weekList, month, mPresenter.getHelpUrl()).show();
    }

    /**
     * Each page is one of the prebuilt week RecyclerViews, so the page object is the view itself
     * and isViewFromObject is an identity check.
     */
    private class SignInDayAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mRvSignInDays.get(position), new ViewPager.LayoutParams());
            return mRvSignInDays.get(position);
        }

        @Override
        public int getCount() {
            return mRvSignInDays.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mRvSignInDays.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
