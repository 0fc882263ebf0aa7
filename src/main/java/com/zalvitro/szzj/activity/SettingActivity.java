/*
 * Settings screen that loads two display flags from the "owner" and "pic" preferences, shows each
 * as a pair of open/close icons, and flips and saves them on tap. Other rows open further screens.
 * The saved-items and push rows need a stored account and pass the uid that getUid parses from it;
 * without an account they open login instead. Cache cleaning clears ACache but writes the forum id
 * entries back, so lookups such as the feedback row's sug_fid still succeed. currentAccount is
 * reread in onStart, so a login finished elsewhere is seen on return.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.bean.FidsBean;
import com.zalvitro.szzj.bean.LoginBean;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.AppUpdate;
import com.zalvitro.szzj.utils.BaseTools;
import com.zalvitro.szzj.utils.CommonUtils;
import com.zalvitro.szzj.utils.GsonUtils;
import com.zalvitro.szzj.utils.ToastUtils;

public class SettingActivity extends Activity implements View.OnClickListener{

	/**
	 * Despite its name this field is bound to the rl_setting_invite id, so its clicks reach the
	 * invite case in onClick; the next field is bound the other way round.
	 */
	@ViewInject(R.id.rl_setting_invite)
	private RelativeLayout rl_setting_about_us;
	@ViewInject(R.id.rl_setting_about_us)
	private RelativeLayout rl_setting_invite;
	@ViewInject(R.id.rl_setting_grade)
	private RelativeLayout rl_setting_grade;//应用评分
	@ViewInject(R.id.rl_setting_update)
	private RelativeLayout rl_setting_update;//版本更新
	@ViewInject(R.id.rl_setting_account)//账号
	private RelativeLayout rl_setting_account;
	@ViewInject(R.id.rl_setting_mystore)//我的收藏
	private RelativeLayout rl_setting_mystore;
	
	@ViewInject(R.id.rl_setting_bind)//分享管理
	private RelativeLayout rl_setting_bind;
	@ViewInject(R.id.rl_setting_pushsetting)//推送设置
	private RelativeLayout rl_setting_pushsetting;
	@ViewInject(R.id.rl_setting_tie)//仅看楼主帖
	private RelativeLayout rl_setting_tie;
	@ViewInject(R.id.rl_setting_showpics)//显示图片
	private RelativeLayout rl_setting_showpics;
	@ViewInject(R.id.rl_setting_clean)//清理缓存
	private RelativeLayout rl_setting_clean;
	@ViewInject(R.id.rl_setting_recover)//恢复设置
	private RelativeLayout rl_setting_recover;
	
	@ViewInject(R.id.rl_setting_feedback)
	private RelativeLayout rl_setting_feedback;
	/**
	 * Created lazily, and only by showMyDialog; the cancel case in onClick dismisses it.
	 */
	private PopupWindow pw;
	
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	
	@ViewInject(R.id.iv_tie_open)
	private ImageView iv_tie_open;
	@ViewInject(R.id.iv_tie_close)
	private ImageView iv_tie_close;
	@ViewInject(R.id.iv_showpics_open)
	private ImageView iv_showpics_open;
	@ViewInject(R.id.iv_showpics_close)
	private ImageView iv_showpics_close;
	
	/**
	 * These two are filled by the injection against the popup layout in showMyDialog.
	 */
	@ViewInject(R.id.tv_pw_cancel)
	private TextView tv_pw_cancel;
	@ViewInject(R.id.tv_pw_ensure)
	private TextView tv_pw_ensure;
	private SharedPreferences sp_owner;
	private SharedPreferences sp_pic;
	/**
	 * True when only-owner mode is on; on is stored in "owner" as "only_owner" and off as "0".
	 */
	private boolean isTieShow = false;//仅看楼主
	/**
	 * True when pictures are hidden; hidden is stored in "pic" as "0" and shown as "1".
	 */
	private boolean isPicsNotShow = false;//无图模式
	private ACache aCache;
	private SharedPreferences sp_currentAccount;
	private String currentAccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		
		sp_owner = getSharedPreferences("owner", Context.MODE_PRIVATE);
		sp_pic = getSharedPreferences("pic", Context.MODE_PRIVATE);
		sp_currentAccount = getSharedPreferences("currentAccount", Context.MODE_PRIVATE);
		// Any value other than the two recognized strings, including the empty default when
		// nothing was saved, keeps both flags at false. For example, a fresh install starts with
		// owner mode off and pictures shown.
		String owner = sp_owner.getString("owner", "");
		String pic = sp_pic.getString("pic", "");
		if("only_owner".equals(owner)){
			isTieShow = true;
		}else if("0".equals(owner)){
			isTieShow = false;
		}
		if("1".equals(pic)){
			isPicsNotShow = false;
		}else if("0".equals(pic)){
			isPicsNotShow = true;
		}
		// setView needs the flags decided above to pick which icon of each pair is visible.
		setView();
		aCache = ACache.get(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reread on every start, so returning from login makes the account-gated rows work.
		currentAccount = sp_currentAccount.getString("currentAccount", "");
	}
	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("设置");
		right_menu.setVisibility(View.GONE);
		// Exactly one icon of each pair is visible: the open icon for the on state and the close
		// icon for off.
		if(isTieShow){
			iv_tie_open.setVisibility(View.VISIBLE);
			iv_tie_close.setVisibility(View.GONE);
		}else{
			iv_tie_open.setVisibility(View.GONE);
			iv_tie_close.setVisibility(View.VISIBLE);
		}
		if(isPicsNotShow){
			iv_showpics_open.setVisibility(View.VISIBLE);
			iv_showpics_close.setVisibility(View.GONE);
		}else{
			iv_showpics_open.setVisibility(View.GONE);
			iv_showpics_close.setVisibility(View.VISIBLE);
		}
		back.setOnClickListener(this);
		rl_setting_account.setOnClickListener(this);
		rl_setting_mystore.setOnClickListener(this);
		rl_setting_bind.setOnClickListener(this);
		rl_setting_pushsetting.setOnClickListener(this);
		rl_setting_tie.setOnClickListener(this);
		rl_setting_showpics.setOnClickListener(this);
		rl_setting_clean.setOnClickListener(this);
		rl_setting_recover.setOnClickListener(this);
		rl_setting_about_us.setOnClickListener(this);
		rl_setting_update.setOnClickListener(this);
		rl_setting_grade.setOnClickListener(this);
		rl_setting_invite.setOnClickListener(this);
		rl_setting_feedback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
			
		case R.id.rl_setting_account://账号
			startActivity(new Intent(this,AccountMangerActivity.class));
			break;
		case R.id.rl_setting_mystore://收藏
			// With no stored account the row opens login; otherwise the uid from getUid, which can
			// be null, is passed as the "uid" extra.
			if(TextUtils.isEmpty(currentAccount)){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else{
				String uid = getUid(currentAccount);
				Intent intent = new Intent(this,ShoucangActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
			break;
		case R.id.rl_setting_bind://分享管理
			startActivity(new Intent(this,ShareManagerActivity.class));
			break;
		case R.id.rl_setting_pushsetting://推送设置
			if(TextUtils.isEmpty(currentAccount)){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else{
				String uid = getUid(currentAccount);
				Intent intent = new Intent(this,PushSettingActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
			break;
		case R.id.rl_setting_tie://仅楼主
			// Flips the flag, writes the matching string and swaps the icons. commit writes
			// synchronously, so the value is stored before the click returns.
			SharedPreferences.Editor edit_owner = sp_owner.edit();
			if(isTieShow){//当前展示仅看楼主
				isTieShow = false;
				edit_owner.putString("owner", "0");
				iv_tie_open.setVisibility(View.GONE);
				iv_tie_close.setVisibility(View.VISIBLE);
			}else{
				isTieShow = true;
				edit_owner.putString("owner", "only_owner");
				iv_tie_open.setVisibility(View.VISIBLE);
				iv_tie_close.setVisibility(View.GONE);
			}
			edit_owner.commit();
			break;
		case R.id.rl_setting_showpics://无图模式
			SharedPreferences.Editor edit_pic = sp_pic.edit();
			// The stored meaning is inverted: turning picture hiding on writes "0", and turning it
			// off writes "1".
			if(isPicsNotShow){
				isPicsNotShow = false;
				edit_pic.putString("pic", "1");
				iv_showpics_open.setVisibility(View.GONE);
				iv_showpics_close.setVisibility(View.VISIBLE);
			}else{
				isPicsNotShow = true;
				edit_pic.putString("pic", "0");
				iv_showpics_open.setVisibility(View.VISIBLE);
				iv_showpics_close.setVisibility(View.GONE);
			}
			edit_pic.commit();
			break;
		case R.id.rl_setting_clean://清理缓存
			// The forum id entries are copied out before clear and written back after it, so
			// cleaning wipes the rest of ACache but keeps these seven keys.
			FidsBean.Datas datas = new FidsBean.Datas();
			datas.fact_fid = aCache.getAsString("fact_fid");
			datas.reward_fid = aCache.getAsString("reward_fid");
			datas.photo_fid = aCache.getAsString("photo_fid");
			datas.home_fid = aCache.getAsString("home_fid");
			datas.fact_fid = aCache.getAsString("fact_fid");
			datas.sug_fid = aCache.getAsString("sug_fid");
			datas.act_fid = aCache.getAsString("act_fid");
			datas.homefabu_fid = aCache.getAsString("homefabu_fid");
			aCache.clear();
			aCache.put("fact_fid", datas.fact_fid);
			aCache.put("reward_fid", datas.reward_fid);
			aCache.put("photo_fid", datas.photo_fid);
			aCache.put("home_fid", datas.home_fid);
			aCache.put("sug_fid", datas.sug_fid);
			aCache.put("act_fid", datas.act_fid);
			aCache.put("homefabu_fid", datas.homefabu_fid);
			ToastUtils.showToast(this, "清理完成..");
			break;
		case R.id.rl_setting_recover://恢复设置
			// Writes the same values that toggling both options off would write, then resets both
			// flags and icons so the screen matches storage without reloading.
			sp_owner.edit().putString("owner", "0").commit();
			sp_pic.edit().putString("pic", "1").commit();
			isTieShow = false;//仅看楼主
			iv_tie_open.setVisibility(View.GONE);
			iv_tie_close.setVisibility(View.VISIBLE);
			isPicsNotShow = false;//无图模式
			iv_showpics_open.setVisibility(View.GONE);
			iv_showpics_close.setVisibility(View.VISIBLE);
			ToastUtils.showToast(this, "默认设置恢复成功");
			break;
			
		case R.id.rl_setting_invite://邀请好友
			Intent intent2 = new Intent(this,WebViewActivity.class);
			intent2.putExtra("url", "http://bbs.forum.example/app/tuiguangyuan/new/index.php?ac=new");
			startActivity(intent2);
			break;
		case R.id.rl_setting_feedback://意见反馈
			Intent intent3 = new Intent(this,XieGentieActivity.class);
			intent3.putExtra("type", "3");
			// Uses the sug_fid entry that the cache-clean case keeps.
			intent3.putExtra("fid", aCache.getAsString("sug_fid"));
			startActivity(intent3);
			break;
		case R.id.rl_setting_grade:
			Intent intent1 = new Intent(this,WebViewActivity.class);
			intent1.putExtra("url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.zalvitro.szzj");
			startActivity(intent1);
			break;
		case R.id.rl_setting_about_us:
			startActivity(new Intent(this,AboutUs.class));
			break;
		case R.id.rl_setting_update://版本更新
			AppUpdate appUpdate = new AppUpdate(this);
			appUpdate.hasNewVersion(2);
			break;
		case R.id.tv_pw_cancel:
			pw.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the popup once from the given layout and injects its views into this activity's
	 * fields. It is sized to the screen width minus 40 dp and is 200 dp high. Later calls reuse it
	 * and ignore layout_id.
	 */
	private void showMyDialog(int layout_id) {
		if(pw==null){
			View view = LayoutInflater.from(this).inflate(layout_id, null);
			ViewUtils.inject(this, view);
			int width = BaseTools.getWindowsWidth(this);
			pw = new PopupWindow(view, width-CommonUtils.dip2px(this, 40), CommonUtils.dip2px(this, 200));
		}
		// The grade row only supplies the window to show in; Gravity.CENTER places the popup in
		// the middle of that window.
		pw.showAtLocation(rl_setting_grade, Gravity.CENTER, 0, 0);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		// The interceptor returns true for every event, so it consumes all touches it receives and
		// dismisses the popup on ACTION_OUTSIDE.
		pw.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_OUTSIDE:
					pw.dismiss();
					break;

				default:
					break;
				}
				return true;
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Returns null unless the account JSON has code "200" and a userinfo with a uid; callers pass
	 * that result along unchanged.
	 */
	private String getUid(String data) {
		LoginBean bean = GsonUtils.json2Bean(data, LoginBean.class);
		String uid = null;
		if(bean.code.equals("200")){
			if(bean.userinfo!=null&&bean.userinfo.uid!=null){
				uid = bean.userinfo.uid;
			}
		}
		return uid;
	}
}
