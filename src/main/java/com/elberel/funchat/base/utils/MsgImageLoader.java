/*
 * Loads chat-message pictures on a pool of worker threads and shapes each into a bubble. The
 * picture is first clipped to the bubble outline taken from a nine-patch background, then drawn
 * back onto that same nine-patch with a 3-pixel inset. initImageViewLayoutParams must run before
 * loadImage, because the worker uses the ImageView's layout width and height as the target size.
 * Finished bitmaps go into a soft-reference cache keyed by file path, which is shared between the
 * calling thread and the workers and locked on itself; release tears down the pool, the cache and
 * the singleton.
 */
package com.elberel.funchat.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elberel.funchat.FunChatApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgImageLoader {
    private ExecutorService mThreadPool;
    private HashMap<String, SoftReference<Bitmap>> mImageCache;
    private static MsgImageLoader mMsgImageLoader;
    /**
     * 130 dp converted to pixels for the current screen density; at density 2.0 this gives 260 px.
     */
    private final int IMAGE_MAX_WIDTH = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 130, FunChatApplication
                    .getInstance().getResources().getDisplayMetrics());
    private final int IMAGE_MAX_HEIGHT = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 130, FunChatApplication
                    .getInstance().getResources().getDisplayMetrics());

    /**
     * Lazy, unsynchronized singleton creation; release() clears it so the next call builds a fresh
     * loader.
     */
    public static MsgImageLoader getInstance() {
        if (mMsgImageLoader == null) {
            mMsgImageLoader = new MsgImageLoader();
        }
        return mMsgImageLoader;
    }

    public void initImageViewLayoutParams(ImageView iv, String picPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        double widthRatio = 1.0 * imageWidth / IMAGE_MAX_WIDTH;
        double heightRatio = 1.0 * imageHeight / IMAGE_MAX_HEIGHT;

        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // Dividing both sides by the larger ratio fits the image inside the square box and keeps
        // its aspect ratio. Images smaller than the box are scaled up. For example, with a 260 px
        // box, 520x260 gives ratios 2.0 and 1.0, so the size becomes 260x130, and 100x50 gives a
        // width ratio of about 0.385, so it also becomes 260x130.
        if (widthRatio > heightRatio) {
            layoutParams.width = (int) (imageWidth / widthRatio);
            layoutParams.height = (int) (imageHeight / widthRatio);
        } else {
            layoutParams.width = (int) (imageWidth / heightRatio);
            layoutParams.height = (int) (imageHeight / heightRatio);
        }
    }

    public void loadImage(final ImageView iv, final Bitmap bitmapBg,
                          final String picPath) {
        // The cache and a five-thread pool are created on the first load, not in the constructor.
        if (mImageCache == null) {
            mImageCache = new HashMap<String, SoftReference<Bitmap>>();
        }
        if (mThreadPool == null) {
            mThreadPool = Executors.newFixedThreadPool(5);
        }
        final HashMap<String, SoftReference<Bitmap>> cache = mImageCache;
        SoftReference<Bitmap> bitmapSR;
        // The read is locked because workers write into the same map concurrently.
        synchronized (cache) {
            bitmapSR = cache.get(picPath);
        }
        // A cache entry whose soft referent has been collected falls through, and the picture is
        // decoded again.
        if (bitmapSR != null) {
            Bitmap bitmapTmp = bitmapSR.get();
            if (bitmapTmp != null) {
                iv.setImageBitmap(bitmapTmp);
                return;
            }
        }

        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // The full-size decode is recycled as soon as getCornerImage has drawn its scaled
                // copy. The masked intermediate is recycled after getRoundImage has drawn it, so
                // only the framed result stays in memory.
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                Bitmap adaptBitmap = getCornerImage(bitmapBg, bitmap, iv
                        .getLayoutParams().width, iv.getLayoutParams().height);
                bitmap.recycle();

                final Bitmap bitmapFinal = getRoundImage(bitmapBg, adaptBitmap);
                adaptBitmap.recycle();

                synchronized (cache) {
                    cache.put(picPath, new SoftReference<Bitmap>(bitmapFinal));
                }

                // setImageBitmap must run on the view's UI thread, so the result is posted back to
                // it.
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        iv.setImageBitmap(bitmapFinal);
                    }
                });
            }
        });
    }

    /**
     * Stretches the nine-patch over a width-by-height canvas and then draws the picture, scaled to
     * the same size, with SRC_IN. That mode keeps the picture's pixels only where the nine-patch
     * left alpha, so the picture takes the bubble's outline. patchBitmap must carry a nine-patch
     * chunk.
     */
    public static Bitmap getCornerImage(Bitmap patchBitmap, Bitmap image,
                                        int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        NinePatch np = new NinePatch(patchBitmap,
                patchBitmap.getNinePatchChunk(), null);
        Rect rect = new Rect(0, 0, width, height);
        np.draw(canvas, rect);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap scaleBmp = Bitmap
                .createScaledBitmap(image, width, height, false);
        canvas.drawBitmap(scaleBmp, rect, rect, paint);
        scaleBmp.recycle();
        return bmp;
    }

    /**
     * Draws the nine-patch at the image's own size, then draws the whole image into a rectangle
     * inset 3 px on every side, leaving a 3 px bubble border visible. For a 260x130 image the
     * destination is (3,3)-(257,127).
     */
    public static Bitmap getRoundImage(Bitmap patchBitmap, Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        NinePatch np = new NinePatch(patchBitmap,
                patchBitmap.getNinePatchChunk(), null);
        Rect rect = new Rect(0, 0, width, height);
        np.draw(canvas, rect);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(image, rect,
                new Rect(3, 3, width - 3, height - 3), paint);
        return bmp;
    }

    /**
     * shutdown stops new submissions but lets tasks already queued run to completion. Nulling the
     * fields makes the next loadImage create a new pool and cache.
     */
    public void release() {
        if (mThreadPool != null) {
            if (!mThreadPool.isShutdown()) {
                mThreadPool.shutdown();
            }
            mThreadPool = null;
        }
        if (mImageCache != null) {
            synchronized (mImageCache) {
                mImageCache.clear();
            }
            mImageCache = null;
        }
        mMsgImageLoader = null;
    }
}
