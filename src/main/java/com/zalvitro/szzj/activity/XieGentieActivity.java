/*
 * Screen for writing either a reply to an existing post or a new post, chosen by the "type" intent
 * extra. Types "1" and "2" reply to a floor, using the comma-separated "info" extra. Types "3",
 * "4" and "5" create a post with a subject and a category picked from a popup, and "5" adds a
 * reward. The emoji panel comes from a cached or downloaded list, and pictures are held in the
 * static Bimp.drr list and shown in a grid. Sending reads the stored login JSON, builds the URL
 * and multipart body, and posts it with xUtils; Bimp.drr is cleared on exit or success so the next
 * screen starts empty.
 */
package com.zalvitro.szzj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.EmoViewPagerAdapter;
import com.zalvitro.szzj.adapter.EmoteAdapter;
import com.zalvitro.szzj.adapter.RewardAdapter;
import com.zalvitro.szzj.adapter.TypeIdAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.EmoBean;
import com.zalvitro.szzj.bean.EmoBean.Datas;
import com.zalvitro.szzj.bean.FailSendGentieBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.UserinfoBean;
import com.zalvitro.szzj.pickpics.Bimp;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.BaseTools;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.DialogUtil;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ImageTools;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.EmojiPanel;
import com.zalvitro.szzj.view.EmoticonsEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 写跟帖
 * 
 */
public class XieGentieActivity extends Activity implements OnClickListener, TextWatcher {

