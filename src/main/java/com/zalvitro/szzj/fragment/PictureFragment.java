/*
 * The picture section: a ColumnFragment titled 图片 that builds one PicsDetailFragment per channel
 * of ChannelManage.piscChannels, passing each its channel under the key picsClassify.
 */
package com.zalvitro.szzj.fragment;

import android.support.v4.app.Fragment;

import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.NewsClassify;

import java.util.List;

/**
 * 图片
 */
public class PictureFragment extends ColumnFragment {

	public PictureFragment() {
		super("图片", "picsClassify");
	}

	@Override
	protected List<NewsClassify> getChannels() {
		return ChannelManage.piscChannels;
	}

	@Override
	protected Fragment newPage() {
		return new PicsDetailFragment();
	}
}
