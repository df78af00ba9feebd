/*
 * Binds a ranking list in which position 0 is drawn as the viewer's own entry and every later
 * position as another ranked user. getView inflates or reuses a ranking_item row and hands it to
 * setUpSelfView or setUpView. Each of these switches the same shared views on or off, so a row
 * reused from the other kind is reset. Self rows link to ExchangeCashActivity. Other rows show
 * medal images for ranks 1 to 3 and a like button. When checkNet reports a connection, the like
 * button flips is_like and like_count in the list item, redraws the count and sends a praise
 * request.
 */
package com.elberel.funchat.tabmine.rankings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.adapter.BaseListAdapter;
import com.elberel.funchat.base.utils.ToastUtils;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import refactor.common.utils.FZVipViewUtils;

public class DayTabAdapter extends BaseListAdapter<Rank_List> {

    /**
     * Replaced as a whole by setData. The adapter keeps the passed list itself, and the like
     * handler writes back into its items.
     */
    private List<Rank_List> mData = new ArrayList<Rank_List>();
    private Context context;

    public DayTabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Starts as an empty list, so an adapter that has not been given data shows zero rows.
        return mData.size();
    }

    @Override
    public Rank_List getItem(int position) {
        // Indexes the list directly with no range check. Positions are expected to lie within
        // getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(List<Rank_List> mData) {
        // Does not ask for a redraw, so the caller must call notifyDataSetChanged for the new rows
        // to appear.
        this.mData = mData;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ranking_item, null);
            holder.topView = view.findViewById(R.id.topView);
            holder.selfBottonLine = view.findViewById(R.id.first_line);

            holder.ranking = (TextView) view.findViewById(R.id.ranking);
            holder.head = (ImageView) view.findViewById(R.id.head_iv);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.time = (TextView) view.findViewById(R.id.time);

            holder.praiseLayout = (LinearLayout) view.findViewById(R.id.praise_layout);
            holder.praiseIv = (ImageView) view.findViewById(R.id.praise_Iv);
            holder.praiseTv = (TextView) view.findViewById(R.id.praise_Tv);
            holder.self_award = (TextView) view.findViewById(R.id.self_award);
            holder.line = view.findViewById(R.id.bottom_line);
            holder.ranking_Im = (ImageView) view.findViewById(R.id.ranking_Im);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The choice rests on position alone, not on rank or uid, so index 0 always gets the self
        // layout.
        if(i != 0){
            setUpView(holder,i);
        }else {
            setUpSelfView(holder,i);
        }
        return view;
    }

    private void setUpSelfView(ViewHolder holder,int i) {
        holder.self_award.setVisibility(View.VISIBLE);
        // The medal image is GONE in the self row, so the rank text takes its place.
        holder.ranking_Im.setVisibility(View.GONE);

                    holder.self_award.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent exchangecash = new Intent(context, ExchangeCashActivity.class);
                            context.startActivity(exchangecash);
                        }
                    });
        // A rank of 0 hides the number with INVISIBLE, which keeps its space, while the text is
        // still set to "0".
        if (mData.get(i).rank == 0) {
            holder.ranking.setVisibility(View.INVISIBLE);
        } else {
            holder.ranking.setVisibility(View.VISIBLE);
        }
        holder.ranking.setText("" + mData.get(i).rank);
        ImageLoader.getInstance().displayImage(mData.get(i).avatar, holder.head, FunChatApplication.getInstance().getPersonHeadImageOptions());
        // topView and selfBottonLine are shown here and hidden in setUpView, and the praise layout
        // is the other way round. This way a row reused across the two kinds ends up with the
        // right parts visible.
        holder.topView.setVisibility(View.VISIBLE);
        holder.selfBottonLine.setVisibility(View.VISIBLE);

        holder.name.setText(mData.get(i).nickname);
        FZVipViewUtils.showVipTextView(holder.name,mData.get(i).isVip());
        holder.time.setText(mData.get(i).total_minutes + context.getString(R.string.pk_minitues));
        holder.line.setVisibility(View.GONE);
        //self
        holder.praiseLayout.setVisibility(View.GONE);
    }

    private void setUpView(final ViewHolder holder, final int i) {
        holder.self_award.setVisibility(View.GONE);
        int rank = mData.get(i).rank;
        // Ranks 1, 2 and 3 swap the number for the no_one, no_tow and no_three images. Any other
        // rank, for example 7, shows the text "7", with the image hidden but still taking space.
        switch (rank){
            case 1:
                holder.ranking.setVisibility(View.INVISIBLE);
                holder.ranking_Im.setVisibility(View.VISIBLE);
                holder.ranking_Im.setBackgroundResource(R.drawable.no_one);
                break;
            case 2:
                holder.ranking.setVisibility(View.INVISIBLE);
                holder.ranking_Im.setVisibility(View.VISIBLE);
                holder.ranking_Im.setBackgroundResource(R.drawable.no_tow);
                break;
            case 3:
                holder.ranking.setVisibility(View.INVISIBLE);
                holder.ranking_Im.setVisibility(View.VISIBLE);
                holder.ranking_Im.setBackgroundResource(R.drawable.no_three);
                break;
            default:
                holder.ranking_Im.setVisibility(View.INVISIBLE);
                holder.ranking.setVisibility(View.VISIBLE);
                holder.ranking.setText("" + rank);
                break;
        }
        ImageLoader.getInstance().displayImage(mData.get(i).avatar, holder.head, FunChatApplication.getInstance().getPersonHeadImageOptions());
        holder.name.setText(mData.get(i).nickname);
        FZVipViewUtils.showVipTextView(holder.name,mData.get(i).isVip());
        holder.time.setText(mData.get(i).total_minutes + context.getString(R.string.pk_minitues));
        holder.selfBottonLine.setVisibility(View.GONE);
        holder.line.setVisibility(View.VISIBLE);
        holder.topView.setVisibility(View.GONE);

        // Only 0 and 1 are handled. Any other value leaves the colour and selection the row last
        // showed.
        if(mData.get(i).is_like == 0){
            holder.praiseTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.praiseIv.setSelected(false);
        }else if(mData.get(i).is_like == 1){
            holder.praiseTv.setTextColor(context.getResources().getColor(R.color.red));
            holder.praiseIv.setSelected(true);
        }
        holder.praiseTv.setText("" +  mData.get(i).like_count);
        holder.praiseLayout.setVisibility(View.VISIBLE);
        // The listener reads mData.get(i) when tapped, not when bound, so it acts on whatever item
        // sits at position i in the list held at that moment.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, nothing in the item changes and a toast is shown instead.
                if(checkNet(context)){
                    // For example, an item with is_like 0 and like_count 12 becomes is_like 1 and
                    // 13, shown in red. Tapping again returns it to 0 and 12, shown in black. The
                    // model and the view change before the request is sent.
                    if(mData.get(i).is_like == 0){
                        holder.praiseIv.setSelected(true);
                        mData.get(i).like_count++;
                        holder.praiseTv.setText("" +  mData.get(i).like_count);
                        holder.praiseTv.setTextColor(context.getResources().getColor(R.color.red));
                        mData.get(i).is_like = 1;
                        // All three callbacks are empty, so the local change stays as set,
                        // whatever the server answers.
                        NetInterface.getInstance().getPraise(1, 1, 1, ""+mData.get(i).uid, new NetCallback.IPraiseCallback() {
                            @Override
                            public void onSuccess(Object result) {

                            }

                            @Override
                            public void onRequestFail(int failType) {

                            }

                            @Override
                            public void onResponseError(boolean contentIsNull, int errorCode, String errorMsg) {

                            }
                        });
                    }else if(mData.get(i).is_like == 1){
                        holder.praiseIv.setSelected(false);
                        mData.get(i).like_count--;
                        holder.praiseTv.setText("" +  mData.get(i).like_count);
                        holder.praiseTv.setTextColor(context.getResources().getColor(R.color.black));
                        mData.get(i).is_like = 0;
                        NetInterface.getInstance().getPraise(1, 1, 1, ""+mData.get(i).uid, new NetCallback.IPraiseCallback() {
                            @Override
                            public void onSuccess(Object result) {

                            }

                            @Override
                            public void onRequestFail(int failType) {

                            }

                            @Override
                            public void onResponseError(boolean contentIsNull, int errorCode, String errorMsg) {

                            }
                        });
                    }
                }else {
                    ToastUtils.show(context, context.getString(R.string.net_no_entry));
                }
            }
        });
    }

    class ViewHolder {
        View topView;
        ImageView head;
        TextView name;
        TextView ranking;
        TextView time;
        View selfBottonLine;
        View line;
        TextView self_award;
        ImageView ranking_Im;
        LinearLayout praiseLayout;
        ImageView praiseIv;
        TextView praiseTv;
    }

    /**
     * Returns true only when a ConnectivityManager exists, an active network is reported,
     * isConnected is true and the state is CONNECTED. A missing piece or any exception gives
     * false.
     */
    public static boolean checkNet(Context context) {
        boolean isConnectNet = false;
        try {
            ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != manger) {
                NetworkInfo netInfo = manger.getActiveNetworkInfo();
                if (null != netInfo && netInfo.isConnected()) {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        isConnectNet = true;
                    }
                } else {
                    isConnectNet = false;
                }
            } else {
                isConnectNet = false;
            }
        } catch (Exception e) {
            isConnectNet = false;
        }
        return isConnectNet;
    }
}
