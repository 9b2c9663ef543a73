package com.dalvilia.tmas.network;

import java.util.HashMap;
import java.util.Map;

/**
 * One admin-server request: its URL, user agent and form parameters. The encrypted body is the
 * parameter "encData", whether it was set by name or through setEncDataValue.
 */
public class TMASParameter {

	private static final String ENC_DATA = "encData";

	private final String url;
	private String userAgent = null;
	private final Map<String, String> parameters = new HashMap<String, String>();

	public TMASParameter(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String getEncDataValue() {
		return parameters.get(ENC_DATA);
	}

	public void setEncDataValue(String value) {
		setParameter(ENC_DATA, value);
	}
}
