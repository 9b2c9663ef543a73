/*
 * Holds one map of raw values keyed by policy name, filled first with the watermark defaults, then
 * by setPolicyData from server JSON and by the setters. Each getter converts on read through flag,
 * number or text, so a value of the wrong type yields false, 0 or "" rather than an exception. The
 * log switches live apart, in a map over a fixed key list; both the list and the map are built
 * lazily, the first time setPolicyData or initLogPolicyMap needs them.
 */
package com.dalvilia.tmas;

import com.dalvilia.tmas.common.TMASError;
import com.dalvilia.tmw.TMWData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The policy that the admin server sends, and that TMASCore.setProtect overrides: protection
 * switches, the app check, the watermark values and which events are logged.
 *
 * The policy is a JSON object whose keys are the names below (such as "usbCheck", "wmAlpha" or
 * "wmText"), with "logPolicy" an object of event codes and their switches, for example
 * {"usbCheck":true,"wmAlpha":20,"logPolicy":{"A005":true}}. A key that is not sent keeps its
 * value; the watermark values start at the watermark's own defaults.
 */
public class TMASPolicy {

	/**
	 * The event codes that the protection modules report: USB, tethering, Wi-Fi, screen capture.
	 */
	private static final String[] LOG_EVENT_CODES = {"A005", "A009", "A010", "A015"};

	/**
	 * Values are whatever the server or a setter stored: Boolean, Number, String, JSONObject.NULL
	 * or even a nested object, since setPolicyData copies unknown keys too.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();
	/**
	 * Only these codes are read from a policy's logPolicy object; any other code there is ignored.
	 */
	private ArrayList<String> logPolicyKeyList = null;
	/**
	 * Null until initLogPolicyMap or the first setPolicyData; getLogPolicyMap returns this same
	 * map, so a holder of it sees later policy updates.
	 */
	private HashMap<String, Boolean> logPolicyMap = null;

	public TMASPolicy() {
		// Alpha and text size are kept as whole numbers, the default fraction times 100: a default
		// of 0.25 would be stored as 25. number() accepts any Number, so the type Math.round
		// returns does not matter.
		values.put("wmAlpha", Math.round(TMWData.TMW_DEFAULT_ALPHA * 100));
		values.put("wmTextSpacing", TMWData.TMW_DEFAULT_SPACING);
		values.put("wmTextSize", Math.round(TMWData.TMW_DEFAULT_TEXT_SIZE * 100));
		values.put("wmTextRepetition", TMWData.TMW_DEFAULT_REPETITION_MODE);
		values.put("wmTextAngle", TMWData.TMW_DEFAULT_ANGLE);
		values.put("wmImageAngle", TMWData.TMW_DEFAULT_ANGLE);
		// the middle cell, numbered 1 to 9 row by row
		values.put("wmTextPosition", TMWData.TMW_DEFAULT_POSITION_X_Y * 3 + TMWData.TMW_DEFAULT_POSITION_X_Y + 1);
		// A zero-based row and column become a cell as row * 3 + column + 1, so row 1, column 1
		// gives 1 * 3 + 1 + 1 = 5.
		values.put("wmImagePosition", TMWData.TMW_DEFAULT_POSITION_X_Y * 3 + TMWData.TMW_DEFAULT_POSITION_X_Y + 1);
		values.put("wmTextVisible", TMWData.TMW_DEFAULT_VISIBLE_TEXT);
		values.put("wmImageVisible", TMWData.TMW_DEFAULT_VISIBLE_IMAGE);
		values.put("wmTextColor", TMWData.TMW_DEFAULT_TEXT_COLOR);
		values.put("wmTextBorder", TMWData.TMW_DEFAULT_TEXT_BORDER);
	}

	public void initLogPolicyKeyList() {
		// Copied into an ArrayList so the list can change without touching the constant array.
		logPolicyKeyList = new ArrayList<String>(Arrays.asList(LOG_EVENT_CODES));
	}

