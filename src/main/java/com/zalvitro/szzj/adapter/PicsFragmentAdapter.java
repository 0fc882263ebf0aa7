/*
 * Shows picture-set entries in a list. Each row gets a cover image, title, content, relative add
 * time, view count and a button labelled with the number of pictures in the set. Tapping anywhere
 * on a row starts the picture viewer screen with that row's whole entry attached as an intent
 * extra.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.PicsItemActivity;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.PicsBean;
import com.zalvitro.szzj.utils.DateUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.viewholder.PicsItemViewHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PicsFragmentAdapter extends MyBaseAdapter<PicsBean.Datas,ListView> {
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    public PicsFragmentAdapter(Context context, List<PicsBean.Datas> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        this.options = Options.getListOptions();
    }
    /**
     * position is final so the click listener created below can capture it and send the matching
     * entry.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        PicsItemViewHolder holder;
        if (lmap.get(position) != null) {
            view = lmap.get(position);
            holder = (PicsItemViewHolder) view.getTag();
        } else {
            holder = new PicsItemViewHolder();
            view = View.inflate(context, R.layout.pics_detail_fragment, null);
            holder.pics_details_pic = (ImageView) view.findViewById(R.id.pics_details_pic);
            holder.tv_pics_details_title = (TextView) view.findViewById(R.id.tv_pics_details_title);
            holder.ll_left_pics = (LinearLayout) view.findViewById(R.id.ll_left_pics);
            holder.left_pics_top = (ImageView) view.findViewById(R.id.left_pics_top);
            holder.left_pics_bottom = (ImageView) view.findViewById(R.id.left_pics_bottom);
            holder.ll_right_pics = (LinearLayout) view.findViewById(R.id.ll_right_pics);
            holder.right_pics_top = (ImageView) view.findViewById(R.id.right_pics_top);
            holder.right_pics_bottom = (ImageView) view.findViewById(R.id.right_pics_bottom);
            holder.tv_pics_details_times = (TextView) view.findViewById(R.id.tv_pics_details_times);
            holder.tv_pics_details_content = (TextView) view.findViewById(R.id.tv_pics_details_content);
            holder.tv_pics_details_looks = (TextView) view.findViewById(R.id.tv_pics_details_looks);
            holder.bt_pics_details_pics_bt = (Button) view.findViewById(R.id.bt_pics_details_pics_bt);
            view.setTag(holder);
        }
        // The picture count comes from splitting picshow_pics on commas, e.g. "a,b,c" gives 3. An
        // empty string still yields one element, so the label then reads 1.
        String[] pics = list.get(position).picshow_pics.split(",");
        imageLoader.displayImage(list.get(position).picshow_coverpic, holder.pics_details_pic, options);
        holder.tv_pics_details_title.setText(list.get(position).picshow_title);
        holder.tv_pics_details_content.setText(list.get(position).picshow_content);
        // The seconds string plus "000" gives milliseconds for Date, e.g. "5" becomes 5000.
        long times= Long.parseLong(list.get(position).picshow_addtime +"000");
        holder.tv_pics_details_times.setText(DateUtils.fromToday(new Date(times)));
        holder.tv_pics_details_looks.setText(list.get(position).views);
        // The label is the count followed by "图", e.g. "3图".
        holder.bt_pics_details_pics_bt.setText(pics.length + "图");
        // Alpha 100 out of 255 makes the button background about 39% opaque.
        holder.bt_pics_details_pics_bt.getBackground().setAlpha(100);
        // Each call replaces the previous listener, so the row always opens the entry at the
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,PicsItemActivity.class);
                // The entry itself is the extra, which compiles only if PicsBean.Datas is
                // Serializable or Parcelable.
                intent.putExtra("datas",list.get(position));
                context.startActivity(intent);
            }
        });
        return view;
    }
}
