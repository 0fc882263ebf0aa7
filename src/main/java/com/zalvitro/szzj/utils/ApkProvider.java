/*
 * Serves the downloaded installer package to other apps as a read-only file behind a content uri.
 * Every open, whatever its uri or mode, returns szzj.apk in the app's external files directory,
 * the file DownloadService writes. Queries and writes do nothing and report no rows.
 */
package com.zalvitro.szzj.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把DownloadService下载的安装包交给安装程序：Android 7.0起不能再给其他应用file://地址，
 * 安装程序凭content://地址和临时读权限从这里读出安装包
 */
public class ApkProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri's path is ignored. If the file is missing, open throws FileNotFoundException
		// back to the caller.
		return ParcelFileDescriptor.open(new File(getContext().getExternalFilesDir(null), "szzj.apk"),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
