/*
 * Checks the push switch. With push saved off, start does not register. With push on, tapping the
 * on image unregisters, posts the old id to the unregister page and shows the off image. Tapping
 * off then registers again with a new id.
 */
package com.synonex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.synonex.app.common.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

	@Test
	public void pushOffUnregistersAtTheServerAndPushOnRegistersAgain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
		spu.put("pushimg", 0);
		start();
		// An empty registration id means no registration exists.
		assertEquals("push saved off, no registration at start", "", GCMRegistrar.getRegistrationId(context));

		// Registering by hand gives a known id to look for in the unregister request.
		GCMRegistrar.register(context, "sender");
		String regId = GCMRegistrar.getRegistrationId(context);
		spu.put("pushimg", 1);
		WebViewActivity activity = start();
		View on = activity.findViewById(R.id.pushimg1), off = activity.findViewById(R.id.pushimg2);
		assertEquals(View.VISIBLE, on.getVisibility());

		touch(on);
		assertEquals(View.VISIBLE, off.getVisibility());
		assertEquals(0, spu.getValue("pushimg", -1));
		assertEquals("", GCMRegistrar.getRegistrationId(context));
		// The unregister request carries the old id as reg_id.
		assertEquals("http://www.service.example/app/push/push_unreg.php reg_id=" + regId, site.lastPost);

		touch(off);
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals(1, spu.getValue("pushimg", -1));
		assertNotEquals("", GCMRegistrar.getRegistrationId(context));
		// The new registration must get an id different from the one just dropped.
		assertNotEquals(regId, GCMRegistrar.getRegistrationId(context));
	}
}
