/*
 * Shows an empty-state panel that stands in for content views: it starts hidden, showNoDataView
 * swaps it with the caller's views, and setDataHasLoaded(true) hides it. Taps anywhere on the
 * panel go to an OnRefreshClickListener, and taps on its notice button go to an
 * OnNoticeClickListener. noDataNotice replaces the text line with the notice block.
 */
package com.elberel.funchat.tabteacher.Preteacher;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberel.funchat.R;

public class NoDataRefreshView extends FrameLayout {

    private TextView noDataRefreshTv;
    private OnRefreshClickListener onRefreshClickListener;
    private OnNoticeClickListener onNoticeClickListener;
    private boolean dataHasLoaded;
    private LinearLayout no_data_notice;
    private Button bt_notice;

    /**
     * Inflating with this as the root attaches layout_no_data directly inside the frame, so the
     * lookups below search its children; the panel stays GONE until a caller shows it.
     */
    public NoDataRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_no_data, this);
        noDataRefreshTv = (TextView)view.findViewById(R.id.no_data_refresh_tv);
        no_data_notice  = (LinearLayout) view.findViewById(R.id.no_data_notice);
        bt_notice       = (Button)view.findViewById(R.id.btn_notice);
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
    }

    public void setNoDataTvText(String text) {
        noDataRefreshTv.setText(text);
    }

    public void setNoDataImg(int resourcesId) {
        // Places the drawable above the text at the drawable's own size.
        noDataRefreshTv.setCompoundDrawablesWithIntrinsicBounds(null, noDataRefreshTv.getResources().getDrawable(resourcesId), null, null);
    }

    public void setOnRefreshClickListener(OnRefreshClickListener onRefreshClickListener) {
        this.onRefreshClickListener = onRefreshClickListener;
        // Makes the whole panel clickable; the field is read at click time, so a later call with
        // null turns taps into no-ops.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDataRefreshView.this.onRefreshClickListener != null)  {
                    NoDataRefreshView.this.onRefreshClickListener.onRefresh();
                }
            }
        });
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener){
        this.onNoticeClickListener = onNoticeClickListener;
        bt_notice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDataRefreshView.this.onNoticeClickListener != null) {
                    NoDataRefreshView.this.onNoticeClickListener.onNotice();
                }
            }
        });
    }

    /**
     * Passing false only records the flag and leaves visibility alone; passing true also hides the
     * panel.
     */
    public void setDataHasLoaded(boolean hasLoaded) {
        this.dataHasLoaded = hasLoaded;
        if (dataHasLoaded) {
            setVisibility(GONE);
        }
    }

    public boolean hasDataLoaded() {
        return dataHasLoaded;
    }

    /**
     * Shows this panel and hides every given view when isShowNoData is true, and does the reverse
     * when false; with no views passed, only this panel changes.
     */
    public void showNoDataView(boolean isShowNoData, View... showViews) {
        if (isShowNoData) {
            setVisibility(VISIBLE);
            for (View view : showViews) {
                view.setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
            for (View view : showViews) {
                view.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * No method in this class shows the text line again, so this switch lasts for the view's
     * lifetime.
     */
    public void noDataNotice(){
        noDataRefreshTv.setVisibility(GONE);
        no_data_notice.setVisibility(VISIBLE);
    }

    public void setEnableNotice(){
        bt_notice.setEnabled(false);
    }


    public interface OnRefreshClickListener {
        void onRefresh();
    }

    public interface OnNoticeClickListener {
        void onNotice();
    }


}
