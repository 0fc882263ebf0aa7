/*
 * Lists ranked topics with a rank number, title, author, date and a "replies/views" text, giving
 * the first three ranks an accent color. The color is chosen only when a row is inflated, from the
 * position it was inflated for, while the text is rebound on every call.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.TopicBean;
import com.zalvitro.szzj.viewholder.TopicItemViewHolder;

import java.util.HashMap;
import java.util.List;

public class TopicFragmentAdapter extends MyBaseAdapter<TopicBean.Thread, ListView>{

	public TopicFragmentAdapter(Context context, List<TopicBean.Thread> list) {
		super(context, list);
	}
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TopicItemViewHolder holder;
		// A row stored in lmap for this position is reused with the holder from its tag, and its
		// rank color is not set again.
		if(lmap.get(position)!=null){
			view = lmap.get(position);
			holder =(TopicItemViewHolder) view.getTag();
		}else{
			view = View.inflate(context, R.layout.layout_topic_item, null);
			holder = new TopicItemViewHolder();
			
			holder.tv_topic_rank=(TextView) view.findViewById(R.id.tv_topic_rank);
			// Positions 0 to 2 are ranks 1 to 3 and get #3287c1; later rows get #c88c8e91, an
			// eight-digit color whose first pair is alpha.
			if(position<=2){
				holder.tv_topic_rank.setTextColor(Color.parseColor("#3287c1"));
			}else{
				holder.tv_topic_rank.setTextColor(Color.parseColor("#c88c8e91"));
			}
			holder.tv_topic_title=(TextView) view.findViewById(R.id.tv_topic_title);
			holder.tv_topic_author=(TextView) view.findViewById(R.id.tv_topic_author);
			holder.tv_topic_date=(TextView) view.findViewById(R.id.tv_topic_date);
			holder.tv_topic_replies_views=(TextView) view.findViewById(R.id.tv_topic_replies_views);
			view.setTag(holder);
		}
		// Ranks count from one, so position 0 shows "1.".
		holder.tv_topic_rank.setText((position+1)+".");
		holder.tv_topic_title.setText(list.get(position).subject);
		holder.tv_topic_author.setText(list.get(position).author);
		// dateline is shown as received, without CommonUtils.getTime formatting.
		holder.tv_topic_date.setText(list.get(position).dateline);
		// Replies and views are joined with a slash, so replies 3 and views 40 show "3/40".
		holder.tv_topic_replies_views.setText(list.get(position).replies+"/"+list.get(position).views);
		return view;
	}

}
