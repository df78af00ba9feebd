/*
 * Builds a guide dialog that highlights one on-screen view with a circle. createDefaultGuideDialog
 * measures the view's screen position and size into a CircleGuideAreParam, picks a text margin
 * from the gravity, and hands both to a new factory instance through the inherited
 * createGuideDialog. The two overrides supply the stored circle and the touch-image size to the
 * inherited guideDialog field. The circle values are screen pixels, and the bar heights stay 0 in
 * full-screen mode.
 */
package com.elberel.funchat.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.base.log.AppLog;
import com.base.utils.AppUtils;

public class CircleGuideDialogFactory extends GuideDialogFactroy
{

    private static final String TAG = CircleGuideDialogFactory.class.getSimpleName();
    protected CircleGuideAreParam circleGuideAreParam;
    protected boolean isTouchImgBig;

    public CircleGuideDialogFactory(CircleGuideAreParam circleGuideAreParam, boolean isTouchImgBig)
    {
        this.circleGuideAreParam = circleGuideAreParam;
        this.isTouchImgBig = isTouchImgBig;
    }

    /**
     * witchView must already be laid out; before layout its width and height are 0, which gives
     * the circle radius 0.
     */
    public static GuideDialog createDefaultGuideDialog(Activity activity, final View witchView, String keyTileId,
                                                       String guideKey, boolean isTouchImgBig, boolean canPrint,
                                                       boolean isFullScreen, int textGravity)
    {
        AppLog.d(TAG, "createDefaultGuideDialog,activity:" + activity.getClass().getSimpleName());
        //获取引导区域坐标
        int[] location = new int[2];
        witchView.getLocationOnScreen(location);
        int witchViewX = location[0];
        int witchViewY = location[1];
        AppLog.d(TAG, "createDefaultGuideDialog,x:" + witchViewX + ",y:" + witchViewY);
        //计算圆形指引区参数
        CircleGuideAreParam circleGuideAreParam = new CircleGuideAreParam();
        // The larger side is used as the diameter so the circle covers the whole view. For
        // example, a 120x80 view gives radius 60, and the centre is top-left plus half the
        // width and half the height (+60, +40), so it sits on the view's middle.
        int witchViewHeight = witchView.getWidth() > witchView.getHeight()?witchView.getWidth():witchView.getHeight();
        circleGuideAreParam.radius = witchViewHeight / 2;
        circleGuideAreParam.x = witchViewX + witchView.getWidth() / 2;
        circleGuideAreParam.y = witchViewY + witchView.getHeight() / 2;

        // In full-screen mode both bar heights stay 0, so GuideDialog.setCircleLocation subtracts
        // nothing from the centre y or the screen height.
        if(!isFullScreen)
        {
            circleGuideAreParam.navigationBarHeight = AppUtils.getNavigationBarHeight(activity);
            circleGuideAreParam.stateBarHeight = AppUtils.getScreenStateBarHeight(activity);
        }

        AppLog.d(TAG, "createDefaultGuideDialog,circleGuideAreParam:" + circleGuideAreParam);
        AppLog.d(TAG, "createDefaultGuideDialog,witchView.getHeight():" + witchView.getHeight());
        AppLog.d(TAG, "createDefaultGuideDialog,circleGuideAreParam:" + circleGuideAreParam);
        GuideDialog guideDialog;
        int leftOrRightMargin = 0;
        // The margin is the gap between the view and the screen edge on the text side; for RIGHT,
        // a 1080-wide screen and a view at x 900 with width 120 give 1080 - 900 - 120 = 60. Other
        // gravities keep 0.
        if (textGravity == Gravity.LEFT){
            leftOrRightMargin = witchViewX;
        } else if (textGravity == Gravity.RIGHT){
            leftOrRightMargin = AppUtils.getScreenWidth(activity) - witchViewX - witchView.getWidth();
        }
        // The static method has no instance of its own, so a new factory carries the circle and
        // isTouchImgBig to the overrides below.
        GuideDialogFactroy guideDialogFactroy = new CircleGuideDialogFactory(circleGuideAreParam, isTouchImgBig);
        guideDialog = guideDialogFactroy.createGuideDialog(activity, keyTileId,
                (int)getPx(50), canPrint, guideKey, isFullScreen, textGravity, leftOrRightMargin);
        return guideDialog;
    }

    @Override
    protected void setGuideAreLocation()
    {
        // Without circle parameters, no location is set on the dialog.
        if(circleGuideAreParam == null){
            return;
        }
        guideDialog.setCircleLocation(circleGuideAreParam.x, circleGuideAreParam.y,
                circleGuideAreParam.radius, circleGuideAreParam.stateBarHeight,
                circleGuideAreParam.navigationBarHeight);
    }

    /**
     * The rectangle-style touch image is used with a zero offset; only its size follows
     * isTouchImgBig.
     */
    @Override
    protected void addTouchImgView()
    {
        //添加点击区域
        guideDialog.addTouchImageView(true, 0, isTouchImgBig);
    }

    /**
     * x and y are the circle centre in absolute screen coordinates, and radius is half the view's
     * larger side.
     */
    public  static class CircleGuideAreParam
    {
        public int x;    //引导区域圆心x坐标
        public int y;    //引导区域圆心y坐标
        public int radius; //引导区域半径

        public int stateBarHeight; //状态栏高度
        public int navigationBarHeight; //导航栏高度

        @Override
        public String toString()
        {
            return "CircleGuideAreParam{" +
                    "x=" + x +
                    ", y=" + y +
                    ", radius=" + radius +
                    ", stateBarHeight=" + stateBarHeight +
                    ", navigationBarHeight=" + navigationBarHeight +
                    '}';
        }
    }
}
