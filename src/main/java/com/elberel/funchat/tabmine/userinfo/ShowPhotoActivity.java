/*
 * Shows a user's pictures full screen in a swipeable pager with a "current/total" label. onCreate
 * reads the bundle's picture list and start position into an array of image views, then initView
 * binds the pager adapter, jumps to the start position and sets the label. The inner adapter and
 * onPageSelected both fold pager positions onto that array by modulo, so getIntentData must run
 * before initView.
 */
package com.elberel.funchat.tabmine.userinfo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberel.funchat.R;
import com.elberel.funchat.base.BaseActivity;
import com.elberel.funchat.tabmine.userinfo.data.PicUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看(大)图片
 */
public class ShowPhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener
 {

	public final static String KEY_BUNDLE = "bundle_data";
	public final static String KEY_DATA_IMAGE = "image_data";// 图片数据
	public final static String KEY_DATA_INDEX = "image_index";// 图片中索引
	
	/**
	 * Start position read from the bundle; it is used directly as the pager position and, plus
	 * one, as the first label number.
	 */
	private int index = 0;
	private ViewPager mViewPager;
	private TextView mPhotos_page;

	/**
	 * Filled once in getIntentData; view i-1 holds list entry i, so a list of 4 pictures gives 3
	 * views.
	 */
	private ImageView[] mImageViews;// 存放要显示的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		getIntentData();
		initView();
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getBundleExtra(KEY_BUNDLE);
		ArrayList<PicUrl> imageDatas = (ArrayList<PicUrl>) bundle.getSerializable(KEY_DATA_IMAGE);
		// getInt returns 0 when the key is missing, so the pager then opens on the first view.
		index = bundle.getInt(KEY_DATA_INDEX);
		if (imageDatas != null && imageDatas.size() > 0) {
			// 加载要显示的图片，跳过第一项
			mImageViews = new ImageView[imageDatas.size() - 1];
			for (int i = 0; i < imageDatas.size(); i++) {
				if (i != 0) {
					ImageView imageView = new ImageView(this);
					ImageLoader.getInstance().displayImage(imageDatas.get(i).getmRealPicUrl(),
							imageView);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Offset by one because entry 0 gets no view.
					mImageViews[i - 1] = imageView;
				}
			}
		}
	}

	private void initView() {
		// 创建适配器、显示
		PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mPhotos_page = (TextView) findViewById(R.id.photos_page);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(index);
		mPhotos_page.setText((index+1) + "/" + mImageViews.length);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int index) {
		// Pager positions can run past the view count, so the label wraps by modulo; with 3 views,
		// position 4 gives 5 % 3 = 2 and shows "2/3", while position 2 gives 0 and is shown as
		// "3/3".
		int curIndex = (index + 1) % mImageViews.length;
		if (curIndex == 0) {
			mPhotos_page.setText(mImageViews.length + "/" + mImageViews.length);
		} else {
			mPhotos_page.setText(curIndex + "/" + mImageViews.length);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	/**
	 * pager适配器
	 *
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A near-endless count keeps swiping going; positions wrap onto the few views by
			// modulo. Under 3 views the pager's neighbouring pages would share a view, so the count
			// is then the number of views.
			return mImageViews.length < 3 ? mImageViews.length : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the view whose slot the position folds onto, matching what instantiateItem added
		 * for the same position.
		 */
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(mImageViews[position
					% mImageViews.length]);
		}

		/**
		 * Adds the folded view at child index 0 and returns the view itself as the page key, which
		 * isViewFromObject then matches by identity.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(mImageViews[position
					% mImageViews.length], 0);
			return mImageViews[position % mImageViews.length];
		}
	}

}
