/*
 * Draws a progress ring with a fixed 130dp size. A faint full circle forms the background, and a
 * round-capped arc starts at the top and runs clockwise. startAnimation takes a percentage and
 * animates the arc from empty to that value over one second. Each frame converts the value to
 * degrees and redraws.
 */
package refactor.business.me.learnGoal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.elberel.funchat.R;

import refactor.common.utils.FZScreenUtils;

public class FZLearnGoalProgressView extends View {

    private Context mContext;
    private Paint mPaintBg, mPaintBar;
    private RectF mRectF;
    private float mSweepAngle;
    private int mSize;
    private int mStrokeWidth;

    public FZLearnGoalProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public FZLearnGoalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FZLearnGoalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mSize = FZScreenUtils.dp2px(mContext, 130);
        mStrokeWidth = FZScreenUtils.dp2px(mContext, 4);
        // Inset by half the stroke width so the stroke stays inside the bounds. For a 4dp stroke
        // the arc's box is inset by 2dp on each side, and integer division drops the half pixel of
        // an odd pixel width.
        mRectF = new RectF(mStrokeWidth / 2, mStrokeWidth / 2, mSize - mStrokeWidth / 2, mSize - mStrokeWidth / 2);
        mSweepAngle = 0;
        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.STROKE);
        // White at an alpha of 25 out of 255, which gives a faint track.
        mPaintBg.setARGB(25, 255, 255, 255);
        mPaintBg.setStrokeWidth(mStrokeWidth);
        mPaintBar = new Paint();
        mPaintBar.setAntiAlias(true);
        mPaintBar.setStyle(Paint.Style.STROKE);
        mPaintBar.setStrokeCap(Paint.Cap.ROUND);
        mPaintBar.setColor(ContextCompat.getColor(mContext, R.color.learn_goal_circle));
        mPaintBar.setStrokeWidth(mStrokeWidth);
    }

    /**
     * Expects a value from 0 to 100; 50 ends at 180 degrees. Each call starts a new animation from
     * 0 rather than from the current sweep.
     */
    public void startAnimation(final float sweepAngle) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, sweepAngle);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                // Multiplying by 3.6 maps 100 to a full 360 degrees.
                mSweepAngle = percent * 3.6F;
                invalidate();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius (mSize - mStrokeWidth) / 2 matches the arc's box, so the track and the bar
        // overlap exactly.
        canvas.drawCircle(mSize / 2, mSize / 2, (mSize - mStrokeWidth) / 2, mPaintBg);
        // 270 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(mRectF, 270, mSweepAngle, false, mPaintBar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints, so the view is always exactly mSize square whatever
        // its layout parameters say.
        int widthSpecMode = View.MeasureSpec.EXACTLY;
        int widthSpecSize = MeasureSpec.makeMeasureSpec(mSize, widthSpecMode);

        int heightSpecMode = View.MeasureSpec.EXACTLY;
        int heightSpecSize = MeasureSpec.makeMeasureSpec(mSize, heightSpecMode);

        super.onMeasure(widthSpecSize, heightSpecSize);
    }
}
