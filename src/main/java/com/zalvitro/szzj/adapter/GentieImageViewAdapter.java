/*
 * Supplies a grid with one ImageView per URL in the array given to the constructor, loading each
 * through the shared ImageLoader with memory and disk caching and RGB_565 decoding. getView reuses
 * a view cached under the position in lmap, with its ViewHolder kept in the tag, and otherwise
 * inflates item_gentieimage_grida.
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

public class GentieImageViewAdapter extends BaseAdapter{
	private Context context;
	private String[] pics;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private HashMap<Integer,View> lmap=new HashMap<Integer,View>();
	public GentieImageViewAdapter(Context context,String[] pics){
		this.context=context;
		this.pics=pics;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	@Override
	public int getCount() {
		// One cell per URL; an empty array gives an empty grid.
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
        if(lmap.get(position)!=null){
        	view=lmap.get(position);
        	holder=(ViewHolder) view.getTag();
        }else{
        	view=View.inflate(context, R.layout.item_gentieimage_grida, null);
        	holder=new ViewHolder();
        	holder.item_grida_image=(ImageView) view.findViewById(R.id.item_grida_image);
        	view.setTag(holder);
        }
		// ImageLoader loads pics[position] in the background and sets it on the holder's image
		// view when ready.
		imageLoader.displayImage(pics[position], holder.item_grida_image,options);
		return view;
	}
	/**
	 * Holds the single image view so a reused cell needs no findViewById.
	 */
	private class ViewHolder{
		public ImageView item_grida_image;
	}
}
