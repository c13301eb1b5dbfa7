package com.synonex.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void permissionsRefusedForGoodShowDialogWhoseCancelGoesOn() {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(2, asked.length);
		assertNull(activity.webview);

		activity.onRequestPermissionsResult(activity.RC_PERMISSION, asked,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("'위치, 전화'"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertNotNull(activity.webview);
	}

	@Test
	public void introThenStartPageWithBridge() throws Exception {
		WebViewActivity activity = start();
		View intro = activity.findViewById(R.id.intro);
		assertEquals(View.VISIBLE, intro.getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, intro.getVisibility());

		assertEquals("http://shop.example/", loaded(activity));
		assertNotNull(shadowOf(activity.webview).getJavascriptInterface("webapp"));
		assertTrue(activity.webview.getSettings().getUserAgentString().contains("MobileApp Android"));
	}

	@Test
	public void deepLinkAndUrlExtraLoadOnlyTheSitesPages() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("synonex://open?returnurl=http%3A%2F%2Fshop.example%2Fitem%3Fno%3D7"));
		assertEquals("http://shop.example/item?no=7", loaded(start(link)));
		link.setData(Uri.parse("synonex://open?returnurl=http%3A%2F%2Fother.example%2F"));
		assertEquals("http://shop.example/", loaded(start(link)));
		link.setData(Uri.parse("synonex://open"));
		assertEquals("http://shop.example/", loaded(start(link)));

		Intent extra = new Intent(Intent.ACTION_MAIN).putExtra("url", "http://service.example/gps_app/contact.html");
		assertEquals("http://service.example/gps_app/contact.html", loaded(start(extra)));
		File other = new File(tmp.getRoot(), "other.example/index.html");
		other.getParentFile().mkdirs();
		Files.write(other.toPath(), "<html></html>".getBytes("UTF-8"));
		site.root = tmp.getRoot();
		extra.putExtra("url", "http://other.example/index.html");
		assertEquals("http://shop.example/", loaded(start(extra)));
	}

	@Test
	public void noNetworkHidesWebViewAndMenus() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		WebViewActivity activity = start();
		assertEquals(View.INVISIBLE, activity.webview.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.topmenu).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.footer_bar).getVisibility());
		assertEquals(R.drawable.bg, shadowOf(activity.frame.getBackground()).getCreatedFromResId());
		assertNull(loaded(activity));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("'뒤로' 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckOffersUpdateOnlyForAnotherVersion() throws Exception {
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		site.root = tmp.getRoot();
		start();
		assertNull("no version file, no update offered", ShadowAlertDialog.getLatestAlertDialog());

		File version = new File(tmp.getRoot(), "update.example/app/default_Version.htm");
		version.getParentFile().mkdirs();
		Files.write(version.toPath(), "version:\n1.1\n".getBytes("UTF-8"));
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("새로운 버전"));
	}

	@Test
	public void loadErrorShowsBlankPageAndDialog() throws Exception {
		WebViewActivity activity = start();
		WebViewClient client = shadowOf(activity.webview).getWebViewClient();
		client.onReceivedError(activity.webview, WebViewClient.ERROR_HOST_LOOKUP, "lookup", "http://shop.example/");
		assertEquals("about:blank", loaded(activity));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("네트워크 상태가 원활하지 않습니다."));
	}
}
