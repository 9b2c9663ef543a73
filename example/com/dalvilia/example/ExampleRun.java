package com.dalvilia.example;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tadminserver.AdminServer;

/**
 * Runs HostActivity under Robolectric, the Android host here, against the admin server at the
 * property tmas.url, or else against the stand-in admin server on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		// the device's part: every device has an Android ID
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "example-device");
		String url = System.getProperty("tmas.url");
		AdminServer server = null;
		if (url == null) {
			server = new AdminServer(0, AdminServer.DEFAULT_POLICY_FILE);
			server.start();
			url = "http://127.0.0.1:" + server.getPort();
		}
		try {
			HostActivity.serverUrl = url;
			Robolectric.buildActivity(HostActivity.class).setup();
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}
}
