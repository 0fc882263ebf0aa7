/*
 * Lists the threads of a recommendation tag. Each row shows subject and message, plus the first
 * attached image when the thread has attachments. getView sets the image view to GONE or VISIBLE
 * on every call, so its visibility always matches the thread being bound.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.RecommendDetailBean;
import com.zalvitro.szzj.utils.Options;

import java.util.HashMap;
import java.util.List;

public class RecommendDetailAdapter extends MyBaseAdapter<RecommendDetailBean.TagsThread,ListView> {
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    public RecommendDetailAdapter(Context context, List<RecommendDetailBean.TagsThread> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        this.options = Options.getListOptions();
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (lmap.get(position) != null) {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.listview_recommend_detail, null);
            holder = new ViewHolder();

            holder.iv_recommend_detail = (ImageView) view.findViewById(R.id.iv_recommend_detail);
            holder.tv_recommend_detail_title = (TextView) view.findViewById(R.id.tv_recommend_detail_title);
            holder.tv_recommend_detail_content = (TextView) view.findViewById(R.id.tv_recommend_detail_content);
            view.setTag(holder);
        }
        // TextUtils.isEmpty treats null and the empty string alike, so both hide the image.
        if(TextUtils.isEmpty(list.get(position).attachment)){
            holder.iv_recommend_detail.setVisibility(View.GONE);
            holder.tv_recommend_detail_title.setText(list.get(position).subject);
            holder.tv_recommend_detail_content.setText(list.get(position).message);
        }else {
            holder.iv_recommend_detail.setVisibility(View.VISIBLE);
            // Only the first comma-separated URL is shown, e.g. "x.jpg,y.jpg" loads x.jpg; a value
            // without a comma is loaded as a single URL.
            imageLoader.displayImage(list.get(position).attachment.split(",")[0], holder.iv_recommend_detail, options);

            holder.tv_recommend_detail_title.setText(list.get(position).subject);
            holder.tv_recommend_detail_content.setText(list.get(position).message);
        }

        return view;
    }
    /**
     * Holder kept in the row's tag, pointing at the three views getView fills.
     */
    private class ViewHolder {
        public ImageView iv_recommend_detail;
        public TextView tv_recommend_detail_content;
        public TextView tv_recommend_detail_title;
    }
}
