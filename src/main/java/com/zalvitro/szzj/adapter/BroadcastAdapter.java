/*
 * Binds each BroadCastBean.Data entry to a row inflated from layout_broadcast. Each row shows an
 * avatar, the author, the forum name, the subject, the content, a formatted time and one label
 * holding the reply and view counts. The constructor reads the stored current-account string once,
 * and every row's avatar is loaded from that string rather than from any field of the entry.
 * getView first looks in lmap for a row cached under the position, inflates one only when none is
 * found, and then rebinds every field on each call.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.BroadCastBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.HeadIconUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.view.BroadcastViewHolder;
import com.zalvitro.szzj.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

/** 新闻条目数据显示适配器 */
public class BroadcastAdapter extends MyBaseAdapter<BroadCastBean.Data,ListView> {
    private ImageLoader imageLoader=ImageLoader.getInstance();
    HashMap<Integer,View> lmap=new HashMap<Integer,View>();
    private SharedPreferences sp;
    private String currentAccount;
    private DisplayImageOptions options;
    public BroadcastAdapter(Context context,List<BroadCastBean.Data> list) {
        super(context, list);
        this.context=context;
        this.list=list;
        // Reads the currentAccount preferences file once, when the adapter is built. The value is
        // kept in a field, so a later change to the stored account does not reach an adapter that
        // already exists.
        sp=context.getSharedPreferences("currentAccount",context.MODE_PRIVATE);
        currentAccount=sp.getString("currentAccount","");
        options= Options.getListOptions();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BroadcastViewHolder viewHolder=null;
        // A row cached under this position is reused together with the holder kept as its tag.
        // Otherwise a new row is inflated and each of its views is looked up a single time.
        if(lmap.get(position)!=null){
            convertView=lmap.get(position);
            viewHolder=(BroadcastViewHolder)convertView.getTag();
        }else{
            convertView=View.inflate(context,R.layout.layout_broadcast,null);
            viewHolder=new BroadcastViewHolder();
            //头像,作者，版区，主题，内容，日期，评论，浏览
            viewHolder.civ_broadcast_icon=(CircleImageView) convertView.findViewById(R.id.civ_broadcast_icon);
            viewHolder.tv_broadcast_author=(TextView)convertView.findViewById(R.id.tv_broadcast_author);
            viewHolder.tv_broadcast_fname=(TextView)convertView.findViewById(R.id.tv_broadcast_fname);
            viewHolder.tv_broadcast_subject=(TextView)convertView.findViewById(R.id.tv_broadcast_subject);
            viewHolder.tv_broadcast_content=(TextView)convertView.findViewById(R.id.tv_broadcast_content);
            viewHolder.tv_broadcast_dateline=(TextView)convertView.findViewById(R.id.tv_broadcast_dateline);
            viewHolder.tv_broadcast_relay_and_view=(TextView)convertView.findViewById(R.id.tv_broadcast_relay_and_view);
        }
        // The same account string is passed for every position, so all rows show the avatar of the
        // stored account and none shows the row author's.
        HeadIconUtils.getHeadIcon(context,viewHolder.civ_broadcast_icon,currentAccount);
        viewHolder.tv_broadcast_author.setText(list.get(position).author);
        viewHolder.tv_broadcast_fname.setText(list.get(position).fname);
        viewHolder.tv_broadcast_subject.setText(list.get(position).subject);
        viewHolder.tv_broadcast_content.setText(list.get(position).content);
        // dateline is not shown raw; CommonUtils.getTime turns it into display text.
        viewHolder.tv_broadcast_dateline.setText(CommonUtils.getTime(list.get(position).dateline));
        // Joins both counts into one label; replies 3 and views 120 give 评论3/浏览120.
        viewHolder.tv_broadcast_relay_and_view.setText("评论"+list.get(position).replies+"/浏览"+list.get(position).views);
        return convertView;
    }
}
