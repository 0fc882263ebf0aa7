package com.zalvitro.szzj.utils.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册取图并裁剪: builds the camera and gallery Intents from CropParams, and turns their
 * results into calls on the CropHandler. The picture ends up in the file that params.uri names.
 */
public class CropHelper {

	public static final String TAG = "CropHelper";
	/** The request code of the gallery pick and of the crop. */
	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;
	public static final String CROP_CACHE_FOLDER = "PhotoCropper";

	private static File getCacheDir() {
		return new File(Environment.getExternalStorageDirectory(), CROP_CACHE_FOLDER);
	}

	/**
	 * A new file Uri in the crop cache folder.
	 */
	public static Uri generateUri() {
		File folder = getCacheDir();
		// mkdirs does no harm when the folder already exists.
		folder.mkdirs();
		// The millisecond timestamp gives each call its own file, e.g. crop_1700000000000.jpg. Two
		// calls in the same millisecond get the same Uri.
		return Uri.fromFile(new File(folder, "crop_" + System.currentTimeMillis() + ".jpg"));
	}

	/**
	 * Takes a photo into params.uri; start it with REQUEST_CAMERA.
	 */
	public static Intent buildCameraIntent(CropParams params) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	/**
	 * Picks a picture (cropped into params.uri where the gallery crops); start it with
	 * REQUEST_CROP.
	 */
	public static Intent buildGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(params.type);
		// Without enable, the gallery hands back the chosen picture's Uri in data, and
		// handleResult copies it into params.uri.
		return params.enable ? putCropExtras(intent, params) : intent;
	}

	/**
	 * Crops the picture in params.uri in place.
	 */
	public static Intent buildCropFromUriIntent(CropParams params) {
		// Not every device has an activity for this action. handleResult checks resolveActivity
		// before starting it.
		return putCropExtras(new Intent("com.android.camera.action.CROP").setDataAndType(params.uri, params.type),
				params);
	}

	private static Intent putCropExtras(Intent intent, CropParams params) {
		return intent.putExtra("crop", params.crop).putExtra("scale", params.scale)
				.putExtra("aspectX", params.aspectX).putExtra("aspectY", params.aspectY)
				.putExtra("outputX", params.outputX).putExtra("outputY", params.outputY)
				.putExtra("return-data", params.returnData).putExtra("outputFormat", params.outputFormat)
				.putExtra("noFaceDetection", params.noFaceDetection)
				.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
				.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	/**
	 * Call from onActivityResult. A photo is cropped next (through handler.handleIntent) when
	 * params.enable and a crop screen exists; a picture the gallery hands back is copied into
	 * params.uri. Then the handler gets onPhotoCropped(params.uri), and onCompressed with the
	 * smaller copy when params.compress; onCancel when the user went back, onFailed when there is
	 * no picture. Other request codes are left alone.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)) {
			return;
		}
		// Going back from the camera, gallery or crop screen reports onCancel. Other result codes
		// besides OK are ignored with no call.
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCancel();
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		CropParams params = handler.getCropParams();
		if (params == null) {
			handler.onFailed("CropHandler's params MUST NOT be null!");
			return;
		}
		// The crop is started with REQUEST_CROP, so its result comes back as a crop and is not
		// cropped again. With no crop screen, the uncropped photo is used.
		if (requestCode == REQUEST_CAMERA && params.enable) {
			Intent crop = buildCropFromUriIntent(params);
			if (crop.resolveActivity(params.context.getPackageManager()) != null) {
				handler.handleIntent(crop, REQUEST_CROP);
				return;
			}
		}
		Uri picked = data == null ? null : data.getData();
		// data naming another Uri means a plain gallery pick, which is copied in. Otherwise the
		// picture is already in params.uri, and a missing file counts as empty (length 0).
		boolean hasPicture = picked != null && !picked.equals(params.uri)
				? copy(params.context, picked, params.uri)
				: new File(params.uri.getPath()).length() > 0;
		if (!hasPicture) {
			handler.onFailed("No picture in " + params.uri);
			return;
		}
		// onPhotoCropped comes first, so the handler has the full picture even when compressing
		// fails.
		handler.onPhotoCropped(params.uri);
		if (params.compress) {
			Uri compressed = compress(params);
			if (compressed != null) {
				handler.onCompressed(compressed);
			} else {
				handler.onFailed("Could not compress " + params.uri);
			}
		}
	}

	private static boolean copy(Context context, Uri from, Uri to) {
		try {
			InputStream in = context.getContentResolver().openInputStream(from);
			// Any earlier file at params.uri is overwritten.
			OutputStream out = new FileOutputStream(to.getPath());
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copy " + from, e);
			return false;
		}
	}

	/**
	 * Writes params.uri's picture, scaled down by powers of two to no less than compressWidth x
	 * compressHeight, at compressQuality into a file beside it.
	 */
	private static Uri compress(CropParams params) {
		String path = params.uri.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// For 4000x3000 with target 800x600: 1 → 2 (2000x1500) → 4 (1000x750). 8 would give 500 <
		// 800, so it stops at 4 and decodes 1000x750.
		while (options.outWidth / (options.inSampleSize * 2) >= params.compressWidth
				&& options.outHeight / (options.inSampleSize * 2) >= params.compressHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// For example, crop_1.jpg is written as crop_1_compressed.jpg in the same folder.
		File file = new File(path.replace(".jpg", "_compressed.jpg"));
		try {
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, params.compressQuality, out);
			out.close();
			return Uri.fromFile(file);
		} catch (IOException e) {
			Log.e(TAG, "compress " + path, e);
			return null;
		}
	}

	/**
	 * Deletes the pictures in the crop cache folder; true when all are gone.
	 */
	public static boolean clearCacheDir() {
		boolean cleared = true;
		// listFiles is null when the folder does not exist, and the result is then true. &= keeps
		// deleting after a failure.
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				cleared &= file.delete();
			}
		}
		return cleared;
	}
}
