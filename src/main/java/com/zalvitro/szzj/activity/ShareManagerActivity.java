/*
 * Lets the user bind or unbind Sina Weibo, Tencent Weibo and QQ Zone accounts through ShareSDK,
 * and shows each platform's state as 已绑定 or 未绑定. Bound platforms are stored as a comma-joined list
 * of Chinese names in the private "sharemanager" preferences. init reads that list once into
 * sharemanagers, and setView parses it to set the three bind_ flags and their labels. Tapping a
 * row either starts authorize, recording in platType which platform so onComplete can add its
 * name, or removes the account and its name at once. Label changes go through the handler, where
 * even codes mean unbound and odd codes mean bound.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;

import java.util.HashMap;

/**
 * 分享应用管理界面
 */
public class ShareManagerActivity extends Activity implements View.OnClickListener,PlatformActionListener{

    @ViewInject(value = R.id.left_menu)
    private ImageView back;//返回
    @ViewInject(value = R.id.title_logo)
    private ImageView title_logo;//logo
    @ViewInject(value = R.id.title_text)
    private TextView title_text;//标题
    @ViewInject(value = R.id.right_menu)
    private ImageView right_menu;//分享

    @ViewInject(value = R.id.rl_sharemanager_sina)
    private RelativeLayout rl_sharemanager_sina;//新浪微博
    @ViewInject(value = R.id.rl_sharemanager_qqzone)
    private RelativeLayout rl_sharemanager_qqzone;//QQ空间
    @ViewInject(value = R.id.rl_sharemanager_tencent)
    private RelativeLayout rl_sharemanager_tencent;//腾讯微博

    @ViewInject(value = R.id.tv_sina)
    private TextView tv_sina;
    @ViewInject(value = R.id.tv_qqzone)
    private TextView tv_qqzone;
    @ViewInject(value = R.id.tv_tencent)
    private TextView tv_tencent;

    /**
     * 0 for Sina, 1 for Tencent, 2 for QZone, set just before authorize so onComplete knows which
     * name to add. It stays -1 until the first bind attempt.
     */
    private int platType = -1;//平台类型
    private boolean bind_sina = false;//新浪是否绑定
    private boolean bind_tencet = false;//腾讯是否绑定
    private boolean bind_qqzone = false;//空间是否绑定
    /**
     * A new editor is created on each row tap; onComplete reuses it to write and commit the added
     * name.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences sp_shareManager;
    /**
     * In-memory copy of the stored list, always starting with a comma, e.g. ",新浪微博,QQ空间";
     * putString and removeString match against ","+name.
     */
    private String sharemanagers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sharemanager);
        // Must come before init, because setView dereferences the injected views.
        ViewUtils.inject(this);
        init();
    }
//初始化，获取相关配置
    private void init() {
        ShareSDK.initSDK(this);
        sp_shareManager = getSharedPreferences("sharemanager", Context.MODE_PRIVATE);
        sharemanagers = sp_shareManager.getString("sharemanager", "");
        setView();
    }
