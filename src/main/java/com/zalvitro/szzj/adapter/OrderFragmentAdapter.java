/*
 * Binds recommendation entries to ListView rows. Each row shows the first tag's icon and name and
 * the subject of the first thread, and tapping the row's info block opens a detail screen. getView
 * stores the row position as the info block's tag and registers the adapter itself as the click
 * listener. onClick reads that tag back to find the entry whose first tag it sends along.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.RecommendDetailActivity;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.RecommendBean;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.DailyRecommendViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * One listener instance, the adapter, serves every row, so the row index has to travel in the
 * clicked view's tag rather than in a per-row listener.
 */
public class OrderFragmentAdapter extends MyBaseAdapter<RecommendBean.Datas,ListView> implements View.OnClickListener {
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private RelativeLayout rl;
    private SharedPreferences sp;
    public OrderFragmentAdapter(Context context, List<RecommendBean.Datas> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        sp = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
        this.options = Options.getListOptions();

    }
    /**
     * Every entry needs at least one tags_info and one tags_thread element; get(0) on an empty
     * list throws IndexOutOfBoundsException.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DailyRecommendViewHolder holder;
        if (lmap.get(position) != null) {
            view = lmap.get(position);
            holder = (DailyRecommendViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.layout_my_order, null);
            holder = new DailyRecommendViewHolder();
            rl = holder.rl_recommend_info = (RelativeLayout) view.findViewById(R.id.rl_recommend_info);
            holder.iv_recommend_icon= (CircleImageView) view.findViewById(R.id.iv_recommend_icon);
            holder.tv_recommend_tagname = (TextView) view.findViewById(R.id.tv_recommend_tagname);
            holder.iv_recommend_arrow_right = (ImageView) view.findViewById(R.id.iv_recommend_arrow_right);
            holder.tv_recommend_title = (TextView) view.findViewById(R.id.tv_recommend_title);
            holder.divider=view.findViewById(R.id.divider);
            holder.v_null=view.findViewById(R.id.v_null);
            // onClick parses this boxed position back into a list index, e.g. tag 4 leads to
            // list.get(4).
            holder.rl_recommend_info.setTag(position);
            view.setTag(holder);
        }
        imageLoader.displayImage(list.get(position).tags_info.get(0).icon, holder.iv_recommend_icon, options);
        holder.tv_recommend_tagname.setText(list.get(position).tags_info.get(0).tagname);
        holder.tv_recommend_title.setText(list.get(position).tags_thread.get(0).subject);
        // The listener is set on every call, not only when the row is first created.
        holder.rl_recommend_info.setOnClickListener(this);
        return view;
    }
    @Override
    public void onClick(View v) {
        // The tag holds an Integer; toString followed by parseInt turns it back into the int
        // index, and a view with no tag would throw NullPointerException here.
        int i = Integer.parseInt(v.getTag().toString());
        // Only the info block's id is handled; a click from any other view falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.rl_recommend_info:
                // The new screen receives the first tag's id, icon and name under the keys tagid,
                // icon and tagname.
                Intent intent=new Intent(context,RecommendDetailActivity.class);
                intent.putExtra("tagid",list.get(i).tags_info.get(0).tagid);
                intent.putExtra("icon",list.get(i).tags_info.get(0).icon);
                intent.putExtra("tagname",list.get(i).tags_info.get(0).tagname);
                context.startActivity(intent);
                break;
        }
    }
}
