package com.zalvitro.szzj.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list and grid adapters: holds the Context and the rows. T is the row type; Q only
 * names the kind of view the adapter feeds (ListView or GridView). Subclasses write getView.
 */
public abstract class MyBaseAdapter<T, Q> extends BaseAdapter {
	protected Context context;
	protected List<T> list;

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		// The list is held, not copied, so changes the owner makes show after
		// notifyDataSetChanged; ChatMainActivity depends on this.
		this.list = list;
	}

	/** 0 for a null list */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when rows are added or removed.
		return position;
	}
}
