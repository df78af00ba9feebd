package refactor.thirdParty.image;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads images from URLs through Universal Image Loader, plain or cut to a circle, with a
 * picture shown while loading and on failure.
 */
public class FZImageLoadHelper {

    private static FZImageLoadHelper sInstance;

    private int mCircleLoadingRes;
    private int mCircleErrorRes;
    private int mLoadingRes;
    private int mErrorRes;
    /** Colour resource shown where an image has no picture of its own; 0 for none. */
    private int mDefaultColorRes;

    public static synchronized FZImageLoadHelper getImageLoader() {
        if (sInstance == null) {
            sInstance = new FZImageLoadHelper();
        }
        return sInstance;
    }

    /**
     * Pictures used while loading and on failure: for circle images, then for plain images. A 0
     * picture falls back to the default colour.
     */
    public void initDefaultRes(int circleLoadingRes, int circleErrorRes, int loadingRes, int errorRes, int defaultColorRes) {
        mCircleLoadingRes = circleLoadingRes;
        mCircleErrorRes = circleErrorRes;
        mLoadingRes = loadingRes;
        mErrorRes = errorRes;
        mDefaultColorRes = defaultColorRes;
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        display(imageView, url, mLoadingRes, mErrorRes, false);
    }

    public void loadCircleImage(Context context, ImageView imageView, String url) {
        display(imageView, url, mCircleLoadingRes, mCircleErrorRes, true);
    }

    /**
     * The first argument names the caller (a context or a view holder); the loader does not need
     * it.
     */
    public void loadCircleImage(Object with, ImageView imageView, String url, int loadingRes, int errorRes) {
        display(imageView, url, loadingRes, errorRes, true);
    }

    private void display(ImageView imageView, String url, int loadingRes, int errorRes, boolean circle) {
        Context context = imageView.getContext();
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        Drawable loading = placeholder(context, loadingRes);
        Drawable error = placeholder(context, errorRes);
        builder.showImageOnLoading(loading).showImageForEmptyUri(error).showImageOnFail(error);
        if (circle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        loader.displayImage(url, imageView, builder.build());
    }

    private Drawable placeholder(Context context, int res) {
        if (res != 0) {
            return context.getResources().getDrawable(res);
        }
        if (mDefaultColorRes != 0) {
            return new ColorDrawable(context.getResources().getColor(mDefaultColorRes));
        }
        return null;
    }
}
