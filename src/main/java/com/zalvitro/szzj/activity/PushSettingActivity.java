/*
 * Shows a user's push-notification switches and lets each one be flipped on the server. On every
 * start, if the network is up, it fetches the current flags for the uid passed in the intent. It
 * shows the on or off image of each pair to match, and stores each flag as "0" or "1" in a string
 * field. A tap on a row sends the opposite of that stored flag to the server. Only a reply with
 * code "200" changes the images and the field. The string state fields are the only link between
 * the load callback, the click handler and the change callback, and rows stay inert until a load
 * has filled them.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.PushstateBean;
import com.zalvitro.szzj.bean.ZanBean;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.Constants;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

import java.util.List;

/**
 * One listener serves the back button and all ten rows; onClick tells them apart by view id.
 */
public class PushSettingActivity extends Activity implements View.OnClickListener {

    /**
     * Filled by ViewUtils.inject in onCreate, so these view fields are null until setContentView
     * and inject have both run.
     */
    @ViewInject(R.id.left_menu)
    private ImageView back;
    @ViewInject(R.id.title_logo)
    private ImageView title_logo;
    @ViewInject(R.id.title_text)
    private TextView title_text;
    @ViewInject(R.id.right_menu)
    private ImageView right_menu;
    /**
     * Each row's click sends one change request for its own setting.
     */
    @ViewInject(R.id.rl_pushsetting_newreply)
    private RelativeLayout rl_pushsetting_newreply;
    @ViewInject(R.id.rl_pushsetting_newzan)
    private RelativeLayout rl_pushsetting_newzan;
    @ViewInject(R.id.rl_pushsetting_rewordnotify)
    private RelativeLayout rl_pushsetting_rewordnotify;
    @ViewInject(R.id.rl_pushsetting_bestanswernotify)
    private RelativeLayout rl_pushsetting_bestanswernotify;
    @ViewInject(R.id.rl_pushsetting_joinactivitynotify)
    private RelativeLayout rl_pushsetting_joinactivitynotify;
    @ViewInject(R.id.rl_pushsetting_privateletter)
    private RelativeLayout rl_pushsetting_privateletter;
    @ViewInject(R.id.rl_pushsetting_systemnotify)
    private RelativeLayout rl_pushsetting_systemnotify;
    @ViewInject(R.id.rl_pushsetting_voice)
    private RelativeLayout rl_pushsetting_voice;
    @ViewInject(R.id.rl_pushsetting_shock)
    private RelativeLayout rl_pushsetting_shock;
    @ViewInject(R.id.rl_pushsetting_notdisturb)
    private RelativeLayout rl_pushsetting_notdisturb;

    // 状态图片
    @ViewInject(R.id.iv_pushsetting_newreply_on)
    private ImageView iv_pushsetting_newreply_on;
    @ViewInject(R.id.iv_pushsetting_newreply_off)
    private ImageView iv_pushsetting_newreply_off;

    /**
     * Each setting has an on image and an off image. A loaded or changed state makes exactly one
     * of them visible, and until then both keep the visibility set by the layout.
     */
    @ViewInject(R.id.iv_pushsetting_newzan_on)
    private ImageView iv_pushsetting_newzan_on;
    @ViewInject(R.id.iv_pushsetting_newzan_off)
    private ImageView iv_pushsetting_newzan_off;

    @ViewInject(R.id.iv_pushsetting_rewordnotify_on)
    private ImageView iv_pushsetting_rewordnotify_on;
    @ViewInject(R.id.iv_pushsetting_rewordnotify_off)
    private ImageView iv_pushsetting_rewordnotify_off;

    @ViewInject(R.id.iv_pushsetting_bestanswernotify_on)
    private ImageView iv_pushsetting_bestanswernotify_on;
    @ViewInject(R.id.iv_pushsetting_bestanswernotify_off)
    private ImageView iv_pushsetting_bestanswernotify_off;

    @ViewInject(R.id.iv_pushsetting_joinactivitynotify_on)
    private ImageView iv_pushsetting_joinactivitynotify_on;
    @ViewInject(R.id.iv_pushsetting_joinactivitynotify_off)
    private ImageView iv_pushsetting_joinactivitynotify_off;

