/*
 * Lists replies as single text lines of the form "author:message". Each line gets emoticon spans
 * from one shared EmoticonsEditText, and the part from the colon onward is greyed. The class
 * extends SimpleAdapter only as a base: it overrides the count and the view and passes nulls to
 * the super constructor. addItem puts a new reply at the top and refreshes the list.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.DongtaiBean;
import com.zalvitro.szzj.view.EmoticonsEditText;

import java.util.List;

/**
 * 描述:回复列表适配器
 */
public class FollowMessageAdapter extends SimpleAdapter {

    private Context mContext;
    private List<DongtaiBean.FollowMessageData> datas;

    /**
     * One instance is reused for every row; each getView sets its text and then reads the
     * resulting spannable.
     */
    private EmoticonsEditText mEmoticonsEditText;

    public FollowMessageAdapter(Context context, List<DongtaiBean.FollowMessageData> datas) {
        super( context,null,0,null,null);
        this.mContext = context;
        this.datas = datas;
        mEmoticonsEditText = new EmoticonsEditText(mContext);
    }

    @Override
    public int getCount() {
        // A null list, as when the map has no entry for the tid, shows zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.item_dongtai_reply, null);
            holder = new ViewHolder();
            holder.line = (TextView) convertView.findViewById(R.id.tv_dongtai_reply_line);
            convertView.setTag(holder);
        }
        mEmoticonsEditText.setText(datas.get(position).author + ":" + datas.get(position).message);
        SpannableString s = mEmoticonsEditText.getSpannableString();
        // The grey span starts at the author's length, which is the colon, so the name keeps the
        // default colour. For example "Li:hi" greys indices 2 to 5.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),datas.get(position).author.length(),(datas.get(position).author + ":" + datas.get(position).message).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.line.setText(s);
        return convertView;
    }

    /**
     * 添加评论
     */
    public void addItem(String author, String message) {
        DongtaiBean.FollowMessageData f = new DongtaiBean.FollowMessageData();
        f.author = author;
        f.message = message;
        // Inserts into the caller's list itself at index 0, so whoever shares that list sees the
        // new reply first.
        datas.add(0, f);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView line;
    }
}
