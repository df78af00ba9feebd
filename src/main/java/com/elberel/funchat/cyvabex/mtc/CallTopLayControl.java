/*
 * Holds references to the views inside the activity's call_top_lay bar and switches their
 * visibility and enabled state to match the phase of a call. The activity must call initTopLay
 * after its layout is in place and before reSetTopLay or setIconOverCourseBtnVib, because those
 * methods use the fields that initTopLay fills. reSetTopLay takes a MODE and changes only the
 * views named in that case. Every other view keeps whatever an earlier call gave it, so what
 * appears on screen depends on the order of modes passed in.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberel.funchat.R;

/**
 * 呼叫界面中id为call_top_lay的上方布局的控制类
 */

public class CallTopLayControl {
    /**
     * The owning activity; initTopLay searches its view hierarchy for the top bar.
     */
    private Activity mActivity;// 拨号activity
    public RelativeLayout mTopLay;// 整个上方bar布局
    public TextView mRemainTimeTextView;// 剩余时长
    public ImageView mSwitchCameraBtn;// 切换摄像头按钮
    public ImageView mCourseBtn;// 查看教学视频按钮
    public ImageView mIconOverCourseBtn;// 观看完教学视频之后的图标
    public TextView mEndCallTitleTv;// 通话结束的提示文字
    public Chronometer mCallingTitleTimeTv;// 正在呼叫 计时
    /**
     * Container for the in-call video status row (timer, signal, nickname); only the ON_CALL_VIDEO
     * case makes it visible.
     */
    public RelativeLayout mOnCallVideoStateLay;
    public TextView mOnCallVideoCourseTitleTv;// 通话中的课程文字
    public TextView mOnCallVideoTimeTv;// 通话中的视频计时
    public ImageView mOnCallVideoSignalIv;// 通话中的信号图片
    public TextView mOnCallVideoPeerNickNameTv;// 通话中的对方昵称

    /**
     * Stores only the activity, so every view field stays null until initTopLay runs.
     */
    CallTopLayControl(Activity activity) {
        mActivity = activity;
    }

    /**
     * 初始化呼叫的top_lay中的显示控件
     */
    public void initTopLay() {
        // Precondition: the activity's current layout must contain call_top_lay, otherwise mTopLay
        // is null and the next line throws. The child views are then looked up inside mTopLay, not
        // across the whole activity.
        mTopLay = (RelativeLayout) mActivity.findViewById(R.id.call_top_lay);// 整个上方bar布局
        mTopLay.setBackgroundColor(Color.TRANSPARENT);
        mRemainTimeTextView = (TextView) mTopLay.findViewById(R.id.call_remain_time);// 剩余时长
        mSwitchCameraBtn = (ImageView) mTopLay.findViewById(R.id.call_switch_camera_btn);// 切换摄像头按钮
        mCourseBtn = (ImageView) mTopLay.findViewById(R.id.course_btn);// 查看教学视频按钮
        mIconOverCourseBtn = (ImageView) mTopLay.findViewById(R.id.icon_cover_course);// 观看完教学视频之后的图标
        mCallingTitleTimeTv = (Chronometer) mTopLay.findViewById(R.id.calling_title_with_time);// 正在呼叫
        mOnCallVideoStateLay = (RelativeLayout) mTopLay.findViewById(R.id.on_call_video_state_layout);
        mOnCallVideoTimeTv = (TextView) mTopLay.findViewById(R.id.on_call_video_time);// 通话中的视频计时
        mOnCallVideoSignalIv = (ImageView) mTopLay.findViewById(R.id.on_call_video_signal);// 通话中的信号图片
        mOnCallVideoPeerNickNameTv = (TextView) mTopLay.findViewById(R.id.on_call_video_peer_nickname);// 通话中的对方昵称
        mOnCallVideoCourseTitleTv = (TextView) mTopLay.findViewById(R.id.on_call_video_course_title);// 通话中的课程文字
        mEndCallTitleTv = (TextView) mTopLay.findViewById(R.id.end_call_title);// 通话结束
    }

