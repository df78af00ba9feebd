/*
 * Shows a dialog of recommended teachers in a grid, lets the user tick the ones to collect, and
 * sends one collect request for all ticked ids. showRecommendDialog inflates the views, wires the
 * buttons and at once requests the first page. The next button requests later pages with the same
 * page counter. TeacherAdapter and the checkbox listener share mChooseTids: each teacher on an
 * arriving page is added to it, unticking removes it, and the collect button sends whatever it
 * holds. showRecommendDialog must run before any request or click handling, because it fills the
 * view fields they all use.
 */
package com.elberel.funchat.tabteacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.utils.UIUtils;
import com.base.viewUtil.BtnEnableUtil;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetErrorManage;
import com.elberel.funchat.net.NetInterface;
import com.elberel.funchat.net.data.RecommendTeacherlInfo;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import refactor.service.net.FZPageDate;

/**
 * 推荐教师dialog的控制器
 */
public class RecommendControl implements View.OnClickListener {
    /**
     * Page size sent with every recommend request; each fetched page replaces the previous one in
     * the grid.
     */
    private static final int mPageSize = 6;
    /**
     * 1-based number of the page to request next. It advances only when a request returns at least
     * one teacher, so after a failed or empty response the next click asks for the same page
     * again.
     */
    private int mNextPage = 1;
    private int mMaxPage;

    private Context mCtx;
    private ImageButton mCloseBtn;
    private Button mNextBtn;
    private TextView mCollectBtn;
    private GridView mTeachersGv;
    public Dialog mDialog;
    private TeacherAdapter mAdaper;
    private ProgressBar mProgressbar;

    /**
     * Ids chosen for collecting, shared by the adapter and the checkbox listener. It is not
     * cleared between pages, so teachers from earlier pages stay chosen after the grid moves on,
     * and the collect request includes them.
     */
    private ArrayList<Integer> mChooseTids = new ArrayList<Integer>();

    /**
     * The dialog is created here but gets its content only in showRecommendDialog.
     */
    public RecommendControl(Activity context) {
        this.mCtx = context;
        mDialog = new Dialog(mCtx, R.style.simpleDialog);
    }

