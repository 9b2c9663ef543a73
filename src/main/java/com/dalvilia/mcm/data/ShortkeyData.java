package com.dalvilia.mcm.data;

/**
 * One entry of the screen-capture lists: a capture app (package and class), or a device's
 * screenshot folder (model prefix and folder; an empty model makes the folder a name searched
 * for in any path).
 */
public class ShortkeyData {

	private String packageName = "";
	private String className = "";
	private String deviceName = "";
	private String deviceFolder = "";

	public ShortkeyData(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	public ShortkeyData(String deviceName, String unused, String deviceFolder) {
		this.deviceName = deviceName;
		this.deviceFolder = deviceFolder;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceFolder() {
		return deviceFolder;
	}
}