	/**
	 * Every event of the key list starts unlogged.
	 */
	public void initLogPolicyMap() {
		// Builds the key list first when needed, so this can be called without
		// initLogPolicyKeyList.
		if (logPolicyKeyList == null) {
			initLogPolicyKeyList();
		}
		// A new map on each call: calling again resets every event to false, and a caller holding
		// the old map no longer sees updates.
		logPolicyMap = new HashMap<String, Boolean>();
		for (String code : logPolicyKeyList) {
			logPolicyMap.put(code, false);
		}
	}

	public HashMap<String, Boolean> getLogPolicyMap() {
		return logPolicyMap;
	}

	/**
	 * Reads a policy as the admin server sends it (the same form for every protocol version
	 * ver). Returns 0, or TMAS_INIT_ERR_NO_POLICY for an empty or unreadable policy, which then
	 * changes nothing.
	 */
	public int setPolicyData(String policyData, int ver) {
		JSONObject json;
		try {
			json = new JSONObject(policyData);
		} catch (JSONException | NullPointerException e) {
			// Returning before any change keeps the earlier policy whole when the text is not a
			// JSON object, such as "" or an error page.
			return TMASError.TMAS_INIT_ERR_NO_POLICY;
		}

		// Made before the loop, so a policy without logPolicy still leaves an all-false map.
		if (logPolicyMap == null) {
			initLogPolicyMap();
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (key.equals("logPolicy")) {
				JSONObject logs = json.optJSONObject(key);
				// A listed code that logs does not send keeps its earlier switch; a logPolicy that
				// is not an object changes nothing; optBoolean reads a value it cannot take as a
				// boolean as false.
				for (String code : logPolicyKeyList) {
					if (logs != null && logs.has(code)) {
						logPolicyMap.put(code, logs.optBoolean(code));
					}
				}
			} else {
				// Stored as sent, including unknown keys. A JSON null arrives as JSONObject.NULL,
				// so {"wmText":null} makes getWMText return "" and a flag key read false.
				values.put(key, json.opt(key));
			}
		}
		return TMASError.TMAS_ERR_NONE;
	}

	/**
	 * Works on the value's text, so Boolean true and the string "TRUE" both read true, while the
	 * number 1 reads false.
	 */
	private boolean flag(String key) {
		Object value = values.get(key);
		return value != null && Boolean.parseBoolean(value.toString());
	}

	private int number(String key) {
		Object value = values.get(key);
		// A decimal is truncated, 20.7 giving 20; a string such as "20" is not a Number and gives
		// 0.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	private String text(String key) {
		Object value = values.get(key);
		// Non-string values come back as their text, so a number 5 reads as "5".
		return value != null && value != JSONObject.NULL ? value.toString() : "";
	}

	public boolean getRootingCheck() {
		return flag("rootingCheck");
	}

	public void setRootingCheck(boolean value) {
		values.put("rootingCheck", value);
	}

	public boolean getEmulatorCheck() {
		return flag("emulatorCheck");
	}

	public void setEmulatorCheck(boolean value) {
		values.put("emulatorCheck", value);
	}

	public boolean getHDMICheck() {
		return flag("hdmiCheck");
	}

	public void setHDMICheck(boolean value) {
		values.put("hdmiCheck", value);
	}

	public boolean getMIRACASTCheck() {
		return flag("miracastCheck");
	}

	public void setMIRACASTCheck(boolean value) {
		values.put("miracastCheck", value);
	}

	public boolean getUSBCheck() {
		return flag("usbCheck");
	}

	public void setUSBCheck(boolean value) {
		values.put("usbCheck", value);
	}

	public boolean getBlueToothCheck() {
		return flag("bluetoothCheck");
	}

	public void setBlueToothCheck(boolean value) {
		values.put("bluetoothCheck", value);
	}

	/**
	 * Has no setter here: only a policy from the server changes it, as with the tethering, app
	 * check, hash key, time interval and user name values.
	 */
	public boolean getNFCCheck() {
		return flag("nfcCheck");
	}

	public boolean getDataCheck() {
		return flag("dataCheck");
	}

