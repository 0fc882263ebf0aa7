/*
 * Binds thread entries to rows whose layout depends on the page title given to the constructor.
 * Reward pages show a price panel, and the 悬赏问答 page also shows solved status, while other pages
 * show a name instead. getView reuses a row view stored in lmap for the position or inflates a new
 * one with a VoteDetailListViewHolder. It then sets title colour, pinned marker, subject, author,
 * time and reply and view counts from the Datas at that position. getItem and getItemId return
 * fixed values, so callers need the list itself to find a row's data.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.PhotographDetailBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.viewholder.VoteDetailListViewHolder;

import java.util.HashMap;
import java.util.List;

public class BidDetailAdapter extends BaseAdapter {
    private Context context;
    private List<PhotographDetailBean.Datas> list;
    /**
     * Row views keyed by position. A hit is reused with the holder from its tag.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    /**
     * Must be non-null, because getView calls equals on it for every row to choose the layout.
     */
    private String title;

    public BidDetailAdapter(Context context, List<PhotographDetailBean.Datas> list, String title) {
        super();
        this.context = context;
        this.list = list;
        this.title = title;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoteDetailListViewHolder holder;
        if (lmap.get(position) != null) {
            convertView = lmap.get(position);
            holder = (VoteDetailListViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.activity_votedetail_list, null);
            holder = new VoteDetailListViewHolder();
            holder.ll_displayorder = (LinearLayout) convertView.findViewById(R.id.ll_displayorder);
            holder.rl_votedetail_price = (RelativeLayout) convertView.findViewById(R.id.rl_votedetail_price);
            holder.tv_votedetail_name = (TextView) convertView.findViewById(R.id.tv_votedetail_name);
            holder.tv_votedetail_price = (TextView) convertView.findViewById(R.id.tv_votedetail_price);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_author = (TextView) convertView.findViewById(R.id.tv_author);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_replies_views = (TextView) convertView.findViewById(R.id.tv_replies_views);
            holder.tv_solve = (TextView) convertView.findViewById(R.id.tv_solve);
            convertView.setTag(holder);
        }
        // A highlight of "0" or empty keeps the default semi-transparent black. Any other value
        // goes to Color.parseColor, which throws IllegalArgumentException unless it is a colour
        // string such as #ff3300.
        if ("0".equals(list.get(position).highlight) || TextUtils.isEmpty(list.get(position).highlight)) {
            holder.tv_title.setTextColor(Color.parseColor("#aa000000"));
        } else {
            holder.tv_title.setTextColor(Color.parseColor(list.get(position).highlight));
        }
        // A displayorder of "3" shows the ll_displayorder marker, and any other value hides it.
        if ("3".equals(list.get(position).displayorder)) {
            holder.ll_displayorder.setVisibility(View.VISIBLE);
        } else {
            holder.ll_displayorder.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(list.get(position).subject)) {
            holder.tv_title.setText(list.get(position).subject);
        } else {
            holder.tv_title.setText(list.get(position).subject);
        }

        // Both reward titles replace the name with the reward price. Only 悬赏问答 also shows the
        // solved state.
        if (title.equals("悬赏问答") || title.equals("成功悬赏")) {
            holder.tv_votedetail_name.setVisibility(View.GONE);
            holder.rl_votedetail_price.setVisibility(View.VISIBLE);
            holder.tv_votedetail_price.setText(list.get(position).reward_price);
            if (title.equals("悬赏问答")) {
                holder.tv_solve.setVisibility(View.VISIBLE);
                // is_solve must be non-null here. "0" shows 未解决, "1" shows 已解决, and any other
                // value leaves the text as it was.
                if (list.get(position).is_solve.equals("0")) {
                    holder.tv_solve.setText("未解决");
                } else if (list.get(position).is_solve.equals("1")) {
                    holder.tv_solve.setText("已解决");
                }
            }

        } else {
            holder.rl_votedetail_price.setVisibility(View.GONE);
            holder.tv_votedetail_name.setVisibility(View.VISIBLE);
            holder.tv_votedetail_name.setText(list.get(position).name);
        }

        holder.tv_author.setText(list.get(position).author);
        // dateline is formatted by CommonUtils.getTime. The counts read as replies then views, for
        // example 12 / 340.
        holder.tv_time.setText(CommonUtils.getTime(list.get(position).dateline));
        holder.tv_replies_views.setText(list.get(position).replies + " / " + list.get(position).views);
        return convertView;
    }

}
