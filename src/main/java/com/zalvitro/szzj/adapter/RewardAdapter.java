package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvitro.szzj.R;

/** 悬赏金额: the fixed amounts a reward can offer; a cell the poster picks shows selected. */
public class RewardAdapter extends BaseAdapter {
	private static final String[] COINS = {"1", "5", "10", "20", "30", "50", "70", "100"};
	private Context context;

	public RewardAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return COINS.length;
	}

	@Override
	public Object getItem(int position) {
		return COINS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_reward, null);
		}
		((TextView) convertView.findViewById(R.id.tv_reward_coins)).setText(COINS[position]);
		return convertView;
	}
}
