package com.zalvitro.szzj.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture of the waterfall: as wide as its column and as tall as the picture's own aspect ratio
 * (set with setImageWidth and setImageHeight before it loads) makes it.
 */
public class ScaleImageView extends ImageView {

	private int mImageWidth;
	private int mImageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int width) {
		mImageWidth = width;
		requestLayout();
	}

	public void setImageHeight(int height) {
		mImageHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until both sizes are set above 0, it measures as a plain ImageView.
		if (mImageWidth > 0 && mImageHeight > 0) {
			// The spec's size is taken whatever its mode, so the column must pass a fixed or
			// bounded width.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// A 540px column with a 1000x1500 picture gives 810. The long keeps width * height
			// from overflowing int.
			setMeasuredDimension(width, (int) ((long) width * mImageHeight / mImageWidth));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
