/*
 * Fills a ListView with user rows (avatar, name, userip text, follower and following counts) and a
 * follow button that toggles over HTTP. getView binds a row from list at its position and stores
 * the follow state as a Boolean tag on the button. The click handler reads that tag to choose the
 * follow or unfollow URL, and the success callback flips the tag and the button's look, so the tag
 * is the one state shared between drawing and clicking. A click with no logged-in uid opens
 * LoginActivity instead of sending a request.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.SousuoTopBean;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.SousuoTopViewHolder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SousuoTopAdapter extends MyBaseAdapter<SousuoTopBean.Datas, ListView> {

	
	AppApplication app;
	
	/**
	 * Shared ImageLoader singleton; avatars load with the options taken from
	 * Options.getListOptions in the constructor.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Rows kept by position; getView uses a row from here when one exists for the position and
	 * does not use convertView.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private DisplayImageOptions options;
	public SousuoTopAdapter(Context context, List<SousuoTopBean.Datas> list) {
		super(context, list);
		this.context = context;
		this.list = list;
		options = Options.getListOptions();
		app = AppApplication.getApp();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final SousuoTopViewHolder holder;
		// A row is reused only when lmap holds one for this position; otherwise a new row is
		// inflated and its holder stored as the view's tag, so a reused row can find its views
		// again.
		if (lmap.get(position) != null) {
			view = lmap.get(position);
			holder = (SousuoTopViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_sousuoclassify, null);
			holder = new SousuoTopViewHolder();

			holder.iv_sousuoclassify_pic = (CircleImageView) view
					.findViewById(R.id.iv_sousuoclassify_pic);
			holder.tv_sousuoclassify_username = (TextView) view
					.findViewById(R.id.tv_sousuoclassify_username);
			holder.tv_sousuotop_userip = (TextView) view
					.findViewById(R.id.tv_sousuotop_userip);
			holder.tv_sousuoclassify_follower = (TextView) view
					.findViewById(R.id.tv_sousuoclassify_follower);
			holder.tv_sousuoclassify_following = (TextView) view
					.findViewById(R.id.tv_sousuoclassify_following);
			holder.tv_sousuoclassify_guanzhu = (TextView) view
					.findViewById(R.id.tv_sousuoclassify_guanzhu);
			view.setTag(holder);

		}
		// displayImage loads the avatar_url into the CircleImageView asynchronously, so the
		// picture can appear after getView has returned.
		imageLoader.displayImage(list.get(position).avatar_url,
				holder.iv_sousuoclassify_pic, options);

		holder.tv_sousuoclassify_username.setText(list.get(position).fusername);
		holder.tv_sousuotop_userip.setText(list.get(position).userip);
		// Counts are appended as they are, so follower 12 shows "粉丝:12" and a null field shows
		// "粉丝:null".
		holder.tv_sousuoclassify_follower.setText("粉丝:"
				+ list.get(position).follower);
		holder.tv_sousuoclassify_following.setText("关注:"
				+ list.get(position).following);
		// When is_follow is empty the button keeps no Boolean tag, and the click handler
		// treats a null tag as not followed.
		if(!TextUtils.isEmpty(list.get(position).is_follow)){
			// Hides the button on the logged-in user's own row, where followuid equals the current
			// uid.
			if(!TextUtils.isEmpty(AppApplication.uid)&&AppApplication.uid.equals(list.get(position).followuid)){
				holder.tv_sousuoclassify_guanzhu.setVisibility(View.GONE);
			}
			// Only "0" and "1" set a tag and a style; any other non-empty value leaves the button
			// with no tag, which a click treats as not followed.
			if (list.get(position).is_follow.equals("0")) {
				holder.tv_sousuoclassify_guanzhu.setTag(false);
				holder.tv_sousuoclassify_guanzhu.setText("关注");
				holder.tv_sousuoclassify_guanzhu.setTextColor(Color
						.parseColor("#3287c1"));
				holder.tv_sousuoclassify_guanzhu
						.setBackgroundResource(R.drawable.jiaguanzhu_bg);

			} else if (list.get(position).is_follow.equals("1")) {
				holder.tv_sousuoclassify_guanzhu.setTag(true);
				holder.tv_sousuoclassify_guanzhu.setText("已关注");
				holder.tv_sousuoclassify_guanzhu.setTextColor(Color
						.parseColor("#eeeeee"));
				holder.tv_sousuoclassify_guanzhu
						.setBackgroundResource(R.drawable.guanzhu_bg);
			}
		}
		
		
		// The click handler reads and writes the button through this holder, so its tag, not the
		// bean, decides the current follow state.
		final SousuoTopViewHolder holderRef = holder;
		holder.tv_sousuoclassify_guanzhu
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// The uid is read when the button is clicked, not when the row was drawn,
						// so a login after the list appeared takes effect without a redraw.
						String uid = AppApplication.getApp().uid;
						String fuid = list.get(position).followuid;
						if(!TextUtils.isEmpty(uid)){
							String url;
							// A TRUE tag means the user is followed, so the click unfollows; false
							// or no tag follows. For example, a true tag with uid "5" and fuid "9"
							// gives FRIEND_HOT_UNFOLLOW followed by "5&fuid=9".
							if (Boolean.TRUE.equals(holderRef.tv_sousuoclassify_guanzhu
									.getTag())) {
								url = Constants.FRIEND_HOT_UNFOLLOW+uid+"&fuid="+fuid;
							} else {
								url = Constants.FRIEND_HOT_FOLLOW+uid+"&fuid="+fuid;
							}
							HttpUtils utils = new HttpUtils();
							utils.send(HttpRequest.HttpMethod.GET, url,
									new RequestCallBack<String>() {

								

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									String reuslt = arg0.result;
									String code = null;
									try {
										JSONObject jsonObject = new JSONObject(
												reuslt);
										// Bad JSON or a code that is not a String is caught and
										// leaves code null. In that case, and for any code other
										// than "200", the failure toast shows and the button stays
										// as it was.
										code = (String) jsonObject
												.get("code");
									} catch (Exception e) {
										e.printStackTrace();
									}
									if ("200".equals(code)) {
										// The tag is read again when the reply arrives, so the
										// button flips from whatever state it shows at that
										// moment.
										if (Boolean.TRUE.equals(holderRef.tv_sousuoclassify_guanzhu
												.getTag())) {
											holderRef.tv_sousuoclassify_guanzhu
													.setTag(false);
											holderRef.tv_sousuoclassify_guanzhu
													.setText("关注");
											holderRef.tv_sousuoclassify_guanzhu
													.setTextColor(Color
															.parseColor("#3287c1"));
											holderRef.tv_sousuoclassify_guanzhu
													.setBackgroundResource(R.drawable.jiaguanzhu_bg);

										} else {
											holderRef.tv_sousuoclassify_guanzhu
													.setTag(true);
											holderRef.tv_sousuoclassify_guanzhu
													.setText("已关注");
											holderRef.tv_sousuoclassify_guanzhu
													.setTextColor(Color
															.parseColor("#eeeeee"));
											holderRef.tv_sousuoclassify_guanzhu
													.setBackgroundResource(R.drawable.guanzhu_bg);
										}
									} else {
										ToastUtils.showToast(context,
												"操作失败！");
									}
								}
								// A network failure leaves the button unchanged and shows no
								// message.
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}
							});
						}else{
							// With an empty uid no request is sent; the adapter's context starts
							// LoginActivity.
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					}
				});
		return view;
	}

}
