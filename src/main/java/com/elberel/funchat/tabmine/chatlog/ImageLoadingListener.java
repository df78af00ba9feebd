package com.elberel.funchat.tabmine.chatlog;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener for image loading process.
 *
 */
public interface ImageLoadingListener {

	/**
	 * Invokes before image loading
	 *
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image
	 */
	void onLoadingStarted(String imageUri, View view);

	/**
	 * Invokes when some error occurs during image loading
	 *
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image
	 * @param failReason
	 *            Reason of failure
	 * @param mailureCode
	 *            code of failure
	 */
	void onLoadingFailed(String imageUri, View view, String failReason, int mailureCode);

	/**
	 * Invokes after image loading complete
	 *
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image
	 * @param loadedImage
	 *            Bitmap of loaded image
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/**
	 * Invokes after image loading was cancelled
	 *
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image
	 */
	void onLoadingCancelled(String imageUri, View view);
}
