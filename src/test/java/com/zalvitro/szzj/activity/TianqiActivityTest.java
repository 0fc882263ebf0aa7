/*
 * Checks the weather screen's caching: the answer is kept in ACache under Constants.WEATHER, and a
 * stored time in the "today" preferences decides whether that answer is reused. Editing the cached
 * answer and then opening a new screen shows whether the cache or the service supplied the values.
 * Backdating the stored time by one day, 86400000 ms, forces a fresh fetch that brings back the
 * service's values. The second test removes the forecast entry at index 6 and expects a single
 * pager page.
 */
package com.zalvitro.szzj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalvitro.szzj.Await;
import com.zalvitro.szzj.R;
import com.zalvitro.szzj.utils.ACache;
import com.zalvitro.szzj.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** The weather: today and the coming days from the weather service, kept for the rest of the day. */
@RunWith(RobolectricTestRunner.class)
public class TianqiActivityTest {

	private static String text(TianqiActivity tianqi, int id) {
		return ((TextView) tianqi.findViewById(id)).getText().toString();
	}

	@Test
	public void todaysWeatherIsShownAndKeptUntilTheDayIsOver() {
		TianqiActivity tianqi = Robolectric.buildActivity(TianqiActivity.class).setup().get();
		assertTrue(Await.until(() -> "18℃~28℃".equals(text(tianqi, R.id.tv_tianqi_tem))));
		assertEquals("晴", text(tianqi, R.id.tv_tianqi_weather));
		assertTrue(text(tianqi, R.id.tv_tianqi_date).startsWith(
				LocalDate.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.ofPattern("MM月dd日 星期"))));
		TextView tomorrow = (TextView) tianqi.findViewById(R.id.mViewPager).findViewById(R.id.tv_tianqi_tem1);
		assertEquals("19℃~27℃", tomorrow.getText().toString());

		// The same day a new screen shows the kept answer; a day later that answer is dropped.
		ACache cache = ACache.get(tianqi);
		// Swapping the temperature inside the cached text marks the answer, so "0℃~1℃" on the next
		// screen can only have come from the cache.
		cache.put(Constants.WEATHER, cache.getAsString(Constants.WEATHER).replace("18℃~28℃", "0℃~1℃"));
		TianqiActivity sameDay = Robolectric.buildActivity(TianqiActivity.class).setup().get();
		assertEquals("0℃~1℃", text(sameDay, R.id.tv_tianqi_tem));
		tianqi.getSharedPreferences("today", 0).edit()
				.putString("today", String.valueOf(System.currentTimeMillis() - 86400000L)).commit();
		TianqiActivity nextDay = Robolectric.buildActivity(TianqiActivity.class).setup().get();
		assertTrue(Await.until(() -> "18℃~28℃".equals(text(nextDay, R.id.tv_tianqi_tem))));
	}

	@Test
	public void aForecastOfSixDaysShowsOnePageAfterToday() throws Exception {
		// A stored time from yesterday makes the screen fetch a fresh answer first.
		RuntimeEnvironment.getApplication().getSharedPreferences("today", 0).edit()
				.putString("today", String.valueOf(System.currentTimeMillis() - 86400000L)).commit();
		TianqiActivity fetched = Robolectric.buildActivity(TianqiActivity.class).setup().get();
		assertTrue(Await.until(() -> "18℃~28℃".equals(text(fetched, R.id.tv_tianqi_tem))));

		ACache cache = ACache.get(fetched);
		JSONObject answer = new JSONObject(cache.getAsString(Constants.WEATHER));
		// With the entry at index 6 gone, the pager shows one page, and its first temperature is
		// still the next day's "19℃~27℃".
		answer.getJSONObject("result").getJSONArray("future").remove(6);
		cache.put(Constants.WEATHER, answer.toString());
		TianqiActivity sixDays = Robolectric.buildActivity(TianqiActivity.class).setup().get();
		ViewPager pager = (ViewPager) sixDays.findViewById(R.id.mViewPager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("19℃~27℃", ((TextView) pager.findViewById(R.id.tv_tianqi_tem1)).getText().toString());
	}
}
