/*
 * The 论坛 section: a ColumnFragment that builds one VoteDetailFragment per channel of
 * ChannelManage.voteChannels, passing each its channel under the key voteClassify.
 */
package com.zalvitro.szzj.fragment;

import android.support.v4.app.Fragment;

import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.NewsClassify;

import java.util.List;

/**
 * 论坛
 */
public class VoteFragment extends ColumnFragment {

	public VoteFragment() {
		super("论坛", "voteClassify");
	}

	@Override
	protected List<NewsClassify> getChannels() {
		return ChannelManage.voteChannels;
	}

	@Override
	protected Fragment newPage() {
		return new VoteDetailFragment();
	}
}
