/*
 * Two-tab account activation screen: a ViewPager holds a bind page and a register page, each built
 * with the userid and openid extras, and two tab labels show which page is current. Tapping a
 * label moves the pager; swiping fires onPageSelected. Both paths end in changeTab, so the labels
 * and the page stay in step.
 */
package com.zalvitro.szzj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.adapter.EmoViewPagerAdapter;
import com.zalvitro.szzj.pager.BindAccountPager;
import com.zalvitro.szzj.pager.RegistInformationPager;

import java.util.Arrays;

/**
 * 第三方登录的账号激活界面（登录返回802时进入）：绑定已有的论坛账号，或注册一个新账号
 */
public class ActivationActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.left_menu)
	private ImageView back;
	@ViewInject(R.id.title_text)
	private TextView title_text;
	@ViewInject(R.id.tv_activation_bind)
	private TextView tv_activation_bind;
	@ViewInject(R.id.tv_activation_regist)
	private TextView tv_activation_regist;
	@ViewInject(R.id.vp_activation)
	private ViewPager vp_activation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);
		// Fills the @ViewInject fields from the layout. It must come after setContentView and
		// before any field is used below.
		ViewUtils.inject(this);
		String userid = getIntent().getStringExtra("userid");
		String openid = getIntent().getStringExtra("openid");
		title_text.setText("账号激活");
		back.setOnClickListener(this);
		tv_activation_bind.setOnClickListener(this);
		tv_activation_regist.setOnClickListener(this);
		// Page order fixes the tab indexes that changeTab and onClick rely on: 0 is
		// BindAccountPager and 1 is RegistInformationPager.
		vp_activation.setAdapter(new EmoViewPagerAdapter(Arrays.asList(new BindAccountPager(this, userid, openid).initView(),
				new RegistInformationPager(this, userid, openid).initView())));
		vp_activation.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeTab(position);
			}
		});
		// Marks the bind label for the starting page 0 without waiting for a page change.
		changeTab(0);
	}

	/**
	 * Selects exactly one label for tab 0 or 1; any other value clears both.
	 */
	private void changeTab(int tab) {
		tv_activation_bind.setSelected(tab == 0);
		tv_activation_regist.setSelected(tab == 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu:
			finish();
			break;
		case R.id.tv_activation_bind:
			vp_activation.setCurrentItem(0);
			break;
		case R.id.tv_activation_regist:
			vp_activation.setCurrentItem(1);
			break;
		}
	}
}
