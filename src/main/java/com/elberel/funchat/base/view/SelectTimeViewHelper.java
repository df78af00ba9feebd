/*
 * Shows an hour wheel and a minute wheel and reports the confirmed time as two strings. The label
 * arrays are built from string resources through the application singleton when the object is
 * created, so the application instance must already exist. The third constructor then replaces the
 * minute labels with its own array. init places both wheels at initHour and initMinute, used
 * directly as array indices, and a shared change listener writes each new position back into those
 * fields. On confirm the selected labels lose their unit text and are passed to the listener.
 */
package com.elberel.funchat.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.view.wheel.OnWheelChangedListener;
import com.base.view.wheel.WheelView;
import com.base.view.wheel.adapters.ArrayWheelAdapter;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

public class SelectTimeViewHelper {
    private Context context;
    private WheelView hour;
    private WheelView minute;

    /**
     * Sixty default minute labels at indices 0 to 59, each looked up from its own string resource
     * during field initialisation.
     */
    private String[] minutes = new String[] { FunChatApplication.getInstance().getString(R.string.zero_score),
            FunChatApplication.getInstance().getString(R.string.zero_score1),FunChatApplication.getInstance().getString(R.string.zero_score2),FunChatApplication.getInstance().getString(R.string.zero_score3),
            FunChatApplication.getInstance().getString(R.string.zero_score4),FunChatApplication.getInstance().getString(R.string.zero_score5),FunChatApplication.getInstance().getString(R.string.zero_score6),
            FunChatApplication.getInstance().getString(R.string.zero_score7),FunChatApplication.getInstance().getString(R.string.zero_score8),FunChatApplication.getInstance().getString(R.string.zero_score9),
            FunChatApplication.getInstance().getString(R.string.zero_score10),FunChatApplication.getInstance().getString(R.string.zero_score11),FunChatApplication.getInstance().getString(R.string.zero_score12),
            FunChatApplication.getInstance().getString(R.string.zero_score13),FunChatApplication.getInstance().getString(R.string.zero_score14),FunChatApplication.getInstance().getString(R.string.zero_score15),
            FunChatApplication.getInstance().getString(R.string.zero_score16),FunChatApplication.getInstance().getString(R.string.zero_score17),FunChatApplication.getInstance().getString(R.string.zero_score18),
            FunChatApplication.getInstance().getString(R.string.zero_score19),FunChatApplication.getInstance().getString(R.string.zero_score20),FunChatApplication.getInstance().getString(R.string.zero_score21),
            FunChatApplication.getInstance().getString(R.string.zero_score22),FunChatApplication.getInstance().getString(R.string.zero_score23),FunChatApplication.getInstance().getString(R.string.zero_score24),
            FunChatApplication.getInstance().getString(R.string.zero_score25),FunChatApplication.getInstance().getString(R.string.zero_score26),FunChatApplication.getInstance().getString(R.string.zero_score27),
            FunChatApplication.getInstance().getString(R.string.zero_score28),FunChatApplication.getInstance().getString(R.string.zero_score29),FunChatApplication.getInstance().getString(R.string.zero_score30),
            FunChatApplication.getInstance().getString(R.string.zero_score31),FunChatApplication.getInstance().getString(R.string.zero_score32),FunChatApplication.getInstance().getString(R.string.zero_score33),
            FunChatApplication.getInstance().getString(R.string.zero_score34),FunChatApplication.getInstance().getString(R.string.zero_score35),FunChatApplication.getInstance().getString(R.string.zero_score36),
            FunChatApplication.getInstance().getString(R.string.zero_score37),FunChatApplication.getInstance().getString(R.string.zero_score38),FunChatApplication.getInstance().getString(R.string.zero_score39),
            FunChatApplication.getInstance().getString(R.string.zero_score40),FunChatApplication.getInstance().getString(R.string.zero_score41),FunChatApplication.getInstance().getString(R.string.zero_score42),
            FunChatApplication.getInstance().getString(R.string.zero_score43),FunChatApplication.getInstance().getString(R.string.zero_score44),FunChatApplication.getInstance().getString(R.string.zero_score45),
            FunChatApplication.getInstance().getString(R.string.zero_score46),FunChatApplication.getInstance().getString(R.string.zero_score47),FunChatApplication.getInstance().getString(R.string.zero_score48),
            FunChatApplication.getInstance().getString(R.string.zero_score49),FunChatApplication.getInstance().getString(R.string.zero_score50),FunChatApplication.getInstance().getString(R.string.zero_score51),
            FunChatApplication.getInstance().getString(R.string.zero_score52),FunChatApplication.getInstance().getString(R.string.zero_score53),FunChatApplication.getInstance().getString(R.string.zero_score54),
            FunChatApplication.getInstance().getString(R.string.zero_score55),FunChatApplication.getInstance().getString(R.string.zero_score56),FunChatApplication.getInstance().getString(R.string.zero_score57),
            FunChatApplication.getInstance().getString(R.string.zero_score58),FunChatApplication.getInstance().getString(R.string.zero_score59) };
    /**
     * Twenty-four hour labels at indices 0 to 23; confirm drops the last character of the chosen
     * one, so each must be at least one character long.
     */
    private String[] hours = new String[] { 
    		FunChatApplication.getInstance().getString(R.string.hours), FunChatApplication.getInstance().getString(R.string.hours1), FunChatApplication.getInstance().getString(R.string.hours2),FunChatApplication.getInstance().getString(R.string.hours3),FunChatApplication.getInstance().getString(R.string.hours4),
    		FunChatApplication.getInstance().getString(R.string.hours5),FunChatApplication.getInstance().getString(R.string.hours6),FunChatApplication.getInstance().getString(R.string.hours7),
    		FunChatApplication.getInstance().getString(R.string.hours8),FunChatApplication.getInstance().getString(R.string.hours9),FunChatApplication.getInstance().getString(R.string.hours10),
    		FunChatApplication.getInstance().getString(R.string.hours11),FunChatApplication.getInstance().getString(R.string.hours12),FunChatApplication.getInstance().getString(R.string.hours13),
    		FunChatApplication.getInstance().getString(R.string.hours14),FunChatApplication.getInstance().getString(R.string.hours15),FunChatApplication.getInstance().getString(R.string.hours16),
    		FunChatApplication.getInstance().getString(R.string.hours17),FunChatApplication.getInstance().getString(R.string.hours18),FunChatApplication.getInstance().getString(R.string.hours19),
    		FunChatApplication.getInstance().getString(R.string.hours20),FunChatApplication.getInstance().getString(R.string.hours21),FunChatApplication.getInstance().getString(R.string.hours22),FunChatApplication.getInstance().getString(R.string.hours23)};
    /**
     * Starting wheel indices, 0 unless given; afterwards the change listener keeps them equal to
     * the wheel positions.
     */
    private int initHour;
    private int initMinute;

