package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Accounts;
import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.Server;
import com.zalvitro.szzj.activity.LoginActivity;
import com.zalvitro.szzj.app.AppApplication;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The feed's actions on a post: like, quick reply with an emoji, share, picture preview. */
@RunWith(RobolectricTestRunner.class)
public class DongtaiFragmentTest {

	private MainContentActivity main;

	/** The feed's first page (全部), from the main screen's 网友圈 tab, once the server's posts are in. */
	private ListView feed() {
		main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.layout_tab_container)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		ListView list = ((PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
				.findViewById(R.id.lv_item_news)).getRefreshableView();
		assertTrue(Await.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		return list;
	}

	/** Post i as the list binds it now. */
	private static View post(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static JSONArray served() {
		return Server.datas(Constants.dongtaiUrl[0] + AppApplication.uid + "&sid=" + AppApplication.sid);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static boolean toasted(String text) {
		return Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPostIsLikedOnceTheServerKeepsItAndASignedOutUserIsAskedToLogIn() throws Exception {
		post(feed(), 0).findViewById(R.id.tv_dongtai_support).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Accounts.logInZhangsan();
		ListView list = feed();
		JSONArray posts = served();
		int i = 0;
		while (posts.getJSONObject(i).getInt("isZan") != 0) {
			i++;
		}
		final int liked = i;
		post(list, liked).findViewById(R.id.tv_dongtai_support).performClick();
		assertTrue(toasted("推荐成功"));
		assertEquals("已赞", text(post(list, liked), R.id.tv_dongtai_support));
		assertTrue(text(post(list, liked), R.id.tv_dongtai_zan).endsWith("zhangsan"));

		JSONObject now = served().getJSONObject(liked);
		assertEquals(posts.getJSONObject(liked).getString("tid"), now.getString("tid"));
		assertEquals(1, now.getInt("isZan"));
		assertTrue(now.getJSONArray("zan").toString().contains("zhangsan"));
	}

	@Test
	public void aQuickReplyWithAnEmojiIsPostedAndShownUnderThePost() throws Exception {
		Accounts.logInZhangsan();
		ListView list = feed();
		post(list, 0).findViewById(R.id.tv_gentie2_reply).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View dialog = windows.get(windows.size() - 1);
		dialog.findViewById(R.id.btn_dongtai_dialog_send).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());

		String reply = "快评" + System.nanoTime();
		EditText input = (EditText) dialog.findViewById(R.id.et_dongtai_dialog_content);
		input.setText(reply);
		input.setSelection(reply.length());
		dialog.findViewById(R.id.iv_dongtai_dialog_biaoqing).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup emoji = (ViewGroup) dialog.findViewById(R.id.pager_emo);
		assertEquals(View.VISIBLE, emoji.getVisibility());
		((AdapterView<?>) emoji.getChildAt(0).findViewById(R.id.gridview)).getChildAt(0).performClick();
		assertEquals(reply + "{:1:}", input.getText().toString());
		dialog.findViewById(R.id.btn_dongtai_dialog_send).performClick();
		assertTrue(toasted("发送成功"));

		ListView replies = (ListView) post(list, 0).findViewById(R.id.lv_dongtai_follow_message);
		assertEquals("zhangsan:" + reply + "{:1:}", text(replies.getAdapter().getView(0, null, replies), R.id.tv_dongtai_reply_line));
		JSONObject now = served().getJSONObject(0).getJSONObject("followMessage");
		assertEquals(reply + "{:1:}", now.getJSONObject("datas").getJSONArray(served().getJSONObject(0).getString("tid")).getJSONObject(0).getString("message"));
	}

	@Test
	public void aPostIsSharedAndItsPictureOpensInTheViewer() throws Exception {
		ListView list = feed();
		JSONArray posts = served();
		int i = 0;
		while (posts.getJSONObject(i).getString("attachment").isEmpty()) {
			i++;
		}
		JSONObject shown = posts.getJSONObject(i);
		post(list, i).findViewById(R.id.iv_gentie2_onepic).performClick();
		View viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("/ 1", text(viewer, R.id.tv_pics_counts));

		post(list, i).findViewById(R.id.tv_dongtai_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		AdapterView<?> platforms = (AdapterView<?>) sheet.findViewById(android.R.id.list);
		platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
		assertTrue(toasted("分享成功"));
		SharedPreferences wechat = main.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
		assertEquals(shown.getString("subject"), wechat.getString("Wechat_title", null));
		assertEquals("http://bbs.forum.example/thread-" + shown.getString("tid") + "-1-1.html", wechat.getString("Wechat_url", null));
		assertEquals(shown.getString("attachment"), wechat.getString("Wechat_imageUrl", null));
	}
}
