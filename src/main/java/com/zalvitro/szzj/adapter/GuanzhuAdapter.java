/*
 * Binds a list of followed users, one Guanzhubean.Data per row, into rows of layout_guanzhu2. Each
 * row shows the avatar through the shared ImageLoader, a verification badge, level and gender
 * icons, the name, the distance from the coordinates held in AppApplication, the last-login time
 * and the signature. The constructor's type picks the row's action. With 1, a follow/unfollow
 * button keeps its state in its view tag and flips only after the server answers code "200". With
 * 0, a message button saves the contact and calls GoChat, which opens ChatActivity at once if the
 * chat client is logged in, or first logs in with the account parsed from the "login" preferences.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.utils.spHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.Guanzhubean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.chat.ChatActivity;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.GuanzhuViewHolder2;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GuanzhuAdapter extends BaseAdapter {

	/**
	 * Shared ImageLoader singleton; the library requires it to be configured before displayImage
	 * is first called.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Position-keyed row cache checked first in getView; a row found here is reused together with
	 * the holder stored as its tag.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context context;
	private List<Guanzhubean.Data> list;
	/**
	 * 1 selects follow/unfollow mode, 0 selects message mode; any other value changes neither
	 * button's visibility.
	 */
	private int type;
	private boolean isGuanzhu;
	/**
	 * Built once in the constructor from Options.getListOptions() and reused for every avatar.
	 */
	private DisplayImageOptions options;

	public GuanzhuAdapter(Context context, List<Guanzhubean.Data> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		// The count is the list's live size, so callers must call notifyDataSetChanged after
		// changing the list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than the bean, so callers have to index list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		GuanzhuViewHolder2 viewHolder;
		// A cached row is reused as is; otherwise a fresh row is inflated and its child views are
		// looked up once into a new holder.
		if (lmap.get(position) != null) {
			view = lmap.get(position);
			viewHolder = (GuanzhuViewHolder2) view.getTag();
		} else {
			view = View.inflate(context, R.layout.layout_guanzhu2, null);
			viewHolder = new GuanzhuViewHolder2();
			viewHolder.iv_guanzhu2_pic = (CircleImageView) view
					.findViewById(R.id.iv_guanzhu2_pic);
			viewHolder.iv_guanzhu2_renzheng = (ImageView) view
					.findViewById(R.id.iv_guanzhu2_renzheng);
			viewHolder.tv_guanzhu2_level = (ImageView) view
					.findViewById(R.id.tv_guanzhu2_level);
			viewHolder.iv_guanzhu2_gender = (ImageView) view
					.findViewById(R.id.iv_guanzhu2_gender);
			viewHolder.tv_guanzhu2_username = (TextView) view
					.findViewById(R.id.tv_guanzhu2_username);
			viewHolder.tv_guanzhu2_distance = (TextView) view
					.findViewById(R.id.tv_guanzhu2_distance);
			viewHolder.tv_guanzhu2_time = (TextView) view
					.findViewById(R.id.tv_guanzhu2_time);
			viewHolder.tv_guanzhu2_guanzhu = (TextView) view
					.findViewById(R.id.tv_guanzhu2_guanzhu);
			viewHolder.tv_guanzhu2_sixin = (TextView) view
					.findViewById(R.id.tv_guanzhu2_sixin);
			viewHolder.tv_guanzhu2_sightml = (TextView) view
					.findViewById(R.id.tv_guanzhu2_sightml);

		}

		imageLoader.displayImage(list.get(position).favatar_url,
				viewHolder.iv_guanzhu2_pic, options);
		// The badge is only made visible when verify6 is "1"; for any other value its visibility
		// is left as the layout sets it.
		if (list.get(position).verify6.equals("1")) {
			viewHolder.iv_guanzhu2_renzheng.setVisibility(View.VISIBLE);
		}

		// groupid "1" to "19" map onto drawables s1 to s19; any other non-empty value except "0",
		// such as "25", keeps the s1 default, and empty or "0" leaves the level image untouched.
		if (!TextUtils.isEmpty(list.get(position).groupid)
				&& !list.get(position).groupid.equals("0")) {
			int level = R.drawable.s1;
			if (list.get(position).groupid.equals("1")) {
				level = R.drawable.s1;
			} else if (list.get(position).groupid.equals("2")) {
				level = R.drawable.s2;
			} else if (list.get(position).groupid.equals("3")) {
				level = R.drawable.s3;
			} else if (list.get(position).groupid.equals("4")) {
				level = R.drawable.s4;
			} else if (list.get(position).groupid.equals("5")) {
				level = R.drawable.s5;
			} else if (list.get(position).groupid.equals("6")) {
				level = R.drawable.s6;
			} else if (list.get(position).groupid.equals("7")) {
				level = R.drawable.s7;
			} else if (list.get(position).groupid.equals("8")) {
				level = R.drawable.s8;
			} else if (list.get(position).groupid.equals("9")) {
				level = R.drawable.s9;
			} else if (list.get(position).groupid.equals("10")) {
				level = R.drawable.s10;
			} else if (list.get(position).groupid.equals("11")) {
				level = R.drawable.s11;
			} else if (list.get(position).groupid.equals("12")) {
				level = R.drawable.s12;
			} else if (list.get(position).groupid.equals("13")) {
				level = R.drawable.s13;
			} else if (list.get(position).groupid.equals("14")) {
				level = R.drawable.s14;
			} else if (list.get(position).groupid.equals("15")) {
				level = R.drawable.s15;
			} else if (list.get(position).groupid.equals("16")) {
				level = R.drawable.s16;
			} else if (list.get(position).groupid.equals("17")) {
				level = R.drawable.s17;
			} else if (list.get(position).groupid.equals("18")) {
				level = R.drawable.s18;
			} else if (list.get(position).groupid.equals("19")) {
				level = R.drawable.s19;
			}
			viewHolder.tv_guanzhu2_level.setImageResource(level);
		}
		// gender "1" shows the man icon and "2" the woman icon; empty, "0" or any other value
		// leaves the image as it was.
		if (!TextUtils.isEmpty(list.get(position).gender)
				&& !list.get(position).gender.equals("0")) {
			if (list.get(position).gender.equals("1")) {
				viewHolder.iv_guanzhu2_gender.setImageResource(R.drawable.man);
			} else if (list.get(position).gender.equals("2")) {
				viewHolder.iv_guanzhu2_gender
						.setImageResource(R.drawable.woman);
			}
		}

		viewHolder.tv_guanzhu2_username.setText(list.get(position).fusername);

		AppApplication.getApp();
		// The device coordinates are the static latitude and longitude strings on AppApplication.
		String latitude = AppApplication.latitude;
		AppApplication.getApp();
		String longitude = AppApplication.longitude;
		// Distance is shown only when the device and the user both have coordinates, and each of
		// the four strings must parse as a double.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
				&& !TextUtils.isEmpty(list.get(position).latitude)
				&& !TextUtils.isEmpty(list.get(position).longitude)) {
			// The distance between the two points is computed in metres on the earth's surface.
			float[] results = new float[1];
			Location.distanceBetween(Double.parseDouble(latitude),
					Double.parseDouble(longitude),
					Double.parseDouble(list.get(position).latitude),
					Double.parseDouble(list.get(position).longitude), results);
			// results[0] holds metres; Math.floor returns a double, so 1234.56 is shown as
			// "距离1234.0米".
			double distance = results[0];
			viewHolder.tv_guanzhu2_distance.setText("距离"
					+ Math.floor(distance) + "米");
		}
		// The time line is shown only for a non-empty dateline other than "0"; its text comes from
		// CommonUtils.getLastLoinTime.
		if (!TextUtils.isEmpty(list.get(position).dateline)
				&& !list.get(position).dateline.equals("0")) {
			viewHolder.tv_guanzhu2_time.setVisibility(View.VISIBLE);
			viewHolder.tv_guanzhu2_time.setText(CommonUtils
					.getLastLoinTime(list.get(position).dateline));
		}
		// type 1 hides the message button and shows the follow button; type 0 shows the message
		// button.
		if (type == 1) {
			viewHolder.tv_guanzhu2_sixin.setVisibility(View.GONE);
			viewHolder.tv_guanzhu2_guanzhu.setVisibility(View.VISIBLE);
			// The tag Boolean stores the current follow state; the click handler reads it. If
			// mutual is empty or neither "0" nor "1", no tag is set, and a click treats it as not
			// followed.
			if (!TextUtils.isEmpty(list.get(position).mutual)) {
				// mutual "0" gets the unfollowed look and "1" the followed look; the tag and the
				// look are always set together, so the click handler and the screen agree.
				if (list.get(position).mutual.equals("0")) {

					viewHolder.tv_guanzhu2_guanzhu.setTag(false);
					viewHolder.tv_guanzhu2_guanzhu.setText("+关注");
					viewHolder.tv_guanzhu2_guanzhu.setTextColor(Color
							.parseColor("#3287c1"));
					viewHolder.tv_guanzhu2_guanzhu
							.setBackgroundResource(R.drawable.jiaguanzhu_bg);
				} else if (list.get(position).mutual.equals("1")) {
					viewHolder.tv_guanzhu2_guanzhu.setTag(true);
					viewHolder.tv_guanzhu2_guanzhu.setText("已关注");
					viewHolder.tv_guanzhu2_guanzhu.setTextColor(Color
							.parseColor("#eeeeee"));
					viewHolder.tv_guanzhu2_guanzhu
							.setBackgroundResource(R.drawable.guanzhu_bg);
				}

			}
		} else if (type == 0) {
			viewHolder.tv_guanzhu2_sixin.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(list.get(position).sightml)) {
			viewHolder.tv_guanzhu2_sightml.setText(list.get(position).sightml);
		}
		// position is final and captured, so the listener acts on the bean this row was bound for.
		viewHolder.tv_guanzhu2_sixin
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out
								.println("list.get(position).fusername:"
										+ list.get(position).fusername);
						// followuid and fusername are saved through spHelper before the chat is
						// opened for followuid.
						spHelper.setUserInfor(context,
								list.get(position).followuid,
								list.get(position).fusername);
						GoChat(ChatActivity.class,
								list.get(position).followuid);

					}
				});

		viewHolder.tv_guanzhu2_guanzhu
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppApplication.getApp();
						// The URL is the constant prefix, then the logged-in uid, then "&fuid="
						// and the followed user's id, e.g. prefix + "12&fuid=34".
						String uid = AppApplication.uid;
						String fuid = list.get(position).followuid;
						String url;
						// A TRUE tag means currently followed, so the unfollow URL is used; false
						// or no tag sends a follow request.
						if (Boolean.TRUE.equals(viewHolder.tv_guanzhu2_guanzhu.getTag())) {
							url = Constants.FRIEND_HOT_UNFOLLOW + uid
									+ "&fuid=" + fuid;
						} else {
							url = Constants.FRIEND_HOT_FOLLOW + uid + "&fuid="
									+ fuid;
						}
						// xUtils sends the GET asynchronously and calls back onFailure or
						// onSuccess; a network failure leaves the button unchanged.
						HttpUtils h3 = new HttpUtils();
						h3.send(HttpRequest.HttpMethod.GET, url,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error,
											String msg) {

									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										String reuslt = responseInfo.result;
										String code = null;
										try {
											JSONObject json = new JSONObject(
													reuslt);
											// code is cast to String, so the server must send it
											// as a JSON string; a bad body or a numeric code
											// throws, is caught, and leaves code null, which takes
											// the failure branch.
											code = (String) json.get("code");
										} catch (Exception e) {
											e.printStackTrace();
										}
										// On "200" the button flips from the tag as it is now:
										// TRUE becomes "+关注" with tag false, anything else becomes
										// "已关注" with tag true.
										if ("200".equals(code)) {
											if (Boolean.TRUE.equals(viewHolder.tv_guanzhu2_guanzhu
													.getTag())) {
												viewHolder.tv_guanzhu2_guanzhu
														.setTag(false);
												viewHolder.tv_guanzhu2_guanzhu
														.setText("+关注");
												viewHolder.tv_guanzhu2_guanzhu
														.setTextColor(Color
																.parseColor("#3287c1"));
												viewHolder.tv_guanzhu2_guanzhu
														.setBackgroundResource(R.drawable.jiaguanzhu_bg);
											} else {
												viewHolder.tv_guanzhu2_guanzhu
														.setTag(true);
												viewHolder.tv_guanzhu2_guanzhu
														.setText("已关注");
												viewHolder.tv_guanzhu2_guanzhu
														.setTextColor(Color
																.parseColor("#eeeeee"));
												viewHolder.tv_guanzhu2_guanzhu
														.setBackgroundResource(R.drawable.guanzhu_bg);
											}
										} else {
											ToastUtils.showToast(context,
													"操作失败！");
										}

									}
								});
					}
				});

		return view;
	}

	/**
	 * Opens mActivityClass for a conversation with uid, passing userId and the stored nickname
	 * (empty if none) as extras.
	 */
	private void GoChat(
			Class<ChatActivity> mActivityClass, String uid) {
		if (EMChat.getInstance().isLoggedIn()) {
			Intent intent = new Intent(context, mActivityClass);
			intent.putExtra("userId", uid);
			intent.putExtra("nickname", context.getSharedPreferences("login",
					Context.MODE_PRIVATE).getString("nickname", ""));
			context.startActivity(intent);
		} else {
			// When the chat client is not logged in, the account is rebuilt from the "userinfo"
			// preference; if nothing parses, nothing happens, not even the toast.
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"login", Context.MODE_PRIVATE);
			String data = sharedPreferences.getString("userinfo", "");
			final LoginBean bean = getUserDate(data);
			if (bean != null) {
				Toast.makeText(context, "请稍等，正在进入消息列表~",
						Toast.LENGTH_SHORT).show();
				String needuid = bean.userinfo.uid;
				// The app uid is mapped to the chat login id: "115" logs in as "-1", "1" as "0",
				// and any other uid as itself.
				if (bean.userinfo.uid.equals("115")) {
					needuid = "-1";
				} else if (bean.userinfo.uid.equals("1")) {
					needuid = "0";
				}
				// Only a successful login opens the chat, with the same extras as above; errors
				// and progress are ignored, so a failed login shows only the earlier toast.
				EMChatManager.getInstance().login(needuid, "CHAT_PASSWORD_PLACEHOLDER",
						new EMCallBack() {// 回调
							@Override
							public void onSuccess() {
								Intent intent = new Intent(context,
										mActivityClass);
								intent.putExtra("userId", uid);
								intent.putExtra("nickname", context
										.getSharedPreferences("login",
												Context.MODE_PRIVATE)
										.getString("nickname", ""));
								context.startActivity(intent);
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
							}
						});
			}

		}

	}

	/**
	 * Splits the stored string on "___" and parses each piece as a LoginBean, returning the bean
	 * from the last piece: "A___B" gives B's bean. String.split drops trailing empty pieces, so
	 * "A___" gives A's. Empty input returns null.
	 */
	private LoginBean getUserDate(String data) {
		LoginBean bean = null;
		if (!TextUtils.isEmpty(data)) {
			String[] datas = data.split("___");
			for (int i = 0; i < datas.length; i++) {
				String json = datas[i];
				bean = GsonUtils.json2Bean(json, LoginBean.class);
			}

		}
		return bean;
	}
}
