/*
 * Third step of a gift exchange: it shows the gift's details, lets the user fill in name, phone
 * and address, and submits the exchange. Details come from the Intent: positions 2, 4, 5 and 6 of
 * the "list" extra, plus "credit", "credittitle", "each", "pic" and "gift_id". When uid and sid
 * are both set, the handler starts two requests, and a successful user-info reply prefills the
 * three contact fields and stores the credit balance in scval. Each contact row opens a dialog
 * that overwrites its field. Confirming checks the balance against the cost and the fields for
 * blanks, then POSTs to CHANGE_GIFT. A "200" reply opens ChangeGiftActivity and closes this
 * screen.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.HeadIconBean;
import com.zalvitro.szzj.bean.UserinfoBean;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 礼品兑换3
 * 
 */
public class ChangeGIftActivity3 extends Activity implements View.OnClickListener {

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.tv_changegift3_confirm)
	private TextView tv_changegift3_confirm;

	@ViewInject(R.id.rl_realname)
	private RelativeLayout rl_realname;
	@ViewInject(R.id.rl_mobile)
	private RelativeLayout rl_mobile;
	@ViewInject(R.id.rl_address)
	private RelativeLayout rl_address;

	@ViewInject(R.id.iv_changegift3_pic)
	private ImageView iv_changegift3_pic;
	@ViewInject(R.id.tv_changegift3_title)
	private TextView tv_changegift3_title;
	@ViewInject(R.id.tv_changegift3_price)
	private TextView tv_changegift3_price;
	@ViewInject(R.id.tv_changegift3_changenumber)
	private TextView tv_changegift3_changenumber;
	@ViewInject(R.id.tv_changegift3_cost)
	private TextView tv_changegift3_cost;
	@ViewInject(R.id.tv_changegift3_remainder)
	private TextView tv_changegift3_remainder;
	@ViewInject(R.id.tv_changegift3_content)
	private TextView tv_changegift3_content;

	@ViewInject(R.id.tv_changegift3_name)
	private TextView tv_changegift3_name;
	@ViewInject(R.id.tv_changegift3_mobile)
	private TextView tv_changegift3_mobile;
	@ViewInject(R.id.tv_changegift3_address)
	private TextView tv_changegift3_address;

	private AppApplication app;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images are cached in memory and on disc, decoded as RGB_565 (two bytes per pixel rather than
	 * four for ARGB_8888) and stretched to fill the view exactly.
	 */
	private DisplayImageOptions options;

	/**
	 * Cost of one gift as a string from the "credit" extra; it is parsed to an int only in
	 * changeGift.
	 */
	private String credit;
	/**
	 * The user's credit balance; it stays null until a user-info reply with code "200" arrives,
	 * and changeGift refuses to proceed while it is empty.
	 */
	private String scval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_changegift3);
		ViewUtils.inject(this);
		init();

	}

	private void init() {
		app = AppApplication.getApp();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		setTitleView();
		setOtherView();
	}

	private void setTitleView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("礼品兑换");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.GONE);

		back.setOnClickListener(this);
		tv_changegift3_confirm.setOnClickListener(this);
		rl_realname.setOnClickListener(this);
		rl_mobile.setOnClickListener(this);
		rl_address.setOnClickListener(this);
	}

	/**
	 * The "list" extra must hold at least seven entries; index 2 is the title, 4 the original
	 * value, 5 the number already exchanged, 6 the stock.
	 */
	private void setOtherView() {
		ArrayList<String> list = getIntent().getStringArrayListExtra("list");
		String title = list.get(2);
		credit = getIntent().getStringExtra("credit");
		String value = list.get(4);
		String sale = list.get(5);
		String store = list.get(6);

		String credittitle = getIntent().getStringExtra("credittitle");
		String each = getIntent().getStringExtra("each");
		String pic = getIntent().getStringExtra("pic");

		String uid = AppApplication.uid;
		String sid = AppApplication.sid;
		// Without both session values no request is made, so scval stays null and confirming only
		// shows the "please try later" toast.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {

			// Both messages are queued to the handler, and each one starts its own asynchronous
			// request.
			handler.sendEmptyMessage(0);
			handler.sendEmptyMessage(1);
		}

		imageLoader.displayImage(pic, iv_changegift3_pic, options);

		tv_changegift3_title.setText(title);

		SpannableStringBuilder price = new SpannableStringBuilder(credit
				+ credittitle + "   原价" + value + "人民币");
		// The red span covers only the credit digits at the start; for credit "50" it spans
		// indices 0 to 2.
		price.setSpan(new ForegroundColorSpan(Color.RED), 0, credit
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_changegift3_price.setText(price);

		SpannableStringBuilder changenumber = new SpannableStringBuilder(
				"已有" + sale + "人兑换");
		// "已有" is two characters, so the sale count starts at index 2; for sale "128" the red span
		// runs from 2 to 5.
		changenumber.setSpan(
				new ForegroundColorSpan(Color.RED),
				2,
				sale.length() + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_changegift3_changenumber.setText(changenumber);
		tv_changegift3_content.setText(String.format("此礼品每人限领%s份！每份需要花费%s个%s",
				each, credit, credittitle));

		// Remaining stock is store minus sale, both of which must parse as integers; store "300"
		// and sale "128" show 172.
		tv_changegift3_remainder.setText(""
				+ ((Integer.parseInt(store)) - (Integer.parseInt(sale))));
		tv_changegift3_cost.setText("共计：" + credit + credittitle);
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity;
	 * what 0 starts the user-info fetch and what 1 starts the head-icon fetch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getUserinfo();
				break;
			case 1:
				getHeadIcon();
				break;
			}
		};
	};

	/**
	 * Passes the session in the query string and hands the raw reply to processUserInfoData.
	 */
	private void getUserinfo() {
		String url = "http://bbs.city-forum.example/cityapp/info/userinfo.php?uid="
				+ AppApplication.uid + "&sid=" + AppApplication.sid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				processUserInfoData(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	private void getHeadIcon() {
		String url = "http://bbs.city-forum.example/cityapp/info/userpic.php?uid="
				+ AppApplication.uid + "&sid=" + AppApplication.sid;

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				processHeadIcon(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Only a "200" reply fills the fields, and it overwrites anything the user already entered
	 * through a dialog if it arrives later.
	 */
	private void processUserInfoData(String data) {
		UserinfoBean bean = GsonUtils.json2Bean(data, UserinfoBean.class);
		if (bean == null)
			return;
		if (bean.code.equals("200")) {
			tv_changegift3_address.setText(bean.address);
			tv_changegift3_mobile.setText(bean.mobile);
			tv_changegift3_name.setText(bean.realname);
			scval = bean.scval;
		}
	}

	private void processHeadIcon(String data) {
		HeadIconBean bean = GsonUtils.json2Bean(data, HeadIconBean.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.rl_realname:
		case R.id.rl_mobile:
		case R.id.rl_address:
			// Maps the tapped row to a dialog id (real name 0, mobile 1, address 2); showMyDialog
			// uses the same ids to pick the prompt and the target field.
			int id = -1;
			if (v.getId() == R.id.rl_realname) {
				id = 0;
			} else if (v.getId() == R.id.rl_mobile) {
				id = 1;
			} else if (v.getId() == R.id.rl_address) {
				id = 2;
			}
			showMyDialog(id);
			break;
		case R.id.tv_changegift3_confirm:
			// 完成礼品兑换
			changeGift();
			break;
		}
	}

	/**
	 * 礼品兑换
	 */
	private void changeGift() {
		// Checks run in this order and stop at the first failure: balance known, balance enough,
		// then name, mobile and address non-empty. For example, scval "30" and credit "50" give 30
		// < 50, so the "not enough credit" toast is shown.
		if (TextUtils.isEmpty(scval)) {
			ToastUtils.showToast(this, "正在获取用户信息，请稍后再试");
			return;
		}
		int my_credit = (Integer.parseInt(scval));
		int need_credit = (Integer.parseInt(credit));
		if (my_credit < need_credit) {
			ToastUtils.showToast(this, "您的积分不够");
			return;
		}
		if (TextUtils.isEmpty(tv_changegift3_name.getText())) {
			ToastUtils.showToast(this, "请输姓名");
		} else if (TextUtils.isEmpty(tv_changegift3_mobile.getText())) {
			ToastUtils.showToast(this, "请输入联系号码");
		} else if (TextUtils.isEmpty(tv_changegift3_address.getText())) {
			ToastUtils.showToast(this, "请输入您的家庭住址");
		} else {
			// The uid follows CHANGE_GIFT directly, then the sid and the gift id from the
			// "gift_id" extra. The body carries the trimmed contact fields plus fixed message,
			// status and ip values.
			String url = Constants.CHANGE_GIFT + AppApplication.uid + "&sid="
					+ AppApplication.sid + "&gift="
					+ getIntent().getStringExtra("gift_id");
			HttpUtils httpUtils = new HttpUtils();

			RequestParams params = new RequestParams();

			params.addBodyParameter("realname", tv_changegift3_name.getText()
					.toString().trim());
			params.addBodyParameter("mobile", tv_changegift3_mobile.getText()
					.toString().trim());
			params.addBodyParameter("address", tv_changegift3_address.getText()
					.toString().trim());
			params.addBodyParameter("message", "");
			params.addBodyParameter("status", "w");
			params.addBodyParameter("ip", "203.0.113.21");

			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,

			new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String reuslt = responseInfo.result;
					ZanBean bean = GsonUtils
							.json2Bean(reuslt, ZanBean.class);
					if (bean == null)
						return;
					// The server's message is toasted for any parsable reply, whether it succeeded
					// or not.
					ToastUtils.showToast(ChangeGIftActivity3.this, bean.message);
					
					if (bean.code.equals("200")) {
						// On success it opens the gift list and finishes this screen, so going
						// back does not return to the filled form.
						Intent intent = new Intent(ChangeGIftActivity3.this,
								ChangeGiftActivity.class);// 礼品兑换
						startActivity(intent);
						finish();
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}
	}

	/**
	 * Holds the input box of the most recently built dialog; the positive-button listener reads it
	 * through this field.
	 */
	private EditText et;

	/**
	 * Each call builds a new, empty input box with no prefill. Confirming writes its text into the
	 * chosen field even when blank, which changeGift then rejects; cancelling leaves the field
	 * unchanged.
	 */
	private void showMyDialog(final int id) {
		AlertDialog.Builder bulider = new AlertDialog.Builder(this);
		String text = "";
		if (id == 0) {
			text = "请输入真实姓名";
		} else if (id == 1) {
			text = "请输入您的联系号码";
		} else if (id == 2) {
			text = "请输入您的家庭住址";
		}
		bulider.setTitle(text);

		et = new EditText(this);
		et.setBackgroundResource(R.drawable.edittext_back);
		bulider.setView(et);
		bulider.setNegativeButton("取消", null);
		bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (id == 0) {
					tv_changegift3_name.setText(et.getText().toString());
				} else if (id == 1) {
					tv_changegift3_mobile.setText(et.getText().toString());
				} else if (id == 2) {
					tv_changegift3_address.setText(et.getText().toString());
				}

			}
		});
		bulider.show();
	}

}
