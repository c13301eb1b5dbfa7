/*
 * Turns a picked image's Uri into a file path. A file Uri gives its path directly. Any other Uri
 * asks the content resolver for the media data column of the first row.
 */
package com.synonex.app.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

// 선택한 이미지의 파일 경로
public class RealPathUtil {

	public static String getRealPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) return uri.getPath();
		String path = null;
		String[] column = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) path = cursor.getString(cursor.getColumnIndexOrThrow(column[0]));
			cursor.close();
		}
		// Null when the query returns no cursor or no rows.
		return path;
	}
}
