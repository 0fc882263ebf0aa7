package com.zalvitro.szzj.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.HeadIconBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.view.CircleImageView;

/**
 * @description 统一设置用户头像
 */
public class HeadIconUtils {

   private static ImageLoader imageLoader = ImageLoader.getInstance();
   private static  DisplayImageOptions options;
  /** 自己登陆时头像显示*/
  public static Object getHeadIcon(Context context,CircleImageView imageView,String currentAccount){
   return  getHeadIcon(context,imageView,currentAccount,0);
  }
  /** 自己登陆时头像显示*/
   public static Object getHeadIcon(Context context,CircleImageView imageView,String currentAccount,int resourseId){
    // 直接获取本人的UID
    LoginBean loginBean = null;
    if(!TextUtils.isEmpty(currentAccount)){
     loginBean = GsonUtils.json2Bean(currentAccount, LoginBean.class);
     if (loginBean.code.equals("200")){
      if (loginBean.userinfo.uid != null){
       String uid = loginBean.userinfo.uid;
       // 从网络获取信息
       String url = "http://bbs.forum.example/app/info/userpic.php?uid=" + uid;
       getInternet(context, url, imageView);
      }
     }
    }else{
     if (resourseId != 0){
      imageView.setImageResource(resourseId);
     }else{
      imageView.setImageResource(R.drawable.unloginsyy);
     }
    }
    return loginBean;
   }
  private static void getInternet(final Context context,final String url,final CircleImageView imageView) {
    final ACache aCache = ACache.get(context);
    String info_cache_data = aCache.getAsString(url);
    options = Options.getListOptions();
    if (!TextUtils.isEmpty(info_cache_data)) {
    HeadIconBean bean = GsonUtils.json2Bean(info_cache_data,HeadIconBean.class);
      String pic = bean.pic;
      imageLoader.displayImage(pic, imageView, options);
    }
    HttpUtils httpUtils = new HttpUtils();
    httpUtils.send(HttpRequest.HttpMethod.GET, url,
      new RequestCallBack<String>() {

       @Override
       public void onFailure(HttpException error, String msg) {}

       @Override
       public void onSuccess(ResponseInfo<String> responseInfo) {

        try {
         String result = responseInfo.result;
         HeadIconBean headInfo = GsonUtils.json2Bean(result,HeadIconBean.class);
         if (headInfo.code.equals("200")) {
          if (!TextUtils.isEmpty(headInfo.pic)){
           String pic = headInfo.pic;
           imageLoader.displayImage(pic, imageView, options);
           aCache.put(url, result);
          }
         }
        } catch (JsonSyntaxException e) {
         e.printStackTrace();
        }
       }
      });
   }



  }
