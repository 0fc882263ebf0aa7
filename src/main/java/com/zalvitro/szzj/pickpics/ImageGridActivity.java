/*
 * Grid of one album's images, received as a serializable list in the intent, where taps toggle a
 * selection. The title counts the paths already in Bimp.drr plus this screen's picks and refuses
 * picks past the limit. Done appends the picked paths to Bimp.drr and updates Bimp.max before
 * finishing; back finishes without touching either.
 */
package com.zalvitro.szzj.pickpics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.PickPicsActivity;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.List;

/**
 * 相册中的图片多选：点“完成”把选中的图片加入Bimp.drr，连同已选的最多6张
 */
public class ImageGridActivity extends Activity implements View.OnClickListener {
	/** 一帖最多的图片数（发帖九宫格在第6格隐藏添加按钮） */
	private static final int MAX_PICS = 6;

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	@ViewInject(R.id.gv_image_grid)
	private GridView gv_image_grid;

	private List<ImageItem> dataList;
	private GridAdapter adapter;
	/**
	 * Number of items switched on in this screen; it moves with each item's isSelected flag, so
	 * Bimp.drr.size() + selectedCount is the total Done would produce.
	 */
	private int selectedCount;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		// Injection fills the @ViewInject fields from the content view, so it must follow
		// setContentView and come before any use of those fields.
		ViewUtils.inject(this);
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(PickPicsActivity.EXTRA_IMAGE_LIST);
		title_text.setText("相册");
		title_right_word.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_right_word.setOnClickListener(this);
		updateCount();
		adapter = new GridAdapter();
		gv_image_grid.setAdapter(adapter);
		gv_image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				// Deselecting is always allowed; a new pick is refused once the total reaches the
				// limit. For example, with 4 paths in Bimp.drr and 2 picked here, 4 + 2 = 6 blocks
				// a third pick.
				if (!item.isSelected && Bimp.drr.size() + selectedCount >= MAX_PICS) {
					ToastUtils.showToast(ImageGridActivity.this, "最多选择" + MAX_PICS + "张图片");
					return;
				}
				// The flag flips first so the count moves in the direction of the new state.
				item.isSelected = !item.isSelected;
				selectedCount += item.isSelected ? 1 : -1;
				updateCount();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void updateCount() {
		title_right_word.setText("完成(" + (Bimp.drr.size() + selectedCount) + "/" + MAX_PICS + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.title_right_word:// 完成
			// Picked paths are appended after the earlier ones, in grid order.
			for (ImageItem item : dataList) {
				if (item.isSelected) {
					Bimp.drr.add(item.imagePath);
				}
			}
			// Bimp.max is set to the new size so it keeps matching drr.
			Bimp.max = Bimp.drr.size();
			finish();
			break;
		}
	}

	private class GridAdapter extends MyBaseAdapter<ImageItem, GridView> {

		GridAdapter() {
			super(ImageGridActivity.this, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ImageGridActivity.this, R.layout.item_image_grid, null);
			}
			ImageView iv_image_grid = (ImageView) convertView.findViewById(R.id.iv_image_grid);
			TextView tv_image_grid_selected = (TextView) convertView.findViewById(R.id.tv_image_grid_selected);
			ImageItem item = list.get(position);
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, iv_image_grid);
			// Visibility is set in both directions because a reused cell may still show the
			// previous item's marker.
			tv_image_grid_selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
