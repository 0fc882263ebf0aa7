/*
 * Builds the photo-sharing section: a row of column tabs and a ViewPager holding one
 * PhotographDetailFragment page per channel in ChannelManage.photograhpChannels, plus three fixed
 * tabs (all, new, hot) that select pages 0 to 2. Column-tab taps and page swipes keep tab
 * highlighting and the pager in step, though pageListener only updates the three fixed tabs. The
 * post button opens a bottom popup offering camera or album. Both paths end in XieGentieActivity,
 * started with type "4" under REQUESTCODE_NEW_NOTE, and a result of 1 from it refreshes the
 * visible page. The header buttons toggle the two sliding menus.
 */
package com.zalvitro.szzj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.PickPicsActivity;
import com.zalvitro.szzj.activity.XieGentieActivity;
import com.zalvitro.szzj.adapter.NewsFragmentPagerAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.MainActivity;
import com.zalvitro.szzj.pickpics.Bimp;
import com.zalvitro.szzj.utils.BaseTools;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.view.ColumnHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import widget.slidemenu.SlidingMenu;

/**
 * 拍客
 */
public class PhotographFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.ll_phtotgraph)
    private LinearLayout ll_phtotgraph;
    @ViewInject(R.id.rl_column)
    private RelativeLayout rl_column; // 栏目
    @ViewInject(R.id.iv_votedetail_xietiezi)
    private View iv_votedetail_xietiezi;
    @ViewInject(R.id.mColumnHorizontalScrollView)
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    @ViewInject(R.id.mRadioGroup_content)
    private LinearLayout mRadioGroup_content; // 选项卡
    @ViewInject(R.id.ll_more_columns)
    private RelativeLayout ll_more_columns; // 布局
    @ViewInject(R.id.left_menu)
    private ImageView left_menu; //左侧菜单
    @ViewInject(R.id.right_menu)
    private CircleImageView right_menu; //右侧菜单
    @ViewInject(R.id.title_text)
    private TextView title_text; //标题
    @ViewInject(R.id.title_logo)
    private ImageView title_logo; //标题
    @ViewInject(R.id.title_right_paizhao)
    private TextView title_right_paizhao;
    @ViewInject(R.id.pics_mViewPager)
    private ViewPager mViewPager; // 新闻内容
    public ImageView shade_left; // 最左侧遮罩阴影
    public ImageView shade_right; // 最右侧遮罩阴影
    /**
     * Replaced in initColumnData by the shared channel list object itself, so its order fixes both
     * the tab order and the page order.
     */
    private List<NewsClassify> picsClassify = new ArrayList<NewsClassify>();
    // 当前选中的栏目
    private int columnSelectIndex = 0; // 选中的
    // 屏幕宽度
    private int mScreenWidth = 0;
    // 每个item的宽度
    private int mItemWidth = 0;

    /**
     * One page per channel, in the same order as the column tabs, so a tab's index is also its
     * pager position.
     */
    private ArrayList<Fragment> photographFragments = new ArrayList<Fragment>();
    private NewsFragmentPagerAdapter mAdapetr;

    private SlidingMenu slidingMenu;

    //更换头像
    private PopupWindow pop;
    /**
     * This view and the next belong to the popup layout, not the fragment layout; they are
     * injected only when the popup is inflated in onClick, which is also where their listeners are
     * set.
     */
    @ViewInject(R.id.iv_changehead_pic)
    private ImageView iv_changehead_pic;
    @ViewInject(R.id.iv_changehead_takephoto)
    private ImageView iv_changehead_takephoto;

    /**
     * These three request codes are how onActivityResult tells the camera, album and posting
     * results apart.
     */
    public static final int REQUESTCODE_TAKE_CAMERA = 0x000001; // 拍照
    public static final int REQUESTCODE_TAKE_ALBUM = 0x000002; // 相册选图
    public static final int REQUESTCODE_NEW_NOTE = 0x000003; // 发微头条

    @ViewInject(R.id.photography_tv_tab_all)
    private TextView mtvTabAll;
    @ViewInject(R.id.photography_tv_tab_new)
    private TextView mtvTabNew;
    @ViewInject(R.id.photography_tv_tab_hot)
    private TextView mtvTabHot;

    /**
     * 初始化布局文件
     */
    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.layout_photograph, null);
        // Injection must come before init, because setView and initTabColumn dereference the
        // injected views.
        ViewUtils.inject(this, view);
        init();
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceStat) {

    }

    /**
     * The fixed tabs are wired before the column tabs and pages are built.
     */
    private void init() {
        setView();
        setChangelView();
    }

    @Override
    public void onStart() {
        super.onStart();
        //加载头像
        String username = context.getSharedPreferences("currentAccount",
                context.MODE_PRIVATE).getString("currentAccount",
                "");
        // The sliding menu is fetched from the main screen the section is in on every start, so the left
        // and right menu clicks depend on onStart having run at least once before them.
        slidingMenu = MainActivity.slidingMenuOf(getActivity());
        // Loads the avatar for the account name saved under "currentAccount" into the right header
        // button; an empty name is passed when none is saved.
        HeadIconUtils.getHeadIcon(context, right_menu, username);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removePages(photographFragments);
    }

    /**
     * 当栏目项发生变化时候调用
     */
    private void setChangelView() {
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     * 初始化栏目数据
     */
    private void initColumnData() {
        picsClassify = ChannelManage.photograhpChannels;
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        mScreenWidth = BaseTools.getWindowsWidth((Activity) context);
        // Each column tab is a third of the screen width, e.g. 1080 px gives 360 px tabs, so more
        // than three channels need horizontal scrolling.
        mItemWidth = mScreenWidth / 3;// 一个Item宽度
        // Old tabs are removed first so that rebuilding the columns does not append duplicates.
        mRadioGroup_content.removeAllViews();
        int count = picsClassify.size();
        mColumnHorizontalScrollView.setParam((Activity) context,
                mScreenWidth, mRadioGroup_content,
                shade_left, shade_right, ll_more_columns,
                rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(context);
            columnTextView.setTextAppearance(context,
                    R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The view id is the channel index; the click listener uses it to look up the title
            // for the toast.
            columnTextView.setId(i);
            columnTextView.setText(picsClassify.get(i).getTitle());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Only the tab at columnSelectIndex starts out selected.
            if (columnSelectIndex == i) {
                columnSelectIndex = i;
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the clicked tab as selected and moves the pager to that tab's
                    // index, which is also its channel's page.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                    Toast.makeText(context,
                            picsClassify.get(v.getId()).getTitle(),
                            Toast.LENGTH_SHORT).show();
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Cleared so that rebuilding does not keep pages from an earlier channel list.
        photographFragments.clear();// 清空
        int count = picsClassify.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            // Each page gets its channel as the parcelable "picsClassify", which the page reads
            // back from its arguments.
            data.putParcelable("picsClassify", picsClassify.get(i));
            PhotographDetailFragment photographDetailFragment = new PhotographDetailFragment();
            photographDetailFragment.setArguments(data);
            photographFragments.add(photographDetailFragment);
        }
        // The adapter serves pages from photographFragments, so onActivityResult can fetch the
        // current page from it by position.
        mAdapetr = new NewsFragmentPagerAdapter(getFragmentManager(),
                photographFragments);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // changeTab only handles positions 0 to 2; for a page past the third, the fixed tabs
            // stay as they were.
            changeTab(position);
        }
    };

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // Scrolls so the chosen tab is centred: x = left + width / 2 − screenWidth / 2, e.g. left
        // 720, width 360, screen 1080 gives 720 + 180 − 540 = 360.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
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

    private void setView() {
        mtvTabAll.setSelected(false);
        mtvTabNew.setSelected(false);
        mtvTabHot.setSelected(false);

        mtvTabAll.setOnClickListener(this);
        mtvTabNew.setOnClickListener(this);
        mtvTabHot.setOnClickListener(this);

        // Starts with "all" highlighted, matching the pager's first page.
        changeTab(0);

        iv_votedetail_xietiezi.setVisibility(View.VISIBLE);
        // The more-columns area is hidden, so only the scrolling tab row is shown.
        ll_more_columns.setVisibility(View.GONE);
        left_menu.setOnClickListener(this);
        right_menu.setOnClickListener(this);
        iv_votedetail_xietiezi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the header buttons, the post button, the two popup items and the
        // three fixed tabs, dispatched by view id.
        switch (v.getId()) {
            case R.id.left_menu:
                // slidingMenu is assigned in onStart, so this relies on onStart having run first.
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.showContent();
                } else {
                    slidingMenu.showMenu();
                }
                break;
            case R.id.iv_votedetail_xietiezi:
                // A new popup is inflated on every tap and injected into this fragment, so
                // iv_changehead_pic and iv_changehead_takephoto point to the newest popup's views.
                View anchor = LayoutInflater.from(context).inflate(
                        R.layout.layout_changehead, null);
                ViewUtils.inject(this, anchor);
                pop = new PopupWindow(anchor,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                // 点击外部消失
                pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00E9E9E9")));
                // 在底部显示
                pop.showAtLocation(ll_phtotgraph, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                pop.setAnimationStyle(R.style.AnimBottom);
                //设置获得焦点
                pop.setFocusable(true);
                //设置外部可点击
                pop.setOutsideTouchable(true);
                // Applies the focus and outside-touch settings, which were changed after the popup
                // was already shown.
                pop.update();
                iv_changehead_pic.setOnClickListener(this);
                iv_changehead_takephoto.setOnClickListener(this);
                break;
            case R.id.right_menu:
                if (slidingMenu.isSecondaryMenuShowing()) {
                    slidingMenu.showContent();
                } else {
                    slidingMenu.showSecondaryMenu();
                }
                break;
            case R.id.iv_changehead_takephoto:
                // Starts the camera, then dismisses the popup whose item was tapped.
                selectImageFromCamera();
                pop.dismiss();
                break;
            case R.id.iv_changehead_pic:
                Intent intent = new Intent(context, PickPicsActivity.class);
                // The album picker returns under REQUESTCODE_TAKE_ALBUM, which leads to
                // selectPhotoFromAlbm.
                startActivityForResult(intent, REQUESTCODE_TAKE_ALBUM);
                pop.dismiss();
                break;
            // Each fixed tab calls changeTab directly as well as moving the pager, so it is
            // highlighted even when the pager is already on that page and no page-change callback
            // fires.
            case R.id.photography_tv_tab_all:
                changeTab(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.photography_tv_tab_new:
                changeTab(1);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.photography_tv_tab_hot:
                changeTab(2);
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Highlights exactly one of the three fixed tabs; any value other than 0, 1 or 2 changes
     * nothing.
     */
    private void changeTab(int tab) {
        switch (tab) {
            case 0:
                mtvTabAll.setSelected(true);
                mtvTabNew.setSelected(false);
                mtvTabHot.setSelected(false);
                break;
            case 1:
                mtvTabAll.setSelected(false);
                mtvTabNew.setSelected(true);
                mtvTabHot.setSelected(false);
                break;
            case 2:
                mtvTabAll.setSelected(false);
                mtvTabNew.setSelected(false);
                mtvTabHot.setSelected(true);
                break;
        }
    }

    /**
     * 调用照相机
     */
    private void selectImageFromCamera() {
        // The camera is asked to write to a file named from the current time in milliseconds, e.g.
        // 1700000000000.jpg, under Constants.SZZJ_PICTURE_PATH, which is created first if missing.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 设置文件名称
        File parentDir = new File(Constants.SZZJ_PICTURE_PATH);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        File file = new File(parentDir,
                String.valueOf(System.currentTimeMillis()) + ".jpg");
        // The path is kept in a field because the picture is only used later, when
        // onActivityResult calls selectPhotoFromCamera.
        localCameraPath = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, REQUESTCODE_TAKE_CAMERA);
    }

    /**
     * Holds the path of the most recent camera request; empty until the camera has been opened
     * once.
     */
    private String localCameraPath = ""; // 照相图片的临时存放

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the posting screen refreshes only the page currently shown. The
        // camera branch runs only when a picture was taken; the album branch runs whatever the
        // result code is.
        if (resultCode == 1 && requestCode == REQUESTCODE_NEW_NOTE) {
            ((PhotographDetailFragment) mAdapetr
                    .getItem(mViewPager.getCurrentItem()))
                    .onRefresh();
        } else if (requestCode == REQUESTCODE_TAKE_CAMERA && resultCode == Activity.RESULT_OK) {
            // Runs only after the camera reports success, so localCameraPath names the file it was
            // told to write.
            selectPhotoFromCamera();
        } else if (requestCode == REQUESTCODE_TAKE_ALBUM) {
            selectPhotoFromAlbm();
        }
    }

    /**
     * 拍照上传
     */
    private void selectPhotoFromCamera() {
        // 添加到共享文件中
        Bimp.drr.add(localCameraPath);
        // The captured path has just been appended to the shared Bimp.drr list before the posting
        // screen opens under REQUESTCODE_NEW_NOTE.
        Intent intent = new Intent(context, XieGentieActivity.class);
        intent.putExtra("type", "4");
        startActivityForResult(intent, REQUESTCODE_NEW_NOTE);
    }

    /**
     * 相册上传
     */
    private void selectPhotoFromAlbm() {
        // Unlike the camera path, this adds nothing to Bimp.drr and does not read the picker's
        // result intent.
        Intent intent = new Intent(context, XieGentieActivity.class);
        intent.putExtra("type", "4");
        startActivityForResult(intent, REQUESTCODE_NEW_NOTE);
    }
}
