/*
 * Shows a list of image URLs in a full-screen popup pager with a current/total counter, and lets
 * the user save the shown image to external storage. showDialog builds the popup once and injects
 * its views with xUtils. On every call it sets a fresh adapter and jumps to the requested picture.
 * The position field is shared: showDialog and onItemChange set it, and downLoadPics reads it. A
 * download runs on a background thread and reports back through the Handler made in the
 * constructor. That Handler asks for a media scan of the file and shows a toast.
 */
package com.zalvitro.szzj.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.mygallery.BasePagerAdapter;
import com.zalvitro.szzj.mygallery.GalleryViewPager;
import com.zalvitro.szzj.mygallery.UrlPagerAdapter;
import com.zalvitro.szzj.utils.BaseTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImagePreviewDialog implements View.OnClickListener, BasePagerAdapter.OnItemChangeListener {

    private Context mContext;
    private PopupWindow pw;
    @ViewInject(R.id.gallery)
    private GalleryViewPager mViewPager;
    @ViewInject(R.id.iv_defaultpics_back)
    private ImageView iv_defaultpics_back;
    @ViewInject(R.id.gallery_download)
    private ImageView gallery_download;
    @ViewInject(R.id.tv_pics_allcounts)
    private TextView tv_pics_allcounts;
    @ViewInject(R.id.tv_pics_counts)
    private TextView tv_pics_counts;
    private List<String> items;
    private int position;
    /**
     * Created without a Looper argument, so handleMessage runs on the thread that built this
     * object, and that thread must have a Looper.
     */
    private Handler handler;
    private String pics;

    public ImagePreviewDialog(Context context) {
        mContext = context;
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // what 0 is the only message handled: obj holds the saved file path, or null when
                // nothing was written, in which case nothing happens.
                switch (msg.what) {
                    case 0:
                        String path = (String) msg.obj;
                        if (!TextUtils.isEmpty(path)) {
                            // 这样第三方的图片管理器就会广播接收。
                            Intent intent =
                                    new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            File file = new File(path);
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            ImagePreviewDialog.this.mContext.sendBroadcast(intent);
                            Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                }
            };
        };
    }

    public void showDialog(List<String> items, String currentPic,View location) {
        this.items = items;
        // The popup and its injected views are built only on the first call and reused after that;
        // later calls just refill the pager.
        if (pw == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_defaultpage_pics, null);
            // Fills the @ViewInject fields from the inflated layout; every later use of those
            // fields depends on this step.
            ViewUtils.inject(this, view);
            // mContext must be an Activity here, or this cast throws ClassCastException.
            BaseTools.getWindowsWidth((Activity) mContext);
            // -1 is MATCH_PARENT for both width and height, so the popup covers the window.
            pw = new PopupWindow(view, -1, -1, false);
            pw.setOutsideTouchable(false);
            pw.setFocusable(true);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);//必须设置 才能监听到下面的点击事件！
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (pw != null) {
                            pw.dismiss();
                        }
                    }
                    // Returning false leaves the back key unconsumed after the popup is dismissed.
                    return false;
                }
            });
        }
        pw.showAtLocation(location, Gravity.CENTER, 0, 0);
        pw.setFocusable(true);
        UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(mContext, items);
        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);//非相邻的缓存数
        mViewPager.setAdapter(pagerAdapter);
        // Picks the first URL equal to currentPic; if none matches, position keeps its earlier
        // value, which is 0 on the first show.
        for (int i = 0; i < items.size(); i++) {
            String string = items.get(i);
            if (currentPic.equals(string)) {
                position = i;
                mViewPager.setCurrentItem(position);
                break;
            }
        }
        // The counter is 1-based: index 2 of 5 items shows "3 " and "/ 5".
        tv_pics_allcounts.setText(position + 1 + " ");
        tv_pics_counts.setText("/ " + items.size());
        this.iv_defaultpics_back.setOnClickListener(this);
        this.gallery_download.setOnClickListener(this);
        pagerAdapter.setOnItemChangeListener(this);
    }

    private void downLoadPics() {
        new Thread() {
            private String path;

            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // Fetches the URL at the current position; only a 200 reply is saved, and any
                    // other status leaves path null.
                    HttpGet httpGet = new HttpGet(items.get(position));
                    HttpResponse response = httpClient.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        InputStream is = response.getEntity().getContent();

                        // The file name is the text after the last slash: .../img/a.jpg gives
                        // a.jpg.
                        String name =
                                items.get(position).substring(items.get(position).lastIndexOf("/") + 1);
                        String pics_data_path =
                                Environment.getExternalStorageDirectory() + "/DCIM/mypics_data/";
                        File myCaptureDir = new File(pics_data_path);
                        // mkdir creates only the last directory, so DCIM must already exist for it
                        // to succeed.
                        if (!myCaptureDir.exists()) {
                            myCaptureDir.mkdir();
                        }

                        path = pics_data_path + name;

                        // A file that already has this name is overwritten.
                        File myCaptureFile = new File(pics_data_path, name);
                        FileOutputStream os = new FileOutputStream(myCaptureFile);

                        int len;
                        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                        byte[] buffer = new byte[1024];
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        is.close();
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    path = null;
                }
                // Sent whether the download succeeded or not; path is null unless the file was
                // written.
                Message msg = Message.obtain();
                msg.obj = path;
                msg.what = 0;
                handler.sendMessage(msg);
            };
        }.start();

        //扫描相册
        MediaScannerConnection.scanFile(mContext,
                new String[] { Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getPath()
                        + "/mypics_data" }, null, null);
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the popup; the download icon saves the image at the current
        // position.
        switch (v.getId()) {
            case R.id.iv_defaultpics_back:
                pw.dismiss();
                break;
            case R.id.gallery_download:
                downLoadPics();
                break;
        }
    }

    @Override
    public void onItemChange(int currentPosition) {
        // Keeps position in step with the pager, so the counter and downloads follow the page
        // being shown.
        position = currentPosition;
        tv_pics_allcounts.setText(currentPosition + 1 + " ");
        tv_pics_counts.setText("/ " + items.size());
    }
}
