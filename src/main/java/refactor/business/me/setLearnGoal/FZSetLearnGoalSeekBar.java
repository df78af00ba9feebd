/*
 * A SeekBar whose progress runs up to MAX_GOAL and is pushed back up to MIN_GOAL whenever it falls
 * below it, so the thumb never rests under the minimum. The constructor installs its own change
 * listener, and user moves are reported through OnProgressChangedListener with the maximum and the
 * clamped goal.
 */
package refactor.business.me.setLearnGoal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Picks the daily learning goal in minutes, from MIN_GOAL to MAX_GOAL.
 */
public class FZSetLearnGoalSeekBar extends SeekBar {

    public static final int MIN_GOAL = 10;
    public static final int MAX_GOAL = 60;

    private OnProgressChangedListener mListener;

    public FZSetLearnGoalSeekBar(Context context) {
        this(context, null);
    }

    public FZSetLearnGoalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public FZSetLearnGoalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The maximum is the goal in minutes, so progress reads directly as the goal.
        setMax(MAX_GOAL);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: the user drags to 4, goal becomes 10, progress is set to 10 and the
                // listener hears (60, 10); dragging to 35 reports (60, 35) unchanged.
                int goal = Math.max(progress, MIN_GOAL);
                if (goal != progress) {
                    // Comes back here, not from the user, with the minimum.
                    setProgress(goal);
                }
                if (fromUser && mListener != null) {
                    // Only user moves are reported, so the setProgress above and any setProgress
                    // from outside do not report the same value a second time.
                    mListener.onProgressChanged(getMax(), goal);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int totalProgress, int progress);
    }
}
