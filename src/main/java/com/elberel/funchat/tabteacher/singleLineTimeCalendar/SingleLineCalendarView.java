/*
 * A compound view with a month heading above a horizontally scrolling row of days, driven by
 * SingleLineCalendarAdapter. Tapping a day moves the adapter's selection, marks item 0 blue
 * whenever another day is chosen, redraws the list and reports the date and position to
 * IDayChangeCallback. The heading is updated from two places: the adapter's onView callback when
 * the selected cell is drawn, and a scroll-idle listener. That listener shows the month of the
 * selected day if it is visible, or of the first visible day otherwise.
 */
package com.elberel.funchat.tabteacher.singleLineTimeCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.log.AppLog;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.TimeUtils;

import java.util.Calendar;
import java.util.List;

public class SingleLineCalendarView extends LinearLayout implements SingleLineCalendarAdapter.IOnViewCallback {
    private String TAG = SingleLineCalendarView.class.getSimpleName();
    private Context mContext;
    private LinearLayout mLayout;
    private HorizontalListViewTimer mDayListView;
    private SingleLineCalendarAdapter mCalendarAdapter;
    private IDayChangeCallback dayChangeCallback;
    private TextView mMonthTopView;

    public SingleLineCalendarView(Context context) {
        this(context, null);
    }

    public SingleLineCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        findView(context);
    }

    public void setDayChangeCallback(IDayChangeCallback dayChangeCallback) {
        this.dayChangeCallback = dayChangeCallback;
    }

    private void findView(Context context) {
        // Inflates once with this view as root, so the layout's children are attached directly to
        // it.
        if (null == mLayout) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = (LinearLayout) inflater.inflate(R.layout.single_line_calendar, this);
        }
        mMonthTopView = (TextView) mLayout.findViewById(R.id.top_month_tv);
        mDayListView = (HorizontalListViewTimer) mLayout.findViewById(R.id.day_list_view);
        mDayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for a position out of range, so such taps are ignored.
                if (null != mCalendarAdapter.getItem(position)) {
                    if (position != 0) {
                        // Item 0 is blue only while another day is selected, so it stays marked
                        // after the selection moves away from it.
                        mCalendarAdapter.getItem(0).isBlue = true;
                    } else {
                        mCalendarAdapter.getItem(0).isBlue = false;
                    }
                    mCalendarAdapter.selectPosition = position;
                    // The redraw reaches the new selected cell, whose onView call updates the
                    // heading.
                    mCalendarAdapter.notifyDataSetChanged();
			
                    if(null != dayChangeCallback){
                        // Reports the stored date in seconds, as held in the DateItem.
                        dayChangeCallback.onDayChanged(mCalendarAdapter.getItem(position).date,position);
                    }
                }
            }
        });

        mDayListView.setOnScrollStateChangedListener(new HorizontalListViewTimer.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(ScrollState scrollState) {
                if ((HorizontalListViewTimer.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE == scrollState)) {
                    int firstPosition = mDayListView.getFirstVisiblePosition();
                    int lastVisiblePosition = mDayListView.getLastVisiblePosition();
                    // A negative first position means no cells are laid out, so there is no item
                    // to read.
                    if (firstPosition < 0) {
                        return;
                    }
                    AppLog.d(TAG,"firstPosition:"+ firstPosition+",lastPosition:"+lastVisiblePosition+",selection:"+mCalendarAdapter.selectPosition);
                    // Keeps the heading on the selected day's month while that day is on screen;
                    // otherwise it follows the leftmost visible day.
                    if (mCalendarAdapter.selectPosition >= firstPosition && mCalendarAdapter.selectPosition <= lastVisiblePosition) {
                        DateItem item = mCalendarAdapter.getItem(mCalendarAdapter.selectPosition);
                        mMonthTopView.setText(SingleLineCalendarAdapter.getMonthStr(TimeUtils.getDayOrMonth(item.date, Calendar.MONTH)));
                    } else {
                        DateItem item = mCalendarAdapter.getItem(firstPosition);
                        mMonthTopView.setText(SingleLineCalendarAdapter.getMonthStr(TimeUtils.getDayOrMonth(item.date, Calendar.MONTH)));
                    }
                }
            }
        });

        mCalendarAdapter = new SingleLineCalendarAdapter(mContext);
        // Registered before the adapter is attached, so that the first draw of the selected cell
        // already updates the heading.
        mCalendarAdapter.setIOnViewCallback(this);
        mDayListView.setAdapter(mCalendarAdapter);
    }

    public void setDateListTouchLis(OnTouchListener onTouchLis) {
        mDayListView.setOnTouchListener(onTouchLis);
    }

    /**
     * Replaces the days and redraws; selectPosition is not reset, so it may point past the end of
     * a shorter list.
     */
    public void setDateList(List<DateItem> items) {
        mCalendarAdapter.setDateItems(items);
        mCalendarAdapter.notifyDataSetChanged();
    }

    public interface IDayChangeCallback {
        void onDayChanged(long time, int position);
    }

    @Override
    public void onView(long time, final int month, int position) {
        // Posting defers the text change until after the current getView call, which is where
        // onView is invoked from.
        mMonthTopView.post(new Runnable() {
            @Override
            public void run() {
                mMonthTopView.setText(SingleLineCalendarAdapter.getMonthStr(month));
            }
        });
    }
}
