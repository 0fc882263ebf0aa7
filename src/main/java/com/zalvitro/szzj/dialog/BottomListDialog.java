/*
 * Shows a full-width dialog at the bottom of the screen with a horizontal row of five share
 * targets plus copy-link, open-in-browser and cancel buttons. A tap on a target turns its position
 * into a Handler message. The handler then builds ShareParams for that platform from the four
 * share fields and calls ShareSDK, with this dialog as the result listener. Copy and browser both
 * act on shareUrl directly. The setters change the shared title, url, text and logo fields, which
 * are read only when an action runs.
 */
package com.zalvitro.szzj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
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
 * 底部弹出的分享对话框,使用HorizontalListView显示
 */
public class BottomListDialog extends Dialog implements View.OnClickListener,
        PlatformActionListener {
    private Button btn_cancle;
    private RelativeLayout ll_copy;
    private RelativeLayout ll_browser;
    /**
     * Kept for inflating views, the clipboard, starting activities, ShareSDK platform lookups and
     * toasts.
     */
    private Context context;
    private HorizontalListView listView;
    private View contentView;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Default share content. The handler reads these four fields when a share message runs, so
     * setter calls made before a tap take effect.
     */
    private String shareTitle = "装随州之家APP立奖3元,推荐1个再奖2元";
    /**
     * Also used as-is by the copy-link and browser actions, not only by the platform shares.
     */
    private String shareUrl = "http://app.example/share/";
    private String shareText = "《随州之家APP》是一个吃喝玩乐、新闻报料、市民投诉、维权的本地生活APP";
    private String shareLogo = "http://app.example/share/images/logo.png";

    public BottomListDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected BottomListDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Uses the bottom chooser style as the theme and runs the same init as the two-argument
     * constructor.
     */
    public BottomListDialog(Context context) {
        this(context, R.style.bottom_dialog_chooser_style);
    }

    /**
     * ShareSDK is initialised here, before any platform lookup in the handler. The window is
     * configured next, then the layout is inflated, its click targets are wired to onClick, and
     * config attaches the list adapter.
     */
    private void init(Context context) {
        this.context = context;
        ShareSDK.initSDK(context);
        Window w = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width span the whole window instead of
        // leaving side insets.
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 此处可以设置dialog显示的位置
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp); // 设置生效
        setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        contentView = View.inflate(context, R.layout.dialog_share_list, null);
        listView = (HorizontalListView) contentView
                .findViewById(android.R.id.list);
        btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
        ll_copy = (RelativeLayout) contentView.findViewById(R.id.ll_copy);
        ll_browser = (RelativeLayout) contentView.findViewById(R.id.ll_browser);
        ll_copy.setOnClickListener(this);
        ll_browser.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        setContentView(contentView);

        // config
        config();
    }

    private void config() {
        // Five fixed entries. A position indexes imageId and title in parallel and is also the
        // case number in share, so all three orders must stay in step: 0 WeChat friend, 1 Moments,
        // 2 QQ, 3 Qzone, 4 Sina Weibo.
        listView.setAdapter(new BaseAdapter() {
            private Integer[] imageId = {R.drawable.sharewx,
                    R.drawable.sharewxt, R.drawable.shareqq,
                    R.drawable.shareqz, R.drawable.sharesina};
            private String[] title = {"微信好友", "朋友圈", "QQ", "空间", "新浪微博"};

            @Override
            public int getCount() {
                return imageId.length;
            }

            @Override
            public Object getItem(int position) {
                // Returns the drawable resource id, not a view or a label.
                return imageId[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HolderView holder;
                // A recycled row keeps its HolderView in its tag, so findViewById runs only when a
                // row is first inflated.
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.dialog_share_item, null);
                    holder = new HolderView();
                    holder.imageView = (ImageView) convertView
                            .findViewById(R.id.image);
                    holder.textView = (TextView) convertView.findViewById(R.id.tv);
                    convertView.setTag(holder);
                } else {
                    holder = (HolderView) convertView.getTag();
                }
                holder.imageView.setImageResource(imageId[position]);
                holder.textView.setText(title[position]);
                return convertView;
            }

            class HolderView {
                ImageView imageView;
                TextView textView;
            }
        });
        onItemClickListener = onItemClickListener;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // share only queues a message, so the platform call runs after this method returns
                // and the dialog has been dismissed.
                share(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                BottomListDialog.this.dismiss();
            }
        });
    }

    protected void share(int position) {
        // Each position becomes a handler message with the same what value, and positions outside
        // 0 to 4 do nothing. A delay of 0 still goes through the queue instead of running inline.
        // For example, the third icon gives position 2, sends what 2, and the handler builds QQ
        // parameters.
        switch (position) {
            case 0:
                handler.sendEmptyMessageDelayed(0, 0);
                break;
            case 1:
                handler.sendEmptyMessageDelayed(1, 0);
                break;
            case 2:
                handler.sendEmptyMessageDelayed(2, 0);
                break;
            case 3:
                handler.sendEmptyMessageDelayed(3, 0);
                break;
            case 4:
                handler.sendEmptyMessageDelayed(4, 0);
                break;
            default:
                break;


        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three fixed buttons, and every one of them dismisses the dialog after
        // acting.
        switch (v.getId()) {
            case R.id.ll_copy:
                // 复制链接
                int sdkInt = Build.VERSION.SDK_INT;
                // Both branches do the same thing: they copy shareUrl.
                if (sdkInt > 11) {
                    ClipboardManager copy = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    copy.setText(shareUrl);
                } else if (sdkInt <= 11) {
                    ClipboardManager copyq = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    copyq.setText(shareUrl);
                }
                // The success toast and dismiss follow whichever branch ran.
                ToastUtils.showToast(context, "复制成功");
                this.dismiss();
                break;
            case R.id.ll_browser:
                //跳转浏览器
                Intent intent = new Intent();
                // The implicit VIEW intent lets the system pick an app for shareUrl. If no app can
                // handle it, startActivity throws ActivityNotFoundException.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(shareUrl);
                intent.setData(content_url);
                context.startActivity(intent);
                this.dismiss();
                break;
            case R.id.btn_cancle:
                this.dismiss();
                break;
            default:
                break;


        }
    }

    /**
     * The setters only store values. Nothing is rebuilt, because every action reads the fields
     * when it runs.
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

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the dialog. Both share and onError go through it. Each case fills platform-specific
     * ShareParams from the share fields, sets this dialog as the listener, calls share, and then
     * removes the stored account if the platform reports one as valid.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 微信
                case 0:
                    Wechat.ShareParams wechat_sp = new Wechat.ShareParams();
                    // SHARE_WEBPAGE sends a link card built from the title, text, url and image
                    // set below.
                    wechat_sp.setShareType(Platform.SHARE_WEBPAGE);
                    wechat_sp.setTitle(shareTitle);
                    wechat_sp.setText(shareText);
                    wechat_sp.setUrl(shareUrl);
                    wechat_sp.setImageUrl(shareLogo);
                    Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
                    wechat.setPlatformActionListener(BottomListDialog.this); // 设置分享事件回调
                    // 执行分享
                    wechat.share(wechat_sp);
                    // After share is called, a platform holding a valid authorisation has it
                    // removed, so the stored WeChat account is not kept.
                    if (wechat.isValid()) {
                        wechat.removeAccount();
                    }
                    break;

                // 微信朋友圈
                case 1:
                    WechatMoments.ShareParams wechat_moment_sp = new WechatMoments.ShareParams();
                    // Moments params are set through public fields rather than setters, with the
                    // same values as case 0.
                    wechat_moment_sp.title = shareTitle;
                    wechat_moment_sp.text = shareText;
                    wechat_moment_sp.shareType = Platform.SHARE_WEBPAGE;
                    wechat_moment_sp.imageUrl = shareLogo;
                    wechat_moment_sp.url = shareUrl;
                    Platform wechatMoments = ShareSDK.getPlatform(context,
                            WechatMoments.NAME);
                    wechatMoments.setPlatformActionListener(BottomListDialog.this);
                    // 执行分享
                    wechatMoments.share(wechat_moment_sp);
                    if (wechatMoments.isValid()) {
                        wechatMoments.removeAccount();
                    }
                    break;
                // QQ
                case 2:
                    QQ.ShareParams qq_sp = new QQ.ShareParams();
                    qq_sp.setTitle(shareTitle);
                    // QQ takes the link as the title URL, since no separate url is set for it.
                    qq_sp.setTitleUrl(shareUrl); // 标题的超链接
                    qq_sp.setImageUrl(shareLogo);
                    qq_sp.setText(shareText);
                    // 分享QQ
                    Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
                    qq.setPlatformActionListener(BottomListDialog.this); // 设置分享事件回调
                    qq.share(qq_sp);
                    if (qq.isValid()) {
                        qq.removeAccount();
                    }
                    break;
                case 3:
                    //QQ空间
                    QZone.ShareParams qZone_sp = new QZone.ShareParams();
                    qZone_sp.setTitle(shareTitle); // 标题
                    qZone_sp.setTitleUrl(shareUrl); // 标题的超链接
                    qZone_sp.setText(shareText); // 内容
                    qZone_sp.setImageUrl(shareLogo);
                    // Qzone additionally receives a site name and a site URL string.
                    qZone_sp.setSite("随州之家");
                    qZone_sp.setSiteUrl("qzone_siteUrl");
                    // 执行分享
                    Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
                    qzone.setPlatformActionListener(BottomListDialog.this);
                    qzone.share(qZone_sp);
                    if (qzone.isValid()) {
                        qzone.removeAccount();
                    }
                    break;
                case 4:
                    // 新浪微博
                    try {
                        SinaWeibo.ShareParams sinaWeibo_sp = new SinaWeibo.ShareParams();
                        // Weibo gets only the text and the image, so shareTitle and shareUrl are
                        // not passed to it.
                        sinaWeibo_sp.setText(shareText);

                        sinaWeibo_sp.setImageUrl(shareLogo);
                        Platform weibo = ShareSDK.getPlatform(context,
                                SinaWeibo.NAME);
                        weibo.setPlatformActionListener(BottomListDialog.this);
                        // 执行分享
                        weibo.share(sinaWeibo_sp);
                        if (weibo.isValid()) {
                            weibo.removeAccount();
                        }
                    } catch (Exception e) {
                        // An exception while building or sending the Weibo share is only printed.
                        // No toast follows from it, since onError is not called here.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * A cancelled share is ignored and shows no message.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // The success toast is shown directly from the callback, not through the handler.
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Posting through the handler shows the failure toast on the handler's thread, whatever
        // thread the callback arrives on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
