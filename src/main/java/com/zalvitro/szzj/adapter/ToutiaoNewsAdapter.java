/*
 * Binds a list of NewListBean1.Datas entries to news-feed rows, choosing per row between a
 * three-thumbnail layout and a single-cover layout. The constructor stores the items and a channel
 * title string. That title decides whether multi-picture entries get the three-thumbnail layout.
 * getView fills a NewsItemViewHolder kept as the row's tag, loads images through the shared
 * ImageLoader singleton with options built once in the constructor, and formats timestamps with
 * DateUtils.fromToday. getItem and getItemId return placeholders, so callers must read entries
 * from the list they passed in.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.NewListBean1;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.DateUtils;
import com.zalvitro.szzj.viewholder.NewsItemViewHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ToutiaoNewsAdapter extends BaseAdapter {

	/**
	 * Row cache keyed by position that getView checks before inflating; only rows already stored
	 * here are reused, and convertView is not consulted.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it directly, so the caller's
	 * changes show only after notifyDataSetChanged.
	 */
	private List<NewListBean1.Datas> list;
	private DisplayImageOptions options;
	/**
	 * Compared with "头条" and "靓照" in getView, so it must be non-null whenever an entry has three
	 * or more pictures.
	 */
	private String title;

	public ToutiaoNewsAdapter(Context context, List<NewListBean1.Datas> list, String title) {
		this.context = context;
		this.list = list;
		this.title = title;

		// Every image in the list is cached in memory and on disc, decoded as RGB_565 (2 bytes per
		// pixel, no alpha) and stretched to the target view's size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so AdapterView item lookups get nothing; read the list
		// directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		NewsItemViewHolder holder = null;

		// A stored row already carries its holder as tag, so the findViewById lookups below run
		// only for newly inflated rows.
		if (lmap.get(position) != null) {
			itemView = lmap.get(position);
			holder = (NewsItemViewHolder) itemView.getTag();

		} else {
			holder = new NewsItemViewHolder();

			itemView = View.inflate(context, R.layout.layout_news_item, null);

			holder.one_pic = (RelativeLayout) itemView.findViewById(R.id.one_pic);
			holder.iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
			holder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			holder.tv_style = (TextView) itemView.findViewById(R.id.tv_style);
			holder.tv_views = (TextView) itemView.findViewById(R.id.tv_views);
			holder.tv_times = (TextView) itemView.findViewById(R.id.tv_times);
			holder.tv_names = (TextView) itemView.findViewById(R.id.tv_names);

			holder.more_pics = (LinearLayout) itemView.findViewById(R.id.more_pics);
			holder.tv_pics_title = (TextView) itemView.findViewById(R.id.tv_pics_title);
			holder.iv_pic_one = (ImageView) itemView.findViewById(R.id.iv_pic_one);
			holder.iv_pic_two = (ImageView) itemView.findViewById(R.id.iv_pic_two);
			holder.iv_pic_three = (ImageView) itemView.findViewById(R.id.iv_pic_three);
			holder.tv_pics_author = (TextView) itemView.findViewById(R.id.tv_pics_author);
			holder.tv_pics_dateline = (TextView) itemView.findViewById(R.id.tv_pics_dateline);
			holder.tv_viewss = (TextView) itemView.findViewById(R.id.tv_viewss);

			itemView.setTag(holder);
		}

		// Crop mode is set on every bind, on all four image views, whichever layout the row ends
		// up showing.
		holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.iv_pic_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.iv_pic_two.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.iv_pic_three.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// 先取出这个picshow_pics字段, 再判断这个字段中是否包含","
		String picshow_pics = list.get(position).picshow_pics;
		// picshow_pics must be non-null. Without a comma the entry goes straight to the
		// single-cover layout at the outer else.
		if (picshow_pics.contains(",")) {
			// split drops trailing empty strings, so "a,b," yields 2 parts and takes the
			// single-cover layout, while "a,b,c" yields 3.
			String[] pics = picshow_pics.split(",");
			if (pics.length >= 3) { // 如果一张大图和3张小图,展示3中小图的样式

				// Only these two channels get three thumbnails; any other channel shows a
				// multi-picture entry by its cover image, like a single-picture one.
				if (title.equals("头条") || title.equals("靓照")) {

					holder.one_pic.setVisibility(View.GONE);
					holder.more_pics.setVisibility(View.VISIBLE);
					holder.tv_pics_title.setText(list.get(position).picshow_title);
					// Only the first three URLs are shown; with "a,b,c,d" the fourth is ignored.
					imageLoader.displayImage(pics[0], holder.iv_pic_one, options);
					imageLoader.displayImage(pics[1], holder.iv_pic_two, options);
					imageLoader.displayImage(pics[2], holder.iv_pic_three, options);
					holder.tv_pics_author.setText(list.get(position).username);
					// picshow_addtime holds seconds; appending "000" gives milliseconds, e.g.
					// "1400000000" becomes 1400000000000. A non-numeric value makes parseLong
					// throw NumberFormatException.
					long addTime = Long.parseLong(list.get(position).picshow_addtime + "000");
					holder.tv_pics_dateline.setText(DateUtils.fromToday(new Date(addTime)));
					holder.tv_viewss.setText(list.get(position).views + "人气");

				} else {

					imageLoader.displayImage(list.get(position).picshow_coverpic, holder.iv_img, options);
					holder.tv_title.setText(list.get(position).picshow_title);
					long addTime = Long.parseLong(list.get(position).picshow_addtime + "000");
					holder.tv_times.setText(DateUtils.fromToday(new Date(addTime)));
					holder.tv_content.setText(list.get(position).picshow_content);

					// blockid must be a decimal integer string, or parseInt throws
					// NumberFormatException and the row is not built.
					int blockid = Integer.parseInt(list.get(position).blockid);

					// 设置标签
					String style = "";
					// Block n maps to Constants.styles[n - 1] for 1, 2 and 4 to 13, e.g. 4 gives
					// styles[3]; 3 and anything outside 1..13 fall to default, which hides the
					// tag.
					switch (blockid) {
					case 1:
						style = Constants.styles[0];
						break;

					case 2:
						style = Constants.styles[1];
						break;
					case 4:
						style = Constants.styles[3];
						break;
					case 5:
						style = Constants.styles[4];
						break;

					case 6:
						style = Constants.styles[5];
						break;
					case 7:
						style = Constants.styles[6];
						break;
					case 8:
						style = Constants.styles[7];
						break;
					case 9:
						style = Constants.styles[8];
						break;
					case 10:
						style = Constants.styles[9];
						break;
					case 11:
						style = Constants.styles[10];
						break;
					case 12:
						style = Constants.styles[11];
						break;
					case 13:
						style = Constants.styles[12];
						break;

					default:
						holder.tv_style.setVisibility(View.GONE);
						break;
					}
					// On the default path style is still empty, so the hidden tag's text is
					// cleared as well.
					holder.tv_style.setText(style);
					// 用户名
					if (blockid < 1 || blockid > 13) {
						// The author name is written only for blockids outside 1..13; blockid 3
						// gets neither a tag nor a name.
						holder.tv_names.setText(list.get(position).username);
					}
				}

			} else {// 如果少于3小图,展示一张大图的样式

				// Same single-cover binding as the other-channel branch above, used when a
				// comma-separated list has fewer than three parts.
				imageLoader.displayImage(list.get(position).picshow_coverpic, holder.iv_img, options);
				holder.tv_title.setText(list.get(position).picshow_title);
				long addTime = Long.parseLong(list.get(position).picshow_addtime + "000");
				holder.tv_times.setText(DateUtils.fromToday(new Date(addTime)));
				holder.tv_content.setText(list.get(position).picshow_content);

				int blockid = Integer.parseInt(list.get(position).blockid);

				// 设置标签
				String style = "";
				switch (blockid) {
				case 1:
					style = Constants.styles[0];
					break;

				case 2:
					style = Constants.styles[1];
					break;
				case 4:
					style = Constants.styles[3];
					break;
				case 5:
					style = Constants.styles[4];
					break;

				case 6:
					style = Constants.styles[5];
					break;
				case 7:
					style = Constants.styles[6];
					break;
				case 8:
					style = Constants.styles[7];
					break;
				case 9:
					style = Constants.styles[8];
					break;
				case 10:
					style = Constants.styles[9];
					break;
				case 11:
					style = Constants.styles[10];
					break;
				case 12:
					style = Constants.styles[11];
					break;
				case 13:
					style = Constants.styles[12];
					break;
				default:
					holder.tv_style.setVisibility(View.GONE);
					break;
				}
				holder.tv_style.setText(style);
				// 用户名
				if (blockid < 1 || blockid > 13) {
					holder.tv_names.setText(list.get(position).username);
				}
			}
		} else {// 如果小于3图,展示一张大图的样式

			// Entries without any comma, such as a single URL or an empty string, land here.
			imageLoader.displayImage(list.get(position).picshow_coverpic, holder.iv_img, options);
			holder.tv_title.setText(list.get(position).picshow_title);
			long addTime = Long.parseLong(list.get(position).picshow_addtime + "000");
			holder.tv_times.setText(DateUtils.fromToday(new Date(addTime)));
			holder.tv_content.setText(list.get(position).picshow_content);

			// Same mapping as above: blockid 4 gives styles[3], and 3 or anything outside 1..13
			// hides the tag.
			int blockid = Integer.parseInt(list.get(position).blockid);
			System.out.println("blockid-----s----->" + blockid);
			// 设置标签
			String style = "";
			switch (blockid) {
			case 1:
				style = Constants.styles[0];
				break;

			case 2:
				style = Constants.styles[1];
				break;
			case 4:
				style = Constants.styles[3];
				break;
			case 5:
				style = Constants.styles[4];
				break;

			case 6:
				style = Constants.styles[5];
				break;
			case 7:
				style = Constants.styles[6];
				break;
			case 8:
				style = Constants.styles[7];
				break;
			case 9:
				style = Constants.styles[8];
				break;
			case 10:
				style = Constants.styles[9];
				break;
			case 11:
				style = Constants.styles[10];
				break;
			case 12:
				style = Constants.styles[11];
				break;
			case 13:
				style = Constants.styles[12];
				break;
			default:
				holder.tv_style.setVisibility(View.GONE);
				break;
			}
			holder.tv_style.setText(style);
			// 用户名
			if (blockid < 1 || blockid > 13) {
				holder.tv_names.setText(list.get(position).username);
			}
		}
		// A null views value gives the text "null人气"; the check below hides the label in that
		// case.
		holder.tv_views.setText(list.get(position).views + "人气"); // 人气

		// TextUtils.isEmpty is true for both null and "", so the views label is hidden whenever
		// the value is missing.
		if (TextUtils.isEmpty(list.get(position).views)) {
			holder.tv_views.setVisibility(View.GONE);
		}

		return itemView;
	}

}
