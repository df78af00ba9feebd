/*
 * Shows a dialog that pages through sign-in calendars one month at a time. onCreate turns each
 * inner list of days into a seven-column RecyclerView grid and hands those grids to a ViewPager
 * through the inner adapter, which adds and removes the same views. The last page is the month of
 * the given time and is selected at start. On each page selection the dialog hides the arrow at
 * either end, sets the year-month title by counting months back from that time, and 300 ms later
 * sizes the pager to that month's row count. Arrow clicks move one page; the introduce icon opens
 * the URL in a web view and closes the dialog.
 */
package refactor.business.me.learnGoal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elberel.funchat.R;
import com.elberel.funchat.base.webview.WebViewActivity;
import com.zhl.commonadapter.BaseViewHolder;
import com.zhl.commonadapter.CommonRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import refactor.common.utils.FZScreenUtils;

public class FZSignInCalendarDialog extends AlertDialog {
    @BindView(R.id.img_arrow_left) ImageView mImgArrowLeft;
    @BindView(R.id.img_arrow_right) ImageView mImgArrowRight;
    @BindView(R.id.tv_year_month) TextView mTvYearMonth;
    @BindView(R.id.vp_calendar) ViewPager mViewPager;
    /**
     * One list per month, with the last list being the month of mCurrentTime; each list's size
     * also sets the grid's row count, so filler cells before day 1 belong in the list (the small
     * holder hides cells whose day is 0 or less).
     */
    private List<List<FZSignInDay>> mCalendarDatas;
    /**
     * Same order and indexes as mCalendarDatas; the grids are built once in onCreate and the
     * adapter adds and removes these same instances.
     */
    private List<RecyclerView> mCalendarGrid = new ArrayList<>();
    private String mIntroduceUrl;
    /**
     * Passed to Calendar.setTimeInMillis, so it is read as milliseconds; it fixes which month the
     * last page shows.
     */
    private long mCurrentTime;
    // 显示的月份
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);

    public FZSignInCalendarDialog(Context context, List<List<FZSignInDay>> monthDays, long lastDayUnixTime, String introduceUrl) {
        super(context, R.style.FZCalendarDialog);
        mCalendarDatas = monthDays;
        mCurrentTime = lastDayUnixTime;
        mIntroduceUrl = introduceUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fz_dialog_sign_in_calendar);
        ButterKnife.bind(this);
        getWindow().setLayout(FZScreenUtils.dp2px(getContext(), 260), ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty month list gives a pager with no pages, and no grid or title is set.
        for (List<FZSignInDay> datas : mCalendarDatas) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            // Seven columns, one per weekday, so cell index modulo 7 is the column.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
            recyclerView.setAdapter(new CommonRecyclerAdapter<FZSignInDay>(datas) {
                @Override
                public BaseViewHolder<FZSignInDay> createViewHolder(int viewType) {
                    return new FZSignInDaySmallVH();
                }
            });
            mCalendarGrid.add(recyclerView);
        }
        final CalendarAdapter calendarAdapter = new CalendarAdapter();
        mViewPager.setAdapter(calendarAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Arrows are made INVISIBLE rather than GONE, so the title keeps its place; with a
                // single month both are hidden.
                if (position == 0) {
                    mImgArrowLeft.setVisibility(View.INVISIBLE);
                } else {
                    mImgArrowLeft.setVisibility(View.VISIBLE);
                }
                if (position == calendarAdapter.getCount() - 1) {
                    mImgArrowRight.setVisibility(View.INVISIBLE);
                } else {
                    mImgArrowRight.setVisibility(View.VISIBLE);
                }
                setYearMonth(position);
                // 延时后按当月行数调整ViewPager高度
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are size divided by 7 rounded up: 31 cells gives 31 % 7 = 3, so 1,
                        // plus 31 / 7 = 4, making 5 rows and a height of 5 × 35dp + 10dp = 185dp.
                        int totalRows = mCalendarDatas.get(position).size() % 7 > 0 ? 1 : 0; // 不满一行的部分
                        totalRows += mCalendarDatas.get(position).size() / 7;
                        int pagerHeight = totalRows * FZScreenUtils.dp2px(getContext(), 35) + FZScreenUtils.dp2px(getContext(), 10); // 每行35dp，另加10dp
                        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
                        layoutParams.height = pagerHeight;
                        mViewPager.setLayoutParams(layoutParams);
                    }
                }, 300);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 当前月份
        mViewPager.setCurrentItem(mCalendarGrid.size() - 1);
    }

    // 设置当前显示的是几月
    private void setYearMonth(int showPosition) {
        // The calendar and the formatter both use GMT+8, so the title's month agrees with the
        // month the time falls in there, whatever the device zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(mCurrentTime);
        // Offset is position − count + 1, so the last page adds 0 and, with 3 months, page 0 adds
        // −2; from January that rolls back to November of the year before. Calendar clamps the day
        // (31 March minus one month gives end of February), so the month is still right.
        calendar.add(Calendar.MONTH, showPosition - mCalendarDatas.size() + 1);
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String yearMonth = mSimpleDateFormat.format(calendar.getTime());
        mTvYearMonth.setText(yearMonth);
    }

    @OnClick({R.id.img_introduce, R.id.img_arrow_left, R.id.img_arrow_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_introduce:
                // The web page is started before dismiss, so the dialog closes as the intro opens.
                getContext().startActivity(WebViewActivity.createIntent(getContext(), mIntroduceUrl));
                dismiss();
                break;
            case R.id.img_arrow_left:
                // ViewPager clamps indexes outside 0 to count − 1, and the arrow at an end is
                // hidden anyway.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.img_arrow_right:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            default:
                break;
        }
    }

    /**
     * Serves the prebuilt grids as pages: instantiateItem adds the grid and returns it as the page
     * key, so isViewFromObject's identity check matches, and destroyItem only detaches it, keeping
     * it in mCalendarGrid for re-adding.
     */
    private class CalendarAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mCalendarGrid.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mCalendarGrid.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mCalendarGrid.get(position), new ViewPager.LayoutParams());
            return mCalendarGrid.get(position);
        }
    }
}
