/*
 * Backs a chat ListView with an ordered list of messages and renders five message kinds: left and
 * right text, left and right image, and a call entry. getView inflates or reuses a row by message
 * type. It binds a time header, avatar, content and send status, then attaches a long-press menu
 * offering resend, copy and delete. The menu and the click listeners act on the shared list and
 * the shared popup field, then call notifyDataSetChanged so the ListView redraws. Tapping an image
 * gathers every image in the list and opens a viewer at the tapped one.
 */
package com.elberel.funchat.chatmini;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.utils.AppUtils;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.FilePathHelper;
import com.elberel.funchat.base.utils.MsgImageLoader;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.chat.ChatControl;
import com.elberel.funchat.chat.MessageModel;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.tabmicrocourse.coursedetail.MicroCourseDetailActivity;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xzh.imageviewer.ImageViewerActivity;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The activity handed to the constructor serves three purposes: it inflates rows, it supplies
 * resources and peer details, and it launches the teacher page and the image viewer.
 */
public class MiniChatListAdapter extends BaseAdapter {

    private final static String TAG = "ChatListAdapter";


    /**
     * 当前显示的popWindow
     */
    private PopupWindow mPopupWindow;

    /**
     * Bubble backgrounds for left and right images, each decoded at most once on first use and
     * then shared by every image row on that side.
     */
    private Bitmap mBitmapLeftBg;
    private Bitmap mBitmapRightBg;

    private MiniChatActivity mActivity;

    private LayoutInflater mInflater = null;
    /**
     * Ordered by list index, with index 0 at the top; showMsgTimeOrNot relies on each entry's
     * predecessor being the message shown just above it.
     */
    private LinkedList<MessageModel> mDateList = new LinkedList<MessageModel>();

    /**
     * Shared display options for every avatar load, read once from the application singleton.
     */
    private DisplayImageOptions avatarOptions;

    public MiniChatListAdapter(MiniChatActivity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        avatarOptions = FunChatApplication.getInstance().getOptions_msg_img();
    }

    /**
     * Replaces the contents in the order given. Like the two add methods, it does not call
     * notifyDataSetChanged, so the caller must do that before the ListView shows the change.
     */
    public void setData(ArrayList<MessageModel> data) {
        mDateList.clear();
        mDateList.addAll(data);
    }

    /**
     * Prepends one message so that it becomes position 0, the top row.
     */
    public void addDateFirst(MessageModel msgModel) {
        mDateList.addFirst(msgModel);
    }

    /**
     * Appends one message so that it becomes the last row.
     */
    public void addDataLast(MessageModel msgModel) {
        mDateList.addLast(msgModel);
    }

    /**
     * Returns the createTime of the entry at index 0, or the current clock time when the list is
     * empty, so callers always get a usable timestamp.
     */
    public long getFirstMsgTime() {
        long curTime = System.currentTimeMillis();
        if (mDateList != null && mDateList.size() > 0) {
            MessageModel msgModel = mDateList.get(0);
            return msgModel.getCreateTime();
        }
        return curTime;
    }

    /**
     * Linear scan in list order returning the first match; an empty or null id, or an id not in
     * the list, yields null.
     */
    public MessageModel findMsgById(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        for (MessageModel mm : mDateList) {
            if (msgId.equals(mm.getMsgId())) {
                return mm;
            }
        }
        return null;
    }

    /**
     * 获取视图类型的数量
     */
    @Override
    public int getViewTypeCount() {
        // Message types are used directly as view types, so every msgType reaching getItemViewType
        // must be below this count; types 1 to 5 fit.
        return 6;
    }

    /**
     * 获取每一type的类型
     */
    @Override
    public int getItemViewType(int position) {
        // The raw msgType is the view type, which keeps recycled rows matched to the layout built
        // for that type.
        int type = getItem(position).getMsgType();
        return type;
    }

    /**
     * 获取Item的数量
     */
    @Override
    public int getCount() {
        return mDateList.size();
    }

    /**
     * 获取每一个Item的内容
     */
    @Override
    public MessageModel getItem(int position) {
        return mDateList.get(position);
    }

