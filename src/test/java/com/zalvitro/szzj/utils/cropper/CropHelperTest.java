/*
 * Drives CropHelper.handleResult with made-up activity results and records each CropHandler
 * callback as a string in calls, so one list shows order and arguments. The handler returns a
 * CropParams built for the activity, whose uri names the crop file. Request code 128 is the camera
 * and 127 the gallery or crop screen. Whether a system crop screen is started depends on whether
 * the package manager resolves the crop intent, which one test registers.
 */
package com.zalvitro.szzj.utils.cropper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The avatar change (UserInfoActivity) starts the camera with 128 or the gallery with 127 and
 * hands every result to CropHelper.handleResult; the cropped picture is what it uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class CropHelperTest {

	/**
	 * A started plain activity supplies the context and package manager that CropParams and intent
	 * resolution need.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();
	private final CropParams params = new CropParams(activity);

	private final CropHandler handler = new CropHandler() {
		@Override
		public void handleIntent(Intent intent, int requestCode) {
			calls.add("intent " + requestCode + " " + intent.getAction() + " " + intent.getData());
		}

		@Override
		public void onPhotoCropped(Uri uri) {
			calls.add("cropped " + uri);
		}

		@Override
		public void onCompressed(Uri uri) {
			calls.add("compressed " + uri);
		}

		@Override
		public void onCancel() {
			calls.add("cancel");
		}

		@Override
		public void onFailed(String message) {
			calls.add("failed");
		}

		@Override
		public CropParams getCropParams() {
			return params;
		}
	};

	private static void write(File file, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}

	@Test
	public void cancelAndOtherRequestCodes() {
		// Only the camera's cancel reports onCancel; code 3, cancelled or OK, is ignored, so the
		// list holds one entry.
		CropHelper.handleResult(handler, 128, Activity.RESULT_CANCELED, null);
		CropHelper.handleResult(handler, 3, Activity.RESULT_CANCELED, null);
		CropHelper.handleResult(handler, 3, Activity.RESULT_OK, null);
		assertEquals(List.of("cancel"), calls);
	}

	@Test
	public void cameraPhotoIsCroppedWhereACropScreenExistsAndHandedOnOtherwise() throws IOException {
		CropHelper.handleResult(handler, 128, Activity.RESULT_OK, null);
		// No file exists at params.uri yet, so a camera OK result fails.
		assertEquals("no photo taken", List.of("failed"), calls);

		// Creating the file at params.uri makes the camera result look like a taken photo.
		write(new File(params.uri.getPath()), new byte[] {1, 2, 3});
		CropHelper.handleResult(handler, 128, Activity.RESULT_OK, null);
		// Nothing resolves the crop intent yet, so the photo is reported as cropped at the same
		// uri.
		assertEquals("cropped " + params.uri, calls.get(1));

		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "com.android.camera";
		crop.activityInfo.name = "CropImage";
		// Resolving exactly the crop intent built from params makes the helper start it instead.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(CropHelper.buildCropFromUriIntent(params), crop);
		CropHelper.handleResult(handler, 128, Activity.RESULT_OK, null);
		// handleIntent gets the crop intent under code 127 with the CROP action and the photo uri
		// as data.
		assertEquals("intent 127 com.android.camera.action.CROP " + params.uri, calls.get(2));
		// An OK result under 127 with no data is reported as cropped at params.uri.
		CropHelper.handleResult(handler, 127, Activity.RESULT_OK, new Intent());
		assertEquals("cropped " + params.uri, calls.get(3));
	}

	@Test
	public void galleryPictureIsCopiedIntoTheCropFile() throws IOException {
		File picked = File.createTempFile("picked", ".jpg");
		write(picked, new byte[] {7, 8, 9});
		// No crop screen is registered in this test, so the picked file's bytes go into the crop
		// file and are reported cropped.
		CropHelper.handleResult(handler, 127, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(List.of("cropped " + params.uri), calls);
		assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(new File(params.uri.getPath()).toPath()));
	}
}
