/*
 * Template for building guide dialogs. createGuideDialog makes a new GuideDialog, sets its key,
 * calls the subclass hook setGuideAreLocation, adds the known-guide layout and then calls the hook
 * addTouchImgView. Both hooks act on the protected guideDialog field, which is assigned at the
 * start of createGuideDialog, so they must not run before that. getPx converts dp to pixels for
 * subclasses and other factories.
 */
package com.elberel.funchat.guide;

import android.content.Context;
import android.util.TypedValue;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

public abstract class GuideDialogFactroy {

    /**
     * Keys that callers can pass as keyStr to tell guides apart.
     */
    public static String KEY_TEACHER = "teacher";
    public static String KEY_ACCOUNT = "account";
    public static String KEY_COLLECT_LIST = "collectList";
    public static String KEY_UPLOAD_RECORD = "uploadRecord";
    public static String KEY_TEACHER_STATE = "teacherState";
    public static String KEY_SELECT_LESSON = "selectLesson";
    public static String KEY_STUDYDETAIL = "studydetail";
    public static String KEY_START_MSG = "startMsg";
    public static String KEY_START_CALL = "startCall";
    public static String KEY_COURSE_BRUSH = "courseBrush";
    public static String KEY_COURSE_TEACHER = "courseTeacher";
    public static String KEY_COURSE_EARSE = "courseEarse";
    public static String KEY_COURSE_CLEAN = "courseClean";

    /**
     * Replaced on each createGuideDialog call; the hooks read it during that call.
     */
    protected GuideDialog guideDialog;

    /**
     * @param context 上下文
     * @param keyStr  guide的key，一般可用类名
     * @param layId   需要显示的guide资源
     * @param countOnce 只显示一次
     * @param message 将要显示的消息
     * @param adjustWidth 为 true 时使用全屏样式
     * @param positionXInParent  设置X在 parent view 中 positionXInParent倍宽度。
     * @param marginTopPx 控制偏移距离
     */
    public GuideDialog createGuideDialog(Context context, String keyStr, int layId, boolean countOnce, String message, boolean adjustWidth,int positionXInParent,int marginTopPx) {
        // true selects the GuideDialog_Fullscreen style; false uses the dialog's default
        // constructor.
        if (adjustWidth)
            guideDialog = new GuideDialog(context, R.style.GuideDialog_Fullscreen);
        else
            guideDialog = new GuideDialog(context);
        guideDialog.setGuideKey(keyStr);
        // The area must be set after the key and before the layout, and the touch image is added
        // last.
        setGuideAreLocation();
        guideDialog.addGuideKnownLay(layId, countOnce,positionXInParent,marginTopPx,message);
        addTouchImgView();
        return guideDialog;
    }

    /**
     * Uses the application's display metrics, not a given context's. Example: at density 2.0,
     * getPx(10) returns 20.0.
     */
    public static float getPx(int dpMargin) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpMargin, FunChatApplication.getInstance().getResources()
                .getDisplayMetrics());
    }

    /**
     * 设置　RectLocation或者FuncLocation
     */
    protected abstract void setGuideAreLocation();

    /**
     *  添加触摸提示图片
     */
    protected abstract void addTouchImgView();
}
