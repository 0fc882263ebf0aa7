/*
 * Shrinks a picture by a power-of-two sample and saves it as a JPEG in the app cache directory for
 * upload.
 */
package com.zalvitro.szzj.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvitro.szzj.app.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import im.fir.sdk.utils.MD5;

/**
 * 上传前压缩图片
 */
public class ImageTools {

	/** 压缩后最长边不超过的像素 */
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	/**
	 * 把图片缩小到最长边不超过MAX_SIDE，存为JPEG放到应用缓存目录。
	 * @return 压缩后文件的路径；不能读出图片或不能写入时返回null
	 */
	public static String compressImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the size; a width or height of 0 or less means the file could not be decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample until the long side fits: 4000 x 3000 stops at 4 (4000/2 = 2000 is
		// still over 1280, 4000/4 = 1000 is not), which decodes to about 1000 x 750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		// The file is named by MD5.digest of the source path, so compressing the same path again
		// overwrites the earlier file.
		File out = new File(AppApplication.getApp().getCacheDir(), MD5.digest(path) + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The bitmap is recycled on every path, once it has been written or the write has
			// failed.
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
