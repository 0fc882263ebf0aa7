/*
 * Binds header entries from a ToutiaoHeaderNdexBean into rows that each show a title, a
 * description, an image and an optional colored divider. Callers pass data in through update,
 * which redraws the list. Until then getCount reports zero, so getView never reads the bean while
 * it is null. A click on a row picks one destination from the entry's url, fid or threadid,
 * checked in that order. A fid is first compared against section ids kept in ACache and otherwise
 * opens a vote detail screen.
 */
package com.zalvitro.szzj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.zalvitro.szzj.bean.ToutiaoHeaderNdexBean;
import com.zalvitro.szzj.fragment.BidFragment;
import com.zalvitro.szzj.fragment.PhotographFragment;
import com.zalvitro.szzj.fragment.RewardFragment;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Options;

public class GongjuNdexAdapter extends SimpleAdapter{
	private Context mContext;
	private DisplayImageOptions options;
	private ToutiaoHeaderNdexBean mNdexBean;
	private ACache aCache;
	
	public GongjuNdexAdapter(Context context) {
		// SimpleAdapter gets no data, layout or mappings here; the item count and the row views
		// come entirely from the overrides below.
		super(context, null, 0, null, null);
		mContext = context;
		options = Options.getListOptions();
		// The cache supplies the fids that mark the reward, photo and fact sections, which a row
		// click checks for.
		aCache = ACache.get(context);
	}
	
	public void update(ToutiaoHeaderNdexBean ndexBean) {
		this.mNdexBean = ndexBean;
	    this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mNdexBean == null ? 0 : mNdexBean.datas.size();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so divider styling set for one position cannot
		// carry over to another.
		View ndexView = View.inflate(mContext, 
				R.layout.news_gongju_header_item_ndex, 
				null);
		TextView title = (TextView) ndexView.
				findViewById(R.id.news_gongju_header_ndex_title);
		TextView content = (TextView) ndexView.
				findViewById(R.id.news_gongju_header_ndex_content);
		ImageView image = (ImageView) ndexView.
				findViewById(R.id.news_gongju_header_ndex_image);
		View divider = ndexView.
				findViewById(R.id.news_gongju_header_ndex_divider);
		// Only positions 4 through 7 show the divider, each in its own color; every other row
		// leaves it as the layout defines it.
		if (position == 4) {
			divider.setVisibility(View.VISIBLE);
			divider.setBackgroundColor(Color.parseColor("#ff7a7a"));
		}
		else if (position == 5) {
			divider.setVisibility(View.VISIBLE);
			divider.setBackgroundColor(Color.parseColor("#66cd66"));
		}
		else if (position == 6) {
			divider.setVisibility(View.VISIBLE);
			divider.setBackgroundColor(Color.parseColor("#66cdff"));
		}
		else if (position == 7) {
			divider.setVisibility(View.VISIBLE);
			divider.setBackgroundColor(Color.parseColor("#ff8308"));
		}
		final ToutiaoHeaderNdexBean.Datas data = mNdexBean.datas.get(position);
		title.setText(data.title);
		content.setText(data.des);
		ImageLoader.getInstance().displayImage(data.img, image, options);
		ndexView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty string counts the same as null, so a url of "" falls through to the fid
				// check. If url, fid and threadid are all absent, the click does nothing.
				if (data.url != null && !"".equals(data.url)) {
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", data.url);
					mContext.startActivity(intent);
				}
				else if (data.fid != null && !"".equals(data.fid)) {
					
					// If a cached fid is missing, equals compares against null and fails. The
					// entry then falls through the later checks and finally opens the vote detail
					// screen.
					if(data.fid.equals(aCache.getAsString("reward_fid"))){
						MainContentActivity.staticmainCActivity.switchFragment(RewardFragment.class);
					}else if(data.fid.equals(aCache.getAsString("photo_fid"))){
						MainContentActivity.staticmainCActivity.switchFragment(PhotographFragment.class);
					}else if(data.fid.equals(aCache.getAsString("fact_fid"))){
						MainContentActivity.staticmainCActivity.switchFragment(BidFragment.class);
					}else{
					Intent intent = new Intent(mContext, VoteDetailActivity.class);
					intent.putExtra("title", data.title);
					intent.putExtra("fid", data.fid);
					mContext.startActivity(intent);
					}
				}
				else if (data.threadid != null && !"".equals(data.threadid)) {
					Intent intent = new Intent(mContext, DefaultPageActivity.class);
					intent.putExtra("tid", data.threadid);
					// The cast below requires the adapter's context to be an Activity; the slide
					// transition applies to the activity just started.
					mContext.startActivity(intent);
					//动画 从右侧滑入的进入动画
					((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		ndexView.setPadding(0, 0, 0, 0);
		return ndexView;
	}

}
