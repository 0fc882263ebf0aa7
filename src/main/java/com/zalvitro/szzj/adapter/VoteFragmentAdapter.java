/*
 * Lists followed forum boards from VoteBean.Datas, or a single placeholder message when the list
 * is empty. getCount reports 1 for an empty non-null list so that getView has a position in which
 * to render the placeholder; otherwise it defers to MyBaseAdapter. For real rows getView reads a
 * cached row from lmap by position or inflates one, fills a VoteViewHolder and loads the board
 * icon, only when appicon is non-empty, with the ImageLoader singleton and
 * Options.getListOptions().
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.VoteBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.VoteViewHolder;

import java.util.HashMap;
import java.util.List;

public class VoteFragmentAdapter extends MyBaseAdapter<VoteBean.Datas, ListView> {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public VoteFragmentAdapter(Context context, List<VoteBean.Datas> list) {
		super(context, list);

		this.context = context;
		this.list = list;

		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		// A null list skips this check and uses super.getCount().
		if (list != null && list.size() == 0) {
			return 1;
		}
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;

		if (list != null && list.size() == 0) {
			// The placeholder spans the width, is 80 dp tall and centered, and tells the user they
			// follow no board or are not logged in; it is built anew on each call.
			TextView textView = new TextView(context);
			itemView = textView;
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					CommonUtils.dip2px(context, 80));
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			textView.setText("\n你还没关注任何板块\n\n或者您 还未登陆哦~");

		} else {
			VoteViewHolder vh = null;

			// Position-keyed row cache; convertView is not used.
			if (lmap.get(position) != null) {
				itemView = lmap.get(position);
				vh = (VoteViewHolder) itemView.getTag();

			} else {

				itemView = View.inflate(context, R.layout.vote_details_fragment,
						null);
				vh = new VoteViewHolder();
				vh.iv_vote_pic = (CircleImageView) itemView
						.findViewById(R.id.iv_vote_pic);
				vh.tv_vote_name = (TextView) itemView
						.findViewById(R.id.tv_vote_name);
				vh.tv_vote_threads = (TextView) itemView
						.findViewById(R.id.tv_vote_threads);
				vh.tv_vote_posts = (TextView) itemView
						.findViewById(R.id.tv_vote_posts);
				vh.tv_vote_place = (TextView) itemView
						.findViewById(R.id.tv_vote_place);
				vh.tv_vote_todaypost = (TextView) itemView
						.findViewById(R.id.tv_vote_todaypost);

				itemView.setTag(vh);
			}

			// 赋值
			if (!TextUtils.isEmpty(list.get(position).appicon))
				imageLoader.displayImage(list.get(position).appicon,
						vh.iv_vote_pic, options);

			vh.tv_vote_name.setText(list.get(position).name);
			// Threads and posts get the prefixes 主题: and 帖子:, e.g. "主题:12".
			vh.tv_vote_threads.setText("主题:" + list.get(position).threads);
			vh.tv_vote_posts.setText("帖子:" + list.get(position).posts);
			vh.tv_vote_place.setText(list.get(position).last_title);
			// todayposts must be non-null; "0" hides the count, and any other value is shown as it
			// is.
			if (list.get(position).todayposts.equals("0")) {
				vh.tv_vote_todaypost.setVisibility(View.GONE);
			} else {
				vh.tv_vote_todaypost.setText(list.get(position).todayposts);
			}
		}

		return itemView;
	}

}
