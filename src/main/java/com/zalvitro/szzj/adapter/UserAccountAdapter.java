/*
 * Lists saved accounts, each given as a JSON string parsed into LoginBean, and marks the one whose
 * username matches the JSON stored under "currentAccount". Binding a row also maintains the
 * "forum_list" preferences: the current account's row fetches its forum list over HTTP and stores
 * it under its uid, other rows remove their uid's entry, and with no current account the whole
 * file is cleared. The mode passed in picks an entry animation: 1 slides each name right and shows
 * the delete icon, 2 slides back left and shows the switch.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;

import java.util.List;

public class UserAccountAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * 1 animates rows right into the delete state, 2 animates back left; moveToLeft resets it to
	 * 0, so only the first row bound in mode 2 is animated.
	 */
	private int mode;
	private SharedPreferences sp;
	private SharedPreferences sp_forum_list;
	private String forum_list;

	public UserAccountAdapter(Context context, List<String> list, int mode) {
		this.context = context;
		this.list = list;
		this.mode = mode;

		sp = context.getSharedPreferences("currentAccount",
				Context.MODE_PRIVATE);

		sp_forum_list = context.getSharedPreferences("forum_list",
				Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled convertView already carries its ViewHolder as tag, so only new rows run the
		// lookups below.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();

		} else {
			convertView = View.inflate(context, R.layout.user_account, null);
			holder = new ViewHolder();

			holder.tv_account_delete = (TextView) convertView
					.findViewById(R.id.tv_account_delete);
			holder.rl_username = (RelativeLayout) convertView
					.findViewById(R.id.rl_username);
			holder.iv_account_delete = (ImageView) convertView
					.findViewById(R.id.iv_account_delete);

			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.rl_account_switch = (RelativeLayout) convertView
					.findViewById(R.id.rl_account_switch);
			holder.iv_login_open = (ImageView) convertView
					.findViewById(R.id.iv_login_open);

			holder.iv_login_close = (ImageView) convertView
					.findViewById(R.id.iv_login_close);

			// 给条目设置tag
			convertView.setTag(holder.rl_username);
			convertView.setTag(holder);
		}

		// Each list entry must be LoginBean JSON with a non-null userinfo; usernames are matched
		// with equals, so only identical text counts as the current account.
		LoginBean bean = GsonUtils.json2Bean(list.get(position), LoginBean.class);
		holder.tv_username.setText(bean.userinfo.username);
		String currentAccount = sp.getString("currentAccount", "");
		if (!TextUtils.isEmpty(currentAccount)) {
			LoginBean beanLogin = GsonUtils.json2Bean(currentAccount, LoginBean.class);
			if (bean.userinfo.username.equals(beanLogin.userinfo.username)) {
				holder.iv_login_open.setVisibility(View.VISIBLE);
				holder.iv_login_close.setVisibility(View.GONE);
				// Runs on every bind of the current account's row, so scrolling that row back into
				// view sends another request.
				loadForumList(beanLogin.userinfo.uid);
			} else {
				holder.iv_login_open.setVisibility(View.GONE);
				holder.iv_login_close.setVisibility(View.VISIBLE);
				// commit writes synchronously, on the thread running getView.
				SharedPreferences.Editor edit_forum_list = sp_forum_list.edit();
				// Any row that is not the current account removes only that account's saved forum
				// list, keyed by its uid.
				edit_forum_list.remove(bean.userinfo.uid).commit();// 清除已保存的板块数据
			}
		} else {
			holder.iv_login_open.setVisibility(View.GONE);
			holder.iv_login_close.setVisibility(View.VISIBLE);
			SharedPreferences.Editor edit_forum_list = sp_forum_list.edit();
			// With no current account every stored forum list is dropped, not only this row's.
			edit_forum_list.clear().commit();
		}

		// Mode 1 runs on every bind, so each row slides right; mode 2 runs once, since moveToLeft
		// sets mode to 0.
		if (mode == 1) {
			// 初始状态往右移动
			moveToRight(holder.rl_username, holder.iv_account_delete,
					holder.rl_account_switch);
		} else if (mode == 2) {
			// 初始状态往左移动
			moveToLeft(holder.rl_username, holder.iv_account_delete,
					holder.rl_account_switch);
		}

		return convertView;
	}

	/**
	 * Sends a GET carrying uid in the query; on success the raw response body is stored under uid
	 * in forum_list, and on failure nothing is written, so any earlier entry stays.
	 */
	private void loadForumList(final String uid) {
		String contextUrl = "http://bbs.forum.example/forumapp/topiclist.php?type=forum_list&uid="
				+ uid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, contextUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 以uid为key，以这个用户的板块数据为value
						SharedPreferences.Editor edit_forum_list = sp_forum_list.edit();
						edit_forum_list.putString(uid, responseInfo.result).commit();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	public void moveToRight(RelativeLayout rl, ImageView del,
			RelativeLayout mswitch) {
		// Offsets 0 and 15 are passed through CommonUtils.dip2px; only the x offset changes.
		float fromX = (float) CommonUtils.dip2px(context, 0);
		float toX = (float) CommonUtils.dip2px(context, 15);
		mswitch.setVisibility(View.GONE);
		del.setVisibility(View.VISIBLE);

		// 第1，2参数对应的是当前条目的X坐标(从X1坐标, 移动到X2坐标);
		// 第3,4参数对应的Y坐标(从Y1坐标移动到Y2坐标)

		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				toX, 0, 0);
		translateAnimation.setDuration(500);
		// setFillAfter keeps the row at its end offset after the 500 ms run, since a
		// TranslateAnimation does not move the view's layout position.
		translateAnimation.setFillAfter(true);
		rl.startAnimation(translateAnimation);
	}

	private void moveToLeft(RelativeLayout rl, ImageView del,
			RelativeLayout mswitch) {
		float fromX = (float) CommonUtils.dip2px(context, 15);
		float toX = (float) CommonUtils.dip2px(context, 0);
		mswitch.setVisibility(View.VISIBLE);
		del.setVisibility(View.GONE);
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				toX, 0, 0);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(true);
		rl.startAnimation(translateAnimation);

		// With mode at 0, later getView calls skip both animations.
		mode = 0;
	}

	private class ViewHolder {
		public TextView tv_account_delete;
		public RelativeLayout rl_username;
		public ImageView iv_account_delete;

		public TextView tv_username;
		public RelativeLayout rl_account_switch;
		public ImageView iv_login_open;
		public ImageView iv_login_close;
	}
}
