/*
 * Shows a full-screen dialog that marks one screen area and explains it. After construction loads
 * guide_dialog and finds the PullOutLayout root, a caller sets the area with setRectLocation,
 * setCircleLocation or setRoundRectLocation; each adds a transparent clickable view with id
 * guide_option, and the first two also store the area's margins in the guideAre fields. Calls to
 * addTouchImageView and addGuideKnownLay must come afterwards, since they read those fields and
 * anchor to guide_option, and setPadding must come before the location call. showDialog shows the
 * dialog only when Prefs has not yet marked guideKey; any handled click dismisses it, and
 * dismissal marks the key and asks the listener for the next guide.
 */
package com.elberel.funchat.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.base.view.PullOutLayout;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;

/**
 * 对引导窗口进行封装.
 */
public class GuideDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener
{
    private static final String TAG  = GuideDialog.class.getSimpleName();
    /**
     * Every use passes this through GuideDialogFactroy.getPx first, so it is not used as a raw
     * pixel size.
     */
    private static final int TOUCH_IMG_HEIGHT = 200;    // 引导区域的点击图片的高度
    /**
     * The Prefs key that decides in showDialog whether to show the guide and is marked as seen in
     * onDismiss.
     */
    public  String guideKey;            // 引导键值

    private OptionListener optionListener;
    private PullOutLayout mPullOutView;
    private TextView mGuideTextView;
    private ImageView mTouchImageView;
    private View mGuideAreView;
    private Button mKnownBtn;
    private Context mContext;

    private int guideAreMarginTop;       // 点击指示框距离顶部距离
    private int guideAreMarginBottom;    // 点击指示框距离底部距离
    private int guideAreWidth;           // 点击指示框宽度
    private int guideAreHeight;          // 点击指示框高度
    private int guideAreLeft;            // 引导窗口与屏幕左边的间距
    private int guideAreRight;           // 引导窗口与屏幕右边的间距
    /**
     * Enlarges the clickable area in addGuideAreView; setCircleLocation also adds it to the width
     * and height it passes, so a circle's area grows by twice the padding.
     */
    private int padding = 0;                 // 引导区域视图与指示区域大小的间隙

    public GuideDialog(Context context)
    {
        super(context, R.style.GuideDialog);
        init(context);
    }

    public GuideDialog(Context context, int theme)
    {
        super(context, theme);
        init(context);
    }

    /**
     * @Title: init
     * @Description: 用context初始化
     * @param context 引导窗口的上下文
     *
     */
    private void init(Context context)
    {
        // The content view must be set before findViewById, or pol_root would not be found.
        setContentView(R.layout.guide_dialog);
        mContext = context;
        Window window = getWindow();
        // The window fills the screen in both directions, which the margin maths against screen
        // width and height relies on.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mPullOutView = (PullOutLayout) findViewById(R.id.pol_root);
        // A tap on the root, outside the views added later, reaches onClick as pol_root, the
        // empty-tap case.
        mPullOutView.setOnClickListener(this);

        // The dialog listens to its own dismissal, so any way of closing it, including a cancel,
        // marks the guide as seen.
        setOnDismissListener(this);
    }

    public void setGuideKey(String guideKey)
    {
        this.guideKey = guideKey;
    }

    public void setPadding(int padding)
    {
        this.padding = padding;
    }

    public void setOptionListener(OptionListener optionListener)
    {
        this.optionListener = optionListener;
    }

    /**
     * @Title: showDialog
     * @Description: 显示引导对话框
     *
     */
    public void  showDialog()
    {
        Prefs prefs = Prefs.getInstance();
        // A guide already marked in Prefs is not shown again.
        if(!prefs.isGuided(guideKey))
        {
            AppLog.d(TAG, "showDialog,activity:" + mContext.getClass().getSimpleName());
            show();
        }
    }

