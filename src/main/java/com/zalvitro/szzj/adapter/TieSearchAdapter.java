/*
 * Shows post search results: an optional image, a title and message with the search key in red,
 * the author, a formatted time and a reply count. setKey stores the term that getView passes to
 * MyTextView.setSpecifiedTextsColor, so it needs to be called before rows are drawn. Rows drawn
 * earlier keep the old highlighting until getView runs for them again. Rows are kept by position
 * in lmap, like the other list adapters here.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.TieSearchBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.view.MyTextView;
import com.zalvitro.szzj.viewholder.TieSearchViewHolder;

import java.util.HashMap;
import java.util.List;

public class TieSearchAdapter extends MyBaseAdapter<TieSearchBean.Datas, ListView>{

	/**
	 * The search term to highlight; null until setKey is called.
	 */
	private String key;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private DisplayImageOptions options;
	public TieSearchAdapter(Context context, List<TieSearchBean.Datas> list) {
		super(context, list);
		this.context = context;
		this.list = list;
		options=Options.getListOptions();
	}
	
	/**
	 * Only stores the key; rows already on screen change only when getView binds them again.
	 */
	public void setKey(String key){
		this.key = key;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		TieSearchViewHolder holder;
		if (lmap.get(position) != null) {
			view = lmap.get(position);
			holder = (TieSearchViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.item_tie_search, null);
			holder = new TieSearchViewHolder();
			holder.iv_img=(ImageView) view
					.findViewById(R.id.iv_img);
			
			holder.tv_title=(MyTextView) view
					.findViewById(R.id.tv_title);
			
			holder.tv_content=(MyTextView) view
					.findViewById(R.id.tv_content);
			
			holder.tv_search_authour=(TextView) view
					.findViewById(R.id.tv_search_authour);
			
			holder.tv_search_time=(TextView) view
					.findViewById(R.id.tv_search_time);
			holder.tv_search_replies=(TextView) view
					.findViewById(R.id.tv_search_replies);
			view.setTag(holder);
		}
		// The empty check runs before equals, so a null attachment hides the image. "0" and empty both
		// mean no image.
		if(TextUtils.isEmpty(list.get(position).attachment)||list.get(position).attachment.equals("0")){
			holder.iv_img.setVisibility(View.GONE);
		}else{
			// Visibility is set in both branches so a row always matches its current data.
			holder.iv_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(list.get(position).attachment, holder.iv_img, options);
		}
		// Subject and message go through MyTextView.setSpecifiedTextsColor with the key and red
		// (#FF0000) instead of setText, so the key is drawn highlighted.
		holder.tv_title.setSpecifiedTextsColor(list.get(position).subject, this.key, Color.parseColor("#FF0000"));
		holder.tv_content.setSpecifiedTextsColor(list.get(position).message, this.key, Color.parseColor("#FF0000"));
		holder.tv_search_authour.setText(list.get(position).author);
		// dateline is formatted by CommonUtils.getTime; the reply count is followed by fixed text,
		// so replies 5 shows "5回复".
		holder.tv_search_time.setText(CommonUtils.getTime(list.get(position).dateline));
		holder.tv_search_replies.setText(list.get(position).replies+"回复");
		return view;
	}

}
