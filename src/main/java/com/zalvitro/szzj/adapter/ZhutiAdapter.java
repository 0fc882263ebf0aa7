/*
 * Binds each topic entry to a row that shows the author's avatar, name, level badge and time, the
 * subject, an optional first attached image, reply and view counts, the forum name, and the first
 * featured reply when there is one. Tapping a row opens DefaultPageActivity with the entry's id. A
 * private helper, handler, swaps {:n:} tokens in text for face images from the app assets, with
 * getPng turning the number into a three-digit file name.
 */
package com.zalvitro.szzj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.bean.ZhutiBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.GentieViewHolder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ZhutiAdapter extends BaseAdapter {
	private Context context;
	private List<ZhutiBean.Data> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public ZhutiAdapter(Context context, List<ZhutiBean.Data> list) {
		super();
		this.context = context;
		this.list = list;

		// Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of 4, and they are stretched to the exact size of the target view.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View itemView = null;
		GentieViewHolder holder = null;
		// Reuses the row stored in lmap under key 0 if there is one; otherwise layout_zhuti is
		// inflated and its views are cached in a GentieViewHolder set as the tag.
		if (lmap.get(0) != null) {
			itemView = lmap.get(0);

			holder = (GentieViewHolder) itemView.getTag();

		} else {
			itemView = View.inflate(context, R.layout.layout_zhuti, null);

			holder = new GentieViewHolder();
			holder.rl = (RelativeLayout) itemView.findViewById(R.id.rl);

			holder.civ_gentie2_icon = (CircleImageView) itemView
					.findViewById(R.id.civ_gentie2_icon);
			holder.tv_gentie2_username = (TextView) itemView
					.findViewById(R.id.tv_gentie2_username);
			holder.iv_gentie2_level = (ImageView) itemView
					.findViewById(R.id.iv_gentie2_level);
			holder.tv_gentie2_time = (TextView) itemView
					.findViewById(R.id.tv_gentie2_time);
			holder.tv_gentie2_subject = (TextView) itemView
					.findViewById(R.id.tv_gentie2_subject);
			holder.iv_gentie2_onepic = (ImageView) itemView
					.findViewById(R.id.iv_gentie2_onepic);
			holder.tv_gentie2_message = (TextView) itemView
					.findViewById(R.id.tv_gentie2_message);
			holder.tv_gentie2_reply = (TextView) itemView
					.findViewById(R.id.tv_gentie2_reply);
			holder.tv_gentie2_from = (TextView) itemView
					.findViewById(R.id.tv_gentie2_from);
			holder.rl_gentie2_reply = (RelativeLayout) itemView
					.findViewById(R.id.rl_gentie2_reply);
			holder.rl_gentie2_from = (RelativeLayout) itemView
					.findViewById(R.id.rl_gentie2_from);
			holder.tv_gentie2s_reply = (TextView) itemView
					.findViewById(R.id.tv_gentie2s_reply);
			holder.tv_gentie2_support = (TextView) itemView
					.findViewById(R.id.tv_gentie2_support);
			holder.tv_gentie2_look = (TextView) itemView.findViewById(R.id.tv_gentie2_look);
			holder.tv_gentie2_place = (TextView) itemView.findViewById(R.id.tv_gentie2_place);

			itemView.setTag(holder);

		}
		// A commend that prints as "[]" has no entries, so the featured-reply views are hidden; in
		// the other case, entry 0 is read.
		if ("[]"
				.equals(list.get(position).commend
						.toString())) {

			holder.tv_gentie2_from.setVisibility(View.GONE);
			holder.tv_gentie2s_reply.setVisibility(View.GONE);
			holder.tv_gentie2_message.setVisibility(View.GONE);
		} else {
			holder.tv_gentie2_from.setVisibility(View.VISIBLE);
			holder.tv_gentie2s_reply.setVisibility(View.VISIBLE);
			holder.tv_gentie2_message
					.setVisibility(View.VISIBLE);
			// A colour is applied only when the string is non-empty; Color.parseColor throws
			// IllegalArgumentException for a string it cannot parse.
			if(!"".equals(list.get(position).commend.get(0).color))
				holder.tv_gentie2_from.setTextColor(Color
						.parseColor(list.get(position).commend.get(0).color));
			holder.tv_gentie2_from
					.setText(list.get(position).commend.get(0).author);

			holder.tv_gentie2_message
					.setText(list.get(position).commend.get(0).message);
		}

		// The avatar loads asynchronously into the round image view with the stretched RGB_565
		// options.
		imageLoader.displayImage(
				list.get(position).avatar_url,
				holder.civ_gentie2_icon, options);
				holder.tv_gentie2_username
				.setText(list.get(position).author);
				holder.tv_gentie2_time
				.setText(CommonUtils
								.getTime(list
												.get(position).dateline));
				holder.tv_gentie2_reply.setText(list.get(position).replies);
				holder.tv_gentie2_look.setText(list.get(position).views);
				holder.tv_gentie2_place.setText("来自:"+list.get(position).fname);
				// groupid "1" to "19" picks badge s1 to s19, and any other non-zero value keeps
				// the s1 default; an empty or "0" groupid leaves the level image unchanged.
				if (!TextUtils.isEmpty(list.get(position).groupid) && !list.get(position).groupid.equals("0")) {
					int res = R.drawable.s1;
					if (list.get(position).groupid.equals("1")) {
						res = R.drawable.s1;
					} else if (list.get(position).groupid.equals("2")) {
						res = R.drawable.s2;
					} else if (list.get(position).groupid.equals("3")) {
						res = R.drawable.s3;
					} else if (list.get(position).groupid.equals("4")) {
						res = R.drawable.s4;
					} else if (list.get(position).groupid.equals("5")) {
						res = R.drawable.s5;
					} else if (list.get(position).groupid.equals("6")) {
						res = R.drawable.s6;
					} else if (list.get(position).groupid.equals("7")) {
						res = R.drawable.s7;
					} else if (list.get(position).groupid.equals("8")) {
						res = R.drawable.s8;
					} else if (list.get(position).groupid.equals("9")) {
						res = R.drawable.s9;
					} else if (list.get(position).groupid.equals("10")) {
						res = R.drawable.s10;
					} else if (list.get(position).groupid.equals("11")) {
						res = R.drawable.s11;
					} else if (list.get(position).groupid.equals("12")) {
						res = R.drawable.s12;
					} else if (list.get(position).groupid.equals("13")) {
						res = R.drawable.s13;
					} else if (list.get(position).groupid.equals("14")) {
						res = R.drawable.s14;
					} else if (list.get(position).groupid.equals("15")) {
						res = R.drawable.s15;
					} else if (list.get(position).groupid.equals("16")) {
						res = R.drawable.s16;
					} else if (list.get(position).groupid.equals("17")) {
						res = R.drawable.s17;
					} else if (list.get(position).groupid.equals("18")) {
						res = R.drawable.s18;
					} else if (list.get(position).groupid.equals("19")) {
						res = R.drawable.s19;
					}
					holder.iv_gentie2_level.setImageResource(res);
				}
				holder.tv_gentie2_subject.setText(list.get(position).subject);
				if (!TextUtils.isEmpty(list.get(position).attachment)&&!list.get(position).attachment.equals("0")) {
					
					// Only the first of the comma-separated attachments is shown, e.g.
					// "a.jpg,b.jpg" gives "a.jpg"; with no comma, the whole string is used.
					String url = StringUtils.substringBefore(list.get(position).attachment, ",");
					
					imageLoader.displayImage(
							url,
							holder.iv_gentie2_onepic, options);
				} else {
					// An empty attachment or "0" hides the picture.
					holder.iv_gentie2_onepic.setVisibility(View.GONE);
				}
				// The whole row opens the detail page for this entry's id, with a
				// slide-in-from-right transition.
				holder.rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String tid =list.get(position).id;
						Intent intent = new Intent(context,DefaultPageActivity.class);
						intent.putExtra("tid", tid);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						
					}
				});

		return itemView;
	}

	/**
	 * Scans content for tokens such as {:7:} and puts an ImageSpan over each one, using a face
	 * bitmap read from assets, so the image is drawn in place of the token text.
	 */
	private SpannableStringBuilder handler(final TextView gifTextView, String content) {  
	    SpannableStringBuilder sb = new SpannableStringBuilder(content);  
	    String regex = "\\{:\\d+:\\}";  
	    Pattern p = Pattern.compile(regex);  
	    Matcher m = p.matcher(content);  
	    while (m.find()) {  
	    String tempText = m.group();
	    try {  
	    Log.i("find", tempText);
	    // Strips the delimiters, e.g. "{:7:}" gives "7".
	    String png = StringUtils.substringBetween(tempText, "{:", ":}");
	    png = getPng(png);
	    png= "face/png/face_"+png+".png";
	    Log.i("png", png);
	   InputStream is = context.getAssets().open(png);

	    // The span covers exactly the matched token range, m.start() to m.end().
	    sb.setSpan(new ImageSpan(context,BitmapFactory.decodeStream(is)), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
	    } catch (Exception e) {  
	    e.printStackTrace();  
	    }   
	    }  
	    return sb;  
	    } 

	/**
	 * Left-pads the number to three digits, e.g. 7 gives "007" and 42 gives "042"; 100 or more
	 * returns null. A digit run too long for an int makes parseInt throw NumberFormatException,
	 * which handler's catch absorbs.
	 */
	private String getPng(String png) {
		int count = Integer.parseInt(png);
		if(count<10){
			return "00"+count;
		}else if(count<100&&count>=10){
			
			return "0"+count;
		}
		return null;
	}

}
