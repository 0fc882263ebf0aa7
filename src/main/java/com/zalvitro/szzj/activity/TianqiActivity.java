/*
 * Shows a weather forecast. The first forecast day fills the header views and the icon, and every
 * day is handed to a ViewPager through TianqiAdapter. Each onStart calls judgeNetWork: when online
 * it goes to getWeatherData, and when offline it falls back to the response cached in ACache under
 * the Constants.WEATHER key. getWeatherData drops the cached copy when CommonUtils.isToday rejects
 * the stored fetch time, and it requests new data only when nothing is cached. processData parses
 * the response and refreshes the views, and it records a new fetch time in the "today" preference
 * only for a response that differs from the cached one.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.TianqiAdapter;
import com.zalvitro.szzj.bean.WeatherBean;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TianqiActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.iv_tianqi_img)
	private ImageView iv_tianqi_img;
	@ViewInject(R.id.tv_tianqi_tem)
	private TextView tv_tianqi_tem;
	@ViewInject(R.id.tv_tianqi_weather)
	private TextView tv_tianqi_weather;
	@ViewInject(R.id.tv_tianqi_wind)
	private TextView tv_tianqi_wind;
	@ViewInject(R.id.tv_tianqi_date)
	private TextView tv_tianqi_date;
	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;
	private TianqiAdapter adapter;
	/**
	 * Shared with TianqiAdapter and refilled in place by processData before it calls
	 * notifyDataSetChanged.
	 */
	private List<WeatherBean.Future> list = new ArrayList<WeatherBean.Future>();
	private ACache aCache;
	/**
	 * Empty when nothing has ever been stored, which makes getWeatherData skip the age check.
	 */
	private String today;
	private SharedPreferences sp_today;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zalvitro.szzj.R.layout.activity_tianqi);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// setView runs before aCache and today are assigned. This works because it uses neither of
		// them, and onStart, which does, only runs after onCreate.
		setView();
		aCache = ACache.get(this);
		// "today" holds the millisecond time at which the cached answer was fetched; it is read once
		// here, so a value written later in this session is not seen until the activity is recreated.
		sp_today = getSharedPreferences("today", Context.MODE_PRIVATE);
		today = sp_today.getString("today", "");
	}

	// 给控件赋值
	private void setView() {
		back.setImageResource(com.zalvitro.szzj.R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("随州");
		right_menu.setVisibility(View.GONE);

		adapter = new TianqiAdapter(this, list);
		mViewPager.setAdapter(adapter);

		back.setOnClickListener(this);
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the screen becomes visible, not only on first creation.
		judgeNetWork();
	}

	/**
	 * 判断网络状态
	 */
	private void judgeNetWork() {
		String url = Constants.WEATHER;
		String cache_data = aCache.getAsString(url);
		// When online, getWeatherData still prefers a cached copy that is fresh enough. When
		// offline, the cached copy is used whatever its age, because the age check exists only in
		// getWeatherData.
		if (CommonUtils.isNetWorkConnected(this)) {
			getWeatherData(url);
		} else {
			if (!TextUtils.isEmpty(cache_data)) {
				processData(cache_data);
			} else {
				ToastUtils.showToast(this, "网络不可用！");
			}
		}
	}

	/**
	 * 获取天气信息
	 */
	private void getWeatherData(final String url) {
		// With no stored fetch time, any cached entry is accepted as it is.
		if (!TextUtils.isEmpty(today)) {
			boolean isToday = CommonUtils.isToday(today);
			if (!isToday) {
				// Removing the stale entry makes the read below return empty, which forces a
				// network request.
				aCache.remove(url);
			}
		}
		String cache_data = aCache.getAsString(url);
		if (TextUtils.isEmpty(cache_data)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// processData runs before aCache.put, so its comparison with the cache
							// sees the old entry, or none. That is why a fresh network answer
							// always updates the stored fetch time.
							processData(result);
							// The response is cached only when it parses as weather JSON, so a
							// response that cannot be parsed is never stored.
							if (GsonUtils.json2Bean(result, WeatherBean.class) != null) {
								aCache.put(url, result);
							}
						}

						// A failed request leaves the views as they were and shows no message.
						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});
		} else {
			processData(cache_data);
		}
	}

	/**
	 * 处理天气信息
	 */
	private void processData(String result) {
		WeatherBean bean = GsonUtils.json2Bean(result, WeatherBean.class);
		// Nothing changes unless resultcode is "200". After that, future must have at least one
		// day, because index 0 is read for the header.
		if (bean != null && bean.resultcode.equals("200")) {
			list.clear();
			list.addAll(bean.result.future);
			String tem = bean.result.future.get(0).temperature;
			tv_tianqi_tem.setText(tem);
			tv_tianqi_weather.setText(bean.result.future.get(0).weather);
			tv_tianqi_wind.setText(bean.result.future.get(0).wind);
			// The fifth and sixth characters of date are shown as the month and the rest as the
			// day. An eight-digit year-month-day value is shown as month月day日 followed by the
			// week.
			tv_tianqi_date.setText(bean.result.future.get(0).date.substring(4, 6) + "月"
							+ bean.result.future.get(0).date.substring(6) + "日"
							+ " " + bean.result.future.get(0).week);
			// The fa code of the first day picks the header icon.
			getWeather(bean.result.future.get(0).weather_id.fa, iv_tianqi_img);
			adapter.notifyDataSetChanged();

			// 获取当前系统时间
			if (!result.equals(aCache.getAsString(Constants.WEATHER))) {
				String currentTime = System.currentTimeMillis() + "";
				SharedPreferences.Editor edit = sp_today.edit();
				edit.putString("today", currentTime);
				// commit writes the preference synchronously before returning.
				edit.commit();
			}
		}
	}

	/**
	 * Maps a two-character code to an icon by exact string comparison, so "0" does not match "00".
	 * Only "00" also starts the rotating animation.
	 */
	public void getWeather(String w, ImageView iv) {
		// A code not listed below leaves i at -1, and that value is what gets passed to
		// setImageResource.
		int i = -1;
		if (w.equals("00")) {
			i = R.drawable.icon_weather_0;
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.weather_rotating);
			iv.startAnimation(animation);
		} else if (w.equals("01")) {
			i = R.drawable.icon_weather_1;
		} else if (w.equals("02")) {
			i = R.drawable.icon_weather_2;
		} else if (w.equals("04")) {
			i = R.drawable.icon_weather_4;
		} else if (w.equals("05")) {
			i = R.drawable.icon_weather_5;
		} else if (w.equals("06")) {
			i = R.drawable.icon_weather_6;
		} else if (w.equals("07")) {
			i = R.drawable.icon_weather_7;
		} else if (w.equals("08")) {
			i = R.drawable.icon_weather_8;
		} else if (w.equals("09")) {
			i = R.drawable.icon_weather_9;
		} else if (w.equals("10")) {
			i = R.drawable.icon_weather_10;
		} else if (w.equals("11")) {
			i = R.drawable.icon_weather_11;
		} else if (w.equals("12")) {
			i = R.drawable.icon_weather_12;
		} else if (w.equals("13")) {
			i = R.drawable.icon_weather_13;
		} else if (w.equals("14")) {
			i = R.drawable.icon_weather_14;
		} else if (w.equals("15")) {
			i = R.drawable.icon_weather_15;
		} else if (w.equals("16")) {
			i = R.drawable.icon_weather_16;
		} else if (w.equals("17")) {
			i = R.drawable.icon_weather_17;
		} else if (w.equals("18")) {
			i = R.drawable.icon_weather_18;
		} else if (w.equals("19")) {
			i = R.drawable.icon_weather_19;
		} else if (w.equals("20")) {
			i = R.drawable.icon_weather_20;
		} else if (w.equals("21")) {
			i = R.drawable.icon_weather_21;
		} else if (w.equals("22")) {
			i = R.drawable.icon_weather_22;
		} else if (w.equals("23")) {
			i = R.drawable.icon_weather_23;
		} else if (w.equals("24")) {
			i = R.drawable.icon_weather_24;
		} else if (w.equals("25")) {
			i = R.drawable.icon_weather_25;
		} else if (w.equals("26")) {
			i = R.drawable.icon_weather_26;
		} else if (w.equals("27")) {
			i = R.drawable.icon_weather_27;
		} else if (w.equals("28")) {
			i = R.drawable.icon_weather_28;
		} else if (w.equals("29")) {
			i = R.drawable.icon_weather_29;
		} else if (w.equals("30")) {
			i = R.drawable.icon_weather_30;
		} else if (w.equals("31")) {
			i = R.drawable.icon_weather_31;
		} else if (w.equals("53")) {
			i = R.drawable.icon_weather_53;
		}
		iv.setImageResource(i);
	}
}