	/**
	 * Writes the same "dataCheck" key that getDataCheck reads.
	 */
	public void setDataNetCheck(boolean value) {
		values.put("dataCheck", value);
	}

	public boolean getTetheringCheck() {
		return flag("tetheringCheck");
	}

	public boolean getWIFICheck() {
		return flag("wifiCheck");
	}

	public void setWIFICheck(boolean value) {
		values.put("wifiCheck", value);
	}

	public boolean getGPSCheck() {
		return flag("gpsCheck");
	}

	public void setGPSCheck(boolean value) {
		values.put("gpsCheck", value);
	}

	public boolean getProcessCheck() {
		return flag("processCheck");
	}

	public void setProcessCheck(boolean value) {
		values.put("processCheck", value);
	}

	public boolean getRemoteCheck() {
		return flag("remoteCheck");
	}

	public void setRemoteCheck(boolean value) {
		values.put("remoteCheck", value);
	}

	public boolean getShortkeyCheck() {
		return flag("shortkeyCheck");
	}

	public void setShortkeyCheck(boolean value) {
		values.put("shortkeyCheck", value);
	}

	public boolean getRecodeCheck() {
		return flag("recodeCheck");
	}

	public void setRecodeCheck(boolean value) {
		values.put("recodeCheck", value);
	}

	public boolean getAudioRecodeCheck() {
		return flag("audioRecodeCheck");
	}

	public void setAudioRecodeCheck(boolean value) {
		values.put("audioRecodeCheck", value);
	}

	public boolean getAppCheck() {
		return flag("appCheck");
	}

	public String getHashKey() {
		return text("hashKey");
	}

	public boolean getBackGround() {
		return flag("backGround");
	}

	public void setBackGround(boolean value) {
		values.put("backGround", value);
	}

	public boolean getWatermark() {
		return flag("watermark");
	}

	public void setWatermark(boolean value) {
		values.put("watermark", value);
	}

	public boolean getExceptionApplication() {
		return flag("exceptionApplication");
	}

	public void setExceptionApplication(boolean value) {
		values.put("exceptionApplication", value);
	}

	public int getWMTimeInterval() {
		return number("wmTimeInterval");
	}

	/**
	 * Uses the scaled whole-number form the constructor writes, not a fraction.
	 */
	public int getWMAlpha() {
		return number("wmAlpha");
	}

	public void setWMAlpha(int value) {
		values.put("wmAlpha", value);
	}

	public int getWMTextSpacing() {
		return number("wmTextSpacing");
	}

	public void setWMTextSpacing(int value) {
		values.put("wmTextSpacing", value);
	}

	public int getWMTextSize() {
		return number("wmTextSize");
	}

	public void setWMTextSize(int value) {
		values.put("wmTextSize", value);
	}

	public String getWMText() {
		return text("wmText");
	}

	public void setWMText(String value) {
		values.put("wmText", value);
	}

	public String getWMImage() {
		return text("wmImage");
	}

	public void setWMImage(String value) {
		values.put("wmImage", value);
	}

	public boolean getWMGlobal() {
		return flag("wmGlobal");
	}

	public void setWMGlobal(boolean value) {
		values.put("wmGlobal", value);
	}

	/**
	 * Read as a flag, so the stored default or a server value counts as on only when its text is
	 * "true".
	 */
	public boolean getWMTextRepetition() {
		return flag("wmTextRepetition");
	}

	public void setWMTextRepetition(boolean value) {
		values.put("wmTextRepetition", value);
	}

	public int getWMTextAngle() {
		return number("wmTextAngle");
	}

	public void setWMTextAngle(int value) {
		values.put("wmTextAngle", value);
	}

	public int getWMImageAngle() {
		return number("wmImageAngle");
	}

	public void setWMImageAngle(int value) {
		values.put("wmImageAngle", value);
	}

	public int getWMTextPosition() {
		return number("wmTextPosition");
	}

	/**
	 * No range check: any int is stored, though the constructor's default uses cells 1 to 9.
	 */
	public void setWMTextPosition(int value) {
		values.put("wmTextPosition", value);
	}

