/*
 * Backs a ListView of one day's lesson slots and picks one of three row layouts for each
 * Appointment from its is_invited string. setData copies the caller's list, and getItemViewType
 * classifies each row. getView then inflates or recycles the matching holder, fills it, and sends
 * taps to a single OnSignInClickListener with an integer code. Open rows get a booking button and
 * are disabled as list items. Booked rows show avatar, name and time, with a cancel control only
 * on STATUS_SELF rows whose is_begin is not 1.
 */
package com.elberel.funchat.tabteacher.Preteacher;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private static final String TAG = "OrderListAdapter";

    private LayoutInflater mInflater = null;
    /**
     * The adapter owns this copy of the rows; setData replaces its contents rather than keeping
     * the caller's list.
     */
    private LinkedList<Appointment> mDateList = new LinkedList<>();
    private OnSignInClickListener mListener;
    private Activity mActivity;
    private DisplayImageOptions displayImageOptions;

    public OrderListAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        // Built once, so every row reuses the same avatar image options.
        displayImageOptions = FunChatApplication.getInstance().getHeadOptions(mActivity, 20);
    }

    public void setOnSignInClickListener(OnSignInClickListener listener) {
        mListener = listener;
    }

    /**
     * Clears first, so null or empty input leaves zero rows; otherwise the elements are copied in
     * order.
     */
    public void setData(List<Appointment> dataList) {
        mDateList.clear();
        if (dataList != null && dataList.size() > 0) {
            mDateList.addAll(dataList);
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //0 none
        //1 self
        //2 others
        View view = convertView;
        ViewHolderSelected viewHolderSelected = null;
        ViewHolderNone viewHolderNone = null;

        // The type decides both which layout a convertView has and which holder class sits in its
        // tag; ListView hands back only views of the same type.
        int viewType = getItemViewType(position);

        if (view == null) {
            switch (viewType) {
                case Appointment.STATUS_NONE:
                    // With a null parent, the layout_ attributes on the item layout's root are not
                    // applied.
                    view = mInflater.inflate(R.layout.order_empty_item, null);
                    viewHolderNone = new ViewHolderNone();
                    viewHolderNone.TimeTv = (TextView) view.findViewById(R.id.tv_order_time);
                    viewHolderNone.pre_button = (Button) view.findViewById(R.id.pre_button);
                    viewHolderNone.divider = view.findViewById(R.id.order_bottom_divider);
                    view.setTag(viewHolderNone);
                    break;
                default:
                    view = mInflater.inflate(R.layout.order_info_item, null);
                    viewHolderSelected = new ViewHolderSelected();
                    viewHolderSelected.orderAvarIv = (ImageView) view.findViewById(R.id.iv_order_avar);
                    viewHolderSelected.orderNameTv = (TextView) view.findViewById(R.id.tv_order_name);
                    viewHolderSelected.orderTimeTv = (TextView) view.findViewById(R.id.tv_order_time);
                    viewHolderSelected.cancel_pre = (TextView) view.findViewById(R.id.cancel_pre);
                    viewHolderSelected.divider = view.findViewById(R.id.order_bottom_divider);
                    view.setTag(viewHolderSelected);
                    break;
            }
        } else {
            switch (viewType) {
                case Appointment.STATUS_NONE:
                    // The cast holds because ListView recycles views per type, so the tag is the
                    // holder built for this type.
                    viewHolderNone = (ViewHolderNone) view.getTag();
                    break;
                default:
                    viewHolderSelected = (ViewHolderSelected) view.getTag();
                    break;
            }
        }

        Appointment item = getItem(position);
        switch (viewType) {
            case Appointment.STATUS_NONE:
                setOrderTime(viewHolderNone.TimeTv, item);
                // The last row hides its bottom divider and every other row shows it; both
                // branches are needed because recycled views keep their old state.
                if (position == mDateList.size() - 1) {
                    viewHolderNone.divider.setVisibility(View.GONE);
                } else {
                    viewHolderNone.divider.setVisibility(View.VISIBLE);
                }
                break;
            default:
                final ViewHolderSelected viewHolder = viewHolderSelected;
                switch (viewType) {
                    case Appointment.STATUS_SELF:
                        // The cancel control is hidden once is_begin is 1 and shown for any other
                        // value, and it is set both ways because the view may be recycled.
                        if (item.is_begin == 1) {
                            viewHolder.cancel_pre.setVisibility(View.GONE);
                        } else {
                            viewHolder.cancel_pre.setVisibility(View.VISIBLE);
                        }
                        ImageLoader.getInstance().displayImage(item.avatar, viewHolder.orderAvarIv, displayImageOptions);
                        viewHolder.orderNameTv.setText(item.nickname);
                        setOrderTime(viewHolder.orderTimeTv, item);
                        if (position == mDateList.size() - 1) {
                            viewHolder.divider.setVisibility(View.GONE);
                        } else {
                            viewHolder.divider.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Appointment.STATUS_OTHER:
                        ImageLoader.getInstance().displayImage(item.avatar, viewHolder.orderAvarIv, displayImageOptions);
                        // STATUS_OTHER rows show the is_invited string rather than the nickname
                        // before the fixed suffix, and they never show the cancel control.
                        viewHolder.orderNameTv.setText(item.is_invited + " " + "已预约");
                        setOrderTime(viewHolder.orderTimeTv, item);
                        viewHolder.cancel_pre.setVisibility(View.GONE);
                        if (position == mDateList.size() - 1) {
                            viewHolder.divider.setVisibility(View.GONE);
                        } else {
                            viewHolder.divider.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        ImageLoader.getInstance().displayImage(item.avatar, viewHolder.orderAvarIv, displayImageOptions);
                        viewHolder.orderNameTv.setText(item.nickname + " " + "已预约");
                        setOrderTime(viewHolder.orderTimeTv, item);
                        if (position == mDateList.size() - 1) {
                            viewHolder.divider.setVisibility(View.GONE);
                        } else {
                            viewHolder.divider.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;

        }

        if (viewType == Appointment.STATUS_NONE) {
            // Disabling the row view matches isEnabled returning false for this type, so only the
            // inner button reacts to taps.
            view.setEnabled(false);
            // Listeners are reinstalled on every bind so a recycled row reports its current
            // position, not the one it was first built for.
            viewHolderNone.pre_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnSignInClick(getItem(position), 1);
                    }
                }
            });
        } else {
            view.setEnabled(true);
            // getItem is read at click time, so the callback receives whatever item sits at that
            // position then.
            viewHolderSelected.orderAvarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnSignInClick(getItem(position), 0);
                    }
                }
            });
            viewHolderSelected.cancel_pre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnSignInClick(getItem(position), 2);
                    }
                }
            });
        }
        return view;
    }

    private void setOrderTime(TextView textView, Appointment item) {
        textView.setText(TimeUtils.fomatTimeEN_24(item.lsn_begin_time) + "-" + TimeUtils.fomatTimeEN_24(item.lsn_end_time));
    }

    /**
     * "0" gives STATUS_NONE, null or "1" gives STATUS_SELF, and any other string, such as "2",
     * gives STATUS_OTHER.
     */
    @Override
    public int getItemViewType(int position) {
        Appointment item = getItem(position);
        String is_invited = item.is_invited;
        if (is_invited == null) {
            return Appointment.STATUS_SELF;
        } else if (is_invited.equals("0")) {
            return Appointment.STATUS_NONE;
        } else if (is_invited.equals("1")) {
            return Appointment.STATUS_SELF;
        } else {
            return Appointment.STATUS_OTHER;
        }
    }

    @Override
    public int getCount() {
        return mDateList == null ? 0 : mDateList.size();
    }

    @Override
    public Appointment getItem(int position) {
        return mDateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the slot's lsn_open_id; nothing here makes two rows differ in it.
        return getItem(position).lsn_open_id;
    }

    /* 设置itemView disable          */
    @Override
    public boolean isEnabled(int position) {
        // Returning false for STATUS_NONE rows stops ListView item clicks and selection on them,
        // while their pre_button stays tappable.
        if (getItemViewType(position) == 0) {
            return false;
        }
        // 其它条目恢复
        return true;
    }

    /**
     * ListView requires every value getItemViewType returns (0 to 2) to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    class ViewHolderSelected {
        public ImageView orderAvarIv;
        public TextView orderNameTv;
        public TextView orderTimeTv;
        public TextView cancel_pre;
        public View divider;
    }

    class ViewHolderNone {
        public TextView TimeTv;
        public Button pre_button;
        public View divider;

    }


    /**
     * type is 1 for the open-slot button, 0 for the avatar and 2 for the cancel control.
     */
    public interface OnSignInClickListener {
        void OnSignInClick(Appointment item, int type);
    }
}
