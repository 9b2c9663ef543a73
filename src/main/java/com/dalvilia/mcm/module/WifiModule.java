/*
 * Protection module that decides whether the current Wi-Fi network is allowed.
 * enableConfiguredCheck requires the network to be a configured one with a pre-shared key, and
 * addNetworkEntry builds an allow list of SSIDs with optional MAC addresses. isWifiAllowed
 * combines these two rules and is called by the WifiReceiver that startProtect registers.
 * stopProtect unregisters the receiver and drops the allow list, but leaves
 * requireConfiguredNetwork as it was.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalvilia.tmas.common.TMASLogMsg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class WifiModule extends TMCMModule {
    private WifiReceiver wifiReceiver = null;
    private final IntentFilter wifiFilter = new IntentFilter();
    WifiManager wifiManager = null;
    boolean requireConfiguredNetwork;
    ArrayList<WifiNetworkEntry> networks;

    protected WifiModule(Context context, TMCMCore core, ModuleListener settings, boolean logSendFlag) {
        super(TMCMCore.PROTECT_WIFI, context, core, settings, logSendFlag);
        this.wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.networks = null;
        this.requireConfiguredNetwork = false;
    }

    /**
     * Only code 200 is accepted: it turns the configured-network check on and returns 0. Any other
     * code returns -300 and changes nothing.
     */
    protected final int enableConfiguredCheck(int code) {
        if (200 == code) {
            this.requireConfiguredNetwork = true;
            return 0;
        } else {
            return -300;
        }
    }

    /**
     * Code 201 with a non-empty SSID adds an entry and returns 0; anything else returns -300. The
     * list is created on first use, and duplicates are kept.
     */
    protected final int addNetworkEntry(int code, String ssid, String macAddress) {
        if (201 == code && ssid != null && ssid.length() > 0) {
            WifiNetworkEntry entry = new WifiNetworkEntry(this, ssid, macAddress);
            if (this.networks == null) {
                this.networks = new ArrayList<WifiNetworkEntry>();
            }

            this.networks.add(entry);
            return 0;
        } else {
            return -300;
        }
    }

    @Override
    protected final void startProtect() {
        super.startProtect();
        if (this.wifiReceiver == null) {
            this.wifiReceiver = new WifiReceiver(this);
            this.context.registerReceiver(this.wifiReceiver, this.wifiFilter);
        }

    }

    @Override
    protected final void stopProtect() {
        if (this.wifiReceiver != null) {
            this.context.unregisterReceiver(this.wifiReceiver);
        }

        this.wifiReceiver = null;
        if (this.networks != null) {
            this.networks.clear();
        }

        this.networks = null;
        super.stopProtect();
    }

    /**
     * Returns true at the first configured entry whose SSID equals the given string exactly and
     * whose preSharedKey is non-empty. Returns false when the list runs out.
     */
    private boolean isConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configuredNetworks = this.wifiManager.getConfiguredNetworks();
        Iterator<WifiConfiguration> iterator = configuredNetworks.iterator();

        WifiConfiguration configuration;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            configuration = iterator.next();
        } while (configuration.SSID == null || !configuration.SSID.equals(ssid) || configuration.preSharedKey == null
                || configuration.preSharedKey.length() <= 0);

        return true;
    }

    /**
     * Compares against the quoted SSID, so an entry added as MyNet matches a connection reporting
     * "MyNet". An entry with no MAC address matches any BSSID. Callers must ensure networks is not
     * null.
     */
    final boolean isAllowedNetwork(String ssid, String macAddress) {
        for (WifiNetworkEntry wifiNetwork : this.networks) {
            if (wifiNetwork.quotedSsid.equals(ssid)) {
                if (wifiNetwork.macAddress == null || wifiNetwork.macAddress.equals(macAddress)) {
                    return true;
                }
            }
        }

        return false;
    }

    boolean isWifiAllowed() {
        WifiInfo info = this.wifiManager.getConnectionInfo();
        String ssid = info.getSSID();
        String macAddress = info.getBSSID();
        TMASLogMsg.d("WiFi SSID: [" + ssid + "]");
        TMASLogMsg.d("WiFi MAC Address: [" + macAddress + "]");
        // There are four cases: the configured check alone, the allow list alone, both checks
        // together, or neither rule set, which returns false.
        boolean requireConfigured = this.requireConfiguredNetwork;
        boolean hasNetworks = false;
        if (this.networks != null && this.networks.size() > 0) {
            hasNetworks = true;
        }

        if (requireConfigured && !hasNetworks) {
            return this.isConfiguredNetwork(ssid);
        } else if (!requireConfigured && hasNetworks) {
            return this.isAllowedNetwork(ssid, macAddress);
        } else {
            boolean allowed = false;
            if (requireConfigured && hasNetworks) {
                if (this.isConfiguredNetwork(ssid) && this.isAllowedNetwork(ssid, macAddress)) {
                    allowed = true;
                } else {
                    allowed = false;
                }
            }

            return allowed;
        }
    }

}
