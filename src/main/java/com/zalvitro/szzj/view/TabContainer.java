/*
 * Builds the main screen's bottom tab bar and switches the shown fragment when a tab is tapped.
 * The constructor adds five TabItemViews to the activity's tab layout, keyed by the TAB_NAME
 * constants, then selects the home tab. showTabView gates the message tab on a saved account,
 * marks the tab active through selectedTab and asks the activity held in
 * MainContentActivity.staticmainCActivity to switch fragment. The context must be the Activity
 * containing layout_tab_container, and that static reference must be set before construction,
 * because the default tab switch goes through it.
 */
package com.zalvitro.szzj.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.fragment.DongtaiMainFragment;
import com.zalvitro.szzj.fragment.FaxianFragment;
import com.zalvitro.szzj.fragment.NewsFragment;
import com.zalvitro.szzj.fragment.PhotographFragment;
import com.zalvitro.szzj.fragment.XiaoxiFragment;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.EMutils;

import java.util.HashMap;
import java.util.Map;

public class TabContainer {
	public static final String TAB_NAME_SHOUYE = "SHOUYE";
	public static final String TAB_NAME_SUISHOUPAI = "SUISHOUPAI";
	public static final String TAB_NAME_DONGTAI = "DONGTAI";
	public static final String TAB_NAME_XIAOXI = "XIAOXI";
	public static final String TAB_NAME_FAXIAN = "FAXIAN";
	private static final String TAG = TabContainer.class.getSimpleName();

	/**
	 * Keyed by tag; as a HashMap its iteration order is not insertion order, and the loops here do
	 * not depend on it.
	 */
	private Map<String, TabItemView> mTabs;
	/**
	 * Null until the first selectedTab call; used to deactivate only the previous tab.
	 */
	private String mCurrentTag;// 记录当前页面的TAG
	private LinearLayout mLayout;// 布局容器
	private Context mContext;
	private SharedPreferences sp;

	public TabContainer(Context context, TabListener tabListener) {
		mContext = context;
		mLayout = (LinearLayout) ((Activity) mContext)
				.findViewById(R.id.layout_tab_container);
		mTabs = new HashMap<String, TabItemView>();
		//新增TabItem 参数1：tab名称 参数２：tab图片资源id 参数３：Tab名称
		addTabView(TAB_NAME_SHOUYE, R.drawable.tab_shouye_selector, "首页");
		addTabView(TAB_NAME_SUISHOUPAI, R.drawable.tab_suishoupai_selector,"随手拍");
		addTabView(TAB_NAME_DONGTAI, R.drawable.tab_dongtai_selector, "网友圈");
		addTabView(TAB_NAME_XIAOXI, R.drawable.tab_xiaoxi_selector, "消息");
		addTabView(TAB_NAME_FAXIAN, R.drawable.tab_faxian_selector, "发现");
		//显示tab默认选项
		showTabView(TAB_NAME_SHOUYE);
		
		// sp is assigned only after the default tab is shown. That works for the home tab, whose
		// branch never reads sp, but a default that reached the message branch would need sp
		// first.
		sp = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
	}

	/**
	 * 新增tab
	 * 
	 * @param tag
	 *            tab名称
	 * @param tabResId
	 *            tab图片资源
	 * @param text
	 *            Tab名称
	 */
	public void addTabView(String tag, int tabResId, String text) {
		TabItemView tab = new TabItemView(mContext);
		tab.setImageBackground(tabResId);//设置TabItem图片
		tab.setTabText(text);//设置TabItem文字
		tab.setTabTextSize(mContext.getResources().getDimensionPixelOffset(
				R.dimen.sp_small_maxx));//设置Text字体大小

		// Weight 1 with wrap-content width shares the row's spare width equally among the five
		// tabs.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.gravity = Gravity.CENTER_VERTICAL;
		
		tab.setLayoutParams(lp);
		// The tag stored on the view is the key the click handler passes back to showTabView.
		tab.setTag(tag);
		tab.setOnClickListener(new View.OnClickListener() {//TabItem点击监听
			@Override
			public void onClick(View tab) {
				showTabView(tab.getTag().toString());//根据TabItem点击显示相应界面
			}
		});
		mLayout.addView(tab);
		mTabs.put(tag, tab);
	}

	// /设置未读
	public void setViewUnreadCounts(String tag) {
		// An unknown tag changes nothing. The number shown is the total unread count from EMutils,
		// not a per-tab count.
		for (Map.Entry<String, TabItemView> map : mTabs.entrySet()) {
			if (map.getKey().equals(tag)) {
				map.getValue().setUnreadCountsVisiable(
						EMutils.getAllUnreadMsgCountTotal());
			}
		}
	}

	// 根据TabItem点击相应事件不同显示不同界面
	public void showTabView(String tag) {
		if (TAB_NAME_SHOUYE.equals(tag)) {

		} else if (TAB_NAME_XIAOXI.equals(tag)) {

			// An empty or missing account opens LoginActivity and returns before selection, so the
			// highlighted tab and the shown fragment stay as they were.
			String currentAccount = sp.getString("currentAccount", "");
			if (TextUtils.isEmpty(currentAccount)) {
				mContext.startActivity(new Intent(mContext,LoginActivity.class));
				return;
			}
		} else if (TAB_NAME_SUISHOUPAI.equals(tag)) {

		} else if (TAB_NAME_FAXIAN.equals(tag)) {

		}
		
		// Selection runs before the fragment switch. A tag matching none of the five constants
		// still becomes mCurrentTag, clearing the old highlight, but switches no fragment.
		selectedTab(tag);//点击Tab后设为选中状态
		if (TAB_NAME_SHOUYE.equals(tag)) {
			MainContentActivity.staticmainCActivity.switchFragment(NewsFragment.class);
		} else if (TAB_NAME_DONGTAI.equals(tag)) {
			MainContentActivity.staticmainCActivity.switchFragment(DongtaiMainFragment.class);
		} else if (TAB_NAME_SUISHOUPAI.equals(tag)) {
			MainContentActivity.staticmainCActivity.switchFragment(PhotographFragment.class);
		} else if (TAB_NAME_XIAOXI.equals(tag)) {
			MainContentActivity.staticmainCActivity.switchFragment(XiaoxiFragment.class);
		} else if (TAB_NAME_FAXIAN.equals(tag)) {
			MainContentActivity.staticmainCActivity.switchFragment(FaxianFragment.class);
		}
	}

	// 选中点击的这条，取消之前选中的那条
	public void selectedTab(String tag) {
		// Only the new tab and the previous one are touched. Moving from SHOUYE to FAXIAN
		// activates FAXIAN, deactivates SHOUYE and leaves the other three alone. Selecting the
		// current tag again just re-activates it.
		for (Map.Entry<String, TabItemView> map : mTabs.entrySet()) {
			if (map.getKey().equals(tag)) {
				map.getValue().setActive(true);
			} else if (map.getKey().equals(mCurrentTag)) {
				map.getValue().setActive(false);
			}
		}
		mCurrentTag = tag;
	}

	public static interface TabListener {
		/**
		 * 增加TabView
		 */
		public void addTabViews(TabContainer container);

		/**
		 * 根据tag获取指定的fragment
		 * 
		 * @param tag
		 * @return
		 */
		public Fragment getFragmentByTag(String tag);

		/**
		 * tab切换时，对应变化
		 * 
		 * @param tag
		 *            切换到的tab的tag
		 */
		public void onTabChanged(String tag);
	}
}
