/*
 * Updates WifiModule's connected flag on connectivity broadcasts. When not connected, Wi-Fi is
 * enabled and the network passes isWifiAllowed, it sets connected, may send an event log with up
 * to three attempts, and then calls noticeProtect. When connected and Wi-Fi is no longer enabled,
 * it clears connected and calls noticeProtect. Otherwise nothing changes.
 */
package com.dalvilia.mcm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalvilia.tmas.common.TMASLogMsg;
import com.dalvilia.common.util.NetworkUtil;

final class WifiReceiver extends BroadcastReceiver {
    private WifiModule owner = null;

    WifiReceiver(WifiModule owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkUtil net = new NetworkUtil(this.owner.context);
            // This condition is the negation of the connect case; through short-circuit
            // evaluation, isWifiAllowed runs only when not connected and Wi-Fi is enabled.
            if (this.owner.connected || !net.isWiFiEnable() || this.owner.isWifiAllowed()) {
                if (this.owner.connected && !net.isWiFiEnable()) {
                    TMASLogMsg.i("status:" + this.owner.connected + ", wifi:" + net.isWiFiEnable());
                    TMASLogMsg.w("@@@ WiFi Disconnect @@@");
                    this.owner.connected = false;
                    this.owner.noticeProtect();
                }
            } else {
                TMASLogMsg.i("status:" + this.owner.connected + ", wifi:" + net.isWiFiEnable() + ", check:" +
                        this.owner.isWifiAllowed());
                TMASLogMsg.w("@@@ WiFi Connect @@@");
                this.owner.connected = true;

                if (this.owner.logSendFlag) {
                    try {

                        // Stops at the first result of 0; otherwise it makes three calls in all.
                        for (int i = 0; i < 3; ++i) {
                            int result = this.owner.core.putEventLog("A010");
                            if (result == 0) {
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On connect, noticeProtect runs after the event log attempts, whereas on
                // disconnect it runs at once.
                this.owner.noticeProtect();
            }
        }
    }
}
