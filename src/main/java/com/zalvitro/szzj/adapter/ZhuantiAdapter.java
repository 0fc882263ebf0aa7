/*
 * Builds a topic page whose first row is a header with a cover image, summary text and a grid of
 * section titles, followed by a title bar and the thread rows for each section. The constructor
 * calls process once to flatten the nested sections into portal_list, record each section title in
 * title, and record in map the row where that title sits. getView reads those structures to decide
 * what kind each row is, and a tap on a grid cell uses map to scroll lv to that section. Tapping a
 * thread row opens DefaultPageActivity with the thread's id.
 */
package com.zalvitro.szzj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.bean.ZhuantiBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.view.MyGridView;
import com.zalvitro.szzj.viewholder.NewsItemViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuantiAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ZhuantiBean.Datas datas;
	/**
	 * Flattened rows: null for the header, then for each section its first thread once more as the
	 * title entry, followed by all of its threads.
	 */
	private List<ZhuantiBean.Portal_thread> portal_list = new ArrayList<ZhuantiBean.Portal_thread>();
	/**
	 * Thread count of each section, in section order.
	 */
	private List<Integer> size_count = new ArrayList<Integer>();
	/**
	 * Section titles in section order; grid cell i and the "i/n" label both rely on this order.
	 */
	private List<String> title = new ArrayList<String>();
	private String cover;
	private String summary;
	/**
	 * The list that a tap on a grid cell scrolls with setSelection.
	 */
	private ListView lv;
	private int index=0;
	/**
	 * Maps each section title to its row in portal_list; a repeated title keeps the row of the
	 * later section, because put overwrites.
	 */
	private Map<String,Integer> map = new HashMap<String,Integer>();//设置分类联想的目标
	private Map<Integer, View> lmap = new HashMap<Integer, View>();

	public ZhuantiAdapter(Context context, ZhuantiBean.Datas datas,
			ListView lv) {
		super();
		this.context = context;
		this.datas = datas;
		this.lv = lv;
		options = Options.getListOptions(); 

		// process has to run before any getCount or getView call, since both read the lists and
		// map it fills.
		process(datas);

	}

	@Override
	public int getCount() {
		// The count includes the header and one extra entry per section, for its title row, on
		// top of the threads.
		return portal_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			
		View itemView = null;
		NewsItemViewHolder holder = null;
		// Reuses a row stored in lmap for this position if there is one; otherwise a new
		// layout_news_item is inflated and its views are cached in a NewsItemViewHolder set as the
		// tag.
		if (lmap.get(position) != null) {
			itemView = lmap.get(position);
			holder = (NewsItemViewHolder) itemView.getTag();
		} else {
			itemView = View.inflate(context, R.layout.layout_news_item, null);
			holder = new NewsItemViewHolder();
			holder.rl = (RelativeLayout) itemView.findViewById(R.id.rl);
			holder.one_pic = (RelativeLayout) itemView
					.findViewById(R.id.one_pic);
			holder.iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
			holder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) itemView
					.findViewById(R.id.tv_content);
			holder.tv_views = (TextView) itemView.findViewById(R.id.tv_views);
			holder.tv_style = (TextView) itemView.findViewById(R.id.tv_style);
			holder.ll = (LinearLayout) itemView.findViewById(R.id.ll);
			holder.tv = (TextView) itemView.findViewById(R.id.tv);
			holder.gv = (MyGridView) itemView.findViewById(R.id.gv);
			itemView.setTag(holder);
		}
		 if(position==0){
			 
			 // Sizes the header image from the default drawable, then from the cover's pixel
			 // height once it has loaded; the default height stays when loading fails.
			 Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_pic);
				// The height is the pixel height of the decoded default_pic drawable, so the
				// header keeps that size until the cover loads.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bit.getHeight());
				holder.iv_img.setLayoutParams(params);
				imageLoader.displayImage(
						cover,
						holder.iv_img, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (view != null && loadedImage != null) {
									view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, loadedImage.getHeight()));
								}
							}
						});
			holder.ll.setVisibility(View.VISIBLE);
			holder.tv.setText("导语   "+summary);
			holder.tv_title.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.GONE);
			holder.tv_views.setVisibility(View.GONE);
			holder.tv_style.setVisibility(View.GONE);
			
			// The grid gets the same title list, so cell i stands for section i.
			ZhuantiButAdapter adapter = new ZhuantiButAdapter(context, title);
			holder.gv.setAdapter(adapter);
			holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Here position is the grid cell, not the list row; e.g. with a first section
					// of two threads, cell 1 scrolls the list to row 4.
					lv.setSelection(map.get(title.get(position)));
				}
			});
		 }else if(position+1<portal_list.size()){
			 
			// A title entry and the row after it hold the same object, because process adds each
			// section's first thread twice. For sections of 2 and 1 threads, portal_list is [null,
			// A0, A0, A1, B0, B0]: rows 1 and 4 are title bars, and rows 2 and 3 are threads. Row
			// 1 is always the first section's title, so it is handled by the else branch directly.
			if(position!=1&&portal_list.get(position)!=portal_list.get(position+1)){
				imageLoader.displayImage(
						portal_list.get(position).attachments,
						holder.iv_img, options);
				holder.tv_title.setText(portal_list.get(position).title);
				holder.tv_content.setText(
						portal_list.get(position).message);
				holder.tv_views.setVisibility(View.GONE);
				holder.tv_style.setVisibility(View.GONE);
				// Only the one_pic area opens the thread, using the id of the entry at this row.
				holder.one_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(context, DefaultPageActivity.class);
						String tid = portal_list.get(position).id;
						intent.putExtra("tid", tid);
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
			}else{
				// Section title bar: the image, content and counters are hidden, the text is
				// smaller, the row is not clickable, and the background is grey.
				holder.iv_img.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.GONE);
				holder.tv_views.setVisibility(View.GONE);
				holder.tv_style.setVisibility(View.GONE);
				holder.tv_title.setTextSize(CommonUtils.sp2px(context, 6));
				// Shows the section's 1-based place and the section total before its name, e.g.
				// "2/3 name" for the second of three sections; indexOf finds the first matching
				// title.
				holder.tv_title.setText((title.indexOf(portal_list.get(position).supertitle)+1)+"/"+title.size()+" "+portal_list.get(position).supertitle);
				holder.one_pic.setClickable(false);
				holder.rl.setBackgroundColor(Color.parseColor("#eeeeee"));
			}
		}else if(position+1==portal_list.size()){
			imageLoader.displayImage(portal_list.get(position).attachments,
					holder.iv_img, options);
			holder.tv_title.setText(portal_list.get(position).title);
			holder.tv_content.setText(
					portal_list.get(position).message);
			holder.tv_views.setVisibility(View.GONE);
			holder.tv_style.setVisibility(View.GONE);
			holder.one_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context, DefaultPageActivity.class);
					String tid = portal_list.get(position).id;
					intent.putExtra("tid", (tid));
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
		}
		return itemView;
	}

	private void process(ZhuantiBean.Datas datas) {
		// Only the first portal_info entry supplies the cover and summary; an empty portal_info
		// throws IndexOutOfBoundsException.
		cover = datas.portal_info.get(0).cover;
		summary = datas.portal_info.get(0).summary;
		// Row 0 is the header, so it takes the first place in the list and in the count.
		portal_list.add(null);
		index++;

		List<List<ZhuantiBean.Portal_thread>> portal_thread = datas.portal_thread;// 新闻列表
		for (int i = 0; i < portal_thread.size(); i++) {
			// The section's first thread is added once as its title entry, and the inner loop adds
			// it again as a thread row.
			portal_list.add(portal_thread.get(i).get(0));
			title.add(portal_thread.get(i).get(0).supertitle);
			//从下标0开始
			if(index==0){
				// Row targets for the grid.
				map.put(portal_thread.get(i).get(0).supertitle, 1);//指向有标题的新闻项
			}else{
			// index counts the entries added so far, the header included, e.g. with a first
			// section of 2 threads the second title sits at 1+1+2=4.
			map.put(portal_thread.get(i).get(0).supertitle, index);//指向有标题的新闻项
			}
			index++;
			// All threads of the section follow its title entry, with the first thread included
			// again.
			for (int j = 0; j < portal_thread.get(i).size(); j++) {
				portal_list.add(portal_thread.get(i).get(j));
				index++;
			}
			size_count.add(portal_thread.get(i).size());
		}
	}
}
