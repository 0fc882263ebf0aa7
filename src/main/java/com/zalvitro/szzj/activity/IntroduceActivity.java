/*
 * Decides at launch between a four-page introduction pager and going straight to Welcome, based on
 * the isFirst flag in the config preferences, which defaults to true. On the first-run path it
 * also fetches weather data in the background and stores the body in ACache. Tapping the last
 * page, or skipping the guide, starts Welcome and finishes this activity.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Welcome;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;

public class IntroduceActivity extends Activity {

	@ViewInject(R.id.vp_intro)
	private ViewPager pager;
	private ImageView[] images;
	private SharedPreferences sp;
	private ACache aCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		ViewUtils.inject(this);
		aCache = ACache.get(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// The pager is set up only on the first-run path; otherwise images stays null and the
		// adapter is never created.
		if (isFirst()) {
			initImages();
			initPager();
			getWeatherFromNetwork();
		} else {
			gotoWelcome();
		}
	}
	
	/**
	 * 获取天气
	 */
	private void getWeatherFromNetwork() {
		// Offline no request is made, and a failed request leaves ACache unchanged.
		if (CommonUtils.isNetWorkConnected(IntroduceActivity.this)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, Constants.WEATHER, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The raw body is cached under the same constant that serves as the request
					// URL.
					aCache.put(Constants.WEATHER, responseInfo.result);
				}
				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}
	}

	/**
	 * 判断是否是第一次进入这个程序
	 * @return
	 */
	private boolean isFirst() {
		boolean isFirst = sp.getBoolean("isFirst", true);
		return isFirst;
	}

	private void initPager() {
		PagerAdapter adapter = new IntroduceAdapter();
		pager.setAdapter(adapter);
	}

	private void initImages() {
		ImageView image1 = new ImageView(IntroduceActivity.this);
		image1.setBackgroundResource(R.drawable.introduce1);
		ImageView image2 = new ImageView(IntroduceActivity.this);
		image2.setBackgroundResource(R.drawable.introduce2);
		ImageView image3 = new ImageView(IntroduceActivity.this);
		image3.setBackgroundResource(R.drawable.introduce3);
		ImageView image4 = new ImageView(IntroduceActivity.this);
		image4.setBackgroundResource(R.drawable.introduce4);
		// Only the fourth page reacts to taps.
		image4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoWelcome(); //跳转到欢迎页面
			}
		});

		// The array length fixes the page count at 4 through getCount.
		images = new ImageView[4];
		images[0] = image1;
		images[1] = image2;
		images[2] = image3;
		images[3] = image4;
	}

	/**
	 * 跳转到welcome
	 */
	private void gotoWelcome() {
		Intent intent = new Intent(IntroduceActivity.this, Welcome.class);
		startActivity(intent);
		// finish removes this screen from the back stack, so Back from Welcome does not return to
		// the guide.
		finish();
	}

	private class IntroduceAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(images[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(images[position]);
			return images[position];
		}
	}
}
