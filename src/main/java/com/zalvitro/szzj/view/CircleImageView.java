/*
 * Draws the view's drawable as a disc filling the largest centred circle that leaves room for the
 * border, then strokes the ring just outside that disc. The constructor reads the border width and
 * colour once. Each onDraw turns the current drawable into a bitmap through toBitmap and maps it
 * into the circle with a shader whose matrix is rebuilt on every draw.
 */
package com.zalvitro.szzj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvitro.szzj.R;

/**
 * 圆形头像: shows its image cropped to a centred circle, with a ring of border_width in
 * border_color around it.
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	/**
	 * Border width in pixels, 0 when the attribute is absent; it is taken off the radius so the
	 * ring fits inside the view.
	 */
	private int mBorderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		// A stroke paint draws only the ring, centred on the circle it is given.
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Example: a 100x80 view with a 4 px border gives cx 50, cy 40 and radius 36.
		float radius = Math.min(cx, cy) - mBorderWidth;
		if (bitmap == null || radius <= 0) {
			return;
		}
		// Scale the shorter side of the image to the circle's diameter and centre it.
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		// Example: a 200x100 bitmap in that circle scales by 72/100 = 0.72 to 144x72 and shifts by
		// (50-72, 40-36) = (-22, 4), so its shorter side spans the diameter exactly.
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		if (mBorderWidth > 0) {
			// The stroke is centred half a width outside the disc. Example: radius 36 and border 4
			// draw at 38, covering 36 to 40, which is exactly min(cx, cy).
			canvas.drawCircle(cx, cy, radius + mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is used unscaled; onDraw's matrix does the fitting.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colours and shapes have no size of their own, so they are drawn at the view's size.
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		// Before layout a drawable with no intrinsic size has nothing to size it by, so nothing is
		// drawn.
		if (width <= 0 || height <= 0) {
			return null;
		}
		// A new bitmap is created on every draw for drawables that are not bitmaps.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
