/*
 * The 爆料 section: a ColumnFragment given its title and the key "bidsClassify", which takes its
 * channels from ChannelManage.bidChannels and uses a new BidDetailFragment for each page.
 */
package com.zalvitro.szzj.fragment;

import android.support.v4.app.Fragment;

import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.NewsClassify;

import java.util.List;

/**
 * 爆料
 */
public class BidFragment extends ColumnFragment {

	public BidFragment() {
		super("爆料", "bidsClassify");
	}

	@Override
	protected List<NewsClassify> getChannels() {
		return ChannelManage.bidChannels;
	}

	@Override
	protected Fragment newPage() {
		return new BidDetailFragment();
	}
}
