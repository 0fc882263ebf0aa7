/*
 * Supplies the cells of a text-only grid, one per string in list, using zhuanti_gridview_item.
 * Each cell hides its image and shows the string. A cell is taken from lmap when one is stored for
 * its position; otherwise it is inflated and its views are cached in a ViewHolder tag.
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

public class ZhuantiButAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();


	public ZhuantiButAdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so the cell count follows whatever list the caller
		// passed.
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
		if (lmap.get(position)!=null) {
			itemView = lmap.get(position);
			holder = (ViewHolder) itemView.getTag();

		} else {
			itemView = View.inflate(context,
					R.layout.zhuanti_gridview_item, null);
			holder = new ViewHolder();
			holder.iv_gridview_function = (ImageView) itemView
					.findViewById(R.id.iv_gridview_function);
			holder.tv_gridview = (TextView) itemView
					.findViewById(R.id.tv_gridview);
			itemView.setTag(holder);
		}

		// The image view is hidden on every bind, so cells only ever show text.
		holder.iv_gridview_function.setVisibility(View.GONE);
		holder.tv_gridview.setVisibility(View.VISIBLE);
		holder.tv_gridview.setText(list.get(position));
		
		return itemView;
	}

	/**
	 * Keeps a cell's image and text views so they are not looked up again on each bind.
	 */
	private class ViewHolder {
		public ImageView iv_gridview_function;
		public TextView tv_gridview;
	}
}