    private OnTimeSelectListener onTimeSelectListener;

    private ViewGroup vRoot;

    public SelectTimeViewHelper(Context context,
            OnTimeSelectListener onTimeSelectListener) {
        this.context = context;
        this.onTimeSelectListener = onTimeSelectListener;
        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.helper_select_time, null);
        init();
    }

    /**
     * initHour and initMinute are used directly as wheel indices into hours and the minute array.
     */
    public SelectTimeViewHelper(Context context,
            OnTimeSelectListener onTimeSelectListener, int initHour,
            int initMinute) {
        this.context = context;
        this.onTimeSelectListener = onTimeSelectListener;

        this.initHour = initHour;
        this.initMinute = initMinute;

        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.helper_select_time, null);
        init();
    }

    /**
     * Field initialisers run before this body, so the default minute array is built first and then
     * replaced by the given one. Both the wheel and the confirm lookup use the replacement, and
     * initMinute indexes into it.
     */
    public SelectTimeViewHelper(Context context,
            OnTimeSelectListener onTimeSelectListener, int initHour,
            int initMinute, String[] minutes) {
        this.context = context;
        this.onTimeSelectListener = onTimeSelectListener;

        this.initHour = initHour;
        this.initMinute = initMinute;

        vRoot = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.helper_select_time, null);
        this.minutes = minutes;
        init();
    }

    private void init() {
        // 获取控件引用
        minute = (WheelView) vRoot.findViewById(R.id.minute);
        hour = (WheelView) vRoot.findViewById(R.id.hour);

        // One listener serves both wheels and tells them apart by reference; confirm reads the
        // wheel positions directly, so these fields only mirror them.
        OnWheelChangedListener l = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == hour) {
                    initHour = newValue;
                } else if (wheel == minute) {
                    initMinute = newValue;
                }
            }
        };

        // The adapter is set before setCurrentItem so the index refers to this array, and the
        // listener is added afterwards, so it is not yet registered during the initial
        // positioning.
        minute.setViewAdapter(new TimeArrayAdapter(context, minutes, initMinute));
        minute.setCurrentItem(initMinute);
        minute.addChangingListener(l);
        hour.setViewAdapter(new TimeArrayAdapter(context, hours, initHour));
        hour.setCurrentItem(initHour);
        hour.addChangingListener(l);

        // 添加事件
        vRoot.findViewById(R.id.confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTimeSelectListener != null) {
                            // 去掉小时文字的最后一个字符（单位）
                            String hourStr = hours[hour.getCurrentItem()]
                                    .substring(
                                            0,
                                            hours[hour.getCurrentItem()]
                                                    .length() - 1);
                            // Removes every occurrence of the R.string.min text, so a custom
                            // minute label without that text passes through unchanged.
                            String mStr = minutes[minute.getCurrentItem()]
                                    .replace(context.getString(R.string.min), "");
                            // Both values are plain label strings; turning them into numbers is
                            // left to the listener.
                            onTimeSelectListener.onTimeSelected(hourStr, mStr);
                        }
                    }
                });

        // Makes the root clickable so taps on its background are consumed instead of reaching
        // views behind it.
        vRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public ViewGroup getView() {
        return vRoot;
    }

    /**
     * Plain string wheel adapter with text size 22 in a fixed colour; used for both wheels.
     */
    private class TimeArrayAdapter extends ArrayWheelAdapter<String> {

        public TimeArrayAdapter(Context context, String[] items,
                int currentItem) {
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
     * Receives the hour and minute labels with their unit text removed.
     */
    public interface OnTimeSelectListener {
        public void onTimeSelected(String hour, String minute);
    }
}
