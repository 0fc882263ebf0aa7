/*
 * Pages a weather forecast in a ViewPager, three days to a page, using the list entries after
 * entry 0. Each page is a fresh item_tianqi view filled with temperature, wind and week text.
 * Icons are set by passing each entry's weather_id.fa and an ImageView to the hosting
 * TianqiActivity's getWeather, so the context must be that activity or the cast throws.
 * instantiateItem adds the page to the pager and returns the view itself, which isViewFromObject
 * and destroyItem depend on.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.TianqiActivity;
import com.zalvitro.szzj.bean.WeatherBean;

import java.util.List;

public class TianqiAdapter extends PagerAdapter {

	/**
	 * The caller's list itself is stored, with index 0 holding today's entry.
	 */
	private List<WeatherBean.Future> list;
	private Context context;

	public TianqiAdapter(Context context, List<WeatherBean.Future> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Integer division drops entries that do not fill a page: a 6-entry list shows only entries 1
	 * to 3, and an empty list or one with 1 to 3 entries gives 0 pages, because (0-1)/3 truncates
	 * to 0.
	 */
	@Override
	public int getCount() {
		// Entry 0 is today, shown in the activity's header; the pages hold the entries after it,
		// three a page, so 7 entries give 2 pages and 6 entries give 1.
		return (list.size()-1)/3;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is its inflated view, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A new view is inflated for every instantiateItem call; pages are not cached or reused.
		View view = View.inflate(context, R.layout.item_tianqi, null);
		TextView tv_tianqi_tem1=(TextView) view.findViewById(R.id.tv_tianqi_tem1);
		TextView tv_tianqi_tem2=(TextView) view.findViewById(R.id.tv_tianqi_tem2);
		TextView tv_tianqi_tem3=(TextView) view.findViewById(R.id.tv_tianqi_tem3);
		
		TextView tv_tianqi_weather1=(TextView) view.findViewById(R.id.tv_tianqi_weather1);
		TextView tv_tianqi_weather2=(TextView) view.findViewById(R.id.tv_tianqi_weather2);
		TextView tv_tianqi_weather3=(TextView) view.findViewById(R.id.tv_tianqi_weather3);
		
		TextView tv_tianqi_wind1=(TextView) view.findViewById(R.id.tv_tianqi_wind1);
		TextView tv_tianqi_wind2=(TextView) view.findViewById(R.id.tv_tianqi_wind2);
		TextView tv_tianqi_wind3=(TextView) view.findViewById(R.id.tv_tianqi_wind3);
		
		TextView tv_tianqi_date1=(TextView) view.findViewById(R.id.tv_tianqi_date1);
		TextView tv_tianqi_date2=(TextView) view.findViewById(R.id.tv_tianqi_date2);
		TextView tv_tianqi_date3=(TextView) view.findViewById(R.id.tv_tianqi_date3);
		
		ImageView iv_tianqi_img1=(ImageView) view.findViewById(R.id.iv_tianqi_img1);
		ImageView iv_tianqi_img2=(ImageView) view.findViewById(R.id.iv_tianqi_img2);
		ImageView iv_tianqi_img3=(ImageView) view.findViewById(R.id.iv_tianqi_img3);
		
		// Indexes start at position*3+1, as entry 0 is today's weather in the activity's header.
		tv_tianqi_tem1.setText(list.get(position*3+1).temperature);
		// Page 1 of a 7-entry list reads entries 4, 5 and 6, the highest index that getCount
		// allows.
		tv_tianqi_tem2.setText(list.get(position*3+2).temperature);
		tv_tianqi_tem3.setText(list.get(position*3+3).temperature);
		
		tv_tianqi_wind1.setText(list.get(position*3+1).wind);
		tv_tianqi_wind2.setText(list.get(position*3+2).wind);
		tv_tianqi_wind3.setText(list.get(position*3+3).wind);
		
		tv_tianqi_date1.setText(list.get(position*3+1).week);
		tv_tianqi_date2.setText(list.get(position*3+2).week);
		tv_tianqi_date3.setText(list.get(position*3+3).week);
		
		((TianqiActivity)context).getWeather(list.get(position*3+1).weather_id.fa,iv_tianqi_img1);
		((TianqiActivity)context).getWeather(list.get(position*3+2).weather_id.fa,iv_tianqi_img2);
		((TianqiActivity)context).getWeather(list.get(position*3+3).weather_id.fa,iv_tianqi_img3);
		
		((ViewPager) container).addView(view);
		// Returning the view as the page object lets destroyItem cast it back and remove it from
		// the pager.
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}
}
