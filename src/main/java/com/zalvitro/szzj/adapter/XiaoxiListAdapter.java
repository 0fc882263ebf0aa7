/*
 * Binds each message-list entry to a row that shows the partner's round avatar, name, latest
 * message summary, formatted time and an optional count. getView first looks for a row stored in
 * lmap under the position and otherwise inflates layout_guanzhu and fills a GuanzhuViewHolder with
 * its views. Either way, every field is then rebound from the list entry at that position.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.XiaoxiListBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.GuanzhuViewHolder;

import java.util.HashMap;
import java.util.List;

public class XiaoxiListAdapter extends MyBaseAdapter<XiaoxiListBean.Datas, ListView> {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	

	public XiaoxiListAdapter(Context context,  List<XiaoxiListBean.Datas> list) {
		super(context, list);
		this.context = context;
		this.list = list;
		// Display options come from the shared Options helper, so avatars here load with the same
		// settings as other lists that call getListOptions.
		options = Options.getListOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		GuanzhuViewHolder holder = null;
		if (lmap.get(position) != null) {
			itemView = lmap.get(position);
			holder = (GuanzhuViewHolder) itemView.getTag();
		} else {
			itemView = View.inflate(context, R.layout.layout_guanzhu, null);
			holder = new GuanzhuViewHolder();

			
			holder.iv_guanzhu_pic = (CircleImageView) itemView
					.findViewById(R.id.iv_guanzhu_pic);
			holder.tv_fusername = (TextView) itemView
					.findViewById(R.id.tv_fusername);
			holder.tv_sightml = (TextView) itemView.findViewById(R.id.tv_sightml);
			holder._tv_time = (TextView) itemView.findViewById(R.id._tv_time);
			holder.tv_counts = (TextView) itemView.findViewById(R.id.tv_counts);


		}
		// ImageLoader loads the avatar asynchronously, so the bitmap is placed into the holder's
		// view after getView has already returned the row.
		imageLoader.displayImage(list.get(position).author_url,
				holder.iv_guanzhu_pic, options);
		holder.tv_fusername.setText(list.get(position).tousername);
		holder.tv_sightml.setText(list.get(position).lastmessage.lastsummary);//最新的对话
		holder._tv_time.setVisibility(View.VISIBLE);
		// dateline is turned into display text by CommonUtils.getTime rather than shown raw.
		holder._tv_time.setText(CommonUtils.getTime(list.get(position).dateline));
		// The count is shown only when members is non-empty and is otherwise set to GONE so it
		// leaves no blank space; both branches set visibility so a reused row never keeps the
		// previous entry's state.
		if(!TextUtils.isEmpty(list.get(position).members)){
			holder.tv_counts.setVisibility(View.VISIBLE);
			holder.tv_counts.setText(list.get(position).members);
		}else{
			holder.tv_counts.setVisibility(View.GONE);
		}
		return itemView;
	}

}
