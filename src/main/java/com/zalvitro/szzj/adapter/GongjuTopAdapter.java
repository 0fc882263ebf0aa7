/*
 * Binds every entry of a ToutiaoHeaderToolBean into top header cells of title and image, recycling
 * views through a holder kept in each view's tag. Data arrives through update, which triggers a
 * redraw; with no bean the count is zero. A click routes to a web page, a vote detail screen or a
 * thread page, depending on whether url, fid or threadid is present, checked in that order.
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

public class GongjuTopAdapter extends SimpleAdapter{
	private Context mContext;
	private DisplayImageOptions options;
	private ToutiaoHeaderToolBean mToolBean;
	
	public GongjuTopAdapter(Context context) {
		super(context, null, 0, null, null);
		mContext = context;
		options = Options.getListOptions();
	}
	
	public void update(ToutiaoHeaderToolBean toolBean) {
		this.mToolBean = toolBean;
	    this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// There is no cap here: every entry in datas is shown.
		return mToolBean == null ? 0 : mToolBean.datas.size();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View topView = convertView;
		if (convertView == null) {
			topView = View.inflate(mContext, 
					R.layout.news_gongju_header_item_top, 
					null);
			holder = new Holder();
			// The top item layout is searched with the tool item's view ids, so both layouts must
			// define them.
			holder.title = (TextView) topView.
				findViewById(R.id.news_gongju_header_tool_title);
			holder.image = (ImageView) topView.
				findViewById(R.id.news_gongju_header_tool_image);
			topView.setTag(holder);
		 }
		else {
			holder = (Holder) topView.getTag();
		}
		final ToutiaoHeaderToolBean.Datas data = mToolBean.datas.get(position);
		holder.title.setText(data.title);
		
		ImageLoader.getInstance().displayImage(data.img, holder.image, options);
		
		// Rebinding the listener on each call keeps a recycled cell from opening the previous
		// entry's target.
		topView.setOnClickListener(new View.OnClickListener() {
			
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
					// The thread page path casts the context to Activity for the slide-in
					// transition, so the adapter needs an Activity context.
					mContext.startActivity(intent);
					//动画 从右侧滑入的进入动画
					((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		return topView;
	}
	
	private class Holder {
		public TextView title;
		public ImageView image;
	}

}
