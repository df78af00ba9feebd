/*
 * Supplies photo-wall cells for a list of PicUrl entries, and its item count equals the list size.
 * setPhotoUrls replaces the adapter's own list with a copy of the given entries. getView reuses
 * recycled cells through a ViewHolder, then showPhoto picks by position between an add-photo
 * placeholder and an image loaded by Universal Image Loader.
 */
package com.elberel.funchat.tabmine.userinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.log.AppLog;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.tabmine.userinfo.data.PicUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸
 *
 */
public class PhotoWallpaperAdapter extends BaseAdapter {

    private static final String TAG = "PhotoWallpaperAdapter";

    private static final int TYPE_PHOTO = 2;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<PicUrl> mPhotoUrls;
    private DisplayImageOptions options_photo_img;

    private class ViewHolder {
        ImageView photoView;

    }

    public PhotoWallpaperAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        FunChatApplication mApplication = FunChatApplication.getInstance();
        if (mApplication != null) {
            options_photo_img = mApplication.getPhotoImageThumbOptions();
        }
        mPhotoUrls = new ArrayList<PicUrl>();
    }

    /**
     * Clearing first means null or an empty list leaves the adapter empty. The list is copied, but
     * the PicUrl objects are shared with the caller.
     */
    public void setPhotoUrls(List<PicUrl> photoUrls) {
        mPhotoUrls.clear();
        if (photoUrls != null && photoUrls.size() > 0) {
            mPhotoUrls.addAll(photoUrls);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.d(TAG, "getView,position:" + position);
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            // The cell is inflated without a parent, and its ImageView is cached in the tag so
            // recycled cells skip findViewById.
            view = (FrameLayout) mInflater.inflate(R.layout.userinfo_wallpaper_item, null);
            holder = new ViewHolder();
            holder.photoView = (ImageView) view.findViewById(R.id.photo_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        showPhoto(position, holder);
        return view;
    }

    private void showPhoto(int position, ViewHolder holder) {
        if (mPhotoUrls == null || mPhotoUrls.size() < 0 || position < 0
                || position >= mPhotoUrls.size() || holder == null) {
            AppLog.e(TAG, "showPhoto,param error.");
            return;
        }

        // With one entry, position 0 is the placeholder. With two entries, position 0 loads and
        // position 1 is the placeholder. Position 2 is always the placeholder, so with three
        // entries positions 0 and 1 load. The URL of a placeholder slot is never read.
        if (mPhotoUrls.size() == 1) {
            holder.photoView.setImageResource(R.drawable.help_addphoto);

        } else if (mPhotoUrls.size() == 2 && position == 1) {
            holder.photoView.setImageResource(R.drawable.help_addphoto);

        } else if (position == 2) {
            holder.photoView.setImageResource(R.drawable.help_addphoto);

        } else {
            // The display options come from the application's options_photo_img field.
            ImageLoader.getInstance().displayImage(mPhotoUrls.get(position).getmRealPicUrl(),
                    holder.photoView, FunChatApplication.getInstance().options_photo_img);
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mPhotoUrls != null) {
            count += mPhotoUrls.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields an empty string rather than null.
        if (mPhotoUrls == null || position < 0 || position >= mPhotoUrls.size()) {
            return "";
        }
        return mPhotoUrls.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_PHOTO;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

}