	/**
	 * Views below are bound by ViewUtils.inject(this) in onCreate, so none may be touched before
	 * setContentView and inject have run.
	 */
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.iv_xiegentie_biaoqing)
	private ImageView iv_xiegentie_biaoqing;
	@ViewInject(R.id.rl_pop)
	private RelativeLayout rl_pop;
	@ViewInject(R.id.et_xiegentie_content)
	private EmoticonsEditText et_xiegentie_content;
	@ViewInject(R.id.tv_xiegentie_replyto)
	private TextView tv_xiegentie_replyto;
	@ViewInject(R.id.et_xiegentie_replyto)
	private EditText et_xiegentie_replyto;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.title_image)
	private ImageView title_image;
	@ViewInject(R.id.layout_pics)
	private LinearLayout layout_pics;
	@ViewInject(R.id.layout_reward)
	private LinearLayout layout_reward;
	@ViewInject(R.id.layout_emo)
	private LinearLayout layout_emo;
	@ViewInject(R.id.layout_more)
	private LinearLayout layout_more;
	@ViewInject(R.id.tv_xiegentie_wordscount)
	private TextView tv_xiegentie_wordscount;
	@ViewInject(R.id.iv_xiegentie_pic)
	private ImageView iv_xiegentie_pic;
	@ViewInject(R.id.pager_emo)
	private EmojiPanel pager_emo;
	/**
	 * These three views belong to the layout_changehead popup and are bound by the second inject
	 * call in onCreate, not from the activity layout.
	 */
	@ViewInject(R.id.iv_changehead_pic)
	private ImageView iv_changehead_pic;
	@ViewInject(R.id.iv_changehead_takephoto)
	private ImageView iv_changehead_takephoto;
	@ViewInject(R.id.rl_change_head_rl)
	private RelativeLayout rl_change_head_rl;
	@ViewInject(R.id.gr_xiegentie_reward)
	private GridView gr_xiegentie_reward;
	@ViewInject(R.id.tv_photos_counts)
	private TextView tv_photos_counts;
	@ViewInject(R.id.rl_xiegentie_pic)
	private RelativeLayout rl_xiegentie_pic;
	@ViewInject(R.id.ll_xiegentie_reward)
	private LinearLayout ll_xiegentie_reward;
	@ViewInject(R.id.tv_xiegentie_reward)
	private TextView tv_xiegentie_reward;
	/**
	 * ll_tv, ll_pic, tv_camera and tv_picture come from layout_popwindow and are bound only when
	 * showMyDialog first inflates it; until then they are null.
	 */
	@ViewInject(R.id.ll_tv)
	private RelativeLayout ll_tv;
	@ViewInject(R.id.ll_pic)
	private LinearLayout ll_pic;
	@ViewInject(R.id.tv_xiegentie_coins)
	private TextView tv_xiegentie_coins;
	@ViewInject(R.id.tv_camera)
	private TextView tv_camera;
	@ViewInject(R.id.tv_picture)
	private TextView tv_picture;
	/**
	 * Picture grid adapter, rebuilt each time initGridView runs; onActivityResult refreshes
	 * whichever instance is current.
	 */
	private GridAdapter adapter;
	/**
	 * 版块分类选择popupwindow
	 */
	private PopupWindow pop;
	/**
	 * Grid inside the category popup; it exists only for types "3" to "5", and getTypeid fills it
	 * once the category list arrives.
	 */
	private GridView gridview;
	/**
	 * Mode string from the intent: "1" plain reply, "2" quoting reply, "3" and "4" new post, "5"
	 * new post with reward.
	 */
	private String type;
	/**
	 * Category names in the order the server's JSON keys were iterated; a popup position indexes
	 * straight into this list, and index 0 becomes the default title.
	 */
	private List<String> typeid_list = new ArrayList<String>();
	/**
	 * Category id to category name; at send time the chosen title text is looked up in reverse
	 * here to recover the typeid.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private AppApplication app;
	/**
	 * 要回复的楼层数组内容
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * 发布中的进度对话框
	 */
	private DialogUtil dialogUtil;
	/**
	 * 获得登录之后的本地信息
	 */
	private SharedPreferences sp;
	/**
	 * Shared by the camera and by PickPicsActivity; onActivityResult adds localCameraPath only
	 * when this code comes back with RESULT_OK.
	 */
	public static final int REQUESTCODE_TAKE_CAMERA = 1;
	/**
	 * 拍照图片的保存路径
	 */
	private String localCameraPath = "";
	/**
	 * 发布图片、转帖等选择图片或直接拍照的popupwindow
	 */
	private PopupWindow mpop;
	@ViewInject(R.id.noScrollgridview)
	private GridView noScrollgridview;
	/**
	 * 检查是否登录之后的用户信息
	 */
	private String sp_currentAccount;
	/**
	 * Holds the cached emoji JSON, keyed by its request URL, plus the "photo_fid" and "reward_fid"
	 * values read for types "4" and "5".
	 */
	private ACache aCache;
	private PopupWindow pw;
	/**
	 * User's remaining points, as a string, from getCoins; while it is empty, taps on reward
	 * amounts are ignored.
	 */
	private String scval;
	/**
	 * Grid position of the last accepted reward amount, re-selected when a tap asks for more than
	 * the balance allows; starts at 0.
	 */
	private int selectPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiegentie);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("type");
		// Only the reply modes carry "info". Splitting "a,b,c" gives ["a","b","c"], and
		// Arrays.asList wraps that as a fixed-size list.
		if (type.equals("1") || type.equals("2")) {
			String[] strs = getIntent().getStringExtra("info").split(",");
			list = Arrays.asList(strs);
		}
		// setView must come after list is filled, because the reply header reads list indexes 5
		// and 6.
		setView();
		app = AppApplication.getApp();
		sp = getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		aCache = ACache.get(this);
		sp_currentAccount = sp.getString("currentAccount", "");
		// Built at once so that paths already in the static Bimp.drr show up as thumbnails when
		// the screen opens.
		initGridView();
		getEmo();
		// Bottom popup for choosing a gallery picture or taking a photo; injecting its view binds
		// its children to the fields above.
		View mpopView = LayoutInflater.from(this).inflate(R.layout.layout_changehead, null);
		ViewUtils.inject(this, mpopView);
		mpop = new PopupWindow(mpopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mpop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00E9E9E9")));
		// rl_pop is an overlay shown while a popup is open, and each popup's dismiss listener
		// hides it again.
		mpop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				rl_pop.setVisibility(View.GONE);
			}
		});
		// 跟帖转帖重新选择版块
		if (type.equals("3") || type.equals("4") || type.equals("5")) {
			// Category popup, built only for new posts; tapping the title then opens it as a
			// dropdown.
			View popView = LayoutInflater.from(this).inflate(R.layout.pop_select, null);
			gridview = (GridView) popView.findViewById(R.id.gridview);
			LinearLayout ll_xiegentie_pop_ll = (LinearLayout) popView.findViewById(R.id.ll_xiegentie_pop_ll);
			// Tapping the popup's outer container closes it and plays the arrow's rotate-back
			// animation.
			ll_xiegentie_pop_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Animation animation = AnimationUtils.loadAnimation(XieGentieActivity.this, R.anim.title_rotating_back);
					rl_pop.setVisibility(View.GONE);
					title_image.startAnimation(animation);
					pop.dismiss();
				}
			});
			pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			title_text.setOnClickListener(this);
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					Animation animation = AnimationUtils.loadAnimation(XieGentieActivity.this, R.anim.title_rotating_back);
					rl_pop.setVisibility(View.GONE);
					title_image.startAnimation(animation);
				}
			});
			// Forum id source depends on the mode: the intent extra for "3", the cache for "4" and
			// "5".
			String fid = "";
			if (type.equals("3")) {
				fid = getIntent().getStringExtra("fid");
			} else if (type.equals("4")) {
				fid = aCache.getAsString("photo_fid");
			} else if (type.equals("5")) {
				fid = aCache.getAsString("reward_fid");
				ll_xiegentie_reward.setVisibility(View.VISIBLE);
			}
			// Categories load asynchronously; getTypeid later sets the title and decides whether
			// it is clickable.
			String url = Constants.TYPRID + fid;
			getTypeid(url);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		if (!type.equals("3") || !type.equals("4") || !type.equals("5")) {
			title_text.setText("写跟帖");
		}
		right_menu.setVisibility(View.GONE);
		title_right_word.setVisibility(View.VISIBLE);
		title_right_word.setText("发送");
		// Type "1" shows list[6] as the reply target, and type "2" shows list[5] with a floor
		// suffix. New posts swap the label for an editable subject field.
		if (type.equals("1")) {
			tv_xiegentie_replyto.setText("回复:" + list.get(6));
		} else if (type.equals("2")) {
			tv_xiegentie_replyto.setText("回复:" + list.get(5) + "楼");
		} else if (type.equals("3") || type.equals("4") || type.equals("5")) {
			tv_xiegentie_replyto.setVisibility(View.GONE);
			et_xiegentie_replyto.setVisibility(View.VISIBLE);
		}
		// The activity is its own TextWatcher, so onTextChanged keeps the word counter current.
		et_xiegentie_content.addTextChangedListener(this);
		back.setOnClickListener(this);
		title_right_word.setOnClickListener(this);
		iv_xiegentie_biaoqing.setOnClickListener(this);
		rl_xiegentie_pic.setOnClickListener(this);
		ll_xiegentie_reward.setOnClickListener(this);
		pager_emo.bindEditText(et_xiegentie_content);
		// Touching either field collapses every bottom panel. Returning false lets the EditText
		// still handle the touch and take focus.
		et_xiegentie_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				layout_more.setVisibility(View.GONE);
				layout_emo.setVisibility(View.GONE);
				layout_pics.setVisibility(View.GONE);
				return false;
			}
		});
		et_xiegentie_replyto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				layout_more.setVisibility(View.GONE);
				layout_emo.setVisibility(View.GONE);
				layout_pics.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back finishes the screen, clears the shared picture list and its max counter, and
		// returns true to consume the key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bool = true;
			if (Bimp.drr != null) {
				if (Bimp.drr != null) {
					Bimp.drr.clear();
					Bimp.max = 0;
				}
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same reset as the back key, so chosen pictures do not carry over to the next compose
		// screen.
		case R.id.left_menu:
			finish();
			if (Bimp.drr != null) {
				if (Bimp.drr != null) {
					Bimp.drr.clear();
					Bimp.max = 0;
				}
			}
			break;
		// Reachable only when getTypeid found more than one category, since only then is this
		// listener set on the title; pop is non-null in that case.
		case R.id.title_text:
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.title_rotating);
			title_image.startAnimation(animation);
			pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
			pop.showAsDropDown(title_text, 0, 0);
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.update();
			rl_pop.setVisibility(View.VISIBLE);
			break;
		case R.id.et_xiegentie_content:
		case R.id.et_xiegentie_replyto:
			if (layout_more.getVisibility() == View.VISIBLE) {
				layout_more.setVisibility(View.GONE);
				layout_emo.setVisibility(View.GONE);
				layout_pics.setVisibility(View.GONE);
			}
			break;
		// Emoji button toggle: it opens the panel on the emoji tab when closed, switches to emoji
		// when another tab is showing, and collapses the panel when emoji is already showing.
		case R.id.iv_xiegentie_biaoqing:
			if (layout_more.getVisibility() == View.GONE) {
				showEditState(true);
			} else {
				if (layout_emo.getVisibility() == View.GONE) {
					layout_pics.setVisibility(View.GONE);
					layout_reward.setVisibility(View.GONE);
					layout_emo.setVisibility(View.VISIBLE);
					showEditState(true);
				} else {
					layout_more.setVisibility(View.GONE);
				}
			}
			break;
		// Picture button with the same three-way toggle; the grid is rebuilt each time it opens so
		// it reflects Bimp.drr.
		case R.id.rl_xiegentie_pic:
			if (layout_more.getVisibility() == View.GONE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_pics.setVisibility(View.VISIBLE);
				layout_emo.setVisibility(View.GONE);
				layout_reward.setVisibility(View.GONE);
				hideSoftInputView();
				initGridView();
			} else {
				if (layout_pics.getVisibility() == View.GONE) {
					layout_pics.setVisibility(View.VISIBLE);
					layout_emo.setVisibility(View.GONE);
					layout_reward.setVisibility(View.GONE);
					initGridView();
				} else {
					layout_more.setVisibility(View.GONE);
				}
			}
			break;
		// Rewards need a login. LoginActivity runs with request code 3, and onActivityResult
		// re-reads the stored account when it returns.
		case R.id.ll_xiegentie_reward:
			if (TextUtils.isEmpty(sp_currentAccount)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 3);
			} else {
				if (layout_more.getVisibility() == View.GONE) {
					layout_more.setVisibility(View.VISIBLE);
					layout_emo.setVisibility(View.GONE);
					layout_pics.setVisibility(View.GONE);
					layout_reward.setVisibility(View.VISIBLE);
					hideSoftInputView();
					initReward();
				} else {
					if (layout_reward.getVisibility() == View.GONE) {
						layout_reward.setVisibility(View.VISIBLE);
						layout_emo.setVisibility(View.GONE);
						layout_pics.setVisibility(View.GONE);
						initReward();
					} else {
						layout_more.setVisibility(View.GONE);
					}
				}
			}
			break;
		// Checks run in order: the visible subject field or reply label must be non-empty, then
		// the content, then the login. Once all pass, the send button and content clicks are
		// disabled until sendContent's callback re-enables them.
		case R.id.title_right_word:
			if (et_xiegentie_replyto.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_xiegentie_replyto.getText().toString())) {
				ToastUtils.showToast(this, "标题不能为空");
			} else if (tv_xiegentie_replyto.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tv_xiegentie_replyto.getText().toString())) {
				ToastUtils.showToast(this, "标题不能为空");
			} else {
				if (TextUtils.isEmpty(et_xiegentie_content.getText().toString())) {
					ToastUtils.showToast(this, "内容不能为空");
				} else {
					if (TextUtils.isEmpty(sp.getString("currentAccount", ""))) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 3);
					} else {
						title_right_word.setEnabled(false);
						et_xiegentie_content.setClickable(false);
						getUserInfo();
					}
				}
			}
			break;
		// Tapping the picture popup's background closes it.
		case R.id.rl_change_head_rl:
			if (mpop != null)
				mpop.dismiss();
			break;
		// The photo is written to external storage, so a mounted card is required; both popups
		// close before the camera opens.
		case R.id.iv_changehead_takephoto:
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastUtils.showToast(this, "请检查内存卡是否插入");
			} else {
				if (mpop != null)
					mpop.dismiss();
				if (pop != null)
					pop.dismiss();
				selectImageFromCamera();
			}
			break;
		// The gallery picker uses the same request code as the camera; onActivityResult then only
		// refreshes the counter and grid from Bimp.drr.
		case R.id.iv_changehead_pic:
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastUtils.showToast(this, "请检查内存卡是否插入");
			} else {
				if (mpop != null)
					mpop.dismiss();
				if (pop != null)
					pop.dismiss();
				Intent intent = new Intent();
				intent.setClass(this, PickPicsActivity.class);
				startActivityForResult(intent, REQUESTCODE_TAKE_CAMERA);
			}
			break;
		}
	}

	// 显示选择图片或拍照的弹窗
	@SuppressLint("NewApi")
	private void showPics() {
		// Anchored at the bottom of the screen over the panel container; click listeners on the
		// popup's buttons are attached on each show.
		mpop.showAtLocation(layout_more, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mpop.setAnimationStyle(R.style.AnimBottom);
		mpop.setFocusable(true);
		mpop.setOutsideTouchable(true);
		mpop.update();
		rl_pop.setVisibility(View.VISIBLE);
		iv_changehead_pic.setOnClickListener(this);
		iv_changehead_takephoto.setOnClickListener(this);
		rl_change_head_rl.setOnClickListener(this);
	}

	private void showMyDialog(int id) {
		// Small popup, 200 by 50 dp, created once and reused, then shown centred over the content.
		// id 1 shows the picture-choice row and wires its two texts; the send button's id shows
		// the text row.
		if (pw == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_popwindow, null);
			ViewUtils.inject(this, view);
			BaseTools.getWindowsWidth(this);
			pw = new PopupWindow(view, CommonUtils.dip2px(this, 200), CommonUtils.dip2px(this, 50));
		}
		pw.showAtLocation(et_xiegentie_content, Gravity.CENTER, 0, 0);
		pw.setFocusable(true);
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new ColorDrawable(0));
		pw.update();
		if (id == 1) {
			ll_tv.setVisibility(View.GONE);
			ll_pic.setVisibility(View.VISIBLE);
			tv_picture.setOnClickListener(this);
			tv_camera.setOnClickListener(this);
		} else if (id == R.id.title_right_word) {
			ll_tv.setVisibility(View.VISIBLE);
			ll_pic.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The count uses the whole content's length in UTF-16 chars, not the changed range. For
		// example, 12 characters display as "12/400字".
		String content = et_xiegentie_content.getText().toString();
		tv_xiegentie_wordscount.setText(content.length() + "/" + "400字");
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 显示表情面板，或收起更多面板
	 * 
	 * @param isEmo
	 */
	private void showEditState(boolean isEmo) {
		// Hiding the keyboard lets the emoji panel take its place. The false branch only collapses
		// the container and leaves its children's visibility as it was.
		if (isEmo) {
			layout_more.setVisibility(View.VISIBLE);
			layout_emo.setVisibility(View.VISIBLE);
			layout_pics.setVisibility(View.GONE);
			layout_reward.setVisibility(View.GONE);
			hideSoftInputView();
		} else {
			layout_more.setVisibility(View.GONE);
		}
	}

	/**
	 * 用xUtils获取表情数据
	 */
	private void getEmo() {
		// Cache-first: a stored response is parsed directly. On a miss, the response is fetched,
		// parsed and then stored. A failed request leaves the panel without pages, with no
		// message.
		String cache_data = aCache.getAsString("http://bbs.forum.example/mobileapp/topicpost.php?type=smiley");
		if (TextUtils.isEmpty(cache_data)) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpMethod.GET, "http://bbs.forum.example/mobileapp/topicpost.php?type=smiley", new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					processData(result);
					aCache.put("http://bbs.forum.example/mobileapp/topicpost.php?type=smiley", result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		} else {
			processData(cache_data);
		}
	}

	/**
	 * 处理并解析表情数据
	 * 
	 * @param data
	 */
	private void processData(String data) {
		List<View> views;
		EmoBean bean = GsonUtils.json2Bean(data, EmoBean.class);
		// Any response other than a parsed bean with code "200" leaves the panel without an
		// adapter.
		if (bean != null && bean.code.equals("200")) {
			views = new ArrayList<View>();
			int page = 1;
			// 21 emojis per page, with float division so the remainder gets a page. 45 emojis give
			// ceil(2.14) = 3 pages of 21, 21 and 3.
			page = (int) Math.ceil(bean.datas.size() / 21f);
			for (int i = 0; i < page; i++) {
				views.add(getGridView(bean, i));// 每个viewpager添加一个item布局
			}
			EmoViewPagerAdapter adapter = new EmoViewPagerAdapter(views);
			pager_emo.setAdapter(adapter);
		} else {
			return;
		}
	}

	/**
	 * 生成一页表情的布局
	 * 
	 * @param bean
	 * @param page
	 * @return View
	 */
	private View getGridView(final EmoBean bean, final int page) {
		View view = View.inflate(this, R.layout.include_emo_gridview, null);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		List<EmoBean.Datas> emos = new ArrayList<EmoBean.Datas>();
		emos.clear();
		// Takes indexes page*21 up to but not including (page+1)*21, stopping at the list end.
		// Page 2 of 45 takes indexes 42 to 44.
		for (int i = page * 21; i < (page + 1) * 21; i++) {
			if (i < bean.datas.size()) {
				emos.add(bean.datas.get(i));
			} else {
				break;
			}
		}
		final EmoteAdapter gridAdapter = new EmoteAdapter(this, emos);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Inserts the emoji's code at the cursor and resets the text. setText moves the
				// cursor, so it is then placed after the insert: a start of 5 and a two-char code
				// end at 7. Any exception here is swallowed.
				EmoBean.Datas name = (Datas) gridAdapter.getItem(position);// 选出当前调用的表情名字
				String key = name.code.toString();
				try {
					if (et_xiegentie_content != null && !TextUtils.isEmpty(key)) {
						int start = et_xiegentie_content.getSelectionStart();
						CharSequence content = et_xiegentie_content.getText().insert(start, key);
						et_xiegentie_content.setText(content);
						// 定位光标位置
						CharSequence info = et_xiegentie_content.getText();
						if (info instanceof Spannable) {
							Spannable spanText = (Spannable) info;
							Selection.setSelection(spanText, start + key.length());
						}
					}
				} catch (Exception e) {

				}
			}
		});
		return view;
	}

	/**
	 * 获取用户信息 发送时将登录时保存在SharedPreferences中的用户数据取出
	 */
	private void getUserInfo() {
		// Re-read at send time so a login finished during this screen is picked up; an empty
		// account sends nothing.
		sp_currentAccount = sp.getString("currentAccount", "");
		if (!TextUtils.isEmpty(sp_currentAccount)) {
			processUserInfo(sp_currentAccount);
		}
	}

	/**
	 * 处理用户信息
	 * 
	 * @param data
	 */
	@SuppressLint("NewApi")
	private void processUserInfo(String data) {
		// The stored account string is the login response JSON. Sending needs code "200" and both
		// datas and userinfo present, since the session id and user come from them.
		LoginBean bean = GsonUtils.json2Bean(data, LoginBean.class);
		if (bean.code.equals("200")) {
			if (bean.datas != null && bean.userinfo != null) {
				String uid = bean.userinfo.uid;
				String tid = null;
				String fid = null;
				// Forum id: list[2] for replies, the intent extra for "3", the cache for "4". Type
				// "5" uses "reward_fid" in its URL instead.
				if (type.equals("1") || type.equals("2")) {
					tid = list.get(1);
					fid = list.get(2);
				} else if (type.equals("3")) {
					fid = getIntent().getStringExtra("fid");
				} else if (type.equals("4")) {
					fid = aCache.getAsString("photo_fid");
				}
				String author = bean.userinfo.username;
				String sid = bean.datas.sessionid;
				String message = et_xiegentie_content.getText().toString();
				String url = null;
				// The reply, reward or post URL is chosen by type, with "&img=1" added when at
				// least one picture is selected.
				if (Bimp.drr.size() == 0) {
					if (type.equals("1") || type.equals("2")) {
						url = "http://bbs.forum.example/mobileapp/topicpost.php?type=reply&fid=" + fid + "&tid=" + tid;
					} else if (type.equals("5")) {
						url = Constants.REWARD + aCache.getAsString("reward_fid");
					} else {
						url = "http://bbs.forum.example/mobileapp/topicpost.php?type=post&fid=" + fid;
					}
				} else if (Bimp.drr.size() > 0) {
					if (type.equals("1") || type.equals("2")) {
						url = "http://bbs.forum.example/mobileapp/topicpost.php?type=reply&fid=" + fid + "&tid=" + tid + "&img=1";
					} else if (type.equals("5")) {
						url = Constants.REWARD + aCache.getAsString("reward_fid") + "&img=1";
					} else {
						url = "http://bbs.forum.example/mobileapp/topicpost.php?type=post&fid=" + fid + "&img=1";
					}
				}
				// 判断是否具有引用属性（针对跟帖而言，true--引用，false--回帖）
				if (type.equals("2")) {
					// A quoting reply adds the quoted post id, taken from list[0].
					url = url + "&quote=1" + "&pid=" + list.get(0);
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter("author", author);
				params.addBodyParameter("sid", sid);
				params.addBodyParameter("authorid", uid);
				params.addBodyParameter("message", message);
				params.addBodyParameter("status", "w");
				// 发新帖时附带标题和分类typeid参数
				if (type.equals("3") || type.equals("4") || type.equals("5")) {
					params.addBodyParameter("subject", et_xiegentie_replyto.getText().toString());
					String typeid = "";
					// Each category name is compared with the title text to get back its id; with
					// duplicate names the last match in map order wins, and with no match typeid
					// stays empty.
					for (String key : map.keySet()) {
						if (map.get(key).equals(title_text.getText())) {
							typeid = key;
						}
					}
					// "写帖子" is the title getTypeid sets when the forum has no categories, and it
					// maps to typeid "0".
					if (title_text.getText().equals("写帖子")) {
						typeid = "0";
					}
					params.addBodyParameter("typeid", typeid);
					if (type.equals("5")) {
						// The reward price is whatever amount initReward last wrote into this
						// label.
						params.addBodyParameter("rewardprice", tv_xiegentie_reward.getText().toString().trim());
					}
				}
				// 处理图片地址上传
				for (int i = 0; i < Bimp.drr.size(); i++) {
					try {
						String picname = Bimp.drr.get(i);
						picname = ImageTools.compressImage(picname);
						params.addBodyParameter(picname, new File(picname));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				sendContent(url, params);
			}
		} else {
			return;
		}
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Rotates into a new filtered bitmap and recycles the input, so callers must use only the
		// returned bitmap afterwards.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return resizedBitmap;
	}

	/**
	 * 读取图片的旋转角度
	 * 
	 * @param path
	 * @return int
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, flips
		// included, and any read error give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 发跟帖或转帖
	 * 
	 * @param url
	 * @param params
	 */
	private void sendContent(String url, RequestParams params) {
		// The progress dialog is created once and reused. The POST is started from a new thread
		// with a 60-second socket timeout.
		if (dialogUtil == null) {
			dialogUtil = new DialogUtil(this);
		}
		dialogUtil.showProgressDialog("发布中", true);
		final String url2 = url;
		final RequestParams params2 = params;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configSoTimeout(60000);
				httpUtils.send(HttpMethod.POST, url2, params2, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialogUtil != null) {
							dialogUtil.dismissProgressDialog();
						}
						String result = responseInfo.result;
						// An empty body returns before any toast is shown.
						if (TextUtils.isEmpty(result)) {
							return;
						}
						// Code "200" clears the chosen pictures, sets result 1 and finishes. Any
						// other code shows datas[1].message when datas has more than one entry, or
						// else the default failure text.
						FailSendGentieBean bean = GsonUtils.json2Bean(result, FailSendGentieBean.class);
						String message = "发送失败或积分不足";
						if (bean != null) {
							if (bean.code.equals("200")) {
								message = "发送成功";
								if (Bimp.drr != null) {
									if (Bimp.drr != null && Bimp.drr.size() > 0) {
										Bimp.drr.clear();
										Bimp.max = 0;
									}
								}
								Intent notifyIntent = new Intent(XieGentieActivity.this, DefaultPageActivity.class);
								setResult(1);
								finish();
							} else {
								if (bean.datas.size() > 1) {
									message = bean.datas.get(1).message;
								}
							}
						}
						ToastUtils.showToast(XieGentieActivity.this, message);
						// Runs on every parsed outcome, so the send button and content field
						// become usable again after a failure.
						title_right_word.setEnabled(true);
						et_xiegentie_content.setClickable(true);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialogUtil != null) {
							dialogUtil.dismissProgressDialog();
						}
						ToastUtils.showToast(XieGentieActivity.this, "发送失败2");
						title_right_word.setEnabled(true);
						et_xiegentie_content.setClickable(true);
					}
				});
			}
		}).start();

	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Nothing is done when the window's soft input mode is already the hidden state. A focused
		// view is needed for its window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 拍照获取图片
	 */
	private void selectImageFromCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creates the picture directory if needed and names the file by the current milliseconds.
		// The path is stored before launch so onActivityResult can add it, and EXTRA_OUTPUT makes
		// the camera write the full image there.
		File fp = new File(Constants.SZZJ_PICTURE_PATH);
		if (!fp.exists()) {
			fp.mkdirs();// 创建照片的存储目录
		}
		File file = new File(fp, String.valueOf(System.currentTimeMillis()) + ".jpg");
		localCameraPath = file.getPath();
		Uri imageUri = Uri.fromFile(file);

		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, REQUESTCODE_TAKE_CAMERA);

	}

	private void initGridView() {

		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		// The grid shows each path in Bimp.drr plus a trailing add cell. With two pictures,
		// positions 0 and 1 are thumbnails and a tap on 2 opens the chooser.
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 == Bimp.drr.size()) {
					showPics();
				} else {
					// Tapping a thumbnail removes that picture and keeps Bimp.max and the counter
					// badge in step with the list size.
					Bimp.drr.remove(arg2);
					Bimp.max = Bimp.drr.size();
					if (Bimp.drr.size() > 0) {
						tv_photos_counts.setVisibility(View.VISIBLE);
						tv_photos_counts.setText("" + Bimp.drr.size());
					} else {
						tv_photos_counts.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 is the login screen; only the stored account is refreshed.
		if (requestCode == 3) {
			sp = getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
			sp_currentAccount = sp.getString("currentAccount", "");
		} else {
			// A successful camera result adds the saved photo path, and the badge then shows the
			// current size of Bimp.drr.
			if (resultCode == RESULT_OK && requestCode == REQUESTCODE_TAKE_CAMERA) {
				Bimp.drr.add(localCameraPath);
			}
			if (Bimp.drr.size() > 0) {
				tv_photos_counts.setVisibility(View.VISIBLE);
				tv_photos_counts.setText("" + Bimp.drr.size());
			} else {
				tv_photos_counts.setVisibility(View.GONE);
			}
			// The grid is refreshed 200 ms later through a new Handler. adapter was set by
			// initGridView in onCreate.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			}, 200);
		}
	}

	/**
	 * Adapter over the static Bimp.drr list. The extra cell added by getCount is the add button,
	 * and clicks use only positions, which is why getItem and getItemId return placeholders.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				super.handleMessage(msg);
			}
		};

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return (Bimp.drr.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add cell sits at position drr.size(). When that position is 6, meaning six
			// pictures are already chosen, the add cell is hidden, so the grid allows six.
			if (position == Bimp.drr.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.menu_add));
				if (position == 6) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// Each thumbnail is decoded from its path through Bimp.getBitmapByPath on each
				// bind; an IOException is only logged.
				String path = Bimp.drr.get(position);
				try {
					Bitmap bm = Bimp.getBitmapByPath(path);
					holder.image.setImageBitmap(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	/**
	 * 跟帖转帖选择类别
	 * 
	 * @param url
	 */
	private void getTypeid(String url) {
		// Parses the first object in "datas" as id-to-name pairs. A pair is skipped when its key
		// is "required" or its value is "yes". An empty array titles the screen "写帖子", and a
		// failed request changes nothing.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					JSONArray array = object.getJSONArray("datas");
					if (array == null || array.length() == 0) {
						title_text.setText("写帖子");
						return;
					}
					JSONObject obj = array.getJSONObject(0);
					map.clear();
					typeid_list.clear();
					Iterator<String> it = obj.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						Object ob = obj.get(key);
						if (ob != null) {
							if (!key.equals("required") && !ob.toString().equals("yes")) {
								typeid_list.add((String) ob);
								map.put(key, (String) ob);
							} else {
								continue;
							}
						} else {
							continue;
						}
					}
					TypeIdAdapter adapter = new TypeIdAdapter(XieGentieActivity.this, typeid_list);
					System.out.println("datatypeid_list=" + typeid_list);
					gridview.setAdapter(adapter);
					// With a single category the title stops acting as a dropdown and its arrow is
					// hidden. With several, the title opens the popup.
					if (typeid_list.size() == 1) {
						title_text.setOnClickListener(null);
						title_image.setVisibility(View.GONE);
					} else if (typeid_list.size() > 1) {
						title_text.setOnClickListener(XieGentieActivity.this);
						title_image.setVisibility(View.VISIBLE);
					}
					title_text.setText(typeid_list.get(0));
					// Picking a category puts its name in the title, which processUserInfo later
					// maps back to its id.
					gridview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							title_text.setText(typeid_list.get(position));
							pop.dismiss();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/**
	 * 初始化悬赏金额选择类别
	 */
	private void initReward() {
		// The reward grid is rebuilt on each open and the balance is fetched again. Positions 0 to
		// 7 map to 1, 5, 10, 20, 30, 50, 70 and 100.
		RewardAdapter adapter = new RewardAdapter(XieGentieActivity.this);
		gr_xiegentie_reward.setAdapter(adapter);
		getCoins();
		gr_xiegentie_reward.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = "";
				switch (position) {
				case 0:
					text = "1";
					break;
				case 1:
					text = "5";
					break;
				case 2:
					text = "10";
					break;
				case 3:
					text = "20";
					break;
				case 4:
					text = "30";
					break;
				case 5:
					text = "50";
					break;
				case 6:
					text = "70";
					break;
				case 7:
					text = "100";
					break;
				}
				if (TextUtils.isEmpty(scval))
					return;
				// An amount is accepted when amount + amount % 5 is below the balance. With a
				// balance of 30, 20 gives 20 + 0 < 30 and is accepted; 30 gives 30 + 0, which is
				// not below 30, so the previous choice is re-selected.
				if (Integer.parseInt(text) % 5 + Integer.parseInt(text) < Integer.parseInt(scval)) {
					selectPosition = position;
					tv_xiegentie_reward.setText(text);
					gr_xiegentie_reward.getChildAt(position).setSelected(true);
				} else if (Integer.parseInt(text) % 5 + Integer.parseInt(text) >= Integer.parseInt(scval)) {
					gr_xiegentie_reward.getChildAt(selectPosition).setSelected(true);
				}
			}
		});
	}

	/**
	 * 获取悬赏积分
	 */
	private void getCoins() {
		// Only for a logged-in user, using the uid and sid held statically by AppApplication.
		// sHttpCache is static, so turning off GET caching here affects every HttpUtils GET so
		// that the balance is not served from cache.
		if (!TextUtils.isEmpty(sp_currentAccount)) {
			String uid = AppApplication.uid;
			String sid = AppApplication.sid;
			String url = "http://bbs.forum.example/mobileapp/info/userinfo.php?uid=" + uid + "&sid=" + sid;
			HttpUtils httpUtils = new HttpUtils();
			HttpUtils.sHttpCache.setEnabled(HttpMethod.GET, false);
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					processUserInfoData(responseInfo.result);
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}
			});
		}
	}

	/**
	 * 处理悬赏金额内容
	 * 
	 * @param data
	 */
	private void processUserInfoData(String data) {
		// On code "200" the balance is kept in scval for the reward check and shown with the
		// server's points name. Other codes leave scval unchanged.
		UserinfoBean bean = GsonUtils.json2Bean(data, UserinfoBean.class);
		if (bean == null)
			return;
		if (bean.code.equals("200")) {
			scval = bean.scval;
			tv_xiegentie_coins.setText("您还剩余" + scval + bean.scname);
		}
	}

}
