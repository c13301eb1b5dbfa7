/*
 * Base activity with shared helpers. It reads the installed versionName, reports whether an active
 * network is connected, and shows an update dialog. The dialog's yes button opens the app's market
 * page by package name.
 */
package com.synonex.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

// 앱 공통 액티비티
public class ActivityEx extends Activity {

	// 앱 버전 (versionName)
	public static String getVersionName(Context context) {
		// When the package is not found, the name falls back to an empty string rather than null.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getVersionName", "" + e);
			return "";
		}
	}

	// 네트워크 연결 여부
	public boolean isNetworkStat(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, and that counts as not connected.
		return info != null && info.isConnected();
	}

	// 새 버전 업데이트 안내
	public void confirmsetupDialog() {
		new AlertDialog.Builder(this)
		.setTitle("업데이트")
		.setMessage("새로운 버전이 있습니다. 업데이트 하시겠습니까?")
		.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			}
		})
		.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
}
