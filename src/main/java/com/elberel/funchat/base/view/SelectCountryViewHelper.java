/*
 * Builds a selection panel with a single wheel of two string entries and a confirm button. The
 * choice is numbered from 1 in both directions: an initial value of 1 or 2 selects the first or
 * second row, and confirm reports the current row plus 1. The panel is inflated without a parent
 * and handed out through getView for the caller to place.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.view.wheel.WheelView;
import com.base.view.wheel.adapters.ArrayWheelAdapter;
import com.elberel.funchat.R;

public class SelectCountryViewHelper {

	private Context context;
	private ViewGroup vRoot;
	private WheelView country;

	/**
	 * 1-based initial choice; the two-argument constructor leaves it at 0.
	 */
	private int initCountry;

	private OnCountrySelectListener onCountrySelectListener;

	public SelectCountryViewHelper(Context context,
			OnCountrySelectListener onCountrySelectListener, int initCountry) {
		this.context = context;
		this.onCountrySelectListener = onCountrySelectListener;
		this.initCountry = initCountry;
		LayoutInflater inflater = LayoutInflater.from(context);
		vRoot = (ViewGroup) inflater.inflate(R.layout.helper_select_sex, null);
		init();
	}

	public SelectCountryViewHelper(Context context,
			OnCountrySelectListener onCountrySelectListener) {
		this.context = context;
		this.onCountrySelectListener = onCountrySelectListener;
		LayoutInflater inflater = LayoutInflater.from(context);
		vRoot = (ViewGroup) inflater.inflate(R.layout.helper_select_sex, null);
		init();
	}

	private void init() {
		country = (WheelView) vRoot.findViewById(R.id.sex);
		String[] sexs = new String[] { context
				.getString(R.string.userinfo_sex_man),
				context.getString(R.string.userinfo_sex_woman) };

		// Converts to a wheel index, e.g. 2 gives 1; 0 gives -1, which the max below clamps to the
		// first row.
		int index = initCountry - 1;

		country.setViewAdapter(new DateArrayAdapter(context, sexs, 0));
		country.setCurrentItem(Math.max(0, index));

		vRoot.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCountrySelectListener != null) {
							onCountrySelectListener.onCountrySelected(country
									.getCurrentItem() + 1);
						}
					}
				});

		// An empty listener makes the panel consume its own taps so they do not fall through to
		// the view behind it.
		vRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public ViewGroup getView() {
		return vRoot;
	}

	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		/**
		 * Every row uses text size 22 and the same color resource.
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			setTextSize(22);
			setTextColor(context.getResources().getColor(
					R.color.userinfo_edit_notice_text_color));
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
		}
	}

	public interface OnCountrySelectListener {
		void onCountrySelected(int country);
	}
}
