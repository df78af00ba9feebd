/*
 * Wraps the Universal Image Loader behind a lazily created singleton. Creating the instance
 * configures and initialises the global ImageLoader. Each loadImage overload funnels into the
 * five-argument form. That method skips empty URLs, adds the file scheme to local paths, reuses or
 * builds display options keyed by the fallback drawable, and optionally wraps the caller's
 * listener.
 */
package com.elberel.funchat.tabmine.chatlog;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Set;

public class CustomImageLoader {

    /**
     * Holds the three placeholder drawable ids: while loading, for an empty URI, and on failure.
     * It defines no equals or hashCode, so map lookups by a new instance would not match;
     * loadImage compares entries with isEqual instead.
     */
    public static class DefaultImageRes {
        public int mStubDrawableResId;
        public int mEmptyDrawableResId;
        public int mFailDrawableResId;

        public DefaultImageRes(int stubDrawableRes, int emptyDrawableRes, int failDrawableRes) {
            mStubDrawableResId = stubDrawableRes;
            mEmptyDrawableResId = emptyDrawableRes;
            mFailDrawableResId = failDrawableRes;
        }

        public boolean isEqual(int stubDrawableRes, int emptyDrawableRes, int failDrawableRes) {
            return mStubDrawableResId == stubDrawableRes
                    && mEmptyDrawableResId == emptyDrawableRes && mFailDrawableResId == failDrawableRes;
        }
    }

    private ImageLoader mImageLoader;
    /**
     * Gains one entry the first time each distinct fallback drawable id is used.
     */
    private HashMap<DefaultImageRes, DisplayImageOptions> mDisplayImageOptionsMap;
    private static CustomImageLoader mInstance;

    /**
     * The global ImageLoader is initialised here, so the first getInstance call fixes its
     * configuration.
     */
    private CustomImageLoader() {
        initImageLoader();

        mDisplayImageOptionsMap = new HashMap<DefaultImageRes, DisplayImageOptions>();
    }

    /**
     * Uses the same triple for the placeholders and enables memory and disk caching. RGB_565
     * stores two bytes per pixel and drops alpha.
     */
    private DisplayImageOptions getOptionsFromResIds(DefaultImageRes defaultImageRes) {
        return new DisplayImageOptions.Builder()
                .showStubImage(defaultImageRes.mStubDrawableResId)
                .showImageForEmptyUri(defaultImageRes.mEmptyDrawableResId)
                .showImageOnFail(defaultImageRes.mFailDrawableResId).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static CustomImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new CustomImageLoader();
        }
        return mInstance;
    }

    public void loadImage(ImageView imageView, String imageUrl) {
        // Loads a remote URL with lao_avatar as the fallback.
        loadImage(false, imageView, imageUrl, R.drawable.lao_avatar, null);
    }

    public void loadImage(boolean isLocalPath, ImageView imageView, String imageUrl) {
        loadImage(isLocalPath, imageView, imageUrl, R.drawable.lao_avatar, null);
    }

    public void loadImage(boolean isLocalPath, ImageView imageView, String imageUrl, int failImgId) {
        loadImage(isLocalPath, imageView, imageUrl, failImgId, null);
    }

    public void loadImage(boolean isLocalPath, ImageView imageView, String imageUrl, int failImgId,
            ImageLoadingListener listener) {
        // An empty or null URL returns without touching the view, so it keeps whatever image it
        // already shows.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // A fallback id of 0 means the default lao_avatar drawable.
        if (failImgId == 0) {
            failImgId = R.drawable.lao_avatar;
        }

        if (isLocalPath) {
            imageUrl = ImageDownloader.Scheme.FILE.wrap(imageUrl);
        }
        ImageLoadingListener newLisener = getImageloadListener(listener);

        // Scans the keys linearly with isEqual. Every cached key holds one id in all three slots,
        // so matching on failImgId three times is enough.
        Set<DefaultImageRes> defImageSet = mDisplayImageOptionsMap.keySet();
        for (DefaultImageRes defaultImageRes : defImageSet) {
            if (defaultImageRes.isEqual(failImgId, failImgId, failImgId)) {
                loadImageInside(imageView, imageUrl,
                        mDisplayImageOptionsMap.get(defaultImageRes), newLisener);
                return;
            }
        }
        // The first request for this fallback id builds its options and caches them for later
        // calls.
        DefaultImageRes defImage = new DefaultImageRes(failImgId, failImgId, failImgId);
        DisplayImageOptions options = getOptionsFromResIds(defImage);
        mDisplayImageOptionsMap.put(defImage, options);

        loadImageInside(imageView, imageUrl, options, newLisener);
    }

    /**
     * Calls the listener overload of displayImage only when a listener is present.
     */
    private void loadImageInside(ImageView imageView, String imageUrl, DisplayImageOptions options,
            ImageLoadingListener listener) {
        if (listener != null) {
            mImageLoader.displayImage(imageUrl, imageView, options, listener);
        } else {
            mImageLoader.displayImage(imageUrl, imageView, options);
        }
    }

    /**
     * Returns null for a null input; otherwise returns a wrapper that forwards all four callbacks
     * unchanged.
     */
    public ImageLoadingListener getImageloadListener(final ImageLoadingListener imageLoadingListener) {
        if (imageLoadingListener == null) {
            return null;
        }
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageLoadingListener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageLoadingListener.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                imageLoadingListener.onLoadingCancelled(imageUri, view);
            }
        };
    }

    public void initImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        // Three loader threads run at two below normal priority. Each image is kept at one size in
        // memory, with MD5-named disk files and a weak-reference memory cache. LIFO order serves
        // the newest requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                FunChatApplication.getInstance())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache()).build();
        mImageLoader.init(config);
    }

}
