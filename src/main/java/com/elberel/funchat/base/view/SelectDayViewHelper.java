/*
 * Builds a date picker of month, day and year wheels with a confirm button. init fills the month
 * wheel with twelve localized names and the year wheel with every year from 1900 through the
 * current one. It selects the given date, or today's value for any field passed as 0, and then
 * sizes the day wheel. Changing the month or year rebuilds the day wheel for that month's length,
 * and confirm reports the year, a 1-based month and a 1-based day.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.wheel.OnWheelChangedListener;
import com.base.view.wheel.WheelView;
import com.base.view.wheel.adapters.ArrayWheelAdapter;
import com.base.view.wheel.adapters.NumericWheelAdapter;
import com.elberel.funchat.R;

import java.util.Calendar;

public class SelectDayViewHelper {

	private Context context;
	private ViewGroup vRoot;

	/**
	 * Year at wheel index 0; any year's index is the year minus 1900, e.g. 1990 is index 90.
	 */
	private final int BASE_YEAR = 1900;
	private Calendar calendar = Calendar.getInstance();

	private WheelView month;
	private WheelView day;
	private WheelView year;

	/**
	 * Date values as passed in, with the month 1-based; 0, which the two-argument constructor
	 * leaves in place, means use today's value.
	 */
	private int initYear;
	private int initMonth;
	private int initDay;

	private OnTimeSelectListener onTimeSelectListener;

	public SelectDayViewHelper(Context context,
			OnTimeSelectListener onTimeSelectListener, int year, int month,
			int day) {
		this.context = context;
		this.onTimeSelectListener = onTimeSelectListener;
		this.initYear = year;
		this.initMonth = month;
		this.initDay = day;
		LayoutInflater inflater = LayoutInflater.from(context);
		vRoot = (ViewGroup) inflater.inflate(R.layout.helper_select_day, null);
		init();
	}

	public SelectDayViewHelper(Context context,
			OnTimeSelectListener onTimeSelectListener) {
		this.context = context;
		this.onTimeSelectListener = onTimeSelectListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		vRoot = (ViewGroup) inflater.inflate(R.layout.helper_select_day, null);
		init();
	}

	private void init() {
		month = (WheelView) vRoot.findViewById(R.id.month);

		year = (WheelView) vRoot.findViewById(R.id.year);
		day = (WheelView) vRoot.findViewById(R.id.day);

		OnWheelChangedListener listener;
		listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};

		// month
		String[] months = new String[] {
				context.getString(R.string.intl_january),
				context.getString(R.string.intl_february),
				context.getString(R.string.intl_march),
				context.getString(R.string.intl_april),
				context.getString(R.string.intl_may),
				context.getString(R.string.intl_june),
				context.getString(R.string.intl_july),
				context.getString(R.string.intl_august),
				context.getString(R.string.intl_september),
				context.getString(R.string.intl_october),
				context.getString(R.string.intl_november),
				context.getString(R.string.intl_december) };

		int curMonth;

		// Converts the 1-based month to a wheel index, e.g. 3 gives 2; the Calendar.MONTH fallback
		// is already 0-based.
		if (initMonth != 0) {
			curMonth = initMonth - 1;
		} else {
			curMonth = calendar.get(Calendar.MONTH);
		}

		month.setViewAdapter(new DateArrayAdapter(context, months, curMonth));
		month.setCurrentItem(curMonth);
		// The listener is added only after the initial selection, so setting the starting month
		// does not rebuild the days; init calls updateDays itself once both wheels are set.
		month.addChangingListener(listener);

		// year
		int curYear = calendar.get(Calendar.YEAR);
		year.setViewAdapter(new DateNumericAdapter(context, BASE_YEAR, curYear,
				0, context.getString(R.string.intl_year)));
		year.setCurrentItem(initYear == 0 ? calendar.get(Calendar.YEAR)
				- BASE_YEAR : initYear - BASE_YEAR);
		year.addChangingListener(listener);

		// day
		updateDays(year, month, day);
		// The day wheel's adapter comes only from the updateDays call just above, so its length
		// matches the chosen month before a day is selected; a 0 day means today's date, and the
		// 1-based day then becomes an index.
		day.setCurrentItem((initDay == 0 ? calendar.get(Calendar.DATE) : initDay) - 1);

		vRoot.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onTimeSelectListener != null) {
							onTimeSelectListener.onTimeSelected(year
									.getCurrentItem() + BASE_YEAR, month
									.getCurrentItem() + 1, day
									.getCurrentItem() + 1);
						}
					}
				});

		vRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public ViewGroup getView() {
		return vRoot;
	}

	private class DateNumericAdapter extends NumericWheelAdapter {

		private String suffix;

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current, String suffix) {
			super(context, minValue, maxValue);
			this.suffix = suffix;
			setTextSize(22);
			setTextColor(context.getResources().getColor(
					R.color.userinfo_edit_notice_text_color));
		}

		@Override
		public CharSequence getItemText(int index) {
			// Appends the given suffix, the year or day label string, to each number.
			return super.getItemText(index) + this.suffix;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
	}

	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		public DateArrayAdapter(Context context, String[] items,
				int selectedIndex) {
			super(context, items);
			setTextSize(22);
			setTextColor(context.getResources().getColor(
					R.color.userinfo_edit_notice_text_color));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Recomputes the day wheel from the selected year and month on a fresh Calendar, leaving the
	 * calendar field untouched.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();

		AppLog.v("year", "" + calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		// start from the first day so that a short month does not roll over into the next one
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, BASE_YEAR + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// Length of the chosen month, e.g. 29 for February 2000 or 28 for February 2001.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays,
				calendar.get(Calendar.DATE) - 1, context
						.getString(R.string.intl_day)));
		// Keeps the selected day in range: if the day wheel reports 31 after a switch to a 30-day
		// month, min(30, 31) = 30 selects index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	public interface OnTimeSelectListener {
		void onTimeSelected(int year, int month, int day);
	}
}
