/*
 * Grid adapter for the photo wall, bound to the same PicUrl list that the activity edits. A mode
 * flag switches it between normal view and edit view. In normal view, the first cell is an add
 * tile and the other cells are loaded by ImageLoader from getmRealPicUrl. In edit view, every cell
 * is a photo with a select toggle. Tapping a toggle flips that item's isSelect flag directly, and
 * getEditerData later gathers the flagged items for deletion.
 */
package com.elberel.funchat.tabmine.userinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.tabmine.userinfo.data.PicUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Description : 自己相册适配器
 */

public class SelfPhtopWallAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept as the caller's list object, so the activity's in-place changes appear on the next
     * notifyDataSetChanged.
     */
    private ArrayList<PicUrl> mPicUrl;
    /**
     * false is normal view with the add tile at position 0; true is edit view with select toggles.
     */
    private boolean mode = false;

    public SelfPhtopWallAdapter(Context context, ArrayList<PicUrl> picUrl) {
        this.mContext = context;
        this.mPicUrl = picUrl;
    }

    @Override
    public int getCount() {
        return mPicUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return mPicUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled cells reuse the ViewHolder stored in the tag, so the three views are looked up
        // only once per inflated cell.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.self_phpto_wall_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo_item);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.selectedIv = (ImageView) convertView.findViewById(R.id.selectedIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setUpView(holder, position);
        return convertView;
    }

    /**
     * Cells are recycled across positions and modes, so each branch sets the toggle's visibility
     * and the scale type again, instead of trusting what the last binding left.
     */
    private void setUpView(final ViewHolder holder, final int position) {
        if (mode) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(mPicUrl.get(position).getmRealPicUrl(), holder.imageView, FunChatApplication.getInstance().options_photo_img);
            holder.selectedIv.setVisibility(View.VISIBLE);
            holder.selectedIv.setImageResource(mPicUrl.get(position).isSelect ? R.drawable.common_img_select : R.drawable.common_img_unselect);
            holder.selectedIv.setSelected(mPicUrl.get(position).isSelect);
        } else {
            holder.selectedIv.setVisibility(View.GONE);
            // Position 0 is the add tile only in normal mode. In edit mode the activity has
            // removed the placeholder, so position 0 is a photo.
            if (position == 0) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.imageView.setImageResource(R.drawable.help_addphoto);
            } else {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(mPicUrl.get(position).getmRealPicUrl(), holder.imageView, FunChatApplication.getInstance().options_photo_img);
            }
        }

        // Reattached on every bind so the captured position matches the cell's current item. The
        // drawable is swapped here directly, without notifyDataSetChanged.
        holder.selectedIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPicUrl.get(position).isSelect) {
                    mPicUrl.get(position).isSelect = false;
                    holder.selectedIv.setImageResource(R.drawable.common_img_unselect);
                } else {
                    mPicUrl.get(position).isSelect = true;
                    holder.selectedIv.setImageResource(R.drawable.common_img_select);
                }

            }
        });
    }

    /**
     * 获取已编辑的图片数据
     */
    public ArrayList<PicUrl> getEditerData() {
        // Returns the selected PicUrl objects themselves, in list order, as a new list; it is
        // empty when nothing is selected.
        ArrayList<PicUrl> mDeleteData = new ArrayList<PicUrl>();
        for (int i = 0; i < mPicUrl.size(); i++) {
            if (mPicUrl.get(i).isSelect) {
                mDeleteData.add(mPicUrl.get(i));
            }
        }
        return mDeleteData;
    }

    public class ViewHolder {
        /**
         * 图片显示
         */
        ImageView imageView;
        ImageView selectedIv;
        ProgressBar progressBar;
    }

    public void setMode(boolean mode) {
        this.mode = mode;
    }

    public boolean getMode() {
        return mode;
    }

}
