package com.synonex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppTestBase {

	private static final Uri IMAGE = Uri.parse("content://com.example.gallery/images/5");

	private final List<Uri[]> received = new ArrayList<Uri[]>();
	private final ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
		public void onReceiveValue(Uri[] value) {
			received.add(value);
		}
	};

	private static ShadowActivity.IntentForResult chooser(WebViewActivity activity) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
		assertEquals(1, started.requestCode);
		return started;
	}

	@Test
	public void fileInputGetsThePickedImageOrNull() throws Exception {
		WebViewActivity activity = start();
		WebChromeClient chrome = shadowOf(activity.webview).getWebChromeClient();
		assertTrue(chrome.onShowFileChooser(activity.webview, callback, null));
		shadowOf(activity).receiveResult(chooser(activity).intent, Activity.RESULT_OK, new Intent().setData(IMAGE));
		assertArrayEquals(new Uri[] { IMAGE }, received.get(0));

		chrome.onShowFileChooser(activity.webview, callback, null);
		shadowOf(activity).receiveResult(chooser(activity).intent, Activity.RESULT_CANCELED, null);
		assertNull(received.get(1));
	}

	@Test
	public void withoutStoragePermissionItIsAskedAndRefusalShowsDialog() throws Exception {
		WebViewActivity activity = start();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertFalse(shadowOf(activity.webview).getWebChromeClient().onShowFileChooser(activity.webview, callback, null));
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(activity.RC_PERMISSION_FILE, asked.requestCode);

		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("'저장공간'"));
	}

	@Test
	public void bridgeOpenHandsThePickedImageToThePageCallback() throws Exception {
		WebViewActivity activity = start();
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13 };
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(IMAGE, new ByteArrayInputStream(png));
		bridge(activity, "open", "cb");
		shadowOf(activity).receiveResult(chooser(activity).intent, Activity.RESULT_OK, new Intent().setData(IMAGE));
		assertEquals("javascript:cb('data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP) + "')", loaded(activity));
	}
}
