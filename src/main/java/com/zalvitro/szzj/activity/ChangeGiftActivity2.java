/*
 * Shows the details of one gift, whose id arrives in the "gift" extra. loadData fetches the gift
 * info JSON, and processData uses the first data entry to fill the title, a sold-versus-stock
 * progress bar, red-highlighted counters, a two-row detail list and an image pager. The image URLs
 * are joined into attachment and handed to the handler, which splits them and builds a
 * MyPageAdapter. The exchange button does nothing until bean has loaded; after that it passes the
 * gift's fields to ChangeGIftActivity3.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.Changegift2Adapter;
import com.zalvitro.szzj.bean.GiftInfoBean;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 礼品信息界面
 */
public class ChangeGiftActivity2 extends Activity implements View.OnClickListener
{
	@ViewInject(R.id.pb_changegift2)
	private ProgressBar pb_changegift2;
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.vp_changegift2_pics)
	private ViewPager vp_changegift2_pics;
	@ViewInject(R.id.tv_changegift2_count)
	private TextView tv_changegift2_count;
	@ViewInject(R.id.tv_changegift2_coins)
	private TextView tv_changegift2_coins;
	@ViewInject(R.id.tv_changegift2_people)
	private TextView tv_changegift2_people;
	@ViewInject(R.id.tv_changegift2_remainder)
	private TextView tv_changegift2_remainder;
	@ViewInject(R.id.lv_changegift2)
	private ListView lv_changegift2;
	@ViewInject(R.id.tv_changegift2)
	private TextView tv_changegift2;
	/**
	 * Comma-joined image URLs: the main picture first, then the attachment field.
	 */
	private String attachment;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Parsed reply. It stays null until processData parses a reply, and onClick checks it before
	 * moving on.
	 */
	private GiftInfoBean bean;
	private List<String> mlist = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_changegift2);
		ViewUtils.inject(this);
		init();
	}
	private void init()
	{
		// Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and
		// stretched to the view size.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		setView();
		loadData();
	}
	private void setView()
	{
		// The header is added before processData sets the adapter. Injecting against it binds the
		// fields whose views live in the header.
		View view = View.inflate(this, R.layout.layout_changegift2_heaher,
				null);
		lv_changegift2.addHeaderView(view);
		ViewUtils.inject(this, view);
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		right_menu.setVisibility(View.GONE);
		back.setOnClickListener(this);
		tv_changegift2.setOnClickListener(this);
	}
	private void loadData()
	{
		// The request URL is GIFT_INFO followed directly by the id. onFailure does nothing, so a
		// failed request leaves the fields unfilled.
		String gift_id = getIntent().getStringExtra("gift");
		String url = Constants.GIFT_INFO + gift_id;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				String result = responseInfo.result;
				processData(result);
			}
			@Override
			public void onFailure(HttpException error, String msg)
			{
			}
		});
	}
	private void processData(String data)
	{
		bean = GsonUtils.json2Bean(data, GiftInfoBean.class);
		if (bean != null)
		{
			if (bean.code.equals("200") && bean.datas != null)
			{
				// Only the first entry of datas is used. store and sale must be integer strings,
				// since Integer.parseInt throws NumberFormatException otherwise.
				title_text.setText(bean.datas.get(0).name);
				pb_changegift2.setMax(Integer.parseInt(bean.datas.get(0).store));
				pb_changegift2.setProgress(Integer.parseInt(bean.datas.get(0).sale));
				// "数量 " is three characters, so the red span starts at 3 and covers the stock
				// digits: store "25" gives "数量 25" with indices 3 to 5 in red.
				SpannableStringBuilder count = new SpannableStringBuilder(
						"数量 " + bean.datas.get(0).store);
				count.setSpan(new ForegroundColorSpan(Color.RED), 3,
						3 + bean.datas.get(0).store.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_changegift2_count.setText(count);
				//积分其他
				SpannableStringBuilder coins = new SpannableStringBuilder(bean.datas.get(0).credittitle+bean.datas.get(0).credit);
				coins.setSpan(new ForegroundColorSpan(Color.RED), bean.datas.get(0).credittitle.length(),bean.datas.get(0).credittitle.length()+bean.datas.get(0).credit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_changegift2_coins.setText(coins);
				//多少人兑过  sale
				SpannableStringBuilder people = new SpannableStringBuilder(bean.datas.get(0).sale+"人");
				people.setSpan(new ForegroundColorSpan(Color.RED),0, 1+bean.datas.get(0).sale.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_changegift2_people.setText(people);
				// The prefix is seven characters, and the span length comes from the parsed
				// number, so leading zeros drop out: store "007" prints 7 and colours indices 7 to
				// 8.
				SpannableStringBuilder remainder=new SpannableStringBuilder("剩余兑换名额："+Integer.parseInt(bean.datas.get(0).store));
				remainder.setSpan(new ForegroundColorSpan(Color.RED), 7,7+String.valueOf(Integer.parseInt(bean.datas.get(0).store)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_changegift2_remainder.setText(remainder);
				// Cleared first so a repeated load does not stack rows. Row 0 holds the
				// description; row 1 holds the pickup method, address and phone.
				mlist.clear();
				mlist.add("礼品详情:\n"+bean.datas.get(0).content);
				mlist.add("领取说明:"+"\n提货方式:"+bean.datas.get(0).shipping_method+"\n地址:"+bean.datas.get(0).address+"\n电话:"+bean.datas.get(0).phone);
				lv_changegift2.setAdapter(new Changegift2Adapter(this,mlist));
				lv_changegift2.setDividerHeight(0);
				//图片
				attachment = bean.datas.get(0).pic + ","
						+ bean.datas.get(0).attachment;
				// The image pager is set up through the handler's message 0.
				handler.sendEmptyMessage(0);
			}
		}
	}
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				// 解析attachment
				// 加载图片
				if (!TextUtils.isEmpty(attachment))
				{
					// Each comma-separated piece becomes one page, e.g. pic "a.jpg" and attachment
					// "b.jpg,c.jpg" give three pages. split drops trailing empty pieces.
					String[] pics = attachment.split(",");
					if (pics != null && pics.length > 0)
					{
						List<String> list = Arrays.asList(pics);
						MyPageAdapter adapter = new ChangeGiftActivity2.MyPageAdapter(
								ChangeGiftActivity2.this, list);
						vp_changegift2_pics.setAdapter(adapter);
					}
				}
				break;
			}
		};
	};
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_menu:
			finish();
			break;
		case R.id.tv_changegift2:
			//发送到下一activity  信息
			if (bean == null || bean.datas == null || bean.datas.isEmpty())
			{
				break;
			}
			Intent intent = new Intent(this,ChangeGIftActivity3.class);
			// An ordered list of eight values: gift_id, attachment, name, credit, value, sale,
			// store, content. Several of them are also sent as named extras below.
			ArrayList<String> list=new ArrayList<String>();
			list.add(bean.datas.get(0).gift_id);
			list.add(bean.datas.get(0).attachment);
			list.add(bean.datas.get(0).name);
			list.add(bean.datas.get(0).credit);
			list.add(bean.datas.get(0).value);
			list.add(bean.datas.get(0).sale);
			list.add(bean.datas.get(0).store);
			list.add(bean.datas.get(0).content);
			intent.putStringArrayListExtra("list", list);
			GiftInfoBean.Datas datas = bean.datas.get(0);
			intent.putExtra("credittitle", datas.credittitle);
			intent.putExtra("each", datas.each);
			intent.putExtra("credit", datas.credit);
			intent.putExtra("gift_id", datas.gift_id);
			intent.putExtra("pic", datas.pic);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Pages through the gift images. Each page inflates an image view and loads its URL with the
	 * outer imageLoader and options.
	 */
	private class MyPageAdapter extends PagerAdapter
	{
		private List<String> list;
		private Context context;
		public MyPageAdapter(Context context, List<String> list)
		{
			this.list = list;
			this.context = context;
		}
		@Override
		public int getCount()
		{
			return list.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(View container, int position)
		{
			// Uses the View-container overloads of PagerAdapter. The view is added to the pager
			// here and removed again in destroyItem.
			View view = View.inflate(context, R.layout.viewpager_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			imageLoader.displayImage(list.get(position), imageView, options);
			// 添加到容器中
			((ViewPager) container).addView(view);
			return view;
		}
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}
	}
}
