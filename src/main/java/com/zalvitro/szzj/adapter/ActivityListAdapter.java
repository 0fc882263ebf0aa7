/*
 * Binds activity entries to list rows showing the poster's avatar and name, a shortened subject,
 * the deadline, an icon, an interest count and a join-or-ended label. getView either reuses a row
 * view stored in lmap for the position or inflates a new one with an ActivityListViewHolder. It
 * then fills the fields from the Datas at that position. The label depends on
 * CommonUtils.isActivityEnd applied to the expiration value.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.ActivityListBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.ActivityListViewHolder;

import java.util.HashMap;
import java.util.List;

public class ActivityListAdapter extends MyBaseAdapter<ActivityListBean.Datas, ListView> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Row views keyed by position. A hit skips inflation and takes the holder from the view's tag.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public ActivityListAdapter(Context context, List<ActivityListBean.Datas> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        options = Options.getListOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        com.zalvitro.szzj.viewholder.ActivityListViewHolder holder;
        if (lmap.get(position) != null) {
            convertView = lmap.get(position);
            holder = (ActivityListViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_acticity_list, null);
            holder = new ActivityListViewHolder();
            holder.ci_activity_item_headicon = (CircleImageView) convertView
                    .findViewById(R.id.ci_activity_item_headicon);
            holder.tv_activity_item_name = (TextView) convertView.findViewById(R.id.tv_activity_item_name);
            holder.tv_acticity_item_title = (TextView) convertView.findViewById(R.id.tv_acticity_item_title);
            holder.tv_activity_item_time = (TextView) convertView.findViewById(R.id.tv_activity_item_time);
            holder.iv_activity_item_avatar = (ImageView) convertView.findViewById(R.id.iv_activity_item_avatar);
            holder.tv_activity_item_count = (TextView) convertView.findViewById(R.id.tv_activity_item_count);
            holder.tv_activity_item_text = (TextView) convertView.findViewById(R.id.tv_activity_item_text);
            convertView.setTag(holder);
        }
        imageLoader.displayImage(list.get(position).avatar_url, holder.ci_activity_item_headicon,
                options);
        holder.tv_activity_item_name.setText(list.get(position).username);
        // A null or empty subject leaves the title text as the layout set it.
        if (list.get(position).subject != null && !"".equals(list.get(position).subject)) {
            // Subjects over 18 characters show their first 17 followed by "...". A 20-character
            // subject becomes 17 characters plus the ellipsis, while an 18-character one is shown
            // whole.
            if (list.get(position).subject.length() > 18) {
                holder.tv_acticity_item_title.setText(list.get(position).subject.substring(0, 17) + "...");
            } else {
                holder.tv_acticity_item_title.setText(list.get(position).subject);
            }
        }

        // expiration is formatted by CommonUtils.getData and shown after a fixed deadline label.
        holder.tv_activity_item_time.setText("截止时间 :  " + CommonUtils.getData(list.get(position).expiration));
        imageLoader.displayImage(list.get(position).icon, holder.iv_activity_item_avatar, options);

        String text = "已有" + list.get(position).applynumber + "人感兴趣";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The span runs from just after 有 up to the first 人, so only the count turns red. With
        // applynumber 25 the text is 已有25人感兴趣, 有 is at index 1 and 人 at index 4, so characters 2
        // to 3, "25", are red.
        ssb.setSpan(new ForegroundColorSpan(Color.RED), text.indexOf("有") + 1, text.indexOf("人"), 0);
        holder.tv_activity_item_count.setText(ssb);
        // Activities that have not expired invite joining. Expired ones switch to the ended label
        // with a grey background and grey text.
        if (!CommonUtils.isActivityEnd(list.get(position).expiration)) {
            holder.tv_activity_item_text.setText("我要参与");
        } else {
            holder.tv_activity_item_text.setText("活动结束");
            holder.tv_activity_item_text.setBackgroundResource(R.drawable.activity_item_jieshu_bg);
            holder.tv_activity_item_text.setTextColor(Color.rgb(200, 200, 200));
        }

        return convertView;
    }

}
