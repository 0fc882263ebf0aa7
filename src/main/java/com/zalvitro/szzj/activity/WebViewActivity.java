package com.zalvitro.szzj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.dialog.BottomListDialog;
import com.zalvitro.szzj.utils.ImageTools;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

public class WebViewActivity extends Activity {
	private WebView views;
	String url;
	@ViewInject(R.id.iv_changehead_pic)
	private ImageView iv_changehead_pic;
	@ViewInject(R.id.iv_changehead_takephoto)
	private ImageView iv_changehead_takephoto;
	private BottomListDialog bottomListDialog;
	private static final int REQUESTCODE_LOGIN = 1;
	private String shareLogo = "http://app.cityportal.example/share/images/logo.png";
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	private ArrayList<String> loadUrls = new ArrayList<String>();
	private ProgressBar mProgressBar;
	private ImageView iv_webview_back_iv,
			iv_webview_cloise;
	private TextView tv_webview_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		views = (WebView) findViewById(R.id.webviews);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);

		iv_webview_back_iv = (ImageView) findViewById(R.id.iv_webview_back_iv);
		iv_webview_cloise = (ImageView) findViewById(R.id.iv_webview_close);
		tv_webview_title_tv = (TextView) findViewById(R.id.tv_webview_title_tv);

		iv_webview_back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadHistoryUrls.size() > 1) {
					loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls
							.size() - 1));
					views.goBack();
				} else {
					onBackPressed();
				}
			}
		});

		iv_webview_cloise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});

		iv_webview_back_iv.setFocusable(true);

		bottomListDialog = new BottomListDialog(this);
		getURL();
		openURL();

	}

	private void getURL() {
		url = getIntent().getStringExtra("url");

	};

	private void openURL() {
		views.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadHistoryUrls.add(url);
				if (url.contains("sz:share")) {
					share(url.replace("sz:share+", ""));
				} else if (url.contains("sz:login")) {
					Intent intent = new Intent(WebViewActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, REQUESTCODE_LOGIN);
				} else if (url.contains("sz:thread")) {
					Intent intent = new Intent(WebViewActivity.this,
							DefaultPageActivity.class);
					intent.putExtra("tid", url.replace("sz:thread+", ""));
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mProgressBar.setVisibility(View.GONE);
			}
		});
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("ANDROID_LAB", "TITLE=" + title);
				if (null != title)
					if (title.length() > 8) {
						tv_webview_title_tv.setText(title.substring(0, 8) + "...");
					} else {
						tv_webview_title_tv.setText(title);
					}
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				openFileChooser(uploadFile, "*/*");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;
					showPics(acceptType);
				}
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			public void showPicker(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "*/*");
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				String acceptType = "";
				for (int i = 0; i < acceptTypes.length; i++) {
					if (acceptTypes[i] == null || acceptTypes[i].length() == 0) {
						continue;
					}
					acceptType += acceptTypes[i] + ";";
				}
				if (acceptType.length() == 0) {
					acceptType = "*/*";
				}
				final ValueCallback<Uri[]> finalFilePathCallback = filePathCallback;
				ValueCallback<Uri> vc = new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri value) {
						Uri[] result = null;
						if (value != null) {
							result = new Uri[] { value };
						}
						finalFilePathCallback.onReceiveValue(result);
					}
				};
				openFileChooser(vc, acceptType);

				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}

		};
		views.setWebChromeClient(wvcc);
		WebSettings setting = views.getSettings();
		setting.setJavaScriptEnabled(true);
		views.loadUrl(url);

		loadHistoryUrls.add(url);
	}

	/**
	 * 分享
	 * 
	 * @param url
	 */
	protected void share(String url) {
		String[] split = url.split("\\+");
		bottomListDialog.setShareTitle(URLDecoder.decode(split[1]));
		bottomListDialog.setShareText(URLDecoder.decode(split[0]));
		bottomListDialog
				.setShareLogo((split.length > 3 && !TextUtils
						.isEmpty(split[3])) ? URLDecoder.decode(split[3])
						: shareLogo);
		bottomListDialog.setShareUrl(URLDecoder.decode(split[2]));
		bottomListDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((views.canGoBack()) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (loadHistoryUrls.size() > 0) {
				loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls
						.size() - 1));
			}
			views.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	private void showPics(final String acceptType) {
		final CharSequence[] items = { "相册", "相机" };
		new AlertDialog.Builder(this)
				.setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType(acceptType);
							startActivityForResult(
									Intent.createChooser(intent, "选择图片"), 0);
						} else {
							Intent intent = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							cameraUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
							intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
							startActivityForResult(intent, 0);
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				}).create().show();
	}

	private ValueCallback<Uri> mUploadMessage;
	// Where the camera writes its photo; its result then carries no data uri.
	private Uri cameraUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_LOGIN) {
			views.reload();
		} else if (null != mUploadMessage) {
			Uri result = null;
			if (data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}
			if (result == null && resultCode == RESULT_OK) {
				result = cameraUri;
			}
			if (null != result) {
				ContentResolver resolver = this.getContentResolver();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = resolver.query(result, proj, null, null, null);
				String imgPath = null;
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columnIndex >= 0) {
						imgPath = cursor.getString(columnIndex);
					}
				}
				System.out.println("imgPath = " + imgPath);
				if (null != imgPath) {
					imgPath = ImageTools.compressImage(imgPath);
				}

				if (null != imgPath) {
					File file = new File(imgPath);
					result = Uri.fromFile(file);
				}
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

	}

}
