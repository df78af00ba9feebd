/*
 * Backs a ListView of package deals. Callers fill the list with restorePackageDealItems,
 * addPackageDealItems or clear, each of which asks for a redraw, and getView binds each deal into
 * a reused package_item row. The MODE set through setMode decides which parts of the row show.
 * Purchased deals show remaining minutes and validity, history rows show only validity with a grey
 * title, and buyable deals show price, expiry and the new or recommended marks. Taps on a row's
 * price button are passed, together with that row's deal, to the single OnPriceClickListener if
 * one is set.
 */
package com.elberel.funchat.tabmine.packageDeal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.TextShowUtils;
import com.elberel.funchat.net.data.PackageDeal;

import java.util.LinkedList;
import java.util.List;

/**
 * 套餐界面 适配器 PackageDealsAdapter
 */
public class PackageDealsAdapter extends BaseAdapter {
    private static final String TAG = PackageDealsAdapter.class.getSimpleName();
    /**
     * Stays null until data is first set, and every reader checks for null, so an adapter with no
     * data reports zero rows.
     */
    private List<PackageDeal> mPackageDeals;
    private LayoutInflater mInflater;
    /**
     * Stays null unless setMode is called. getView compares it with ==, so a null mode falls
     * through to the last branch and renders like NORMAL.
     */
    private MODE mode;

    /**
     * Only one listener is kept, so a later call replaces the earlier one. Passing null silences
     * price taps, because the click handler checks for null.
     */
    private OnPriceClickListener priceClickListener;

//购买套餐
    public void setOnPriceClickListener(OnPriceClickListener onPriceClickListener) {
        this.priceClickListener = onPriceClickListener;
    }
//数据适配器
    public PackageDealsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }
