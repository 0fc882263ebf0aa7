/*
 * Binds VoteDetailBean.Datas entries to thread rows: a colored title, a marker block for pinned
 * order "3", author, formatted time and a "replies / views" count. A highlight other than "0" or
 * empty goes to Color.parseColor, which throws IllegalArgumentException on a string it cannot
 * parse; otherwise the title uses #aa000000, black at alpha 0xaa. It builds on MyBaseAdapter,
 * whose context and list fields the constructor sets, and recycles convertView with a
 * VoteDetailListViewHolder stored as its tag.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.VoteDetailBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.viewholder.VoteDetailListViewHolder;

import java.util.List;

public class VoteDetailListAdapter extends
		MyBaseAdapter<VoteDetailBean.Datas, ListView> {

	public VoteDetailListAdapter(Context context,
			List<VoteDetailBean.Datas> list) {
		super(context, list);

		// Assigned again after super, so getView reads exactly the context and list passed in
		// here.
		this.context = context;
		this.list = list;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteDetailListViewHolder viewHolder = null;

		// A recycled row already holds its holder as tag; only new rows inflate and look up views.
		if (convertView != null) {
			viewHolder = (VoteDetailListViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context,
					R.layout.activity_votedetail_list, null);
			viewHolder = new VoteDetailListViewHolder();

			viewHolder.ll_displayorder = (LinearLayout) convertView
					.findViewById(R.id.ll_displayorder);

			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			viewHolder.tv_author = (TextView) convertView
					.findViewById(R.id.tv_author);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_replies_views = (TextView) convertView
					.findViewById(R.id.tv_replies_views);

			convertView.setTag(viewHolder);
		}

		// 给viewholder的控件赋值
		if (!"0".equals(list.get(position).highlight)
				&& !TextUtils.isEmpty(list.get(position).highlight))
			viewHolder.tv_title.setTextColor(Color.parseColor(list
					.get(position).highlight));
		else
			viewHolder.tv_title.setTextColor(Color.parseColor("#aa000000"));

		// Only the exact string "3" shows the block; null or any other value hides it.
		if ("3".equals(list.get(position).displayorder))
			viewHolder.ll_displayorder.setVisibility(View.VISIBLE);
		else
			viewHolder.ll_displayorder.setVisibility(View.GONE);

		if (TextUtils.isEmpty(list.get(position).name))
			viewHolder.tv_title.setText(list.get(position).subject);
		else
			viewHolder.tv_title.setText(list.get(position).subject);
		viewHolder.tv_author.setText(list.get(position).author);
		viewHolder.tv_time.setText(CommonUtils.getTime(list.get(position).dateline));
		// Example: replies "12" and views "340" give "12 / 340"; a null field prints as "null".
		viewHolder.tv_replies_views.setText(list.get(position).replies + " / "
				+ list.get(position).views);
		return convertView;
	}

}