    @ViewInject(R.id.iv_pushsetting_privateletter_on)
    private ImageView iv_pushsetting_privateletter_on;
    @ViewInject(R.id.iv_pushsetting_privateletter_off)
    private ImageView iv_pushsetting_privateletter_off;

    @ViewInject(R.id.iv_pushsetting_systemnotify_on)
    private ImageView iv_pushsetting_systemnotify_on;
    @ViewInject(R.id.iv_pushsetting_systemnotify_off)
    private ImageView iv_pushsetting_systemnotify_off;

    @ViewInject(R.id.iv_pushsetting_voice_on)
    private ImageView iv_pushsetting_voice_on;
    @ViewInject(R.id.iv_pushsetting_voice_off)
    private ImageView iv_pushsetting_voice_off;

    @ViewInject(R.id.iv_pushsetting_shock_on)
    private ImageView iv_pushsetting_shock_on;
    @ViewInject(R.id.iv_pushsetting_shock_off)
    private ImageView iv_pushsetting_shock_off;

    @ViewInject(R.id.iv_pushsetting_notdisturb_on)
    private ImageView iv_pushsetting_notdisturb_on;
    @ViewInject(R.id.iv_pushsetting_notdisturb_off)
    private ImageView iv_pushsetting_notdisturb_off;

    /**
     * Taken from the intent extra "uid" and appended as-is to both request URLs; a missing extra
     * would be appended by StringBuilder as the text "null".
     */
    private String uid;

    /**
     * Each state field is null before the first successful load, and afterwards only ever holds
     * "0" or "1", because chageStateUtils and requestChangeState write nothing else.
     */
    private String reply_state;// 评论 1 开启 0 关闭

    private String zan_state;// 1 开启 0 关闭

    private String reward_state;// 悬赏 1 开启 0 关闭

    private String answer_state;// 最佳回答 1 开启 0 关闭

    private String activity_state;// 活动 1 开启 0 关闭

    private String mess_state;// 私信 1 开启 0 关闭

    private String notice_state;// 系统 1 开启 0 关闭

    private String voice_state;// 声音 1 开启 0 关闭

    private String vibration_sate;// 震动 1 开启 0 关闭

