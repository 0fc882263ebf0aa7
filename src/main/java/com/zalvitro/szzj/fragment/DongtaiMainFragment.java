/*
 * Builds the 动态 screen, which has a title bar with side-menu buttons, two text tabs, a horizontal
 * column strip, and a ViewPager with one DongtaiFragment per channel in
 * ChannelManage.dontaiChannels. initView injects the views and runs init. Init measures the screen
 * before it builds the strip and the pager, because each column is half a screen wide. Clicking a
 * column or a tab moves the pager, and page changes update the tabs. Page 1 requires a non-empty
 * "currentAccount" preference; without one, LoginActivity opens and the pager returns to page 0.
 * onStart registers a preference listener that, on the first stored account, unregisters itself,
 * reselects column 0 and rebuilds the pages.
 */
package com.zalvitro.szzj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.activity.XieGentieActivity;
import com.zalvitro.szzj.adapter.NewsFragmentPagerAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.fragment.menufg.RightmenuFg;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.BaseTools;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import widget.slidemenu.SlidingMenu;

/**
 * 动态
 */
public class DongtaiMainFragment extends BaseFragment implements View.OnClickListener,SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * The two text tabs; changeTab selects one and deselects the other for positions 0 and 1.
	 */
	@ViewInject(R.id.main_dongtai_tv_tab_community)
	private TextView mtvTabCommunity;
	@ViewInject(R.id.main_dongtai_tv_tab_friend)
	private TextView mtvTabFriend;
	
	@ViewInject(R.id.layout_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.left_menu)
	private ImageView leftMenu;
	/**
	 * onStart loads the current account's head icon into this view, and clicking it toggles the
	 * secondary menu.
	 */
	@ViewInject(R.id.right_menu)
	private CircleImageView rightMenu;
	
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
    @ViewInject(R.id.title_text)
    private TextView title_text;
    
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	
	/**
	 * Assigned in onStart from MainContentActivity's static instance; onClick relies on it, so
	 * menu clicks need onStart to have run first.
	 */
	private SlidingMenu slidingMenu;
	
	/**
	 * Read-only use in init; mSP below opens the same "currentAccount" preferences file in onStart
	 * and is the one used for login checks.
	 */
	private SharedPreferences sp;
	
	/** 发帖按钮 */
	@ViewInject(R.id.iv_votedetail_xietiezi)
	private View iv_votedetail_xietiezi;

	/** 头部栏目布局 */
	@ViewInject(R.id.rl_column)
	private RelativeLayout rl_column;
	/** 栏目导航栏 */
	@ViewInject(R.id.mColumnHorizontalScrollView)
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/**
	 * Holds one TextView per channel, added in list order, so child index i matches channel i and
	 * pager page i.
	 */
	@ViewInject(R.id.mRadioGroup_content)
	private LinearLayout mRadioGroup_content;
	/** 向右的布局 */
	@ViewInject(R.id.ll_more_columns)
	private RelativeLayout ll_more_columns;
	/** 左阴影部分 */
	public ImageView shade_left;
	/** 右阴影部分 */
	public ImageView shade_right;
	/** 栏目内容的ViewPager */
	@ViewInject(R.id.mViewPager)
	private ViewPager mViewPager;

	/** 动态栏目列表 */
	private List<NewsClassify> dongtaiClassify = new ArrayList<>();

	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;

	/** 各栏目对应的Fragment */
	private ArrayList<Fragment> dongtaiFragments = new ArrayList<>();
	
	/**
	 * Opened in init; onClick reads the "homefabu_fid" entry from it for the posting screen.
	 */
	private ACache acache;
	/** Fragment适配器 */
	private NewsFragmentPagerAdapter mAdapetr;
	private SharedPreferences mSP;
	
	@Override
	public View initView(LayoutInflater inflater)
	{
		view = inflater.inflate(R.layout.fragment_main_dongtai, null);
		// Binds the @ViewInject fields from the inflated layout; init must come after this because
		// every setup step touches those views.
		ViewUtils.inject(this, view);
		
		init();
		
		return view;
	}

	
	
	private void init()
	{
		acache = ACache.get(context);
		sp = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		setView();
        setOnClick();
		// Screen width must be known before setChangelView, because initTabColumn sizes each
		// column from mItemWidth and hands mScreenWidth to the scroll view.
		initMySlidingDrawer();
		setChangelView();
	}

	@Override
    public void onStart() {
        super.onStart();
        mSP = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
        // Unregistered either by onSharedPreferenceChanged after the first login seen, or in
        // onDestroy.
        mSP.registerOnSharedPreferenceChangeListener(this); // 注册
        String currentAccount = mSP.getString("currentAccount", "");
        slidingMenu = MainContentActivity.staticmainCActivity.getResidesliderMenu();
        RightmenuFg.newInstance().setRight();
        RightmenuFg.newInstance().setBroadCast();
        // Shows the head icon for the stored account; an empty string is passed when nobody is
        // logged in.
        HeadIconUtils.getHeadIcon(context,rightMenu, currentAccount);
        
    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Passes the page fragments to the inherited removePages when this fragment's view is torn
		// down.
		removePages(dongtaiFragments);
	}

	private void setView() 
	{
		mtvTabCommunity.setSelected(false);
		mtvTabFriend.setSelected(false);
		mtvTabCommunity.setOnClickListener(this);
		mtvTabFriend.setOnClickListener(this);
		// Hides the more-columns arrow; changeTab(0) then starts the screen on the community tab.
		ll_more_columns.setVisibility(View.GONE);
		changeTab(0);
	}
	private void setChangelView() 
	{
		// The strip and the pager are both built from dongtaiClassify, so strip index i and pager
		// page i refer to the same channel.
		initColumnData();
		initTabColumn();
		initFragment();
	}


	private void setOnClick() 
	{
		leftMenu.setOnClickListener(this);
		rightMenu.setOnClickListener(this);
		iv_votedetail_xietiezi.setOnClickListener(this);
		iv_votedetail_xietiezi.setVisibility(View.VISIBLE);
		
	}


	@Override
	public void initData(Bundle savedInstanceState)
	{
	}
	/**
	 * 设置屏幕宽度等
	 * */
	private void initMySlidingDrawer()
	{
		mScreenWidth = BaseTools.getWindowsWidth((Activity) context);
		// For example, a 1080 px screen gives 540 px columns, so two columns fill the width.
		mItemWidth = mScreenWidth / 2;// 一个Item宽度为屏幕的1/2
	}
	/**
	 * 获取动态栏目数据
	 */
	private void initColumnData() {
		// Points at ChannelManage's static list; the list is not copied.
		dongtaiClassify= ChannelManage.dontaiChannels;
	}
	/**
	 * 初始化顶部标签里面的数据
	 * */
	private void initTabColumn() {
		// Clearing first keeps a rebuild from adding a second set of columns.
		mRadioGroup_content.removeAllViews();
		int count = dongtaiClassify.size();
		mColumnHorizontalScrollView.setParam((Activity) context, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView columnTextView = new TextView(context);
			columnTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(0, 5, 0, 5);
			// The id equals the list index, which lets the click listener look up the channel
			// title with v.getId().
			columnTextView.setId(i);
			columnTextView.setText(dongtaiClassify.get(i).getTitle());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			// Only the column at columnSelectIndex, which is 0 unless selectTab changed it, starts
			// selected.
			if (columnSelectIndex == i) {
				columnSelectIndex=i;
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selects the clicked column, deselects the rest, and moves the pager to the
					// clicked index, which runs pageListener and its login check.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
					Toast.makeText(context, dongtaiClassify.get(v.getId()).getTitle(), Toast.LENGTH_SHORT).show();
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * 初始化Fragment
	 * */
	private void initFragment() {
		// Clearing lets a rebuild after login replace the pages; each DongtaiFragment receives its
		// channel's NewsClassify under "dongtaiClassify".
		dongtaiFragments.clear();
		int count = dongtaiClassify.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putParcelable("dongtaiClassify", dongtaiClassify.get(i));
			DongtaiFragment dongtaiFragment = new DongtaiFragment();
			dongtaiFragment.setArguments(data);

			dongtaiFragments.add(dongtaiFragment);
		}
		// A new adapter is created on every call, so a rebuild swaps in the fresh page list.
		mAdapetr = new NewsFragmentPagerAdapter(getFragmentManager(), dongtaiFragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * Keeps the two text tabs in step with the pager and enforces the login requirement for page
	 * 1.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 未登录时不能进入第二页，跳转登录
			if(position==1&& mSP.getString("currentAccount", "").equals("")){
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(i, 1);
				mViewPager.setCurrentItem(0);
			}else{
				changeTab(position);
			}
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 选择的Column里面的Tab
	 * */
	private void selectTab(int tab_postion) {
		// Same login gate as pageListener, but it starts LoginActivity without a request code and
		// leaves the selection unchanged.
		if(tab_postion==1&&"".equals(mSP.getString("currentAccount", ""))){
			context.startActivity( new Intent(context, LoginActivity.class));
		}else{
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// Scroll offset that centres the chosen column. Example: on a 1080 px screen, column 1
			// has left 540 and width 540, so x = 540 + 270 - 540 = 270.
			int x = l + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(x, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left_menu:
				// The left button toggles the primary menu: it closes the menu if it is open and
				// opens it otherwise.
				if(slidingMenu.isMenuShowing()){
        			slidingMenu.showContent();
        		}else{
        			slidingMenu.showMenu();
        		}
				break;
				case R.id.iv_votedetail_xietiezi:
					Intent fabu=new Intent(getActivity(),XieGentieActivity.class);
					// The posting screen receives type "3" and the fid cached under
					// "homefabu_fid".
					fabu.putExtra("type", "3");
					fabu.putExtra("fid", acache.getAsString("homefabu_fid"));
					startActivity(fabu);
					break;
			case R.id.right_menu:
        		// The right button toggles the secondary menu in the same way.
        		if(slidingMenu.isSecondaryMenuShowing()){
        			slidingMenu.showContent();
        		}else{
        			slidingMenu.showSecondaryMenu();
        		}
				break;
			case R.id.main_dongtai_tv_tab_community:
				// Does nothing if this tab is already selected; otherwise it moves the pager,
				// which still runs pageListener.
				if(!mtvTabCommunity.isSelected())
				{
					changeTab(0);
					mViewPager.setCurrentItem(0);
				}
				break;
			case R.id.main_dongtai_tv_tab_friend:
				if(!mtvTabFriend.isSelected())
				{
					// Moving to page 1 goes through pageListener's login gate.
					changeTab(1);
					mViewPager.setCurrentItem(1);
				}
				break;
		}
		
	}

	private void changeTab(int tab)
	{
	    System.out.println(tab);
		// Any value other than 0 or 1 leaves both tabs as they were.
		if(tab==0)
		{
			mtvTabCommunity.setSelected(true);
			mtvTabFriend.setSelected(false);
		
		}
		else if(tab==1)
		{
			mtvTabCommunity.setSelected(false);
			mtvTabFriend.setSelected(true);
		}
	}



	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Reacts only when "currentAccount" changes to a non-empty value, that is, on login;
		// clearing the account is ignored.
		if ("currentAccount".equals(key)&&!"".equals(mSP.getString("currentAccount", ""))) {
            try {
                // Unregistering first means later account changes do not rebuild again; any
                // exception here is ignored.
                mSP.unregisterOnSharedPreferenceChangeListener(this);
            } catch (Exception e) {
            }
            // Returns to the first column and rebuilds the pages so they load with the new
            // account.
            selectTab(0);
            initFragment();
        }	
	}
	
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        try {
	            // The listener may already be unregistered, or mSP may still be null if onStart
	            // never ran; either way the exception is swallowed.
	            mSP.unregisterOnSharedPreferenceChangeListener(this);
	        } catch (Exception e) {
	        }
	    }
}
