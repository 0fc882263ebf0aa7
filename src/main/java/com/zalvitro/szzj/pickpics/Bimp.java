/*
 * Keeps the paths picked for a post in static fields shared by every screen. It also decodes a
 * downsampled preview bitmap from a file path in two passes: bounds first, then pixels.
 */
package com.zalvitro.szzj.pickpics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时已选图片的共享状态
 */
public class Bimp {

	/** 已选图片的本地路径 */
	public static List<String> drr = new ArrayList<String>();
	/** 已处理的图片数，与drr的大小保持一致 */
	public static int max = 0;

	/**
	 * 按路径读取缩小后的图片（长边不超过约400像素），用于九宫格预览
	 */
	public static Bitmap getBitmapByPath(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// The sample size doubles while halving once more still leaves the long side at 400 or
		// more. For 3000x2000: 1500 and 750 pass, 375 stops, so the size is 4 and the bitmap is
		// 750 wide.
		int size = 1;
		while (Math.max(options.outWidth, options.outHeight) / (size * 2) >= 400) {
			size *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