    /**
     * Keep this as the last field assigned in ChangeState, because onClick treats it alone as the
     * sign that all ten fields are set.
     */
    private String notdisturb_state;// 免打扰 1 开启 0 关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pushsetting);
        // Must come after setContentView and before init, because setView dereferences the
        // injected views straight away.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        // onCreate always runs before onStart, so uid is set before judgeNetWork builds the first
        // URL.
        uid = getIntent().getStringExtra("uid");
        setView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start refreshes the switches when the user comes back to this screen.
        judgeNetWork();
    }

    private void judgeNetWork() {
        // When offline nothing is requested and no message is shown, so the screen keeps whatever
        // state it had.
        if (CommonUtils.isNetWorkConnected(PushSettingActivity.this)) {
            StringBuilder stringBuilder = new StringBuilder()
                    .append(Constants.PUSH_STATE);
            // The status URL is just the PUSH_STATE prefix with the uid appended; for uid "42" it
            // ends in "42".
            String url = stringBuilder.append(uid).toString();
            loadData(url);
        }
    }

    private void loadData(String url) {
        HttpUtils httpUtils = new HttpUtils();
        // sHttpCache is a static field on HttpUtils, so switching off GET caching here affects
        // every HttpUtils in the process, including the change requests sent later.
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result;
                // The status is cut out of the raw text before parsing: everything between the
                // first ':' and the first ','. For {"code":"200","message":...} that gives
                // "\"200\"" with its quotes, so the match below only holds when code is the first
                // key and is sent as a quoted string. A body with no ',' or a ',' before the first
                // ':' is ignored.
                int i = jsonStr.indexOf(":");
                int j = jsonStr.indexOf(",");
                // With no ':' at all, i is -1, so the text from the start of the body up to the
                // first ',' is what gets compared.
                if (j < i + 1) {
                    return;
                }
                String str = jsonStr.substring(i + 1, j).trim();
                if (str.equals("\"200\"")) {
                    // The whole body is parsed again here; the string check above only decides
                    // whether parsing happens.
                    PushstateBean bean = GsonUtils.json2Bean(jsonStr,
                            PushstateBean.class);
                    // A null or empty datas list leaves the images and fields untouched, so after
                    // a first load like that the rows keep ignoring taps.
                    if (bean.datas != null) {
                        if (bean.datas.size() > 0) {
                            // Only the first element of the list is read inside ChangeState; any
                            // further elements are ignored.
                            ChangeState(bean.datas);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    // 改变图片状态
    private void ChangeState(List<PushstateBean.Datas> list) {
        // 评论
        reply_state = chageStateUtils(iv_pushsetting_newreply_on,
                iv_pushsetting_newreply_off, list.get(0).is_reply);
        // 赞
        zan_state = chageStateUtils(iv_pushsetting_newzan_on,
                iv_pushsetting_newzan_off, list.get(0).is_support);
        // 悬赏
        reward_state = chageStateUtils(iv_pushsetting_rewordnotify_on,
                iv_pushsetting_rewordnotify_off, list.get(0).is_reward);
        // 最佳答案
        answer_state = chageStateUtils(iv_pushsetting_bestanswernotify_on,
                iv_pushsetting_bestanswernotify_off, list.get(0).is_answer);
        // 活动报名
        activity_state = chageStateUtils(iv_pushsetting_joinactivitynotify_on,
                iv_pushsetting_joinactivitynotify_off, list.get(0).is_activity);
        // 私信
        mess_state = chageStateUtils(iv_pushsetting_privateletter_on,
                iv_pushsetting_privateletter_off, list.get(0).is_mess);
        // 系统
        notice_state = chageStateUtils(iv_pushsetting_systemnotify_on,
                iv_pushsetting_systemnotify_off, list.get(0).is_notice);
        // 声音 1 开启 0 关闭
        voice_state = chageStateUtils(iv_pushsetting_voice_on,
                iv_pushsetting_voice_off, list.get(0).is_voice);
        // 震动
        vibration_sate = chageStateUtils(iv_pushsetting_shock_on,
                iv_pushsetting_shock_off, list.get(0).is_vibration);
        // 免打扰
        notdisturb_state = chageStateUtils(iv_pushsetting_notdisturb_on,
                iv_pushsetting_notdisturb_off, list.get(0).is_notdisturb);
    }

    // 封装
    private String chageStateUtils(ImageView iv1, ImageView iv2, String state) {
        // Maps the server flag onto an image pair and returns the normalised flag. "0" shows iv2
        // (off) and "1" shows iv1 (on). Any other value, such as "2", leaves both images as they
        // were but returns "0", so the next tap on that row sends "1".
        if (state.equals("0")) {
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.VISIBLE);
            // Reassigning the parameter means the caller always receives one of the two literals,
            // whatever string came in.
            state = "0";
        } else if (state.equals("1")) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);
            state = "1";
        } else {
            state = "0";
        }
        return state;
    }

    private void setView() {
        // The left menu slot is reused as a back arrow, and the logo and right menu are hidden so
        // that only the title text shows.
        back.setImageResource(R.drawable.setting_back);
        title_logo.setVisibility(View.GONE);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("消息提醒");
        right_menu.setVisibility(View.GONE);
        // The back button needs this listener too, because onClick's first branch finishes the
        // activity.
        back.setOnClickListener(this);
        rl_pushsetting_newreply.setOnClickListener(this);
        rl_pushsetting_newzan.setOnClickListener(this);
        rl_pushsetting_rewordnotify.setOnClickListener(this);
        rl_pushsetting_bestanswernotify.setOnClickListener(this);
        rl_pushsetting_joinactivitynotify.setOnClickListener(this);
        rl_pushsetting_privateletter.setOnClickListener(this);
        rl_pushsetting_systemnotify.setOnClickListener(this);
        rl_pushsetting_voice.setOnClickListener(this);
        rl_pushsetting_shock.setOnClickListener(this);
        rl_pushsetting_notdisturb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // notdisturb_state is the last field set by ChangeState, so null means the state is not
        // loaded yet.
        if (v.getId() != R.id.left_menu && notdisturb_state == null) {
            return;
        }
        // Ids not matched below fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.left_menu:
                this.finish();
                break;
            // Each row sends the opposite of its current state, so the state fields must already
            // be set. Before the first load succeeds they are null and the rows do nothing; a
            // stored state other than "0" or "1" sends "0".
            case R.id.rl_pushsetting_newreply:
                // Worked case: with reply_state "0" the request carries num "1", and with "1" it
                // carries "0".
                String reply_num = "0";
                // 0 1 进行切换
                if (reply_state.equals("0")) {
                    reply_num = "1";
                } else if (reply_state.equals("1")) {
                    reply_num = "0";
                }
                // The type string must match a branch in requestChangeState, otherwise the server
                // may accept the change but no local field is updated.
                requestChangeState("reply", reply_num,
                        iv_pushsetting_newreply_on, iv_pushsetting_newreply_off);
                break;
            case R.id.rl_pushsetting_newzan:
                String zan_num = "0";
                // 0 1 进行切换
                if (zan_state.equals("0")) {
                    zan_num = "1";
                } else if (zan_state.equals("1")) {
                    zan_num = "0";
                }
                // The like row is sent as "support", which requestChangeState maps back to
                // zan_state.
                requestChangeState("support", zan_num, iv_pushsetting_newzan_on,
                        iv_pushsetting_newzan_off);
                break;
            case R.id.rl_pushsetting_rewordnotify:
                String reward_num = "0";
                // 0 1 进行切换
                if (reward_state.equals("0")) {
                    reward_num = "1";
                } else if (reward_state.equals("1")) {
                    reward_num = "0";
                }
                requestChangeState("reward", reward_num,
                        iv_pushsetting_rewordnotify_on,
                        iv_pushsetting_rewordnotify_off);
                break;
            case R.id.rl_pushsetting_bestanswernotify:
                String answer_num = "0";
                // 0 1 进行切换
                if (answer_state.equals("0")) {
                    answer_num = "1";
                } else if (answer_state.equals("1")) {
                    answer_num = "0";
                }
                requestChangeState("answer", answer_num,
                        iv_pushsetting_bestanswernotify_on,
                        iv_pushsetting_bestanswernotify_off);
                break;
            case R.id.rl_pushsetting_joinactivitynotify:
                String activity_num = "0";
                // 0 1 进行切换
                if (activity_state.equals("0")) {
                    activity_num = "1";
                } else if (activity_state.equals("1")) {
                    activity_num = "0";
                }
                requestChangeState("activity", activity_num,
                        iv_pushsetting_joinactivitynotify_on,
                        iv_pushsetting_joinactivitynotify_off);
                break;
            case R.id.rl_pushsetting_privateletter:
                String mess_num = "0";
                // 0 1 进行切换
                if (mess_state.equals("0")) {
                    mess_num = "1";
                } else if (mess_state.equals("1")) {
                    mess_num = "0";
                }
                requestChangeState("mess", mess_num,
                        iv_pushsetting_privateletter_on,
                        iv_pushsetting_privateletter_off);
                break;
            case R.id.rl_pushsetting_systemnotify:
                String notice_num = "0";
                // 0 1 进行切换
                if (notice_state.equals("0")) {
                    notice_num = "1";
                } else if (notice_state.equals("1")) {
                    notice_num = "0";
                }
                requestChangeState("notice", notice_num,
                        iv_pushsetting_systemnotify_on,
                        iv_pushsetting_systemnotify_off);
                break;
            case R.id.rl_pushsetting_voice:
                String voice_num = "0";
                // 0 1 进行切换
                if (voice_state.equals("0")) {
                    voice_num = "1";
                } else if (voice_state.equals("1")) {
                    voice_num = "0";
                }
                requestChangeState("voice", voice_num, iv_pushsetting_voice_on,
                        iv_pushsetting_voice_off);
                break;
            case R.id.rl_pushsetting_shock:
                String vibration_num = "0";
                // 0 1 进行切换
                if (vibration_sate.equals("0")) {
                    vibration_num = "1";
                } else if (vibration_sate.equals("1")) {
                    vibration_num = "0";
                }
                // The shake row is sent as "vibration", which updates vibration_sate on success.
                requestChangeState("vibration", vibration_num,
                        iv_pushsetting_shock_on, iv_pushsetting_shock_off);
                break;
            case R.id.rl_pushsetting_notdisturb:
                String notdisturb_num = "0";
                // 0 1 进行切换
                if (notdisturb_state.equals("0")) {
                    notdisturb_num = "1";
                } else if (notdisturb_state.equals("1")) {
                    notdisturb_num = "0";
                }
                requestChangeState("notdisturb", notdisturb_num,
                        iv_pushsetting_notdisturb_on,
                        iv_pushsetting_notdisturb_off);
                break;
            // Any other clicked view id is ignored.
            default:
                break;
        }

    }

    // 请求改变图片状态
    private void requestChangeState(final String type, final String num,
                                    final ImageView iv1, final ImageView iv2) {
        // Builds CHANGE_STATE + uid + "&type=" + type + "&num=" + num; for uid "42", type "voice"
        // and num "1" the URL ends "42&type=voice&num=1". The values are appended without URL
        // encoding.
        StringBuilder sBuilder = new StringBuilder()
                .append(Constants.CHANGE_STATE);
        String url = sBuilder.append(uid).append("&type=").append(type)
                .append("&num=").append(num).toString();
        // Each tap sends its own request. Two taps before the first reply both read the same
        // unchanged field, so both send the same num.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result;
                ZanBean bean = GsonUtils.json2Bean(jsonStr, ZanBean.class);
                // The images and the field change only when the server answers "200"; any other
                // code leaves the local state as it was.
                if (bean.code.equals("200")) {
                    // num comes from onClick and is always "0" or "1", and iv1 is always the on
                    // image of the pair.
                    if (num.equals("0")) {
                        iv1.setVisibility(View.GONE);
                        iv2.setVisibility(View.VISIBLE);
                        // This type-to-field mapping mirrors the row-to-type choice in onClick, so
                        // a new setting needs an entry in both places.
                        if (type.equals("reply")) {
                            reply_state = "0";
                        } else if (type.equals("support")) {
                            zan_state = "0";
                        } else if (type.equals("reward")) {
                            reward_state = "0";
                        } else if (type.equals("answer")) {
                            answer_state = "0";
                        } else if (type.equals("activity")) {
                            activity_state = "0";
                        } else if (type.equals("mess")) {
                            mess_state = "0";
                        } else if (type.equals("notice")) {
                            notice_state = "0";
                        } else if (type.equals("voice")) {
                            voice_state = "0";
                        } else if (type.equals("vibration")) {
                            vibration_sate = "0";
                        } else if (type.equals("notdisturb")) {
                            notdisturb_state = "0";
                        }
                    } else if (num.equals("1")) {
                        iv1.setVisibility(View.VISIBLE);
                        iv2.setVisibility(View.GONE);
                        if (type.equals("reply")) {
                            reply_state = "1";
                        } else if (type.equals("support")) {
                            zan_state = "1";
                        } else if (type.equals("reward")) {
                            reward_state = "1";
                        } else if (type.equals("answer")) {
                            answer_state = "1";
                        } else if (type.equals("activity")) {
                            activity_state = "1";
                        } else if (type.equals("mess")) {
                            mess_state = "1";
                        } else if (type.equals("notice")) {
                            notice_state = "1";
                        } else if (type.equals("voice")) {
                            voice_state = "1";
                        } else if (type.equals("vibration")) {
                            vibration_sate = "1";
                        } else if (type.equals("notdisturb")) {
                            notdisturb_state = "1";
                        }
                    }
                }
                // The server's message is shown for every parsed reply, whether or not the change
                // was applied.
                ToastUtils.showToast(PushSettingActivity.this, bean.message);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }


}
