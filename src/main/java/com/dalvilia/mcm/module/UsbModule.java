/*
 * Protection module for USB connection state, with HDMI as a blocking condition. startProtect
 * registers a UsbReceiver and an HdmiReceiver, and on SDK level 12 or higher sets the initial
 * state from a scan for mass-storage devices; stopProtect unregisters both. The receivers write
 * hdmiPlugged, usbConnected and lastAction, then call updateConnection. updateConnection moves
 * connected between states, calls noticeProtect and, on connect, may send an event log.
 */
package com.dalvilia.mcm.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dalvilia.tmas.common.TMASLogMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class UsbModule extends TMCMModule {

    /**
     * Action names copied into usbFilter by the constructor; both letter-case spellings are
     * registered exactly as written.
     */
    private ArrayList<String> usbActions;
    private UsbReceiver usbReceiver = null;
    private HdmiReceiver hdmiReceiver = null;
    private final IntentFilter usbFilter = new IntentFilter();
    private final IntentFilter hdmiFilter = new IntentFilter();
    private boolean wasConnected = false;

    boolean hdmiPlugged = false;
    /**
     * Last USB result, kept so that HdmiReceiver can restore it when HDMI is unplugged.
     */
    boolean usbConnected = false;
    /**
     * Most recent USB action, used only in connect and disconnect log lines.
     */
    String lastAction = "";

    protected UsbModule(Context context, TMCMCore core, ModuleListener settings, boolean logSendFlag) {
        super(TMCMCore.PROTECT_USB, context, core, settings, logSendFlag);

        this.usbActions = new ArrayList<String>();
        this.usbActions.add("android.hardware.Usb.ACTION_USB_STATE");
        this.usbActions.add("android.hardware.Usb.ACTION_USB_CONNECTED");
        this.usbActions.add("android.hardware.Usb.ACTION_USB_DISCONNECTED");
        this.usbActions.add("android.hardware.usb.action.USB_STATE");
        this.hdmiFilter.addAction("android.intent.action.HDMI_PLUGGED");
        Iterator<String> iterator = this.usbActions.iterator();

        while (iterator.hasNext()) {
            String action = iterator.next();
            this.usbFilter.addAction(action);
        }

    }

    @Override
    protected final void startProtect() {
        super.startProtect();
        // Receivers are created and registered once; a repeat call while running only re-reads the
        // USB state.
        if (this.usbReceiver == null) {
            this.usbReceiver = new UsbReceiver(this);
            this.hdmiReceiver = new HdmiReceiver(this);
            this.context.registerReceiver(this.hdmiReceiver, this.hdmiFilter);
            this.context.registerReceiver(this.usbReceiver, this.usbFilter);
        }

        // UsbManager needs SDK level 12; below that, the state is left as it is.
        if (this.sdkInt >= 12) {
            TMASLogMsg.d("CALL ### 1 ###\nstartUsbProtect");
            boolean hasMassStorage = this.hasMassStorage();
            // Stored before updateConnection so that a later HDMI unplug restores this value.
            this.usbConnected = hasMassStorage;
            this.updateConnection(hasMassStorage);
        }

    }

    @Override
    protected final void stopProtect() {
        // Unregistering only non-null receivers keeps a stop without a prior start from throwing.
        if (this.usbReceiver != null) {
            this.context.unregisterReceiver(this.usbReceiver);
        }

        if (this.hdmiReceiver != null) {
            this.context.unregisterReceiver(this.hdmiReceiver);
        }

        this.usbReceiver = null;
        this.hdmiReceiver = null;
        super.stopProtect();
    }

    @SuppressLint({"NewApi"})
    final boolean hasMassStorage() {
        boolean result = false;
        if (this.sdkInt >= 12) {
            UsbManager manager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            if (deviceList != null) {
                TMASLogMsg.d("USB deviceList size<" + deviceList.size() + ">");

                for (UsbDevice device : deviceList.values()) {
                    for (int iCntInterface = 0; iCntInterface < device.getInterfaceCount(); ++iCntInterface) {
                        UsbInterface iFace = device.getInterface(iCntInterface);
                        int interfaceClass = iFace.getInterfaceClass();
                        TMASLogMsg.d("<<" + interfaceClass + ">>\n" + iFace.toString());
                        switch (interfaceClass) {
                            case UsbConstants.USB_CLASS_MASS_STORAGE:
                                TMASLogMsg.d("<<" + interfaceClass + ">>\n" + iFace.toString());
                                return true;
                            case UsbConstants.USB_CLASS_HUB:
                                TMASLogMsg.d("<<" + interfaceClass + ">>\n" + iFace.toString());
                            default:
                                break;
                        }
                    }
                }
            }

            // The accessory list is fetched only for logging and does not affect the result.
            UsbAccessory[] acceList = manager.getAccessoryList();
            TMASLogMsg.d("acceList:" + acceList);
        }

        return result;
    }

    /**
     * Acts only on a change of state. A change from false to true calls noticeProtect and, if
     * logSendFlag is set, calls putEventLog until it returns 0, at most three times. A change from
     * true to false calls only noticeProtect.
     */
    final void updateConnection(boolean isConnection) {
        // While HDMI is plugged, a connect request is dropped, but a disconnect still goes
        // through.
        if (hdmiPlugged && isConnection) {
            return;
        }
        TMASLogMsg.d("status->" + this.connected + ", conn->" + isConnection + ", isLogSendFlag : " + logSendFlag);
        if (isConnection && !this.connected) {
            TMASLogMsg.d("@@@ USB Connect @@@ " + this.lastAction);
            this.connected = true;
            this.noticeProtect();
            if (logSendFlag) {
                try {
                    for (int i = 0; i < 3; ++i) {
                        int result = this.core.putEventLog("A005");
                        if (result == 0) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        if (!isConnection && this.connected) {
            TMASLogMsg.d("@@@ USB Disconnect @@@ " + this.lastAction);
            this.connected = false;
            this.noticeProtect();
        }

    }

}
