/*
 * Keeps strings in files under the ACache folder of the app cache directory, one file per key
 * named by MD5.digest of the key, so entries outlive the process. get hands out one shared
 * instance per folder path, and every read and write goes through that instance's synchronized
 * methods, which serializes access from threads that share it. I/O errors are printed and
 * swallowed: put fails silently and getAsString returns null.
 */
package com.zalvitro.szzj.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import im.fir.sdk.utils.MD5;

/**
 * 文件缓存：每个键（多为请求地址）的字符串存为应用缓存目录下ACache里的一个文件，文件名是键的MD5。
 * 应用重启后仍在，“清理缓存”时清空。
 */
public class ACache {

	/**
	 * Keyed by the absolute folder path and guarded by the synchronized get.
	 */
	private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		ACache cache = INSTANCES.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			INSTANCES.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	/** 保存字符串；value为null时删除这个键 */
	public synchronized void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		// Recreates the folder in case it was removed after construction.
		dir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			out.write(value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 读取字符串，没有时返回null */
	public synchronized String getAsString(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is read into one array; the loop also stops at end of stream, and
			// only the bytes actually read are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			return new String(data, 0, off, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized boolean remove(String key) {
		// False when the file did not exist or could not be deleted.
		return file(key).delete();
	}

	/** 清空全部缓存 */
	public synchronized void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File file(String key) {
		return new File(dir, MD5.digest(key));
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
