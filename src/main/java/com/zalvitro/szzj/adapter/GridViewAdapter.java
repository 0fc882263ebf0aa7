/*
 * Fills a grid with one icon-and-label cell for each string in the list, plus a final add cell.
 * Each label is trimmed and matched against a fixed set of names, and each name picks its own
 * drawable and text. The extra cell at index list.size() always shows the add icon.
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

public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public GridViewAdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		// The count is one more than the list size: with 5 labels, positions 0 to 4 are labels and
		// position 5 is the add cell.
		return list.size()+1;
	}

	@Override
	public Object getItem(int position) {

		// No item object or id is offered, so callers must map the position to their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = null;

		if (lmap.get(position) != null) {
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.gridview_item, null);
			holder = new ViewHolder();
			holder.iv_gridview_function = (ImageView) view
					.findViewById(R.id.iv_gridview_function);
			holder.tv_gridview = (TextView) view.findViewById(R.id.tv_gridview);
			view.setTag(holder);
		}

		// This is the extra slot past the last label; only its image is set.
		if (position == list.size()) {
			holder.iv_gridview_function.setImageResource(R.drawable.menu_add);
		} else {
			// The label is trimmed before matching, so surrounding spaces do not matter. A label
			// outside the known set leaves the cell's image and text untouched.
			if (list.get(position).trim().equals("跟帖")) {
				holder.iv_gridview_function
						.setImageResource(R.drawable.menu_gentie);
				holder.tv_gridview.setText("跟帖");
			} else if (list.get(position).trim().equals("消息")) {
				holder.iv_gridview_function
						.setImageResource(R.drawable.menu_xiaoxi);
				holder.tv_gridview.setText("消息");
			} else if (list.get(position).trim().equals("收藏")) {
				holder.iv_gridview_function
						.setImageResource(R.drawable.menu_shoucang2);
				holder.tv_gridview.setText("收藏");
			} else if (list.get(position).trim().equals("搜索")) {
				holder.iv_gridview_function
						.setImageResource(R.drawable.menu_sousuo);
				holder.tv_gridview.setText("搜索");
			} else if (list.get(position).trim().equals("任务")) {
				holder.iv_gridview_function
						.setImageResource(R.drawable.menu_renwu);
				holder.tv_gridview.setText("任务");
			} else if (list.get(position).trim().equals("天气")) {
				holder.iv_gridview_function
						.setImageResource(R.drawable.menu_weather_4);
				holder.tv_gridview.setText("天气");
			} else if (list.get(position).trim().equals("违章")) {
				holder.iv_gridview_function
						.setImageResource(R.drawable.menu_weizhang);
				holder.tv_gridview.setText("违章");
			}
		}

		return view;
	}

	/**
	 * Holds the cell's image and label views and is stored in the view's tag.
	 */
	private class ViewHolder {
		public ImageView iv_gridview_function;
		public TextView tv_gridview;
	}
}
