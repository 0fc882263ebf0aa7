/*
 * List adapter that shows one string per row beside an icon chosen by position. The row view is
 * inflated once and refilled when it is reused.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;

import java.util.List;

/** 礼品详情 and 领取说明 of a gift, each row with its icon. */
public class Changegift2Adapter extends MyBaseAdapter<String, ListView> {

	public Changegift2Adapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_changegift2, null);
		}
		ImageView iv_itemchangegift2_icon = (ImageView) convertView.findViewById(R.id.iv_itemchangegift2_icon);
		TextView tv_itemchangegift2_text = (TextView) convertView.findViewById(R.id.tv_itemchangegift2_text);
		// Only position 0 gets changegift2_content and every later position gets
		// changegift2_getmethod. With two rows, the first is the details and the second the
		// instructions.
		iv_itemchangegift2_icon.setImageResource(position == 0 ? R.drawable.changegift2_content : R.drawable.changegift2_getmethod);
		tv_itemchangegift2_text.setText(list.get(position));
		return convertView;
	}
}
