/*
 * Tests the round trip through Setup. The settings button starts Setup for result with request
 * code 120, and each Setup button returns its own code and finishes. WebViewActivity turns a
 * returned code into a page load after checking that the page answers 200. When it does not, the
 * activity shows a network toast instead.
 */
package com.synonex.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.synonex.app.common.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupTest extends AppTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void setupButtonsGiveTheirCodesAndTheActivityLoadsThePage() throws Exception {
		WebViewActivity activity = start();
		// The request code is checked, and the same intent is then used to build Setup.
		touch(activity.findViewById(R.id.setupgo));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Setup.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(120, started.requestCode);

		Setup setup = Robolectric.buildActivity(Setup.class, started.intent).setup().get();
		// The version text includes versionName, which the app saved at start under "version".
		assertTrue(((TextView) setup.findViewById(R.id.setup_version)).getText().toString().contains("1.0"));
		assertEquals(View.VISIBLE, setup.findViewById(R.id.setup_login).getVisibility());
		assertEquals(View.GONE, setup.findViewById(R.id.setup_logout).getVisibility());
		int[] buttons = { R.id.setup_login, R.id.setup_logout, R.id.setup_notice, R.id.setup_contact, R.id.setup_agree, R.id.setup_privacy };
		int[] codes = { 120, 121, 130, 131, 132, 133 };
		// All buttons are clicked on the same Setup; each click overwrites the result code and
		// leaves the activity finishing.
		for (int i = 0; i < buttons.length; i++) {
			setup.findViewById(buttons[i]).performClick();
			assertEquals(codes[i], shadowOf(setup).getResultCode());
			assertTrue(setup.isFinishing());
		}

		shadowOf(activity).receiveResult(started.intent, 130, null);
		// The page check is an AsyncTask whose result is posted to the main looper, so before
		// idling the old page is still loaded.
		assertEquals("the result returns before the page's answer is handled", "http://shop.example/", loaded(activity));
		shadowOf(getMainLooper()).idle();
		assertEquals("http://service.example/gps_app/community.notice_list.html", loaded(activity));

		SharedPreferencesUtil spu = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		// Logged in is saved first, so the logout code can be seen to reset it to 0 and load the
		// logout URL.
		spu.put("islogin", 1);
		shadowOf(activity).receiveResult(started.intent, 121, null);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, spu.getValue("islogin", -1));
		assertEquals("http://service.example/gps_app/membership.login_pro.php?_mode=logout", loaded(activity));
	}

	@Test
	public void pageNotAnsweredWith200IsNotLoaded() throws Exception {
		WebViewActivity activity = start();
		touch(activity.findViewById(R.id.setupgo));
		// An empty folder as the site root means the contact page does not answer 200, so it is
		// not loaded and the unstable-network toast appears.
		site.root = tmp.getRoot();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 131, null);
		shadowOf(getMainLooper()).idle();
		assertNotEquals("http://service.example/gps_app/contact.html", loaded(activity));
		assertEquals("네트워크 상태가 불안정합니다.", ShadowToast.getTextOfLatestToast());
	}
}
