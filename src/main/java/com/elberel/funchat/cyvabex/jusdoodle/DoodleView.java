/*
 * Shows freehand strokes that callers draw into a cache bitmap, laid over an optional background
 * image, and lets the result scroll vertically. setCanvas binds the caller's bitmap to the
 * internal cache canvas. drawPath and clean write into that canvas and invalidate, so onDraw
 * repaints. onDraw first clamps the scroll offset that move accumulates, then paints the
 * background fitted to the cache canvas size, and finally paints the cache bitmap at that offset.
 * Until setCanvas is called the cache canvas has no bitmap and reports zero size.
 */
package com.elberel.funchat.cyvabex.jusdoodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

/** 
* 在这个View中缓存了Canvas
*/
public class DoodleView extends View {
	private static final String TAG = "DoodleView";
    private Bitmap mCacheBitmap;
    private Canvas mCacheCanvas;
    private Path  path;
    private Paint mPaint;
    private Bitmap mBackgroundBitmap;
    /**
     * Grows through move and is clamped only inside onDraw, so getOffsetY can report an
     * out-of-range value until the next draw.
     */
    private float mOffsetY = 0;
    /**
     * Set by setBackgroundImage and never cleared in this class.
     */
    private boolean mDrawImage = false;
    
	public DoodleView(Context context) {
		super(context);
		mCacheCanvas = new Canvas();
	}

	public void setCanvas(Bitmap cachebBitmap) {
		if (cachebBitmap == null)
			return;
		mCacheBitmap = cachebBitmap;
		if (null != mCacheCanvas)
			mCacheCanvas.setBitmap(mCacheBitmap);
	}
	
	public void setBackgroundImage(String bgImage) {
		// Releases the previous image before decoding, so at most one background bitmap is held.
		if(null != mBackgroundBitmap) {
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = null;
		}
		
		try {
			mBackgroundBitmap = BitmapFactory.decodeFile(bgImage);
		    // The view is not invalidated here, so the new image appears on the next redraw.
		    mDrawImage = true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public void recyleImage() {
		if(mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled() ) {
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = null;
		}
		System.gc();
	}
	

	public void drawPath(Path path, Paint p) {
		if( path == null || p == null )
			return;
		mCacheCanvas.drawPath(path, p);
		invalidate();
	}
	
	public void clean() {
		Paint p = new Paint();
		// CLEAR makes drawPaint set every pixel of the cache bitmap to transparent, which erases
		// all strokes but keeps the bitmap.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mCacheCanvas.drawPaint(p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		invalidate();
	}
	
	public void move(float moveY) {
		mOffsetY += moveY;
		invalidate();
	}
	
	public float getOffsetY() {
		return mOffsetY;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null == mPaint)
			mPaint = new Paint();
		// Example: an 800-high view with a 1200-high cache gives bottom -400, so the offset is
		// held in [-400, 0]. With a 600-high cache, bottom is 200 and the offset ends at 200,
		// which pins the cache to the view's lower edge.
		float bottom = getHeight() - mCacheCanvas.getHeight();
		if(mOffsetY > 0) {
			mOffsetY = 0;
		} else if(mOffsetY < bottom) {
			mOffsetY = bottom;
		}
		boolean drawImage = (mBackgroundBitmap != null && mDrawImage);
		Log.d(TAG,"mBackgroundBitmap != null"+(mBackgroundBitmap != null)+", mDrawImage == "+mDrawImage+"drawImage == "+drawImage);
		if( drawImage) {
			int bw = mBackgroundBitmap.getWidth();
			int bh = mBackgroundBitmap.getHeight();
			float l = 0, t = 0, r = 0, b = 0;
			int canvasW = mCacheCanvas.getWidth();
			// Fits the image into the cache canvas keeping its aspect ratio, in integer
			// arithmetic. A 1000x500 image on a 1080x1920 canvas gives canvasH 540, so it spans
			// the width with t 690 and b 1230. A 500x2000 image gives canvasH 4320, so it spans
			// the height with l 300 and r 780.
			int canvasH = canvasW * bh / bw;
			if( mCacheCanvas.getHeight() < canvasH ) {
				l = (canvasW - mCacheCanvas.getHeight() * bw / bh) / 2;
				t = 0;
				r = l + mCacheCanvas.getHeight() * bw / bh;
				b = mCacheCanvas.getHeight();
			} else {
				l = 0;
				t = (mCacheCanvas.getHeight() - canvasH) /2;
				r = canvasW;
				b = t + canvasH;
			}
			// The destination rectangle moves with the offset, so the background scrolls together
			// with the strokes.
			canvas.drawBitmap(mBackgroundBitmap, new Rect(0,0,bw,bh), new RectF(l, t+mOffsetY, r, b+mOffsetY), null);
		} else if( mBackgroundBitmap == null){
			canvas.drawColor(0xFFFFFFFF);	
		}
		if (mCacheBitmap != null) {
			canvas.drawBitmap(mCacheBitmap, 0, mOffsetY, mPaint);
		}
	}
}
