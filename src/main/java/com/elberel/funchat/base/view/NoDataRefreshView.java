/*
 * Provides an empty-state panel that covers content with a white background and a message, and
 * lets a tap trigger a reload. It starts hidden. showNoDataView swaps visibility between itself
 * and the given content views, and setDataHasLoaded records whether data arrived, hiding the panel
 * when it has.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberel.funchat.R;

/**
 * 获取不到数据的 view
 * 点击可以刷新数据
 */
public class NoDataRefreshView extends FrameLayout{

  private boolean dataHasLoaded;

  private OnRefreshClickListener onRefreshClickListener;

  private TextView noDataRefreshTv;

  public NoDataRefreshView(Context context, AttributeSet attrs){
    super(context, attrs);
    View noDataView = LayoutInflater.from(context).inflate(R.layout.layout_no_data, this);
    noDataRefreshTv = (TextView) noDataView.findViewById(R.id.no_data_refresh_tv);
    setVisibility(GONE);
    setBackgroundColor(Color.WHITE);
  }

  public void setNoDataTvText(String tvText){
    noDataRefreshTv.setText(tvText);
  }

  public void setNoDataImg(int imgRes){
    // The image is placed above the text as its top compound drawable; passing 0 removes it.
    noDataRefreshTv.setCompoundDrawablesWithIntrinsicBounds(0,imgRes,0,0);
  }

  public void setOnRefreshClickListener(final OnRefreshClickListener onRefreshClickListener){
    this.onRefreshClickListener = onRefreshClickListener;
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The field is read at click time, so a later call replaces the callback, and null leaves
        // the view clickable but doing nothing.
        if(NoDataRefreshView.this.onRefreshClickListener != null){
          NoDataRefreshView.this.onRefreshClickListener.onRefresh();
        }
      }
    });
  }

  public void setDataHasLoaded(boolean dataHasLoaded){
    this.dataHasLoaded = dataHasLoaded;
    // Passing false only clears the flag and leaves the visibility unchanged.
    if(dataHasLoaded){
      setVisibility(GONE);
    }
  }

  public boolean hasDataLoaded(){
    return this.dataHasLoaded;
  }

  public void showNoDataView(boolean show, View... contentViews){
    if (show){
      setVisibility(VISIBLE);
      // With no content views the loops do nothing and only this view changes.
      for (View view : contentViews){
        view.setVisibility(GONE);
      }
    } else {
      setVisibility(GONE);
      for (View view : contentViews){
        view.setVisibility(VISIBLE);
      }
    }
  }

  public interface OnRefreshClickListener{
    void onRefresh();
  }
}
