package com.zalvitro.szzj.base;

import android.content.Context;

import java.util.List;

/**
 * MyBaseAdapter for the tag list, with rList: the ids of the tags the user already follows.
 */
public abstract class DetailClassifyBaseAdapter<T, Q> extends MyBaseAdapter<T, Q> {
	/**
	 * The constructor does not set this; it stays null until a subclass assigns it.
	 */
	protected List<String> rList;

	public DetailClassifyBaseAdapter(Context context, List<T> list) {
		super(context, list);
	}
}
