/*
 * Lists daily recommendation entries. Each row shows the first tag of tags_info (icon, name,
 * subscriber count) above the first thread of tags_thread (title and message). The adapter is
 * itself the click listener for both areas. getView stores the row position as the tag of each
 * area, and onClick reads it back to find the entry. A click on the tag header opens
 * RecommendDetailActivity, and a click on the thread opens DefaultPageActivity. Rows cached in
 * lmap by position are reused; new rows are inflated from layout_daily_recommend, with the holder
 * kept as the view tag.
 */
package com.zalvitro.szzj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.RecommendDetailActivity;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.RecommendBean;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.DailyRecommendViewHolder;

import java.util.HashMap;
import java.util.List;

public class DailyRecommendAdapter extends MyBaseAdapter<RecommendBean.Datas,ListView> implements View.OnClickListener{
    private ImageLoader imageLoader=ImageLoader.getInstance();
    HashMap<Integer, View> lmap=new HashMap<Integer,View>();
    private DisplayImageOptions options;
    public DailyRecommendAdapter(Context context,List<RecommendBean.Datas> list) {
        super(context, list);
        this.context=context;
        this.list=list;
        options= Options.getListOptions();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DailyRecommendViewHolder viewHolder=null;
        if(lmap.get(position)!=null){
            convertView=lmap.get(position);
            viewHolder=(DailyRecommendViewHolder) convertView.getTag();
        }else{
            convertView=View.inflate(context, R.layout.layout_daily_recommend,null);
            viewHolder=new DailyRecommendViewHolder();
            viewHolder.rl_recommend_info=(RelativeLayout)convertView.findViewById(R.id.rl_recommend_info);
            viewHolder.iv_recommend_icon=(CircleImageView)convertView.findViewById(R.id.iv_recommend_icon);
            viewHolder.tv_recommend_tagname=(TextView)convertView.findViewById(R.id.tv_recommend_tagname);
            viewHolder.tv_recommend_followcount=(TextView)convertView.findViewById(R.id.tv_recommend_followcount);
            viewHolder.iv_recommend_arrow_right=(ImageView)convertView.findViewById(R.id.iv_recommend_arrow_right);
            viewHolder.ll_recommend_thread=(LinearLayout)convertView.findViewById(R.id.ll_recommend_thread);
            viewHolder.tv_recommend_title=(TextView)convertView.findViewById(R.id.tv_recommend_title);
            viewHolder.tv_recommend_content=(TextView)convertView.findViewById(R.id.tv_recommend_content);
            // The position is stored on both clickable areas so the shared onClick can map a click
            // back to its list entry. It is written once, when the row is built for that position.
            viewHolder.rl_recommend_info.setTag(position);
            viewHolder.ll_recommend_thread.setTag(position);
            convertView.setTag(viewHolder);
        }
        // Only element 0 of tags_info and of tags_thread is read, so each entry needs at least one
        // of each or get(0) throws IndexOutOfBoundsException.
        imageLoader.displayImage(list.get(position).tags_info.get(0).icon,viewHolder.iv_recommend_icon,options);
        viewHolder.tv_recommend_tagname.setText(list.get(position).tags_info.get(0).tagname);
        // Appends 订阅 (subscriptions) to the count; followcount 1200 shows as 1200订阅.
        viewHolder.tv_recommend_followcount.setText(list.get(position).tags_info.get(0).followcount+"订阅");
        viewHolder.tv_recommend_title.setText(list.get(position).tags_thread.get(0).subject);
        viewHolder.tv_recommend_content.setText(list.get(position).tags_thread.get(0).message);
        //设置监听事件
        viewHolder.rl_recommend_info.setOnClickListener(this);
        viewHolder.ll_recommend_thread.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView is an Integer. Going through toString and parseInt recovers it,
        // so tag 4 selects list entry 4.
        int position = Integer.parseInt(v.getTag().toString());
        switch(v.getId()){
            case R.id.rl_recommend_info:
                // The detail screen receives the first tag's tagid, icon and tagname as extras.
                Intent intent=new Intent(context,RecommendDetailActivity.class);
                intent.putExtra("tagid",list.get(position).tags_info.get(0).tagid);
                intent.putExtra("icon",list.get(position).tags_info.get(0).icon);
                intent.putExtra("tagname",list.get(position).tags_info.get(0).tagname);
                context.startActivity(intent);
                break;
            case R.id.ll_recommend_thread:
                // Only the first thread's id is handed over, as the tid extra.
                String tid=list.get(position).tags_thread.get(0).tid;
                Intent mintent=new Intent(context, DefaultPageActivity.class);
                mintent.putExtra("tid",tid);
                context.startActivity(mintent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }
}
