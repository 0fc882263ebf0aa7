/*
 * Drives the sign-up form for one event, identified by the "tid" and "uid" extras of the starting
 * Intent. onCreate injects the views, pre-fills and locks fields from the stored login, then
 * fetches the event: its quota counts fill four stat labels, and its "ufield" array decides which
 * of 25 optional input rows are shown and recorded in list. The verification-code button posts the
 * entered mobile number and runs a 60-second MyCount cooldown. signUp later reads only the rows
 * recorded in list, refuses to submit while any of them is blank, and posts the values. On success
 * it finishes with result code 1.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.JoinActivityAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.UserinfoBean;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.tv_joinactivity_totalcount)
	private TextView tv_joinactivity_totalcount;
	@ViewInject(R.id.tv_joinactivity_applycount)
	private TextView tv_joinactivity_applycount;
	@ViewInject(R.id.tv_joinactivity_throughcount)
	private TextView tv_joinactivity_throughcount;
	@ViewInject(R.id.tv_joinactivity_remaindercount)
	private TextView tv_joinactivity_remaindercount;
	@ViewInject(R.id.tv_joinactivity_cost)
	private TextView tv_joinactivity_cost;
	@ViewInject(R.id.et_joinactivity_phonenumber)
	private EditText et_joinactivity_phonenumber;
	@ViewInject(R.id.tv_joinactivity_getcode)
	private TextView tv_joinactivity_getcode;
	@ViewInject(R.id.et_joinactivity_code)
	private EditText et_joinactivity_code;
	@ViewInject(R.id.tv_joinactivity_confirm)
	private TextView tv_joinactivity_confirm;
	@ViewInject(R.id.ll_jionactivity_code)
	private LinearLayout ll_jionactivity_code;

	@ViewInject(R.id.ll_item_realname)
	private LinearLayout ll_item_realname;
	@ViewInject(R.id.et_item_realname)
	private EditText et_item_realname;

	@ViewInject(R.id.ll_item_gender)
	private RelativeLayout ll_item_gender;
	@ViewInject(R.id.sp_item_gender)
	private Spinner sp_item_gender;

	@ViewInject(R.id.ll_item_birthday)
	private LinearLayout ll_item_birthday;

	@ViewInject(R.id.et_item_birthday)
	private EditText et_item_birthday;

	@ViewInject(R.id.ll_item_telephone)
	private LinearLayout ll_item_telephone;

	@ViewInject(R.id.et_item_telephone)
	private EditText et_item_telephone;

	@ViewInject(R.id.ll_item_mobile)
	private LinearLayout ll_item_mobile;

	@ViewInject(R.id.et_item_mobile)
	private EditText et_item_mobile;

	@ViewInject(R.id.ll_item_idcardtype)
	private RelativeLayout ll_item_idcardtype;

	@ViewInject(R.id.sp_item_idcardtype)
	private Spinner sp_item_idcardtype;

	@ViewInject(R.id.ll_item_idcard)
	private LinearLayout ll_item_idcard;

	@ViewInject(R.id.et_item_idcard)
	private EditText et_item_idcard;

	@ViewInject(R.id.ll_item_address)
	private LinearLayout ll_item_address;

	@ViewInject(R.id.et_item_address)
	private EditText et_item_address;

	@ViewInject(R.id.ll_item_zipcode)
	private LinearLayout ll_item_zipcode;

	@ViewInject(R.id.et_item_zipcode)
	private EditText et_item_zipcode;

	@ViewInject(R.id.ll_item_birthcity)
	private LinearLayout ll_item_birthcity;

	@ViewInject(R.id.et_item_birthcity)
	private EditText et_item_birthcity;

	@ViewInject(R.id.ll_item_birthdist)
	private LinearLayout ll_item_birthdist;

	@ViewInject(R.id.et_item_birthdist)
	private EditText et_item_birthdist;

	@ViewInject(R.id.ll_item_birthcommunity)
	private LinearLayout ll_item_birthcommunity;

	@ViewInject(R.id.et_item_birthcommunity)
	private EditText et_item_birthcommunity;

	@ViewInject(R.id.ll_item_residecity)
	private LinearLayout ll_item_residecity;

	@ViewInject(R.id.et_item_residecity)
	private EditText et_item_residecity;

	@ViewInject(R.id.ll_item_graduateschool)
	private LinearLayout ll_item_graduateschool;

	@ViewInject(R.id.et_item_graduateschool)
	private EditText et_item_graduateschool;

	@ViewInject(R.id.ll_item_education)
	private RelativeLayout ll_item_education;

	@ViewInject(R.id.sp_item_education)
	private Spinner sp_item_education;

	@ViewInject(R.id.ll_item_company)
	private LinearLayout ll_item_company;

	@ViewInject(R.id.et_item_company)
	private EditText et_item_company;

	@ViewInject(R.id.ll_item_occupation)
	private LinearLayout ll_item_occupation;

	@ViewInject(R.id.et_item_occupation)
	private EditText et_item_occupation;

	@ViewInject(R.id.ll_item_position)
	private LinearLayout ll_item_position;

	@ViewInject(R.id.et_item_position)
	private EditText et_item_position;

	@ViewInject(R.id.ll_item_affectivestatus)
	private RelativeLayout ll_item_affectivestatus;

	@ViewInject(R.id.sp_item_affectivestatus)
	private Spinner sp_item_affectivestatus;

	@ViewInject(R.id.ll_item_lookingfor)
	private LinearLayout ll_item_lookingfor;

	@ViewInject(R.id.et_item_lookingfor)
	private EditText et_item_lookingfor;

	@ViewInject(R.id.ll_item_bloodtype)
	private RelativeLayout ll_item_bloodtype;

	@ViewInject(R.id.sp_item_bloodtype)
	private Spinner sp_item_bloodtype;

	@ViewInject(R.id.ll_item_alipay)
	private LinearLayout ll_item_alipay;

	@ViewInject(R.id.et_item_alipay)
	private EditText et_item_alipay;

	@ViewInject(R.id.ll_item_qq)
	private LinearLayout ll_item_qq;

	@ViewInject(R.id.et_item_qq)
	private EditText et_item_qq;

	@ViewInject(R.id.ll_item_bio)
	private LinearLayout ll_item_bio;

	@ViewInject(R.id.et_item_bio)
	private EditText et_item_bio;

	@ViewInject(R.id.ll_item_interest)
	private LinearLayout ll_item_interest;

	@ViewInject(R.id.et_item_interest)
	private EditText et_item_interest;

	/**
	 * Event id from the Intent extra "tid", set in loadData and reused in the signUp query string.
	 */
	private String tid;
	
	private AppApplication app;

	private LoginBean mLoginBean;

	private SharedPreferences sp_currentAccount;

	/**
	 * User id from the Intent extra "uid", used in the event, code and sign-up URLs. A missing
	 * extra is concatenated as the text "null".
	 */
	private String uid;

	private JoinActivityAdapter adapter;

	private JSONArray jsonArray;
	
	/**
	 * Tags of the rows made visible by setVisiable, in server order. signUp reads exactly these
	 * rows, so a row left hidden is never read or checked.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * True once the user's mobile counts as already verified, either from the stored login or from
	 * processUserInfo. signUp then drops the phone and code from the URL.
	 */
	private boolean isVerify = false;

	/**
	 * Maps each "ufield" element's "tag" string ("1" to "25") to one input row and shows it. Each
	 * element is read as a string and re-parsed into a JSONObject. Tags outside that range are
	 * ignored.
	 */
	private void setVisiable(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				Object object = jsonArray.get(i);
				String ob = object.toString();
				JSONObject jsonObject = new JSONObject(ob);
				String s = (String) jsonObject.get("name");

				String tag = (String) jsonObject.get("tag");
				// Each matched tag is appended to list. A tag repeated by the server is therefore
				// added twice, and signUp reads that field twice.
				if (tag.equals("1")) {
					ll_item_realname.setVisibility(View.VISIBLE);
					list.add("1");
				} else if (tag.equals("2")) {
					// Spinner rows (tags 2, 6, 15, 19 and 21) get their adapter only here, from a
					// string-array resource. Their selected item is what signUp submits.
					String[] sex = getResources().getStringArray(R.array.sex);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.item_joinactivity_text,
							R.id.mytext, sex);
					ll_item_gender.setVisibility(View.VISIBLE);
					sp_item_gender.setAdapter(adapter);
					list.add("2");
				} else if (tag.equals("3")) {
					ll_item_birthday.setVisibility(View.VISIBLE);
					list.add("3");
				} else if (tag.equals("4")) {
					ll_item_telephone.setVisibility(View.VISIBLE);
					list.add("4");
				} else if (tag.equals("5")) {
					ll_item_mobile.setVisibility(View.VISIBLE);
					list.add("5");
				} else if (tag.equals("6")) {
					String[] sex = getResources().getStringArray(R.array.idcardtyp);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.item_joinactivity_text,
							R.id.mytext, sex);
					ll_item_idcardtype.setVisibility(View.VISIBLE);
					sp_item_idcardtype.setAdapter(adapter);
					list.add("6");
				} else if (tag.equals("7")) {
					ll_item_idcard.setVisibility(View.VISIBLE);
					list.add("7");
				} else if (tag.equals("8")) {
					ll_item_address.setVisibility(View.VISIBLE);
					list.add("8");
				} else if (tag.equals("9")) {
					ll_item_zipcode.setVisibility(View.VISIBLE);
					list.add("9");
				} else if (tag.equals("10")) {
					ll_item_birthcity.setVisibility(View.VISIBLE);
					list.add("10");
				} else if (tag.equals("11")) {
					ll_item_birthdist.setVisibility(View.VISIBLE);
					list.add("11");
				} else if (tag.equals("12")) {
					ll_item_birthcommunity.setVisibility(View.VISIBLE);
					list.add("12");
				} else if (tag.equals("13")) {
					ll_item_residecity.setVisibility(View.VISIBLE);
					list.add("13");
				} else if (tag.equals("14")) {
					ll_item_graduateschool.setVisibility(View.VISIBLE);
					list.add("14");
				} else if (tag.equals("15")) {
					String[] sex = getResources().getStringArray(R.array.education);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.item_joinactivity_text,
							R.id.mytext, sex);
					ll_item_education.setVisibility(View.VISIBLE);
					sp_item_education.setAdapter(adapter);
					list.add("15");
				} else if (tag.equals("16")) {
					ll_item_company.setVisibility(View.VISIBLE);
					list.add("16");
				} else if (tag.equals("17")) {
					ll_item_occupation.setVisibility(View.VISIBLE);
					list.add("17");
				} else if (tag.equals("18")) {
					ll_item_position.setVisibility(View.VISIBLE);
					list.add("18");
				} else if (tag.equals("19")) {
					String[] sex = getResources().getStringArray(R.array.affectivestatus);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.item_joinactivity_text,
							R.id.mytext, sex);
					ll_item_affectivestatus.setVisibility(View.VISIBLE);
					sp_item_affectivestatus.setAdapter(adapter);
					list.add("19");
				} else if (tag.equals("20")) {
					ll_item_lookingfor.setVisibility(View.VISIBLE);
					list.add("20");
				} else if (tag.equals("21")) {
					String[] sex = getResources().getStringArray(R.array.bloodtype);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, R.layout.item_joinactivity_text,
							R.id.mytext, sex);
					ll_item_bloodtype.setVisibility(View.VISIBLE);
					sp_item_bloodtype.setAdapter(adapter);
					list.add("21");
				} else if (tag.equals("22")) {
					ll_item_alipay.setVisibility(View.VISIBLE);
					list.add("22");
				} else if (tag.equals("23")) {
					ll_item_qq.setVisibility(View.VISIBLE);
					list.add("23");
				} else if (tag.equals("24")) {
					ll_item_bio.setVisibility(View.VISIBLE);
					list.add("24");
				} else if (tag.equals("25")) {
					ll_item_interest.setVisibility(View.VISIBLE);
					list.add("25");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_joinactivity);
		ViewUtils.inject(this);
		// init runs after ViewUtils.inject, because every step of init touches the injected views.
		init();
	}

	private void init() {
		app = AppApplication.getApp();
		// Pre-filling runs before loadData. The values are already in place, possibly hidden, when
		// the server later reveals their rows.
		setLoginData();
		setView();
		loadData();
	}

	// 获取登录信息
	private void setLoginData() {
		try {
			sp_currentAccount = getSharedPreferences("currentAccount",
					Context.MODE_PRIVATE);
			String loginBean = sp_currentAccount.getString("currentAccount",
					null);
			mLoginBean = GsonUtils.json2Bean(loginBean, LoginBean.class);
		} catch (Exception e) {
		}
		if (mLoginBean != null) {
			if (mLoginBean.userinfo.realname != null
					&& !"".equals(mLoginBean.userinfo.realname)) {
				et_item_realname.setText(mLoginBean.userinfo.realname);
				et_item_realname.setEnabled(false);
				et_item_realname.setFocusable(false);
			}
			if (mLoginBean.userinfo.qq != null
					&& !"".equals(mLoginBean.userinfo.qq)) {
				et_item_qq.setText(mLoginBean.userinfo.qq);
				et_item_qq.setEnabled(false);
				et_item_qq.setFocusable(false);
			}
			if (mLoginBean.userinfo.mobile != null
					&& !"".equals(mLoginBean.userinfo.mobile)) {
				et_item_mobile.setText(mLoginBean.userinfo.mobile);
				et_item_mobile.setEnabled(false);
				et_item_mobile.setFocusable(false);
				// A stored mobile counts as verified: the code-entry row is hidden, and isVerify
				// routes signUp to the URL without phone or code.
				ll_jionactivity_code.setVisibility(View.GONE);
				isVerify = true;
			}
			if (mLoginBean.userinfo.address != null
					&& !"".equals(mLoginBean.userinfo.address)) {
				et_item_address.setText(mLoginBean.userinfo.address);
				et_item_address.setEnabled(false);
				et_item_address.setFocusable(false);
			}
			if ("-1".equals(mLoginBean.userinfo.verify1)){
			}
		}
	}

	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("活动报名");
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.VISIBLE);
		title_right_word.setText("报名须知");
		back.setOnClickListener(this);
		tv_joinactivity_getcode.setOnClickListener(this);
		tv_joinactivity_confirm.setOnClickListener(this);
	}

	/**
	 * Requests the event data with GET, with tid appended directly after Constants.ACTIVITY_LIST.
	 * The response goes to processData on success. A failure is ignored, leaving the counts blank
	 * and no optional rows shown.
	 */
	private void loadData() {
		tid = getIntent().getStringExtra("tid");
		uid = getIntent().getStringExtra("uid");
		String url = Constants.ACTIVITY_LIST + tid + "&uid=" + uid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						processData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Fills the four stat labels from the first element of datas.info, then shows the input rows
	 * listed in datas.ufield. Nothing is shown unless code is "200". A missing key throws inside
	 * the try, so the rest of the update is skipped.
	 */
	private void processData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String code = jsonObject.getString("code");
			JSONObject datas = jsonObject.getJSONObject("datas");
			if (code.equals("200") && datas != null) {
				JSONArray jsonArray2 = datas.getJSONArray("info");
				JSONObject object = (JSONObject) jsonArray2.get(0);
				// 总名额
				SpannableStringBuilder totalcount = new SpannableStringBuilder("总名额\n"
						+ object.getString("number"));
				// Colours only the number after the label. The span starts at the label's length
				// including the newline, so for number "50" the text "总名额\n50" is coloured from 4
				// to 6.
				totalcount.setSpan(
						new ForegroundColorSpan(Color.parseColor("#3287c1")),
						"总名额\n".length(), ("总名额\n" + object.getString("number"))
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_joinactivity_totalcount.setText(totalcount);
				// 已申请
				SpannableStringBuilder apply = new SpannableStringBuilder(
						"已申请\n" + object.getString("applynumber"));
				apply.setSpan(
						new ForegroundColorSpan(Color.parseColor("#3287c1")),
						"已申请\n".length(), ("已申请\n" + object.getString("applynumber"))
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_joinactivity_applycount.setText(apply);
				// 通过
				SpannableStringBuilder through = new SpannableStringBuilder(
						"通过\n" + object.getString("through"));
				through.setSpan(
						new ForegroundColorSpan(Color.parseColor("#3287c1")),
						"通过\n".length(),
						("通过\n" + object.getString("through")).length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_joinactivity_throughcount.setText(through);
				// 剩余
				String text = "剩余\n"
						+ (Integer.parseInt(object.getString("number")) - Integer
								.parseInt(object.getString("through")));
				SpannableStringBuilder remainder = new SpannableStringBuilder(
						text);
				remainder
						.setSpan(
								new ForegroundColorSpan(Color
										.parseColor("#3287c1")), "剩余\n".length(),
								text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_joinactivity_remaindercount.setText(remainder);

				// The array is kept in the jsonArray field as well as being passed straight to
				// setVisiable.
				jsonArray = datas.getJSONArray("ufield");
				setVisiable(jsonArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.tv_joinactivity_getcode:
			// The request is sent only when the trimmed number is non-empty and passes
			// CommonUtils.isMobileNO. Otherwise only a toast is shown.
			if (TextUtils.isEmpty(et_joinactivity_phonenumber.getText().toString().trim())||!CommonUtils.isMobileNO(et_joinactivity_phonenumber.getText().toString().trim())) {
				ToastUtils.showToast(this, "您填写好号码不正确!");
			}else {
				// The number is sent as the "mobile" body parameter of a POST, with uid appended
				// to Constants.GET_YZM.
				String url = Constants.GET_YZM+uid;
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("mobile", et_joinactivity_phonenumber.getText().toString().trim());
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						ZanBean bean = GsonUtils.json2Bean(result, ZanBean.class);
						if (bean!=null&&bean.code.equals("200")) {
							ToastUtils.showToast(JoinActivity.this, bean.message+"\n5分钟后验证码失效!");
							// On code "200" the button is disabled and a 60,000 ms timer ticking
							// every 1,000 ms starts. MyCount.onFinish re-enables it. On any other
							// code only the server message is shown, and the button stays usable.
							tv_joinactivity_getcode.setEnabled(false);
							MyCount myCount = new MyCount(60000, 1000);
							myCount.start();
						}else if (bean != null) {
							ToastUtils.showToast(JoinActivity.this, bean.message);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
		}
			break;
		case R.id.tv_joinactivity_confirm:
			signUp();
			break;
		}
	}

	/**
	 * Builds the sign-up URL, collects the visible fields and posts them. Nothing is sent if the
	 * phone or code check fails, or if any visible field is blank.
	 */
	private void signUp() {
		String uri = "";
		// An unverified user must pass a phone matching isMobileNO and a non-empty code. Both go
		// into the query string together with status=1. A verified user sends only tid, uid and
		// type=post.
		if (!isVerify) {
			String phone = et_joinactivity_phonenumber.getText().toString()
					.trim();
			String verify = et_joinactivity_code.getText().toString().trim();
			if (!CommonUtils.isMobileNO(phone)) {
				ToastUtils.showToast(this, "请填写正确的手机号码！");
				return;
			}else if (TextUtils.isEmpty(verify)) {
				ToastUtils.showToast(this, "请填写验证码！");
				return;
			}
			uri = Constants.SIGNUP + tid + "&uid=" + uid + "&status=1"
					+ "&mobile=" + phone + "&verify=" + verify + "&type=post";
		} else {
			uri = Constants.SIGNUP + tid + "&uid=" + uid + "&type=post";
		}
		// Every value starts as "", not null. A field whose row was never shown therefore passes
		// the null check below and is posted as an empty string.
		String realname = "";
		String gender = "";
		String birthday = "";
		String telephone = "";
		String mobile = "";
		String idcardtype = "";
		String idcard = "";
		String address = "";
		String zipcode = "";
		String birthcity = "";
		String birthdist = "";
		String birthcommunity = "";
		String residecity = "";
		String graduateschool = "";
		String education = "";
		String company = "";
		String occupation = "";
		String position = "";
		String affectivestatus = "";
		String lookingfor = "";
		String bloodtype = "";
		String alipay = "";
		String qq = "";
		String bio = "";
		String interest = "";
		// For each tag in list, the matching field's text or spinner selection is read. A visible
		// value that is blank after trimming is set to null, which blocks submission. For example,
		// with list ["1","5"], a realname of "  " becomes null and the "fill in everything" toast
		// is shown.
		for (String s: list) {
					if (s.equals("1")) {
						realname = et_item_realname.getText().toString();
						if (realname.trim().equals("")) {
							realname = null;
						}
					} else if (s.equals("2")) {
						gender = sp_item_gender.getSelectedItem().toString();
						if (gender.trim().equals("")) {
							gender = null;
						}
					} else if (s.equals("3")) {
						birthday = et_item_birthday.getText().toString();
						if (birthday.trim().equals("")) {
							birthday = null;
						}
					} else if (s.equals("4")) {
						telephone = et_item_telephone.getText().toString();
						if (telephone.trim().equals("")) {
							telephone = null;
						}
					} else if (s.equals("5")) {
						mobile = et_item_mobile.getText().toString();
						if (mobile.trim().equals("")) {
							mobile = null;
						}
					} else if (s.equals("6")) {
						idcardtype = sp_item_idcardtype.getSelectedItem().toString();
						if (idcardtype.trim().equals("")) {
							idcardtype = null;
						}
					}else if (s.equals("7")) {
						idcard = et_item_idcard.getText().toString();
						if (idcard.trim().equals("")) {
							idcard = null;
						}
					}else if (s.equals("8")) {
						address = et_item_address.getText().toString();
						if (address.trim().equals("")) {
							address = null;
						}
					}else if (s.equals("9")) {
						zipcode = et_item_zipcode.getText().toString();
						if (zipcode.trim().equals("")) {
							zipcode = null;
						}
					}else if (s.equals("10")) {
						birthcity = et_item_birthcity.getText().toString();
						if (birthcity.trim().equals("")) {
							birthcity = null;
						}
					}else if (s.equals("11")) {
						birthdist = et_item_birthdist.getText().toString();
						if (birthdist.trim().equals("")) {
							birthdist = null;
						}
					}else if (s.equals("12")) {
						birthcommunity = et_item_birthcommunity.getText().toString();
						if (birthcommunity.trim().equals("")) {
							birthcommunity = null;
						}
					}else if (s.equals("13")) {
						residecity = et_item_residecity.getText().toString();
						if (residecity.trim().equals("")) {
							residecity = null;
						}
					}else if (s.equals("14")) {
						graduateschool = et_item_graduateschool.getText().toString();
						if (graduateschool.trim().equals("")) {
							graduateschool = null;
						}
					}else if (s.equals("15")) {
						education = sp_item_education.getSelectedItem().toString();
						if (education.trim().equals("")) {
							education = null;
						}
					}else if (s.equals("16")) {
						company = et_item_company.getText().toString();
						if (company.trim().equals("")) {
							company = null;
						}
					}else if (s.equals("17")) {
						occupation = et_item_occupation.getText().toString();
						if (occupation.trim().equals("")) {
							occupation = null;
						}
					}else if (s.equals("18")) {
						position = et_item_position.getText().toString();
						if (position.trim().equals("")) {
							position = null;
						}
					}else if (s.equals("19")) {
						affectivestatus = sp_item_affectivestatus.getSelectedItem().toString();
						if (affectivestatus.trim().equals("")) {
							affectivestatus = null;
						}
					}else if (s.equals("20")) {
						lookingfor = et_item_lookingfor.getText().toString();
						if (lookingfor.trim().equals("")) {
							lookingfor = null;
						}
					}else if (s.equals("21")) {
						bloodtype = sp_item_bloodtype.getSelectedItem().toString();
						if (bloodtype.trim().equals("")) {
							bloodtype = null;
						}
					}else if (s.equals("22")) {
						alipay = et_item_alipay.getText().toString();
						if (alipay.trim().equals("")) {
							alipay = null;
						}
					}else if (s.equals("23")) {
						qq = et_item_qq.getText().toString();
						if (qq.trim().equals("")) {
							qq = null;
						}
					}else if (s.equals("24")) {
						bio = et_item_bio.getText().toString();
						if (bio.trim().equals("")) {
							bio = null;
						}
					}else if (s.equals("25")) {
						interest = et_item_interest.getText().toString();
						if (interest.trim().equals("")) {
							interest = null;
						}
					}
		}
		// Only visible-and-blank fields can be null here, so this is the check that every shown
		// row was filled in.
		if (realname != null && gender != null && birthday != null
				&& telephone != null && mobile != null && idcardtype != null
				&& idcard != null && address != null && zipcode != null
				&& birthcity != null && birthdist != null
				&& birthcommunity != null && residecity != null
				&& graduateschool != null && education != null
				&& company != null && occupation != null && position != null
				&& affectivestatus != null && lookingfor != null
				&& bloodtype != null && alipay != null && qq != null
				&& bio != null && interest != null) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The session id comes from the static AppApplication.sid and travels in the body,
			// while tid and uid travel in the URL.
			params.addBodyParameter("sid", AppApplication.sid);
			params.addBodyParameter("realname", realname);
			params.addBodyParameter("gender", gender);
			params.addBodyParameter("realname", realname);
			params.addBodyParameter("gender", gender);
			params.addBodyParameter("birthday", birthday);
			params.addBodyParameter("telephone", telephone);
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("idcardtype", idcardtype);
			params.addBodyParameter("idcard", idcard);
			params.addBodyParameter("address", address);
			params.addBodyParameter("zipcode", zipcode);
			params.addBodyParameter("birthcity", birthcity);
			params.addBodyParameter("birthdist", birthdist);
			params.addBodyParameter("birthcommunity", birthcommunity);
			params.addBodyParameter("residecity", residecity);
			params.addBodyParameter("graduateschool", graduateschool);
			params.addBodyParameter("education", education);
			params.addBodyParameter("company", company);
			params.addBodyParameter("occupation", occupation);
			params.addBodyParameter("position", position);
			params.addBodyParameter("affectivestatus", affectivestatus);
			params.addBodyParameter("lookingfor", lookingfor);
			params.addBodyParameter("bloodtype", bloodtype);
			params.addBodyParameter("alipay", alipay);
			params.addBodyParameter("qq", qq);
			params.addBodyParameter("bio", bio);
			params.addBodyParameter("interest", interest);
			httpUtils.send(HttpRequest.HttpMethod.POST, uri, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							ZanBean bean = GsonUtils.json2Bean(result,
									ZanBean.class);
							// Success requires code "200" and a non-empty message. The caller then
							// receives result code 1 and this screen closes. Any other response
							// with a message only shows that message. A network failure is
							// ignored.
							if (bean != null && bean.code.equals("200")
									&& !TextUtils.isEmpty(bean.message)) {
								tv_joinactivity_confirm.setEnabled(true);
								ToastUtils.showToast(JoinActivity.this,
										bean.message);
								new Intent(
										JoinActivity.this,
										DefaultPageActivity.class);
								setResult(1);
								finish();
							} else if (bean != null && bean.message != null) {
								ToastUtils.showToast(JoinActivity.this,
										bean.message);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		} else {
			ToastUtils.showToast(this, "请填写完所有的信息！");
		}
	}

	/**
	 * Fetches the current user's info with the static AppApplication uid and sid, and passes the
	 * body to processUserInfo. It is an alternative to the stored-login check in setLoginData for
	 * deciding whether the code row is needed.
	 */
	private void isVerify() {
		String uid = AppApplication.uid;
		String sid = AppApplication.sid;
		String url = "http://bbs.example/cityapp/info/userinfo.php?uid="
				+ uid + "&sid=" + sid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						processUserInfo(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Any verify1 other than "-1" counts as verified. The code row is then hidden and isVerify
	 * set, with the same effect as a stored mobile in setLoginData. A bean that fails to parse, or
	 * a code other than "200", changes nothing.
	 */
	private void processUserInfo(String data) {
		UserinfoBean bean = GsonUtils.json2Bean(data, UserinfoBean.class);
		if (bean != null && bean.code.equals("200")) {
			if (!bean.verify1.equals("-1")) {// 已验证
				ll_jionactivity_code.setVisibility(View.GONE);
				isVerify = true;
			}
		}
	}

	/**
	 * Cooldown for the get-code button. The button is disabled before start() is called, and this
	 * timer only updates its label and re-enables it at the end.
	 */
	private class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left, so 59,400 ms remaining displays "59s后重试".
			tv_joinactivity_getcode.setText(millisUntilFinished/1000+"s后重试");
			tv_joinactivity_getcode.setClickable(false);
		}

		@Override
		public void onFinish() {	
			// Enabled and clickable are both restored here, because the send callback disabled the
			// button and each tick set it unclickable.
			tv_joinactivity_getcode.setEnabled(true);
			tv_joinactivity_getcode.setClickable(true);
			tv_joinactivity_getcode.setText("获取验证码");
		}
		
	}
}
