package com.zalvitro.szzj.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvitro.szzj.MainActivity;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.NewsFragmentPagerAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.fragment.menufg.RightmenuFg;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.BaseTools;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import widget.slidemenu.SlidingMenu;

/**
 * 栏目页: the tab host of a top-level section (新闻, 图片, 爆料, 悬赏, 论坛), built like
 * PhotographFragment and DongtaiMainFragment: a row of channel titles over a ViewPager with one page
 * fragment per channel. The page gets its channel under the argument key its class reads.
 */
public abstract class ColumnFragment extends BaseFragment implements View.OnClickListener {

	private ImageView left_menu; // 左侧菜单
	private CircleImageView right_menu; // 右侧菜单
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content; // 栏目标题
	private ViewPager mViewPager; // 栏目内容
	private SlidingMenu slidingMenu;

	private final String title; // 标题, null 时显示 logo
	private final String key; // 页面读取栏目的参数名
	private List<NewsClassify> classify = new ArrayList<NewsClassify>();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int mScreenWidth = 0;

	/**
	 * A null title keeps the logo. key is the argument name newPage()'s fragment reads its channel
	 * from.
	 */
	protected ColumnFragment(String title, String key) {
		this.title = title;
		this.key = key;
	}

	/** 栏目列表 */
	protected abstract List<NewsClassify> getChannels();

	/** 一个栏目的页面 */
	protected abstract Fragment newPage();

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.layout_column, null);
		left_menu = (ImageView) view.findViewById(R.id.left_menu);
		right_menu = (CircleImageView) view.findViewById(R.id.right_menu);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) view.findViewById(R.id.column_viewpager);
		// A restored pager state would run its pages' transactions inside the one that brings
		// this section back; each view starts on the first channel instead.
		mViewPager.setSaveEnabled(false);
		if (title != null) {
			view.findViewById(R.id.title_logo).setVisibility(View.GONE);
			TextView title_text = (TextView) view.findViewById(R.id.title_text);
			title_text.setVisibility(View.VISIBLE);
			title_text.setText(title);
		}
		left_menu.setOnClickListener(this);
		right_menu.setOnClickListener(this);
		// The channel list is fetched again every time the view is built, so changes show on the
		// next build.
		classify = getChannels();
		initTabColumn();
		initFragment();
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// "" when no account is stored.
		String currentAccount = context.getSharedPreferences("currentAccount",
				Context.MODE_PRIVATE).getString("currentAccount", "");
		HeadIconUtils.getHeadIcon(context, right_menu, currentAccount);
		// The side menus belong to the activity: the main screen's, or the old MainActivity's.
		if (getActivity() instanceof MainContentActivity) {
			slidingMenu = ((MainContentActivity) getActivity()).getResidesliderMenu();
			RightmenuFg.staticrightmenuFg.setRight();
			RightmenuFg.staticrightmenuFg.setBroadCast();
		} else if (getActivity() instanceof MainActivity) {
			slidingMenu = ((MainActivity) getActivity()).slidingMenu;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pages live in getFragmentManager(), not a child manager (see initFragment), so they
		// are not tied to this view's lifetime.
		removePages(fragments);
	}

	/**
	 * 初始化Column栏目项: one title per channel; title i shows page i.
	 */
	private void initTabColumn() {
		// context must be an Activity here and in setParam.
		mScreenWidth = BaseTools.getWindowsWidth((Activity) context);
		int count = classify.size();
		// Up to five titles share the screen width; more scroll sideways.
		int mItemWidth = mScreenWidth / Math.max(1, Math.min(count, 5));
		mRadioGroup_content.removeAllViews();
		mColumnHorizontalScrollView.setParam((Activity) context, mScreenWidth,
				mRadioGroup_content, null, null, null, null);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView columnTextView = new TextView(context);
			columnTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(0, 5, 0, 5);
			columnTextView.setText(classify.get(i).getTitle());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// Only the first title starts marked, matching the pager, which always starts on page
			// 0 because its state isn't saved.
			columnTextView.setSelected(i == 0);
			final int position = i;
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pager's page listener then marks this title.
					mViewPager.setCurrentItem(position);
				}
			});
			// The index keeps title i in the same place as page i, which selectTab relies on.
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * 初始化Fragment: page i gets channel i.
	 */
	private void initFragment() {
		// Clearing first keeps page i paired with channel i when the view is rebuilt.
		fragments.clear();
		for (NewsClassify channel : classify) {
			Bundle data = new Bundle();
			// NewsClassify must be Parcelable to travel in the arguments.
			data.putParcelable(key, channel);
			Fragment page = newPage();
			page.setArguments(data);
			fragments.add(page);
		}
		mViewPager.setAdapter(new NewsFragmentPagerAdapter(getFragmentManager(), fragments));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This is the only place titles are marked. Clicking a title also comes through
				// here.
				selectTab(position);
			}
		});
	}

	/**
	 * 选择的Column里面的Tab: marks it and scrolls it to the middle of the row.
	 */
	private void selectTab(int tab_postion) {
		// There is one title per page, so the child at a page position exists. For example, a
		// title at left 720 with width 360 on a 1080 px screen scrolls to 720 + 180 - 540 = 360,
		// which centres it.
		View checkView = mRadioGroup_content.getChildAt(tab_postion);
		mColumnHorizontalScrollView.smoothScrollTo(checkView.getLeft()
				+ checkView.getMeasuredWidth() / 2 - mScreenWidth / 2, 0);
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			mRadioGroup_content.getChildAt(j).setSelected(j == tab_postion);
		}
	}

	@Override
	public void onClick(View v) {
		// slidingMenu stays null until onStart, and stays null when the activity is neither of the
		// two known types. Clicks then do nothing.
		if (slidingMenu == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.left_menu:
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showMenu();
				}
				break;
			case R.id.right_menu:
				if (slidingMenu.isSecondaryMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showSecondaryMenu();
				}
				break;
		}
	}
}
