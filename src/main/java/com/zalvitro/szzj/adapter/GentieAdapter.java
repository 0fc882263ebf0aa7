/*
 * Binds GentieBean.Datas posts to rows of layout_gentie2: avatar, name, relative time, reply and
 * view counts, forum name, a level badge, subject, attached pictures and a message whose {:N:}
 * tokens are drawn as face images. The type string given to the constructor picks which blocks
 * show: the message and reply area for "gentie" and "huitie", the source area instead for
 * "dongtai". Pictures come from a comma-separated thread_attachment and go either to a single
 * ImageView or to a grid backed by GentieImageViewAdapter. Tapping a row opens DefaultPageActivity
 * for the post's tid.
 */
package com.zalvitro.szzj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.zalvitro.szzj.bean.GentieBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.view.MyGridView;
import com.zalvitro.szzj.viewholder.GentieViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class GentieAdapter extends BaseAdapter{
	private Context context;
	private List<GentieBean.Datas> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private DisplayImageOptions options;
	/**
	 * Must be non-null, since getView calls type.equals; a value other than the three checked
	 * leaves username null and the block visibilities as inflated.
	 */
	private String type;
	public GentieAdapter(Context context,List<GentieBean.Datas> list,String type){
		this.context=context;
		this.list=list;
		this.type=type;
		// Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so code that needs a post must index list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		GentieViewHolder viewHolder=null;
		// The view stored under key 0 is reused with the holder kept in its tag when present;
		// otherwise a fresh row is inflated and each child view is looked up once into a new
		// holder.
		if(lmap.get(0)!=null){
        	view=lmap.get(0);
        	viewHolder=(GentieViewHolder) view.getTag();
        }else{
    		view=View.inflate(context, R.layout.layout_gentie2, null);
    		viewHolder=new GentieViewHolder();
    		viewHolder.rl=(RelativeLayout) view.findViewById(R.id.rl);
    		viewHolder.civ_gentie2_icon=(CircleImageView) view.findViewById(R.id.civ_gentie2_icon);
    		viewHolder.tv_gentie2_username=(TextView) view.findViewById(R.id.tv_gentie2_username);
    		viewHolder.iv_gentie2_level=(ImageView) view.findViewById(R.id.iv_gentie2_level);
    		viewHolder.tv_gentie2_time=(TextView) view.findViewById(R.id.tv_gentie2_time);
    		viewHolder.tv_gentie2_subject=(TextView) view.findViewById(R.id.tv_gentie2_subject);
    		viewHolder.iv_gentie2_onepic=(ImageView) view.findViewById(R.id.iv_gentie2_onepic);
    		viewHolder.gv_gentie2_morepics=(MyGridView) view.findViewById(R.id.gv_gentie2_morepics);
    		viewHolder.tv_gentie2_message=(TextView) view.findViewById(R.id.tv_gentie2_message);
    		viewHolder.tv_gentie2_reply=(TextView) view.findViewById(R.id.tv_gentie2_reply);
    		viewHolder.tv_gentie2_from=(TextView) view.findViewById(R.id.tv_gentie2_from);
    		viewHolder.rl_gentie2_reply=(RelativeLayout) view.findViewById(R.id.rl_gentie2_reply);
    		viewHolder.rl_gentie2_from=(RelativeLayout) view.findViewById(R.id.rl_gentie2_from);
    		viewHolder.tv_gentie2s_reply=(TextView) view.findViewById(R.id.tv_gentie2s_reply);
    		viewHolder.tv_gentie2_support=(TextView) view.findViewById(R.id.tv_gentie2_support);
    		viewHolder.tv_gentie2_look=(TextView) view.findViewById(R.id.tv_gentie2_look);
    		viewHolder.tv_gentie2_place=(TextView) view.findViewById(R.id.tv_gentie2_place);
    		view.setTag(viewHolder);
        }
		imageLoader.displayImage(list.get(position).avatar_url, viewHolder.civ_gentie2_icon, options);
		String username=null;
		// gentie (帖子) and huitie (回帖) show the message and reply area and hide the source area;
		// dongtai (朋友圈) does the reverse. All three take the name from myname.
		if(type.equals("gentie")){//帖子
			username = list.get(position).myname;
			viewHolder.tv_gentie2_message.setVisibility(View.VISIBLE);
			viewHolder.rl_gentie2_reply.setVisibility(View.VISIBLE);
			viewHolder.rl_gentie2_from.setVisibility(View.GONE);
		}else if(type.equals("huitie")){//回帖
			String author = list.get(position).author;
			username = list.get(position).myname;
			viewHolder.tv_gentie2_message.setVisibility(View.VISIBLE);
			viewHolder.rl_gentie2_reply.setVisibility(View.VISIBLE);
			viewHolder.rl_gentie2_from.setVisibility(View.GONE);
		}else if(type.equals("dongtai")){//朋友圈
			String author = list.get(position).author;
			username = list.get(position).myname;
			viewHolder.tv_gentie2_message.setVisibility(View.GONE);
			viewHolder.rl_gentie2_reply.setVisibility(View.GONE);
			viewHolder.rl_gentie2_from.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_gentie2_username.setText(username);
		viewHolder.tv_gentie2_time.setText(CommonUtils.getTime(list.get(position).dateline));
		viewHolder.tv_gentie2_reply.setText(list.get(position).replies);
		viewHolder.tv_gentie2_look.setText(list.get(position).views);
		viewHolder.tv_gentie2_place.setText("来自:"+list.get(position).fname);
		//等级设置
		if(!TextUtils.isEmpty(list.get(position).groupid)&&!list.get(position).groupid.equals("0")){
			int id = R.drawable.s1;
			if(list.get(position).groupid.equals("1")){
				id=R.drawable.s1;
			}else if(list.get(position).groupid.equals("2")){
				id=R.drawable.s2;
			}else if(list.get(position).groupid.equals("3")){
				id=R.drawable.s3;
			}else if(list.get(position).groupid.equals("4")){
				id=R.drawable.s4;
			}else if(list.get(position).groupid.equals("5")){
				id=R.drawable.s5;
			}else if(list.get(position).groupid.equals("6")){
				id=R.drawable.s6;
			}else if(list.get(position).groupid.equals("7")){
				id=R.drawable.s7;
			}else if(list.get(position).groupid.equals("8")){
				id=R.drawable.s8;
			}else if(list.get(position).groupid.equals("9")){
				id=R.drawable.s9;
			}else if(list.get(position).groupid.equals("10")){
				id=R.drawable.s10;
			}else if(list.get(position).groupid.equals("11")){
				id=R.drawable.s11;
			}else if(list.get(position).groupid.equals("12")){
				id=R.drawable.s12;
			}else if(list.get(position).groupid.equals("13")){
				id=R.drawable.s13;
			}else if(list.get(position).groupid.equals("14")){
				id=R.drawable.s14;
			}else if(list.get(position).groupid.equals("15")){
				id=R.drawable.s15;
			}else if(list.get(position).groupid.equals("16")){
				id=R.drawable.s16;
			}else if(list.get(position).groupid.equals("17")){
				id=R.drawable.s17;
			}else if(list.get(position).groupid.equals("18")){
				id=R.drawable.s18;
			}else if(list.get(position).groupid.equals("19")){
				id=R.drawable.s19;
			}
			viewHolder.iv_gentie2_level.setImageResource(id);
		}
		viewHolder.tv_gentie2_subject.setText(list.get(position).subject);
		// thread_attachment holds picture URLs separated by commas, with empty or "0" meaning
		// none. Example: "a.jpg,b.jpg" splits into two URLs and goes to the grid, while "a.jpg"
		// alone goes to iv_gentie2_onepic.
		if(!TextUtils.isEmpty(list.get(position).thread_attachment)&&!list.get(position).thread_attachment.equals("0")){
			String[] picUrls = list.get(position).thread_attachment.split(",");
			if(picUrls.length==1){//一张图片
				viewHolder.iv_gentie2_onepic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(picUrls[0], viewHolder.iv_gentie2_onepic, options);
			}else{//多张图片
				viewHolder.gv_gentie2_morepics.setVisibility(View.VISIBLE);
				// A new grid adapter is built on each bind, taking the split URL array.
				GentieImageViewAdapter adapter=new GentieImageViewAdapter(context, picUrls);
				viewHolder.gv_gentie2_morepics.setAdapter(adapter);
			}
		}
		// The message goes through handler first, so its face tokens become inline images before
		// it is set.
		SpannableStringBuilder handler = handler(viewHolder.tv_gentie2_message,list.get(position).message);
		viewHolder.tv_gentie2_message.setText(handler);
		// The listener reads tid from list when the row is tapped, using the position captured at
		// bind time.
		viewHolder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tid=list.get(position).tid;
				// context is cast to Activity for the slide transition, so this adapter must be
				// created with an Activity context.
				Intent intent=new Intent(context, DefaultPageActivity.class);
				intent.putExtra("tid", tid);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.in_from_right,  R.anim.out_to_left); 
			}
		});
		return view;
	}

    /**
     * 将内容中的 {:数字:} 替换为表情图片
     * @param content    内容
     */
    private SpannableStringBuilder handler(final TextView gifTextView,
            String content) {
    	// Spans are laid over the original text, so each {:N:} token keeps its characters and its
    	// image is drawn in their place.
    	SpannableStringBuilder sb = new SpannableStringBuilder(content);
        String regex = "\\{:\\d+:\\}";
        Pattern p = java.util.regex.Pattern.compile(regex);
        Matcher m = p.matcher(content);
        // Each match is handled on its own: any exception, such as a number too big for int or an
        // asset that cannot be opened, is caught and logged, that token stays plain text, and
        // later tokens are still processed.
        while (m.find()) {
            String tempText = m.group();
            try {
                Log.i("find", tempText);
                // Example: "{:7:}" yields "7", getPng turns it into "007", and the asset path
                // becomes "face/png/face_007.png".
                String imgIndex = StringUtils.substringBetween(tempText, "{:", ":}");
                imgIndex = getPng(imgIndex);
                imgIndex = "face/png/face_"+imgIndex+".png";
				Log.i("png", imgIndex);
				ImageSpan span = new ImageSpan(context, BitmapFactory.decodeStream(context.getAssets().open(imgIndex)));
				// SPAN_EXCLUSIVE_EXCLUSIVE ties the image to exactly the matched range, m.start()
				// to m.end().
				sb.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb;
    }
    /**
     * 将表情编号补零为三位，100及以上返回null
     * @param png
     * @return
     */
	private String getPng(String png) {
		// The caller passes only digits from the regex, so parseInt throws only on values beyond
		// int range, and leading zeros are dropped. Examples: "5" gives "005", "07" gives "007",
		// "42" gives "042", "100" gives null.
		int count = Integer.parseInt(png);
		if(count<10){
			png = "00"+count;
		}else if(count>=10&&count<100){
			png = "0"+count;
		}else{
			// A null here becomes the text "null" in the asset path that handler builds.
			png = null;
		}
		return png;
	}
}
