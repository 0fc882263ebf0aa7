/*
 * Shows seven function toggles and saves the chosen ones in the "functions" SharedPreferences file
 * as one string, with a comma before each chosen label, for example ",任务,跟帖". onCreate loads that
 * string into the functions field, then setView asks getSP about each label to set the matching
 * bl_ flag and icon. onClick flips the tapped icon's flag, icon and stored string, commits the
 * string, then reads it back into functions. The bl_ flags and functions are the shared state, so
 * functions has to be loaded before setView runs, because getSP reads that field.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 描述: 自定义功能
 */
public class AddFunctionActivity extends Activity implements OnClickListener{

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.right_menu)
	private ImageView right_menu;
	@ViewInject(R.id.title_logo)
	private ImageView title_logo;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.title_right_word)
	private TextView title_right_word;
	
	/**
	 * Handle to the private "functions" preferences file, opened in onCreate; every toggle commits
	 * through it.
	 */
	private SharedPreferences sp;
	/**
	 * In-memory copy of the stored label string; empty when nothing has been saved, and reread
	 * after each commit in onClick.
	 */
	private String functions;
	
	@ViewInject(R.id.iv_function_gentie)
	private ImageView iv_function_gentie;
	@ViewInject(R.id.iv_function_shoucang)
	private ImageView iv_function_shoucang;
	@ViewInject(R.id.iv_function_sousuo)
	private ImageView iv_function_sousuo;
	@ViewInject(R.id.iv_function_renwu)
	private ImageView iv_function_renwu;
	@ViewInject(R.id.iv_function_tianqi)
	private ImageView iv_function_tianqi;
	@ViewInject(R.id.iv_function_weizhang)
	private ImageView iv_function_weizhang;
	@ViewInject(R.id.iv_function_xiaoxi)
	private ImageView iv_function_xiaoxi;
	
	@ViewInject(R.id.rl_function_gentie)
	private RelativeLayout rl_function_gentie;
	@ViewInject(R.id.rl_function_shoucang)
	private RelativeLayout rl_function_shoucang;
	@ViewInject(R.id.rl_function_sousuo)
	private RelativeLayout rl_function_sousuo;
	@ViewInject(R.id.rl_function_weizhang)
	private RelativeLayout rl_function_weizhang;
	@ViewInject(R.id.rl_function_xiaoxi)
	private RelativeLayout rl_function_xiaoxi;
	
	/**
	 * Each flag records whether its label is currently selected; onClick uses the flag, not the
	 * string, to decide between adding and removing.
	 */
	private boolean bl_gentie = false;
	private boolean bl_xiaoxi = false;
	private boolean bl_shoucang = false;
	private boolean bl_sousuo = false;
	private boolean bl_renwu = false;
	private boolean bl_tianqi = false;
	private boolean bl_weizhang = false;
    /**
     * Replaced on every getSP call with a fixed-size view of the latest split result.
     */
    private List<String> list = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfunction);
		ViewUtils.inject(this);
		sp = this.getSharedPreferences("functions", Context.MODE_PRIVATE);
		// Defaulting to "" means getSP reports every label as unselected on first launch.
		functions = sp.getString("functions", "");
		// Must follow the read above, because getSP inside setView tests the functions field.
		setView();
	}

	private void setView() {
		back.setImageResource(R.drawable.setting_back);
		title_logo.setVisibility(View.GONE);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("自定义功能");
		right_menu.setVisibility(View.GONE);

		// The seven blocks share one pattern: a label found in the string sets its flag and shows
		// add_recommend_sucess, otherwise the flag is cleared and add_recommend is shown.
		if (getSP("跟帖")) {
			bl_gentie = true;
			iv_function_gentie.setImageResource(R.drawable.add_recommend_sucess);
		} else {
			bl_gentie = false;
			iv_function_gentie.setImageResource(R.drawable.add_recommend);
		}
		if (getSP("消息")) {
			bl_xiaoxi = true;			
			iv_function_xiaoxi.setImageResource(R.drawable.add_recommend_sucess);
		} else {
			bl_xiaoxi = false;
			iv_function_xiaoxi.setImageResource(R.drawable.add_recommend);
		}
		if (getSP("收藏")) {
			bl_shoucang = true;	
			iv_function_shoucang.setImageResource(R.drawable.add_recommend_sucess);
		} else {
			bl_shoucang = false;
			iv_function_shoucang.setImageResource(R.drawable.add_recommend);
		}
		if (getSP("搜索")) {
			bl_sousuo = true;	
			iv_function_sousuo.setImageResource(R.drawable.add_recommend_sucess);
		} else {
			bl_sousuo = false;
			iv_function_sousuo.setImageResource(R.drawable.add_recommend);
		}
		if (getSP("任务")) {
			bl_renwu = true;	
			iv_function_renwu.setImageResource(R.drawable.add_recommend_sucess);
		} else {
			bl_renwu = false;
			iv_function_renwu.setImageResource(R.drawable.add_recommend);
		}
		if (getSP("天气")) {
			bl_tianqi = true;	
			iv_function_tianqi.setImageResource(R.drawable.add_recommend_sucess);
		} else {
			bl_tianqi = false;
			iv_function_tianqi.setImageResource(R.drawable.add_recommend);
		}
		if (getSP("违章")) {
			bl_weizhang = true;	
			iv_function_weizhang.setImageResource(R.drawable.add_recommend_sucess);
		} else {
			bl_weizhang = false;
			iv_function_weizhang.setImageResource(R.drawable.add_recommend);
		}
		// Only the back arrow and the seven icons get this listener, so onClick's cases cover
		// exactly these views.
		back.setOnClickListener(this);
		iv_function_gentie.setOnClickListener(this);
		iv_function_xiaoxi.setOnClickListener(this);
		iv_function_shoucang.setOnClickListener(this);
		iv_function_sousuo.setOnClickListener(this);
		iv_function_renwu.setOnClickListener(this);
		iv_function_tianqi.setOnClickListener(this);
		iv_function_weizhang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every icon case follows the same toggle shape with its own label; left_menu just closes
		// the screen.
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
			//跟帖
		case R.id.iv_function_gentie:
			Editor edit = sp.edit();
			// Unselected case: the label is appended to the current string, for example ",任务"
			// becomes ",任务,跟帖", or just ",跟帖" when nothing was stored.
			if (!bl_gentie) {
				bl_gentie = true;
				iv_function_gentie
						.setImageResource(R.drawable.add_recommend_sucess);
				if (TextUtils.isEmpty(functions)) {
					edit.putString("functions", ",跟帖");
				} else {
					if (functions.contains(",跟帖")) {
						functions.replace(",跟帖", "");
					}
					edit.putString("functions", functions + ",跟帖");
				}

			} else {
				// Selected case: every occurrence of ",跟帖" is removed, so ",任务,跟帖" becomes ",任务".
				bl_gentie = false;
				iv_function_gentie.setImageResource(R.drawable.add_recommend);
				String string = functions.replace(",跟帖", "");
				edit.putString("functions", string);
			}
			// commit writes synchronously, so the read on the next line already sees the new
			// value.
			edit.commit();
			// Later taps build on this committed value instead of the string loaded in onCreate.
			functions = sp.getString("functions", "");
			break;
			//任务
		case R.id.iv_function_renwu:
			Editor renwu_edit = sp.edit();
			// Same add/remove toggle as the 跟帖 case, applied to ",任务" and bl_renwu.
			if (bl_renwu==false) {
				bl_renwu = true;
				iv_function_renwu.setImageResource(R.drawable.add_recommend_sucess);
				if (TextUtils.isEmpty(functions)) {
					renwu_edit.putString("functions", ",任务");
				} else {
					if (functions.contains(",任务")) {
						functions.replace(",任务", "");
					}
					renwu_edit.putString("functions", functions + ",任务");
				}

			} else {
				bl_renwu = false;
				iv_function_renwu.setImageResource(R.drawable.add_recommend);
				String string = functions.replace(",任务", "");
				renwu_edit.putString("functions", string);
			}
			renwu_edit.commit();
			functions = sp.getString("functions", "");
			
			
			break;
			//消息
		case R.id.iv_function_xiaoxi:
			Editor xiaoxi_edit = sp.edit();
			// Same toggle for ",消息" and bl_xiaoxi; appending puts the label at the end, so the
			// saved order follows the order of taps.
			if (!bl_xiaoxi) {
				bl_xiaoxi = true;
				iv_function_xiaoxi.setImageResource(R.drawable.add_recommend_sucess);
				if (TextUtils.isEmpty(functions)) {
					xiaoxi_edit.putString("functions", ",消息");
				} else {
					if (functions.contains(",消息")) {
						functions.replace(",消息", "");
					}
					xiaoxi_edit.putString("functions", functions + ",消息");
				}

			} else {
				bl_xiaoxi = false;
				iv_function_xiaoxi.setImageResource(R.drawable.add_recommend);
				String string = functions.replace(",消息", "");
				xiaoxi_edit.putString("functions", string);
			}
			xiaoxi_edit.commit();
			functions = sp.getString("functions", "");
			
			
			break;

			//收藏
		case R.id.iv_function_shoucang:
			Editor souchang_edit = sp.edit();
			// Same toggle for ",收藏" and bl_shoucang.
			if (bl_shoucang==false) {
				bl_shoucang = true;
				iv_function_shoucang.setImageResource(R.drawable.add_recommend_sucess);
				if (TextUtils.isEmpty(functions)) {
					souchang_edit.putString("functions", ",收藏");
				} else {
					if (functions.contains(",收藏")) {
						functions.replace(",收藏", "");
					}
					souchang_edit.putString("functions", functions + ",收藏");
				}

			} else {
				bl_shoucang = false;
				iv_function_shoucang.setImageResource(R.drawable.add_recommend);
				String string = functions.replace(",收藏", "");
				souchang_edit.putString("functions", string);
			}
			souchang_edit.commit();
			functions = sp.getString("functions", "");
			
			break;

			//搜索
		case R.id.iv_function_sousuo:
			Editor sousuo_edit = sp.edit();
			// Same toggle for ",搜索" and bl_sousuo.
			if (bl_sousuo==false) {
				bl_sousuo = true;
				iv_function_sousuo.setImageResource(R.drawable.add_recommend_sucess);
				if (TextUtils.isEmpty(functions)) {
					sousuo_edit.putString("functions", ",搜索");
				} else {
					if (functions.contains(",搜索")) {
						functions.replace(",搜索", "");
					}
					sousuo_edit.putString("functions", functions + ",搜索");
				}

			} else {
				bl_sousuo = false;
				iv_function_sousuo.setImageResource(R.drawable.add_recommend);
				String string = functions.replace(",搜索", "");
				sousuo_edit.putString("functions", string);
			}
			sousuo_edit.commit();
			functions = sp.getString("functions", "");
			
			break;
			//天气
		case R.id.iv_function_tianqi:
			Editor tianqi_edit = sp.edit();
			// Same toggle for ",天气" and bl_tianqi.
			if (!bl_tianqi) {
				bl_tianqi = true;
				iv_function_tianqi.setImageResource(R.drawable.add_recommend_sucess);
				if (TextUtils.isEmpty(functions)) {
					tianqi_edit.putString("functions", ",天气");
				} else {
					if (functions.contains(",天气")) {
						functions.replace(",天气", "");
					}
					tianqi_edit.putString("functions", functions + ",天气");
				}

			} else {
				bl_tianqi = false;
				iv_function_tianqi.setImageResource(R.drawable.add_recommend);
				String string = functions.replace(",天气", "");
				tianqi_edit.putString("functions", string);
			}
			tianqi_edit.commit();
			functions = sp.getString("functions", "");
			
			break;
			//违章
		case R.id.iv_function_weizhang:
			Editor weizhang_edit = sp.edit();
			// Same toggle for ",违章" and bl_weizhang.
			if (!bl_weizhang) {
				bl_weizhang = true;
				iv_function_weizhang.setImageResource(R.drawable.add_recommend_sucess);
				if (TextUtils.isEmpty(functions)) {
					weizhang_edit.putString("functions", ",违章");
				} else {
					if (functions.contains(",违章")) {
						functions.replace(",违章", "");
					}
					weizhang_edit.putString("functions", functions + ",违章");
				}

			} else {
				bl_weizhang = false;
				iv_function_weizhang.setImageResource(R.drawable.add_recommend);
				String string = functions.replace(",违章", "");
				weizhang_edit.putString("functions", string);
			}
			weizhang_edit.commit();
			functions = sp.getString("functions", "");
			
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
	/**
	 * Returns true only when rectString is one whole comma-separated entry of functions. The
	 * leading comma produces an empty first element, for example ",任务,跟帖" splits to ["", "任务",
	 * "跟帖"], so partial labels never match. An empty string returns false without splitting.
	 */
	private boolean getSP(String rectString){
		boolean isTrue = false;
		if (!TextUtils.isEmpty(functions)) {
			String[] split_func = functions.split(",");
			list = Arrays.asList(split_func);
			if (split_func != null && list.contains(rectString)) {
				isTrue = true;
			}
		}
		return isTrue;
	}
	
}
