/*
 * Renders each MessageItem as a row wrapped in a SlideView. Each row shows title, content, image
 * and relative creation time, plus, in edit mode, a checkbox that mirrors the item's selected
 * flag. The activity pushes both the data and the mode through setCostList and then calls
 * notifyDataSetChanged, and getView reads them on every bind.
 */
package com.elberel.funchat.tabmine.msgcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.adapter.BaseListAdapter;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.view.SlideView;
import com.elberel.funchat.tabmine.msgcenter.data.MessageItem;
import com.elberel.funchat.tabmsgcenter.MsgCenterFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgCenterAdapter extends BaseListAdapter<MessageItem> {
    private MsgCenterFragment.MODE mMode;
    
    public MsgCenterAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the adapter's contents with the given items and stores the mode. It does not notify
     * the list, so callers must call notifyDataSetChanged afterwards.
     */
    public void setCostList(List<MessageItem> courseInfos, MsgCenterFragment.MODE mode) {
        clear();
        addList(courseInfos);
        mMode = mode;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows inflate the content layout and wrap it in a SlideView. The holder is tagged
            // on the SlideView, because that is the view that comes back through convertView.
            View content = baseInflater.inflate(R.layout.msg_center_item_content, null);
            
            SlideView slideView = new SlideView(baseContext);
            slideView.setContentView(content);
            
            holder = new ViewHolder();
            holder.titleTextView = (TextView) content.findViewById(R.id.msg_title);
            holder.contentTextView = (TextView) content.findViewById(R.id.msg_content);
            holder.mMsgImageView = (ImageView) content.findViewById(R.id.msg_img);
            holder.createTimeTextView = (TextView) content.findViewById(R.id.msg_create_time);
            holder.dividerView = content.findViewById(R.id.msg_bottom_divider);
            holder.selectImgView = (ImageView) content.findViewById(R.id.msg_select_img);
            
            slideView.setTag(holder);
            convertView = slideView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        
        // With no data, the row is returned without being filled.
        if (datas == null || datas.size() == 0) {
            return convertView;
        }
        MessageItem teacherContact = datas.get(position);
        if (teacherContact == null) {
            return convertView;
        }
        setText(teacherContact.getTitle(), holder.titleTextView);
        setText(teacherContact.getContent(), holder.contentTextView);
        showImg(teacherContact.getImgUrl(), holder.mMsgImageView);
        // The last row hides its bottom divider. Every other row shows it explicitly, since a
        // recycled row may have had it hidden.
        if (position == datas.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // TimeUtils.timeAgo turns the creation time into relative text on every bind.
        String countTime = TimeUtils.timeAgo(teacherContact.getCreateTime());
        holder.createTimeTextView.setText(countTime);
        
        // Visibility and image are set in each branch, so a recycled row never keeps the previous
        // row's checkbox state.
        if (mMode == MsgCenterFragment.MODE.EDIT_MODE) {
            holder.selectImgView.setVisibility(View.VISIBLE);
            if (teacherContact.isSelected()) {
                holder.selectImgView.setImageResource(R.drawable.checkbox_select);
            } else {
                holder.selectImgView.setImageResource(R.drawable.checkbox_unselect);
            }
        } else {
            holder.selectImgView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView titleTextView;
        TextView contentTextView;
        TextView createTimeTextView;
        ImageView mMsgImageView;
        View dividerView;
        ImageView selectImgView;
    }
    
    /**
     * Null or empty text is written as an empty string, so a recycled row does not keep the
     * previous message's text.
     */
    private void setText(String message, TextView textView) {
        if (message != null && message.length() > 0) {
            textView.setText(message);
        } else {
            textView.setText("");
        }
    }

    private void showImg(String imgUrl, ImageView imageView) {
        // Loading is handed to the Universal Image Loader singleton with the application's photo
        // display options.
        ImageLoader.getInstance().displayImage(imgUrl, imageView, FunChatApplication.getInstance().getPhotoImageOptions());
    }
}