    /**
     * 重置top_lay中的显示控件
     */
    public void reSetTopLay(CallTopLayControl.MODE mode) {
        // A null mode throws before any case runs. CALLING_VIDEO and ON_CALL_AUDIO set neither
        // mTopLay's visibility nor mCourseBtn or mRemainTimeTextView. For example, CALLING_AUDIO
        // followed by CALLING_VIDEO keeps the calling timer visible and only enables the camera
        // switch button.
        switch (mode) {
            case CALLING_AUDIO:
                mTopLay.setVisibility(View.VISIBLE);
                mTopLay.setBackgroundColor(Color.TRANSPARENT);
                mCallingTitleTimeTv.setVisibility(View.VISIBLE);
                mSwitchCameraBtn.setVisibility(View.VISIBLE);
                // During an audio call the switch-camera button stays visible but cannot be
                // pressed; the video cases enable it again.
                mSwitchCameraBtn.setEnabled(false);
                mCourseBtn.setVisibility(View.GONE);
                mRemainTimeTextView.setVisibility(View.GONE);
                mOnCallVideoStateLay.setVisibility(View.GONE);
                mOnCallVideoCourseTitleTv.setVisibility(View.GONE);
                mOnCallVideoPeerNickNameTv.setVisibility(View.GONE);
                mEndCallTitleTv.setVisibility(View.GONE);
                break;
            case CALLING_VIDEO:
                mTopLay.setBackgroundColor(Color.TRANSPARENT);
                mSwitchCameraBtn.setEnabled(true);
                break;
            case ON_CALL_AUDIO:
                mTopLay.setBackgroundColor(Color.TRANSPARENT);
                mCallingTitleTimeTv.setVisibility(View.GONE);
                mOnCallVideoStateLay.setVisibility(View.GONE);
                mOnCallVideoCourseTitleTv.setVisibility(View.GONE);
                mOnCallVideoPeerNickNameTv.setVisibility(View.GONE);
                mEndCallTitleTv.setVisibility(View.GONE);
                mSwitchCameraBtn.setEnabled(false);
                break;
            case ON_CALL_VIDEO:
                mCallingTitleTimeTv.setVisibility(View.GONE);
                // An active video call swaps the transparent background for a drawable; the other
                // cases set transparency again.
                mTopLay.setBackgroundResource(R.drawable.shape_half_to_translate);
                mOnCallVideoStateLay.setVisibility(View.VISIBLE);
                mOnCallVideoCourseTitleTv.setVisibility(View.VISIBLE);
                mOnCallVideoPeerNickNameTv.setVisibility(View.VISIBLE);
                mEndCallTitleTv.setVisibility(View.GONE);
                mSwitchCameraBtn.setEnabled(true);
                break;
            case ENDING:
                mTopLay.setVisibility(View.VISIBLE);
                mTopLay.setBackgroundColor(Color.TRANSPARENT);
                mEndCallTitleTv.setVisibility(View.VISIBLE);
                mCallingTitleTimeTv.setVisibility(View.GONE);
                mOnCallVideoStateLay.setVisibility(View.GONE);
                mOnCallVideoCourseTitleTv.setVisibility(View.GONE);
                mOnCallVideoPeerNickNameTv.setVisibility(View.GONE);
                // Ending disables the course button but leaves its visibility as it was.
                mCourseBtn.setEnabled(false);
                mSwitchCameraBtn.setEnabled(false);
                break;
            // Every current MODE constant has its own case, so only a constant added later would
            // reach here, and it would leave the bar unchanged.
            default:
                break;
        }
    }

    /** 设置"观看完视频的图标"是否显示 */
    public void setIconOverCourseBtnVib(boolean isVisib) {
        // GONE rather than INVISIBLE, so a hidden icon takes no layout space.
        mIconOverCourseBtn.setVisibility(isVisib ? View.VISIBLE : View.GONE);
    }

    /**
     * 通话界面状态
     */
    public enum MODE {
        /**
         * The switch in reSetTopLay matches these constants by name, so their declaration order
         * has no effect there.
         */
        CALLING_AUDIO,  // 语音呼叫中
        CALLING_VIDEO,  // 视频呼叫中
        ON_CALL_VIDEO,  // 视频通话中
        ON_CALL_AUDIO, // 语音通话中
        ENDING // 通话结束中
    }

}
