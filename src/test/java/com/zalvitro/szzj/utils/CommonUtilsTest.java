/*
 * Fixes what the CommonUtils helpers return in a Robolectric application context. It covers
 * telling a mobile number from an email, turning dateline seconds into relative or formatted text
 * and today checks on millisecond stamps. It also covers the current-time label, network state
 * from ConnectivityManager, and dp, sp and px conversion. Time inputs are built relative to the
 * wall clock with secondsAgo, so the expectations hold on any day.
 */
package com.zalvitro.szzj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String secondsAgo(long seconds) {
        // Unix seconds for the given number of seconds before now; a negative argument gives a
        // future time, so secondsAgo(-3600) is one hour ahead.
        return String.valueOf(System.currentTimeMillis() / 1000 - seconds);
    }

    @Test
    public void loginAccountKindIsToldApart() {
        // Expected: eleven digits starting 13 or 19 pass, 128… fails on its prefix, and ten or
        // twelve digits fail on length.
        assertTrue(CommonUtils.isMobileNO("13812345678"));
        assertTrue(CommonUtils.isMobileNO("19912345678"));
        assertFalse(CommonUtils.isMobileNO("12812345678"));
        assertFalse(CommonUtils.isMobileNO("1381234567"));
        assertFalse(CommonUtils.isMobileNO("138123456789"));
        // null gives false rather than an exception, here and for isEmail.
        assertFalse(CommonUtils.isMobileNO(null));

        assertTrue(CommonUtils.isEmail("zhang.san@mail.example.com"));
        // A domain without a dotted suffix is rejected.
        assertFalse(CommonUtils.isEmail("zhangsan@example"));
        assertFalse(CommonUtils.isEmail("zhangsan"));
        assertFalse(CommonUtils.isEmail("13812345678"));
        assertFalse(CommonUtils.isEmail(null));
    }

    @Test
    public void datelineInSecondsBecomesTextFromNow() {
        // The extra seconds keep each case inside its unit: 5 min 10 s gives 5分钟前, and 10 days
        // plus a minute gives 10天前.
        assertEquals("5分钟前", CommonUtils.getTime(secondsAgo(5 * 60 + 10)));
        assertEquals("3小时前", CommonUtils.getTime(secondsAgo(3 * 3600 + 60)));
        assertEquals("10天前", CommonUtils.getLastLoinTime(secondsAgo(10 * 86400 + 60)));
        assertEquals("", CommonUtils.getTime(""));
    }

    @Test
    public void expirationShowsDateAndEndsOnceItIsPast() {
        // The calendar uses the JVM's default zone, and the assert expects getData to print in
        // that same zone.
        long seconds = new GregorianCalendar(2016, Calendar.MARCH, 5, 9, 7).getTimeInMillis() / 1000;
        assertEquals("2016-03-05 09:07", CommonUtils.getData(String.valueOf(seconds)));

        // A minute past has ended, an hour ahead has not, and empty input counts as not ended.
        assertTrue(CommonUtils.isActivityEnd(secondsAgo(60)));
        assertFalse(CommonUtils.isActivityEnd(secondsAgo(-3600)));
        assertFalse(CommonUtils.isActivityEnd(""));
    }

    @Test
    public void todayIsTheCalendarDayOfMillis() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // isToday takes milliseconds, unlike the second-based helpers above; local midnight counts
        // as today and one millisecond before it does not.
        assertTrue(CommonUtils.isToday(String.valueOf(System.currentTimeMillis())));
        assertTrue(CommonUtils.isToday(String.valueOf(midnight.getTimeInMillis())));
        assertFalse(CommonUtils.isToday(String.valueOf(midnight.getTimeInMillis() - 1)));
        assertFalse(CommonUtils.isToday("abc"));
    }

    @Test
    public void lastUpdatedLabelIsTheCurrentTime() throws Exception {
        // Truncated to whole seconds because the label has none: 12:00:00.750 gives 12:00:00.000,
        // which a label from that second parses to exactly.
        long before = System.currentTimeMillis() / 1000 * 1000;
        String label = CommonUtils.getStringDate();
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(label).getTime();
        assertTrue(label, shown >= before && shown <= System.currentTimeMillis());
    }

    @Test
    public void networkCheckFollowsConnectivity() {
        assertTrue(CommonUtils.isNetWorkConnected(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network still known, none connected (e.g. signal lost).
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // isAvailable stays true, so the check must look at the connected state, not
            // availability.
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(CommonUtils.isNetWorkConnected(context));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizesScaleWithScreenDensity() {
        // xhdpi is density 2.0, so 10 dp gives 20 px and 20 px gives 10 dp; scaled density is also
        // 2 at default font size, so 6 sp gives 12 px.
        assertEquals(20, CommonUtils.dip2px(context, 10));
        assertEquals(10, CommonUtils.px2dip(context, 20));
        assertEquals(12, CommonUtils.sp2px(context, 6));
    }
}
