/*
 * Shows the 生活常用 tools screen: three grids, each filled from a JSON list, with title-bar buttons
 * that toggle SlidingMenu's two menus. initData runs each grid through the same steps: attach an
 * empty adapter, render any cached response at once, then, when the network is connected, GET the
 * Constants URL and render again on success. Each loader acts only on responses whose code is
 * "200". It caches the raw text, sorts the items by numeric autoindex and passes the bean to that
 * grid's adapter. onStart takes the sliding menu from the main activity's static instance and
 * loads the account's head icon.
 */
package com.zalvitro.szzj.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.GongjuNdexAdapter;
import com.zalvitro.szzj.adapter.GongjuToolAdapter;
import com.zalvitro.szzj.adapter.GongjuTopAdapter;
import com.zalvitro.szzj.base.BaseFragment;
import com.zalvitro.szzj.bean.ToutiaoHeaderNdexBean;
import com.zalvitro.szzj.bean.ToutiaoHeaderToolBean;
import com.zalvitro.szzj.fragment.menufg.RightmenuFg;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.CircleImageView;

import java.util.Collections;
import java.util.Comparator;

import widget.slidemenu.SlidingMenu;

/** 发现 -- 生活工具 */
public class FaxianFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Grids for the top, bottom and layout sections, filled by initTop, initNDEX and initTool.
	 */
	@ViewInject(R.id.gongju_header_top) private GridView gongju_header_top;
	@ViewInject(R.id.gongju_header_ndex) private GridView gongju_header_ndex;
	@ViewInject(R.id.gongju_header_tool) private GridView gongju_header_tool;
	
	@ViewInject(R.id.right_menu) private CircleImageView right_menu;
	@ViewInject(R.id.title_logo) private ImageView title_logo;
	@ViewInject(R.id.title_text) private TextView title_text;
	@ViewInject(R.id.left_menu) private ImageView left_menu;
	/**
	 * Set in onStart and used by onClick to toggle the menus.
	 */
	private SlidingMenu slidingMenu;
	/**
	 * Opened in init and read in onStart.
	 */
	private SharedPreferences sp;

	private View view; 
	/**
	 * Set to getActivity() in initView; the adapters, the network check and the failure toasts use
	 * it, while the cache and preferences use the inherited context.
	 */
	private Context mContext;
	private ACache acache;
	
	//////////////////////////////////////////////////////////////////////////////
	// 置顶
	private GongjuTopAdapter mTopAdapter;
	// 底部
	private GongjuNdexAdapter mNdexAdapter;
	// 版面
	private GongjuToolAdapter mToolAdapter;
	//////////////////////////////////////////////////////////////////////////////
	
	@Override
	public View initView(LayoutInflater inflater)
	{
		view = inflater.inflate(R.layout.layout_faxian, null);
		
		ViewUtils.inject(this, view);
		mContext = getActivity();
		init();
		
		return view;
	}

	@Override
    public void onStart() {
        super.onStart();
        // sp is created in init, so initView must have run before this call.
        String currentAccount = sp.getString("currentAccount", "");
        slidingMenu = MainContentActivity.staticmainCActivity.getResidesliderMenu();
        // Uses RightmenuFg's static instance to refresh the right menu and its broadcast setup.
        RightmenuFg.staticrightmenuFg.setRight();
        RightmenuFg.staticrightmenuFg.setBroadCast();
        HeadIconUtils.getHeadIcon(context,right_menu, currentAccount);
    }
	
	private void init()
	{
		acache = ACache.get(context);
		sp = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		
		setView();
	}
	
	private void setView()
	{
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		// Hides the logo and shows the screen title as text instead.
		title_text.setText("生活常用");
		
		View headView=View.inflate(context, R.layout.activity_head, null);
		ViewUtils.inject(this, headView);
		

		left_menu.setOnClickListener(this);
		right_menu.setOnClickListener(this);
	}
	
	@Override
	public void initData(Bundle savedInstanceState)
	{
		// The three sections load independently, and each may render twice: first from cache, then
		// from the network.
		initTop();
		initNDEX();
		initTool();
	}
	
	/*************************************************************************************/
	  // 这里是刷新置顶
	  private void initTop() 
	  {
		  
		  mTopAdapter = new GongjuTopAdapter(mContext);
	      gongju_header_top.setAdapter(mTopAdapter);
	      gongju_header_top.setFocusable(false);
	      
	      // 设缓存器
		  String cacheData = acache.getAsString(Constants.FAXIAN_GONGJU_TOP);
		  if (!TextUtils.isEmpty(cacheData)) {
			  loadTop(cacheData);
		  }

		  // Without a network connection, only cached data is shown; an empty cache leaves the
		  // grid empty.
		  if (CommonUtils.isNetWorkConnected(mContext)) {
			  HttpUtils httpUtils = new HttpUtils();
			  httpUtils.send(HttpRequest.HttpMethod.GET, Constants.FAXIAN_GONGJU_TOP, new RequestCallBack<String>() {
				  @Override
				  public void onSuccess(ResponseInfo<String> responseInfo) {
					  loadTop(responseInfo.result);
				  }

				  @Override
				  public void onFailure(HttpException error, String msg) {
					  // On failure the user sees a toast, and any cached content stays on screen.
					  ToastUtils.showToast(mContext, "请求网络失败");
				  }
			  });
		  }

		}

  	// 置顶
	private void loadTop(String data)
	{
		try {
         	// A parse failure or null result throws inside the try, so the adapter and the cache
         	// stay unchanged.
         	ToutiaoHeaderToolBean topNews = GsonUtils.json2Bean(data, ToutiaoHeaderToolBean.class);
         	if (!"200".equals(topNews.code)) {
               //code错误
         	}
         	else{

         		// Caching happens only after the code check, so an error response never replaces
         		// cached data.
         		acache.put(Constants.FAXIAN_GONGJU_TOP, data);

         		// 按autoindex排序
         		Comparator c = new Comparator<ToutiaoHeaderToolBean.Datas>() {

       	        @Override
       	        public int compare(ToutiaoHeaderToolBean.Datas arg0,
       	                ToutiaoHeaderToolBean.Datas arg1) {
       	        	int i = 0;
       	        	try {
       	        		// Sorts numerically, not as text. Example: autoindex "3" and "10" give 3 -
       	        		// 10 = -7, so "3" comes first. If either value is not a number, the pair
       	        		// compares as 0.
       	        		i = Integer.parseInt(arg0.autoindex)
       	        				- Integer.parseInt(arg1.autoindex);
       	        	} catch (Exception e) {

       	        	}
       	            return i;
       	        }

       	    };
       	    // Sorts the parsed list in place before the adapter receives it.
       	    Collections.sort(topNews.datas, c);
         		
         	mTopAdapter.update(topNews);
         	}
       }
       catch (Exception e) {
       	e.printStackTrace();
       }
      }
	  //////////////////////////////////////////////////////

	  // 这里是刷新底部
	  private void initNDEX()
	  {
		  // Same flow as initTop, but for the bottom grid, using Constants.FAXIAN_GONGJU_CENTER as
		  // both the URL and the cache key.
		  mNdexAdapter = new GongjuNdexAdapter(mContext);
	      gongju_header_ndex.setAdapter(mNdexAdapter);
	      gongju_header_ndex.setFocusable(false);
	      
	      // 再设缓存器
		  String cacheData = acache.getAsString(Constants.FAXIAN_GONGJU_CENTER);
		  if (!TextUtils.isEmpty(cacheData)) {
			  loadNdex(cacheData);
		  }

		  if (CommonUtils.isNetWorkConnected(mContext)) {
			  HttpUtils httpUtils = new HttpUtils();
			  // A successful response goes through loadNdex, which validates, caches and renders
			  // it.
			  httpUtils.send(HttpRequest.HttpMethod.GET, Constants.FAXIAN_GONGJU_CENTER, new RequestCallBack<String>() {
				  @Override
				  public void onSuccess(ResponseInfo<String> responseInfo) {
					  loadNdex(responseInfo.result);
				  }

				  @Override
				  public void onFailure(HttpException error, String msg) {
					  ToastUtils.showToast(mContext, "请求网络失败");
				  }
			  });
		  }
	}
	
	// 底部
	private void loadNdex(String data)
	{
		try {
           // Parses the bottom list; any exception is printed and leaves the grid as it was.
           ToutiaoHeaderNdexBean teamNews = GsonUtils.json2Bean(data, ToutiaoHeaderNdexBean.class);
           if (!"200".equals(teamNews.code)) {
               //code错误
           }
           else{
           // 设置缓存内容
      	  acache.put(Constants.FAXIAN_GONGJU_CENTER, data);

      		Comparator c = new Comparator<ToutiaoHeaderNdexBean.Datas>() {

         	        @Override
         	        public int compare(ToutiaoHeaderNdexBean.Datas arg0,
         	                ToutiaoHeaderNdexBean.Datas arg1) {
         	        	int i = 0;
         	        	try {
         	        		i = Integer.parseInt(arg0.autoindex)
         	        				- Integer.parseInt(arg1.autoindex);
         	        	} catch (Exception e) {

         	        	}
         	            return i;
         	        }

         	    };
         	  // Sorts by numeric autoindex, as in loadTop, before updating the adapter.
         	  Collections.sort(teamNews.datas, c);
           	 mNdexAdapter.update(teamNews);
           	}
         }
         catch (Exception e) {
         	e.printStackTrace();
         }
        }
	//////////////////////////////////////////////////////
	  
	// 这里是刷新版面
	private void initTool()
	{
		// Same flow as initTop for the layout grid; it reads the cache and requests the URL under
		// Constants.FAXIAN_GONGJU_TOOL.
		mToolAdapter = new GongjuToolAdapter(mContext);
		gongju_header_tool.setAdapter(mToolAdapter);
		gongju_header_tool.setFocusable(false);
		
		 // 再设缓存器
		  String cacheData = acache.getAsString(Constants.FAXIAN_GONGJU_TOOL);
		  if (!TextUtils.isEmpty(cacheData)) {
			  loadTool(cacheData);
		  }

		  if (CommonUtils.isNetWorkConnected(mContext)) {
			  HttpUtils httpUtils = new HttpUtils();
			  httpUtils.send(HttpRequest.HttpMethod.GET, Constants.FAXIAN_GONGJU_TOOL, new RequestCallBack<String>() {
				  @Override
				  public void onSuccess(ResponseInfo<String> responseInfo) {
					  loadTool(responseInfo.result);
				  }

				  @Override
				  public void onFailure(HttpException error, String msg) {
					  ToastUtils.showToast(mContext, "请求网络失败");
				  }
			  });
		  }
	}
	
	// 版面
	private void loadTool(String data)
	{
		try {
            // Reuses ToutiaoHeaderToolBean, the same bean type as the top section.
            ToutiaoHeaderToolBean teamNews = GsonUtils.json2Bean(data, ToutiaoHeaderToolBean.class);
            if (!"200".equals(teamNews.code)) {
                //code错误
            }
            else{
            // 设置缓存内容
       	  acache.put(Constants.HOME_GONGJU_TOOL, data);

       		Comparator c = new Comparator<ToutiaoHeaderToolBean.Datas>() {

          	        @Override
          	        public int compare(ToutiaoHeaderToolBean.Datas arg0,
          	                ToutiaoHeaderToolBean.Datas arg1) {
          	        	int i = 0;
          	        	try {
          	        		i = Integer.parseInt(arg0.autoindex)
          	        				- Integer.parseInt(arg1.autoindex);
          	        	} catch (Exception e) {

          	        	}
          	            return i;
          	        }

          	    };
          	    // Orders the items by numeric autoindex before the grid shows them.
          	    Collections.sort(teamNews.datas, c);
            	 mToolAdapter.update(teamNews);
            	}
          }
          catch (Exception e) {
          	e.printStackTrace();
          }
   }
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 左滑菜单
			case R.id.left_menu:
				// Closes the primary menu if it is open and opens it otherwise.
				if (slidingMenu.isMenuShowing())
				{
					slidingMenu.showContent();
				}
				else
				{
					slidingMenu.showMenu();
				}
				break;
				// 右滑菜单
			case R.id.right_menu:
			// Toggles the secondary menu in the same way as the left button.
			if(slidingMenu.isSecondaryMenuShowing())
			{
				slidingMenu.showContent();
			}
			else
			{
				slidingMenu.showSecondaryMenu();
			}
			break;

		}
	}

}
