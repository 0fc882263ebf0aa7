/*
 * Binds each feed entry in a list of DongtaiBean.Datas to a layout_dongtai row. A row shows the
 * avatar, name, time and text, then one picture or a grid of pictures, the source forum, the
 * likers and the follow-up replies. Its buttons open the thread page, post a reply, send a like
 * request or open the share dialog. The reply and like callbacks change the same Datas object in
 * the list and then call notifyDataSetChanged, so the rebuilt row shows the change without a
 * reload. The logged-in account is read once, in the constructor; when it is null, the reply and
 * like buttons open LoginActivity instead.
 */
package com.zalvitro.szzj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.DefaultPageActivity;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.bean.DongtaiBean;
import com.zalvitro.szzj.bean.FailSendGentieBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.dialog.BottomListDialog;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;
import com.zalvitro.szzj.view.CircleImageView;
import com.zalvitro.szzj.view.ImagePreviewDialog;
import com.zalvitro.szzj.view.MyGridView;
import com.zalvitro.szzj.view.ReplyDialog;
import com.zalvitro.szzj.viewholder.DongtaiViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:动态适配器
 */
public class DongtaiAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, show dialogs and start activities; the row click also casts it to
     * Activity to set the transition animation.
     */
    private Context context;
    private List<DongtaiBean.Datas> list; // 需要显示的list集合
    private String type;
    /**
     * Shared by the avatar and single-picture loads; RGB_565 stores two bytes per pixel instead of
     * four, and pictures are cached in memory and on disk.
     */
    private DisplayImageOptions options;
    /**
     * Parsed once from the currentAccount preference; reply and like both check it for null before
     * using its userinfo or sessionid.
     */
    private LoginBean mLoginBean;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    HashMap<Integer, View> lmap = new HashMap<>();
    /**
     * Created on the first reply tap and reused for every row; each show call passes a new
     * listener bound to the tapped row's item.
     */
    private ReplyDialog mReplyDialog;
    /**
     * One share dialog for the whole adapter; showShare sets its title, URL and text before each
     * show, and sets the logo only when an attachment is given.
     */
    private BottomListDialog bottomListDialog;
    /**
     * Threshold for the extra-comments label; for example a count of 13 makes the label read
     * 还有3条评论.
     */
    private static final int MAX_FOLLOW_MESSAGE_COUNT = 10;

    /**
     * Keeps the caller's list itself rather than a copy, so entries changed by the callbacks here
     * show on the next notifyDataSetChanged.
     */
    public DongtaiAdapter(Context context, List<DongtaiBean.Datas> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // An empty string is the default when no account has been stored; whatever GsonUtils
        // returns decides whether the user counts as logged in.
        String currentAccount = context.getSharedPreferences("currentAccount", Context.MODE_PRIVATE).getString("currentAccount", "");
        mLoginBean = GsonUtils.json2Bean(currentAccount, LoginBean.class);
        bottomListDialog = new BottomListDialog(context);
    }

    @Override
    public int getCount() {
        return list.size();  //返回适配器需要显示的item的数量
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;

    }

    /**
     * Fills every part of the row on each call and shows or hides each section according to the
     * item. It also rebinds every click listener so that each one captures this position's item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null; // 需要渲染的视图
        final DongtaiViewHolder holder;
        if (lmap.get(0) != null) {
            view = lmap.get(0);
            holder = (DongtaiViewHolder) view.getTag();
        } else {
            //取得视图对象
            view = View.inflate(context, R.layout.layout_dongtai, null);
            holder = new DongtaiViewHolder();

            holder.rl = (RelativeLayout) view.findViewById(R.id.rl);

            holder.civ_gentie2_icon = (CircleImageView) view.findViewById(R.id.civ_gentie2_icon);
            holder.tv_gentie2_username = (TextView) view.findViewById(R.id.tv_gentie2_username);
            holder.iv_dongtai_group = (ImageView) view.findViewById(R.id.iv_dongtai_group);
            holder.iv_dongtai_gender = (ImageView) view.findViewById(R.id.iv_dongtai_gender);
            holder.tv_gentie2_time = (TextView) view.findViewById(R.id.tv_gentie2_time);
            holder.tv_gentie2_subject = (TextView) view.findViewById(R.id.tv_gentie2_subject);
            holder.iv_gentie2_onepic = (ImageView) view.findViewById(R.id.iv_gentie2_onepic);
            holder.gv_gentie2_morepics = (MyGridView) view.findViewById(R.id.gv_gentie2_morepics);
            holder.tv_gentie2_message = (TextView) view.findViewById(R.id.tv_gentie2_message);
            holder.tv_gentie2_reply = (TextView) view.findViewById(R.id.tv_gentie2_reply);
            holder.tv_gentie2_from = (TextView) view.findViewById(R.id.tv_gentie2_from);
            holder.rl_gentie2_reply = (RelativeLayout) view.findViewById(R.id.rl_gentie2_reply);
            holder.rl_gentie2_from = (RelativeLayout) view.findViewById(R.id.rl_gentie2_from);

            holder.lv_dongtai_follow_message = (ListView) view.findViewById(R.id.lv_dongtai_follow_message);
            holder.tv_dongtai_follow_more = (TextView) view.findViewById(R.id.tv_dongtai_follow_more);
            holder.tv_dongtai_zan = (TextView) view.findViewById(R.id.tv_dongtai_zan);

            holder.ll_dongtai_zan_or_reply = view.findViewById(R.id.ll_dongtai_zan_or_reply);
            holder.v_dongtai_zan_or_reply_divider = view.findViewById(R.id.v_dongtai_zan_or_reply_divider);

            holder.tv_dongtai_support = (TextView) view.findViewById(R.id.tv_dongtai_support);
            holder.tv_dongtai_share = (TextView) view.findViewById(R.id.tv_dongtai_share);

            view.setTag(holder); // 把holder存到view上，方便复用时取出
        }
        // Listeners below capture this final reference, so a reply or like callback updates the
        // entry it was opened from.
        final DongtaiBean.Datas item = list.get(position);
        imageLoader.displayImage(list.get(position).avatar_url, holder.civ_gentie2_icon, options); // 用图片加载框架显示头像
        String author = list.get(position).author;
        String name = list.get(position).myname;
        // The reply-preview line is hidden in every feed row, although its text is still filled
        // below.
        holder.tv_gentie2_message.setVisibility(View.GONE);
        holder.rl_gentie2_from.setVisibility(View.VISIBLE);

        holder.tv_gentie2_username.setText(name);
        holder.tv_gentie2_time.setText(CommonUtils.getTime(list.get(position).dateline));
        holder.tv_gentie2_subject.setText(list.get(position).message);
        // Attachment holds comma-separated image URLs; an empty value or the literal "0" means
        // there are no pictures.
        if (!TextUtils.isEmpty(list.get(position).attachment) && !list.get(position).attachment.equals("0")) {
            // For example "a.jpg,b.jpg" gives two URLs and takes the grid branch, while a single
            // URL takes the single ImageView branch.
            String[] picUrls = list.get(position).attachment.split(",");
            // The full URL list goes to the preview dialog together with the tapped URL.
            final List<String> items = new ArrayList<>();
            Collections.addAll(items, picUrls);
            if (picUrls.length == 1) {
                holder.iv_gentie2_onepic.setVisibility(View.VISIBLE);
                imageLoader.displayImage(picUrls[0], holder.iv_gentie2_onepic, options); // 用图片加载框架显示单张图片
                final DongtaiViewHolder holderRef = holder;
                holder.iv_gentie2_onepic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreviewDialog d = new ImagePreviewDialog(context);
                        d.showDialog(items, picUrls[0], holderRef.iv_gentie2_onepic);
                    }
                });
            } else {
                holder.gv_gentie2_morepics.setVisibility(View.VISIBLE);
                ImageGridAdapter adapter = new ImageGridAdapter(context, picUrls);
                holder.gv_gentie2_morepics.setAdapter(adapter); // 用网格显示多张图片
                final DongtaiViewHolder holderRef = holder;
                holder.gv_gentie2_morepics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        ImagePreviewDialog d = new ImagePreviewDialog(context);
                        // Here position is the grid cell index, which shadows the row position, so
                        // picUrls[position] is the tapped picture.
                        d.showDialog(items, picUrls[position], holderRef.gv_gentie2_morepics);
                    }
                });
            }
        }


        // The prefix 回, 复 and colon fills indices 0 to 2, so the grey span starts at index 3, on
        // the space, and runs to the end of the message.
        SpannableStringBuilder sbMessage = new SpannableStringBuilder("回复: " + list.get(position).message);
        sbMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 3, ("回复: " + list.get(position).message).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_gentie2_message.setText(sbMessage);

        // 来自 is two characters, so the grey span set next starts at index 2 and covers only the
        // forum name.
        SpannableStringBuilder sb = new SpannableStringBuilder("来自" + list.get(position).forum_name);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 2, ("来自" + list.get(position).forum_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_gentie2_from.setText(sb);

        final DongtaiViewHolder holderRef = holder;
        // 设置各种监听器
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tid = list.get(position).tid;
                Intent intent = new Intent(context, DefaultPageActivity.class);
                intent.putExtra("tid", tid);
                context.startActivity(intent);

                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        holder.tv_gentie2_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginBean == null) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    if (mReplyDialog == null) {
                        mReplyDialog = new ReplyDialog(context);
                    }
                    mReplyDialog.show(new ReplyDialog.OnSendListener() {
                        @Override
                        public void onSend(String content) {
                            // The URL is built at send time from this row's fid and tid;
                            // sendContent posts the typed text and the login fields as the body.
                            String url = "http://bbs.forum.example/suizhouapp/topicpost.php?type=reply&fid=" + item.fid + "&tid=" + item.tid;
                            sendContent(url, content, holderRef, item);
                        }
                    });
                }
            }
        });

        // The container starts hidden, and each section below turns it on, so it shows when there
        // are likers, replies or both.
        holder.ll_dongtai_zan_or_reply.setVisibility(View.GONE);
        if (item.zan != null && item.zan.size() > 0) {
            holder.ll_dongtai_zan_or_reply.setVisibility(View.VISIBLE);
            holder.tv_dongtai_zan.setVisibility(View.VISIBLE);
            // Names are joined with commas and the last comma is removed; for example likers A and
            // B give "A,B". The list is non-empty here, so deleteCharAt always has a character to
            // remove.
            StringBuffer zan_str = new StringBuffer();
            for (DongtaiBean.Zan z : item.zan) {
                zan_str.append(z.username);
                zan_str.append(',');
            }
            zan_str.deleteCharAt(zan_str.length() - 1);
            // The [zan] placeholder is drawn as the icon image span; if the asset fails to load,
            // the empty catch leaves the literal text [zan] before the names.
            SpannableString spannableString = new SpannableString("[zan]" + zan_str);
            try {
                Drawable drawable = Drawable.createFromStream(context.getAssets().open("themes/beizan.png"), null);
                // The icon is sized to one line height of the text view so it sits level with the
                // names.
                drawable.setBounds(0, 0, holder.tv_dongtai_zan.getLineHeight(), holder.tv_dongtai_zan.getLineHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan, 0, "[zan]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
            holder.tv_dongtai_zan.setText(spannableString);
        } else {
            holder.tv_dongtai_zan.setText("");
            holder.tv_dongtai_zan.setVisibility(View.GONE);
        }

        DongtaiBean.FollowMessage followMessage;
        // The count comes from the server or from sendContent; the replies shown are the entry in
        // datas keyed by this item's tid.
        if ((followMessage = item.followMessage) != null && followMessage.count > 0) {
            holder.ll_dongtai_zan_or_reply.setVisibility(View.VISIBLE);
            holder.lv_dongtai_follow_message.setVisibility(View.VISIBLE);
            holder.lv_dongtai_follow_message.setAdapter(new FollowMessageAdapter(context, followMessage.datas.get(item.tid)));
            // Only the label depends on the limit; the nested list is given every reply in the map
            // entry.
            if (followMessage.count > MAX_FOLLOW_MESSAGE_COUNT) {
                holder.tv_dongtai_follow_more.setVisibility(View.VISIBLE);
                holder.tv_dongtai_follow_more.setText(String.format("还有%d条评论", (followMessage.count - MAX_FOLLOW_MESSAGE_COUNT)));
            } else {
                holder.tv_dongtai_follow_more.setVisibility(View.GONE);
            }
        } else {
            holder.lv_dongtai_follow_message.setVisibility(View.GONE);
            holder.tv_dongtai_follow_more.setVisibility(View.GONE);
        }

        // Runs after both sections have set their visibility, because the divider depends on both
        // of them.
        showZanReplyLine(holder);

        // An isZan value of 1 marks a post this user has already liked; the same flag makes
        // further like taps do nothing.
        if (item.isZan == 1) {
            holder.tv_dongtai_support.setText("已赞");
        }

        holder.tv_dongtai_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isZan == 0) { // 当前帖子没点过赞
                    if (mLoginBean == null) { // 没登录
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        String uid = mLoginBean.userinfo.uid;
                        // The tid is appended directly to Constants.RECOMMEND, followed by uid and
                        // do=add as query parameters.
                        String url = Constants.RECOMMEND + item.tid + "&uid=" + uid + "&do=add";
                        zan(url, holderRef, item);
                    }
                }
            }
        });
        holder.tv_dongtai_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first of several image URLs becomes the share logo; with an empty or
                // null attachment, showShare skips the logo.
                String attachment = item.attachment;
                if (!TextUtils.isEmpty(attachment)) {
                    String[] temps = attachment.split(",");
                    showShare(item.subject, item.message, item.tid, temps[0]);//只取第一张图
                } else {
                    showShare(item.subject, item.message, item.tid, attachment);
                }
            }
        });

        // Gender 1 and 2 pick bundled icons and any other value hides the icon; errors are printed
        // and the row is still returned.
        try {
            String image_path = "";
            if (item.gender == 1) {
                image_path = "themes/5.png";
            } else if (item.gender == 2) {
                image_path = "themes/6.png";
            }
            if (TextUtils.isEmpty(image_path)) {
                holder.iv_dongtai_gender.setVisibility(View.GONE);
            } else {
                holder.iv_dongtai_gender.setVisibility(View.VISIBLE);
                Bitmap b = BitmapFactory.decodeStream(context.getAssets().open(image_path));
                holder.iv_dongtai_gender.setImageBitmap(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The badge asset is chosen by groupid, so for example groupid 3 loads themes/s3.png;
            // a missing asset throws and the badge image stays unset.
            Bitmap b = BitmapFactory.decodeStream(context.getAssets().open("themes/s" + item.groupid + ".png"));//assets文件下的图片名
            holder.iv_dongtai_group.setImageBitmap(b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Shows the divider between likers and replies only when both are visible.
     */
    private void showZanReplyLine(DongtaiViewHolder holder) {
        if (holder.tv_dongtai_zan.getVisibility() == View.VISIBLE && holder.lv_dongtai_follow_message.getVisibility() == View.VISIBLE) {
            holder.v_dongtai_zan_or_reply_divider.setVisibility(View.VISIBLE);
        } else {
            holder.v_dongtai_zan_or_reply_divider.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞
     */
    private void zan(String uri, final DongtaiViewHolder holder, final DongtaiBean.Datas item) {
        // Sends the like as a GET with every value in the query string. On code "200" it marks the
        // item liked, creates the liker list if absent and appends the current user, then rebuilds
        // the rows. The server message is shown as a toast in both cases.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                ZanBean bean = GsonUtils.json2Bean(result, ZanBean.class);
                if (bean.code.equals("200")) { // 点赞成功
                    item.isZan = 1;
                    if (item.zan == null) {
                        item.zan = new ArrayList<>();
                    }
                    DongtaiBean.Zan z = new DongtaiBean.Zan();
                    z.username = mLoginBean.userinfo.username;
                    item.zan.add(z);
                    DongtaiAdapter.this.notifyDataSetChanged();
                }
                ToastUtils.showToast(context, bean.message);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "请求网络失败!");
            }
        });
    }

    /**
     * 发送内容
     */
    private void sendContent(String url, final String message, final DongtaiViewHolder holder, final DongtaiBean.Datas item) {
        // Sends the reply as form fields taken from the stored login, with status set to the fixed
        // value "w".
        RequestParams params = new RequestParams();
        params.addBodyParameter("author", mLoginBean.userinfo.username);
        params.addBodyParameter("sid", mLoginBean.sessionid);
        params.addBodyParameter("authorid", mLoginBean.userinfo.uid);
        params.addBodyParameter("message", message);
        params.addBodyParameter("status", "w");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // An empty response body shows no toast at all.
                        if (!TextUtils.isEmpty(result)) {
                            FailSendGentieBean bean = GsonUtils.json2Bean(result, FailSendGentieBean.class);
                            if (bean != null && bean.code.equals("200")) {
                                ToastUtils.showToast(context, "发送成功");
                                // A follow-up block that is missing or whose code is not "200" is
                                // replaced by an empty one keyed by this tid, so the new reply has
                                // a list to go into.
                                if (item.followMessage == null || !"200".equals(item.followMessage.code)) {
                                    item.followMessage = new DongtaiBean.FollowMessage();
                                    item.followMessage.code = "200";
                                    item.followMessage.count = 0;
                                    item.followMessage.datas = new HashMap<>();
                                    item.followMessage.datas.put(item.tid, new ArrayList<DongtaiBean.FollowMessageData>());
                                }
                                DongtaiBean.FollowMessageData f = new DongtaiBean.FollowMessageData();
                                f.author = mLoginBean.userinfo.username;
                                f.message = message;
                                // Count and list grow together, and index 0 puts the reply first;
                                // for example a count of 10 becomes 11, and the label then reads
                                // 还有1条评论.
                                item.followMessage.count += 1;
                                item.followMessage.datas.get(item.tid).add(0, f);
                                DongtaiAdapter.this.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(context, "发送失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.showToast(context, "发送失败");
                    }
                });
    }

    /****************************************** 分享到第三方 ******************************************/

    private void showShare(String title, String message, String tid, String attachment) {
        // The share URL and the share text both link to the thread page built from tid.
        bottomListDialog.setShareTitle(title);
        bottomListDialog.setShareUrl("http://bbs.forum.example/thread-" + tid + "-1-1.html");

        // Longer messages are cut to their first 40 characters; for example a 50-character message
        // loses its last 10. Shorter messages are used whole, and both forms are followed by the
        // ellipsis, the link and a source line.
        if (message.length() > 40) {
            bottomListDialog.setShareText(message.substring(0, 40) + "..." + "原文地址:" + "http://bbs.forum.example/thread-" + tid + "-1-1.html" + "\n分享来自示例社区");
        } else {
            bottomListDialog.setShareText(message + "..." + "原文地址:" + "http://bbs.forum.example/thread-" + tid + "-1-1.html" + "\n分享来自示例社区");
        }
        if (!TextUtils.isEmpty(attachment))
            bottomListDialog.setShareLogo(attachment);

        bottomListDialog.show();
    }
}