    /**
     * 获取当前Item的Id
     */
    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    /**
     * Public switch read by teacherAvatarOnclick; while false, avatar taps do nothing.
     */
    public boolean isAdatarClickable;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("xzh...ChatListAdapter..position=" + position);
        // Building a row has three phases: get or create the holder, bind data by type, then
        // attach long-press handlers. All three switch on this same type.
        int type = getItemViewType(position);
        ViewHolderText holderText = null;
        ViewHolderImage holderImage = null;
        ViewHolderCall holderCall = null;
        // A new row stores its holder under the keyed tag id_msg_view_holder. The recycled branch
        // reads it back from that tag and casts by type, relying on the ListView to pass back only
        // views of the same view type.
        if (convertView == null) {
            // initialize
            switch (type) {
                // 左边的文本
                case 1: {
                    convertView = mInflater.inflate(R.layout.mini_msg_text_left_layout, null);
                    holderText = new ViewHolderText();
                    holderText.dateIv = (TextView) convertView.findViewById(R.id.msg_date_time_tv);
                    holderText.avatarIv = (ImageView) convertView.findViewById(R.id.msg_text_left_avatar);
                    holderText.textTv = (TextView) convertView.findViewById(R.id.msg_text_left_content);
                    // Only left-side rows, types 1 and 3, get the teacher avatar listener;
                    // right-side and call avatars have no click handler.
                    holderText.avatarIv.setOnClickListener(teacherAvatarOnclick);
                    convertView.setTag(R.id.id_msg_view_holder, holderText);
                    break;
                }

                // 右边的文本
                case 2: {
                    convertView = mInflater.inflate(R.layout.mini_msg_text_right_layout, null);
                    holderText = new ViewHolderText();
                    holderText.dateIv = (TextView) convertView.findViewById(R.id.msg_date_time_tv);
                    holderText.avatarIv = (ImageView) convertView.findViewById(R.id.msg_text_right_avatar);
                    holderText.textTv = (TextView) convertView.findViewById(R.id.msg_text_right_content);
                    holderText.progressBar = (ProgressBar) convertView.findViewById(R.id.msg_text_right_progress);
                    holderText.stateIv = (ImageView) convertView.findViewById(R.id.msg_text_right_state);
                    // Right text rows also hold a progress bar and a state icon for the send
                    // status.
                    convertView.setTag(R.id.id_msg_view_holder, holderText);
                    break;
                }

                // 左边的图片
                case 3: {
                    convertView = mInflater.inflate(R.layout.mini_msg_image_left_layout, null);
                    holderImage = new ViewHolderImage();
                    holderImage.dateIv = (TextView) convertView.findViewById(R.id.msg_date_time_tv);
                    holderImage.avatarIv = (ImageView) convertView.findViewById(R.id.msg_image_left_avatar);
                    holderImage.picIv = (ImageView) convertView.findViewById(R.id.msg_image_left_content);
                    holderImage.progressView = (ProgressBar) convertView.findViewById(R.id.msg_image_left_progress);
                    holderImage.avatarIv.setOnClickListener(teacherAvatarOnclick);
                    convertView.setTag(R.id.id_msg_view_holder, holderImage);
                    break;
                }

                // 右边的图片
                case 4: {
                    convertView = mInflater.inflate(R.layout.mini_msg_image_right_layout, null);
                    holderImage = new ViewHolderImage();
                    holderImage.dateIv = (TextView) convertView.findViewById(R.id.msg_date_time_tv);
                    holderImage.avatarIv = (ImageView) convertView.findViewById(R.id.msg_image_right_avatar);
                    holderImage.picIv = (ImageView) convertView.findViewById(R.id.msg_image_right_content);
                    // The right image progress is a container view rather than a ProgressBar,
                    // which is why progressView is typed View and a separate count text is kept.
                    holderImage.progressView = convertView.findViewById(R.id.msg_image_right_progress_layout);
                    holderImage.progressTv = (TextView) convertView.findViewById(R.id.msg_image_right_progress_count);
                    holderImage.stateIv = (ImageView) convertView.findViewById(R.id.msg_image_right_state);
                    convertView.setTag(R.id.id_msg_view_holder, holderImage);
                    break;
                }

                // 通话
                case 5: {
                    convertView = mInflater.inflate(R.layout.mini_msg_call_right_layout, null);
                    holderCall = new ViewHolderCall();
                    holderCall.dateIv = (TextView) convertView.findViewById(R.id.msg_date_time_tv);
                    holderCall.avatarIv = (ImageView) convertView.findViewById(R.id.msg_call_right_avatar);
                    holderCall.textTv = (TextView) convertView.findViewById(R.id.msg_call_right_content);
                    convertView.setTag(R.id.id_msg_view_holder, holderCall);
                    break;
                }
            }
            // Applied only when the row is first inflated; recycled rows keep whatever alpha they
            // already have.
            convertView.setAlpha(0.5f);
        } else {
            switch (type) {
                case 1:
                case 2: {
                    holderText = (ViewHolderText) convertView.getTag(R.id.id_msg_view_holder);
                    break;
                }
                case 3:
                case 4: {
                    holderImage = (ViewHolderImage) convertView.getTag(R.id.id_msg_view_holder);
                    break;
                }
                case 5: {
                    holderCall = (ViewHolderCall) convertView.getTag(R.id.id_msg_view_holder);
                    break;
                }
            }
        }

