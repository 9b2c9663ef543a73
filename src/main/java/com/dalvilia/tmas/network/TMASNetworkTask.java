package com.dalvilia.tmas.network;

import android.util.Log;

/**
 * The worker that TMASNetwork.sendData starts: builds the request for the network's
 * requestType, sends it and stores the answer in network.responseInfo. A request that cannot
 * be built (no domain) or sent stores the network error at once, so a waiting caller gets -104
 * without waiting out the timeout.
 */
class TMASNetworkTask implements Runnable {

	private static final int REASON_NETWORK = -100;
	private static final int REASON_SERVER = 500;

	private final TMASNetwork network;

	TMASNetworkTask(TMASNetwork network) {
		this.network = network;
	}

	@Override
	public void run() {
		TMASParameter parameter = makeRequest(new TMASMakeUrl());
		if (parameter == null) {
			network.responseInfo = TMASResponseInfo.toResponseError(-1, REASON_NETWORK);
			return;
		}

		String reply = network.GetRequestData(parameter);
		if ("NetWork".equals(reply)) {
			network.responseInfo = TMASResponseInfo.toResponseError(-1, REASON_NETWORK);
			return;
		}

		try {
			network.responseInfo = TMASResponseInfo.fromReply(reply);
		} catch (Exception e) {
			Log.e("DALVILIA", "unreadable reply: " + reply);
			network.responseInfo = TMASResponseInfo.toResponseError(-1, REASON_SERVER);
		}
	}

	private TMASParameter makeRequest(TMASMakeUrl makeUrl) {
		switch (network.requestType) {
		case 1:
			return makeUrl.makeCreateApplication(network.context, network.createHashKey, network.hashData);
		case 2:
			return makeUrl.makeRegisterApplicationURL(network.context);
		case 3:
			return makeUrl.makeCheckApplication(network.context, network.hashKey, network.hashData);
		case 4:
			return makeUrl.makeReportEvent(network.context, network.eventData);
		case 5:
			return makeUrl.makeNotifyState(network.context, network.commandResult, network.commandNumber, network.managementState);
		case 6:
			return makeUrl.getMobilePolicy(network.context);
		case 7:
			return makeUrl.putReportEvent(network.context, network.eventData);
		default:
			return null;
		}
	}
}
