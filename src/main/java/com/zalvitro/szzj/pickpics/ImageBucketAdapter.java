/*
 * Grid adapter over album buckets. Each cell shows the bucket name, its image count and, as a
 * cover, the bucket's first image, which the shared image loader reads from its local file path.
 */
package com.zalvitro.szzj.pickpics;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;

import java.util.List;

/**
 * 相册列表：封面、名称和图片数
 */
public class ImageBucketAdapter extends MyBaseAdapter<ImageBucket, GridView> {

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		super(act, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell stores its views in a ViewHolder tag, so recycled cells skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_image_bucket, null);
			holder = new ViewHolder();
			holder.iv_bucket_cover = (ImageView) convertView.findViewById(R.id.iv_bucket_cover);
			holder.tv_bucket_name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
			holder.tv_bucket_count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = list.get(position);
		holder.tv_bucket_name.setText(bucket.bucketName);
		// Concatenating with an empty string makes a String, so setText doesn't read the count as
		// a resource id.
		holder.tv_bucket_count.setText("" + bucket.count);
		// A bucket with no images clears the cover, so a recycled cell doesn't keep a picture from
		// another bucket.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath, holder.iv_bucket_cover);
		} else {
			holder.iv_bucket_cover.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_bucket_cover;
		TextView tv_bucket_name;
		TextView tv_bucket_count;
	}
}
