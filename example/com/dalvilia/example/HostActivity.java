/*
 * Exercises the library in one pass of onCreate and prints each result after "[host] ". It sets
 * watermark values, reads them back and starts the watermark; builds and initialises TMASCore
 * against serverUrl; sends the register request and fetches the mobile policy; then readies the
 * content protection. serverUrl must be set before the activity is created.
 */
package com.dalvilia.example;

import android.app.Activity;
import android.os.Bundle;

import com.dalvilia.mcm.module.TMCMCore;
import com.dalvilia.tmas.TMASCore;
import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.network.TMASNetwork;
import com.dalvilia.tmw.TMWCore;
import com.dalvilia.tmw.TMWDefine;

/**
 * A host app's activity that uses the library and prints what comes back.
 */
public class HostActivity extends Activity {

	/** The admin server this host talks to; ExampleRun sets it. */
	static String serverUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TMWCore watermark = new TMWCore(this);
		watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT, "CONFIDENTIAL");
		watermark.setPolicy(TMWDefine.TMW_POLICY_ALPHA, 150);
		watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_POSITION, 9);
		print("watermark text: " + watermark.getPolicy(TMWDefine.TMW_POLICY_TEXT)
				+ ", alpha: " + watermark.getPolicy(TMWDefine.TMW_POLICY_ALPHA)
				+ ", cell: " + watermark.getPolicy(TMWDefine.TMW_POLICY_TEXT_POSITION));
		// Throwable is caught here and around TMASCore so that a failure in one part is printed
		// and the later steps still run.
		try {
			print("startWatermark: " + watermark.startWatermark(this));
		} catch (Throwable e) {
			print("startWatermark failed: " + e);
		}

		try {
			TMASCore core = new TMASCore(this, serverUrl, "user-1", "Example Co", null, 7);
			print("TMASCore.init: " + core.init());
		} catch (Throwable e) {
			print("TMASCore failed: " + e);
		}

		// Set here as well because the request builders read the address from TMASData, and
		// TMASCore may have thrown before init set it.
		TMASData.mStrDomainURL = serverUrl;
		print("register: " + new TMASNetwork().sendRegisterApplication(this));
		TMASNetwork network = new TMASNetwork();
		// getMobilePolicy runs before getReason because concatenation evaluates left to right;
		// String.valueOf turns a null reason into "null".
		print("getMobilePolicy: " + network.getMobilePolicy(this) + ", policy: " + String.valueOf(network.getReason()).replaceAll("\\s+", " "));

		TMCMCore protection = new TMCMCore();
		print("TMCMCore.initProtect: " + protection.initProtect(getApplicationContext()));
	}

	private static void print(String line) {
		System.out.println("[host] " + line);
	}
}
