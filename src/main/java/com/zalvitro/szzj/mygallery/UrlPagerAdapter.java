/*
 * Gallery adapter for network pictures. Each URL in the resource list becomes a full-size
 * ImageView that is added to the pager and returned as its own key, so the base class can match
 * and remove it.
 */
package com.zalvitro.szzj.mygallery;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.utils.Options;

import java.util.List;

/**
 * 网络图片画廊: one page per picture URL, loaded with Universal Image Loader and shown whole.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		ImageView view = new ImageView(mContext);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The loader fetches asynchronously with the app's list display options, so the view is
		// returned before the picture arrives.
		ImageLoader.getInstance().displayImage(mResources.get(position), view, Options.getListOptions());
		collection.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
}