	public int getWMImagePosition() {
		return number("wmImagePosition");
	}

	public void setWMImagePosition(int value) {
		values.put("wmImagePosition", value);
	}

	public boolean getWMTextVisible() {
		return flag("wmTextVisible");
	}

	public void setWMTextVisible(boolean value) {
		values.put("wmTextVisible", value);
	}

	public boolean getWMImageVisible() {
		return flag("wmImageVisible");
	}

	public void setWMImageVisible(boolean value) {
		values.put("wmImageVisible", value);
	}

	public boolean getWMGoogleUserVisible() {
		return flag("wmGoogleUserVisible");
	}

	public void setWMGoogleUserVisible(boolean value) {
		values.put("wmGoogleUserVisible", value);
	}

	public boolean getWMIPVisible() {
		return flag("wmIPVisible");
	}

	public void setWMIPVisible(boolean value) {
		values.put("wmIPVisible", value);
	}

	public boolean getWMDateVisible() {
		return flag("wmDateVisible");
	}

	public void setWMDateVisible(boolean value) {
		values.put("wmDateVisible", value);
	}

	/**
	 * A color sent as a number comes back as its decimal text.
	 */
	public String getWMTextColor() {
		return text("wmTextColor");
	}

	public void setWMTextColor(String value) {
		values.put("wmTextColor", value);
	}

	public boolean getWMTextBorder() {
		return flag("wmTextBorder");
	}

	public void setWMTextBorder(boolean value) {
		values.put("wmTextBorder", value);
	}

	public boolean getWMMacVisible() {
		return flag("wmMacVisible");
	}

	public void setWMMacVisible(boolean value) {
		values.put("wmMacVisible", value);
	}

	/**
	 * Unlike the other visibility switches this is read as a number, so a JSON true here gives 0.
	 */
	public int getWMTimeVisible() {
		return number("wmTimeVisible");
	}

	public void setWMTimeVisible(int value) {
		values.put("wmTimeVisible", value);
	}

	public String getWMUserName() {
		return text("wmUserName");
	}

	public boolean getWMUserNameVisible() {
		return flag("wmUserNameVisible");
	}

	public boolean getWMUserIDVisible() {
		return flag("wmUserIDVisible");
	}

	public void setWMUserIDVisible(boolean value) {
		values.put("wmUserIDVisible", value);
	}

	public String getWMRootDepartment() {
		return text("wmRootDepartment");
	}

	public void setWMRootDepartment(String value) {
		values.put("wmRootDepartment", value);
	}

	public String getWMDepartment() {
		return text("wmDepartment");
	}

	public void setWMDepartment(String value) {
		values.put("wmDepartment", value);
	}

	public String getWMCompany() {
		return text("wmCompany");
	}

	public void setWMCompany(String value) {
		values.put("wmCompany", value);
	}

	public String getWMPosition() {
		return text("wmPosition");
	}

	public void setWMPosition(String value) {
		values.put("wmPosition", value);
	}

	/**
	 * Each visibility switch is stored apart from the text getter of the same field, so a field
	 * switched on with no text still reads as "".
	 */
	public boolean getWMRootDepartmentVisible() {
		return flag("wmRootDepartmentVisible");
	}

	public void setWMRootDepartmentVisible(boolean value) {
		values.put("wmRootDepartmentVisible", value);
	}

	public boolean getWMDepartmentVisible() {
		return flag("wmDepartmentVisible");
	}

	public void setWMDepartmentVisible(boolean value) {
		values.put("wmDepartmentVisible", value);
	}

	public boolean getWMCompanyVisible() {
		return flag("wmCompanyVisible");
	}

	public void setWMCompanyVisible(boolean value) {
		values.put("wmCompanyVisible", value);
	}

	public boolean getWMPositionVisible() {
		return flag("wmPositionVisible");
	}

	public void setWMPositionVisible(boolean value) {
		values.put("wmPositionVisible", value);
	}
}
