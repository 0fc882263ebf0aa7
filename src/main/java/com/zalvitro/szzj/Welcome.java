/*
 * Runs the splash screen: it reports device details, warms caches with weather, user, FID and
 * advert data, and then moves on to the main content screen. onCreate starts the background
 * requests and sets cookies, and onResume picks between a first-launch path that waits for the
 * network and a cached-advert path. Every timed step is a message to mHandler. TRANSTION goes
 * straight home, TRANSTION_AD parses the cached advert, AD shows the skip button and schedules
 * HOME, and HOME goes home. Tapping the advert cancels HOME and opens an advert or detail screen
 * instead, and goHome's hasStartHome flag keeps the main screen from being started twice.
 */
package com.zalvitro.szzj;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.szzj.activity.AdsActivity;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.app.CookieUtil;
import com.zalvitro.szzj.bean.FidsBean;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.BaseTools;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's HandlerLeak warning is suppressed because mHandler is a non-static anonymous Handler that
 * holds this activity while delayed messages are queued.
 */
@SuppressLint("HandlerLeak")
public class Welcome extends Activity implements View.OnClickListener {
    /**
     * Message codes for mHandler; each one selects a branch in handleMessage.
     */
    private static final int TRANSTION = 0;
    private static final int TRANSTION_AD = 1;
    private static final int AD = 2;
    private static final int HOME = 3;

    /**
     * Delay in milliseconds before the first scheduled step, whether that is going home or parsing
     * the cached advert.
     */
    public static final int TRANSTION_TIME = 2000;
    /**
     * How long in milliseconds an advert stays up after the skip button appears before HOME fires.
     */
    private static final int AD_TIME = 3000;
    private ImageView welcome;
    private ImageView ads;
    private ImageView transtion;
    private Button pass;
    private SharedPreferences sp;
    private SharedPreferences sp_account; // 当前用户账号信息
    private ACache aCache;
    private Runnable runnable;
    /**
     * Raw advert JSON read from aCache by displayAdsFromCache; it is parsed later, when the
     * TRANSTION_AD message arrives.
     */
    private String adValue;
    // ImageLoader初始化
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Set by the first goHome call, so later TRANSTION or HOME messages, or a skip tap, cannot
     * start the main screen a second time.
     */
    private boolean hasStartHome = false;
    /**
     * Filled by processData from the advert JSON; onClick uses opentype, tid and uri to choose and
     * configure the screen opened when the advert is tapped.
     */
    private String opentype;

