/*
 * Shows a one-wheel picker with two entries from string resources and reports the choice as 1 or
 * 2. The starting value is 1-based: init subtracts one to get the wheel index and clamps negatives
 * to 0, so the default 0 from the two-argument constructor selects the first entry. The confirm
 * button adds one back to the wheel position before calling the listener.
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

public class SelectSexViewHelper {
    private Context context;
    private WheelView sex;
    /**
     * 1-based starting choice; left at 0 by the constructor that does not take it.
     */
    private int initSex;

    private OnSexSelectListener onSexSelectListener;

    private ViewGroup vRoot;

    public SelectSexViewHelper(Context context,
            OnSexSelectListener onSexSelectListener,int sex) {
        this.context = context;
        this.onSexSelectListener = onSexSelectListener;
        this.initSex=sex;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.helper_select_sex, null);
        init();
    }

    public SelectSexViewHelper(Context context,
            OnSexSelectListener onSexSelectListener) {
        this.context = context;
        this.onSexSelectListener = onSexSelectListener;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.helper_select_sex, null);
        init();
    }

    private void init() {
        // 获取控件引用
        sex = (WheelView) vRoot.findViewById(R.id.sex);
        final String[] strings=new String[2];
        strings[0] = context.getString(R.string.userinfo_sex_man);
        strings[1] = context.getString(R.string.userinfo_sex_woman);
        // Example: initSex 2 gives index 1, the second entry; initSex 0 gives -1, which Math.max
        // below raises to 0.
        final int currentChoose=initSex-1;
        
        sex.setViewAdapter(new DateArrayAdapter(context, strings, 0));
        sex.setCurrentItem(Math.max(0, currentChoose));

        // 添加事件
        vRoot.findViewById(R.id.confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSexSelectListener != null) {
                            // Converts back to 1-based: wheel index 0 reports 1, index 1 reports
                            // 2.
                            onSexSelectListener.onSexSelected(sex.getCurrentItem() + 1);
                        }
                    }
                });

        // Makes the root clickable so taps on its background stop there instead of reaching views
        // behind it.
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

        public DateArrayAdapter(Context context, String[] items,
                int currentItem) {
            super(context, items);
            setTextSize(22);
            setTextColor(context.getResources().getColor(R.color.userinfo_edit_notice_text_color));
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
     * Called with 1 for the first wheel entry and 2 for the second.
     */
    public interface OnSexSelectListener {
        public void onSexSelected(int sex);
    }
}
