/*
 * The reward section: a ColumnFragment titled 悬赏 that builds one RewardDetailFragment per channel
 * of ChannelManage.rewardChannels, passing each its channel under the key bidsClassify.
 */
package com.zalvitro.szzj.fragment;

import android.support.v4.app.Fragment;

import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.NewsClassify;

import java.util.List;

/**
 * 悬赏
 */
public class RewardFragment extends ColumnFragment {

	public RewardFragment() {
		super("悬赏", "bidsClassify");
	}

	@Override
	protected List<NewsClassify> getChannels() {
		return ChannelManage.rewardChannels;
	}

	@Override
	protected Fragment newPage() {
		return new RewardDetailFragment();
	}
}
