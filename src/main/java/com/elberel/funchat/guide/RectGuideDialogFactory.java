/*
 * Guide factory that highlights a horizontal band across the whole screen width, lined up with a
 * source view. The static createDefaultGuideDialog builders measure the view, fill a
 * RectGuideAreParam and run the inherited createGuideDialog. Through the hooks,
 * setGuideAreLocation passes the band and the bar heights to GuideDialog.setRectLocation, and
 * addTouchImgView adds the touch image.
 */
package com.elberel.funchat.guide;

import android.app.Activity;
import android.view.View;

import com.base.log.AppLog;
import com.base.utils.AppUtils;

public class RectGuideDialogFactory extends GuideDialogFactroy {
    private static final String TAG = RectGuideDialogFactory.class.getSimpleName();

    /**
     * Passed to addTouchImageView as its last argument.
     */
    protected boolean isTouchImgBig;

    protected RectGuideAreParam mRectGuideAreParam;

    public RectGuideDialogFactory(RectGuideAreParam funcGuideAreaParam, boolean isTouchImgBig) {
        this.mRectGuideAreParam = funcGuideAreaParam;
        this.isTouchImgBig = isTouchImgBig;
    }


    /**
     * @param activity
     * @param srcView
     * @param keyStr
     * @param countOnce
     * @return
     */
    public static GuideDialog createDefaultGuideDialog(Activity activity, View srcView, String keyStr, String message, boolean countOnce, boolean adjustWidth) {
        // Returns null without building anything when activity is null. srcView must be laid out,
        // or its position and height read as 0.
        if (activity == null) {
            return null;
        }
        AppLog.d(TAG, "createDefaultGuideDialog,activity:" + activity.getClass().getSimpleName());
        int[] position = new int[2];
        srcView.getLocationOnScreen(position);
        // Only the vertical position is used; the band always runs from x 0 to the screen width.
        int top = position[1];

        RectGuideAreParam rectGuideAreParam = new RectGuideAreParam();
        rectGuideAreParam.leftX = 0;
        rectGuideAreParam.rightX = AppUtils.getScreenWidth(activity);
        rectGuideAreParam.topY = top;
        // Example: a view at top 400 with height 120 gives topY 400 and bottomY 520.
        rectGuideAreParam.bottomY = rectGuideAreParam.topY + srcView.getHeight();
        rectGuideAreParam.navigationBarHeight = AppUtils.getNavigationBarHeight(activity);
        rectGuideAreParam.stateBarHeight = AppUtils.getScreenStateBarHeight(activity);

        AppLog.d(TAG, "createDefaultGuideDialog,rectGuideAreParam:" + rectGuideAreParam);

        // Always builds with the non-fullscreen style (adjustWidth argument false),
        // positionXInParent 5 and a top margin of 15 dp.
        return new RectGuideDialogFactory(rectGuideAreParam, countOnce).createGuideDialog(activity,
                keyStr, (int) getPx(50), adjustWidth, message, false, 5, (int) getPx(15));
    }

    /**
     * 如果　srcView高度有误差，通过增加这个误差可避免 getPx(offset)
     *
     * @param activity
     * @param srcView
     * @param fixDeepPx
     * @param keyStr
     * @param countOnce
     * @return
     */
    public static GuideDialog createDefaultGuideDialog(Activity activity, View srcView, int fixDeepPx, String keyStr, String message, boolean countOnce, boolean adjustWidth) {
        AppLog.d(TAG, "createDefaultGuideDialog,activity:" + activity.getClass().getSimpleName());
        int[] position = new int[2];
        srcView.getLocationOnScreen(position);
        int top = position[1];

        RectGuideAreParam rectGuideAreParam = new RectGuideAreParam();
        rectGuideAreParam.leftX = 0;
        rectGuideAreParam.rightX = AppUtils.getScreenWidth(activity);
        // fixDeepPx is given in dp and converted by getPx, and half of it goes above the view.
        // Example at density 2.0 with fixDeepPx 10: top 400 and height 120 give topY 390 and
        // bottomY 530, so the band grows by 10 px on each side.
        rectGuideAreParam.topY = top - getPx(fixDeepPx) / 2;
        rectGuideAreParam.bottomY = rectGuideAreParam.topY + srcView.getHeight() + getPx(fixDeepPx);
        rectGuideAreParam.navigationBarHeight = AppUtils.getNavigationBarHeight(activity);
        rectGuideAreParam.stateBarHeight = AppUtils.getScreenStateBarHeight(activity);

        AppLog.d(TAG, "createDefaultGuideDialog,rectGuideAreParam:" + rectGuideAreParam);

        return new RectGuideDialogFactory(rectGuideAreParam, countOnce).createGuideDialog(activity,
                keyStr, (int) getPx(50), adjustWidth, message, false, 5, (int) getPx(15));
    }


    /**
     * 设置　RectLocation
     */
    @Override
    protected void setGuideAreLocation() {
        // With no param, no rectangle is set on the dialog.
        if (mRectGuideAreParam == null) {
            return;
        }
        guideDialog.setRectLocation(mRectGuideAreParam.leftX, mRectGuideAreParam.topY,
                mRectGuideAreParam.rightX, mRectGuideAreParam.bottomY,
                mRectGuideAreParam.stateBarHeight, mRectGuideAreParam.navigationBarHeight);
    }

    /**
     * 添加触摸提示图片
     */
    @Override
    protected void addTouchImgView() {
        // getPx(0) is 0.
        guideDialog.addTouchImageView(false, (int) getPx(0), isTouchImgBig);
    }


    /**
     * Holds the band edges in screen pixels plus the bar heights; toString leaves out the two bar
     * heights.
     */
    public static class RectGuideAreParam {

        public float leftX;
        public float topY;
        public float rightX;
        public float bottomY;
        public int navigationBarHeight;
        public int stateBarHeight;

        @Override
        public String toString() {
            return "RectGuideAreParam{" +
                    "leftX=" + leftX +
                    ", topY=" + topY +
                    ", rightX=" + rightX +
                    ", bottomY=" + bottomY +
                    '}';
        }
    }


}
