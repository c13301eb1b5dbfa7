package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the client of Google's retired push service (GCM), which can't be had here.
 * Only the members the app calls. register() keeps a new registration id, as the service would
 * hand one back; unregister() forgets it. The id is kept in this stand-in's own SharedPreferences.
 */
public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		prefs(context).edit().putString(REG_ID, UUID.randomUUID().toString()).apply();
	}

	public static void unregister(Context context) {
		prefs(context).edit().remove(REG_ID).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
