package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.zalvitro.szzj.utils.SzzjSharePreference;
import com.zalvitro.szzj.viewholder.ShoucangViewHolder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/** 我的收藏: one row per saved thread, with its picture, title and summary, and a button that deletes it. */
public class ShoucangAdapter extends MyBaseAdapter<ShoucangBean, ListView> {

	public ShoucangAdapter(Context context, List<ShoucangBean> list, String uid) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShoucangViewHolder holder;
		// The holder is created only for a new view and read back from the tag when a view is
		// recycled.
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
		// A new listener is set on every bind, so a recycled row deletes its current thread rather
		// than the one it showed before.
		final String tid = bean.getTid();
		convertView.findViewById(R.id.iv_shoucang_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(tid);
			}
		});
		return convertView;
	}

	/**
	 * Drops the thread's record ("tid ん title さ message す url そ", as the thread page saves it)
	 * and its saved mark, then sends the "shoucang" broadcast on which ShoucangActivity reloads.
	 */
	private void delete(String tid) {
		StringBuilder rest = new StringBuilder();
		// StringUtils.split drops empty pieces, so the trailing "そ" after the last record gives no
		// empty item.
		for (String item : StringUtils.split(SzzjSharePreference.getString(context, "shoucang"), "そ")) {
			// The "ん" after the tid keeps a longer tid from matching: deleting "12" keeps a record
			// starting "123ん".
			if (!item.startsWith(tid + "ん")) {
				// Kept records are written back with their trailing separator, the same form the
				// thread page saves.
				rest.append(item).append("そ");
			}
		}
		SzzjSharePreference.save(context, "shoucang", rest.toString());
		SzzjSharePreference.save(context, tid, 0);
		// This adapter's list is not changed here; the row goes away only when the receiver
		// reloads.
		context.sendBroadcast(new Intent("shoucang"));
	}
}