//获取套餐列表
    public List<PackageDeal> getPackageDeals() {
        return mPackageDeals;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public MODE getMode() {
        return mode;
    }
//设置套餐信息
    public void restorePackageDealItems(List<PackageDeal> packageDealItemList) {
        // Keeps the caller's list object itself, so later addPackageDealItems or clear calls
        // change that same list. Null is accepted and shows zero rows.
        mPackageDeals = packageDealItemList;
        notifyDataSetChanged();
    }
//添加套餐信息
    public void addPackageDealItems(List<PackageDeal> packageDealItemList) {
        // Null or empty input returns without asking for a redraw.
        if (packageDealItemList == null || (packageDealItemList.size() == 0)) {
            return;
        }
        if (mPackageDeals == null) {
            // The list is created on first use, so appending works even before any restore call.
            mPackageDeals = new LinkedList<>();
        }
        mPackageDeals.addAll(packageDealItemList);
        notifyDataSetChanged();
    }
//清除套餐信息
    public void clear() {
        if (mPackageDeals != null) {
            mPackageDeals.clear();
        } else {
            // Leaves a non-null empty list, so getView and the other readers see a real list with
            // zero rows.
            mPackageDeals = new LinkedList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPackageDeals == null ? 0 : mPackageDeals.size();
    }

    @Override
    public Object getItem(int position) {
        if (mPackageDeals == null)
            return null;
        // Positions outside 0..size-1 return null instead of throwing.
        return (position >= 0 && position < mPackageDeals.size()) ? mPackageDeals.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.package_item, parent, false);
            holder.packageHours = (TextView) convertView.findViewById(R.id.package_hour);
            holder.descriptionTextView = (TextView) convertView.findViewById(R.id.description);
            holder.packageTitle = (TextView) convertView.findViewById(R.id.package_title);
            holder.priceParent = convertView.findViewById(R.id.price_btn_parent);
            holder.remainParent = convertView.findViewById(R.id.remain_time_parent);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price_text);
            holder.remainTextView = (TextView) convertView.findViewById(R.id.remain_time);
            holder.recommendView = (ImageView ) convertView.findViewById(R.id.recommend_mark_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no data, the inflated row is returned without binding.
        if (mPackageDeals == null || mPackageDeals.size() == 0)
            return convertView;

        final PackageDeal packageDeal = mPackageDeals.get(position);
        if(packageDeal == null) {
            return convertView;
        }
        // The new mark and the recommend image are cleared first because a reused row may still
        // carry them from another deal. The mode branches below turn them back on where needed.
        setNewVisible(holder.packageTitle,false);
        holder.recommendView.setVisibility(View.GONE);
        holder.packageTitle.setText(packageDeal.title);
        holder.packageHours.setText(packageDeal.nums_str);
        // The listener captures this row's deal, so the callback gets the deal now shown rather
        // than the one the reused view showed before. In ALREADY_BUY and HISTORY the button is
        // hidden, so it cannot be tapped.
        holder.priceParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(priceClickListener != null)
                    priceClickListener.OnPriceClick(packageDeal);
            }
        });

        if(mode == MODE.ALREADY_BUY) {
            holder.packageHours.setVisibility(View.GONE);
            holder.priceParent.setVisibility(View.GONE);
            holder.remainParent.setVisibility(View.VISIBLE);
            // For a remainder of 30, the text is "30" followed by the minueString resource. The
            // "30" part, together with 19 and #ffac0b, is handed to TextShowUtils.difColorText to
            // style part of remainTextView.
            String textStr = packageDeal.remainder + FunChatApplication.getInstance().getString(R.string.minueString);
            TextShowUtils.difColorText(textStr, "" + packageDeal.remainder, 19, holder.remainTextView, "#ffac0b");
            holder.descriptionTextView.setText(FunChatApplication.getInstance().getString(R.string.timeOut) + packageDeal.valid_time);
        }else if(mode == MODE.HISTORY) {
            holder.packageHours.setVisibility(View.GONE);
            holder.priceParent.setVisibility(View.GONE);
            holder.remainParent.setVisibility(View.GONE);
            holder.descriptionTextView.setText(FunChatApplication.getInstance().getString(R.string.timeOut) + packageDeal.valid_time);
            holder.packageTitle.setTextColor(Color.parseColor("#888888"));
        }else if(mode == MODE.RECOMMEND) {
            holder.packageHours.setVisibility(View.VISIBLE);
            holder.priceParent.setVisibility(View.VISIBLE);
            holder.remainParent.setVisibility(View.GONE);
            holder.recommendView.setVisibility(View.VISIBLE);
            holder.descriptionTextView.setText(FunChatApplication.getInstance().getString(R.string.expire)+packageDeal.expire);
            holder.priceTextView.setText(packageDeal.price);
            if (packageDeal.is_new == 1) {
                setNewVisible(holder.packageTitle,true);
            }
        }else {
            holder.packageHours.setVisibility(View.VISIBLE);
            holder.priceParent.setVisibility(View.VISIBLE);
            holder.remainParent.setVisibility(View.GONE);
            holder.descriptionTextView.setText(FunChatApplication.getInstance().getString(R.string.expire)+packageDeal.expire);
            holder.priceTextView.setText(packageDeal.price);
            // Only the last branch reads is_top. RECOMMEND shows the recommend image on every row.
            if (packageDeal.is_top == 1) {
                holder.recommendView.setVisibility(View.VISIBLE);
            }
            if (packageDeal.is_new == 1) {
                setNewVisible(holder.packageTitle,true);
            }
        }

        return convertView;
    }
//设置套餐new属性
    private void setNewVisible(TextView textView,boolean isNewVisible) {
        // A zero in a drawable slot clears it, so passing false removes the mark from the right
        // side of the title.
        textView.setCompoundDrawablesWithIntrinsicBounds(0,0,isNewVisible ? R.drawable.mark_new : 0,0);
    }

    /**
     * Keeps the row's child views in the row's tag, so reused rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView descriptionTextView;
        TextView packageHours;
        TextView packageTitle;
        View priceParent;
        View remainParent;
        TextView priceTextView;
        TextView remainTextView;
        ImageView recommendView;
    }
/**
     * 点击套餐 回调
     */
    public interface OnPriceClickListener {
        void OnPriceClick(PackageDeal packageDeal);
    }

    /**
     * Package-private, so only code in this package can pick a mode.
     */
    enum MODE {
        ALREADY_BUY,
        RECOMMEND,
        HISTORY,
        NORMAL;
    }

}
