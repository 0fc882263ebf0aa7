/*
 * Groups every image in the external MediaStore by bucket into ImageBucket objects and caches them
 * between calls. init must run first to set the ContentResolver; getImagesBucketList rebuilds the
 * cache only on request or while it is empty.
 */
package com.zalvitro.szzj.pickpics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取系统相册：按文件夹把图片分组
 */
public class AlbumHelper {

	private ContentResolver cr;
	/** 文件夹id -> 相册，按最近修改的图片排在前 */
	private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 相册列表；refresh为false且已读过时沿用上次的结果。耗时，在后台线程调用
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// An empty cache counts as unread, so a device without images is queried again on every
		// call.
		if (refresh || bucketList.isEmpty()) {
			buildImagesBucketList();
		}
		// Each call returns a new list, but the ImageBucket objects inside are the cached ones.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = { Media._ID, Media.DATA, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME };
		// Rows come newest-modified first, so each bucket's images and the order of the buckets
		// follow modification time.
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, Media.DATE_MODIFIED + " desc");
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			String bucketId = cur.getString(cur.getColumnIndexOrThrow(Media.BUCKET_ID));
			ImageBucket bucket = bucketList.get(bucketId);
			// The first row seen for a bucket id creates the bucket, and the LinkedHashMap keeps
			// buckets in that first-seen order.
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cur.getString(cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
				bucket.imageList = new ArrayList<ImageItem>();
				bucketList.put(bucketId, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cur.getString(cur.getColumnIndexOrThrow(Media._ID));
			item.imagePath = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
			bucket.imageList.add(item);
			bucket.count++;
		}
		cur.close();
	}
}
