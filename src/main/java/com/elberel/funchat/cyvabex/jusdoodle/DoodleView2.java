/*
 * Shows strokes like DoodleView but without scrolling: the cache bitmap is always drawn at the top
 * left. setBackgroundImage decodes the image and computes its fitted destination rectangle once,
 * from the cache canvas size at that moment, so setCanvas must come first. If it is called
 * earlier, the zero-sized canvas yields an all-zero rectangle and the image is not visible. onDraw
 * only replays the stored rectangle, and decodes the file again from the saved path if the bitmap
 * has been recycled.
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
import android.text.TextUtils;
import android.view.View;

/** 
* 在这个View中缓存了Canvas
*/
public class DoodleView2 extends View {
	private static final String TAG = "DoodleView";
    private Bitmap mCacheBitmap;
    private Canvas mCacheCanvas;
    private Paint mPaint;
    private String mImageFilePath;
    private Bitmap mImageBitmap;
    private int mImageBitmapW = 0, mImageBitmapH = 0;
    private float mImageBitmapLeft, mImageBitmapTop, mImageBitmapRight, mImageBitmapBottom;
    
	public DoodleView2(Context context) {
		super(context);
		mCacheCanvas = new Canvas();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null == mPaint)
			mPaint = new Paint();
		
		// Decoding here reloads the image after recyleImageBitmap. If the file cannot be decoded,
		// this is retried on every draw.
		if( mImageBitmap == null && !TextUtils.isEmpty(mImageFilePath) ) {
			mImageBitmap = BitmapFactory.decodeFile(mImageFilePath);
		}
		
		if( mImageBitmap != null ) {
			mImageBitmap.prepareToDraw();
			canvas.drawBitmap(mImageBitmap, 
					new Rect(0,0,mImageBitmapW,mImageBitmapH), 
					new RectF(mImageBitmapLeft, mImageBitmapTop, 
							mImageBitmapRight, mImageBitmapBottom), 
							null);
		}

		if (mCacheBitmap != null) {
			canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);
		}
	}

	public void setCanvas(Bitmap cachebBitmap) {
		if (cachebBitmap == null)
			return;
		mCacheBitmap = cachebBitmap;
		if (null != mCacheCanvas)
			mCacheCanvas.setBitmap(mCacheBitmap);
	}
	
	public void setBackgroundImage(String imageFilePath) {
		mImageFilePath = imageFilePath;
		// The path is stored before decoding, so onDraw can still reload the image from it.
		recyleImageBitmap();
		try {
			mImageBitmap = BitmapFactory.decodeFile(imageFilePath);
			// 文件无法解码时不计算绘制区域
			if (mImageBitmap != null) {
				mImageBitmapW = mImageBitmap.getWidth();
				mImageBitmapH = mImageBitmap.getHeight();
				int canvasW = mCacheCanvas.getWidth();
				int canvasH = canvasW * mImageBitmapH / mImageBitmapW;
				float l = 0, t = 0, r = 0, b = 0;
				if( mCacheCanvas.getHeight() < canvasH ) {
					int canvasH2 = mCacheCanvas.getHeight();
					// Same aspect fit as DoodleView: a 500x2000 image on a 1080x1920 canvas gives
					// canvasW2 480, l 300 and r 780. A wider image spans the full width and is
					// centred vertically.
					int canvasW2 = canvasH2 * mImageBitmapW / mImageBitmapH;
					l = (canvasW - canvasW2) / 2;
					t = 0;
					r = l + canvasW2;
					b = canvasH2;
				} else {
					l = 0;
					t = (mCacheCanvas.getHeight() - canvasH) / 2;
					r = canvasW;
					b = t + canvasH;
				}
				mImageBitmapLeft = l;
				mImageBitmapTop = t;
				mImageBitmapRight = r;
				mImageBitmapBottom = b;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// postInvalidate queues the redraw and may be called from any thread.
		this.postInvalidate();
	}
	
	public void recyleImageBitmap() {
		if(mImageBitmap != null && !mImageBitmap.isRecycled() ) {
			mImageBitmap.recycle();
			mImageBitmap = null;
		}
	}

	public void drawPath(Path path, Paint p) {
		if( path == null || p == null )
			return;
		mCacheCanvas.drawPath(path, p);
		invalidate();
	}
	
	public void clean() {
		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mCacheCanvas.drawPaint(p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		invalidate();
	}
	
	/**
	 * Always 0, and move ignores its argument, so this view never scrolls.
	 */
	public int getOffsetY() {
		return 0;
	}
	
	public void move(float moveY) {
		//do nothing here
	}
}
