/*
 * Binds each FriendHotBean.Datas entry to a row showing the user's avatar, name, a shortened
 * signature and a follow button, and sends a follow or unfollow GET request when that button is
 * tapped. The logged-in account is read once in the constructor from the "currentAccount"
 * preferences as a JSON string, and getUid parses it into the uid used in request URLs. The
 * button's view tag holds a Boolean follow state: getView sets it from is_follow, and the click
 * handler reads it and flips it after a response whose code is "200". With no stored account, a
 * tap opens LoginActivity instead.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.FriendHotBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.OrderStatusBean;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.GuanzhuViewHolder;

import java.util.HashMap;
import java.util.List;

public class FriendHotAdapter extends MyBaseAdapter<FriendHotBean.Datas, ListView> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Rows keyed by list position; getView reuses an entry found here, together with the holder
	 * kept in its tag, instead of inflating a new row.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private DisplayImageOptions options;
	private SharedPreferences sp_currentAccount;
	/**
	 * JSON of the logged-in account, or empty when none is stored; it is read only in the
	 * constructor, so a login after this adapter is built is not seen by it.
	 */
	private String currentAccount;

	public FriendHotAdapter(Context context, List<FriendHotBean.Datas> list) {
		super(context, list);
		this.context = context;
		this.list = list;
		options = Options.getListOptions();
		sp_currentAccount = context.getSharedPreferences("currentAccount",
				Context.MODE_PRIVATE);
		currentAccount = sp_currentAccount.getString("currentAccount", "");
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		View view=null;
		final GuanzhuViewHolder finalHolder;
        // A cached row brings its GuanzhuViewHolder along in its tag; otherwise a fresh
        // layout_guanzhu row is inflated and its child views are looked up once into a new holder.
        if(lmap.get(position)!=null){
        	view=lmap.get(position);
        	finalHolder=(GuanzhuViewHolder) view.getTag();
        }else{
        	view=View.inflate(context, R.layout.layout_guanzhu, null);
    		finalHolder=new GuanzhuViewHolder();
			finalHolder.iv_guanzhu_pic=(CircleImageView) view.findViewById(R.id.iv_guanzhu_pic);
			finalHolder.tv_fusername=(TextView) view.findViewById(R.id.tv_fusername);
			finalHolder.tv_sightml=(TextView) view.findViewById(R.id.tv_sightml);
			finalHolder.tv_friend_guanzhu=(TextView) view.findViewById(R.id.tv_friend_guanzhu);
			view.setTag(finalHolder);
        }
		imageLoader.displayImage(list.get(position).avatar_url, finalHolder.iv_guanzhu_pic,options);
		finalHolder.tv_fusername.setText(list.get(position).username);
		// An empty signature skips this block, so the TextView keeps the text it already had.
		// Above 15 characters only the first 12 are shown: a 20-character signature displays
		// characters 0 to 11, while one of exactly 15 is shown whole.
		if(!"".equals(list.get(position).sightml)){
			if(list.get(position).sightml.length()>15){
				finalHolder.tv_sightml.setText(list.get(position).sightml.substring(0, 12));
			}else{
				finalHolder.tv_sightml.setText(list.get(position).sightml);
			}
			
		}
		finalHolder.tv_friend_guanzhu.setVisibility(View.VISIBLE);
		// Logged out: the button reads 关注 (follow) with tag false whatever is_follow says, and its
		// text colour and background stay as the layout gives them.
		if(TextUtils.isEmpty(currentAccount)){
			finalHolder.tv_friend_guanzhu.setTag(false);
			finalHolder.tv_friend_guanzhu.setText("关注");
		}else{
			// Only is_follow "1" counts as already followed; any other value gets the unfollowed
			// style and tag false.
			if(list.get(position).is_follow.equals("1")){//已关注
				finalHolder.tv_friend_guanzhu.setTag(true);
				finalHolder.tv_friend_guanzhu.setText("已关注");
				//#ececec
				finalHolder.tv_friend_guanzhu.setTextColor(Color.parseColor("#ececec"));
				finalHolder.tv_friend_guanzhu.setBackgroundResource(R.drawable.guanzhu_bg);
			}else{
				finalHolder.tv_friend_guanzhu.setTag(false);
				finalHolder.tv_friend_guanzhu.setText("关注");
				//#3287c1
				finalHolder.tv_friend_guanzhu.setTextColor(Color.parseColor("#3287c1"));
				finalHolder.tv_friend_guanzhu.setBackgroundResource(R.drawable.jiaguanzhu_bg);
			}
		}
		// The listener captures position and finalHolder, so it acts on this row's item and
		// restyles this row's button directly.
		finalHolder.tv_friend_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(currentAccount)){//如果已经登录的话
					String uid = getUid(currentAccount);
					String fuid = list.get(position).uid;
					// The tag, not is_follow, decides the action, so after a successful follow on
					// this row the next tap sends an unfollow.
					if((Boolean) finalHolder.tv_friend_guanzhu.getTag()){//如果是已关注状态
						// Example: with uid "12" and fuid "34" the request URL is
						// FRIEND_HOT_UNFOLLOW followed by "12&fuid=34".
						String url = Constants.FRIEND_HOT_UNFOLLOW+uid+"&fuid="+fuid;
						HttpUtils httpUtils=new HttpUtils();
						httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								OrderStatusBean bean = GsonUtils.json2Bean(result, OrderStatusBean.class);
								// Only code "200" counts as success; the button then returns to
								// the unfollowed style and tag false, so the next tap follows
								// again.
								if(bean.code.equals("200")){
									finalHolder.tv_friend_guanzhu.setTag(false);
									finalHolder.tv_friend_guanzhu.setText("关注");
									//#3287c1
									finalHolder.tv_friend_guanzhu.setTextColor(Color.parseColor("#3287c1"));
									finalHolder.tv_friend_guanzhu.setBackgroundResource(R.drawable.jiaguanzhu_bg);
									ToastUtils.showToast(context, "(＾o＾)取消关注成功！");
								}else{
									ToastUtils.showToast(context, "(｡•́︿•̀｡)取消关注失败！");
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
					}else{
						// Same URL shape as the unfollow request, built on FRIEND_HOT_FOLLOW.
						String url=Constants.FRIEND_HOT_FOLLOW+uid+"&fuid="+fuid;
						HttpUtils httpUtils=new HttpUtils();
						httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								OrderStatusBean bean = GsonUtils.json2Bean(result, OrderStatusBean.class);
								// On code "200" the tag becomes true and the button takes the
								// followed style, so the next tap unfollows.
								if(bean.code.equals("200")){
									finalHolder.tv_friend_guanzhu.setTag(true);
									finalHolder.tv_friend_guanzhu.setText("已关注");
									//#eeeeee
									finalHolder.tv_friend_guanzhu.setTextColor(Color.parseColor("#eeeeee"));
									finalHolder.tv_friend_guanzhu.setBackgroundResource(R.drawable.guanzhu_bg);
									ToastUtils.showToast(context, "(＾o＾)关注成功！");
								}else{
									ToastUtils.showToast(context, "(｡•́︿•̀｡)关注失败！");
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
					}
				}else{
					// No stored account: the user is sent to log in and no request is made.
					context.startActivity(new Intent(context,LoginActivity.class));
				}
			}
		});
		return view;
	}

	/**
	 * Parses the stored account JSON as a LoginBean and returns userinfo.uid only when code is
	 * "200" and both userinfo and uid are non-null; otherwise returns null.
	 */
	private String getUid(String currentAccount){
		String uid = null;
		LoginBean bean = GsonUtils.json2Bean(currentAccount, LoginBean.class);
		if(bean.code.equals("200")&&bean.userinfo!=null&&bean.userinfo.uid!=null){
			uid = bean.userinfo.uid;
		}
		return uid;
	}
}
