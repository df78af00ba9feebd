/*
 * Fills the report photo grid with one cell per path in a caller-owned list, plus a trailing add
 * cell until the list reaches mMaxCount. Taps on a photo, its delete icon or the add cell go to
 * the IReportPhotoListener given to setListener. The owner edits the path list itself and then
 * calls update() to redraw.
 */
package com.elberel.funchat.tabmine.chatlog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elberel.funchat.R;

import java.util.ArrayList;

public class ReportGridAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<String> mPhotoPaths;
	private IReportPhotoListener mListener;

	private LayoutInflater mInflater;
	private int selectedPosition = -1;
	private int mMaxCount;

	public ReportGridAdapter(Context context, ArrayList<String> paths, int maxCount) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The caller's list is stored, not copied, so the owner's edits change what getCount and
		// getView see.
		mPhotoPaths = paths;
		mMaxCount = maxCount;
	}

    public void setListener(IReportPhotoListener listener) {
        mListener = listener;
    }

    public void update() {
        this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		if (mPhotoPaths == null) {
			return 1;
		}
		// With a limit of 2: 0 paths give 1 cell (add only), 1 path gives 2, and 2 paths give 2
		// with no add cell. A null list gives a single add cell.
		return mPhotoPaths.size() == mMaxCount ? mMaxCount : (mPhotoPaths
				.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.report_addpic_item, null);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.report_photo);
			holder.deleteImg = (ImageView) convertView
                    .findViewById(R.id.delete_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A cell is filled and given listeners only when position equals the parent's current
		// child count; in other calls the view is returned as it was.
		if (parent.getChildCount() == position) {
		    holder.deleteImg.setVisibility(View.VISIBLE);
            // The cell just past the last path is the add cell: its delete icon is hidden and it
            // shows the help_addphoto image.
            if (position == mPhotoPaths.size()) {
                holder.deleteImg.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.help_addphoto);
                holder.photo.setImageBitmap(bitmap);
            } else {
                CustomImageLoader.getInstance().loadImage(true, holder.photo, mPhotoPaths.get(position));
            }

			// Each listener captures the position it was bound with, and the owner uses that index
			// to remove a path.
			holder.deleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onDeleteClick(position);
					}
				}
			});

			holder.photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
                        // The same position test as above decides whether a tap means add or view.
                        if (position == mPhotoPaths.size()) {
                            mListener.onAddClick(position);
                        } else {
                            mListener.onPhotoCick(position);
                        }
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the two child views on the cell's tag, so reused cells skip findViewById.
	 */
	public class ViewHolder {
		public ImageView photo;
		public ImageView deleteImg;
	}
}
