/*
 * Renders news items in a list and picks, per row, either a single-picture layout (image, title,
 * summary, category, relative time) or a three-picture layout. The choice depends on the item's
 * comma-separated attachment field and on the channel title given to the constructor. Only the two
 * channel names tested in getView can produce the three-picture form. Both layouts sit in one
 * inflated row and are switched by visibility, and the view count is set after either branch.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.NewsSlidBean2;
import com.zalvitro.szzj.utils.DateUtils;
import com.zalvitro.szzj.viewholder.NewsItemViewHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OtherNewsAdapter extends BaseAdapter {

	private Context context;
	private List<NewsSlidBean2.Data> list;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    /**
     * Channel name tested in getView; it must be non-null because equals is called on it.
     */
    private String title;

	public OtherNewsAdapter(Context context, List<NewsSlidBean2.Data> list,
			String title) {
		super();
		this.context = context;
		this.list = list;
        this.title = title;
		// Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel instead
		// of four for ARGB_8888) and stretched to the exact target size.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(
						ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		NewsItemViewHolder holder;
		if (lmap.get(position) != null) {
			view = lmap.get(position);
			holder = (NewsItemViewHolder) view.getTag();
		} else {
			holder = new NewsItemViewHolder();
			view = View.inflate(context, R.layout.layout_news_item, null);
// news
            holder.one_pic = (RelativeLayout) view
                    .findViewById(R.id.one_pic);
			holder.iv_img = (ImageView) view
					.findViewById(R.id.iv_img);
			holder.tv_title = (TextView) view
					.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) view
					.findViewById(R.id.tv_content);
			holder.tv_style = (TextView) view
					.findViewById(R.id.tv_style);
			holder.tv_views = (TextView) view
					.findViewById(R.id.tv_views);
			holder.tv_times = (TextView) view
					.findViewById(R.id.tv_times);
			holder.tv_names = (TextView) view
					.findViewById(R.id.tv_names);
// pics
            holder.more_pics = (LinearLayout) view.findViewById(R.id.more_pics);
            holder.tv_pics_title = (TextView) view.findViewById(R.id.tv_pics_title);
            holder.iv_pic_one = (ImageView) view.findViewById(R.id.iv_pic_one);
            holder.iv_pic_two = (ImageView) view.findViewById(R.id.iv_pic_two);
            holder.iv_pic_three = (ImageView) view.findViewById(R.id.iv_pic_three);
            holder.tv_pics_author = (TextView) view.findViewById(R.id.tv_pics_author);
            holder.tv_pics_dateline = (TextView) view.findViewById(R.id.tv_pics_dateline);
            holder.tv_viewss = (TextView) view.findViewById(R.id.tv_viewss);

			view.setTag(holder);
		}
		// news
        holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.iv_pic_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.iv_pic_two.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.iv_pic_three.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String attachment = list.get(position).attachment;
        // Example: "a.jpg,b.jpg,c.jpg" splits into three URLs; "a.jpg,b.jpg" gives two and goes to
        // the single-picture else branch, and so does any attachment without a comma.
        if (attachment.contains(",")) {
            String[] pics = attachment.split(",");
            // Three pictures appear only for the channels "头条" and "靓照"; other channels use the
            // single layout even with three or more URLs, and URLs past the third are ignored.
            if (pics.length>=3 && (title.equals("头条")||title.equals("靓照"))) {
                Log.i("sss", pics[0]);
                holder.one_pic.setVisibility(View.GONE);
                holder.more_pics.setVisibility(View.VISIBLE);
                holder.tv_pics_title.setText(list.get(position).title);
                holder.tv_pics_author.setText(list.get(position).author);
                // Appending "000" turns the seconds value into the milliseconds Date expects, e.g.
                // "12" becomes 12000.
                long times= Long.parseLong(list.get(position).dateline+"000");
                holder.tv_pics_dateline.setText(DateUtils.fromToday(new Date(times)));
                holder.tv_viewss.setText(list.get(position).views + "人气");
                imageLoader.displayImage(pics[0], holder.iv_pic_one, options);
                ImageSize mImageSize = new ImageSize(200, 200);
                // A final copy lets the anonymous listener reach the image view.
                final ImageView imageview0 = holder.iv_pic_one;
                // Second load of the first URL at a 200 by 200 target; when it finishes, its
                // bitmap replaces the one displayImage set just above.
                imageLoader.loadImage(pics[0], mImageSize, options,new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Keeps the top-left 200 by 100 pixel region of the loaded bitmap;
                        // createBitmap throws IllegalArgumentException if the decoded image is
                        // narrower than 200 or shorter than 100 pixels.
                        Bitmap bitmap =Bitmap.createBitmap(loadedImage, 0, 0, 200,100);
                        imageview0.setImageBitmap(bitmap);
                    }
                });
                imageLoader.displayImage(pics[1], holder.iv_pic_two, options);
                imageLoader.displayImage(pics[2], holder.iv_pic_three, options);
            } else {
                imageLoader.displayImage(list.get(position).pic, holder.iv_img, options);

                holder.tv_title.setText(list.get(position).title);
                long times= Long.parseLong(list.get(position).dateline + "000");
                holder.tv_times.setText(DateUtils.fromToday(new Date(times)));
                holder.tv_content.setText(list.get(position).summary);
                String style = list.get(position).typename;
                holder.tv_style.setText(style);
                // The category label is hidden when typename is empty; otherwise its visibility is
                // left as it is.
                if (list.get(position).typename.equalsIgnoreCase("")) {
                    holder.tv_style.setVisibility(View.GONE);
                }
            }
        } else {
            imageLoader.displayImage(list.get(position).pic, holder.iv_img, options);

            holder.tv_title.setText(list.get(position).title);
            long times= Long.parseLong(list.get(position).dateline + "000");
            holder.tv_times.setText(DateUtils.fromToday(new Date(times)));
            holder.tv_content.setText(list.get(position).summary);

            String style = list.get(position).typename;
            holder.tv_style.setText(style);
            if (list.get(position).typename.equalsIgnoreCase("")) {
                holder.tv_style.setVisibility(View.GONE);
            }
        }
        // Runs after every branch, so the single-layout view count is filled even when the
        // three-picture layout is shown.
        holder.tv_views.setText(list.get(position).views + "人气");
		return view;
	}

}
