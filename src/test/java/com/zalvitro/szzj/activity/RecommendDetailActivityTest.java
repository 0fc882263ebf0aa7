/*
 * Opens the topic-threads screen with the same three extras a topic row supplies, then checks it
 * against the server's data. One test reads the header name, finds two thread rows by title
 * through Rows.row, clicks one and reads the intent that the click started. The other test opens
 * an unknown tag id and waits for the empty-data toast. Each test builds its own activity through
 * open, so no screen state passes between them.
 */
package com.zalvitro.szzj.activity;

import static com.zalvitro.szzj.Rows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A topic's threads, opened with the extras a topic row puts in: a row opens its thread. */
@RunWith(RobolectricTestRunner.class)
public class RecommendDetailActivityTest {

	private RecommendDetailActivity open(String tagid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendDetailActivity.class)
				.putExtra("tagid", tagid).putExtra("tagname", "便民求助")
				.putExtra("icon", "http://bbs.forum.example/data/attachment/common/tag6.png");
		return Robolectric.buildActivity(RecommendDetailActivity.class, intent).setup().get();
	}

	@Test
	public void theTopicsThreadsAreShownAndARowOpensItsThread() {
		RecommendDetailActivity topic = open("6");
		assertEquals("便民求助", ((TextView) topic.findViewById(R.id.tv_head_tagname)).getText().toString());
		ListView threads = ((PullToRefreshListView) topic.findViewById(R.id.lv_item_news)).getRefreshableView();
		// Both titles must be found among the rows; only the first one is clicked.
		View repair = row(threads, R.id.tv_recommend_detail_title, "求推荐靠谱的家电维修师傅");
		row(threads, R.id.tv_recommend_detail_title, "烈山大道一辆货车侧翻，无人受伤");

		// getPositionForView turns the found row view back into its list position, which
		// performItemClick needs.
		threads.performItemClick(repair, threads.getPositionForView(repair), 0);
		Intent thread = shadowOf(topic).getNextStartedActivity();
		assertEquals(DefaultPageActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("106", thread.getStringExtra("tid"));
	}

	@Test
	public void aTopicTheServerDoesNotHaveShowsNoThreads() {
		open("999");
		assertTrue(Await.until(() -> "没有数据了吖".equals(ShadowToast.getTextOfLatestToast())));
	}
}
