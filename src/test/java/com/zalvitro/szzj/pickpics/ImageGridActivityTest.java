/*
 * Checks that the album grid adds tapped pictures to the static selection Bimp.drr only until it
 * holds six in all. The test seeds two paths and opens ImageGridActivity with a seven-item album
 * in its intent. It then taps cells and presses the title's right word, and reads Bimp.drr,
 * Bimp.max and whether the screen is finishing. Bimp's fields are static and outlive a test, so
 * clearSelection resets them after each one.
 */
package com.zalvitro.szzj.pickpics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.PickPicsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The album grid as the post screen reaches it: a post holds at most six pictures in all. */
@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    @After
    public void clearSelection() {
        Bimp.drr.clear();
        Bimp.max = 0;
    }

    @Test
    public void pickingMoreThanAllowedAddsOnlyUpToSixInAll() {
        Bimp.drr.add("/sdcard/DCIM/a.jpg");
        Bimp.drr.add("/sdcard/DCIM/b.jpg");
        ArrayList<ImageItem> album = new ArrayList<ImageItem>();
        for (int i = 0; i < 7; i++) {
            ImageItem item = new ImageItem();
            item.imageId = "" + i;
            item.imagePath = "/sdcard/DCIM/Camera/p" + i + ".jpg";
            album.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class)
                .putExtra(PickPicsActivity.EXTRA_IMAGE_LIST, album);
        ImageGridActivity activity = Robolectric.buildActivity(ImageGridActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_image_grid);

        // p1 picked and put back frees its place again; then p0..p5 are tapped: only four fit.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        // Worked count: two seeded paths plus p0 to p3 make six, so the taps on p4 and p5 are
        // expected to add nothing.
        for (int i = 0; i < 6; i++) {
            grid.performItemClick(null, i, i);
        }
        // The commit button; the asserts below expect it to save the selection in tap order and
        // finish the screen.
        activity.findViewById(R.id.title_right_word).performClick();

        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/Camera/p0.jpg",
                "/sdcard/DCIM/Camera/p1.jpg", "/sdcard/DCIM/Camera/p2.jpg", "/sdcard/DCIM/Camera/p3.jpg"), Bimp.drr);
        assertEquals(6, Bimp.max);
        assertTrue(activity.isFinishing());
    }
}