        // 给View添加数据
        final MessageModel mm = getItem(position);
        // The plain tag holds the message id; it lives apart from the keyed holder tag, so the two
        // do not overwrite each other.
        convertView.setTag(mm.getMsgId());

        switch (type) {
            case 1:
            case 2: {
                showMsgTimeOrNot(position, holderText);

                String imgUrl = mm.getAvatarUrl();
                ImageLoader.getInstance().displayImage(imgUrl, holderText.avatarIv, avatarOptions);

                holderText.textTv.setText(mm.getMsgText());
                // 根据发送状态显示进度或失败标记
                if (mm.getMsgStatus() == 3) {
                    holderText.progressBar.setVisibility(View.GONE);
                    holderText.stateIv.setVisibility(View.GONE);
                    // 发送失败
                } else if (mm.getMsgStatus() == 4) {
                    holderText.progressBar.setVisibility(View.GONE);
                    holderText.stateIv.setVisibility(View.VISIBLE);
                    // A fresh listener is set on each bind so that a recycled icon resends the
                    // message it currently shows, not the one it showed before.
                    holderText.stateIv.setOnClickListener(new SendFailOnClickListener(mm));
                    // 发送中过程
                } else if (mm.getMsgStatus() == 2) {
                    holderText.progressBar.setVisibility(View.VISIBLE);
                    holderText.stateIv.setVisibility(View.GONE);
                }
                break;
            }
            case 3:
            case 4: {
                showMsgTimeOrNot(position, holderImage);

                String imgUrl = mm.getAvatarUrl();
                ImageLoader.getInstance().displayImage(imgUrl, holderImage.avatarIv, avatarOptions);
                // Uses the thumbnail when there is one and otherwise falls back to the full
                // picture path.
                String th = mm.getThumbPicPath();
                if (th == null) {
                    th = mm.getPicPath();
                }
                Bitmap contain_picId = null;
                // Picks the lazily decoded bubble bitmap for the row's side and passes it to the
                // image loader together with the path.
                if (type == 3) {
                    if (mBitmapLeftBg == null) {
                        mBitmapLeftBg = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.msg_image_box_white_bg);
                    }
                    contain_picId = mBitmapLeftBg;
                } else if (type == 4) {
                    if (mBitmapRightBg == null) {
                        mBitmapRightBg = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.msg_image_lightblue_bg);
                    }
                    contain_picId = mBitmapRightBg;
                }
                // The view's layout params are set from the path before the load is started.
                MsgImageLoader.getInstance().initImageViewLayoutParams(holderImage.picIv, th);
                MsgImageLoader.getInstance().loadImage(holderImage.picIv, contain_picId, th);

