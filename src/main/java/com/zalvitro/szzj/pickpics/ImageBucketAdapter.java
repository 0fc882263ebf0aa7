package com.zalvitro.szzj.pickpics;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;

import java.util.List;

/**
 * 相册列表：封面、名称和图片数
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
			holder = new ViewHolder();
			holder.iv_bucket_cover = (ImageView) convertView.findViewById(R.id.iv_bucket_cover);
			holder.tv_bucket_name = (TextView) convertView.findViewById(R.id.tv_bucket_name);
			holder.tv_bucket_count = (TextView) convertView.findViewById(R.id.tv_bucket_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		holder.tv_bucket_name.setText(bucket.bucketName);
		holder.tv_bucket_count.setText("" + bucket.count);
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
