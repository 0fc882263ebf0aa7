package com.zalvitro.szzj.utils.cropper;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {
	/**
	 * Handle Intent for onActivityResult
	 * 
	 * @param intent
	 * @param requestCode
	 */
	void handleIntent(Intent intent, int requestCode);

	/**
	 * Called when photo is cropped
	 * 
	 * @param uri
	 */
	void onPhotoCropped(Uri uri);

	/**
	 * Called when photo is compressed
	 * 
	 * @param uri
	 */
	void onCompressed(Uri uri);

	/**
	 * Called when cancel
	 */
	void onCancel();

	/**
	 * Called when Failed
	 * 
	 * @param message
	 */
	void onFailed(String message);

	/**
	 * Supplies the settings used to build the crop request and to find its output Uri.
	 */
	CropParams getCropParams();
}
