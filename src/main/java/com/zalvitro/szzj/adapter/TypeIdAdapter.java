/*
 * Shows a list of strings as text-only grid cells: each cell comes from R.layout.grid_items, its
 * image is hidden and the string becomes its label. getView looks up a cached row in lmap by
 * position before inflating, and keeps both views in a private ViewHolder set as the row's tag.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitro.szzj.R;

import java.util.HashMap;
import java.util.List;

public class TypeIdAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Position-keyed row cache consulted before inflating; convertView is not used.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public TypeIdAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		ViewHolder holder = null;

		if (lmap.get(position) != null) {// 当前view在hashMap中存在
			itemView = lmap.get(position);
			holder = (ViewHolder) itemView.getTag();
		} else {
			itemView = View.inflate(context, R.layout.grid_items, null);
			holder = new ViewHolder();
			holder.iv_gridview_function = (ImageView) itemView
					.findViewById(R.id.iv_gridview_function);
			holder.tv_gridview = (TextView) itemView
					.findViewById(R.id.tv_gridview);

			itemView.setTag(holder);
		}

		// 隐藏图片,显示文字
		holder.iv_gridview_function.setVisibility(View.GONE);
		// Image hidden and text shown on every bind; the position must be inside the list or get
		// throws IndexOutOfBoundsException.
		holder.tv_gridview.setVisibility(View.VISIBLE);
		holder.tv_gridview.setText(list.get(position));

		return itemView;
	}

	private class ViewHolder {
		public ImageView iv_gridview_function;
		public TextView tv_gridview;
	}
}
