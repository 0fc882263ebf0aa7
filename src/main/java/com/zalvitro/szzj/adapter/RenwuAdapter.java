/*
 * Lists task entries with title, reward text and progress, and also updates a check-in image that
 * lives outside the list. The views given to the constructor belong to the host screen. When
 * getView binds the row titled "每日签到", it changes that image's background, so the image reflects
 * the most recent binding of that row.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.RenwulistBean;
import com.zalvitro.szzj.viewholder.RenwuViewHolder;

import java.util.HashMap;
import java.util.List;

public class RenwuAdapter extends BaseAdapter {

    HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private Context context;
    private List<RenwulistBean.Datas> list;
    private TextView tv_renwu_qiandao;
    private View view_renwu_line_view;
    private TextView tv_qiandao_word1;
    private TextView tv_qiandao_word2;
    private ImageView iv_rewu_qiandao_iv;

    /**
     * Keeps references to host-screen views so that row binding can change them.
     */
    public RenwuAdapter(Context context, List<RenwulistBean.Datas> list, TextView tv_renwu_qiandao,
                        TextView tv_qiandao_word1, TextView tv_qiandao_word2, View view_renwu_line_view, ImageView iv_rewu_qiandao_iv) {
        this.context = context;
        this.list = list;
        this.tv_renwu_qiandao = tv_renwu_qiandao;
        this.tv_qiandao_word1 = tv_qiandao_word1;
        this.tv_qiandao_word2 = tv_qiandao_word2;
        this.view_renwu_line_view = view_renwu_line_view;
        this.iv_rewu_qiandao_iv = iv_rewu_qiandao_iv;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0; getView reads entries straight
        // from list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RenwuViewHolder holder;
        if (lmap.get(position) != null) {
            view = lmap.get(position);
            holder = (RenwuViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.layout_renwulist, null);
            holder = new RenwuViewHolder();

            holder.rl_renwu = (RelativeLayout) view.findViewById(R.id.rl_renwu);
            holder.tv_renwu_text1 = (TextView) view.findViewById(R.id.tv_renwu_text1);
            holder.tv_renwu_text2 = (TextView) view.findViewById(R.id.tv_renwu_text2);
            holder.tv_renwu_counts = (TextView) view.findViewById(R.id.tv_renwu_counts);
            view.setTag(holder);
        }
        // The title test trims whitespace, so " 每日签到 " also matches.
        if (list.get(position).title.trim().equals("每日签到")) {
            // Trimmed complete equal to trimmed total means the check-in is done: "1" and "1"
            // selects yiqiandao, "0" and "1" selects btn_renwu_qiandao.
            if (list.get(position).complete.trim().equals(list.get(position).total.trim())) {
                iv_rewu_qiandao_iv.setBackgroundResource(R.drawable.yiqiandao);
            } else {
                iv_rewu_qiandao_iv.setBackgroundResource(R.drawable.btn_renwu_qiandao);
            }
        }

        holder.tv_renwu_text1.setText(list.get(position).title);
        // The reward text is the describtion field prefixed with "奖励".
        holder.tv_renwu_text2.setText("奖励" + list.get(position).describtion);
        // Unlike the check-in test, nothing is trimmed here. Equal strings show "已完成", and
        // anything else shows progress as complete / total, e.g. "2 / 5". complete must be
        // non-null.
        if ((list.get(position).complete).equals(list.get(position).total)) {
            holder.tv_renwu_counts.setText("已完成");
        } else {
            holder.tv_renwu_counts.setText(list.get(position).complete + " / " + list.get(position).total);
        }

        return view;
    }
}
