/*
 * Base for the gallery adapters. Subclasses only build each page in instantiateItem and return the
 * page View as its key. This class counts pages from the resource list, matches keys to views,
 * removes pages when the pager drops them, and reports the primary page.
 */
package com.zalvitro.szzj.mygallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 画廊的适配器: one page per resource, each page the View instantiateItem returns. Tells the
 * OnItemChangeListener which page is shown whenever that changes, the first page included.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final Context mContext;
	protected final List<String> mResources;
	/**
	 * Starts at -1, which no page position equals, so the first setPrimaryItem call, for example
	 * with page 0, always reaches the listener.
	 */
	private int mCurrentPosition = -1;
	private OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager may call setPrimaryItem again for a page that is already primary; this
		// comparison limits the listener to one call per change.
		if (mCurrentPosition != position) {
			mCurrentPosition = position;
			if (mOnItemChangeListener != null) {
				mOnItemChangeListener.onItemChange(position);
			}
		}
	}

	@Override
	public int getCount() {
		// A null resource list gives an empty pager instead of a failure.
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
