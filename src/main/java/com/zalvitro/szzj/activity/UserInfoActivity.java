/*
 * Shows a user's profile for the uid passed in the launching Intent. onCreate injects the views
 * and reads the stored login JSON. init then fetches the profile and avatar JSON through ACache,
 * sizes the ViewPager, and builds one tab TextView and one UserInfoDetailFragment for each entry
 * in ChannelManage.userinfoChannels; tab clicks move the pager and pageListener moves the
 * highlight back, so both stay on one index. When the viewer owns the profile, tapping the header
 * opens a camera-or-gallery popup, and CropHelper reports back through onPhotoCropped, which
 * uploads the image and refreshes the avatar and blurred header. The message button logs into the
 * chat SDK when needed before opening ChatActivity.
 */
package com.zalvitro.szzj.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.utils.spHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.NewsFragmentPagerAdapter;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.bean.ChannelManage;
import com.zalvitro.szzj.bean.HeadIconBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.fragment.UserInfoDetailFragment;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.BaseTools;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.Flur;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.utils.cropper.CropHandler;
import com.zalvitro.szzj.utils.cropper.CropHelper;
import com.zalvitro.szzj.utils.cropper.CropParams;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.view.ColumnHorizontalScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the views wired in setView and in the popup, and the
 * CropHandler that CropHelper uses to start activities, read mCropParams and deliver results.
 */
