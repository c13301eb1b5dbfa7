/*
 * Lets a web page pick an image and receive it as a data URL. getInstance keeps one helper and
 * replaces it when the activity or WebView differs. open may be called from any thread: it moves
 * to the UI thread and asks the WebView's chrome client to show its file chooser. For the chosen
 * Uri it reads the bytes, builds data:<type>;base64,... and calls the named JavaScript function
 * with that string.
 */
package com.synonex.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

// 웹페이지 이미지 업로드 (webapp.open)
public class WebViewImageUploadHelper {

	private static WebViewImageUploadHelper instance;
	private final Activity activity;
	private final WebView webview;

	private WebViewImageUploadHelper(Activity activity, WebView webview) {
		this.activity = activity;
		this.webview = webview;
	}

	public static synchronized WebViewImageUploadHelper getInstance(Activity activity, WebView webview) {
		// Compared by identity, so a new activity or WebView gets a new helper instead of one
		// still holding the old views.
		if (instance == null || instance.activity != activity || instance.webview != webview)
			instance = new WebViewImageUploadHelper(activity, webview);
		return instance;
	}

	// 앱의 이미지 선택창을 열고, 선택한 이미지를 callback 함수로 넘긴다
	public void open(final String callback) {
		activity.runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				webview.getWebChromeClient().onShowFileChooser(webview, new ValueCallback<Uri[]>() {
					public void onReceiveValue(Uri[] uris) {
						// A cancelled pick gives null and nothing is sent to the page; only the
						// first chosen Uri is used.
						if (uris == null || uris[0] == null) return;
						try {
							// The data URL sits inside single quotes; base64 with NO_WRAP contains
							// no quotes or line breaks, so it stays one literal.
							webview.loadUrl("javascript:" + callback + "('" + toDataUrl(uris[0]) + "')");
						} catch (Exception e) {
							Log.e("WebViewImageUpload", "" + e);
						}
					}
				}, null);
			}
		});
	}

	private String toDataUrl(Uri uri) throws Exception {
		InputStream in = activity.getContentResolver().openInputStream(uri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Copies in 8 KB blocks until read returns -1 at end of stream.
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		in.close();
		byte[] image = out.toByteArray();
		String type = activity.getContentResolver().getType(uri);
		// When the resolver knows no type, the type is guessed from the image's leading bytes.
		if (type == null) type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image));
		return "data:" + type + ";base64," + Base64.encodeToString(image, Base64.NO_WRAP);
	}
}
