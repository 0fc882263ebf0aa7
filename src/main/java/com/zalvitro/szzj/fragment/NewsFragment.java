package com.zalvitro.szzj.fragment;

import android.support.v4.app.Fragment;

import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.db.SQLHelper;

import java.util.List;

/**
 * 新闻: one page per channel the user keeps (the defaults on first run).
 */
public class NewsFragment extends ColumnFragment {

	public NewsFragment() {
		// A null title shows the logo instead of a title.
		super(null, "newsClassify");
	}

	@Override
	protected List<NewsClassify> getChannels() {
		// SQLHelper keeps the context it is given. The application context keeps it from holding
		// the activity.
		return ChannelManage.getManage(new SQLHelper(context.getApplicationContext())).getUserChannel();
	}

	@Override
	protected Fragment newPage() {
		return new NewsDetailFragment();
	}
}
