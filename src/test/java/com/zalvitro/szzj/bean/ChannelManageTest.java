/*
 * Checks that ChannelManage stores its default channel lists in the database on first use, that a
 * later manager reads them back, and that saved user and other lists replace the stored ones.
 * getManage keeps one instance in the static channelManage field. Each test and each simulated
 * restart clears that field, so a new manager is built over a new SQLHelper.
 */
package com.zalvitro.szzj.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalvitro.szzj.db.SQLHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel table, through ChannelManage as the news screens use it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshManager() {
        // With the static instance cleared, getManage builds a new manager instead of reusing one
        // left by an earlier test.
        ChannelManage.channelManage = null;
    }

    /** As after a restart of the app: a new manager on the same database. */
    private ChannelManage restart() {
        ChannelManage.channelManage = null;
        // The test relies on a new SQLHelper over the same application Context reaching the rows
        // the previous manager wrote.
        return ChannelManage.getManage(new SQLHelper(context));
    }

    private static List<String> titles(List<NewsClassify> channels) {
        List<String> titles = new ArrayList<String>();
        for (NewsClassify c : channels) {
            // Joins id, title, slide and list into one string per channel, so whole lists compare
            // with assertEquals; the food channel below becomes 5:美食:slide5:list5. Order id and
            // selected are left out and are checked separately.
            titles.add(c.getId() + ":" + c.getTitle() + ":" + c.getSlide() + ":" + c.getnewsList());
        }
        return titles;
    }

    @Test
    public void firstRunStoresDefaultsWhichLaterRunsReadBack() {
        ChannelManage manage = ChannelManage.getManage(new SQLHelper(context));
        List<String> defaultUser = titles(ChannelManage.defaultUserChannels);
        List<String> defaultOther = titles(ChannelManage.defaultOtherChannels);
        assertEquals(defaultUser, titles(manage.getUserChannel()));

        ChannelManage again = restart();
        List<NewsClassify> user = again.getUserChannel();
        assertEquals(defaultUser, titles(user));
        for (int i = 0; i < user.size(); i++) {
            // Order ids follow list position from 0, and every user channel reads back as selected
            // (1).
            assertEquals(i, user.get(i).getOrderId());
            assertEquals(1, user.get(i).getSelected());
        }
        List<NewsClassify> other = again.getOtherChannel();
        assertEquals(defaultOther, titles(other));
        assertEquals(0, other.get(0).getSelected());
    }

    @Test
    public void savedOrderReplacesTheOldOne() {
        ChannelManage manage = ChannelManage.getManage(new SQLHelper(context));
        List<NewsClassify> user = manage.getUserChannel();
        // The 9 and the 0 or 1 passed here do not survive saving: the second saved user channel
        // reads back with order id 1, and the other channel reads back unselected although it was
        // built with 1.
        NewsClassify food = new NewsClassify(5, "美食", 9, 0, "slide5", "list5");
        NewsClassify top = new NewsClassify(1, "头条", 9, 0, "slide1", "list1");
        NewsClassify city = new NewsClassify(2, "随州", 9, 1, "slide2", "list2");
        assertTrue(user.size() > 2);

        manage.deleteAllChannel();
        manage.saveUserChannel(Arrays.asList(food, top));
        manage.saveOtherChannel(Arrays.asList(city));

        ChannelManage again = restart();
        List<NewsClassify> saved = again.getUserChannel();
        assertEquals(Arrays.asList("5:美食:slide5:list5", "1:头条:slide1:list1"), titles(saved));
        assertEquals(1, saved.get(1).getOrderId());
        assertEquals(Arrays.asList("2:随州:slide2:list2"), titles(again.getOtherChannel()));
        assertEquals(0, again.getOtherChannel().get(0).getSelected());

        again.deleteAllChannel();
        again.saveUserChannel(Arrays.asList(top));
        // After clearing and saving only user channels, the other list is empty and the defaults
        // do not return.
        assertTrue(again.getOtherChannel().isEmpty());
    }
}
