package com.dalvilia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state that the protection modules read, from the ConnectivityManager.
 */
public class NetworkUtil {

	private final ConnectivityManager connectivityManager;

	public NetworkUtil(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The type of the active network (ConnectivityManager.TYPE_...), or -1 when none is active.
	 */
	public int getNetworkType() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null ? info.getType() : -1;
	}

	public boolean isWiFiEnable() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * True while the mobile DUN network, the one tethering uses, is connected.
	 */
	public boolean isMobileDUNEnable() {
		return isConnected(ConnectivityManager.TYPE_MOBILE_DUN);
	}

	private boolean isConnected(int type) {
		NetworkInfo info = connectivityManager.getNetworkInfo(type);
		return info != null && info.isConnected();
	}
}
