/*
 * Renders exchangeable gift entries (ChangeGiftBean.Datas) as rows of item_changegift. Each row
 * shows a picture loaded in the background, the gift name, a price whose credit number is red, the
 * original value, the stock and exchanged counts, and an action label. getView reuses a row cached
 * in lmap for the position when there is one. Otherwise it inflates a new row and stores a
 * ChangeGiftViewHolder as its tag, then binds every field from the list entry. Entries whose store
 * is exactly the string 0 get their action label switched to a disabled, ended state.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.zalvitro.szzj.bean.ChangeGiftBean;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.viewholder.ChangeGiftViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangegiftAdapter extends MyBaseAdapter<ChangeGiftBean.Datas,ListView> {
    private ImageLoader imageLoader= ImageLoader.getInstance();
    private Map<Integer,View> lmap=new HashMap<Integer,View>();
    private DisplayImageOptions options;

    public ChangegiftAdapter(Context context,List<ChangeGiftBean.Datas> list){
        super(context,list);
        this.context=context;
        this.list=list;
        // Image display settings come from Options.getListOptions and are built once for the whole
        // adapter.
        options=Options.getListOptions();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChangeGiftViewHolder viewHolder=null;
        if(lmap.get(position)!=null){
            convertView=lmap.get(position);
            viewHolder=(ChangeGiftViewHolder) convertView.getTag();
        }else{
            convertView=View.inflate(context,R.layout.item_changegift,null);
            viewHolder=new ChangeGiftViewHolder();
            viewHolder.iv_changegift_icon=(ImageView)convertView.findViewById(R.id.iv_changegift_icon);
            viewHolder.tv_changegift_title=(TextView)convertView.findViewById(R.id.tv_changegift_title);
            viewHolder.tv_changegift_price=(TextView)convertView.findViewById(R.id.tv_changegift_price);
            viewHolder.tv_changegift_primecost=(TextView)convertView.findViewById(R.id.tv_changegift_primecost);
            viewHolder.tv_changegift_count=(TextView)convertView.findViewById(R.id.tv_changegift_count);
            viewHolder.iv_changegift_change=(TextView)convertView.findViewById(R.id.iv_changegift_change);
            convertView.setTag(viewHolder);
        }
        // ImageLoader fetches the picture URL in the background and puts it into the icon view
        // using these options.
        imageLoader.displayImage(list.get(position).pic,viewHolder.iv_changegift_icon,options);
        viewHolder.tv_changegift_title.setText(list.get(position).name);
        SpannableStringBuilder ss=new SpannableStringBuilder(list.get(position).credit+list.get(position).credittitle);
        ForegroundColorSpan fcs=new ForegroundColorSpan(Color.RED);
        // The red span runs from index 0 to the length of credit, so only the credit part is
        // coloured, not credittitle. For example, credit "500" and credittitle "X" give the text
        // 500X, and indexes 0 to 2 are red. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge outside the span.
        ss.setSpan(fcs, 0, list.get(position).credit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tv_changegift_price.setText(ss);
        // Labels the original value (原价) as an amount in 人民币.
        viewHolder.tv_changegift_primecost.setText("原价:"+list.get(position).value+"人民币:");
        viewHolder.tv_changegift_count.setText("数量:"+list.get(position).store+" 已兑:"+list.get(position).exchange+"人");
        // The isEmpty check keeps equals from running on a null store. Only the exact string 0
        // counts as sold out; "00" or " 0" would not.
        if(!TextUtils.isEmpty(list.get(position).store)&&list.get(position).store.equals("0")) {
            viewHolder.iv_changegift_change.setText("已结束");
            // Disabling the label and giving it white text on the drawable background marks the
            // offer as ended (已结束).
            viewHolder.iv_changegift_change.setEnabled(false);
            viewHolder.iv_changegift_change.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.iv_changegift_change.setBackgroundResource(R.drawable.activity_item_canjia_core_bg);
        }
        return convertView;
    }
}
