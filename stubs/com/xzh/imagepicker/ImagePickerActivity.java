// Stand-in for com.xzh.imagepicker.ImagePickerActivity, an outside library no registry serves.
// Written from the app's callers: picks up to a given number of images from the device's storage
// and returns their file paths. Plain UI built in code.
package com.xzh.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's images, newest first, in a grid. Tapping an image picks or unpicks it, up to
 * the maximum; Done returns RESULT_OK with the picked paths, in picking order, under
 * EXTRA_PICKED_IMAGES. Back or Cancel returns RESULT_CANCELED.
 */
public class ImagePickerActivity extends Activity {

    public static final String EXTRA_PICKED_IMAGES = "picked_image_list";
    private static final String EXTRA_MAX_COUNT = "max_count";
    private static final int REQUEST_PERMISSION = 1;
    private static final int COLUMNS = 3;

    private final List<Entity.FileInfo> mImages = new ArrayList<>();
    private final ArrayList<String> mPicked = new ArrayList<>();
    private int mMaxCount;
    private TextView mTvTitle;
    private TextView mTvDone;
    private TextView mTvEmpty;
    private BaseAdapter mAdapter;

    public static Intent createIntent(Context context, int maxCount) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        setContentView(buildViews());

        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Without the permission the query finds nothing and the empty text shows.
            loadImages();
        }
    }

    private View buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mTvTitle = barText("");
        mTvTitle.setGravity(Gravity.CENTER);
        mTvDone = barText("Done");
        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_PICKED_IMAGES, new ArrayList<>(mPicked));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(cancel);
        bar.addView(mTvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mTvDone);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        FrameLayout content = new FrameLayout(this);
        final GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                togglePicked(mImages.get(position).path);
            }
        });
        content.addView(grid);
        mTvEmpty = new TextView(this);
        mTvEmpty.setText("No images found");
        mTvEmpty.setGravity(Gravity.CENTER);
        mTvEmpty.setVisibility(View.GONE);
        content.addView(mTvEmpty);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        updateBar();
        return root;
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    private void loadImages() {
        mImages.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    mImages.add(new Entity.FileInfo(path));
                }
            }
        } catch (SecurityException e) {
            // Permission refused: nothing to show.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mTvEmpty.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void togglePicked(String path) {
        if (mPicked.remove(path)) {
            // unpicked
        } else if (mPicked.size() >= mMaxCount) {
            Toast.makeText(this, "You can pick up to " + mMaxCount + " images", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mPicked.add(path);
        }
        updateBar();
        mAdapter.notifyDataSetChanged();
    }

    private void updateBar() {
        mTvTitle.setText(mPicked.size() + "/" + mMaxCount);
        mTvDone.setEnabled(!mPicked.isEmpty());
        mTvDone.setTextColor(mPicked.isEmpty() ? Color.GRAY : Color.BLACK);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A square image per cell, with the picking order shown in the corner of picked ones. */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImagePickerActivity.this);
                ImageView image = new ImageView(ImagePickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView badge = new TextView(ImagePickerActivity.this);
                badge.setTextColor(Color.WHITE);
                badge.setBackgroundColor(Color.parseColor("#CC2196F3"));
                badge.setGravity(Gravity.CENTER);
                cell.addView(badge, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END));
            }
            int side = (parent.getWidth() - dp(2) * (COLUMNS - 1)) / COLUMNS;
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side > 0 ? side : dp(120)));

            String path = mImages.get(position).path;
            ImageLoader.getInstance().displayImage("file://" + path, (ImageView) cell.getChildAt(0));
            TextView badge = (TextView) cell.getChildAt(1);
            int order = mPicked.indexOf(path);
            badge.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
            badge.setText(String.valueOf(order + 1));
            return cell;
        }
    }
}
