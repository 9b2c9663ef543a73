/*
 * Allow-list entry for WifiModule. It stores the SSID wrapped in double quotes (for example, MyNet
 * becomes "MyNet") and an optional MAC address.
 */
package com.dalvilia.mcm.module;

final class WifiNetworkEntry {
    private WifiModule owner = null;
    protected String macAddress;
    protected String quotedSsid;

    protected WifiNetworkEntry(WifiModule owner, String ssid, String macAddress) {
        this.owner = owner;
        this.quotedSsid = "\"".concat(ssid).concat("\"");
        this.macAddress = macAddress;
    }
}
