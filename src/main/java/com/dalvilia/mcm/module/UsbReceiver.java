/*
 * Turns USB broadcasts into a connection decision for the UsbModule. It records the action, works
 * out the connected value and passes it to updateConnection.
 */
package com.dalvilia.mcm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalvilia.tmas.common.TMASLogMsg;

final class UsbReceiver extends BroadcastReceiver {
	private UsbModule usbModule = null;

	UsbReceiver(UsbModule owner) {
		this.usbModule = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// Actions other than USB_STATE keep the module's current value, so for them only
		// lastAction and usbConnected are rewritten.
		boolean connect = this.usbModule.connected;
		final String action = intent.getAction();

		TMASLogMsg.d("USB Action\n@@ " + action);
		this.usbModule.lastAction = action;

		if (action.equalsIgnoreCase("android.hardware.usb.action.USB_STATE")) {
			final Bundle extrasBundle = intent.getExtras();

			TMASLogMsg.i("--> " + extrasBundle.getBoolean("connected"));
			if (extrasBundle.getBoolean("connected")) {
				TMASLogMsg.d("CALL ### 3 ### (connected)\n" + action);
				connect = true;
			} else {
				TMASLogMsg.d("CALL ### 3 ### (disconnected)\n" + action);
				// When the broadcast says disconnected, the device list is scanned again, so an
				// attached mass-storage device still counts as connected.
				connect = this.usbModule.hasMassStorage();
			}
		}

		this.usbModule.usbConnected = connect;
		this.usbModule.updateConnection(connect);
	}
}
