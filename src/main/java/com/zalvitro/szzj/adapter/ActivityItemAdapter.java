/*
 * Binds activity categories to grid cells, each showing an icon and a name from the list held by
 * MyBaseAdapter, with row views looked up by position in lmap before inflating.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.base.MyBaseAdapter;
import com.zalvitro.szzj.bean.ActivityItemBean;
import com.zalvitro.szzj.utils.Options;

import java.util.HashMap;
import java.util.List;

public class ActivityItemAdapter extends MyBaseAdapter<ActivityItemBean.Datas, GridView> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Cached cell views by position. A view found here is reused with its ViewHolder tag instead
     * of inflating a new cell.
     */
    HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public ActivityItemAdapter(Context context, List<ActivityItemBean.Datas> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        options = Options.getListOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        com.zalvitro.szzj.adapter.ActivityItemAdapter.ViewHolder holder;
        if (lmap.get(position) != null) {
            convertView = lmap.get(position);
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Without a cached view a new cell is inflated, and the convertView handed in by the
            // grid is not used.
            convertView = View.inflate(context, R.layout.iten_activity, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
           
            convertView.setTag(holder);
        }
        // cateicon takes priority over icon. When both are empty no image is requested, and the
        // ImageView keeps what the layout gave it.
        if(!TextUtils.isEmpty(list.get(position).cateicon)){
        	 imageLoader.displayImage(list.get(position).cateicon, holder.iv_img,
                     AppApplication.mOptions);
        }else if(!TextUtils.isEmpty(list.get(position).icon)){
        	 imageLoader.displayImage(list.get(position).icon, holder.iv_img, AppApplication.mOptions);
        }
        holder.tv_text.setText(list.get(position).name);
        
        return convertView;
    }

    /**
     * Stored as the cell's tag, so a cached view can be rebound without calling findViewById
     * again.
     */
    class ViewHolder {
        public ImageView iv_img;
        public TextView tv_text;
    }
}
