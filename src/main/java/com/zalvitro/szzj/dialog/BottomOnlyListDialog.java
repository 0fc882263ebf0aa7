/*
 * Shows a full-width dialog pinned to the bottom of the screen that offers one share target plus
 * copy, open-in-browser and cancel actions. Callers construct it, may replace the share title,
 * URL, text and logo through the setters, then call setCount with 1, 2 or 3 to pick WeChat
 * friends, WeChat Moments or QQ Zone. The adapter derives its single icon and label from that
 * count. Tapping the item passes the same count to share, which posts a ShareSDK share for the
 * matching platform and closes the dialog. ShareSDK results come back to the empty listener
 * methods at the end.
 */
package com.zalvitro.szzj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.HorizontalListView;

import java.util.HashMap;

/**
 * Acts as its own click listener for the fixed copy, browser and cancel views, and as the ShareSDK
 * callback for every platform share it starts.
 */
public class BottomOnlyListDialog extends Dialog implements View.OnClickListener, PlatformActionListener { // 只含有一个listview的底部menu

	private Button btn_cancle;
	private HorizontalListView listView;
	private Context context;
	private AdapterView.OnItemClickListener onItemClickListener;
	private RelativeLayout ll_copy;
	private RelativeLayout ll_browser;
	private View contentView;
	/**
	 * Selects both the single list entry and the share case. It is 0 until setCount is called,
	 * which leaves the list empty.
	 */
	private int count;

	private MyShareAdapter adapter;

	/**
	 * Filled by getCount. It stays null until count is 1, 2 or 3, and keeps the last entry if
	 * count later changes to another value.
	 */
	private Integer[] imageId;
	private String[] title;
	private String shareTitle = "装随州之家APP立奖3元,推荐1个再奖2元";// 标题
	private String shareUrl = "http://app.hometown-share.example/share/";// 地址
	private String shareText = "《随州之家APP》是一个吃喝玩乐、新闻报料、市民投诉、维权的本地生活APP";// 文本内容
	private String shareLogo = "http://app.hometown-share.example/share/images/logo.png";

	/**
	 * Runs init, so the window layout, views and adapter are ready before setCount is used.
	 */
	public BottomOnlyListDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Builds only the base dialog; the layout, window placement and adapter set up by init are not
	 * applied here.
	 */
	protected BottomOnlyListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BottomOnlyListDialog(Context context) {
		this(context, R.style.bottom_dialog_chooser_style);

	}

	/**
	 * Refreshes the adapter created in config. notifyDataSetChanged makes the list call getCount
	 * again, which rebuilds imageId and title for the new count.
	 */
	public void setCount(int count) {

		this.count = count;
		adapter.notifyDataSetChanged();

	}

	private void init(Context context) {
		this.context = context;
		// ShareSDK is initialised here so that it is ready before any share call reaches
		// getPlatform.
		ShareSDK.initSDK(context);
		Window w = getWindow();

		// Clearing the decor padding, then using MATCH_PARENT width with BOTTOM gravity, lets the
		// sheet span the full screen width at the bottom.
		w.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = w.getAttributes();

		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		contentView = View.inflate(context, R.layout.dialog_share_list, null);

		listView = (HorizontalListView) contentView
				.findViewById(android.R.id.list);
		btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
		ll_copy = (RelativeLayout) contentView.findViewById(R.id.ll_copy);
		ll_browser = (RelativeLayout) contentView
				.findViewById(R.id.ll_browser);

		// 拷贝内容
		ll_copy.setOnClickListener(this);
		ll_browser.setOnClickListener(this);

		btn_cancle.setOnClickListener(this);

		setContentView(contentView);

		Log.i("11", "111");

		// config needs listView, so it runs only after the views are looked up.
		config();
	}

