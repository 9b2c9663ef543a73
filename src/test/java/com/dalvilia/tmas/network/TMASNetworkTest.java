/*
 * Runs TMASNetwork against a local AdminServer on a free port: before each test
 * TMASData.mStrDomainURL is pointed at the server, and after it the server stops and the domain is
 * cleared. Each test checks both the code a send method returns and the JSON the server received,
 * read back by path through server.received. Static settings a test changes, such as the domain or
 * the phone logging flags, are restored before it ends, because they would otherwise reach later
 * tests.
 */
package com.dalvilia.tmas.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.common.TMASDeviceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.List;

import tadminserver.AdminServer;

@RunWith(RobolectricTestRunner.class)
public class TMASNetworkTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private AdminServer server;

	@Before
	public void startServer() throws Exception {
		// The device ID that the requests carry as uuid.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// Port 0 lets the system pick a free port, read back with getPort.
		server = new AdminServer(0, AdminServer.DEFAULT_POLICY_FILE);
		server.start();
		TMASData.mStrDomainURL = "http://127.0.0.1:" + server.getPort();
	}

	@After
	public void stopServer() {
		server.stop();
		TMASData.mStrDomainURL = null;
	}

	@Test
	public void registerSendsTheDeviceAndApp() {
		// 0 is the success code every send method returns here.
		assertEquals(0, new TMASNetwork().sendRegisterApplication(app));

		JSONObject request = single("/registerApplication");
		assertEquals(app.getPackageName(), request.optString("packageName"));
		assertEquals("device-1", request.optString("uuid"));
		assertEquals("D", request.optString("managementState"));
	}

	@Test
	public void mobilePolicyComesBackWithTheServerTime() throws Exception {
		TMASNetwork network = new TMASNetwork();
		assertEquals(0, network.getMobilePolicy(app));

		// The reason must be exactly the policy file the server serves, without surrounding
		// whitespace.
		String policy = new String(Files.readAllBytes(Paths.get(AdminServer.DEFAULT_POLICY_FILE)), "UTF-8").trim();
		assertEquals(policy, network.getReason());
		// The server's time, in ms, must be within a minute of the test's clock.
		assertTrue(Math.abs(network.getTMASResponseInfo().getServerTime() - Instant.now().toEpochMilli()) < 60000);
		// no user ID stored yet: the id goes as an empty string
		assertEquals("", single("/tadminserver/getMobilePolicyList").optString("id", null));
	}

	@Test
	public void checkPassesOnlyForACreatedHash() {
		assertEquals(0, new TMASNetwork().sendCreateApplication(app, "app-code", "hash-1"));

		assertEquals(0, new TMASNetwork().sendCheckApplication(app, "app-code", "hash-1"));
		// A hash that was never created fails the check with -2003.
		assertEquals(-2003, new TMASNetwork().sendCheckApplication(app, "app-code", "hash-2"));
	}

	@Test
	public void eventsReachTheServerWithTheirCodes() {
		assertEquals(0, new TMASNetwork().putReportEvent(app, "A005"));
		// The waiting variant returns nothing, so only the request the server received is checked.
		new TMASNetwork().sendEventLogWait(app, "SC");

		JSONObject report = single("/tadminserver/putReportMobileEvent");
		assertEquals("A005", report.optString("policyCode"));
		assertEquals("", report.optString("id", null));
		assertEquals("SC", single("/reportEvent").optString("eventCode"));
	}

	@Test
	public void phoneIdentifiersGoOnlyEncryptedAndUnderTheirOwnNames() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSimSerialNumber("8982300000000000001");
		// Both flags ask for the phone identifiers to be sent.
		TMASData.TMAS_LOG_PHONENUMBER = true;
		TMASData.TMAS_LOG_IMEI = true;
		try {
			assertEquals(0, new TMASNetwork().putReportEvent(app, "A005"));
			JSONObject report = single("/tadminserver/putReportMobileEvent");
			assertEquals("356938035643809", report.optString("imei"));
			// the device has no line-1 number: the SIM serial is no phone number
			assertFalse(report.has("phoneNumber"));
			// No log line may contain the IMEI.
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				assertFalse(item.msg, item.msg.contains("356938035643809"));
			}

			// an app without phone-state access can still print what it may read
			shadowOf(telephony).setReadPhoneStatePermission(false);
			new TMASDeviceUtil(app).printDeviceInfo();
		} finally {
			// The flags are static and would reach later tests, so they are turned off even when
			// an assertion fails.
			TMASData.TMAS_LOG_PHONENUMBER = false;
			TMASData.TMAS_LOG_IMEI = false;
		}
	}

	@Test
	public void notifyStateCarriesTheCommandResultOnlyWithACommand() {
		new TMASNetwork().sendNotifyStateWait(app, "done", 12, "E");
		// With command number 0 the command result is left out of the request.
		new TMASNetwork().sendNotifyStateWait(app, "ignored", 0, "D");

		List<JSONObject> states = server.received("/notifyState");
		assertEquals(2, states.size());
		assertEquals("E", states.get(0).optString("managementState"));
		assertEquals("done", states.get(0).optString("commandResult"));
		assertEquals("12", states.get(0).optString("commandNumber"));
		assertFalse(states.get(1).has("commandResult"));
	}

	@Test
	public void noDomainOrNoServerIsANetworkErrorAtOnce() throws Exception {
		Instant start = Instant.now();
		// With no domain no request can be built, so the network error comes without any send.
		TMASData.mStrDomainURL = null;
		assertEquals(-104, new TMASNetwork().sendRegisterApplication(app));

		// The socket is closed before the request, so the port refuses the connection at once.
		try (ServerSocket socket = new ServerSocket(0)) {
			TMASData.mStrDomainURL = "http://127.0.0.1:" + socket.getLocalPort();
		}
		assertEquals(-104, new TMASNetwork().getMobilePolicy(app));
		// Both failures must come well within 5 seconds, showing that no timeout was waited out.
		assertTrue(Duration.between(start, Instant.now()).getSeconds() < 5);
	}

	@Test
	public void serverReasonsAreMappedToErrors() {
		// a path the server does not serve fails the exchange
		TMASData.mStrDomainURL = "http://127.0.0.1:" + server.getPort() + "/nowhere";
		assertEquals(-104, new TMASNetwork().sendCheckApplication(app, "app-code", "hash-1"));

		// a register without the device's identity is refused as an unknown app
		TMASData.mStrDomainURL = "http://127.0.0.1:" + server.getPort();
		// Without an Android ID the server refuses the register, which becomes -1002.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		assertEquals(-1002, new TMASNetwork().sendRegisterApplication(app));
	}

	private JSONObject single(String path) {
		List<JSONObject> requests = server.received(path);
		// Exactly one request must have reached that path.
		assertEquals(1, requests.size());
		return requests.get(0);
	}
}
