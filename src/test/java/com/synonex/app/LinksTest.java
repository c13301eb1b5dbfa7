/*
 * Tests how WebViewActivity routes links and page UI. URLs that leave the WebView become started
 * intents, and missing apps lead to the market. Footer tabs swap their images, JavaScript alert
 * and confirm become native dialogs, and the back key steps back or asks to exit. Each test starts
 * the activity, drives its WebViewClient, WebChromeClient or views directly, and reads the last
 * started intent, dialog or toast.
 */
package com.synonex.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LinksTest extends AppTestBase {

	/** Only the market is installed: every other app is missing. */
	private static void onlyMarket(String... marketUrls) {
		// checkActivities makes startActivity throw for intents that nothing resolves, so only the
		// market URLs registered below can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String url : marketUrls) {
			ResolveInfo market = new ResolveInfo();
			market.activityInfo = new ActivityInfo();
			// Only that some activity resolves the exact market intent matters; the names just
			// fill required fields.
			market.activityInfo.packageName = "market";
			market.activityInfo.name = "market.Store";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), market);
		}
	}

	private static Intent lastStarted(WebViewActivity activity) {
		Intent last = null;
		// Drains the queue of started activities and keeps the newest, so earlier starts don't
		// confuse later checks; null when nothing was started.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) last = next;
		return last;
	}

	private static void clickInstall(WebViewActivity activity) {
		// Clearing the queue first makes sure the intent read after the click came from the
		// install button.
		lastStarted(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void linksGoToBrowserPhoneMailAndMarket() throws Exception {
		WebViewActivity activity = start();
		WebViewClient client = shadowOf(activity.webview).getWebViewClient();
		// A URL marked _blank is handed outside as ACTION_VIEW with the same URL.
		client.shouldOverrideUrlLoading(activity.webview, "http://shop.example/event?_blank");
		Intent browser = lastStarted(activity);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.example/event?_blank", browser.getDataString());

		// onCreateWindow takes its target from the hit test result, so that is set first; true
		// means the popup was handled.
		shadowOf(activity.webview).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://shop.example/popup"));
		assertTrue(shadowOf(activity.webview).getWebChromeClient().onCreateWindow(activity.webview, false, true, null));
		assertEquals("http://shop.example/popup", lastStarted(activity).getDataString());

		client.shouldOverrideUrlLoading(activity.webview, "tel:0212345678");
		assertEquals("tel:0212345678", lastStarted(activity).getDataString());
		client.shouldOverrideUrlLoading(activity.webview, "mailto:help@shop.example");
		// mailto is sent through a chooser rather than viewed directly.
		assertEquals(Intent.ACTION_CHOOSER, lastStarted(activity).getAction());

		onlyMarket("market://search?q=com.example.scanner");
		// The intent: URL names a package nothing resolves, so the activity falls back to a market
		// search for that package.
		client.shouldOverrideUrlLoading(activity.webview, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
		assertEquals("market://search?q=com.example.scanner", lastStarted(activity).getDataString());
	}

	@Test
	public void missingPaymentAppsOfferTheirInstall() throws Exception {
		onlyMarket("market://details?id=kvp.jjy.MispAndroid320", "market://details?id=com.shcard.smartpay");
		WebViewActivity activity = start();
		WebViewClient client = shadowOf(activity.webview).getWebViewClient();
		// No handler exists for this payment scheme, so a dialog offers the install, and tapping
		// yes opens the registered market page.
		client.shouldOverrideUrlLoading(activity.webview, "ispmobile://TID=1234");
		clickInstall(activity);
		assertEquals("market://details?id=kvp.jjy.MispAndroid320", lastStarted(activity).getDataString());

		// A different scheme maps to its own market page.
		client.shouldOverrideUrlLoading(activity.webview, "shinhan-sr-ansimclick://pay?srCode=1");
		clickInstall(activity);
		assertEquals("market://details?id=com.shcard.smartpay", lastStarted(activity).getDataString());
	}

	@Test
	public void footerTabsAndPageStartLightTheirTab() throws Exception {
		WebViewActivity activity = start();
		touch(activity.findViewById(R.id.foot_btn_3));
		// Tapping the third tab loads its page and sets its image to the on state, while the fifth
		// shows off.
		assertEquals("http://portal.example/app_mobile01/coupon_list.html", loaded(activity));
		assertEquals(R.drawable.btn3_on, shadowOf(activity.findViewById(R.id.foot_btn_3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn5, shadowOf(activity.findViewById(R.id.foot_btn_5).getBackground()).getCreatedFromResId());

		// Starting a page lights the tab that page belongs to and turns the earlier tab off,
		// without any tap.
		shadowOf(activity.webview).getWebViewClient().onPageStarted(activity.webview, "http://portal.example/app_mobile01/mypage.html", null);
		ImageView tab5 = (ImageView) activity.findViewById(R.id.foot_btn_5);
		assertEquals(R.drawable.btn5_on, shadowOf(tab5.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn3, shadowOf(activity.findViewById(R.id.foot_btn_3).getBackground()).getCreatedFromResId());
	}

	@Test
	public void jsAlertAndConfirmAreNativeDialogs() throws Exception {
		WebViewActivity activity = start();
		WebChromeClient chrome = shadowOf(activity.webview).getWebChromeClient();
		final boolean[] confirmed = { false };
		JsResult alert = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				// Tapping positive on the alert confirms the JsResult, and the receiver sees true.
				confirmed[0] = result.getResult();
			}
		});
		assertTrue(chrome.onJsAlert(activity.webview, "http://shop.example/", "저장했습니다", alert));
		assertEquals("저장했습니다", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);

		// A null receiver is enough here because only the cancelled state is checked.
		JsResult confirm = new JsResult(null);
		chrome.onJsConfirm(activity.webview, "http://shop.example/", "삭제할까요?", confirm);
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		// The negative button cancels, so the page's confirm() returns false.
		assertTrue(shadowOf(confirm).wasCancelled());
	}

	private static void clickButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void backKeyGoesBackWithToastOrAsksToExitOnHome() throws Exception {
		WebViewActivity activity = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Two history entries make goBack possible from the item page.
		shadowOf(activity.webview).pushEntryToHistory("http://shop.example/");
		shadowOf(activity.webview).pushEntryToHistory("http://shop.example/item?no=7");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(activity.webview).getGoBackInvocations());
		// Going back also shows the toast saying another press exits.
		assertEquals("'뒤로' 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());

		// On this home address the back key shows the exit dialog instead, and goBack stays at one
		// call.
		shadowOf(activity.webview).pushEntryToHistory("http://cardsite.example/mobile_a/index.html");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("앱을 종료 하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(1, shadowOf(activity.webview).getGoBackInvocations());
	}
}