	private void config() {
		adapter = new MyShareAdapter();
		listView.setAdapter(adapter);
		onItemClickListener = onItemClickListener;
		
		// Shares with count rather than position, because the list shows only one entry. Count 1,
		// 2 or 3 reaches the share case that matches that entry's label; for example, count 2
		// shows WeChat Moments and runs case 2.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				share(count);

				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(parent, view, position, id);
				}
				// dismiss runs before the posted share work, since those runnables wait until this
				// click handling returns.
				dismiss();
			}
		});
	}
	
    /**
     * Cases 0 to 5 cover QQ, WeChat, WeChat Moments, QQ Zone, Tencent Weibo and Sina Weibo; any
     * other value does nothing. Each case posts its work to a Handler on the calling thread's
     * looper. The fields are read when the runnable runs, so setter changes made before then are
     * used.
     */
    protected void share(int position) { 
       switch (position) {
		case 0://QQ好友
			
			
			 new Handler().post(new Runnable() {
            @Override
            public void run() { 
            	
           
				QQ.ShareParams qq_sp = new QQ.ShareParams();
                qq_sp.setTitle(shareTitle); 
                qq_sp.setTitleUrl(shareTitle); // 标题的超链接
                qq_sp.setImageUrl(shareUrl);
                
               
                qq_sp.setText(shareText); 

                Platform qq = ShareSDK.getPlatform(context, QQ.NAME); 
                qq.setPlatformActionListener(BottomOnlyListDialog.this); // 设置分享事件回调

                qq.share(qq_sp);
                // After the share is issued, a stored QQ authorisation is removed when the
                // platform reports it as valid. The other cases do the same for their own
                // platform.
                if (qq.isValid()) {
                	qq.removeAccount();
                }
			}
        });
		
			break;
		case 1://微信好友
			
new Handler().post(new Runnable() {

              @Override
              public void run() {
            Wechat.ShareParams wechat_sp =
                        new Wechat.ShareParams();
                
                wechat_sp.setTitle(shareTitle); 
                
                wechat_sp.setText(shareText); 

                wechat_sp.setShareType(Platform.SHARE_TEXT);
                wechat_sp.setShareType(Platform.SHARE_WEBPAGE);  
				wechat_sp.setUrl(shareUrl);
                
                wechat_sp.setImageUrl(shareLogo);
                // The cast requires context to be a ContextThemeWrapper such as an Activity;
                // otherwise a ClassCastException is thrown inside the runnable.
                Bitmap imageData = BitmapFactory.decodeResource(((ContextThemeWrapper) context).getResources(), R.drawable.logo);
    			wechat_sp.setImageData(imageData);
                
                Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME); 
                wechat.setPlatformActionListener(BottomOnlyListDialog.this); // 设置分享事件回调

                wechat.share(wechat_sp);
                if (wechat.isValid()) {
                	wechat.removeAccount();
                }
			}
        });
			

			break;
		case 2://微信朋友圈
			
  new Handler().post(new Runnable() {
            @Override
            public void run() {
                WechatMoments.ShareParams wechat_moment_sp =
                        new WechatMoments.ShareParams();
                
                wechat_moment_sp.title=shareTitle;
                
                wechat_moment_sp.text=shareText;

                // Moments is sent as an image share using the logo URL, with the title and text
                // set alongside.
                wechat_moment_sp.shareType=Platform.SHARE_IMAGE;  
                
                wechat_moment_sp.imageUrl=shareLogo;

                Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME); 
                wechatMoments.setPlatformActionListener(BottomOnlyListDialog.this); // 设置分享事件回调

                wechatMoments.share(wechat_moment_sp);
                if (wechatMoments.isValid()) {
                	wechatMoments.removeAccount();
                }
			}
        });
			break;

		case 3://QQ空间
			
			 new Handler().post(new Runnable() {
					
	            @Override
	            public void run() {

            
				QZone.ShareParams qZone_sp =
                        new QZone.ShareParams();
				qZone_sp.title=shareTitle;
				
				qZone_sp.titleUrl=shareUrl;  
				qZone_sp.text=shareText;
				qZone_sp.imageUrl=shareLogo;
				
				qZone_sp.site="qzone_site";
				qZone_sp.siteUrl="qzone_siteUrl";
                
				Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
				qzone.setPlatformActionListener(BottomOnlyListDialog.this); // 设置分享事件回调

                qzone.share(qZone_sp);
                if (qzone.isValid()) {
                	qzone.removeAccount();
                }
			}
        });

			break;

		case 4://腾讯微博
			
			
			new Handler().post(new Runnable() {

				@Override
				public void run() {

					TencentWeibo.ShareParams twb_sp =
	                        new TencentWeibo.ShareParams();
					twb_sp.text=shareText;
	                                  
					twb_sp.imageUrl=shareUrl;
	    			twb_sp.imagePath=shareLogo;
	                
					Platform twb = ShareSDK.getPlatform(context, TencentWeibo.NAME);
	                twb.setPlatformActionListener(BottomOnlyListDialog.this); // 设置分享事件回调

	                twb.share(twb_sp);
					if (twb.isValid()) {
						twb.removeAccount();
					}
				}
			});

			break;

		case 5://新浪微博
			
			
			new Handler().post(new Runnable() {

				@Override
				public void run() {

					Platform.ShareParams sinaWeibo_sp =
	                        new SinaWeibo.ShareParams();
					sinaWeibo_sp.text=shareText;
	    			sinaWeibo_sp.imagePath=shareLogo;
	                
					Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
					weibo.setPlatformActionListener(BottomOnlyListDialog.this); // 设置分享事件回调

					weibo.share(sinaWeibo_sp);
					if (weibo.isValid()) {
						weibo.removeAccount();
					}

				}
			});

			break;
		default:
			break;
		}
    }

	/**
	 * Holds at most one item, chosen from count in getCount.
	 */
	private final class MyShareAdapter extends BaseAdapter {

		class HolderView {
			ImageView imageView;
			TextView textView;
		}

		@Override
		public int getCount() {

			int i = 0;

			// Each branch replaces both arrays together, so getView can index imageId and title
			// with the same position.
			if (count == 1) {
				Log.i("11", "111");
				imageId = new Integer[] { R.drawable.sharewx };
				title = new String[] { "微信好友" };
			} else if (count == 2) {
				imageId = new Integer[] { R.drawable.sharewxt };
				title = new String[] { "微信朋友圈" };
			} else if (count == 3) {
				imageId = new Integer[] { R.drawable.shareqz };
				title = new String[] { "QQ空间" };
			}
			// With no matching count now or earlier, imageId is null and the list has zero items.
			return imageId != null ? imageId.length : i;
		}

		@Override
		public Object getItem(int position) {

			return imageId[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;

			// A recycled row reuses the holder stored in its tag instead of finding its views
			// again.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.dialog_share_item,
						null);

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
	}

	@Override
	public void onClick(View v) {
		ClipboardManager copy;
		switch (v.getId()) {
		// Copies shareText to the system clipboard, shows a confirmation toast and closes the
		// dialog.
		case R.id.ll_copy:
			int sdkInt = Build.VERSION.SDK_INT;
			if (sdkInt > 11) {
				copy = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(shareText);
			} else if (sdkInt <= 11) {
				ClipboardManager copyq = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				copyq.setText(shareText);
			}
			ToastUtils.showToast(context, "复制成功");
			this.dismiss();
			break;
		// Opens shareUrl with an ACTION_VIEW intent through context; startActivity throws if no
		// app handles the URL.
		case R.id.ll_browser:
			Intent intent = new Intent();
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
	 * The share setters only change fields that share and onClick read later, so they take effect
	 * for the next item tap or button press.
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
	 * ShareSDK results are accepted but ignored, so these callbacks give the user no success or
	 * failure feedback.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		
	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}

}
