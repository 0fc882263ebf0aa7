/*
 * Holds the settings for one photo crop request: the crop intent options, the output aspect and
 * size, and the optional compression targets. The constructor fills every field with a default: a
 * 1:1 aspect, 300x300 output, JPEG format, compression off at 640x854 and quality 90. It then gets
 * a target Uri from CropHelper.generateUri. Callers change the public fields directly before the
 * request is sent.
 */
package com.zalvitro.szzj.utils.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {
	public static final int DEFAULT_COMPRESS_WIDTH = 640;
	public static final int DEFAULT_COMPRESS_HEIGHT = 854;
	public static final int DEFAULT_COMPRESS_QUALITY = 90;

	/**
	 * Stores the enum's name as text, so it can be passed as a plain string option.
	 */
	public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG
			.toString();
	public static final String CROP_TYPE = "image/*";
	public static final int DEFAULT_OUTPUT = 300;
	public static final int DEFAULT_ASPECT = 1;

	public Context context;
	public boolean enable;
	
	public boolean compress;
	public int compressQuality;
	public int compressWidth;
	public int compressHeight;

	// Intent
	public String type;
	public Uri uri;
	public String crop;
	public boolean scale;
	public boolean noFaceDetection;
	public boolean returnData;
	public boolean scaleUpIfNeeded;
	public boolean rotateToCorrectDirection;
	public String outputFormat;

	public int aspectX;
	public int aspectY;
	public int outputX;
	public int outputY;

	public CropParams(Context context) {
		this.context = context;

		// Intent
		type = CROP_TYPE;
		outputFormat = OUTPUT_FORMAT;
		// Kept as the string "true", not a boolean, so it can be passed as text to the crop
		// intent.
		crop = "true";
		scale = true;
		returnData = false;
		noFaceDetection = true;
		scaleUpIfNeeded = true;
		enable = true;
		rotateToCorrectDirection = false;

		compress = false;
		compressQuality = DEFAULT_COMPRESS_QUALITY;
		compressWidth = DEFAULT_COMPRESS_WIDTH;
		compressHeight = DEFAULT_COMPRESS_HEIGHT;

		// default 1:1 aspect and output
		aspectX = DEFAULT_ASPECT;
		aspectY = DEFAULT_ASPECT;
		outputX = DEFAULT_OUTPUT;
		outputY = DEFAULT_OUTPUT;
		refreshUri();
	}

	/**
	 * Swaps in a new Uri from CropHelper.generateUri, so a later crop can write to a fresh target
	 * instead of the old one.
	 */
	public void refreshUri() {
		uri = CropHelper.generateUri();
	}
}
