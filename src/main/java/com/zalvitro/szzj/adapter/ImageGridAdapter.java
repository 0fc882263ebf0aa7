/*
 * Shows an array of image URLs as a grid, one ImageView per entry, each loaded through the shared
 * ImageLoader with stretched bitmaps cached in memory and on disk.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.szzj.R;

import java.util.HashMap;

public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private String[] pics;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public ImageGridAdapter(Context context, String[] pics) {
		imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.pics = pics;
		// RGB_565 uses two bytes per pixel instead of four and has no alpha; EXACTLY_STRETCHED
		// scales the decoded bitmap to exactly the target size.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	@Override
	public int getCount() {
		// One cell per string in pics.
		return pics.length;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder holder;
		// A cell found in lmap is reused with its tagged holder; otherwise a new cell is inflated
		// and its holder is stored as the view's tag.
		if (lmap.get(position) != null) {
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_published_grida, null);
			holder = new ViewHolder();
			holder.item_grida_image = (ImageView) view.findViewById(R.id.item_grida_image);
			view.setTag(holder);
		}
		// Loading is asynchronous, and the cached options avoid a second download when a cell is
		// bound again.
		imageLoader.displayImage(pics[position], holder.item_grida_image, options);
		return view;
	}

	private class ViewHolder {
		public ImageView item_grida_image;
	}
}
