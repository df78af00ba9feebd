/*
 * Builds a GuideDialog that shows one image placed at the left and top offsets held in Param.
 * createDefaultGuideDialog works out those offsets from a source view's position on screen and
 * then uses the instance path. The class borrows getPx from GuideDialogFactroy but does not extend
 * it.
 */
package com.elberel.funchat.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.base.log.AppLog;
import com.base.utils.AppUtils;
import com.elberel.funchat.R;

/**
 * 指引提示图片
 */
public class ImageGuideDialogFactory {
    private static final String TAG = ImageGuideDialogFactory.class.getSimpleName();
    protected Param param;
    private GuideDialog guideDialog;

    public ImageGuideDialogFactory(Param param) {
        this.param = param;
        // A null param is replaced by a zeroed Param, which puts the image at (0, 0).
        if (param == null) {
            this.param = new Param();
        }
    }

    public GuideDialog createGuideDialog(Context context, String dialogTag, boolean touchOutsideCancel, int layId) {
        // true selects the fullscreen style; false uses the default constructor.
        if (touchOutsideCancel) {
            guideDialog = new GuideDialog(context,R.style.GuideDialog_Fullscreen);
        } else {
            guideDialog = new GuideDialog(context);
        }
        guideDialog.setGuideKey(dialogTag);
        guideDialog.addImageView(layId,param.left, param.top);
        return guideDialog;
    }

    public static class Param{
        public int left;
        public int top;
    }

    public static GuideDialog createDefaultGuideDialog(Activity activity,View srcView,String dialogTag,int layId){
        AppLog.d(TAG,"createDefaultGuideDialog,activity:" + activity.getClass().getSimpleName());
        // srcView should already be laid out; getLocationOnScreen returns its top-left corner in
        // screen pixels.
        int[] position = new int[2];
        srcView.getLocationOnScreen(position);
        int left = position[0];
        int top = position[1];

        Param param = new Param();
        param.left = left + (int) GuideDialogFactroy.getPx(10);
        // Example at density 2.0 with a 50 px status bar: a view at (100, 300) gives left
        // 100+20=120 and top 300+26-50=276.
        param.top = top + (int) GuideDialogFactroy.getPx(13) - AppUtils.getScreenStateBarHeight(activity);
        AppLog.d(TAG,"createDefaultGuideDialog,param:" + param);

        // Always builds with touchOutsideCancel false, so the default style is used.
        return new ImageGuideDialogFactory(param).createGuideDialog(activity,dialogTag,false,layId);
    }

}
