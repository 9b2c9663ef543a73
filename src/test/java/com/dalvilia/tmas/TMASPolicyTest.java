/*
 * Checks TMASPolicy.setPolicyData against one JSON policy: the check flags, hash key, watermark
 * settings and log flags it sets, and the watermark defaults kept for values the JSON does not
 * send. Empty, null or malformed input must return the no-policy error and leave every earlier
 * value in place. newPolicy runs both log-policy initialisers before any data, which fills the map
 * with its known keys.
 */
package com.dalvilia.tmas;

import static org.junit.Assert.*;

import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.common.TMASError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TMASPolicyTest {

	private static final String POLICY = "{\"usbCheck\":true,\"wifiCheck\":false,\"appCheck\":true,\"hashKey\":\"app-1\","
			+ "\"watermark\":true,\"wmAlpha\":20,\"wmText\":\"SECRET\",\"wmTextColor\":\"#FF0000\",\"wmTimeInterval\":30,"
			+ "\"logPolicy\":{\"A005\":true,\"A010\":false,\"X999\":true}}";

	@Test
	public void setPolicyDataReadsChecksWatermarkAndLogFlags() {
		TMASPolicy policy = newPolicy();

		assertEquals(TMASError.TMAS_ERR_NONE, policy.setPolicyData(POLICY, 7));

		assertTrue(policy.getUSBCheck());
		assertFalse(policy.getWIFICheck());
		assertTrue(policy.getAppCheck());
		assertEquals("app-1", policy.getHashKey());
		assertTrue(policy.getWatermark());
		assertEquals(20, policy.getWMAlpha());
		assertEquals("SECRET", policy.getWMText());
		assertEquals("#FF0000", policy.getWMTextColor());
		assertEquals(30, policy.getWMTimeInterval());
		// values the policy does not send keep the watermark's defaults
		assertEquals(30, policy.getWMTextSize());
		assertEquals(5, policy.getWMTextPosition());
		Map<String, Boolean> logs = policy.getLogPolicyMap();
		assertEquals(Boolean.TRUE, logs.get("A005"));
		assertEquals(Boolean.FALSE, logs.get("A010"));
		// A015 is absent from the JSON yet reads false, because the initialised map already holds
		// it.
		assertEquals(Boolean.FALSE, logs.get("A015"));
		// X999 is not a known key, so the policy drops it.
		assertFalse(logs.containsKey("X999"));
	}

	@Test
	public void anEmptyOrMalformedPolicyChangesNothing() {
		TMASPolicy policy = newPolicy();
		// A good policy first, so the failing calls can be seen to change nothing.
		policy.setPolicyData(POLICY, 7);

		assertEquals(TMASError.TMAS_INIT_ERR_NO_POLICY, policy.setPolicyData("", 7));
		assertEquals(TMASError.TMAS_INIT_ERR_NO_POLICY, policy.setPolicyData(null, 7));
		// Truncated JSON is refused like empty input.
		assertEquals(TMASError.TMAS_INIT_ERR_NO_POLICY, policy.setPolicyData("{\"usbCheck\":false", 7));

		assertTrue(policy.getUSBCheck());
		assertEquals(20, policy.getWMAlpha());
		assertEquals(Boolean.TRUE, policy.getLogPolicyMap().get("A005"));
	}

	@Test
	public void theLibraryHasExpired() {
		// checkTimeOut is true here, the same check that makes initProtect refuse in the core
		// tests.
		assertTrue(TMASData.checkTimeOut());
	}

	private static TMASPolicy newPolicy() {
		TMASPolicy policy = new TMASPolicy();
		policy.initLogPolicyKeyList();
		policy.initLogPolicyMap();
		return policy;
	}
}
