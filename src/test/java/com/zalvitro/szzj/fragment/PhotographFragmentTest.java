package com.zalvitro.szzj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitro.szzj.R;
import com.zalvitro.szzj.activity.PickPicsActivity;
import com.zalvitro.szzj.activity.XieGentieActivity;
import com.zalvitro.szzj.mainAct.acitvity.MainContentActivity;
import com.zalvitro.szzj.pickpics.Bimp;
import com.zalvitro.szzj.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The photo posts section's post button: a photo taken or pictures picked go to the photo post screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotographFragmentTest {

	/**
	 * Shared so choose and photoPost act on the same activity.
	 */
	private MainContentActivity main;

	/** The photo taken stays picked for the post screen; no post follows here. */
	@After
	public void clearSelection() {
		// Bimp's fields are static; without clearing, the photo path and count carry into later
		// tests.
		Bimp.drr.clear();
		Bimp.max = 0;
	}

	/** Taps the post button and then the given choice; gives what the choice started. */
	private ShadowActivity.IntentForResult choose(int choice) {
		main.findViewById(R.id.iv_votedetail_xietiezi).performClick();
		// The choices appear in a popup window, so they are found through the latest popup, not
		// the activity.
		View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		choices.findViewById(choice).performClick();
		// Started for a result: the main screen opens the post screen only when the result comes
		// back.
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Hands the chosen screen's result back and gives the photo post screen it opens. */
	private Intent photoPost(ShadowActivity.IntentForResult chosen) {
		// No data comes back; RESULT_OK alone must lead to the post screen.
		shadowOf(main).receiveResult(chosen.intent, Activity.RESULT_OK, null);
		Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals(XieGentieActivity.class.getName(), post.getComponent().getClassName());
		return post;
	}

	@Test
	public void aPhotoTakenOrPicturesPickedOpenThePhotoPost() {
		main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.layout_tab_container)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult album = choose(R.id.iv_changehead_pic);
		assertEquals(PickPicsActivity.class.getName(), album.intent.getComponent().getClassName());
		// Both ways into the photo post pass type "4".
		assertEquals("4", photoPost(album).getStringExtra("type"));

		ShadowActivity.IntentForResult camera = choose(R.id.iv_changehead_takephoto);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(photo.getPath().startsWith(Constants.SZZJ_PICTURE_PATH));
		assertEquals("4", photoPost(camera).getStringExtra("type"));
		// The camera's file path is added to Bimp.drr last, after the album result.
		assertEquals(photo.getPath(), Bimp.drr.get(Bimp.drr.size() - 1));
	}
}
