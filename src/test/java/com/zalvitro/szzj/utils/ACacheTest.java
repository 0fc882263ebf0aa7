/*
 * Checks ACache, got per context with ACache.get, as a string store keyed by full URLs or plain
 * names. A put can be read from a fresh get, and a later put replaces it. remove and clear drop
 * entries, and putting null leaves the key absent.
 */
package com.zalvitro.szzj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    private static final String URL = "http://bbs.forum.example/mobileapp/forumlist.php?fid=2&page=1";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putThenGetByUrlKeyUntilRemoved() {
        ACache cache = ACache.get(context);
        assertNull(cache.getAsString(URL));

        cache.put(URL, "{\"code\":\"200\",\"title\":\"随州新闻\"}");
        cache.put(URL.replace("page=1", "page=2"), "second page");
        // Read through a second ACache.get call, which must see what the first instance put.
        assertEquals("{\"code\":\"200\",\"title\":\"随州新闻\"}", ACache.get(context).getAsString(URL));

        cache.put(URL, "newer");
        assertEquals("newer", cache.getAsString(URL));

        cache.remove(URL);
        assertNull(cache.getAsString(URL));
        // Removing the page 1 key leaves the page 2 key, whose URL differs only in its query.
        assertEquals("second page", cache.getAsString(URL.replace("page=1", "page=2")));
    }

    @Test
    public void clearEmptiesCacheAndNullPutLeavesKeyAbsent() {
        ACache cache = ACache.get(context);
        cache.put("fact_fid", "36");
        cache.put(URL, "list");
        cache.clear();
        assertNull(cache.getAsString("fact_fid"));
        assertNull(cache.getAsString(URL));

        // SettingActivity writes the saved fids back after clear(); an fid that was never
        // fetched is null and must stay absent.
        cache.put("fact_fid", "36");
        cache.put("sug_fid", null);
        assertEquals("36", cache.getAsString("fact_fid"));
        assertNull(cache.getAsString("sug_fid"));
    }
}
