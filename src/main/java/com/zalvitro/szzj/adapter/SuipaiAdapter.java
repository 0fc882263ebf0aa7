/*
 * Binds post rows in a ListView: the subject, the first image from the post's attachments, a
 * formatted time, and view and reply counts. Rows are kept by position in lmap, like the other
 * list adapters here.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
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
import com.zalvitro.szzj.bean.SuipaiBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.viewholder.SuipaiViewHolder;

import java.util.HashMap;
import java.util.List;

public class SuipaiAdapter extends MyBaseAdapter<SuipaiBean.Data, ListView> {

	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private DisplayImageOptions options;
	
	public SuipaiAdapter(Context context, List<SuipaiBean.Data> list) {
		super(context, list);
		this.context = context;
		this.list = list;
		options=Options.getListOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		SuipaiViewHolder holder;
		// A row is taken from lmap when it holds one for the position; otherwise a fresh
		// layout_suipai row is inflated and its views found.
		if (lmap.get(position) != null) {
			view = lmap.get(position);
			holder = (SuipaiViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.layout_suipai, null);
			holder = new SuipaiViewHolder();
			
			holder.iv_pic =(ImageView) view.findViewById(R.id.iv_pic);
			holder.tv_subject =(TextView) view.findViewById(R.id.tv_subject);
			holder.tv_dateline =(TextView) view.findViewById(R.id.tv_dateline);
			holder.tv_views =(TextView) view.findViewById(R.id.tv_views);
			holder.tv_replies =(TextView) view.findViewById(R.id.tv_replies);

		}
		holder.tv_subject.setText(list.get(position).subject);
		if(!TextUtils.isEmpty(list.get(position).attachment)){
			// attachment holds comma-separated URLs and only the first is shown, so "a.jpg,b.jpg"
			// loads "a.jpg"; with no comma the whole string is used.
			String url = list.get(position).attachment.split(",")[0];
			imageLoader.displayImage(url, holder.iv_pic,options);
		}
		// dateline is turned into display text by CommonUtils.getTime.
		holder.tv_dateline.setText(CommonUtils.getTime(list.get(position).dateline));
		// Counts are wrapped in fixed text, so views 12 and replies 3 show "浏览12次" and "共3回复".
		holder.tv_views.setText("浏览"+list.get(position).views+"次");
		holder.tv_replies.setText("共"+list.get(position).replies+"回复");
		return view;
	}

}
