/*
 * Tracks HDMI plug state for a UsbModule. Plugging HDMI in while connected forces a disconnect,
 * and unplugging restores the last USB result kept in usbConnected.
 */
package com.dalvilia.mcm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HdmiReceiver extends BroadcastReceiver {
    private UsbModule usbModule = null;

    HdmiReceiver(UsbModule owner) {
        this.usbModule = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        if (action.equals("android.intent.action.HDMI_PLUGGED")) {
            this.usbModule.hdmiPlugged = intent.getBooleanExtra("state", false);

            // A plug-in while not connected only records the flag; updateConnection also drops
            // connect requests while hdmiPlugged is true.
            if (this.usbModule.hdmiPlugged && this.usbModule.connected) {
                this.usbModule.updateConnection(false);
                return;
            }

            if (!this.usbModule.hdmiPlugged) {
                this.usbModule.updateConnection(this.usbModule.usbConnected);
            }
        }
    }
}
