/*
 * Shows each emoticon in an EmoBean.Datas list as an ImageView in a grid. The image is loaded from
 * its url through the shared ImageLoader, using the list options from Options.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.EmoBean;
import com.zalvitro.szzj.utils.Options;

import java.util.HashMap;
import java.util.List;

/**
 * 描述:表情适配器
 */
public class EmoteAdapter extends MyBaseAdapter<EmoBean.Datas,GridView> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    HashMap<Integer, View> lmap = new HashMap<>();
    private DisplayImageOptions options;

    /**
     * Hands context and list to MyBaseAdapter and also assigns them here; getView reads both
     * fields.
     */
    public EmoteAdapter(Context context, List<EmoBean.Datas> list) {
        super(context, list);
        this.context = context;
        this.list = list;

        options = Options.getListOptions();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null; // 需要渲染的视图
        ViewHolder holder;
        if (lmap.get(position) != null) {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        } else {
            //取得视图对象
            view = View.inflate(context, R.layout.iv_emo, null);
            holder = new ViewHolder();

            holder.mIvImage = (ImageView) view.findViewById(R.id.iv_emo);

            view.setTag(holder); // 把holder存到view上，方便复用时取出
        }
        // The image is loaded after the holder is set up, so the view shows this position's url.
        imageLoader.displayImage(list.get(position).url,holder.mIvImage,options);

        return view;
    }

    /**
     * Caches the single ImageView of an iv_emo cell.
     */
    class ViewHolder {
        ImageView mIvImage;
    }
}