                // 根据发送状态显示进度或失败标记
                if (mm.getMsgStatus() == 3) {
                    holderImage.progressView.setVisibility(View.GONE);
                    // Left image rows have no state icon or progress count, so these views are
                    // null there and are checked before use.
                    if (holderImage.stateIv != null) {
                        holderImage.stateIv.setVisibility(View.GONE);
                    }
                    // 发送失败
                } else if (mm.getMsgStatus() == 4) {
                    holderImage.progressView.setVisibility(View.GONE);
                    holderImage.stateIv.setVisibility(View.VISIBLE);
                    holderImage.stateIv.setOnClickListener(new SendFailOnClickListener(mm));
                    // 发送中过程
                } else if (mm.getMsgStatus() == 2) {
                    holderImage.progressView.setVisibility(View.VISIBLE);
                    if (holderImage.progressTv != null) {
                        // Shows the upload percentage, for example 45 becomes "45%".
                        holderImage.progressTv.setText(mm.getProgress() + "%");
                    }
                    if (holderImage.stateIv != null) {
                        holderImage.stateIv.setVisibility(View.GONE);
                    }
                }
                // Captures only the message id; the viewer list is built when the image is tapped,
                // so it reflects the list as it stands at that moment.
                holderImage.picIv.setOnClickListener(new ImageOnClickListener(mm.getMsgId()));
                break;
            }
            case 5: {
                showMsgTimeOrNot(position, holderCall);

                String imgUrl = mm.getAvatarUrl();
                ImageLoader.getInstance().displayImage(imgUrl, holderCall.avatarIv, avatarOptions);
                holderCall.textTv.setText(mm.getMsgText());
                break;
            }
        }

        // Long-press handlers are created on each bind so that each one closes over the message
        // currently bound to the row.
        switch (type) {
            case 1:
            case 2: {
                holderText.textTv.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDialog(v, mm);
                        return true;
                    }
                });
                break;
            }
            case 3:
            case 4: {
                holderImage.picIv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDialog(v, mm);
                        return true;
                    }
                });
                break;
            }
            case 5: {
                holderCall.textTv.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        showDialog(v, mm);
                        return true;
                    }
                });
                break;
            }
        }
        return convertView;
    }

    /**
     * Builds a small operate menu for one message, with entries shown according to type and
     * status, and sizes it to the entries that stay visible.
     */
    private void showDialog(View anchor, final MessageModel messageModel) {
        int popupWindowWidth, popupWindowHeight;

        View menuView = mInflater.inflate(R.layout.message_operate_layout, null);
        View resend = menuView.findViewById(R.id.msg_resend_parent);
        View copy = menuView.findViewById(R.id.msg_copy_parent);
        View delete = menuView.findViewById(R.id.msg_delete_parent);

        TextView resendTv = (TextView) menuView.findViewById(R.id.msg_resend);
        TextView copyTv = (TextView) menuView.findViewById(R.id.msg_copy);
        TextView deleteTv = (TextView) menuView.findViewById(R.id.msg_delete);

        // Right text (2) and right image (4) offer resend only when the status is 4, the failed
        // state. Left text (1) keeps copy but never resend. Left image (3), right image (4) and
        // call (5) hide copy.
        if (messageModel.getMsgType() == 2) {
            if (messageModel.getMsgStatus() == 4) {
                resend.setVisibility(View.VISIBLE);
            } else {
                resend.setVisibility(View.GONE);
            }
        } else if (messageModel.getMsgType() == 1) {
            resend.setVisibility(View.GONE);
        } else if (messageModel.getMsgType() == 3) {
            copy.setVisibility(View.GONE);
            resend.setVisibility(View.GONE);
        } else if (messageModel.getMsgType() == 4) {
            copy.setVisibility(View.GONE);
            if (messageModel.getMsgStatus() == 4) {
                resend.setVisibility(View.VISIBLE);
            } else {
                resend.setVisibility(View.GONE);
            }
        } else if (messageModel.getMsgType() == 5) {
            copy.setVisibility(View.GONE);
            resend.setVisibility(View.GONE);
        }
        // All three menu actions share the same message; copy and delete route through
        // PopWinOnClickListener, which tells them apart by view id.
        resendTv.setOnClickListener(new SendFailOnClickListener(messageModel));
        copyTv.setOnClickListener(new PopWinOnClickListener(mActivity, messageModel));
        deleteTv.setOnClickListener(new PopWinOnClickListener(mActivity, messageModel));

        mPopupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        // Counts visible entries to get the width. For left text, copy and delete are visible, so
        // n is 2 and the width is twice message_operate_layout_width.
        int n = 0;
        if (resend.getVisibility() == View.VISIBLE) {
            n++;
        }
        if (copy.getVisibility() == View.VISIBLE) {
            n++;
        }
        if (delete.getVisibility() == View.VISIBLE) {
            n++;
        }
        popupWindowWidth = n * (mActivity.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_width));
        popupWindowHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_height);
        showAsPullUp(anchor, mPopupWindow, popupWindowWidth, popupWindowHeight, 0, 0);
    }

    /**
     * 在指定控件上方显示弹窗
     *
     * @param anchor                 弹窗依附的控件
     * @param popup                  要显示的弹窗
     * @param popupContentViewWidth  自定义宽
     * @param popupContentViewHeight 自定义高
     * @param xOff                   扩展偏移量
     * @param yOff                   扩展偏移量
     */
    public void showAsPullUp(View anchor, PopupWindow popup, int popupContentViewWidth, int popupContentViewHeight, int xOff, int yOff) {
        // Centres the popup horizontally over the anchor, clamps it inside the screen padding, and
        // places its bottom edge at the anchor's top.
        int[] location = new int[2];
        int[] location1 = new int[2];

        anchor.getLocationOnScreen(location);
        // Example: anchor at x=100, 200 wide, popup 300 wide gives 100 + (200 - 300) / 2 = 50.
        location1[0] = location[0] + (anchor.getWidth() - popupContentViewWidth) / 2;
        location1[1] = location[1];

        int screenWidth = AppUtils.getScreenWidth(mActivity);
        int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.screen_content_padding);
        // 设置靠右时的位置
        if (screenWidth - (location1[0] + popupContentViewWidth) <= mActivity.getResources().getDimensionPixelSize(R.dimen.screen_content_padding)) {
            location1[0] = screenWidth - padding - popupContentViewWidth;
        }
        // The left clamp runs second, so on a screen narrower than the popup the left padding
        // wins.
        if (location1[0] <= padding) {
            location1[0] = padding;
        }
        // Subtracting the popup height from the anchor's top y makes the popup sit directly above
        // the anchor.
        popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location1[0] + xOff, location1[1] - popupContentViewHeight + yOff);
    }

    /**
     * Handles the copy and delete menu entries for one message.
     */
    class PopWinOnClickListener implements View.OnClickListener {
        private Context context;
        private MessageModel messageModel;

        PopWinOnClickListener(Context context, MessageModel msgBean) {
            this.context = context;
            this.messageModel = msgBean;
        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed and cleared before any action, including the early returns
            // below.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
            switch (v.getId()) {
                case R.id.msg_copy: {
                    // Only text messages, types 1 and 2, are copied; other types return without
                    // action.
                    if (messageModel.getMsgType() == 2 || messageModel.getMsgType() == 1) {
                        copy(context, messageModel.getMsgText());
                    } else {
                        return;
                    }
                    break;
                }
                case R.id.msg_delete: {
                    // Delete needs the stored database row. If no row is found, the list and the
                    // screen are left untouched.
                    MessageDb messageDb = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getMessageDb(messageModel.getMsgId());
                    if (messageDb == null) {
                        return;
                    }

                    ChatControl.getInstance().deleteMsg(messageDb);
                    // Removal is by object identity in the list, followed by a redraw.
                    mDateList.remove(messageModel);
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @SuppressWarnings("deprecation")
        private void copy(Context context, String text) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("simple text", text);
            cmb.setPrimaryClip(clipData);
        }
    }

    /**
     * Resends a failed message; used both by the failure icon on a row and by the resend menu
     * entry.
     */
    class SendFailOnClickListener implements View.OnClickListener {
        MessageModel mm;

        public SendFailOnClickListener(MessageModel mm) {
            this.mm = mm;
        }

        @Override
        public void onClick(View v) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }

            // 重新发送：更新时间并移到列表末尾
            long nowTime = System.currentTimeMillis();
            // The message is restamped with the current time, set to status 2 and moved to the end
            // of the list, so it shows as the newest entry with a spinner. Its time header is then
            // judged against the new previous message.
            mm.setCreateTime(nowTime);
            mm.setMsgState(2);
            mDateList.remove(mm);
            mDateList.add(mm);
            notifyDataSetChanged();


            int msgType = mm.getMsgType();
            // Only right text (2) and right image (4) are sent again. Text goes through
            // sendTextMsg and images through sendFile, and each uses the stored row with the same
            // new createTime.
            if (msgType == 2) {
                MessageDb messageDb = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getMessageDb(mm.getMsgId());
                messageDb.setCreateTime(nowTime);
                ChatControl.getInstance().sendTextMsg(messageDb);
            } else if (msgType == 4) {
                MessageDb messageDb = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getMessageDb(mm.getMsgId());
                messageDb.setCreateTime(nowTime);
                ChatControl.getInstance().sendFile(messageDb);
            }
        }
    }

    /**
     * Opens the image viewer at the tapped image, paging through all images in the list.
     */
    class ImageOnClickListener implements View.OnClickListener {
        String msgId;

        public ImageOnClickListener(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public void onClick(View v) {
            int curImm = -1;
            ArrayList<String> picPathList = new ArrayList<>();
            // Each message adds at most one entry: a local picPath, turned into a file URI, takes
            // priority over picUrl. Messages with neither add nothing.
            for (int i = 0; i < mDateList.size(); i++) {
                MessageModel msgModel = mDateList.get(i);
                String bigPicPath = msgModel.getPicPath();
                String picUrl = msgModel.getPicUrl();

                if (!TextUtils.isEmpty(bigPicPath)) {
                    bigPicPath = "file://" + bigPicPath;
                    picPathList.add(bigPicPath);
                } else if (!TextUtils.isEmpty(picUrl)) {
                    picPathList.add(picUrl);
                }

                // Records the index of the last entry added. Example: for [text, image A, text,
                // image B], tapping B gives a list of 2 and an index of 1.
                if (msgId.equals(msgModel.getMsgId())) {
                    curImm = picPathList.size() - 1;
                }
            }
            // The viewer starts only when at least one image was found and an index was recorded.
            if (picPathList.size() > 0 && curImm >= 0) {
                Intent intent = ImageViewerActivity.createIntent(mActivity, curImm, picPathList, FilePathHelper.getImageSavePath());
                mActivity.startActivityForResult(intent, 102);
            }
        }
    }

    /**
     * 根据消息之间的时间间隔决定是否显示时间
     *
     * @param position 当前位置
     * @param holder   条目中的控件的Holder
     */
    private void showMsgTimeOrNot(int position, ViewHolderBase holder) {
        final MessageModel msgData = getItem(position);
        long createTime = msgData.getCreateTime();
        // 是第一条消息，直接显示时间
        if (position == 0) {
            String time = TimeUtils.formartDateTime(createTime);
            holder.dateIv.setText(time);
            holder.dateIv.setVisibility(View.VISIBLE);
        } else if (position > 0) {
            // 第二或第二条之后的消息，与上一条间隔超过一分钟则显示时间，否则隐藏
            long previousTime = getItem(position - 1).getCreateTime();
            // The gap is in whole seconds, and a header appears only when it is more than 60. A
            // gap of 90 seconds shows the time; a gap of exactly 60 hides it.
            long interval = (createTime - previousTime) / 1000;
            if (interval > 60) {
                String time = TimeUtils.formartDateTime(createTime);
                holder.dateIv.setText(time);
                holder.dateIv.setVisibility(View.VISIBLE);
            } else {
                holder.dateIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views common to every row type, so the time header and avatar can be bound without knowing
     * the concrete holder.
     */
    class ViewHolderBase {
        public TextView dateIv;
        public ImageView avatarIv;
    }

    /**
     * Text row views. On left text rows only textTv is filled in; the progress bar and state icon
     * are found only for right text rows.
     */
    class ViewHolderText extends ViewHolderBase {
        public TextView textTv;
        public ProgressBar progressBar;
        public ImageView stateIv;
    }

    /**
     * Image row views. progressTv and stateIv are filled in only for right image rows.
     */
    class ViewHolderImage extends ViewHolderBase {
        public ImageView picIv;
        public View progressView;
        public TextView progressTv;
        public ImageView stateIv;
    }

    /**
     * Call rows have only their message text beyond the base views.
     */
    class ViewHolderCall extends ViewHolderBase {
        public TextView textTv;
    }


    /**
     * Builds a TeacherItem from the activity's peer id, avatar and nickname and opens the course
     * detail screen with it; the content of the tapped row plays no part.
     */
    private View.OnClickListener teacherAvatarOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isAdatarClickable) {
                return;
            }
            TeacherItem teacherItem = new TeacherItem();
            teacherItem.setTeacherId(mActivity.getPeerUid());
            teacherItem.setAvatarUrl(mActivity.getToAvatar());
            teacherItem.setNickName(mActivity.getToNickName());
            Intent it = new Intent(mActivity, MicroCourseDetailActivity.class);
            it.putExtra("teacherInfo", teacherItem);
            mActivity.startActivity(it);
        }
    };
}
