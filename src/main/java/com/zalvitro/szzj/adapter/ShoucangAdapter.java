package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.ShoucangBean;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.viewholder.ShoucangViewHolder;

import java.util.List;

/** 我的收藏: one row per saved thread, with its picture, title and summary. */
public class ShoucangAdapter extends MyBaseAdapter<ShoucangBean, ListView> {

	public ShoucangAdapter(Context context, List<ShoucangBean> list, String uid) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShoucangViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_shoucang, null);
			holder = new ShoucangViewHolder();
			holder.iv_shoucang_pic_iv = (ImageView) convertView.findViewById(R.id.iv_shoucang_pic_iv);
			holder.tv_shoucang_title = (TextView) convertView.findViewById(R.id.tv_shoucang_title);
			holder.tv_shoucang_time = (TextView) convertView.findViewById(R.id.tv_shoucang_time);
			convertView.setTag(holder);
		} else {
			holder = (ShoucangViewHolder) convertView.getTag();
		}
		ShoucangBean bean = list.get(position);
		holder.tv_shoucang_title.setText(bean.getTitle());
		holder.tv_shoucang_time.setText(bean.getMessage());
		// A thread saved without a picture has an empty url: its row is text only.
		if (TextUtils.isEmpty(bean.getUrl())) {
			holder.iv_shoucang_pic_iv.setVisibility(View.GONE);
		} else {
			holder.iv_shoucang_pic_iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(bean.getUrl(), holder.iv_shoucang_pic_iv, Options.getListOptions());
		}
		return convertView;
	}
}
