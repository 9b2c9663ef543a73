package com.dalvilia.mcm.module;

import android.app.Activity;
import android.content.Context;

import com.dalvilia.tmas.TMASCore;
import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.common.TMASDeviceUtil;
import com.dalvilia.tmas.common.TMASError;
import com.dalvilia.tmas.common.TMASLogMsg;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The content protection that TMASCore drives. setProtect switches a protection on by name;
 * start makes and starts the module of each protection that is on (USB 5, tethering 9, Wi-Fi 10,
 * screen capture 14), and the modules report back through noticeProtect and putEventLog.
 */
public class TMCMCore implements ModuleListener {

	public static final int PROTECT_USB = 5;
	public static final int PROTECT_TETHERING = 9;
	public static final int PROTECT_WIFI = 10;
	public static final int PROTECT_SHORTKEY = 14;

	/**
	 * The protection names that setProtect takes, in the order of TMASCore's protections: the
	 * name at index i is protection type i + 1.
	 */
	private static final String[] PROTECT_NAMES = {"rooting", "emulator", "hdmi", "miracast", "usb",
			"bluetooth", "nfc", "data", "tethering", "wifi", "gps", "process", "remote", "shortkey"};

	private TMASCore tmasCore = null;
	private Context context = null;
	private boolean tmasInputFlag = false;
	private Map<String, Boolean> logPolicy = null;
	private boolean backGround = false;
	private final boolean[] protects = new boolean[PROTECT_NAMES.length + 1];
	final TreeMap<Integer, TMCMModule> modules = new TreeMap<Integer, TMCMModule>();
	private Activity activity = null;
	/**
	 * Bit (1 << type) is set while that module detects its USB, network or capture.
	 */
	private int status = 0;
	String logoImagePath = null;

	public void setTMASCore(TMASCore core) {
		tmasCore = core;
	}

	/**
	 * Returns 1 when ready, or -107 while the library has expired.
	 */
	public int initProtect(Context context) {
		if (TMASData.checkTimeOut()) {
			return TMASError.TMAS_ERR_TIMEOUT;
		}
		this.context = context;
		return 1;
	}

	public void setTMASInputFlag(boolean flag) {
		tmasInputFlag = flag;
	}

	public boolean isTMASInputFlag() {
		return tmasInputFlag;
	}

	/**
	 * Event code to whether the module that reports it sends it to the server.
	 */
	public void setLogPolicy(Map<String, Boolean> logPolicy) {
		this.logPolicy = logPolicy;
	}

	/**
	 * In the background the screen-capture protection watches the screenshot folders instead of
	 * securing the window.
	 */
	public void setBackGround(boolean backGround) {
		this.backGround = backGround;
		ScreenshotModule screenshot = screenshotModule();
		if (screenshot != null) {
			screenshot.setBackground(backGround);
		}
	}

	/**
	 * An unknown name is ignored. A change takes effect at the next start.
	 */
	public void setProtect(String name, boolean on) {
		for (int i = 0; i < PROTECT_NAMES.length; i++) {
			if (PROTECT_NAMES[i].equals(name.toLowerCase(Locale.ROOT))) {
				protects[i + 1] = on;
			}
		}
	}

	/**
	 * Does nothing before initProtect has succeeded.
	 */
	public void start(Context context) {
		if (this.context == null) {
			return;
		}
		if (protects[PROTECT_USB] && !modules.containsKey(PROTECT_USB)) {
			modules.put(PROTECT_USB, new UsbModule(context, this, this, isLogged("A005")));
		}
		if (protects[PROTECT_TETHERING] && !modules.containsKey(PROTECT_TETHERING)) {
			modules.put(PROTECT_TETHERING, new ProtectionModule(context, this, this, isLogged("A009")));
		}
		if (protects[PROTECT_WIFI] && !modules.containsKey(PROTECT_WIFI)) {
			modules.put(PROTECT_WIFI, new WifiModule(context, this, this, isLogged("A010")));
		}
		if (protects[PROTECT_SHORTKEY] && !modules.containsKey(PROTECT_SHORTKEY)) {
			ScreenshotModule screenshot = new ScreenshotModule(context, this, this, isLogged("A015"));
			screenshot.setBackground(backGround);
			modules.put(PROTECT_SHORTKEY, screenshot);
		}
		for (TMCMModule module : modules.values()) {
			module.startProtect();
		}
	}

	/**
	 * With an activity, the screen-capture protection secures its window.
	 */
	public void resume(Context context) {
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		ScreenshotModule screenshot = screenshotModule();
		if (screenshot != null) {
			screenshot.addSecureFlag(activity);
		}
		for (TMCMModule module : modules.values()) {
			module.resumeProtect();
		}
	}

	/**
	 * What is detected now, as checkStatus reports it.
	 */
	public int checkProtect() {
		return checkStatus();
	}

	public void pause() {
		ScreenshotModule screenshot = screenshotModule();
		if (screenshot != null) {
			screenshot.clearSecureFlag(activity);
		}
		for (TMCMModule module : modules.values()) {
			module.pauseProtect();
		}
	}

	/**
	 * Stops and drops every module; the next start makes them anew.
	 */
	public void stop() {
		for (TMCMModule module : modules.values()) {
			module.stopProtect();
		}
		modules.clear();
		status = 0;
	}

	public void finalProtect() {
		stop();
		activity = null;
		context = null;
		tmasCore = null;
	}

	/**
	 * The image that replaces a deleted capture; without one a plain placeholder is written.
	 */
	public void setLogoImagePath(String path) {
		logoImagePath = path;
	}

	/**
	 * Bit (1 << type) for each protection whose USB, network or capture is detected; 0 when
	 * none is.
	 */
	public int checkStatus() {
		return status;
	}

	/**
	 * 1 the Android ID, 2 the serial number, 3 the device ID; "" for any other type.
	 */
	public String getUniqueKey(int type) {
		if (context == null) {
			return "";
		}
		TMASDeviceUtil device = new TMASDeviceUtil(context);
		switch (type) {
		case 1:
			return device.getAndroidID();
		case 2:
			return device.getSerialNumber();
		case 3:
			return device.getDeviceID();
		default:
			return "";
		}
	}

	/**
	 * Sends a module's event through TMASCore; without one, TMAS_ERR_INIT.
	 */
	public int putEventLog(String code) {
		if (tmasCore == null) {
			return TMASError.TMAS_ERR_INIT;
		}
		return tmasCore.putEventLog(code);
	}

	@Override
	public void noticeProtect(int type, boolean detected) {
		TMASLogMsg.i("protect " + type + " detected: " + detected);
		if (detected) {
			status |= 1 << type;
		} else {
			status &= ~(1 << type);
		}
	}

	private ScreenshotModule screenshotModule() {
		return (ScreenshotModule) modules.get(PROTECT_SHORTKEY);
	}

	private boolean isLogged(String code) {
		return logPolicy != null && Boolean.TRUE.equals(logPolicy.get(code));
	}
}
