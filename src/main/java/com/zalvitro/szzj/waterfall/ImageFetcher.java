package com.zalvitro.szzj.waterfall;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads the waterfall's pictures into their views; hands on to Universal Image Loader, which
 * AppApplication initialises (memory and disk cache, loading off the main thread).
 */
public class ImageFetcher {

	private DisplayImageOptions mOptions;

	/**
	 * imageSize is the size the pictures are shown at; Universal Image Loader decodes each to the
	 * size of its view.
	 */
	public ImageFetcher(Context context, int imageSize) {
		// Pictures are cached in memory and on disk. Other options are Universal Image Loader's
		// defaults.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Shown while a picture loads, and when it fails.
	 */
	public void setLoadingImage(int resId) {
		// cloneFrom keeps the cache settings. Only views loaded after this call get the new
		// placeholder.
		mOptions = new DisplayImageOptions.Builder().cloneFrom(mOptions).showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId).build();
	}

	/**
	 * true pauses loading (e.g. while the screen is away), false resumes it.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		if (exitTasksEarly) {
			// pause and resume act on the one shared ImageLoader, so they stop or restart loading
			// for the whole app.
			ImageLoader.getInstance().pause();
		} else {
			ImageLoader.getInstance().resume();
		}
	}

	public void loadImage(Object data, ImageView imageView) {
		// Any object is passed as its string form, which serves as the URI.
		ImageLoader.getInstance().displayImage(String.valueOf(data), imageView, mOptions);
	}
}
