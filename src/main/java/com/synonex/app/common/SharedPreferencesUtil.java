/*
 * Thin wrapper over the app's private preferences file "pref", storing ints and strings by key.
 */
package com.synonex.app.common;

import android.content.Context;
import android.content.SharedPreferences;

// 앱 설정값 저장
public class SharedPreferencesUtil {

	private final SharedPreferences pref;

	public SharedPreferencesUtil(Context context) {
		pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	public void put(String key, int value) {
		// apply updates memory at once and writes to disk in the background, so a getValue right
		// afterwards already sees the new value.
		pref.edit().putInt(key, value).apply();
	}

	public void put(String key, String value) {
		pref.edit().putString(key, value).apply();
	}

	public int getValue(String key, int defValue) {
		return pref.getInt(key, defValue);
	}

	public String getValue(String key, String defValue) {
		return pref.getString(key, defValue);
	}
}
