/*
 * Shows a bottom-anchored, full-width sheet that lets the user send a link to one of five social
 * platforms through ShareSDK, copy the link, or open it in a browser. The title, URL, text and
 * logo URL come from the starting Intent's extras: onCreate calls init, which reads them and then
 * calls config to fill the horizontal list and wire its clicks. A tapped position passes through
 * share to the handler as a message code, and the handler builds that platform's share parameters
 * from the four string fields and starts the share with this activity as listener. Every result
 * callback, like copy, browser and cancel, ends by finishing the activity with an exit animation.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.HorizontalListView;

import java.util.HashMap;

/**
 * 分享对话框，这个类提供之外开放用来选择分享哪些内容
 */
public class ShareDialogActivity extends Activity implements View.OnClickListener, PlatformActionListener {

    private AdapterView.OnItemClickListener onItemClickListener;
    private RelativeLayout ll_browser;
    private RelativeLayout ll_copy;
    private HorizontalListView listView;
    private Button btn_cancle;
    /**
     * These defaults are always replaced in init, which runs from onCreate; an extra that is
     * missing or empty becomes the empty string, not this text.
     */
    private String shareTitle = "装随州之家APP立奖3元,推荐1个再奖2元";
    private String shareUrl = "http://share.example/share/";
    private String shareText = "《随州之家APP》是一个吃喝玩乐、新闻报料、市民投诉、维权的本地生活APP";
    private String shareLogo = "http://share.example/share/images/logo.png";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去除掉顶部,尽量铺满全屏

