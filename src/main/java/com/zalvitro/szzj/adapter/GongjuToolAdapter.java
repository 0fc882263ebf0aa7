/*
 * Shows up to a configurable number of tool entries from a ToutiaoHeaderToolBean as
 * title-and-image cells, reusing recycled views through a holder kept in each view's tag. update
 * swaps in new data and redraws, and getCount caps the entry count at mMaxCount. A click opens a
 * web page for a url, a vote detail screen for a fid, or a thread page for a threadid, checked in
 * that order.
 */
package com.zalvitro.szzj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.VoteDetailActivity;
import com.zalvitro.szzj.activity.WebViewActivity;
import com.zalvitro.szzj.bean.ToutiaoHeaderToolBean;
import com.zalvitro.szzj.utils.Options;

public class GongjuToolAdapter extends SimpleAdapter{
	private Context mContext;
	private DisplayImageOptions options;
	private ToutiaoHeaderToolBean mToolBean;
	/**
	 * Upper bound on the cells shown; entries past it are never bound.
	 */
	private int mMaxCount;
	public GongjuToolAdapter(Context context) {
		// 65535 is the cap when none is given, so every entry shows unless the list is longer than
		// that.
		this(context, 65535);
	}
	
	public GongjuToolAdapter(Context context, int maxCount) {
		super(context, null, 0, null, null);
		mContext = context;
		mMaxCount = maxCount;
		options = Options.getListOptions();
	}
	
	public void update(ToutiaoHeaderToolBean toolBean) {
		this.mToolBean = toolBean;
	    this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (mToolBean == null) 
			return 0;
		// For example, 12 entries with a cap of 8 give a count of 8, so positions 8 to 11 are
		// never requested.
		return mToolBean.datas.size() <= mMaxCount ? mToolBean.datas.size() : mMaxCount;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View toolView = convertView;
		// A null convertView means there is no recycled cell, so one is inflated here. Its child
		// views are looked up once and kept in the tag.
		if (convertView == null) {
			toolView = View.inflate(mContext, 
					R.layout.news_gongju_header_item_tool, 
					null);
			holder = new Holder();
			holder.title = (TextView) toolView.
				findViewById(R.id.news_gongju_header_tool_title);
			holder.image = (ImageView) toolView.
				findViewById(R.id.news_gongju_header_tool_image);
			toolView.setTag(holder);
		 }
		else {
			holder = (Holder) toolView.getTag();
		}
		final ToutiaoHeaderToolBean.Datas data = mToolBean.datas.get(position);
		holder.title.setText(data.title);
		
		ImageLoader.getInstance().displayImage(data.img, holder.image, options);
		
		// The listener is set on every bind, recycled or not, so a click always uses the entry now
		// shown rather than the one the view held before.
		toolView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (data.url != null && !"".equals(data.url)) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", data.url);
					mContext.startActivity(intent);
				}
				else if (data.fid != null && !"".equals(data.fid)) {
					Intent intent = new Intent(mContext, VoteDetailActivity.class);
					intent.putExtra("title", data.title);
					intent.putExtra("fid", data.fid);
					mContext.startActivity(intent);
				}
				else if (data.threadid != null && !"".equals(data.threadid)) {
					Intent intent = new Intent(mContext, DefaultPageActivity.class);
					intent.putExtra("tid", data.threadid);
					mContext.startActivity(intent);
					//动画 从右侧滑入的进入动画
					((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		return toolView;
	}
	
	private class Holder {
		public TextView title;
		public ImageView image;
	}

}
