/*
 * Shows a chat thread in which each ChatBean.Datas message fills one of two bubbles in item_chat.
 * The sender bubble is used for messages whose authorid equals the uid passed to the constructor,
 * and the receiver bubble for all others. Messages with authorid 0 show a bundled system-notify
 * icon instead of a loaded picture. getCount reports the list size, but getItem and getItemId
 * return fixed placeholders, so callers must read messages from the list they supplied. Rows are
 * reused from lmap by position, and each new row carries a ChatViewHolder as its tag.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.ChatBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.viewholder.ChatViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends BaseAdapter {
    private Context context;
    private List<ChatBean.Datas> list;
    private ImageLoader imageLoader=ImageLoader.getInstance();
    private Map<Integer,View> lmap=new HashMap<Integer,View>();
    /**
     * Id of the local user, compared with each message's authorid to choose a side. It must be
     * non-null because getView calls equals on it.
     */
    private String uid;
    private DisplayImageOptions options;
    public ChatAdapter(Context context,List<ChatBean.Datas> list,String uid){
        this.context=context;
        this.list=list;
        this.uid=uid;
        options=Options.getListOptions();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; every position yields null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell messages apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatViewHolder viewHolder=null;
        if(lmap.get(position)!=null){
            convertView=lmap.get(position);
            viewHolder=(ChatViewHolder) convertView.getTag();
        }else {
            convertView= View.inflate(context, R.layout.item_chat,null);
            viewHolder=new ChatViewHolder();
            viewHolder.tv_chatitem_time=(TextView)convertView.findViewById(R.id.tv_chatitem_time);
            viewHolder.rl_chatitem_reciever=(RelativeLayout)convertView.findViewById(R.id.rl_chatitem_reciever);
            viewHolder.iv_chatitem_reciever_icon=(CircleImageView)convertView.findViewById(R.id.iv_chatitem_reciever_icon);
            viewHolder.tv_chatitem_receiver_content=(TextView)convertView.findViewById(R.id.tv_chatitem_receiver_content);
            viewHolder.rl_chatitem_sender=(RelativeLayout)convertView.findViewById(R.id.rl_chatitem_sender);
            viewHolder.iv_chatitem_sender_icon=(CircleImageView)convertView.findViewById(R.id.iv_chatitem_sender_icon);
            viewHolder.tv_chatitem_sender_content=(TextView)convertView.findViewById(R.id.tv_chatitem_sender_content);
            convertView.setTag(viewHolder);
        }
        // Own messages are tested first. If uid were 0, system messages would land in this sender
        // branch as well.
        if(uid.equals(list.get(position).authorid)) {
            viewHolder.rl_chatitem_sender.setVisibility(View.VISIBLE);
            imageLoader.displayImage(list.get(position).author_url, viewHolder.iv_chatitem_sender_icon, options);
            viewHolder.tv_chatitem_sender_content.setText(list.get(position).message);
        }else if(list.get(position).authorid.equals("0")){
            viewHolder.rl_chatitem_reciever.setVisibility(View.VISIBLE);
            viewHolder.iv_chatitem_reciever_icon.setImageResource(R.drawable.system_notify);
            viewHolder.tv_chatitem_receiver_content.setText(list.get(position).message);
        }else{
            viewHolder.rl_chatitem_reciever.setVisibility(View.VISIBLE);
            imageLoader.displayImage(list.get(position).author_url, viewHolder.iv_chatitem_reciever_icon, options);
            viewHolder.tv_chatitem_receiver_content.setText(list.get(position).message);
        }
        // The time is set after the branch, so every row shows its formatted dateline whichever
        // side is used.
        viewHolder.tv_chatitem_time.setText(CommonUtils.getTime(list.get(position).dateline));
        return convertView;
    }
}
