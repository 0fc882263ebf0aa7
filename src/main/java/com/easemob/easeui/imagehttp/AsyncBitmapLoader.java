/*
 * Loads bitmaps for image views from three places in turn: an in-memory map of soft references
 * keyed by URL, then a folder on external storage matched by the last path segment of the URL,
 * then a download on a new thread. Each bitmap found or downloaded is also handed to the
 * ImageCallBack through a Handler, so the callback runs later on the thread that called
 * loadBitmap. A download stores the bitmap in the map and writes it as PNG into the folder, where
 * later calls can find it.
 */
package com.easemob.easeui.imagehttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncBitmapLoader {
	// 构建图片在SD卡上的存储路,基础路径
	String BasePath = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "suizhouzhijia" + File.separator
			+ "SuiZhouImageHead" + File.separator;
	// 图片缓存，采用软引用的参数
	private HashMap<String, SoftReference<Bitmap>> imageCache = null;

	public AsyncBitmapLoader() {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * 异步加载图片，如果在缓存中取到图片返回bitmap,取不到则返回null
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		// A Handler built without a Looper argument binds to the calling thread's Looper, so
		// loadBitmap has to be called on a thread that has one, such as the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallBack.imageLoad(imageView, (Bitmap) message.obj);
			}
		};
		// 从缓存中获取图片
		boolean cached;
		SoftReference<Bitmap> cachedRef;
		synchronized (imageCache) {
			cached = imageCache.containsKey(imageURL);
			cachedRef = imageCache.get(imageURL);
		}
		// A URL whose soft reference was cleared skips the folder search and goes straight to the
		// download; the folder is searched only for URLs never put in the map.
		if (cached) {
			SoftReference<Bitmap> reference = cachedRef;
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
				return bitmap;
			}
		} else {
			// 获取图片名
			String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
			// 从SD卡获取图片
			File cacheFile = new File(BasePath);
			File[] cacheFiles = cacheFile.listFiles();
			int i = 0;
			// 遍历文件目录
			if (null != cacheFiles) {
				for (; i < cacheFiles.length; i++) {
					if (bitmapName.equals(cacheFiles[i].getName())) {
						break;
					}
				}
				// 如果找到该图片，则返回该图片
				if (i < cacheFiles.length) {
					Bitmap bitmapFromSdCard = BitmapFactory
							.decodeFile(BasePath + bitmapName);
					Message message = handler.obtainMessage(0, bitmapFromSdCard);
					handler.sendMessage(message);
					return bitmapFromSdCard;
				}
			}
		}
		// 如果本地和SD卡中没有该图片，则去服务器下载，并存入缓存和SD卡
		new Thread() {
			public void run() {
				System.out.println("imageURL:" + imageURL);
				InputStream is = HttpUtils.getStreamFromURL(imageURL);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				// The map is written here from the worker thread while loadBitmap reads it on the
				// caller's thread, so both hold its lock.
				synchronized (imageCache) {
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
				// 保存到SD卡
				File file = new File(BasePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File imageFile = new File(BasePath
						+ imageURL.substring(imageURL.lastIndexOf("/") + 1));
				// A failed decode leaves bitmap null: the map and the callback still receive it,
				// but nothing is written to the folder.
				if (null != bitmap && !imageFile.exists()) {
					try {
						imageFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					if (null != bitmap) {
						FileOutputStream fos = new FileOutputStream(imageFile);
						boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.close();
						// A failed compress leaves an empty or partial file, so it is removed and
						// later folder lookups cannot match it.
						if (!written) {
							imageFile.delete();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					imageFile.delete();
					e.printStackTrace();
				}
			};
		}.start();
		// Null tells the caller that the bitmap will arrive later through the callback.
		return null;
	}

	/**
	 * 图片加载完成后的回调接口
	 * 
	 */
	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

}
