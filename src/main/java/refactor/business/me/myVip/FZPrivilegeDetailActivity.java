/*
 * Pages through VIP privilege details taken from the intent extras: one FZPrivilegeDetailFragment
 * per privilege in a ViewPager, a title showing the current privilege's desc and a horizontal row
 * of dots marking the current page. AptIntent binds the extras into mIndex, mPrivileges and
 * mIsPayBack before anything reads them. Page changes update the title and move the selected dot,
 * while ScaleTransformer enlarges pages by up to 10% as they scroll. The bottom button closes the
 * screen when opened from the pay flow, and otherwise opens the VIP pay screen.
 */
package refactor.business.me.myVip;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import aptintent.lib.AptIntent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseFragmentActivity;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import refactor.business.FZIntentCreator;
import refactor.business.me.myVip.bean.FZPoint;
import refactor.business.me.myVip.bean.FZPrivilegeWrapper;

public class FZPrivilegeDetailActivity extends BaseFragmentActivity {

    /**
     * Starting page, from the extra "index"; stays 0 when the extra is absent.
     */
    int mIndex;
    /**
     * Privileges from the extra "privileges"; onCreate iterates it directly, so the extra must be
     * present.
     */
    ArrayList<FZPrivilegeWrapper.Privilege> mPrivileges;
    /**
     * Set by the extra "is_pay_back"; when true the button returns to the caller instead of
     * opening a pay screen.
     */
    boolean mIsPayBack;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.rv_points) RecyclerView mRvPoint;
    @BindView(R.id.tv_open_vip) TextView mTvOpenVip;
    @BindView(R.id.pager) ViewPager mPager;
    private PrivilegeAdapter mAdapter;
    private CommonRecyclerAdapter<FZPoint> mPointAdapter;

    /**
     * Built up front, one per privilege in list order; the pager adapter hands out these same
     * instances.
     */
    private List<FZPrivilegeDetailFragment> mFragments = new ArrayList<>();
    private List<FZPoint> mPoints = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fz_activity_privilege_detail);
        ButterKnife.bind(this);
        // Must run before the loop below, which reads the bound mPrivileges.
        AptIntent.bind(this);

        for (FZPrivilegeWrapper.Privilege privilege : mPrivileges) {
            mFragments.add(FZPrivilegeDetailFragment.newInstance(privilege));
        }

        mAdapter = new PrivilegeAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // The transformer's constructor registers it as a page-change listener on mPager, so the
        // pager must already be bound here.
        mPager.setPageTransformer(false, new ScaleTransformer());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                mTvTitle.setText(mPrivileges.get(position).desc);
                // The dot adapter is created only at the end of onCreate, so selection callbacks
                // that arrive before then update only the title.
                if (mPointAdapter != null) {
                    updatePoint(position);
                    mPointAdapter.notifyDataSetChanged();
                }
            }
        });
        mTvTitle.setText(mPrivileges.get(mIndex).desc);
        mPager.setCurrentItem(mIndex);

        // Button text is chosen once, at creation: renew for VIP users, open for everyone else.
        if (FunChatApplication.getInstance().getUser_2().isVip()) {
            mTvOpenVip.setText(R.string.vip_renew);
        } else {
            mTvOpenVip.setText(R.string.open_vip);
        }

        // One dot per fragment; updatePoint(mIndex) marks the starting dot before the adapter
        // first binds the list.
        for (int i = 0; i < mFragments.size(); i++) {
            FZPoint point = new FZPoint();
            mPoints.add(point);
        }
        updatePoint(mIndex);
        mPointAdapter = new CommonRecyclerAdapter<FZPoint>(mPoints) {

            @NonNull @Override
            public BaseViewHolder<FZPoint> createViewHolder(int viewType) {
                return new FZPointVH();
            }
        };

        mRvPoint.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager
                .HORIZONTAL, false));

        mRvPoint.setAdapter(mPointAdapter);
    }

    @OnClick(R.id.tv_open_vip)
    public void onViewClicked() {
        // From the pay flow, finishing returns to that screen instead of stacking another pay
        // screen on top.
        if (mIsPayBack) {
            finish();
        } else {
            startActivity(AptIntent.create(FZIntentCreator.class).vipPayActivity(mActivity));
        }
    }

    private class PrivilegeAdapter extends FragmentStatePagerAdapter {

        public PrivilegeAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the prebuilt fragment for that position instead of creating a new one.
         */
        @Override public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override public int getCount() {
            // Equals mFragments.size(), since the fragments were built one per entry of this list.
            return mPrivileges.size();
        }

        public View getViewAt(int position) {
            // Null until that fragment's view has been created, which is why the scroll handler
            // checks each view before scaling.
            return mFragments.get(position).getRootView();
        }
    }

    /**
     * Marks exactly one dot when position is in range; an out-of-range position leaves every dot
     * unselected.
     */
    private void updatePoint(int position) {
        for (int i = 0; i < mPoints.size(); i++) {
            FZPoint point = mPoints.get(i);
            point.isSelected = i == position;
        }
    }

    /**
     * Does the scaling from onPageScrolled rather than from transformPage, using the previous
     * offset to tell scroll direction.
     */
    private class ScaleTransformer implements ViewPager.OnPageChangeListener,
            ViewPager.PageTransformer {
        private float mLastOffset;

        public ScaleTransformer() {
            mPager.addOnPageChangeListener(this);
        }

        @Override public void transformPage(View page, float position) {

        }

        @Override public void onPageScrolled(int position, float positionOffset, int
                positionOffsetPixels) {
            // An offset lower than the last one means the drag is moving toward the lower-numbered
            // page.
            boolean goingLeft = mLastOffset > positionOffset;
            float realOffset;
            int realCurPosition;
            int nextPosition;

            // E.g. leaving page 3 toward 2: position 2, offset 0.3 gives current page 3, next page
            // 2, realOffset 0.7. Leaving page 2 toward 3 with offset 0.3 gives current 2, next 3,
            // realOffset 0.3.
            if (goingLeft) {
                realOffset = 1 - positionOffset;
                nextPosition = position;
                realCurPosition = position + 1;
            } else {
                nextPosition = position + 1;
                realOffset = positionOffset;
                realCurPosition = position;
            }

            // Clamps to the last page, since position + 1 can run past the end while on the last
            // page.
            if (realCurPosition > mAdapter.getCount() - 1) {
                realCurPosition = mAdapter.getCount() - 1;
            }
            View curView = mAdapter.getViewAt(realCurPosition);
            if (curView != null) {
                // The current page shrinks from 1.1 at realOffset 0 to 1.0 at realOffset 1; e.g.
                // realOffset 0.3 gives 1.07.
                float scaleX = (float) (1 + (1 - realOffset) * 0.1);
                curView.setScaleX(scaleX);
                curView.setScaleY(scaleX);
            }

            // Returning here also skips storing mLastOffset, so the next direction test compares
            // against the previously stored offset.
            if (nextPosition > mAdapter.getCount() - 1) {
                return;
            }
            View nextView = mAdapter.getViewAt(nextPosition);
            if (nextView != null) {
                // The incoming page grows from 1.0 to 1.1; e.g. realOffset 0.3 gives 1.03.
                float scaleX = (float) (1 + realOffset * 0.1);
                nextView.setScaleX(scaleX);
                nextView.setScaleY(scaleX);
            }
            mLastOffset = positionOffset;
        }

        @Override public void onPageSelected(int position) {

        }

        @Override public void onPageScrollStateChanged(int state) {

        }
    }
}