public class UserInfoActivity extends FragmentActivity implements
        OnClickListener, CropHandler{

    /**
     * Replaced in initColumnData by the list object from ChannelManage, so the tabs are built from
     * that list and not from this initial empty one.
     */
    private List<NewsClassify> userinfoClassify = new ArrayList<NewsClassify>();
    /**
     * One fragment per tab, in the same order as userinfoClassify; initFragment clears and refills
     * it, then hands it to the pager adapter.
     */
    private ArrayList<Fragment> userinfoFragments = new ArrayList<Fragment>();
    @ViewInject(R.id.mColumnHorizontalScrollView)
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    @ViewInject(R.id.mRadioGroup_content)
    private LinearLayout mRadioGroup_content;
    public ImageView shade_left;
    public ImageView shade_right;
    @ViewInject(R.id.ll_more_columns)
    private RelativeLayout ll_more_columns;
    @ViewInject(R.id.rl_column)
    private RelativeLayout rl_column;
    /**
     * Index of the highlighted tab; it starts at 0, so the first tab is selected when the tabs are
     * built, and selectTab updates it on page changes.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    /**
     * One third of mScreenWidth, so a 1080 px wide screen gives 360 px tabs.
     */
    private int mItemWidth = 0;
    private NewsFragmentPagerAdapter mAdapetr;
    @ViewInject(R.id.mv_viewpager)
    private ViewPager mv_viewpager;
    @ViewInject(R.id.ll_userinfo_userinfo_fensi)
    private LinearLayout ll_userinfo_userinfo_fensi;
    @ViewInject(R.id.ll_userinfo_userinfo_guanzhu)
    private LinearLayout ll_userinfo_userinfo_guanzhu;
    @ViewInject(R.id.ll_userinfo_userinfo_shenlongbi)
    private LinearLayout ll_userinfo_userinfo_shenlongbi;
    @ViewInject(R.id.tv_userinfo_name)
    private TextView tv_userinfo_name;
    @ViewInject(R.id.tv_userinfo_userinfo_scname)
    private TextView tv_userinfo_userinfo_scname;
    @ViewInject(R.id.tv_userinfo_sixin)
    private TextView tv_userinfo_sixin;
    @ViewInject(R.id.ll_head_bg)
    private LinearLayout ll_head_bg;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.rl_back)
    private RelativeLayout rl_back;
    @ViewInject(R.id.civ_userinfo_pic)
    private CircleImageView civ_userinfo_pic;
    @ViewInject(R.id.tv_userinfo_userinfo_guanzhu)
    private TextView tv_userinfo_userinfo_guanzhu;
    @ViewInject(R.id.tv_userinfo_userinfo_fensi)
    private TextView tv_userinfo_userinfo_fensi;
    @ViewInject(R.id.tv_userinfo_userinfo_shenlongbi)
    private TextView tv_userinfo_userinfo_shenlongbi;
    @ViewInject(R.id.rl_userinfo)
    private RelativeLayout rl_userinfo;
    @ViewInject(R.id.rl_change_head_rl)
    private RelativeLayout rl_change_head_rl;
    @ViewInject(R.id.iv_changehead_takephoto)
    private ImageView iv_changehead_takephoto;
    @ViewInject(R.id.iv_changehead_pic)
    private ImageView iv_changehead_pic;

    /**
     * Profile uid taken from the Intent extra "uid" in getUserInfo; it is used by the request
     * URLs, the fragment arguments and the owner checks.
     */
    private String uid;
    private String username;
    private ACache aCache;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private PopupWindow pop;
    private static String path = "/sdcard/myHead/";
    private SharedPreferences sp_currentAccount;
    /**
     * Stored login response JSON for the viewer, or an empty string when nobody is logged in;
     * getUid parses it for the owner checks.
     */
    private String currentAccount;
    private AppApplication app;
    /**
     * sid and musername are written as a side effect of each successful getUid call.
     */
    private String sid;
    private String musername;
    private CropParams mCropParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // Must run right after setContentView, so that the @ViewInject fields are bound before
        // init uses them.
        ViewUtils.inject(this);
        aCache=ACache.get(this);
        imageLoader = ImageLoader.getInstance();
        options = Options.getListOptions();
        mv_viewpager.setCurrentItem(0);
        // The empty default stands for a logged-out viewer; onStart and onClick test it with
        // TextUtils.isEmpty before they parse it.
        sp_currentAccount=getSharedPreferences("currentAccount", MODE_PRIVATE);
        currentAccount=sp_currentAccount.getString("currentAccount","");
        // aCache, imageLoader and options have to be set before this call, because init's cache
        // lookups and image callbacks use them.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 判断是否为自己，是则隐藏发私信按钮
        if(!TextUtils.isEmpty(currentAccount)){
            // Runs after onCreate, so uid is already set. getUid also refreshes sid and musername
            // from the stored login.
            if(getUid(currentAccount).equals(uid)){
                tv_userinfo_sixin.setVisibility(View.GONE);
            }
        }
    }

    private void init() {
        app = AppApplication.getApp();
        // getUserInfo must come before setChangelView, because initFragment copies uid into each
        // fragment's arguments.
        getUserInfo();
        setView();
        // 设置顶端的栏目
        setChangelView();
        //实例化裁剪工具类
        mCropParams = new CropParams(this);

    }
    
    /**
     * 获取用户个人信息 
     * 
     * */
    private void getUserInfo() {
        // uid is read here rather than in onCreate, so every later use of it depends on this
        // method having run first.
        uid=getIntent().getStringExtra("uid");
        final String url="http://bbs.forum.example/mobileapp/info/userinfo.php?uid="+uid;
        // With a network connection the cached copy is dropped, which forces a fresh request.
        // Offline, the last cached response is shown; if nothing is cached, the request is still
        // sent.
        if(CommonUtils.isNetWorkConnected(this)){
            aCache.remove(url);
        }
        String info_cache_data=aCache.getAsString(url);
        // An empty result means there is no cached copy, so the request runs asynchronously and
        // processData runs in the callback.
        if(TextUtils.isEmpty(info_cache_data)){
            HttpUtils httpUtils=new HttpUtils();
            httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>(){

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String dataresult=arg0.result;
                    System.out.println("dataresult="+dataresult);
                    processData(dataresult);
                    // The body is cached whatever its code field says; processData ignores any
                    // body whose code is not "200".
                    aCache.put(url, dataresult);
                }
                
            });
        }else{
            processData(info_cache_data);
        }
        
        //获取头像背景
        getHeadIcon();
    }

    /**
     * 获取头像
     */
    private void getHeadIcon() {
        // This key is not evicted when the network is up; within this class only uploadFace
        // removes it, after a successful upload.
        final String head_view_url="http://bbs.forum.example/mobileapp/info/userpic.php?uid="+uid;
        String cache_data=aCache.getAsString(head_view_url);
        if(TextUtils.isEmpty(cache_data)){
            HttpUtils utils=new HttpUtils();
            utils.send(HttpMethod.GET, head_view_url, new RequestCallBack<String>(){

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String result=arg0.result;
                    // Quick check before parsing, for a body shaped like {"code":"200",...}. With
                    // no comma, indexOf gives -1, which is below the colon index plus one, so the
                    // body is rejected.
                    if(result.indexOf(",")<result.indexOf(":")+1){
                        return;
                    }
                    // For {"code":"200","pic":...} the colon is at 7 and the comma at 13, so
                    // substring(8,13) is "200" with its quotes. That is why the comparison
                    // includes the quotes, and only such bodies are shown and cached.
                    String code=result.substring(result.indexOf(":")+1,result.indexOf(",")).trim();
                    if(code.equals("\"200\"")){
                        processHeadIcon(result);
                        aCache.put(head_view_url, result);
                    }
                }
                
            });
        }else{
            processHeadIcon(cache_data);
        }
    }

    private void processHeadIcon(String cache_data) {
        // Both the network and the cache paths end here, so the Gson bean's code is checked again
        // before its pic is used.
        HeadIconBean icon_bean=GsonUtils.json2Bean(cache_data, HeadIconBean.class);
        if(icon_bean.code.equals("200")){
            if(icon_bean.pic!=null){
                String iconUrl=icon_bean.pic;
                // The avatar is requested twice: once shown directly in the round image with the
                // list options, and once loaded as a Bitmap with the application options so that
                // it can be blurred.
                imageLoader.displayImage(iconUrl, civ_userinfo_pic, options);
                imageLoader.loadImage(iconUrl, AppApplication.mOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bitmap = loadedImage;
                        if (bitmap != null) {
                            // bitmap keeps the original and mbitmap a copy blurred at radius 80,
                            // which becomes the header background.
                            mbitmap= Flur.fastblur( UserInfoActivity.this ,bitmap,80);
                            ll_head_bg.setBackgroundDrawable(new BitmapDrawable(
                                    mbitmap));
                        }
                    }
                });
            }
        }
    }

    /**
     * 处理获得的用户信息数据
     * 
     * @param dataresult
     */
    private void processData(String dataresult) {
        try {
            if (dataresult != null) {
                // All five getString calls run before any setText, so a missing key throws
                // JSONException and leaves the views unchanged, although username may already be
                // assigned.
                JSONObject jo = new JSONObject(dataresult);
                String code = jo.getString("code");
                if ("200".equals(code)) {
                    username = jo.getString("username");
                    String follower = jo.getString("follower");
                    String following = jo.getString("following");
                    String scval = jo.getString("scval");
                    String scname = jo.getString("scname");
                    tv_userinfo_name.setText(username);
                    tv_userinfo_userinfo_scname.setText(scname);
                    // Empty counters are shown as 0: scval "" displays 0, while scval "15"
                    // displays 15. The same applies to following and follower below.
                    if ("".equals(scval)) {
                        tv_userinfo_userinfo_shenlongbi.setText("0");
                    } else {
                        tv_userinfo_userinfo_shenlongbi.setText(scval);
                    }
                    if ("".equals(following)) {
                        tv_userinfo_userinfo_guanzhu.setText("0");
                    } else {
                        tv_userinfo_userinfo_guanzhu.setText(following);
                    }
                    if ("".equals(follower)) {
                        tv_userinfo_userinfo_fensi.setText("0");
                    } else {
                        tv_userinfo_userinfo_fensi.setText(follower);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        // Raises the back controls and the message button above their siblings, so they are drawn
        // over the header.
        rl_back.bringToFront();
        iv_back.bringToFront();
        tv_userinfo_sixin.bringToFront();
        ll_more_columns.setVisibility(View.GONE);
        int screenHeight=getResources().getDisplayMetrics().heightPixels;
        int status_height=0;
        try {
            // Reads the framework's internal status_bar_height resource id by reflection. On any
            // failure status_height stays 0 and the pager gets those pixels as well.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            status_height = getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pager fills the space left below a 220 dp header. For example, a 1920 px screen, 660
        // px from dip2px and a 75 px status bar give 1920 - 660 - 75 = 1185 px.
        int viewpager_height=screenHeight-CommonUtils.dip2px(this, 220)-status_height;
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,viewpager_height);
        mv_viewpager.setLayoutParams(params);
        // Only these five views get the activity listener here; the popup's three views are wired
        // each time the popup opens.
        iv_back.setOnClickListener(this);
        tv_userinfo_sixin.setOnClickListener(this);
        ll_head_bg.setOnClickListener(this);
        ll_userinfo_userinfo_guanzhu.setOnClickListener(this);
        ll_userinfo_userinfo_fensi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_userinfo_sixin:// 发私信
            // A logged-out viewer is sent to LoginActivity instead of a chat.
            if (TextUtils.isEmpty(currentAccount)) {
                startActivity(new Intent(UserInfoActivity.this,
                        LoginActivity.class));
            } else {
                String muid = getUid(currentAccount);
                // An owner tapping their own button only hides it, as onStart already does.
                if (muid.equals(uid)) {
                    tv_userinfo_sixin.setVisibility(View.GONE);
                } else {
                    //设置本地储存用户信息
                    spHelper.setUserInfor(UserInfoActivity.this, uid, username);
                    GoChat(com.zalvitro.szzj.chat.ChatActivity.class, uid);// 用户信息对话界面
                }
            }
            break;
        case R.id.ll_head_bg:// 点击头像
            // Only the owner, whose stored login uid equals the profile uid, gets the
            // change-avatar popup; for anyone else the tap does nothing.
            if (!TextUtils.isEmpty(currentAccount)
                    && uid.equals(getUid(currentAccount))) {
                // 加载弹出view
                View popView = LayoutInflater.from(this).inflate(
                        R.layout.layout_changehead, null);
                // Binds the popup's @ViewInject fields to views in this freshly inflated layout,
                // so the listeners set below attach to the popup that is showing.
                ViewUtils.inject(this, popView);
                // -1 and -1 mean MATCH_PARENT for width and height, and true makes the window
                // focusable, so the popup covers the screen.
                pop = new PopupWindow(popView, -1, -1, true);
                // The color's alpha byte is zero, so the background is fully transparent.
                pop.setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#00FF00FF")));
                pop.showAtLocation(rl_userinfo, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The animation and touch flags are set after showAtLocation, so update() is
                // called to apply them to the window already showing.
                pop.setAnimationStyle(R.style.AnimBottom);
                pop.setFocusable(true);
                pop.setOutsideTouchable(true);
                pop.update();
                // 对话框的所有点击事件
                rl_change_head_rl.setOnClickListener(this);
                iv_changehead_takephoto.setOnClickListener(this);
                iv_changehead_pic.setOnClickListener(this);
            }
            break;
        case R.id.ll_userinfo_userinfo_guanzhu:
            Intent guanzhu = new Intent(this, ListenActivity.class);
            String listen_url;
                // Login state is judged by AppApplication.uid here, not by currentAccount as in
                // the other cases. URL entry [3] gets the profile uid, plus follow_status_uid with
                // the viewer's uid when one is set.
                if(TextUtils.isEmpty(AppApplication.uid)){// 未登录状态
                    listen_url=Constants.userinfo_scrollview_url[3]+uid;
                }else{
                    listen_url=Constants.userinfo_scrollview_url[3]+uid+"&follow_status_uid="+AppApplication.uid;
                }
            guanzhu.putExtra("url", listen_url);
            startActivity(guanzhu);
            break;
        case R.id.ll_userinfo_userinfo_fensi:
            Intent fensi = new Intent(this, ListenActivity.class);
            String fensi_url;
            if (TextUtils.isEmpty(AppApplication.uid)) {// 未登录状态
                // Same scheme as the follow list, using entry [4].
                fensi_url = Constants.userinfo_scrollview_url[4] + uid;
            } else {// 已登录状态
                fensi_url = Constants.userinfo_scrollview_url[4] + uid+"&follow_status_uid="+AppApplication.uid;
            }
            fensi.putExtra("url", fensi_url);
            startActivity(fensi);
            break;
        case R.id.rl_change_head_rl:
            if(pop!=null){
                pop.dismiss();
            }
            break;
        case R.id.iv_changehead_takephoto:
            // pop is non-null here, because these icons get this listener only at the end of the
            // ll_head_bg branch, after the popup has been created.
            pop.dismiss();

            //裁剪比例
            mCropParams.aspectX = 150;
            mCropParams.aspectY = 150;
            //是否开启裁剪
            mCropParams.enable = true;
            //是否压缩图片
            mCropParams.compress = false;
            //生成拍照intent
            Intent takePhotointent = CropHelper.buildCameraIntent(mCropParams);

            // The result comes back through onActivityResult, which forwards it to CropHelper.
            startActivityForResult(takePhotointent, CropHelper.REQUEST_CAMERA);


            break;
        case R.id.iv_changehead_pic:
            pop.dismiss();
            //裁剪比例
            mCropParams.aspectX = 150;
            mCropParams.aspectY = 150;
            //是否开启裁剪
            mCropParams.enable = true;
            //是否压缩图片
            mCropParams.compress = false;
            //生成相册intent
            Intent takePhotointent2 = CropHelper.buildGalleryIntent(mCropParams);
            // The gallery pick is started with REQUEST_CROP as its request code.
            startActivityForResult(takePhotointent2, CropHelper.REQUEST_CROP);
            break;

        default:
            break;
        }
    }
    /**
     * 设置顶端的栏目
     */
    private void setChangelView() {
        // Order matters: the column data must be loaded before the tabs and the fragments are
        // built from it.
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     * 
     * 初始化栏目数据
     * 
     */
    private void initColumnData() {
        // Takes the same list object, so any change to either one shows in both.
        userinfoClassify = ChannelManage.userinfoChannels;
    }
    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        mScreenWidth = BaseTools.getWindowsWidth(this);
        mItemWidth = mScreenWidth / 3;// 一个Item宽度为屏幕的1/3
        // Removes old tabs first, so that building again does not duplicate them.
        mRadioGroup_content.removeAllViews();
        int count = userinfoClassify.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth,
                mRadioGroup_content, shade_left, shade_right, ll_more_columns,
                rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mItemWidth, LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this,
                    R.style.top_category_scroll_view_item_text);
            columnTextView
                    .setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // Each tab's view id equals its index.
            columnTextView.setId(i);
            columnTextView.setText(userinfoClassify.get(i).getTitle());
            columnTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            // Only the tab at columnSelectIndex, which is 0 on the first build, starts out
            // selected.
            if (columnSelectIndex == i) {
                columnSelectIndex = i;
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselects every other tab and selects the tapped one. The child index i is
                    // also the page index, so the pager switches to the matching fragment, which
                    // fires pageListener.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            mv_viewpager.setCurrentItem(i);
                        }
                    }
                }
            });
            // Inserted at index i, so that the child order matches userinfoClassify and the
            // fragment list.
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }
    private void initFragment() {
        // Cleared first, so that rebuilding does not append a second set.
        userinfoFragments.clear();// 清空
        int count = userinfoClassify.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            // Each fragment gets its column entry and the profile uid, which getUserInfo must
            // already have set.
            data.putParcelable("userinfoClassify", userinfoClassify.get(i));
            data.putString("uid", uid);
            UserInfoDetailFragment picsDetailFragment = new UserInfoDetailFragment();
            picsDetailFragment.setArguments(data);
            userinfoFragments.add(picsDetailFragment);
        }

        mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(),
                userinfoFragments);
        mv_viewpager.setAdapter(mAdapetr);
        // Attached after the adapter; selecting a page calls selectTab.
        mv_viewpager.setOnPageChangeListener(pageListener);
    }

    // 选中颜色
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Centres the chosen tab on the screen. For example, a tab with left 720 and width 360
            // on a 1080 px screen gives 720 + 180 - 540 = 360 px of scroll.
            int i2 = l + k / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Then marks only the chosen tab as selected, so the highlight follows swipes as well
            // as taps.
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

    /**
     * ViewPager切换监听方法
     */
    public OnPageChangeListener pageListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    //获取的图片
    Bitmap bitmap = null;
    /**
     * bitmap holds the loaded avatar and mbitmap its blurred copy, which is used as the header
     * background.
     */
    Bitmap mbitmap = null;
    
    //清除硬盘缓存
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1, which uploadFace sends 50 ms after a successful upload, clears the image
            // loader's disk cache.
            switch (msg.what) {
            case 1:
                imageLoader.clearDiscCache();
                break;

            default:
                break;
            }
        };
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to CropHelper together with its codes; the crop outcome then
        // arrives through the CropHandler callbacks below.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Deletes CropHelper's cached files before the activity is torn down.
        CropHelper.clearCacheDir();
        super.onDestroy();
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // 回调加载图片
        Log.d("剪切成功", "Crop Uri in path: " + uri.getPath());
        // Uploads directly from the cropped file's path.
        uploadFace(uri);
    }

    @Override
    public void onCompressed(Uri uri) {
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFailed(String message) {
        System.out.println("剪切失败，msg="+message);
    }

    @Override
    public void handleIntent(Intent intent, int requestCode) {
        // Any follow-up intent CropHelper starts through here also returns to onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public CropParams getCropParams() {
        // Returns the same params object that the click handlers adjust just before they launch
        // the camera or the gallery.
        return mCropParams;
    }

    private void uploadFace(final Uri uri) {

        File tempFile = new File(uri.getPath());
        // If the cropped file does not exist, nothing is uploaded and no message is shown.
        if (tempFile != null && tempFile.exists()) {
            // The endpoint is CHANGE_HEAD followed by the profile uid, and the file is sent as the
            // multipart body field "file".
            String url=Constants.CHANGE_HEAD+uid;
            RequestParams params=new RequestParams();
            params.addBodyParameter("file", tempFile);
            HttpUtils httpUtils=new HttpUtils();
            httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>(){

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    System.out.println("上传失败,msg="+arg1);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    String result=arg0.result;
                    Log.i("result",result);
                    System.out.println("result="+result);
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // code is read as an Object and compared by its text, so both 200 and
                        // "200" count as success.
                        Object code=jsonObject.get("code");
                        if(code.toString().equals("200")){
                            // Dropping the cached avatar response makes the next getHeadIcon call
                            // fetch from the network.
                            aCache.remove("http://bbs.forum.example/mobileapp/info/userpic.php?uid="+uid);
                            handler.sendEmptyMessageDelayed(1, 50);
                            // The avatar and header are refreshed from the local file straight
                            // away: decode it, show it, then blur it at radius 80 for the
                            // background.
                            Bitmap bitmap=BitmapFactory.decodeFile(uri.getPath());
                            civ_userinfo_pic.setImageDrawable(new BitmapDrawable(bitmap));
                            mbitmap = Flur.fastblur(UserInfoActivity.this,bitmap, 80);
                            ll_head_bg.setBackgroundDrawable(new BitmapDrawable(
                                    mbitmap));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
            });
        } 
    }

    /**
     * 裁减头像
     */
    public void cropPhoto(Uri uri) {
        // Prepares path/head.jpg by creating the folder when it is absent, or otherwise deleting
        // an old head.jpg. It then asks the system crop action for a 1:1, 150x150 JPEG written to
        // the same uri, with request code 3.
        File file = new File(path);
        File file2 = new File(path, "head.jpg");
        if (!file.exists()) {
            file.mkdir();// 如果文件夹不存在,则创建文件夹
        } else {
            if (file2.exists()) {
                file2.delete();
                file2.getAbsoluteFile().delete();
            }
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 添加裁剪参数
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data asks for the cropped bitmap in the result extras, in addition to the output
        // uri.
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("output", uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片
     */
    private void setPicToView(Bitmap mBitmap) {
        // Writes mBitmap to path/head.jpg at JPEG quality 100, but only when external storage is
        // mounted; otherwise it does nothing.
        FileOutputStream b = null;
        // 判断SD卡是否挂载
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
        } else {
            //传入指定的路径
            File file = new File(path);
            File file2 = new File(path, "head.jpg");
            if (!file.exists()) {
                file.mkdir();// 如果文件夹不存在,则创建文件夹
            } else {
                if (file2.exists()) {
                    file2.delete();
                    file2.getAbsoluteFile().delete();
                }
            }
            try {
                // 压缩图片
                b = new FileOutputStream(file2);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is flushed and closed in finally even when compress throws; errors
                // from closing are only printed.
                if (b != null) {
                    try {
                        // 关闭流
                        b.flush();
                        b.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取当前登录的uid
     * 
     * */
    private String getUid(String userjson) {
        // Returns null unless the JSON has code "200" and a userinfo with a uid. On success it
        // also stores the session id in sid and the username in musername.
        String uid = null;
        LoginBean loginBean = GsonUtils.json2Bean(userjson, LoginBean.class);
        if (loginBean.code.equals("200")) {
            if (loginBean.userinfo != null) {
                if (loginBean.userinfo.uid != null) {
                    uid = loginBean.userinfo.uid;
                    sid = loginBean.datas.sessionid;
                    musername = loginBean.userinfo.username;
                }
            }
        }
        return uid;
    }
    private void GoChat(final Class<?> mActivityClass, final String uid) {
        // When the chat SDK already has a login, the chat opens straight away; otherwise it logs
        // in first and opens the chat from the success callback.
        if (EMChat.getInstance().isLoggedIn()) {
            Intent intent=new Intent(UserInfoActivity.this,mActivityClass);
            intent.putExtra("userId", uid);
            // The nickname comes from the "login" preferences and is empty when unset.
            intent.putExtra("nickname", getSharedPreferences("login", MODE_PRIVATE).getString("nickname", ""));
            startActivity(intent);
        } else {
            String userjson = getSharedPreferences("login", MODE_PRIVATE).getString(
                    "userinfo", "");
            // getUserDate returns null for an empty string, and then nothing happens at all.
            final LoginBean loginBean = getUserDate(userjson);
            if(loginBean!=null){
                Toast.makeText(UserInfoActivity.this, "请稍等，正在进入消息列表~",
                        Toast.LENGTH_SHORT).show();
                // Two specific uids are mapped to other chat ids before login; every other uid
                // logs in as itself.
                String needuid=loginBean.userinfo.uid;
                if (loginBean.userinfo.uid.equals("115")) {
                    needuid = "-1";
                } else if (loginBean.userinfo.uid.equals("1")) {
                    needuid = "0";
                }
                // uid ，password
                EMChatManager.getInstance().login(needuid,
                        "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {// 回调
                            @Override
                            public void onSuccess() {
                               // Same intent as the logged-in branch; uid here is the chat
                               // partner, not needuid.
                               Intent intent=new Intent(UserInfoActivity.this,mActivityClass);
                               intent.putExtra("userId", uid);
                               intent.putExtra("nickname", getSharedPreferences("login", MODE_PRIVATE).getString("nickname", ""));
                               startActivity(intent);

                            }
                            @Override
                            public void onProgress(int progress, String status) {
                            }
                            @Override
                            public void onError(int code, String error) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),
                                                "登录失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });

            }

        }
    }

    /**
     * 获取用户信息及其最近一次的信息状态
     * 
     * @return
     */
    private LoginBean getUserDate(String userjson) {
        LoginBean loginBean = null;
        if (!TextUtils.isEmpty(userjson)) {
            // The stored string may hold several records joined by "___". Each one is parsed and
            // only the last is kept, so "{a}___{b}" returns the bean parsed from {b}. Empty input
            // returns null.
            String[] userDatas = userjson.split("___");
            for (int i = 0; i < userDatas.length; i++) {
                loginBean = GsonUtils.json2Bean(userDatas[i], LoginBean.class);
            }
            return loginBean;
        } else {
            return loginBean;
        }
    }
    
}
