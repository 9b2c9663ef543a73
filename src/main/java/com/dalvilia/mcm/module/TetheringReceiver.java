/*
 * Follows tethering for a ProtectionModule on connectivity broadcasts. connected becomes true when
 * mobile DUN is reported as enabled and false when it no longer is. Each of these changes calls
 * noticeProtect, and only the connect side sends an event log, with up to three attempts.
 * Broadcasts that do not change the state do nothing.
 */
package com.dalvilia.mcm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalvilia.tmas.common.TMASLogMsg;
import com.dalvilia.common.util.NetworkUtil;

final class TetheringReceiver extends BroadcastReceiver {
    private ProtectionModule owner = null;

    TetheringReceiver(ProtectionModule owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkUtil net = new NetworkUtil(this.owner.context);
            TMASLogMsg.e("%%%%%% Connection Changed %%%%%");
            // The return value of this call is not used.
            net.getNetworkType();
            // Acting only on a change of state keeps repeated broadcasts from calling
            // noticeProtect again.
            if (!this.owner.connected && net.isMobileDUNEnable()) {
                TMASLogMsg.w("@@@ Tethering Connect @@@");
                this.owner.connected = true;
                this.owner.noticeProtect();

                if (owner.logSendFlag) {
                    try {

                        // Stops at the first result of 0; otherwise it makes three calls in all.
                        for (int i = 0; i < 3; ++i) {
                            int result = this.owner.core.putEventLog("A009");
                            if (result == 0) {
                                break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (this.owner.connected && !net.isMobileDUNEnable()) {
                TMASLogMsg.w("@@@ Tethering Disconnect @@@");
                this.owner.connected = false;
                this.owner.noticeProtect();
            }
        }
    }

}
