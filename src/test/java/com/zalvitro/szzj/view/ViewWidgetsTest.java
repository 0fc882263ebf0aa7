/*
 * Exercises custom views inside a blank Robolectric activity. These are MyTextView coloring a key,
 * EmoticonsEditText turning emoticon codes into image spans, HorizontalListView reporting a tapped
 * item, and GalleryViewPager with UrlPagerAdapter reporting page changes and taps. tap() sends a
 * raw down and up pair, so each view's own touch handling decides what was hit. Layout happens
 * only after a view is set as content and the main looper idles. clicked starts at -1 so a missing
 * callback fails the assert.
 */
package com.zalvitro.szzj.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.zalvitro.szzj.mygallery.GalleryViewPager;
import com.zalvitro.szzj.mygallery.UrlPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewWidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private int clicked = -1;

	/**
	 * Down and up at the same point 50 ms apart, so the gesture reads as a tap and not a drag.
	 */
	private static void tap(View view, float x) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void searchResultHighlightsEveryOccurrenceOfTheKeyAndNothingWithoutOne() {
		MyTextView view = new MyTextView(activity);
		// 苏州 occurs at indices 0 and 5 (after 苏州新闻，), so two red spans are expected, starting
		// there.
		view.setSpecifiedTextsColor("苏州新闻，苏州天气", "苏州", Color.RED);
		Spanned text = (Spanned) view.getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(0, text.getSpanStart(spans[0]));
		assertEquals(5, text.getSpanStart(spans[1]));
		assertEquals(Color.RED, spans[1].getForegroundColor());

		// A null key leaves the text plain, with no color spans.
		view.setSpecifiedTextsColor("苏州新闻", null, Color.RED);
		assertEquals("苏州新闻", view.getText().toString());
		assertEquals(0, ((Spanned) view.getText()).getSpans(0, 4, ForegroundColorSpan.class).length);
	}

	@Test
	public void emoticonCodesShowAsPicturesAndStayInTheText() {
		EmoticonsEditText view = new EmoticonsEditText(activity);
		// {:1:} runs from index 1 to 6, five characters after 好, and becomes one ImageSpan;
		// {:999:} gets none, and getText keeps both raw codes.
		view.setText("好{:1:}不存在{:999:}");
		Spanned shown = view.getSpannableString();
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals("an unknown code stays text", 1, spans.length);
		assertEquals(1, shown.getSpanStart(spans[0]));
		assertEquals(6, shown.getSpanEnd(spans[0]));
		assertEquals("好{:1:}不存在{:999:}", view.getText().toString());
	}

	@Test
	public void horizontalListReportsTheTappedItem() {
		HorizontalListView list = new HorizontalListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("微信好友", "朋友圈", "QQ")));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked = position;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		// Children are measured only after the idle above; the centre of child 1 is tapped, so the
		// list must map that x to position 1.
		View second = list.getChildAt(1);
		float x = second.getLeft() + second.getWidth() / 2f;
		tap(list, x);
		assertEquals(1, clicked);
	}

	@Test
	public void galleryReportsTheShownPictureAndTapsOnIt() {
		GalleryViewPager pager = new GalleryViewPager(activity);
		UrlPagerAdapter adapter = new UrlPagerAdapter(activity,
				Arrays.asList("file:///a.jpg", "file:///b.jpg", "file:///c.jpg"));
		final List<Integer> shown = new ArrayList<Integer>();
		pager.setAdapter(adapter);
		adapter.setOnItemChangeListener(new UrlPagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				shown.add(currentPosition);
			}
		});
		pager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
			@Override
			public void onItemClicked(View view, int position) {
				clicked = position;
			}
		});
		activity.setContentView(pager);
		shadowOf(Looper.getMainLooper()).idle();
		// Jumps without smooth scrolling; the asserts expect the adapter to report 0 for the first
		// page shown, then 2.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();

		// The asserts expect a tap on the pager to report the shown page, 2.
		tap(pager, 100);
		assertEquals(Arrays.asList(0, 2), shown);
		assertEquals(2, clicked);
	}
}