//绑定控件
    private void setView() {
        back.setImageResource(R.drawable.setting_back);
        title_logo.setVisibility(View.GONE);
        title_text.setVisibility(View.VISIBLE);//显示文本
        title_text.setText("社交分享管理");
        right_menu.setVisibility(View.GONE);//分享按钮隐藏
        if (!TextUtils.isEmpty(sharemanagers)) {
            // A leading comma yields an empty first element, which matches no name and is skipped.
            String[] strs = sharemanagers.split(",");
            for (String s : strs) {
                if (s.equals("新浪微博")) {
                    bind_sina = true;
                    tv_sina.setText("已绑定");
                } else if (s.equals("腾讯微博")) {
                    bind_tencet = true;
                    tv_tencent.setText("已绑定");
                } else if (s.equals("QQ空间")) {
                    bind_qqzone = true;
                    tv_qqzone.setText("已绑定");
                }

            }

        }
        back.setOnClickListener(this);
        rl_sharemanager_sina.setOnClickListener(this);
        rl_sharemanager_tencent.setOnClickListener(this);
        rl_sharemanager_qqzone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_menu:
                finish();
                break;
            case R.id.rl_sharemanager_sina:
            case R.id.rl_sharemanager_tencent:
            case R.id.rl_sharemanager_qqzone:
                // Both the bind and unbind paths below write through this editor.
                edit = sp_shareManager.edit();
                if (v.getId() == R.id.rl_sharemanager_sina) {
                    Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                    if (!bind_sina) {
                        // Binding finishes asynchronously in onComplete; the flag and label change
                        // only there.
                        platType = 0;
                        plat.setPlatformActionListener(this);
                        plat.authorize();
                    } else {
                        // Unbinding needs no callback: the account, flag, stored name and label
                        // are all updated immediately.
                        plat.removeAccount();
                        bind_sina = false;
                        removeString(edit, "新浪微博");
                        handler.sendEmptyMessage(0);
                    }
                } else if (v.getId() == R.id.rl_sharemanager_tencent) {
                    Platform plat = ShareSDK.getPlatform(this, TencentWeibo.NAME);
                    if (!bind_tencet) {
                        platType = 1;
                        plat.setPlatformActionListener(this);
                        plat.authorize();
                    } else {
                        plat.removeAccount();
                        bind_tencet = false;
                        removeString(edit, "腾讯微博");
                        handler.sendEmptyMessage(2);
                    }
                } else if (v.getId() == R.id.rl_sharemanager_qqzone) {
                    Platform plat = ShareSDK.getPlatform(this, QZone.NAME);
                    if (!bind_qqzone) {
                        platType = 2;
                        plat.setPlatformActionListener(this);
                        plat.authorize();
                    } else {
                        plat.removeAccount();
                        bind_qqzone = false;
                        removeString(edit, "QQ空间");
                        handler.sendEmptyMessage(4);
                    }

                }

                break;
        }

    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onComplete(Platform platform, int action,  HashMap<String, Object> data) {
        // Each branch checks its flag so that a repeated completion does not add the name twice.
        if (platType == 0) {
            if (!bind_sina) {
                bind_sina = true;
                putString(edit, "新浪微博");
                handler.sendEmptyMessage(1);
            }

        } else if (platType == 1) {
            if (!bind_tencet) {
                bind_tencet = true;
                putString(edit, "腾讯微博");
                handler.sendEmptyMessage(3);
            }

        } else if (platType == 2) {
            if (!bind_qqzone) {
                bind_qqzone = true;
                putString(edit, "QQ空间");
                handler.sendEmptyMessage(5);
            }

        }

        // Commits the name that putString wrote, then reloads the cache so later puts and removes
        // work on the stored value.
        edit.commit();
        sharemanagers = sp_shareManager.getString("sharemanager", "");

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    /**
     * Only stages the value; the caller commits. With an empty list, "新浪微博" becomes ",新浪微博";
     * adding "QQ空间" then gives ",新浪微博,QQ空间", and a name already present leaves the value
     * unchanged.
     */
    private void putString(SharedPreferences.Editor edit, String s) {
        if (!TextUtils.isEmpty(sharemanagers)) {
            if (!sharemanagers.contains("," + s)) {
                edit.putString("sharemanager",
                        sharemanagers + ","+s);
            }
        } else {
            edit.putString("sharemanager", "," + s);
        }
    }

    private void removeString(SharedPreferences.Editor edit, String s) {
        // Updates the cache directly, then commits: ",新浪微博,QQ空间" with "新浪微博" removed becomes
        // ",QQ空间".
        if (sharemanagers.contains("," + s)) {
            sharemanagers = sharemanagers.replace("," + s, "");
        }
        edit.putString("sharemanager", sharemanagers);
        edit.commit();

    }

    /**
     * Codes come in pairs per platform: 0/1 Sina, 2/3 Tencent, 4/5 QZone, where the even code sets
     * 未绑定 and the odd code sets 已绑定.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    tv_sina.setText("未绑定");

                    break;
                case 1:
                    tv_sina.setText("已绑定");
                    break;
                case 2:
                    tv_tencent.setText("未绑定");

                    break;
                case 3:
                    tv_tencent.setText("已绑定");
                    break;
                case 4:
                    tv_qqzone.setText("未绑定");

                    break;
                case 5:
                    tv_qqzone.setText("已绑定");
                    break;
                default:
                    break;
            }
        };
    };
}
