/*
 * Shows one DateItem per cell as a weekday label and a day-of-month number, and highlights the
 * cell at selectPosition. Dates are held in seconds and read in GMT+8. Whenever the selected cell
 * is drawn, the registered IOnViewCallback receives its time, its zero-based Calendar month and
 * its position. Callers replace items with setDateItems and must call notifyDataSetChanged
 * themselves.
 */
package com.elberel.funchat.tabteacher.singleLineTimeCalendar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 单行日历的Adapter
 * 
 */
public class SingleLineCalendarAdapter extends BaseAdapter {
	private static final String TAG = SingleLineCalendarAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<DateItem> mDateItems;
	/**
	 * 当前选中的item位置
	 */
	public int selectPosition = 0;

	public SingleLineCalendarAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mDateItems = new ArrayList<>();
	}
	
	private IOnViewCallback mOnViewCallback;
	public void setIOnViewCallback(IOnViewCallback onViewCallback){
		mOnViewCallback = onViewCallback;
	}

	/**
	 * Copies into the adapter's own list; null or empty input leaves the adapter with no items. It
	 * does not notify the list.
	 */
	public void setDateItems(List<DateItem> dateItems) {
		mDateItems.clear();
		if (null != dateItems && dateItems.size() != 0) {
			mDateItems.addAll(dateItems);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView,position:" + position);
		// A fresh view is inflated for every call and convertView is ignored, so no earlier
		// styling can carry over between cells.
		convertView = mInflater.inflate(R.layout.singleline_calendar_item, null);
		ViewHolder holder = new ViewHolder();
		holder.weekDayTv = (TextView) convertView.findViewById(R.id.week_day_text);
		holder.monthDayTv = (TextView) convertView.findViewById(R.id.month_day_text);
		holder.monthDayFlagView = convertView.findViewById(R.id.month_day_flag);
		if (null == mDateItems || mDateItems.size() == 0) {
			return convertView;
		}
		DateItem dateItem = mDateItems.get(position);
		if (null == dateItem) {
			return convertView;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The stored date is in seconds, while Calendar expects milliseconds.
		calendar.setTimeInMillis(dateItem.date * 1000L);
		// Setting the zone after the time keeps the same instant and recomputes the fields in
		// GMT+8, so the weekday and day do not depend on the device's zone.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		//周
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, which getWeekDayStr maps to indexes 0 to 6 of
		// week_days.
		holder.weekDayTv.setText(getWeekDayStr(currentDay));
		//日
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		holder.monthDayTv.setText(currentDay + "");
		holder.monthDayTv.setEnabled(dateItem.isAvailable);
		// Only the blue colour is ever set here; items without isBlue keep the layout's default
		// colour because each view is new.
		if (dateItem.isBlue) {
			holder.monthDayTv.setTextColor(FunChatApplication.getInstance().getResources().getColor(R.color.blue_normal));
		}
		// The callback fires every time the selected cell is redrawn, not only when the selection
		// changes.
		if (position == selectPosition) {
			holder.monthDayTv.setSelected(true);
			int month = calendar.get(Calendar.MONTH);
			if (null != mOnViewCallback) {
				mOnViewCallback.onView(dateItem.date, month,position);
			}
		} else {
			holder.monthDayTv.setSelected(false);
		}
		// The flag is hidden on the selected cell even when the item is flagged.
		if (dateItem.isFlaged && position != selectPosition) {
			holder.monthDayFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.monthDayFlagView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (null != mDateItems) {
			count += mDateItems.size();
		}

		return count;
	}

	@Override
	public DateItem getItem(int position) {
		if (null != mDateItems && position >= 0 && position < mDateItems.size()) {
			return mDateItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Valid days 1 to 7 index week_days at day - 1; any other value gives an empty string.
	 */
	private String getWeekDayStr(int day){
		String weekDayStr = "";
		if(day > 0 && day <= 7){
			weekDayStr = FunChatApplication.getInstance().getResources().getStringArray(R.array.week_days)[day-1];
		}
		return weekDayStr;
	}
	
	/**
	 * For month values 1 to 12, returns the months array entry at index month; any other value
	 * returns an empty string.
	 */
	public static  String getMonthStr(int month){
		String monthStr = "";
		if(month > 0 && month <= 12){
			monthStr = FunChatApplication.getInstance().getResources().getStringArray(R.array.months)[month];
		}
		return monthStr;
	}

	private class ViewHolder {
		/**
		 * 显示周几
		 */
		TextView weekDayTv;
		/**
		 * 显示几号
		 */
		TextView monthDayTv;
		/**
		 * 月日标记
		 */
		View monthDayFlagView;
	}
	
	/**
	 * Implemented by SingleLineCalendarView to refresh its month heading.
	 */
	public interface IOnViewCallback{
		void onView(long time,int month,int position);
	}

}
