/*
 * Tests the webapp bridge methods and the geolocation prompt of WebViewActivity. Phone number,
 * device id and last known location are set on the shadowed system services. bridge then calls a
 * named method, and the test reads the javascript: URL the activity loaded to answer the page. A
 * shadow geocoder answers only one position, so the tests cover both a found address and a failed
 * lookup.
 */
package com.synonex.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.GeolocationPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends AppTestBase {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * This is the shadowed service, so the last fixes and the enabled flag set here are what
	 * GpsInfo reads.
	 */
	private final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	private void phone() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("01012345678");
		shadowOf(tm).setDeviceId("356938035643809");
	}

	/**
	 * Only the GPS provider's last fix is set; GpsInfo reads GPS after network, so this fix
	 * decides the coordinates.
	 */
	private void lastLocation(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@Test
	public void versionPhoneNumberAndDeviceIdReachThePage() throws Exception {
		phone();
		WebViewActivity activity = start();
		bridge(activity, "getVersionNumber");
		assertEquals("javascript:setVersionNumber('1.0')", loaded(activity));
		bridge(activity, "getPhoneNumber");
		assertEquals("javascript:setPhoneNumber('01012345678')", loaded(activity));
		bridge(activity, "getDeviceidNumber");
		assertEquals("javascript:setDeviceidNumber('356938035643809')", loaded(activity));
	}

	/** A geocoder that knows the address of 37.5, 127.25 and fails elsewhere, as one without its service does. */
	@Implements(Geocoder.class)
	public static class KnownAddressGeocoder {
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			// Exact double comparison holds because the test passes these same literals through
			// Location unchanged; any other position throws, as a device without the geocoder
			// service does.
			if (latitude != 37.5 || longitude != 127.25) throw new IOException("Service not Available");
			return addresses;
		}
	}

	@Test
	@Config(shadows = KnownAddressGeocoder.class)
	public void gpsNumSendsTheNewPositionDeviceIdAndItsEscapedAddress() throws Exception {
		phone();
		// At start the position 35.1, 129.0 makes the geocoder throw, which checks that the first
		// page still loads.
		lastLocation(35.1, 129.0);
		Address address = new Address(Locale.KOREAN);
		address.setAddressLine(0, "서울 'A'동");
		KnownAddressGeocoder.addresses = Collections.singletonList(address);
		WebViewActivity activity = start();
		assertEquals("the start page loads though the geocoder fails", "http://shop.example/", loaded(activity));

		// The fix moves to the known position only after start, so the expected values show that
		// getGpsNum reads a fresh fix.
		lastLocation(37.5, 127.25);
		bridge(activity, "getGpsNum");
		// The apostrophes in the address are escaped with a backslash so they don't end the
		// JavaScript string; the doubled backslash is Java source escaping.
		assertEquals("javascript:setGpsNum('37.5' , '127.25' , '356938035643809' , '서울 \\'A\\'동')", loaded(activity));

		// With location off no provider is enabled, so the coordinates stay at the 0.0 defaults;
		// the rest of the call is not checked.
		shadowOf(lm).setLocationEnabled(false);
		bridge(activity, "getGpsNum");
		assertTrue(loaded(activity).startsWith("javascript:setGpsNum('0.0' , '0.0' , "));
	}

	@Test
	public void loginKeepsLoggedInSoSetupOffersLogout() throws Exception {
		WebViewActivity activity = start();
		// The 1 passed here is what Setup later reads back as islogin from the shared preferences.
		bridge(activity, "login", 1);
		Setup setup = Robolectric.buildActivity(Setup.class).setup().get();
		assertEquals(View.VISIBLE, setup.findViewById(R.id.setup_logout).getVisibility());
		assertEquals(View.GONE, setup.findViewById(R.id.setup_login).getVisibility());
	}

	@Test
	public void chkgpsOpensLocationSettingsAndReloadsThePageWithThePositionFoundThen() throws Exception {
		WebViewActivity activity = start();
		// Reporting this page as finished gives the activity the URL that it reloads after
		// settings.
		shadowOf(activity.webview).getWebViewClient().onPageFinished(activity.webview, "http://shop.example/near?cat=1");
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network");
		bridge(activity, "chkgps");
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// Request code 0 is also the one the result below is delivered with.
		assertEquals(0, settings.requestCode);

		lastLocation(37.5, 127.25);
		// After settings returns with a fix available, the finished page reloads with lat and lng
		// appended after its existing cat=1.
		shadowOf(activity).receiveResult(settings.intent, 0, null);
		assertEquals("http://shop.example/near?cat=1&lat=37.5&lng=127.25", loaded(activity));
	}

	@Test
	public void geolocationPromptAnswersAllowAndDecline() throws Exception {
		WebViewActivity activity = start();
		final List<Boolean> answers = new ArrayList<Boolean>();
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				answers.add(allow);
			}
		};
		// The same prompt is shown twice, tapping allow once and decline once, and each answer is
		// recorded in order.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			shadowOf(activity.webview).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://shop.example", callback);
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(getMainLooper()).idle();
		}
		// Allow must give true and decline false.
		assertEquals(java.util.Arrays.asList(true, false), answers);
	}
}