    /**
     * @Title: addGuideKnownLay
     * @Description: 添加确定引导视图，显示引导说明
     * @param margin 边距
     * @param isBottom 是否在底部
     * @param textGravity 文本对齐方式
     * @param leftOrRightMargin 左边或右边的间距
     * @param guideText 引导文本信息
     *
     */
    public void addGuideKnownLay(int margin, boolean isBottom, int textGravity,
                                 int leftOrRightMargin, String guideText)
    {
        // 获取确定布局文件
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.guide_known_lay_b, null);
        linearLayout.setGravity(textGravity);
        int minLeftRightMargin = (int)GuideDialogFactroy.getPx(15);
        // The side padding is at least 15 passed through getPx, so text next to a view touching
        // the screen edge still keeps a gap.
        leftOrRightMargin = minLeftRightMargin > leftOrRightMargin ? minLeftRightMargin : leftOrRightMargin;
        // Gravities other than LEFT and RIGHT get no side padding.
        if (textGravity == Gravity.LEFT){
            linearLayout.setPadding(leftOrRightMargin, 0, 0, 0);
        } else if (textGravity == Gravity.RIGHT){
            linearLayout.setPadding(0, 0, leftOrRightMargin, 0);
        }

        if (isBottom)
        {
            // The text sits above the guide area: its bottom margin is the area's distance to the
            // bottom plus its height plus margin, e.g. 300 + 100 + 20 = 420.
            int bottom = guideAreMarginBottom + guideAreHeight + margin;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            AppLog.d(TAG, "addGuideKnownLay,bottom:" + bottom);
            layoutParams.setMargins(0, 0, 0, bottom);
        }
        else
        {
            layoutParams.setMargins(0, margin, 0, 0);
            // Placing the text below guide_option needs a location setter to have run first.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.guide_option);
        }
        linearLayout.setLayoutParams(layoutParams);
        mPullOutView.addView(linearLayout);
        // Only the button in this inflated layout is wired; a second call replaces mKnownBtn and
        // mGuideTextView.
        mKnownBtn = (Button) linearLayout.findViewById(R.id.guide_known);
        mKnownBtn.setOnClickListener(this);
        mGuideTextView = (TextView) linearLayout.findViewById(R.id.guide_text);
        mGuideTextView.setText(guideText);
    }

    /**
     * @Title: addTouchImageView
     * @Description: 添加引导窗口点击图片
     * @param isRect 是否是矩形
     * @param offset x坐标的偏移量.
     * @param isBig 是否是大图片
     *
     */
    public void addTouchImageView(boolean isRect, int offset, boolean isBig)
    {
        mTouchImageView = new ImageView(mContext);
        mTouchImageView.setScaleType(ScaleType.CENTER);
        // Centres the image vertically on the area; with a top margin of 400, an area height of
        // 100 and an image height of 200 px, top = 400 + 50 - 100 = 350.
        int top = (int) (guideAreMarginTop + (guideAreHeight / 2) - GuideDialogFactroy.getPx(TOUCH_IMG_HEIGHT) / 2f);
        int bottom = (int) (guideAreMarginBottom  - GuideDialogFactroy.getPx(TOUCH_IMG_HEIGHT) / 2f);
        AppLog.d(TAG, "addTouchImageView, top:" + top);
        AppLog.d(TAG, "addTouchImageView, bottom:" + bottom);

        LayoutParams layoutParams;
        AppLog.d(TAG, "addTouchImageView,isBig:" + isBig);
        if (isRect)
        {
            layoutParams = new LayoutParams((int)GuideDialogFactroy.getPx(TOUCH_IMG_HEIGHT), (int)GuideDialogFactroy.getPx(TOUCH_IMG_HEIGHT));
            AppLog.d(TAG, "addTouchImageView, guideAreWidth:" + guideAreWidth);
            AppLog.d(TAG, "addTouchImageView, guideAreLeft:" + guideAreLeft);
            // rightMargin uses guideAreRight, which setRectLocation sets to the area's right x but
            // setCircleLocation sets to the distance from the right screen edge.
            int left = (int) (guideAreLeft + (guideAreWidth / 2) - GuideDialogFactroy.getPx(TOUCH_IMG_HEIGHT) / 2f);
            int rightMargin = (int) (guideAreRight - GuideDialogFactroy.getPx(TOUCH_IMG_HEIGHT) / 2f);
            AppLog.d(TAG, "addTouchImageView, left:" + left);
            AppLog.d(TAG, "addTouchImageView, rightMargin:" + rightMargin);

            if (isBig)
            {
                mTouchImageView.setImageResource(R.drawable.common_aperture_big);
            }
            else
            {
                mTouchImageView.setImageResource(R.drawable.common_aperture);
            }
            // Only a negative bottom value is applied; a positive one becomes 0.
            layoutParams.setMargins(left, top, rightMargin, bottom>0?0:bottom);
        }
        else
        {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)GuideDialogFactroy.getPx(TOUCH_IMG_HEIGHT));
            if (isBig)
            {
                mTouchImageView.setImageResource(R.drawable.common_circle_big);    
            }
            else
            {
                mTouchImageView.setImageResource(R.drawable.common_circle_small);
            }
            // The non-rect image is aligned to guide_option's right edge and moved in from it by
            // offset.
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.guide_option);
            layoutParams.setMargins(0, top,offset,bottom);
        }
        mTouchImageView.setLayoutParams(layoutParams);
        mPullOutView.addView(mTouchImageView);
    }

    /**
     * @Title: addImageView
     * @Description: 添加一个指定资源的图片
     * @param guideRes 资源id
     * @param left 左外边距
     * @param top 上外边距
     *
     */
    public void addImageView(int guideRes, int left, int top)
    {
        // Shares mTouchImageView with addTouchImageView, so the field holds only whichever image
        // was added last.
        mTouchImageView = new ImageView(mContext);
        mTouchImageView.setScaleType(ScaleType.CENTER);
        mTouchImageView.setImageResource(guideRes);
        AppLog.d(TAG, "addImageView, left:" + left);
        AppLog.d(TAG, "addImageView, top:" + top);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, AppUtils.getScreenWidth(mContext), 0);
        mTouchImageView.setLayoutParams(layoutParams);
        mPullOutView.addView(mTouchImageView);
    }

    /**
     * @Title: setRectLocation
     * @Description: 设置引导窗口矩形区域坐标
     * @param x 左边x坐标
     * @param y 上边y坐标
     * @param w 右边x坐标
     * @param h 下边y坐标
     * @param erTx 状态栏高度
     * @param offset 导航栏高度
     *
     */
    public void setRectLocation(float x, float y, float w, float h,int erTx, int offset)
    {
        AppLog.d(TAG, "setRectLocation,leftX:" + x + ",topY:" + y + ",rightX:" + w + ",bottomY:" + h);
        // The parameters are edges, not sizes: w is the right x and h the bottom y. With a screen
        // height of 1920, h 900, offset 0 and erTx 60, the bottom margin is 1920 - 900 - 0 - 60 =
        // 960, and y 800 gives a top margin of 740.
        guideAreMarginBottom = (int)(AppUtils.getScreenHeight(mContext) - h - offset - erTx);
        guideAreMarginTop = (int)(y - erTx);
        guideAreHeight = (int)(h - y);
        guideAreLeft = (int)x;
        guideAreRight = (int)w;
        guideAreWidth = (int)(w - x);
        // Only vertical values are shifted by erTx; x and the width are passed unchanged.
        mPullOutView.setRectLocation((int)x, guideAreMarginTop, guideAreWidth, guideAreMarginTop + guideAreHeight);
        addGuideAreView(guideAreLeft, guideAreMarginTop, guideAreWidth, guideAreHeight);
    }

    /**
     * @Title: setCircleLocation
     * @Description: 设置引导窗口圆形区域坐标
     * @param x 圆心坐标x
     * @param y 圆心坐标y
     * @param erTx 半径
     * @param stateBarHeight 状态栏高度
     * @param navigationBarHeight 底部高度
     *
     */
    public void setCircleLocation(int x, int y, int erTx, int stateBarHeight, int navigationBarHeight)
    {
        AppLog.d(TAG, "setCircleLocation,x:" + x + ",y:" + y + ",radius:" + erTx);
        // The layout receives the raw centre, while the stored margins below subtract
        // stateBarHeight.
        mPullOutView.setCircleLocation(x, y, erTx);
        // With centre y 600, a status bar of 60 and radius 50, the top margin is 490; on a
        // 1920-high screen with a 120 navigation bar, the bottom margin is 1920 - 120 - 60 - 650 =
        // 1090.
        guideAreMarginTop = y - stateBarHeight - erTx;
        guideAreMarginBottom = AppUtils.getScreenHeight(mContext) - navigationBarHeight
                - stateBarHeight - (y + erTx);
        guideAreHeight = erTx * 2;
        guideAreLeft = x - erTx;
        guideAreRight = AppUtils.getScreenWidth(mContext) - x - erTx;
        guideAreWidth = erTx * 2;
        addGuideAreView(guideAreLeft, guideAreMarginTop,
                guideAreWidth + padding, guideAreHeight + padding);
    }

    /**
     * @Title: setRoundRectLocation
     * @Description: 设置圆角矩形引导窗口坐标
     * @param left 开区域左边x坐标
     * @param top 开区域上边y坐标
     * @param rudis 圆角半径
     *
     */
    public void setRoundRectLocation(float left, float top, float right, float bottom, int rudis)
    {
        // Unlike the other setters, this leaves the guideAre fields unchanged, so a later
        // addTouchImageView or bottom-aligned addGuideKnownLay uses earlier or zero values.
        mPullOutView.setRoundRectLocation(left, top, right, bottom, rudis);
        addGuideAreView((int)left, (int)top, (int)(right - left), (int)(bottom - top));
    }

    /**
     * @Title: addGuideAreView
     * @Description: 添加引导区域的view视图
     * @param left 引导区域左边x坐标
     * @param top 引导区域上边y坐标
     * @param width 引导区域宽度
     * @param height 引导区域高度
     *
     */
    private void addGuideAreView(int left, int top, int width, int height)
    {
        AppLog.d(TAG, "addGuideAreView,left:" + left + ",top:" + top + ",width:" + width + ",height:" + height);
        // 添加引导区域点击视图,用户点击该区域开始下一步
        mGuideAreView = new View(mContext);
        // The id lets onClick recognise this view and lets the text and touch image anchor to it;
        // each call adds another view with the same id.
        mGuideAreView.setId(R.id.guide_option);
        mPullOutView.addView(mGuideAreView);
        LayoutParams layoutParams = new LayoutParams(width + padding, height + padding);
        // padding grows the view and shifts it up and left by the same amount, so the right and
        // bottom edges stay put; padding 10 turns a 100x100 area at (200, 400) into 110x110 at
        // (190, 390).
        layoutParams.setMargins(left - padding, top - padding, 0, 0);
        mGuideAreView.setLayoutParams(layoutParams);
        mGuideAreView.setBackgroundColor(Color.TRANSPARENT);
        mGuideAreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Each handled tap runs its callback and then dismisses, so onDismiss and onNextGuide
        // follow onGuideAreClick, onKnown or onEmpty.
        int id = view.getId();
        if (id == R.id.guide_option)
        {
            if (optionListener != null)
            {
                optionListener.onGuideAreClick();
            }
        }
        else if (id == R.id.guide_known)
        {
            if (optionListener != null)
            {
                optionListener.onKnown();
            }
        }
        else if (id == R.id.pol_root)
        {
            if (optionListener != null)
            {
                optionListener.onEmpty();
            }
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface arg0)
    {
        // 设置引导窗口显示标志
        Prefs.getInstance().setGuided(guideKey);
  
        if (optionListener != null)
        {
            optionListener.onNextGuide();
        }
    }

    /**
     * Callbacks report which part was tapped; onNextGuide comes on every dismissal, after the tap
     * callback when there was one.
     */
    public  interface OptionListener
    {
        // 空点击
        public  void onEmpty();
        // 引导窗口点击区域
        public  void onGuideAreClick();
        // 引导窗口说明点击
        public  void onKnown();
        // 下一条引导消息
        public  void onNextGuide();
    }

}
