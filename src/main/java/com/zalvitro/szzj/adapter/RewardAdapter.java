/*
 * Grid adapter over a fixed list of eight amount strings. Each cell inflates item_reward once and,
 * on reuse, only resets its text.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;

import java.util.Arrays;

/** 悬赏金额: the fixed amounts a reward can offer; a cell the poster picks shows selected. */
public class RewardAdapter extends MyBaseAdapter<String, GridView> {
	/**
	 * The rows of the grid. Arrays.asList wraps this array, so the adapter's list has a fixed size
	 * of eight, and the array order is the grid order.
	 */
	private static final String[] COINS = {"1", "5", "10", "20", "30", "50", "70", "100"};

	public RewardAdapter(Context context) {
		super(context, Arrays.asList(COINS));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_reward, null);
		}
		((TextView) convertView.findViewById(R.id.tv_reward_coins)).setText(list.get(position));
		return convertView;
	}
}
