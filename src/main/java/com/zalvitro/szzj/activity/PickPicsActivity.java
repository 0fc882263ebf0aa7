/*
 * Album chooser that lists image buckets from AlbumHelper in a grid. The grid first gets an empty
 * list. LoadPicTask then fetches the buckets off the main thread and installs a fresh adapter once
 * they arrive. Tapping a bucket passes that bucket's imageList to ImageGridActivity as a
 * Serializable extra and closes this screen. A decoded menu_add bitmap is kept in a public static
 * field.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.pickpics.AlbumHelper;
import com.zalvitro.szzj.pickpics.ImageBucket;
import com.zalvitro.szzj.pickpics.ImageBucketAdapter;
import com.zalvitro.szzj.pickpics.ImageGridActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickPicsActivity extends Activity{

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;// 中间logo
	@ViewInject(R.id.title_text)
	private TextView title_text;// 中间文字
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;

	private AlbumHelper helper;
	List<ImageBucket> dataList;
	@ViewInject(R.id.gridview)
	private GridView gridview;
	private ImageBucketAdapter adapter; // 自定义的适配器

	/**
	 * Being static, this outlives the activity instance and is reassigned on every onCreate.
	 */
	public static Bitmap bimap;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickpics);
		ViewUtils.inject(this);
		init();
		
		
	}

	private void init() {

		helper = new AlbumHelper();  
		// The helper must be initialized before LoadPicTask queries it, which is why init runs
		// before initView starts the task.
		helper.init(getApplicationContext());   
		initData();
		initView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		dataList = new ArrayList<ImageBucket>();
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu_add);
	}

	private void initView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("相册");
		right_menu.setVisibility(View.GONE);

		// An adapter over the empty list lets the grid render before loading finishes.
		adapter = new ImageBucketAdapter(PickPicsActivity.this,dataList);
		gridview.setAdapter(adapter);	
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(PickPicsActivity.this, ImageGridActivity.class);
				// position indexes dataList, which after loading is the same list the current
				// adapter shows.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable)dataList.get(position).imageList);
				   
				startActivity(intent);
				finish();
			}
		});
		
		// The task starts last, once the adapter and click listener exist.
		new LoadPicTask().execute();
	}
	
	private class LoadPicTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// This replaces the dataList reference instead of filling the old list, so the adapter
			// built in initView still holds the empty list.
			dataList = helper.getImagesBucketList(true); 
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// A new adapter is needed because the old one still references the empty list; this
			// runs on the main thread, where the grid may be touched.
			adapter = new ImageBucketAdapter(PickPicsActivity.this,
					dataList);
			gridview.setAdapter(adapter);	
		}
	}
	
		
}