        setContentView(R.layout.dialog_share_list);
        init();
    }

    private void init() {
        // Must run before the handler calls ShareSDK.getPlatform; it is paired with stopSDK in
        // onDestroy.
        ShareSDK.initSDK(this);
        // 对话框贴在屏幕底部，宽度铺满
        Window w = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width set below actually reach both
        // screen edges.
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        listView = (HorizontalListView) findViewById(android.R.id.list);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        ll_copy = (RelativeLayout) findViewById(R.id.ll_copy);
        ll_browser = (RelativeLayout) findViewById(R.id.ll_browser);
        ll_copy.setOnClickListener(this);
        ll_browser.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        // TextUtils.isEmpty treats null and "" alike, so each field holds a non-null string once
        // init finishes.
        shareTitle = (TextUtils.isEmpty(this.getIntent().getStringExtra("title")) ? "" : this.getIntent().getStringExtra("title"));
        shareUrl = (TextUtils.isEmpty(this.getIntent().getStringExtra("url")) ? "" : this.getIntent().getStringExtra("url"));
        shareText = (TextUtils.isEmpty(this.getIntent().getStringExtra("text")) ? "" : this.getIntent().getStringExtra("text"));
        shareLogo = (TextUtils.isEmpty(this.getIntent().getStringExtra("logo")) ? "" : this.getIntent().getStringExtra("logo"));
        // Runs last because it needs listView, which is looked up above.
        config();
    }

    /**
     * 其他配置信息
     */
    private void config() {
        // The adapter's positions are also the platform codes: position n is passed to share and
        // becomes handler message n.
        listView.setAdapter(new BaseAdapter() {

            // 你的数据列表
            private Integer[] imageId = { R.drawable.sharewx, R.drawable.sharewxt,
                    R.drawable.shareqq, R.drawable.shareqz,R.drawable.sharesina};

            // Must stay parallel to imageId, which alone decides getCount; for example, position 2
            // shows the QQ icon with the label QQ and shares through case 2 of the handler.
            private String[] title = { "微信好友", "朋友圈", "QQ", "空间","新浪微博"};

            @Override
            public int getCount() {
                return imageId.length;
            }

            @Override
            public Object getItem(int position) {
                // Returns the drawable resource id, not the label.
                return imageId[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HolderView holder;
                // A recycled row already carries its HolderView in the tag, so findViewById runs
                // only when a row is first inflated.
                if (convertView == null) {
                    convertView = View.inflate(ShareDialogActivity.this, R.layout.dialog_share_item, null);
                    holder = new HolderView();
                    holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                    holder.textView = (TextView) convertView.findViewById(R.id.tv);
                    convertView.setTag(holder);
                } else {
                    holder = (HolderView) convertView.getTag();
                }
                // 在这里绑定数据
                holder.imageView.setImageResource(imageId[position]);
                holder.textView.setText(title[position]);
                return convertView;
            }

            class HolderView {
                ImageView imageView;
                TextView textView;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ShareDialogActivity.this.share(position);
            }
        });
    }

    /**
     * @param position
     *            点击的当前列表的下标
     */
    protected void share(int position) {
        // Each position maps to the message code of the same number; a delay of 0 still queues the
        // work on the main looper, so it runs after the click returns. Positions above 4 are
        // ignored.
        switch (position) {
            // 分享微信好友
            case 0:
                handler.sendEmptyMessageDelayed(0, 0);
                break;
            // 分享朋友圈
            case 1:
                handler.sendEmptyMessageDelayed(1, 0);
                break;
            // 分享QQ
            case 2:
                handler.sendEmptyMessageDelayed(2, 0);
                break;
            // 分享QQ空间
            case 3:
                handler.sendEmptyMessageDelayed(3, 0);
                break;
            // 分享新浪微博
            case 4:
                handler.sendEmptyMessageDelayed(4, 0);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 复制
            case R.id.ll_copy:
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt > 11) {
                    ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Copies the link, the same URL the browser action opens.
                    copy.setText(shareUrl);
                } else if (sdkInt <= 11) {
                    ClipboardManager copyq = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    copyq.setText(shareUrl);
                }
                // The toast is shown before finish, so it remains visible after the sheet closes.
                ToastUtils.showToast(this, "复制成功");
                finish();
                break;
            // 在浏览器打开
            case R.id.ll_browser:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The same URL that copy puts on the clipboard; if no app can handle it,
                // startActivity throws ActivityNotFoundException.
                Uri content_url = Uri.parse(shareUrl);
                intent.setData(content_url);
                startActivity(intent);
                finish();
                break;
            // 取消
            case R.id.btn_cancle:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The handler reads the fields when a share starts, so a value set here is used by the next
     * tap; init overwrites any value set before onCreate runs.
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        finish();
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> data) {
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The toast is wrapped in try so that finish still runs if showing it throws.
        try
        {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * The Handler is created during field initialisation, so it is bound to the thread that
     * constructs the activity. msg.what is the list position from share.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final Wechat.ShareParams wechat_sp = new Wechat.ShareParams();
                    // Web-page type, so title, text, url and the image URL are sent together as
                    // one link card.
                    wechat_sp.setShareType(Platform.SHARE_WEBPAGE);
                    wechat_sp.setTitle(shareTitle);
                    wechat_sp.setText(shareText);
                    wechat_sp.setUrl(shareUrl);
                    wechat_sp.setImageUrl(shareLogo);
                    final Platform wechat = ShareSDK.getPlatform(ShareDialogActivity.this,
                            Wechat.NAME);
                    wechat.setPlatformActionListener(ShareDialogActivity.this);
                    wechat.share(wechat_sp);
                    // Once share has been called, any stored authorization for this platform is
                    // cleared when isValid reports one; the other four cases do the same.
                    if(wechat.isValid()){
                        wechat.removeAccount();
                    }
                    break;
                case 1:
                    WechatMoments.ShareParams wechat_moment_sp = new WechatMoments.ShareParams();
                    // WechatMoments takes the same four values through public fields rather than
                    // setters.
                    wechat_moment_sp.title = shareTitle;
                    wechat_moment_sp.text = shareText;
                    wechat_moment_sp.shareType = Platform.SHARE_WEBPAGE;
                    wechat_moment_sp.imageUrl = shareLogo;
                    wechat_moment_sp.url = shareUrl;
                    Platform wechatMoments = ShareSDK.getPlatform(ShareDialogActivity.this,
                            WechatMoments.NAME);
                    wechatMoments.setPlatformActionListener(ShareDialogActivity.this);
                    wechatMoments.share(wechat_moment_sp);
                    if(wechatMoments.isValid()){
                        wechatMoments.removeAccount();
                    }
                    break;
                case 2:
                    System.out.println("title=" + shareTitle);
                    System.out.println("url=" + shareUrl);
                    System.out.println("log=" + shareLogo);
                    System.out.println("text=" + shareText);
                    QQ.ShareParams qq_sp = new QQ.ShareParams();
                    qq_sp.setTitle(shareTitle);
                    // QQ and QZone carry the link as the title URL rather than through setUrl.
                    qq_sp.setTitleUrl(shareUrl);
                    qq_sp.setImageUrl(shareLogo);
                    qq_sp.setText(shareText);
                    Platform qq = ShareSDK.getPlatform(ShareDialogActivity.this, QQ.NAME);
                    qq.setPlatformActionListener(ShareDialogActivity.this);
                    qq.share(qq_sp);
                    if(qq.isValid()){
                        qq.removeAccount();
                    }
                    break;
                case 3:
                    QZone.ShareParams qZone_sp = new QZone.ShareParams();
                    qZone_sp.setTitle(shareTitle);
                    qZone_sp.setTitleUrl(shareUrl);
                    qZone_sp.setText(shareText);
                    qZone_sp.setImageUrl(shareLogo);
                    // Only QZone gets a site name and site URL.
                    qZone_sp.setSite("随州之家");
                    qZone_sp.setSiteUrl("qzone_siteUrl");
                    Platform qzone = ShareSDK.getPlatform(ShareDialogActivity.this, QZone.NAME);
                    qzone.setPlatformActionListener(ShareDialogActivity.this);
                    qzone.share(qZone_sp);
                    if(qzone.isValid()){
                        qzone.removeAccount();
                    }
                    break;
                case 4:
                    // Any exception here is only printed, so the sheet stays open with no result
                    // callback.
                    try {
                        // Weibo is given only text and image; the title and URL fields are not
                        // sent.
                        Platform.ShareParams sinaWeibo_sp = new SinaWeibo.ShareParams();
                        sinaWeibo_sp.setText(shareText);
                        sinaWeibo_sp.setImageUrl(shareLogo);
                        Platform weibo = ShareSDK.getPlatform(ShareDialogActivity.this,
                                SinaWeibo.NAME);
                        weibo.setPlatformActionListener(ShareDialogActivity.this);
                        weibo.share(sinaWeibo_sp);
                        if(weibo.isValid()){
                            weibo.removeAccount();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        // Releases the SDK that init started.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Because this overrides finish, every close path (callbacks, copy, browser, cancel) plays
        // the dialog_exit animation and no enter animation.
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
