/*
 * Shows hot search keywords in a ListView, one TextView row per entry, filled from its keywords
 * field.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.TieHotSearchBean;

import java.util.HashMap;
import java.util.List;

public class TieHotAdapter extends MyBaseAdapter<TieHotSearchBean.Datas, ListView> {

	public TieHotAdapter(Context context, List<TieHotSearchBean.Datas> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		// A row stored in lmap for this position is reused with the holder from its tag; otherwise
		// my_list_item is inflated and a new holder attached.
		if(lmap.get(position) != null){
			view = lmap.get(position);
			holder = (ViewHolder)view.getTag();
		}else{
			view = View.inflate(context, R.layout.my_list_item, null);
			holder = new ViewHolder();
			holder.tv_text=(TextView) view.findViewById(R.id.tv_text);
			view.setTag(holder);
		}
		holder.tv_text.setText(list.get(position).keywords);
		
		return view;
	}

	/**
	 * Holds the row's only TextView, so a reused row skips findViewById.
	 */
	private class ViewHolder{
		public TextView tv_text;
	}
}
