/*
 * Binds system messages to a list in two row layouts, chosen by each message's content type: 1
 * gives a text row with an avatar, 2 gives an image card with a title. Each row's widgets are
 * looked up once and kept in a ViewHolder tag, then filled again on every bind. A long press on a
 * text row calls showDialog, which builds a popup whose only action is copy and places it through
 * showAsPullUp. The popup is kept in mPopupWindow so the copy listener can dismiss it before
 * putting the message text on the clipboard.
 */
package com.elberel.funchat.tabmine.msgcenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.utils.AppUtils;
import com.elberel.funchat.R;
import com.elberel.funchat.base.adapter.BaseListAdapter;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.net.data.SystemMsg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SystemMsgAdapter extends BaseListAdapter<SystemMsg> {

    private LayoutInflater mInflater = null;
    /**
     * Chooses the avatar for text rows in getView: 0 shows a reserve drawable, 1 goes through the
     * image loader with the rounded avatar options, 2 shows a praise drawable; any other value
     * leaves the avatar untouched.
     */
    private int mCtype = 1;
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mAvatarImageoption;
    private Activity mActivity;

    public SystemMsgAdapter(Activity context, int type) {
        super(context);
        mCtype = type;
        mActivity = context;
        mInflater = LayoutInflater.from(mActivity);
        // Content pictures show the loading drawable while loading, for an empty URI and on
        // failure; RGB_565 stores two bytes per pixel instead of four, and memory and disc caching
        // are both on.
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_loading)
                .showImageForEmptyUri(R.drawable.pic_loading).showImageOnFail(R.drawable.pic_loading)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Avatar options differ from the content options only in their placeholder and in drawing
        // the bitmap with corners rounded by 8 pixels.
        mAvatarImageoption = new DisplayImageOptions.Builder().showStubImage(R.drawable.msg_nicetalkteam)
                .showImageForEmptyUri(R.drawable.msg_nicetalkteam).showImageOnFail(R.drawable.msg_nicetalkteam)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(8))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Replaces the whole contents: clearing first means a second call does not append to the first
     * list.
     */
    public void setCostList(List<SystemMsg> costList) {
        this.clear();
        this.addList(costList);
    }

    /**
     * Returns the creation time of the item at index 0, or the current clock time when there is no
     * data yet, so callers always get a usable timestamp.
     */
    public long getFirstMsgTime() {
        if (datas != null && datas.size() > 0) {
            return datas.get(0).create_time;
        }
        return System.currentTimeMillis();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, because the list recycles views per
        // type; content types 1 and 2 both fall below 3.
        return 3;
    }

    /**
     * Item type is the message content type: 1 is text, 2 is image
     */
    @Override
    public int getItemViewType(int position) {

        // The message's own content type is used directly as the view type, which lets getView
        // cast a recycled view's tag to the holder of the matching layout.
        SystemMsg item = getItem(position);

        return item.content_type;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        ViewHolder holder = null;

        // A fresh view is inflated and its child widgets found only once; a recycled view of the
        // same type reuses the holder stored in its tag.
        if (null == convertView) {

            switch (type) {
                case 1:
                    convertView = baseInflater.inflate(R.layout.sys_msg_text_left_layout, null);
                    holder = new ViewHolder();
                    holder.tvContent = (TextView) convertView.findViewById(R.id.msg_text_left_content);
                    holder.tvDate = (TextView) convertView.findViewById(R.id.msg_date_time_tv);
                    holder.avatarImageView = (ImageView) convertView.findViewById(R.id.msg_text_left_avatar);
                    convertView.setTag(holder);
                    break;
                case 2:
                    convertView = baseInflater.inflate(R.layout.sys_msg_image_left_layout, null);
                    holder = new ViewHolder();
                    holder.tvContent = (TextView) convertView.findViewById(R.id.msg_content);
                    holder.tvDate = (TextView) convertView.findViewById(R.id.msg_date);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.msg_title);
                    holder.ivContentImg = (ImageView) convertView.findViewById(R.id.msg_image);
                    convertView.setTag(holder);
                    break;
            }

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        final SystemMsg msgItem = datas.get(position);

        switch (type) {
            case 1:
                String content1 = msgItem.content;

                // Text, date and long-click are only set for non-empty content, and cleared otherwise.
                if (!TextUtils.isEmpty(content1)) {
                    holder.tvContent.setText(content1);
                    try {
                        // A date that fails to format leaves an empty date instead of breaking the
                        // row.
                        holder.tvDate.setText(TimeUtils.formartDateTime(msgItem.create_time));
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.tvDate.setText("");
                    }

                    // Returning true consumes the long press so no click follows; the listener
                    // captures this row's message for copying.
                    holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showDialog(v, msgItem);
                            return true;
                        }
                    });
                } else {
                    holder.tvContent.setText("");
                    holder.tvDate.setText("");
                    // Clearing the listener matters on recycled views, which would otherwise keep
                    // an earlier message's long press.
                    holder.tvContent.setOnLongClickListener(null);
                }
                // 设置头像
                if (mCtype == 0) {
                    holder.avatarImageView.setImageResource(R.drawable.mes_reserve);
                } else if (mCtype == 1) {
                    ImageLoader.getInstance().displayImage("", holder.avatarImageView, mAvatarImageoption);
                } else if (mCtype == 2) {
                    holder.avatarImageView.setImageResource(R.drawable.msg_praise);
                }
                break;

            case 2:

                String content = msgItem.content;

                if (!TextUtils.isEmpty(content)) {

                    holder.tvContent.setText(content);

                    holder.tvTitle.setText(msgItem.title);
                    try {
                        holder.tvDate.setText(TimeUtils.formartDateTime(msgItem.create_time));
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.tvDate.setText("");
                    }
                } else {
                    holder.tvContent.setText("");
                    holder.tvTitle.setText("");
                    holder.tvDate.setText("");
                }
                // The placeholder is stretched to fill the frame; the scale type is reset on every
                // bind because a recycled view may still carry CENTER_CROP from an earlier load.
                holder.ivContentImg.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(msgItem.pic, holder.ivContentImg, mOptions,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            // Only a loaded picture switches to CENTER_CROP, which fills the frame
                            // without distortion by cropping; stub and failure images stay
                            // stretched.
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                break;
        }

        return convertView;
    }

    private void showDialog(View clickView, final SystemMsg msg) {

        // Builds the popup from the message-operations layout and hides resend, delete and the
        // copy divider, so copy is the only action left.
        View view = mInflater.inflate(R.layout.message_operate_layout, null);

        View resendRL = view.findViewById(R.id.msg_resend_parent);
        View copyRL = view.findViewById(R.id.msg_copy_parent);
        View deleteRl = view.findViewById(R.id.msg_delete_parent);
        resendRL.setVisibility(View.GONE);
        deleteRl.setVisibility(View.GONE);
        copyRL.findViewById(R.id.v_copy_pdline).setVisibility(View.GONE);

        TextView copyTv = (TextView) view.findViewById(R.id.msg_copy);

        copyTv.setOnClickListener(new PopWinOnClickListener(mActivity, msg));

        // Replaces any earlier popup reference; the copy listener dismisses whichever popup this
        // field holds when it is tapped.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setFocusable(true);
        // Together with outside touch, setting a background drawable lets a tap outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        // The size comes from dimensions so placement can be computed before the popup has ever
        // been measured.
        int widthDp = mActivity.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_width);

        int higthDp = mActivity.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_height);

        showAsPullUp(clickView, mPopupWindow, widthDp, higthDp, 0, 0);
    }

    private PopupWindow mPopupWindow;

    /**
     * Centres the popup horizontally over the anchor with its bottom edge on the anchor's top
     * edge, then clamps it inside the screen padding. Example: anchor at x 600, width 200, menu
     * 120 gives 600 + (200 - 120) / 2 = 640; on a 720 wide screen with padding 30, the space right
     * of the menu is 720 - 760 = -40, not more than 30, so x becomes 720 - 30 - 120 = 570.
     */
    public void showAsPullUp(View anchor, PopupWindow popup, int menuWidth, int menuHeight, int xoff, int yoff) {
        int[] windowPos = new int[2];
        int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        windowPos[0] = anchorPos[0] + (anchor.getWidth() - menuWidth) / 2;
        windowPos[1] = anchorPos[1];

        int srceenWidth = AppUtils.getScreenWidth(mActivity);
        int screenMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.screen_content_padding);
        // The menu is too close to the right edge, so it is pulled back to end one margin from it.
        if ((srceenWidth - (windowPos[0] + menuWidth)) <= mActivity.getResources().getDimensionPixelSize(
                R.dimen.screen_content_padding)) {
            windowPos[0] = srceenWidth - screenMargin - menuWidth;
        }
        // The left clamp runs after the right one, so on a screen narrower than the menu plus both
        // margins the left margin wins.
        if (windowPos[0] <= screenMargin) {
            windowPos[0] = screenMargin;
        }
        // Coordinates are absolute screen positions from the top-left corner; subtracting the menu
        // height raises the popup above the anchor.
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, windowPos[0] + xoff, (windowPos[1] - menuHeight)
                + yoff);
    }

    @Override
    public boolean isEnabled(int position) {

        // Only image rows can receive item clicks; text rows are handled through the long press on
        // their content instead.
        SystemMsg item = getItem(position);

        // Text messages are disabled
        return item.content_type != 1;
    }

    /**
     * Holds widgets for either layout: text rows fill tvContent, tvDate and avatarImageView, image
     * rows fill tvContent, tvDate, tvTitle and ivContentImg.
     */
    private class ViewHolder {
        TextView tvContent;
        TextView tvDate;
        ImageView avatarImageView;

        ImageView ivContentImg;
        TextView tvTitle;
    }

    /**
     * Writes the string, or an empty string for null or empty input, so a recycled view shows no
     * stale text.
     */
    private void setText(String strText, TextView tv) {
        if (strText != null && strText.length() > 0) {
            tv.setText(strText);
        } else {
            tv.setText("");
        }
    }

    // 复制事件的监听
    class PopWinOnClickListener implements android.view.View.OnClickListener {
        private SystemMsg notifyMSG;
        private Context context;

        PopWinOnClickListener(Context context, SystemMsg notifyMSG) {
            this.context = context;
            this.notifyMSG = notifyMSG;

        }

        @Override
        public void onClick(View v) {
            // Dismisses and forgets the popup before acting, so a second tap finds nothing left to
            // dismiss.
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
            // Only the copy id does anything beyond closing the popup.
            switch (v.getId()) {
                case R.id.msg_copy:// 复制
                    copy(context, notifyMSG.content);
                    break;
                default:
                    break;
            }

        }

        private void copy(Context context, String content) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the message content on the system clipboard as plain text under the label
            // "simple text", replacing the current primary clip.
            ClipData clipData = ClipData.newPlainText("simple text", content);
            clip.setPrimaryClip(clipData);
        }
    }
}
