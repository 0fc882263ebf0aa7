/*
 * Adapter for the left-hand category list: each row shows a category's subject, and the row at
 * selectedPosition is drawn in the highlight colours. Callers move the highlight with
 * setSelectedPosition, which redraws the list.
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
import com.zalvitro.szzj.bean.AllClassifyBean;

import java.util.List;

/** 全部分类: the category names of the left list; the selected one is highlighted. */
public class AllClassifyAdapter extends MyBaseAdapter<AllClassifyBean.Datas, ListView> {
	private int selectedPosition = 0; // 默认选中推荐

	public AllClassifyAdapter(Context context, List<AllClassifyBean.Datas> list) {
		super(context, list);
	}

	/**
	 * Stores the index without a range check, so an index outside the list highlights no row.
	 * notifyDataSetChanged redraws every visible row with the new colours.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_allclassify, null);
		}
		TextView tv_allclassify_subject = (TextView) convertView.findViewById(R.id.tv_allclassify_subject);
		tv_allclassify_subject.setText(list.get(position).subject);
		// The selected row takes the white of the detail list beside it.
		boolean selected = position == selectedPosition;
		// Both branches set a colour because a recycled row may still carry the highlight of the
		// row it showed before.
		tv_allclassify_subject.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#f5f5f5"));
		tv_allclassify_subject.setTextColor(selected ? Color.parseColor("#e53935") : Color.parseColor("#424242"));
		return convertView;
	}
}
