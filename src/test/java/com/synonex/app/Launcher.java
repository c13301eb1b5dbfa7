/*
 * Launches the app by hand rather than asserting anything. It starts the app under native graphics
 * and lets three seconds of main-looper time pass. It then prints the last loaded URL and whether
 * each main view is visible. Finally it saves the whole window as a PNG under target.
 */
package com.synonex.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app here: `mvn test -Dtest=Launcher` (left out of `mvn test` by its name). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		WebViewActivity activity = start();
		// idleFor advances the paused looper's clock, so posts delayed by up to 3 seconds also
		// run.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("WebView loaded: " + loaded(activity));
		int[] ids = { R.id.webview, R.id.topmenu, R.id.footer_bar, R.id.setupgo, R.id.pushimg1, R.id.pushimg2, R.id.intro };
		for (int id : ids) {
			View view = activity.findViewById(id);
			System.out.println(activity.getResources().getResourceEntryName(id) + ": "
					+ (view.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
		}
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; native graphics mode makes draw render
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The same file is overwritten on every run.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window saved as target/screen.png");
	}
}
