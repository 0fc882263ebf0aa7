/*
 * Shows a photo album full-screen in a swipeable pager with a top bar and caption panel over it,
 * and lets the user save the current photo or share the album. Album data comes either as a
 * parcelable "datas" extra, or, when a "cid" extra is present, from the forum endpoint fetched on
 * a background thread that posts message 1 to the handler. Both paths end in setValues, which
 * splits the comma-joined URL string into pages, and setClick, which wires the buttons. Each page
 * change updates the counter and re-requests the album for that page's caption. The stored
 * position picks which URL the download thread saves, and the thread reports back through the
 * handler.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.GalleryContentBean;
import com.zalvitro.szzj.bean.PicsBean;
import com.zalvitro.szzj.dialog.BottomListDialog;
import com.zalvitro.szzj.mygallery.BasePagerAdapter;
import com.zalvitro.szzj.mygallery.GalleryViewPager;
import com.zalvitro.szzj.mygallery.UrlPagerAdapter;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PicsItemActivity extends Activity implements View.OnClickListener,
		GalleryViewPager.OnItemClickListener,BasePagerAdapter.OnItemChangeListener {
	@ViewInject(R.id.galler_back)
	private ImageView galler_back;
	@ViewInject(R.id.gallery_top)
	private RelativeLayout gallery_top;
	@ViewInject(R.id.tv_pics_counts)
	private TextView tv_pics_counts;
	@ViewInject(R.id.gallery_share)
	private ImageView gallery_share;
	@ViewInject(R.id.gallery_download)
	private ImageView gallery_download;
	@ViewInject(R.id.gallery)
	private GalleryViewPager gallery;
	/**
	 * True while the top bar and caption panel are faded out; onItemClicked flips it on every tap,
	 * so the overlays start visible.
	 */
	private boolean isShow;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_pics_allcounts)
	private TextView tv_pics_allcounts;
	@ViewInject(R.id.gallery_content)
	private TextView gallery_content;

	/**
	 * Photo URLs in pager order, split from picshow_pics on commas; the download reads one by
	 * position and the counter uses the length.
	 */
	private String[] pics;
	/**
	 * Index of the page on screen, set by onItemChange and read by the download thread.
	 */
	private int position = 0;

	private PicsBean.Datas item;
	protected static final int SUCCESSED_LOAD=0;
	private String picshow_pics;

	private String tid;
	private BottomListDialog bottomListDialog;
	private String cid;
	private String shareLogo="http://app.forum.example/share/images/logo.png";

	/**
	 * Worker threads and callbacks report here: what 0 carries the saved path, or null on failure;
	 * 1 means item now holds the pushed album so the views can be filled; 2 carries an error text
	 * to toast.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//下载完成的消息
			case SUCCESSED_LOAD:
				String path = (String) msg.obj;
				// A null or empty path means the download failed or returned a status other than
				// 200, so no scan and no toast follow.
				if(!TextUtils.isEmpty(path)){
					// 下载成功之后，更新相册，让新下载的图片立即出现在相册里面
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File f = new File(path);
					Uri contentUri = Uri.fromFile(f);
					intent.setData(contentUri);
					sendBroadcast(intent);
					Toast.makeText(PicsItemActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				setValues();
				setClick();
				break;
			case 2:
				ToastUtils.showToast(PicsItemActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_pics_item);
		// One dialog is reused for every share; showShare refills its fields before each show.
		bottomListDialog = new BottomListDialog(this);
		ViewUtils.inject(this);
		
		//从推送过来的数据
		cid = getIntent().getStringExtra("cid");
		if(!TextUtils.isEmpty(cid)){
			initfromPush();
		}else{
		//从画廊传过来的数据
		item = getIntent().getParcelableExtra("datas");
		setValues();
		setClick();
		}
	}

	//从推送过来的数据
	private void initfromPush() {
		final String url="http://bbs.forum.example/forumapp/topiclist.php?type=picshow_pic_info&picshow_id="+cid;
		System.out.println("initfromPushinitfromPush  url:"+url);
		new Thread(new Runnable() {
			public void run() {
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("PICTUREPICTURE  initfromPush....."+responseInfo.result);

					GalleryContentBean gallerycontent=GsonUtils.json2Bean(responseInfo.result, GalleryContentBean.class);
					// An unparseable body or an album without photos stops here with item still
					// null, so the share button keeps showing the loading toast.
					if(gallerycontent==null||gallerycontent.datas==null||gallerycontent.datas.size()==0){
						Toast.makeText(PicsItemActivity.this, "数据有误！", Toast.LENGTH_SHORT).show();
						return;
					}
					// The photos are joined into the same comma-separated form the gallery path
					// uses; e.g. p1 and p2 give "p1,p2," and the substring below trims it to
					// "p1,p2". Title, content, id and tid come from the first entry.
					StringBuffer sb=new StringBuffer();
					for(GalleryContentBean.Datas data:gallerycontent.datas){
						sb.append(data.pic_photo+",");
					}
					item=new PicsBean.Datas(null);
					item.picshow_id=gallerycontent.datas.get(0).picshow_id;
					item.tid=gallerycontent.datas.get(0).tid;
					item.picshow_pics=sb.substring(0, sb.length()-1).toString();
					item.picshow_title=gallerycontent.datas.get(0).picshow_title;
					item.picshow_content=gallerycontent.datas.get(0).picshow_content;
					item.picshow_addtime=gallerycontent.datas.get(0).pic_addtime;
					// Routing setValues and setClick through the handler runs them on the thread
					// that created it, the main thread.
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Message msgs=handler.obtainMessage();
					msgs.obj="请求失败";
					msgs.what=2;
					handler.sendMessage(msgs);
					Toast.makeText(PicsItemActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			});
			}
		}).start();
	}

	private void setValues() {
		// Raising both overlays keeps the bar and caption panel drawn above the pager.
		gallery_top.bringToFront();
		ll_content.bringToFront();

		picshow_pics = item.picshow_pics;

		String replies = item.replies;

		tid = item.tid;

		// E.g. "a.jpg,b.jpg" gives two pages; a string without a comma gives one page.
		pics = picshow_pics.split(",");
		List<String> items=new ArrayList<String>();
		Collections.addAll(items, pics);
		UrlPagerAdapter pagerAdapter=new UrlPagerAdapter(PicsItemActivity.this, items);		
		GalleryViewPager mViewPager = (GalleryViewPager) findViewById(R.id.gallery);
		mViewPager.setOffscreenPageLimit(3);
		// Set before the adapter: a pager already laid out (an album from a push) shows its first
		// page at once.
		pagerAdapter.setOnItemChangeListener(PicsItemActivity.this);
		mViewPager.setAdapter(pagerAdapter);
	}

	private void setClick() {
		galler_back.setOnClickListener(this);
		this.gallery.setOnItemClickListener(this);
		gallery_download.setOnClickListener(this);
		gallery_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.galler_back:
			finish();
			break;
		case R.id.gallery_download:
			//保存图片
			downLoadPics();
			break;
		case R.id.gallery_share:
			// Sharing needs both a connection and a loaded item; a pushed album leaves item null
			// until its fetch succeeds.
			if (CommonUtils.isNetWorkConnected(this)) {
				if(item!=null){
					showShare();
				}else{
					Toast.makeText(this, "数据正在加载，请稍后", Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtils.showToast(this, "哎呀，你好像断网了吆？");
			}
			break;
		default:
			break;
		}
	}

	//下载图片的自定义线程
	private void downLoadPics() {
		new Thread(){
			String path;
			public void run() {
				try {
					//拿到client对象
					HttpClient client=new DefaultHttpClient();
					// Needs pics already filled by setValues; the URL is the page current when the
					// thread reaches this line.
					HttpGet request=new HttpGet(pics[position]);
					HttpResponse response=client.execute(request);
					int code=response.getStatusLine().getStatusCode();
					// Only a 200 response is saved; any other status leaves path null, so the
					// handler reports nothing.
					if(code==200){
						InputStream inputStream=response.getEntity().getContent();
						// The file name is the last URL segment, e.g. ".../img/abc.jpg" gives
						// "abc.jpg"; a later photo with the same name overwrites the earlier file.
						String fileName=pics[position].substring(pics[position].lastIndexOf("/")+1);
						//手机储存地址
						String pics_data_path=Environment.getExternalStorageDirectory()+"/DCIM/mypics_data/";
						File dirFile=new File(pics_data_path);
						if(!dirFile.exists()){
							// mkdir creates just the last directory, so DCIM must already exist
							// under external storage.
							dirFile.mkdir();
						}
						path=pics_data_path+fileName;

						File myCaptureFile=new File(pics_data_path, fileName);
						FileOutputStream outputStream=new FileOutputStream(myCaptureFile);
						// The body is copied in 1024-byte chunks until read returns -1 at end of
						// stream.
						byte[] bs=new byte[1024];
						int len=-1;
						while((len=inputStream.read(bs))!=-1){
							outputStream.write(bs, 0, len);
						}
						inputStream.close();
						outputStream.close();
						//下载完成，更新图库
						PicsItemActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse(fileName)));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception clears path so the handler treats the result as a failure.
					path=null;
				}
				//下载完成的消息
				Message msg=Message.obtain();
				msg.obj=path;
				msg.what=SUCCESSED_LOAD;
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onItemClicked(View view, int position) {
		if (isShow) {
			isShow = false;
			// Both overlays share one animation so they fade together over 1000 ms; fill-after
			// keeps the final alpha, so they stay shown or hidden afterwards.
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			gallery_top.startAnimation(animation);
			ll_content.startAnimation(animation);
		} else {
			isShow = true;
			AlphaAnimation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			gallery_top.startAnimation(animation);
			ll_content.startAnimation(animation);
		}
	}

	//画廊滑动的监听
	@Override
	public void onItemChange(final int currentPosition) {
		// Stored first so the download button follows the swipe.
		PicsItemActivity.this.position = currentPosition;
		tv_title.setText(this.item.picshow_title);
		if(picshow_pics!=null && pics.length>0){
			// On the first page of a two-photo album the labels read "1 " and "/ 2".
			tv_pics_allcounts.setText((currentPosition + 1) + " ");
			tv_pics_counts.setText("/ " + pics.length + "");
			String picshow_id = item.picshow_id;
			
			//传参数
			String url="http://bbs.forum.example/forumapp/topiclist.php?type=picshow_pic_info&picshow_id="+picshow_id;
			HttpUtils httpUtils=new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String content=responseInfo.result;
					// currentPosition is final so the callback can pick the caption for the page
					// that started this request.
					processData(content,currentPosition);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(PicsItemActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

		//下载之后解析数据
		private void processData(String content, int position) {
			GalleryContentBean aa = GsonUtils.json2Bean(content, GalleryContentBean.class);
			// The caption changes only when the body parses, its code is the string "200" and the
			// list is non-empty; otherwise the previous caption stays.
			if(aa!=null && "200".equals(aa.code)){
				if(aa.datas!=null && aa.datas.size()>0){
					//页码变化了，哪一页的内容（数据）跟着显示变化一下
					gallery_content.setText(aa.datas.get(position).pic_message);
				}
			}
		}

	// 分享
	private void showShare() {
		bottomListDialog.setShareTitle(item.picshow_title);
		// The link is built from tid, e.g. tid 123 gives ".../thread-123-1-1.html".
		bottomListDialog.setShareUrl("http://bbs.forum.example/" + "thread-" + tid + "-1-1.html");
		// Content over 40 characters is cut to its first 40; shorter content is used whole, and
		// both cases append "..." and the link.
		if(item.picshow_content.length()>40){
			bottomListDialog.setShareText(item.picshow_content.substring(0, 40)+"..."+"原文地址:"+"http://bbs.forum.example/" + "thread-" + tid + "-1-1.html"+"\n分享来自示例社区");
		}else{
			bottomListDialog.setShareText(item.picshow_content+"..."+"原文地址:"+"http://bbs.forum.example/" + "thread-" + tid + "-1-1.html"+"\n分享来自示例社区");
		}
		// With a cover list, only the text before its first comma becomes the share image, e.g.
		// "c1.jpg,c2.jpg" gives "c1.jpg"; without one the fixed shareLogo is used.
		if(item.picshow_coverpic!=null){
			bottomListDialog.setShareLogo(StringUtils.substringBefore(item.picshow_coverpic.toString(), ","));
		}else{
			bottomListDialog.setShareLogo(shareLogo);
		}
		bottomListDialog.show();
	}

}
