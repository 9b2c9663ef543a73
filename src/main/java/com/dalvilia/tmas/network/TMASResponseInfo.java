package com.dalvilia.tmas.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin server's answer: a result (-1 when the request failed, with a numeric reason), a
 * reason (on success the data asked for, such as the policy) and the server's time in ms.
 */
public class TMASResponseInfo {

	private final int result;
	private final String reason;
	private final Long serverTime;

	TMASResponseInfo(int result, String reason, Long serverTime) {
		this.result = result;
		this.reason = reason;
		this.serverTime = serverTime;
	}

	public int getResult() {
		return result;
	}

	public String getReason() {
		return reason;
	}

	public Long getServerTime() {
		return serverTime;
	}

	public static TMASResponseInfo toResponseError(int result, int reason) {
		return new TMASResponseInfo(result, String.valueOf(reason), null);
	}

	/**
	 * Reads the decrypted reply, a JSON object with "result", "reason" and "serverTime".
	 */
	static TMASResponseInfo fromReply(String reply) throws JSONException {
		JSONObject json = new JSONObject(reply);
		Long serverTime = json.has("serverTime") ? json.getLong("serverTime") : null;
		return new TMASResponseInfo(json.getInt("result"), json.optString("reason", ""), serverTime);
	}
}
