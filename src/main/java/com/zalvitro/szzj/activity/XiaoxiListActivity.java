/*
 * Shows the user's message conversations and lets each row be opened as a chat or swiped to
 * delete. The list is fetched from Constants.XIAOXI_LIST using the uid and sid passed in the
 * Intent. init wires the adapter to the shared list once. onStart and pull-down refresh call
 * loadData, whose reply goes through processData to replace the list's contents and notify the
 * adapter. Deleting sends a request to Constants.XIAOXI_DELETE, removes the row locally on a 200
 * code and then reloads, and uid, sid and musername are read once from the Intent and reused by
 * every request and chat launch.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.XiaoxiListAdapter;
import com.zalvitro.szzj.bean.XiaoxiListBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表
 */
public class XiaoxiListActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener {

    @ViewInject(R.id.left_menu)
    private ImageView back;
    @ViewInject(R.id.title_logo)
    private ImageView title_logo;
    @ViewInject(R.id.title_text)
    private TextView title_text;
    @ViewInject(R.id.right_menu)
    private ImageView right_menu;
    @ViewInject(R.id.xlv)
    private SwipeMenuListView xlv;

    /**
     * Read once in init. url is the list address built from uid and sid, and every loadData call
     * reuses it.
     */
    private String uid, sid, url, musername;
    /**
     * Backing rows for the adapter. It stays the same instance, so adapters built in init and
     * onRefresh see every clear, add and remove made here.
     */
    private List<XiaoxiListBean.Datas> list = new ArrayList<XiaoxiListBean.Datas>();
    private XiaoxiListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xiaoxilist);
        // ViewUtils.inject fills the @ViewInject fields, so it has to run before init touches any
        // view.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        sid = intent.getStringExtra("sid");
        // The base constant is followed directly by uid, and sid is appended as a further query
        // parameter.
        url = Constants.XIAOXI_LIST + uid + "&sid=" + sid;
        musername = intent.getStringExtra("musername");
        setView();
        adapter = new XiaoxiListAdapter(this, list);
        xlv.setAdapter(adapter);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one past the data index, consistent with a header row
                // ahead of the data rows, so tapping row 1 opens list.get(0).
                Intent intent = new Intent(XiaoxiListActivity.this, ChatActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("touid", list.get(position - 1).touid);
                intent.putExtra("sid", sid);
                intent.putExtra("username", list.get(position - 1).tousername);
                intent.putExtra("musername", musername);
                startActivity(intent);
            }
        });
        createDelete();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list each time the screen becomes
        // visible again, for example after returning from ChatActivity.
        loadData();
    }

    private void setView() {
        back.setImageResource(R.drawable.setting_back);
        title_logo.setVisibility(View.GONE);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("消息列表");
        right_menu.setVisibility(View.GONE);
        back.setOnClickListener(this);
        setPullLoad();
    }

    private void setPullLoad() {
        xlv.setPullRefreshEnable(true);
        // Pull-down gestures call back into onRefresh. onLoadMore is empty, so only pull-down
        // refresh does anything.
        xlv.setXListViewListener(this);
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        // sHttpCache is static, so turning off GET caching here affects every HttpUtils instance
        // and makes each load fetch fresh data from the server.
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                processData(result);
            }

            // A failed request changes nothing, and the current rows stay on screen.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private void processData(String data) {
        XiaoxiListBean bean = GsonUtils.json2Bean(data, XiaoxiListBean.class);
        // An empty or non-200 reply leaves the old rows in place, so the last conversation on the
        // server never visibly disappears through this path; a null bean is treated the same way.
        if (bean != null && "200".equals(bean.code) && bean.datas != null && bean.datas.size() > 0) {
            list.clear();
            list.addAll(bean.datas);
        }
        // The adapter is notified even when the rows were kept, which simply redraws them.
        adapter.notifyDataSetChanged();
    }

    /** 滑动删除 */
    private void createDelete() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row's swipe menu gets one red delete button, 90 dp wide after conversion to
                // pixels.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(CommonUtils.dip2px(XiaoxiListActivity.this, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        xlv.setMenuCreator(creator);
        xlv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Here position indexes list directly, and the row's plid identifies the
                // conversation in the delete request.
                String url = Constants.XIAOXI_DELETE + uid + "&sid=" + sid + "&plid=" + list.get(position).plid;
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The code field is turned into a string before comparing, so both a
                            // numeric 200 and a string "200" match.
                            if (jsonObject.get("code").toString().equals("200")) {
                                // The row is removed at once so the user sees the result
                                // immediately, then loadData fetches the server's list to resync.
                                list.remove(position);
                                adapter.notifyDataSetChanged();
                                loadData();
                            } else {
                                // Any other code shows the server's message. A missing code or
                                // message key, or text that is not JSON, throws JSONException and
                                // lands in the catch below.
                                ToastUtils.showToast(XiaoxiListActivity.this, jsonObject.get("message").toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
            }
        });

        xlv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

    }

    @Override
    public void onRefresh() {
        // A new adapter over the same list is attached before fresh data is requested.
        adapter = new XiaoxiListAdapter(this, list);
        xlv.setAdapter(adapter);
        loadData();
        // send returns before the reply arrives, so the refresh header stops right away and the
        // rows update later when processData runs.
        xlv.stopRefresh();
    }

    @Override
    public void onLoadMore() {
    }

    /** 退出 */
    @Override
    public void onClick(View v) {
        // The back icon is the only view given this listener, so any click here closes the screen.
        finish();
    }
}
