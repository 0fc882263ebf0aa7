/*
 * Shows tag entries, each with a subscribe toggle. An entry is marked subscribed when its first
 * tag id appears in rList, the tag ids passed to the constructor. The toggle state is held in the
 * tag of iv_order: true means not subscribed and false means subscribed. A click reads the stored
 * account JSON, opens LoginActivity when no account parses, and otherwise sends a follow or
 * unfollow GET request through xUtils HttpUtils. The tag and icon flip only when the reply has
 * code 200 and status 1. Rows are reused from lmap by position, and new ones are inflated from
 * recommend_detail_classify.
 */
package com.zalvitro.szzj.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.base.DetailClassifyBaseAdapter;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.OrderStatusBean;
import com.zalvitro.szzj.bean.RecommendBean;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.Options;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

/** 拓展视图标签订阅条目数据显示适配器 */
public class DetailClassifyAdapter extends DetailClassifyBaseAdapter<RecommendBean.Datas,ListView> {
    private ImageLoader imageLoader=ImageLoader.getInstance();
    HashMap<Integer,View> lmap=new HashMap<Integer,View>();
    private boolean notOrder=true;
    private DisplayImageOptions options;
    /**
     * Opened on the currentAccount preferences file. It is read again inside each click, so the
     * login present at click time decides the request.
     */
    private SharedPreferences sp;

    public DetailClassifyAdapter(Context context,List<RecommendBean.Datas> list,List<String> rList) {
        super(context, list);
        this.context = context;
        this.list = list;
        // Ids of tags already followed. getView compares each one with an entry's first tagid.
        this.rList=rList;
        sp=context.getSharedPreferences("currentAccount",context.MODE_PRIVATE);
        options=Options.getListOptions();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(lmap.get(position)!=null){
            convertView=lmap.get(position);
            viewHolder=(ViewHolder)convertView.getTag();
        }else{
            convertView=View.inflate(context,R.layout.recommend_detail_classify,null);
            viewHolder=new ViewHolder();
            viewHolder.iv_recommend_icon=(ImageView)convertView.findViewById(R.id.iv_recommend_icon);
            viewHolder.tv_recommend_tagname=(TextView)convertView.findViewById(R.id.tv_recommend_tagname);
            viewHolder.tv_recommend_followcount=(TextView)convertView.findViewById(R.id.tv_recommend_followcount);
            viewHolder.iv_order=(ImageView)convertView.findViewById(R.id.iv_order);
            convertView.setTag(viewHolder);
        }
        imageLoader.displayImage(list.get(position).tags_info.get(0).icon,viewHolder.iv_recommend_icon,options);
        viewHolder.tv_recommend_tagname.setText(list.get(position).tags_info.get(0).tagname);
        viewHolder.tv_recommend_followcount.setText(list.get(position).tags_info.get(0).followcount+"订阅");
        // Each bind starts the tag at true (not subscribed), and the loop below may turn it false.
        // A true tag makes a click send a follow request.
        viewHolder.iv_order.setTag(true);
        // Every rList id is compared with the entry's tagid, and any match sets the tag to false
        // and shows the subscribed icon. An empty rList leaves the tag true.
        if(rList.size()>0){
            for (String tagid : rList) {
                if (list.get(position).tags_info.get(0).tagid.equals(tagid)) {
                    viewHolder.iv_order.setTag(false);
                    viewHolder.iv_order.setImageResource(R.drawable.add_recommend_sucess);
                }
            }
        }
        // A final copy of the holder lets the anonymous listener reach iv_order. The listener also
        // captures position to pick the entry's tagid.
        final ViewHolder holder1 = viewHolder;
        viewHolder.iv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentAccount=sp.getString("currentAccount","");
                // The account is parsed at click time. A null result sends the user to
                // LoginActivity below, and no request is made.
                final LoginBean bean= GsonUtils.json2Bean(currentAccount,LoginBean.class);
                if(bean!=null){
                    // The Boolean tag sets the direction: true sends follow and false sends
                    // unfollow.
                    if((boolean) holder1.iv_order.getTag()) {
                        // The query uses uid from the stored account and tagid from the entry's
                        // first tag.
                        String url= "http://bbs.forum.example/suizhouapp/tagsapi/api.php?mod=user&ac=follow"
                                +"&uid="+bean.userinfo.uid+"&tagid="+ list.get(position).tags_info.get(0).tagid;
                        HttpUtils httpUtils=new HttpUtils();
                        // The request is asynchronous, so the tag keeps its old value until
                        // onSuccess runs.
                        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                OrderStatusBean bean= GsonUtils.json2Bean(responseInfo.result,OrderStatusBean.class);
                                // Success needs both code 200 and status 1. The tag then becomes
                                // false, so the next click unfollows. Any other reply keeps the
                                // state and shows a toast.
                                if(bean.code.equals("200")&&bean.status.equals("1")){
                                    holder1.iv_order.setTag(false);
                                    holder1.iv_order.setImageResource(R.drawable.add_recommend_sucess);
                                }else{
                                    ToastUtils.showToast(context, "请求订阅失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A network failure only shows a toast; the toggle state stays as
                                // it was.
                                Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Same query with ac=unfollow, built from the same uid and tagid.
                        String url="http://bbs.forum.example/suizhouapp/tagsapi/api.php?mod=user&ac=unfollow"
                                +"&uid="+bean.userinfo.uid+"&tagid="+ list.get(position).tags_info.get(0).tagid;
                        HttpUtils httpUtils=new HttpUtils();
                        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                OrderStatusBean bean= GsonUtils.json2Bean(responseInfo.result, OrderStatusBean.class);
                                if(bean.code.equals("200")&&bean.status.equals("1")){
                                    // On success the tag goes back to true and the icon to
                                    // add_recommend, so the next click follows again.
                                    holder1.iv_order.setTag(true);
                                    holder1.iv_order.setImageResource(R.drawable.add_recommend);
                                }else{
                                    ToastUtils.showToast(context, "取消订阅失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Toast.makeText(context, "请求网络失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }else{
                    // With no parsed account the login screen opens and nothing is sent.
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        return convertView;
    }
    /**
     * Holds the four views found once per inflated row. It is stored as the row's tag so a reused
     * row skips the lookups.
     */
    private class ViewHolder{
        public ImageView iv_recommend_icon;
        public TextView tv_recommend_tagname;
        public TextView tv_recommend_followcount;
        public ImageView iv_order;
    }
}
