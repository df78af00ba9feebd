/*
 * Backs a sticky-header bill list, grouping bill items under month headers. Callers replace the
 * shared list with restoreBillItems, append pages with addBillItems or empty it with clear, and
 * each of these triggers a redraw. The list view then asks getCount and getView for rows and
 * getHeaderId and getHeaderView for headers. All of these read the same mBillItems list. Rows in
 * the same calendar month share one header id, so they fall under a single year-month header.
 */
package com.elberel.funchat.tabmine.account;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.view.stickylistheaders.StickyListHeadersAdapter;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.net.data.Bill;
import com.elberel.funchat.tabmine.account.data.BillItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 账单列表适配器
 * 
 */
public class BillAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private static final String TAG = "BillAdapter";
    private final Context mContext;
    private LayoutInflater mInflater;

	/**
	 * Stays null until one of the three mutators runs; every reader treats null as an empty list.
	 * Being a LinkedList when created here, get(position) walks the list.
	 */
	private List<BillItem> mBillItems;

	public BillAdapter(Context context) {
		mContext = context;
	    mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Stores the caller's list reference directly, so later changes the caller makes to that list
	 * show up here.
	 */
	public void restoreBillItems(List<BillItem> billItems) {
	    mBillItems = billItems;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input returns early without a redraw. Otherwise the list is created on first
     * use and the new page is appended after the existing items.
     */
    public void addBillItems(List<BillItem> billItems) {
	    if(billItems == null || billItems.size() == 0) {
	        return;
	    }
        if (mBillItems == null) {
            mBillItems = new LinkedList<BillItem>();
        }
        mBillItems.addAll(billItems);
        notifyDataSetChanged();
    }

	/**
	 * Ensures the list is non-null afterwards, so later addBillItems calls append to an empty
	 * list.
	 */
	public void clear() {
		if (mBillItems != null) {
			mBillItems.clear();
		} else {
		    mBillItems = new LinkedList<BillItem>();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Converts seconds to milliseconds before formatting. Zero yields null, which getHeaderView
	 * uses to hide the header.
	 */
	private String getYearMonth(long time) {
		if(time == 0) {
			return null;
		}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月");
		String result = sdf.format(time*1000);
		AppLog.d(TAG, "getYearMonth:" + result);
		return result;
	}

	/**
	 * The result is identical for every item in the same year and month, which is what groups them
	 * under one header. Null items or items with a create_time of 0 all share id 0.
	 */
	@Override
	public long getHeaderId(int position) {
		if(mBillItems == null || mBillItems.get(position)==null || mBillItems.get(position).create_time == 0) {
			return 0;
		}
		
		Calendar calendar= Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(mBillItems.get(position).create_time*1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		calendar.clear();
		// With the day set to 0, the lenient Calendar rolls back to the last day of the previous
		// month at midnight. For example, any time in March 2020 maps to 29 Feb 2020 00:00, so the
		// id is constant within the month.
		calendar.set(year, month, 0);
		
		return calendar.getTimeInMillis();
	}
	
	@Override
	public int getCount() {
		if(mBillItems == null) {
			return 0;
		}
		return mBillItems.size();
	}

	@Override
	public Object getItem(int position) {
		
		if(mBillItems == null) {
			return null;
		}
		if(position < 0 || position >= mBillItems.size()) {
			return null;
		}
		
		return mBillItems.get(position);
	}

	/**
	 * Uses the position as the id, so ids are not stable across inserts or removals.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bill_item, parent, false);
			holder.detailTextView = (TextView) convertView.findViewById(R.id.bill_detail_text);
			holder.imgView = (ImageView) convertView.findViewById(R.id.bill_img);
			holder.createTimeTextView = (TextView) convertView.findViewById(R.id.bill_create_time);
			holder.stateTextView = (TextView) convertView.findViewById(R.id.bill_state);
			holder.sumTextView = (TextView) convertView.findViewById(R.id.bill_sum);
			holder.dividerView = convertView.findViewById(R.id.divider);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled or freshly inflated views are returned unbound when there is no data or the
		// item is null.
		if (mBillItems == null || mBillItems.size() == 0) {
			return convertView;
		}
		
		BillItem billItem = mBillItems.get(position);
		if(billItem == null) {
			return convertView;
		}
		
		// Rows without a positive timestamp keep their space but are hidden.
		if(billItem.create_time <= 0) {
		    convertView.setVisibility(View.INVISIBLE);
		} else {
            convertView.setVisibility(View.VISIBLE);
		}

		holder.detailTextView.setText(billItem.title);
		boolean isPayment = billItem.amount.startsWith("-");
		showImg(billItem.type, billItem.pic, holder.imgView, isPayment);
		setText(TimeUtils.getTime(billItem.create_time, "MM-dd HH:mm", "yyyy-MM-dd HH:mm"), holder.createTimeTextView);
		setText(billItem.amount, holder.sumTextView);
		setStateStr(billItem.type, billItem.state, billItem.state_str, holder.stateTextView);
		
		// Hides the bottom divider on the last row of each month group, where the next header
		// separates the groups.
		if(isIndexBeforeHeaderLay(position, mBillItems)) {
			holder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		if(billItem.state == 0) {
			holder.stateTextView.setTag(billItem);
		}

		return convertView;
	}
	
	/**
	 * Returns true when the next item falls in a different month, or when pos is the last index.
	 * For example, with items in March, March and February, position 1 returns true. Position 0
	 * and an empty list always return false.
	 */
	private boolean isIndexBeforeHeaderLay(int pos, List<BillItem> billItems) {
		if (billItems == null || billItems.size() == 0) {
			return false;
		}
		
		if(pos == 0) {
			return false;
		}
		
		int nextPos = pos + 1;
		if (nextPos >= 0 && nextPos < billItems.size()) {
			return getHeaderId(nextPos) != getHeaderId(pos);
		}
		
		return true;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		AppLog.d(TAG, "getHeaderView,position:" + position);
		HeaderViewHolder holder = null;
		// Header views follow the same holder-recycling pattern as rows.
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.bill_item_head, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.account_bills_month);
			holder.dividerView = convertView.findViewById(R.id.divider);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		
		if (mBillItems == null || mBillItems.size() == 0) {
			return convertView;
		}
		
		BillItem billItem = mBillItems.get(position);
		AppLog.d(TAG, "getHeaderView,billItem:" + billItem);
		if(billItem == null) {
			return convertView;
		}
		AppLog.d(TAG, "getHeaderView,billItem create_time:" + billItem.create_time);
	    String yearMonthDateStr = getYearMonth(billItem.create_time);
	    if (TextUtils.isEmpty(yearMonthDateStr)) {
	        convertView.setVisibility(View.INVISIBLE);
	    } else {
	        convertView.setVisibility(View.VISIBLE);
	        holder.text.setText(yearMonthDateStr);
	    }
	    
	    // The first header has no divider above it, and all other headers show one.
	    if(position == 0) {
	    	holder.dividerView.setVisibility(View.GONE);
	    } else {
	    	holder.dividerView.setVisibility(View.VISIBLE);
	    }

		return convertView;
	}
	
	/**
	 * Only call bills load a remote picture through the shared image-loader options. Every other
	 * type shows the fixed earnings/recharge icon.
	 */
	private void showImg(int type, String imgUrl, ImageView imageView, boolean isPayment) {
		if(type == Bill.TYPE_CALL) {
			ImageLoader.getInstance().displayImage(imgUrl, imageView, FunChatApplication.getInstance().getOptions_msg_img());
		} else {
			imageView.setImageResource(R.drawable.i_listicon_earnings_recharge);
		}
	}
	
	/**
	 * Null or empty text clears the view, so a recycled view never keeps a previous row's text.
	 */
	private void setText(String text, TextView textView) {
		if(text != null && text.length() > 0) {
			textView.setText(text);
		} else {
			textView.setText("");
		}
	}
	
	/**
	 * Failed award, cash and recharge states replace the passed state text with the shared failure
	 * notice and turn it red. The recharge null state keeps its own text but is also red. Every
	 * other combination is grey.
	 */
	private void setStateStr(int type, int state, String stateStr, TextView stateTextView) {
		if(type == Bill.TYPE_CALL) {
			stateTextView.setTextColor(Color.parseColor("#888888"));
		} else if(type == Bill.TYPE_AWARD && state == Bill.AWARD_STATE_FAIL) {
			stateStr = mContext.getString(R.string.account_handle_fail_notice);
			stateTextView.setTextColor(Color.parseColor("#f92f47"));
		} else if(type == Bill.TYPE_CASH && (state == Bill.CASH_STATE_APPROVE_FAIL||state==Bill.CASH_STATE_FAIL)) {
			stateStr = mContext.getString(R.string.account_handle_fail_notice);
			stateTextView.setTextColor(Color.parseColor("#f92f47"));
		} else if(type == Bill.TYPE_RECHARGE) {
			if (state == Bill.RECHARGE_STATE_FAIL) {
                stateStr = mContext.getString(R.string.account_handle_fail_notice);
                stateTextView.setTextColor(Color.parseColor("#f92f47"));
            } else if (state == Bill.RECHARGE_STATE_NULL) {
            	stateTextView.setTextColor(Color.parseColor("#f92f47"));
            } else {
                stateTextView.setTextColor(Color.parseColor("#888888"));
            }
		} else {
			stateTextView.setTextColor(Color.parseColor("#888888"));
		}
		setText(stateStr, stateTextView);
	}

	class ViewHolder {
		TextView detailTextView;
		ImageView imgView;
		TextView createTimeTextView;
		TextView stateTextView;
		TextView sumTextView;
		View dividerView;
	}

	class HeaderViewHolder {
		TextView text;
		View dividerView;
	}
}
