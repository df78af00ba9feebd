/*
 * Binds the learning-goal fragment's layout to that fragment and wires five clickable views to its
 * one onViewClicked handler. The constructor looks up each required view by id, checks its type,
 * and stores it in a field of the target. It also keeps the clickable views so their listeners can
 * be detached later. unbind undoes all of this and may run only once per binding, because it
 * throws if the target is already cleared.
 */
package refactor.business.me.learnGoal;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elberel.funchat.R;

import refactor.common.baseUi.widget.FZObservableScrollView;

public class FZLearnGoalFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks a binding that has already been cleared.
     */
    private FZLearnGoalFragment target;

    /**
     * Kept only so unbind can detach their listeners. Two of these views are also target fields;
     * the sign detail, back and share views exist here alone.
     */
    private View viewAdjustGoal;
    private View viewSetLearnGoal;
    private View viewSignDetail;
    private View viewBack;
    private View viewShare;

    public FZLearnGoalFragment_ViewBinding(final FZLearnGoalFragment target, View source) {
        this.target = target;

        View view;
        // ButterKnife fails fast with an error naming the quoted field when an id is missing or
        // the view has another type. A layout change that drops any of these ids breaks binding at
        // startup.
        target.mLayoutCover = Utils.findRequiredViewAsType(source, R.id.layout_cover, "field 'mLayoutCover'", FrameLayout.class);
        target.mVpDayBig = Utils.findRequiredViewAsType(source, R.id.vp_day_big, "field 'mVpDayBig'", ViewPager.class);
        target.mImgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mImgHead'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvContinueDay = Utils.findRequiredViewAsType(source, R.id.tv_continue_day, "field 'mTvContinueDay'", TextView.class);
        target.mTvAggregateDay = Utils.findRequiredViewAsType(source, R.id.tv_aggregate_day, "field 'mTvAggregateDay'", TextView.class);
        target.mTvJoinDay = Utils.findRequiredViewAsType(source, R.id.tv_join_day, "field 'mTvJoinDay'", TextView.class);
        target.mTvBounty = Utils.findRequiredViewAsType(source, R.id.tv_bounty, "field 'mTvBounty'", TextView.class);
        target.mTvRemedyCount = Utils.findRequiredViewAsType(source, R.id.tv_remedy_count, "field 'mTvRemedyCount'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", FZObservableScrollView.class);
        // Fetched as a plain View, so no type check is done.
        target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
        target.mLayoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayoutTitle'", RelativeLayout.class);
        target.mGoalProgressView = Utils.findRequiredViewAsType(source, R.id.view_progress, "field 'mGoalProgressView'", FZLearnGoalProgressView.class);
        target.mLayoutPercent = Utils.findRequiredView(source, R.id.layout_percent, "field 'mLayoutPercent'");
        target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mTvPercent'", TextView.class);
        target.mLayoutGoalComplete = Utils.findRequiredView(source, R.id.layout_goal_complete, "field 'mLayoutGoalComplete'");
        // Fetched once as a plain View so that the same object fills the field and receives the
        // listener. castView then checks its type, and the description names both uses for error
        // messages.
        view = Utils.findRequiredView(source, R.id.tv_adjust_goal, "field 'mTvAdjustGoal' and method 'onViewClicked'");
        target.mTvAdjustGoal = Utils.castView(view, R.id.tv_adjust_goal, "field 'mTvAdjustGoal'", TextView.class);
        viewAdjustGoal = view;
        // The debouncing base class filters rapid repeat clicks before doClick forwards the event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every bound view forwards to the same handler, which must tell them apart by the
                // clicked view's id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_learn_goal, "field 'mTvSetLearnGoal' and method 'onViewClicked'");
        target.mTvSetLearnGoal = Utils.castView(view, R.id.tv_set_learn_goal, "field 'mTvSetLearnGoal'", TextView.class);
        viewSetLearnGoal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Bound only for its click; the target has no field for this view.
        view = Utils.findRequiredView(source, R.id.layout_sign_detail, "method 'onViewClicked'");
        viewSignDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FZLearnGoalFragment target = this.target;
        // A second call fails here instead of silently nulling fields again, so the owner must
        // unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment drop its references to the old view hierarchy once
        // its view is destroyed.
        target.mLayoutCover = null;
        target.mVpDayBig = null;
        target.mImgHead = null;
        target.mTvName = null;
        target.mTvContinueDay = null;
        target.mTvAggregateDay = null;
        target.mTvJoinDay = null;
        target.mTvBounty = null;
        target.mTvRemedyCount = null;
        target.mScrollView = null;
        target.mViewLine = null;
        target.mLayoutTitle = null;
        target.mGoalProgressView = null;
        target.mLayoutPercent = null;
        target.mTvPercent = null;
        target.mLayoutGoalComplete = null;
        target.mTvAdjustGoal = null;
        target.mTvSetLearnGoal = null;

        // The listeners reference the target, so they are removed before the view references are
        // dropped.
        viewAdjustGoal.setOnClickListener(null);
        viewAdjustGoal = null;
        viewSetLearnGoal.setOnClickListener(null);
        viewSetLearnGoal = null;
        viewSignDetail.setOnClickListener(null);
        viewSignDetail = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
    }
}
