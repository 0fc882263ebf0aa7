/*
 * Returns a blurred ARGB_8888 copy of a bitmap: each row is blurred in place in a pixel array,
 * then each column, and the array is written back into the copy. A radius below 1 returns the copy
 * unchanged.
 */
package com.zalvitro.szzj.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊图片（用于个人主页头部背景）。这是一种堆栈模糊：每个像素取周围radius范围内像素的加权平均，
 * 距离为d的像素权重为radius+1-|d|，先按行、再按列各做一遍。
 * 三角形权重等于两个宽radius+1的均值窗口叠加，所以每行只需两遍滑动求和。
 */
public class Flur {

	/** 返回模糊后的新图，原图不变 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] line = new int[Math.max(w, h)];
		// sums is indexed up to n + r - 1, hence the extra radius slots; line and sums are reused
		// across every row and column.
		int[] sums = new int[Math.max(w, h) + radius];
		for (int y = 0; y < h; y++) {
			blurLine(pix, y * w, 1, w, radius, line, sums);
		}
		for (int x = 0; x < w; x++) {
			blurLine(pix, x, w, h, radius, line, sums);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 模糊pix中从off起、间隔step的n个像素（四个通道分别计算），像素在两端之外取端点的值 */
	private static void blurLine(int[] pix, int off, int step, int n, int r, int[] line, int[] sums) {
		// The triangle weights add up to (r+1)^2: for r = 2, 1+2+3+2+1 = 9.
		int div = (r + 1) * (r + 1);
		for (int i = 0; i < n; i++) {
			line[i] = 0;
		}
		for (int shift = 0; shift < 32; shift += 8) {
			// sums[j] = 像素 j-r .. j 之和
			int s = (r + 1) * channel(pix, off, step, 0, shift);
			sums[0] = s;
			for (int j = 1; j < n + r; j++) {
				s += channel(pix, off, step, Math.min(j, n - 1), shift)
						- channel(pix, off, step, Math.max(j - r - 1, 0), shift);
				sums[j] = s;
			}
			// 结果 i = sums[i] .. sums[i+r] 之和，即 i-r .. i+r 的三角形加权和
			int t = 0;
			for (int j = 0; j <= r; j++) {
				t += sums[j];
			}
			for (int i = 0; i < n; i++) {
				if (i > 0) {
					t += sums[i + r] - sums[i - 1];
				}
				// Each shift of 0, 8, 16 and 24 handles one byte channel, alpha included; line was
				// zeroed first, so the OR merges the channels.
				line[i] |= (t / div) << shift;
			}
		}
		for (int i = 0; i < n; i++) {
			pix[off + i * step] = line[i];
		}
	}

	private static int channel(int[] pix, int off, int step, int i, int shift) {
		return (pix[off + i * step] >>> shift) & 0xff;
	}
}