    private String tid;
    private String uri;
    /**
     * Created on the main thread, so every branch runs there and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        // 重写消息处理函数
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TRANSTION:
                    // 跳转至home
                    goHome();
                    break;
                case TRANSTION_AD:
                    // 解析缓存的广告数据
                    processData(adValue);
                    break;
                // Sent only from the finally block of processData, after the advert view has
                // started fading in.
                case AD:
                    pass.setVisibility(View.VISIBLE);
                    // A new listener is attached each time AD is handled and replaces the previous
                    // one; skipping shows the transition image again, hides the advert and goes
                    // home at once.
                    pass.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            transtion.setAlpha(1f);
                            transtion.setVisibility(View.VISIBLE);
                            ads.setVisibility(View.GONE);
                            // The pending HOME is removed before goHome; the hasStartHome flag
                            // would also stop a second start.
                            mHandler.removeMessages(HOME);
                            pass.setVisibility(View.GONE);
                            goHome();

                        }
                    });
                    // Starts the AD_TIME countdown, so the advert closes by itself after 3000 ms
                    // unless it is tapped or skipped.
                    mHandler.sendEmptyMessageDelayed(HOME, AD_TIME);
                    break;
                case HOME:
                    // 跳转至home
                    goHome();
                    break;

            }
        }

        ;
    };

    /**
     * Forwards the optional "pushData" string list from the launching intent, so data that came in
     * with a push message reaches the main screen.
     */
    private void goHome() {

        if (!hasStartHome) {
            hasStartHome = true;

            Intent intent = new Intent(getApplicationContext(),
                    MainContentActivity.class);
            System.out.println("123="+getIntent().getStringExtra("123"));
            if (getIntent().getStringArrayListExtra("pushData") != null) {
                intent.putExtra("pushData",
                        getIntent().getStringArrayListExtra("pushData"));
                System.out.println("不空");
            }
            startActivity(intent);
            // The splash activity finishes, so Back from the main screen does not return here.
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        mHandler.removeMessages(HOME);
        // opentype stays null if processData never parsed an advert, and then the null branch
        // below opens AdsActivity with a null url.
        if (opentype != null) {
            if (opentype.equals("1")) {
                Intent i = new Intent(this, DefaultPageActivity.class);
                i.putExtra("tid", tid);
                i.putExtra("iscomewel", "1");
                startActivity(i);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                finish();
            } else if (opentype.equals("5")) {
                Intent i = new Intent(this, AdsActivity.class);
                i.putExtra("url", uri);
                startActivity(i);
                System.out.println(uri);
                finish();
            }
        } else {
            Intent i = new Intent(this, AdsActivity.class);
            i.putExtra("url", uri);
            startActivity(i);

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        ads = (ImageView) findViewById(R.id.ads);
        ads.setOnClickListener(this);
        transtion = (ImageView) findViewById(R.id.transtion);
        pass = (Button) findViewById(R.id.pass);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        sp_account = getSharedPreferences("currentAccount",
                Context.MODE_PRIVATE); // 根据当前登录用户，存取用户信息
        // 获取缓存
        aCache = ACache.get(this);
        // 计算用户数量
        countUserNum();

        // isFirst is still true until the first advert request succeeds, so the weather request is
        // skipped on the very first launch.
        if (!isFirst()) {
            // 首次打开不加载天气
            // 实时更新天气情况数据
            getWeatherFromNetwork();
        }
        // 获取用户信息
        getUserInfoFromNetwork();
        // 获取影响用户部分功能的FID信息
        getFidsFromNetwork();
        // 设置Cookie
        setCookie();
    }

    /**
     * 为webveiw设置Cookie
     */
    private void setCookie() {
        // Builds the device fields sent as cookies for the site's web pages: IMEI, Wi-Fi MAC
        // address, OS release, model and the UUID from getMyUUID, plus a fixed "android" hardware
        // type.
        Map<String, String> cookie = new HashMap<String, String>();

        String ad_imei = getImei();

        String ad_model = getLocalMacAddress();

        String ad_verson = getDeviceVersion();

        String ad_pingpai = getad_pingpai();

        String ad_udid = getMyUUID();

        String hardtype = "android";

        cookie.put("ad_imei", ad_imei);
        cookie.put("ad_model", ad_model);
        cookie.put("ad_verson", ad_verson);
        cookie.put("ad_pingpai", ad_pingpai);
        cookie.put("ad_udid", ad_udid);
        cookie.put("hardtype", hardtype);
        CookieUtil.setCookie(this, "http://www.site.example", cookie);
        CookieUtil.setUserInfoCookie();

    }

    /**
     * 实时更新天气数据
     */
    private void getWeatherFromNetwork() {
        // Runs only with a connection; the reply is cached under the WEATHER URL string itself,
        // and failures are ignored.
        if (CommonUtils.isNetWorkConnected(this)) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpMethod.GET, Constants.WEATHER,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            aCache.put(Constants.WEATHER, responseInfo.result);

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });

        }

    }

    /**
     * 从网络获取用户信息
     */
    private void getUserInfoFromNetwork() {
        // Requires a stored non-empty "currentAccount" and a connection, so a logged-out user
        // makes no request.
        if (!sp_account.getString("currentAccount", "").equals("")
                && CommonUtils.isNetWorkConnected(this)) {
            HttpUtils httpUtils = new HttpUtils();
            // The request URL is also the cache key, so cached user data is looked up by the same
            // string, per uid.
            final String url = Constants.USER + AppApplication.getApp().uid;
            httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    aCache.put(url, responseInfo.result);
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        }

    }

    /**
     * 从网络获取FID信息
     */
    private void getFidsFromNetwork() {
        // Like the weather request, this is skipped without a connection and failures are ignored.
        if (CommonUtils.isNetWorkConnected(this)) {
            HttpUtils httpUtils = new HttpUtils();
            final String url = Constants.FIDS;
            httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        Log.i("Fids:", responseInfo.result);
                        FidsBean bean = GsonUtils.json2Bean(responseInfo.result,
                                FidsBean.class);
                        // Only a "200" code updates the cache; otherwise the previous FID values
                        // stay in place.
                        if ("200".equals(bean.code)) {
                            // Only the first element of datas is read; each FID goes under its own
                            // cache key, and the whole reply goes under the URL.
                            FidsBean.Datas datas = bean.datas.get(0);
                            // 存入缓存
                            aCache.put("fact_fid", datas.fact_fid);
                            aCache.put("reward_fid", datas.reward_fid);
                            aCache.put("photo_fid", datas.photo_fid);
                            aCache.put("home_fid", datas.home_fid);
                            aCache.put("sug_fid", datas.sug_fid);
                            aCache.put("act_fid", datas.act_fid);
                            aCache.put("homefabu_fid", datas.homefabu_fid);
                            aCache.put(url, responseInfo.result);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }

            });

        }

    }

    /**
     * 计算用户数量
     */
    private void countUserNum() {
        // Posts an install report as form fields, with no connectivity check; the reply is only
        // printed.
        HttpUtils httpUtils = new HttpUtils();
        final String url = Constants.USER_COUNT;
        RequestParams params = new RequestParams();

        String install = "new";

        String hardtype = "android";

        String ad_imei = getImei();
        String time = String.valueOf(System.currentTimeMillis());
        getuip("http://1111.ip138.com/ic.asp");
        // uip is read from the cache entry that getuip's success callback writes; getuip sends its
        // request asynchronously just above.
        String uip = aCache.getAsString("IPaddress");// 获取ip地址
        String ad_model = getLocalMacAddress();
        String ad_verson = getDeviceVersion();

        String ad_pingpai = getad_pingpai();
        String ad_udid = getMyUUID();
        params.addBodyParameter("install", install);
        params.addBodyParameter("hardtype", hardtype);
        params.addBodyParameter("ad_imei", ad_imei);
        params.addBodyParameter("time", time);
        params.addBodyParameter("uip", uip);
        params.addBodyParameter("ad_model", ad_model);
        params.addBodyParameter("ad_verson", ad_verson);
        params.addBodyParameter("ad_pingpai", ad_pingpai);
        params.addBodyParameter("ad_udid", ad_udid);

        System.out.println(getDeviceVersion());
        httpUtils.send(HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println(responseInfo.result);

                    }
                });

    }

    /**
     * Runs on every resume: it rebuilds the image options (placeholder while loading, memory and
     * disc caching, exact scaling) and restarts the advert flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_cover).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        final String url = Constants.ADS;
        displayAds(url);
    }

    /**
     * 展示广告
     *
     * @param url
     */
    private void displayAds(final String url) {
        // The first launch has no cached advert, so it waits for the network. Later launches show
        // the cached advert and refresh the cache in the background for the next launch.
        if (isFirst()) {
            getAdsFromNetwork(url);

        } else {
            displayAdsFromCache(url);
            getAdsFromNetwork(url);

        }

    }

    /**
     * 是否是首次安装
     *
     * @return
     */
    private boolean isFirst() {
        // Defaults to true while the "isFirst" key has never been written.
        return sp.getBoolean("isFirst", true);
    }

    /**
     * 修改安装信息
     */
    private void changeStatus() {
        // commit writes synchronously, so an isFirst call straight after this already reads false.
        sp.edit().putBoolean("isFirst", false).commit();
    }

    /**
     * 获取广告图
     */
    private void getAdsFromNetwork(final String url) {
        // The advert reply is cached under its URL, which is the key displayAdsFromCache reads.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only on the first launch does the network reply schedule the move home, after
                // flipping isFirst to false; later launches rely on displayAdsFromCache to
                // schedule it. If this first request fails, onFailure schedules the transition.
                aCache.put(url, responseInfo.result);
                if (isFirst()) {
                    changeStatus();

                    mHandler.sendEmptyMessageDelayed(TRANSTION,
                            TRANSTION_TIME);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // isFirst is still true here only on a launch with no earlier successful request;
                // later launches have already scheduled their step from the cache.
                if (isFirst()) {
                    mHandler.sendEmptyMessageDelayed(TRANSTION,
                            TRANSTION_TIME);
                }
            }
        });
    }

    /**
     * 从缓存中获取广告图
     *
     * @param adKey
     */
    private void displayAdsFromCache(String adKey) {
        // An empty or missing cached value goes straight to TRANSTION; otherwise the cached advert
        // is parsed after TRANSTION_TIME.
        adValue = aCache.getAsString(adKey);
        System.out.println(TextUtils.isEmpty(adValue));

        if (!TextUtils.isEmpty(adValue)) {
            mHandler.sendEmptyMessageDelayed(TRANSTION_AD, TRANSTION_TIME);
        } else {
            mHandler.sendEmptyMessageDelayed(TRANSTION, TRANSTION_TIME);
        }
    }

    /**
     * 数据解析
     *
     * @param adValue
     */
    private void processData(String adValue) {
        // adIsNull is set only when the screen size has no matching image, so the finally block
        // then skips AD; that path has already scheduled TRANSTION.
        boolean adIsNull = false;
        try {
            JSONObject jsonObject = new JSONObject(adValue);
            // If code is not "200", nothing is shown, but the finally block still sends AD, so the
            // skip button appears and HOME is scheduled.
            if (jsonObject.get("code").toString().equals("200")) {
                JSONObject jo = (JSONObject) ((JSONArray) jsonObject
                        .get("datas")).getJSONObject(0);

                JSONObject object = (JSONObject) jo.get("images");

                uri = jo.getString("url");
                tid = jo.getString("tid");
                opentype = jo.getString("opentype");
                int width = BaseTools.getWindowsWidth(this);
                int height = BaseTools.getWindowsHeight(this);
                // Some screen sizes are mapped onto one image size: on a 1080×1920 screen width
                // becomes 720 and height becomes 1280, so the key looked up is "720*1280". A
                // 768×1184 screen maps to the same key.
                if (width == 768 || width == 1080)
                    width = 720;
                if (height == 1184 || height == 1920)
                    height = 1280;

                Log.e("--广告高宽->>AD", String.format("width:%d height:%d", width,
                        height));

                // With no image for the computed size key, the advert is abandoned and the screen
                // goes home after TRANSTION_TIME.
                if (object.isNull(width + "*" + height)) {
                    adIsNull = true;
                    mHandler.sendEmptyMessageDelayed(TRANSTION, TRANSTION_TIME);
                    return;
                }
                final String imageUrl = object.get(width + "*" + height)
                        .toString();

                if (!TextUtils.isEmpty(imageUrl)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The image is loaded only while the current time is before expiration_time,
                    // read as epoch milliseconds; a non-numeric value throws NumberFormatException,
                    // caught below.
                    if (currentTimeMillis < Long.parseLong(jo.get(
                            "expiration_time").toString()))
                        ads.post(new Runnable() {

                            @Override
                            public void run() {

                                imageLoader.displayImage(imageUrl, ads, options);
                            }
                        });
                }
                // The advert view fades in over one second whether or not the image was loaded,
                // for example when expiration_time has passed.
                ads.setAlpha(0f);
                ads.setVisibility(View.VISIBLE);
                ads.animate().alpha(1f).setDuration(1000)
                        .setListener(null);

                // The transition image fades out at the same time and is set to GONE when its
                // animation ends, so the skip handler must reset its alpha to 1 before showing it
                // again.
                transtion.animate().alpha(0f).setDuration(1000)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                transtion.setVisibility(View.GONE);
                            }

                        });
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // AD is also sent after a caught JSON or number error, so a malformed advert still
            // gets a skip button and a HOME countdown.
            if (!adIsNull) {
                mHandler.sendEmptyMessage(AD);
            }
        }

    }

    // 获取Ip
    public String getLocalIp() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int i = wifiInfo.getIpAddress();
        String ip = intToIp(i);
        return ip;
    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * 获取手机imei号
     */
    private String getImei() {

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The value is returned unchecked and can be null, and setCookie and countUserNum pass it
        // on as is.
        String imei = telephonyManager.getDeviceId();
        return imei;
    }

    /**
     * 获取手机MAC地址
     *
     * @return 手机MAC地址
     */
    public String getLocalMacAddress() {

        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifi.getConnectionInfo();

        // Read from the current Wi-Fi connection info; despite its name, setCookie and
        // countUserNum send this as the device model field.
        return info.getMacAddress();

    }

    /**
     * 获取客户端外网ip
     *
     * @param url
     */
    private void getuip(final String url) {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                int beginindex = responseInfo.result.indexOf("[") + 1;
                int endindex = responseInfo.result.indexOf("]");
                String IP = responseInfo.result.substring(beginindex, endindex);
                aCache.put("IPaddress", IP);

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    /**
     * 获取本机ip
     *
     */
    private static String getMyIPLocal() throws IOException {
        InetAddress ia = InetAddress.getLocalHost();
        return ia.getHostAddress();
    }

    /**
     * 获取手机udid号
     *
     * @return 手机唯一标识
     */
    private String getMyUUID() {

        final TelephonyManager tm = (TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null result into the text "null", so hashCode below never
        // meets a null.
        tmDevice = "" + tm.getDeviceId();

        tmSerial = "" + tm.getSimSerialNumber();

        androidId = ""
                + android.provider.Settings.Secure.getString(
                getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The UUID's high 64 bits come from the ANDROID_ID hash, and the low 64 bits combine the
        // device-id hash shifted into the top half with the SIM serial hash; the same inputs
        // always give the same id.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        String uniqueId = deviceUuid.toString();

        Log.d("debug", "uuid=" + uniqueId);

        return uniqueId;
    }

    /**
     * 获取系统版本号
     *
     * @return 当前系统的版本号
     */
    private String getDeviceVersion() {

        return android.os.Build.VERSION.RELEASE;

    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    private String getad_pingpai() {

        return android.os.Build.MODEL;
    }

    /**
     * Pending transition, ad-parse and skip-button messages are dropped so none of them runs after
     * the user backs out; a HOME already queued by AD is removed as well.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the removals after it only clear the
        // queue.
        super.onBackPressed();
        mHandler.removeMessages(TRANSTION);
        mHandler.removeMessages(TRANSTION_AD);
        mHandler.removeMessages(AD);
        mHandler.removeMessages(HOME);
    }

}
