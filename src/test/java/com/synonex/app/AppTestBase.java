/*
 * Shared setup for the Robolectric tests. Before each test it points the site server at stubs/site
 * and sets it as the proxy, so the app's http requests go to it. It also makes AsyncTask work run
 * inline. start grants the runtime permissions, builds WebViewActivity through its full lifecycle,
 * waits for its worker thread and drains the main looper. The other helpers read the last loaded
 * URL, send a tap, or call a method of the page's webapp JavaScript bridge.
 */
package com.synonex.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.SiteServer;

/** Starts WebViewActivity as the app does, with the site stand-in answering its http:// URLs. */
abstract class AppTestBase {

	static final File SITE = new File("stubs/site");
	static SiteServer site;

	@Before
	public void startSite() throws Exception {
		// The server is made once and reused across tests; root is reset each time because a test
		// may point it at another folder.
		if (site == null) site = new SiteServer(SITE);
		site.root = SITE;
		site.useAsProxy();
		// AsyncTask work runs at once; its result still waits for the main looper, as on a device
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
	}

	/** Permissions granted as a user tapping allow, the activity started, the version check done. */
	static WebViewActivity start(Intent intent) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// Joining the activity's worker thread first means whatever it queued for the main looper
		// is there when idle runs.
		if (activity.mThread != null) activity.mThread.join();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	static WebViewActivity start() throws Exception {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	static String loaded(WebViewActivity activity) {
		return shadowOf(activity.webview).getLastLoadedUrl();
	}

	static void touch(View view) {
		// Only an up event at 0,0 is sent; handlers that act on ACTION_UP fire, and idle then runs
		// what they posted.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(getMainLooper()).idle();
	}

	/** Calls a method of the `webapp` bridge, as the page's JavaScript would. */
	static void bridge(WebViewActivity activity, String name, Object... args) throws Exception {
		Object js = shadowOf(activity.webview).getJavascriptInterface("webapp");
		// Every declared method with that name is invoked with the same arguments, so all
		// overloads of one name would run.
		for (Method m : js.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(js, args);
			}
		}
		shadowOf(getMainLooper()).idle();
	}
}