    public void showRecommendDialog() {
        // Inflated without a parent because the view becomes the dialog's content.
        View mDialogView = LayoutInflater.from(mCtx).inflate(
                R.layout.dialog_recommend_teacher_layput, null);
        mCloseBtn = (ImageButton) mDialogView.findViewById(R.id.recommend_close);
        mNextBtn = (Button) mDialogView.findViewById(R.id.recommend_next_btn);
        mCollectBtn = (TextView) mDialogView.findViewById(R.id.recommend_collect_btn);
        mTeachersGv = (GridView) mDialogView.findViewById(R.id.recommend_gridview);
        mProgressbar = (ProgressBar) mDialogView.findViewById(R.id.recommend_progressbar);

        mCloseBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mCollectBtn.setOnClickListener(this);
        // The collect button starts clickable even before any id is chosen; requestCollectTeachers
        // returns early on an empty list, and the checkbox listener sets clickability from then
        // on.
        BtnEnableUtil.setViewClickable(mCollectBtn, true);

        mTeachersGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with a TeacherItem that carries only the tapped cell's
                // teacher id; its other fields stay at their defaults.
                Intent intent = new Intent(mCtx, TeacherDetailInfoActivity.class);
                TeacherItem teacherInfo = new TeacherItem();
                teacherInfo.setTeacherId(mAdaper.getTeacherId(position));
                intent.putExtra("teacherInfo", teacherInfo);
                mCtx.startActivity(intent);
            }
        });

        // Not cancelable, so the back key and outside touches don't close it; in this class only
        // the close button or a successful collect dismisses it.
        mDialog.setCancelable(false);
        mDialog.setContentView(mDialogView);
        mDialog.show();

        // At the tail, set the width
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mCtx.getResources().getDisplayMetrics();
        // Width is the screen width minus 40dp converted to pixels. For example, 1080px at density
        // 3.0 gives 1080 - 120 = 960px. The height follows the content.
        lp.width = (int) (d.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, d));
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // 显示推荐教师
        requestRecommendTeacher();
    }

    /**
     * on other view clicked
     */
    @Override
    public void onClick(View clickedView) {
        // Matches by identity against the views stored in showRecommendDialog.
        if (clickedView == mCloseBtn) {
            mDialog.dismiss();
        } else if (clickedView == mNextBtn) {
            requestRecommendTeacher();
        } else if (clickedView == mCollectBtn) {
            requestCollectTeachers();
        }
    }

    /**
     * 请求推荐教师
     */
    private void requestRecommendTeacher() {
        // The spinner stays visible until one of the three callbacks hides it.
        mProgressbar.setVisibility(View.VISIBLE);
        NetInterface.getInstance().recommendTeachers(mNextPage, mPageSize,
                                                     new NetCallback.IRecommendTeacherCB() {
                                                         @Override
                                                         public void onSuccess(
                                                                 FZPageDate<RecommendTeacherlInfo> data) {
                                                             mProgressbar.setVisibility(View.GONE);
                                                             if (data != null && data.data != null
                                                                    && data.data.size() > 0) {
                                                                 // The adapter is created once and reused; setData
                                                                 // replaces its list, so the grid shows only the
                                                                 // newly fetched teachers.
                                                                 if (null == mAdaper) {
                                                                     mAdaper = new TeacherAdapter();
                                                                 }
                                                                 // setData also adds every fetched id to mChooseTids,
                                                                 // so all teachers on a new page appear ticked.
                                                                 mAdaper.setData(data.data);
                                                                 // setData does not notify the grid itself; setting
                                                                 // the adapter again makes the grid rebuild its cells
                                                                 // from the new list.
                                                                 mTeachersGv.setAdapter(mAdaper);
                                                                 mMaxPage = data.pages;
                                                                 // Advanced only after a non-empty page, so the next
                                                                 // click asks for the following page.
                                                                 mNextPage++;
                                                             }
                                                         }

                                                         @Override
                                                         public void onRequestFail(int errCode) {
                                                             mProgressbar.setVisibility(View.GONE);
                                                             // The failure code is turned into a user message
                                                             // through NetErrorManage and shown as a toast.
                                                             String msg = NetErrorManage
                                                                     .getErrStr(errCode);
                                                             UIUtils.showToast(mCtx, msg);
                                                         }

                                                         @Override
                                                         public void onResponseError(
                                                                                     boolean isTimeOut,
                                                                                     int errCode,
                                                                                     String msg) {
                                                             mProgressbar.setVisibility(View.GONE);
                                                             UIUtils.showToast(mCtx, msg);
                                                         }
                                                     });
    }

    /**
     * 发送收藏老师的请求
     */
    private void requestCollectTeachers() {
        int teacherCount = mChooseTids.size();
        // With no teacher chosen nothing is sent and the dialog stays open.
        if (teacherCount <= 0) {
            return;
        }
        // Joins the ids with commas and no trailing separator; for example, [12, 7, 30] becomes
        // "12,7,30".
        StringBuffer teacherIds = new StringBuffer();
        for (int j = 0; j < teacherCount; j++) {
            if (j == teacherCount - 1) {
                teacherIds.append(mChooseTids.get(j));
            } else {
                teacherIds.append(mChooseTids.get(j) + ",");
            }
        }
        NetInterface.getInstance().collectTeacher(teacherIds.toString(), INetInterface.IfCollect.TRUE,
                                                  new NetCallback.ICollectTeacherCallback() {
                                                      @Override
                                                      public void onRequestFail(int errCode) {
                                                          String msg = NetErrorManage
                                                                  .getErrStr(errCode);
                                                          UIUtils.showToast(mCtx, msg);
                                                      }

                                                      @Override
                                                      public void onResponseError(
                                                                                  boolean isTimeOut,
                                                                                  int errCode,
                                                                                  String msg) {
                                                          UIUtils.showToast(mCtx, msg);
                                                      }

                                                      @Override
                                                      public void onSuccess(Object data) {
                                                          UIUtils.showToast(
                                                                            mCtx,
                                                                            mCtx.getString(R.string.teacher_collect_ok));
                                                          // On success, the preference flag is set to true for
                                                          // the current user's id, passed as a string, and
                                                          // then the dialog closes.
                                                          int uid = FunChatApplication
                                                                  .getInstance().getUser_2()
                                                                  .getUserId();
                                                          Prefs.getInstance()
                                                                  .setIsClickedRecommendTeacher(
                                                                                                true,
                                                                                                uid
                                                                                                        + "");
                                                          // The chosen ids are left in mChooseTids after
                                                          // dismissal.
                                                          mDialog.dismiss();
                                                      }
                                                  });
    }

    /**
     * Grid adapter for the current page. It reads and writes the outer mChooseTids, so the ticks
     * in the cells reflect the shared selection.
     */
    private class TeacherAdapter extends BaseAdapter {
        private ArrayList<RecommendTeacherlInfo> mTeacherList = new ArrayList<RecommendTeacherlInfo>();

        /**
         * Replaces the list with datas' elements and marks every new teacher as chosen. Ids
         * already present are skipped, so mChooseTids holds each id once.
         */
        public void setData(List<RecommendTeacherlInfo> datas) {
            mTeacherList.clear();
            mTeacherList.addAll(datas);

            for (RecommendTeacherlInfo teacher : datas) {
                if (!mChooseTids.contains(teacher.tch_id)) {
                    mChooseTids.add(teacher.tch_id);
                }
            }
        }

        /**
         * getItem relies on ArrayList.get, which throws for a position outside the list, so -1
         * comes back only when the stored element is null.
         */
        public int getTeacherId(int position) {
            RecommendTeacherlInfo t = getItem(position);
            if (null != t) {
                return t.tch_id;
            }
            return -1;
        }

        @Override
        public int getCount() {
            return mTeacherList.size();
        }

        @Override
        public RecommendTeacherlInfo getItem(int position) {
            return mTeacherList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated against the parent without attaching. The holder caches its
            // child views, and the checkbox listener is attached once per cell, not on every bind.
            if (null == convertView) {
                convertView = LayoutInflater.from(mCtx).inflate(R.layout.recommend_teacher_item,
                                                                parent, false);
                holder = new ViewHolder();
                holder.stateCb = (CheckBox) convertView.findViewById(R.id.recommend_checkbox);
                holder.stateCb.setOnClickListener(checkboxOnClickListener);
                holder.avatarIv = (ImageView) convertView.findViewById(R.id.recommend_avatar);
                holder.nicknameTv = (TextView) convertView.findViewById(R.id.recommend_nickname);
                holder.tagTv = (TextView) convertView.findViewById(R.id.recommend_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RecommendTeacherlInfo teacher = getItem(position);
            // set data
            holder.stateCb.setChecked(isTeacherChecked(teacher.tch_id));
            holder.stateCb.setTag(teacher.tch_id);
            ImageLoader.getInstance().displayImage(
                                                   teacher.avatar,
                                                   holder.avatarIv,
                                                   FunChatApplication.getInstance()
                                                           .getPersonHeadImageOptions());
            holder.nicknameTv.setText(teacher.nickname);
            if (!TextUtils.isEmpty(teacher.tag)) {
                holder.tagTv.setVisibility(View.VISIBLE);
                holder.tagTv.setText(teacher.tag);
            } else {
                // INVISIBLE keeps the tag view's space in the cell, and clearing the text keeps a
                // recycled cell from showing an old tag.
                holder.tagTv.setVisibility(View.INVISIBLE);
                holder.tagTv.setText("");
            }
            return convertView;
        }

        /**
         * Linear scan; tid is unboxed for the comparison, so ids match by value, not by Integer
         * identity.
         */
        private boolean isTeacherChecked(int teacherId) {
            for (Integer tid : mChooseTids) {
                if (tid == teacherId) {
                    return true;
                }
            }
            return false;
        }

        class ViewHolder {
            CheckBox stateCb;
            ImageView avatarIv;
            TextView nicknameTv;
            TextView tagTv;
        }

    }

    /**
     * One listener is shared by all checkboxes and reads the teacher id from the tag set in
     * getView. The checkbox has already toggled when onClick runs, so isChecked gives the new
     * state.
     */
    private View.OnClickListener checkboxOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            Integer tid = (Integer) cb.getTag();
            if (cb.isChecked()) {
                mChooseTids.add(tid);
            } else {
                // tid is an Integer, so this calls remove(Object) and removes the id value, not
                // the element at that index.
                mChooseTids.remove(tid);
            }

            // The collect button is clickable exactly when at least one id is chosen.
            if (mChooseTids.size() > 0) {
                BtnEnableUtil.setViewClickable(mCollectBtn, true);
            } else {
                BtnEnableUtil.setViewClickable(mCollectBtn, false);
            }
        }
    };

}
