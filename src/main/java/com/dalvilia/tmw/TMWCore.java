/*
 * Holds the watermark settings for a host app. setPolicy clamps and stores each setting, then
 * forwards it to a TMWService when the service field is set; while that field is null the value
 * waits in a field. startWatermark checks the caller's package and OS level, may start a
 * one-second ticker thread, and binds the service through the application context; stopWatermark
 * unbinds and stops the ticker. Whenever a text-related policy changes, buildWatermarkText
 * rebuilds the watermark text from the custom text plus optional account email, IP, MAC and date
 * lines. pause and resume show or hide the watermark unless global mode is on.
 */
package com.dalvilia.tmw;

import static com.dalvilia.tmw.TMWDefine.*;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;

import com.dalvilia.tmas.TMASCore;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * TMW Library Class.
 */
public class TMWCore extends TMWData {

	/**
	 * Gates unbinding in stopWatermark and all work in notifyActivityStatus; stopWatermark resets
	 * it to false, and isServiceRunning reports it.
	 */
	boolean serviceBound = false;
	boolean activityNotified = false;
	private Intent serviceIntent = null;
	/**
	 * Each setter checks this for null before forwarding, so a policy set while it is null lives
	 * only in the matching field below.
	 */
	TMWService service = null;
	/**
	 * Used by buildWatermarkText to reach AccountManager; startWatermark and stopWatermark use
	 * their own context arguments instead.
	 */
	private Context context = null;

	public TMWCore(Context context){
		this.context = context;
		
	}

	/**
	 * Watermark policies.
	 */
	String imagePath = TMWData.TMW_DEFAULT_IMAGE_PATH;
	/**
	 * Kept as a fraction from 0.0 to 1.0; setPolicy takes a percent and divides by 100, and
	 * getPolicy multiplies back by 100.
	 */
	float alpha = TMWData.TMW_DEFAULT_ALPHA;
	/**
	 * Kept within 50 to 10000 by setPolicy.
	 */
	int textSpacing = TMWData.TMW_DEFAULT_SPACING;
	float textSize = TMWData.TMW_DEFAULT_TEXT_SIZE;
	String text = TMWData.TMW_DEFAULT_TEXT;
	String textColor = TMWData.TMW_DEFAULT_TEXT_COLOR;
	int textAngle = TMWData.TMW_DEFAULT_ANGLE;
	int imageAngle = TMWData.TMW_DEFAULT_ANGLE;
	/**
	 * Positions are a column (x) and a row (y) in a 3 by 3 grid, each 0 to 2 when set from cell
	 * numbers 1 to 9.
	 */
	int textPositionX = TMWData.TMW_DEFAULT_POSITION_X_Y;
	int textPositionY = TMWData.TMW_DEFAULT_POSITION_X_Y;
	int imagePositionX = TMWData.TMW_DEFAULT_POSITION_X_Y;
	int imagePositionY = TMWData.TMW_DEFAULT_POSITION_X_Y;
	boolean googleUserVisible = TMWData.TMW_DEFAULT_PRINT_GOOGLE_ID;
	boolean ipVisible = TMWData.TMW_DEFAULT_PRINT_IP_ADDRESS;
	boolean textVisible = TMWData.TMW_DEFAULT_VISIBLE_TEXT;
	boolean imageVisible = TMWData.TMW_DEFAULT_VISIBLE_IMAGE;
	private boolean globalMode = TMWData.TMW_DEFAULT_GLOBAL_MODE;
	/**
	 * When false, setPolicy forbids a negative text angle in row 0 and a positive one in row 2.
	 */
	boolean repetitionMode = TMWData.TMW_DEFAULT_REPETITION_MODE;
	boolean dateVisible = TMWData.TMW_DEFAULT_PRINT_DATE;
	private boolean screenCapture = TMWData.TMW_DEFAULT_SCREEN_CAPTURE;
	boolean textBorder = TMWData.TMW_DEFAULT_TEXT_BORDER;
	boolean macVisible = TMWData.TMW_DEFAULT_PRINT_MAC_ADDRESS;
	/**
	 * 0 prints the date only, 1 adds hours and minutes, 2 adds seconds; values 1 and 2 also start
	 * the per-second ticker when dateVisible is set.
	 */
	int timeVisible = TMWData.TMW_DEFAULT_TIME_VISIBLE;
	private boolean rootDepartmentVisible = TMWData.TMW_DEFAULT_ROOT_DEPARTMENT_VISIBLE;
	private boolean departmentVisible = TMWData.TMW_DEFAULT_DEPARTMENT_VISIBLE;
	private boolean positionVisible = TMWData.TMW_DEFAULT_POSITION_VISIBLE;
	private boolean companyVisible = TMWData.TMW_DEFAULT_COMPANY_VISIBLE;
	private boolean keyboardExcept = TMWData.TMW_DEFAULT_KEYBOARD_EXCEPT;

	/**
	 * When false, isContainingPacakgeNames accepts any caller.
	 */
	private boolean packageCheckEnabled = true;

	/**
	 * Package check for valid application users.
	 */
	private final String[] validPackageNames = {
			"com.example.testapp",
			"com.dalvilia.mcm.sample",
			"com.dalvilia.mw.control.sample",
			"com.project.tmwadmin",
			"com.nonghyup.mobileoffice",
			"com.nonghyup.nasmartworktest",
			"com.nonghyup.nasmartwork",
			"com.estsoft.teamup.nhmessenger.test",
			"com.estsoft.teamup.nhmessenger"
	};

	/**
	 * Checks whether the package name of the given context is one of the names above.
	 * Always true when the package check is disabled.
	 */
	public boolean isContainingPacakgeNames(Context ctx){

		if(packageCheckEnabled == false)
			return true;

		// Compares the exact package name and returns at the first match.
		for(String validPackage: validPackageNames){
			if(ctx.getPackageName().equals(validPackage) == true){
				Log.e("DEBUG", "[EXAMPLECORP] package name is valid");
				return true;
			}
		}

		return false;

	}

	/**
	 * Dispatches on the policy id: each case reads only one of bBooleanData, iData or sData and
	 * ignores the others. It stores the clamped value, then either pushes it to the service or
	 * calls updateText to rebuild the combined text. Returns TMW_ERR_NONE for every id, unknown
	 * ones included, which leave all state unchanged.
	 */
	public int setPolicy(int policy, boolean bBooleanData, int iData, String sData) {

		switch (policy) {
		// Example: iData 150 clamps to 100 and gives 1.0f; iData 25 gives 0.25f; iData -5 gives
		// 0.0f.
		case TMW_POLICY_ALPHA:
			/* Checks boundaries. */
			this.alpha = (iData < 0? 0: iData > 100? 100: iData) / 100.0f;
			if (service != null) {
				service.setAlpha(alpha);
			}
			break;

		case TMW_POLICY_TEXT_SPACING:
			// The default spacing is also the minimum: iData 10 becomes 50, and 20000 becomes
			// 10000.
			this.textSpacing = (iData < TMWData.TMW_DEFAULT_SPACING? TMWData.TMW_DEFAULT_SPACING: iData > 10000? 10000: iData);
			if (service != null) {
				service.setTextSpacing(this.textSpacing);
			}
			break;

		// Uses the same percent scale as alpha: iData 30 gives 0.3f, the default size.
		case TMW_POLICY_TEXT_SIZE:
			/* Checks boundaries. */
			this.textSize = (iData < 0? 0: iData > 100? 100: iData) / 100.0f;
			if (service != null) {
				service.setTextSize(this.textSize);
			}
			break;

		case TMW_POLICY_TEXT:
			// buildWatermarkText reads the length of text, so text must be non-null by the time
			// updateText runs with a service set.
			this.text = sData;
			updateText();
			break;

		case TMW_POLICY_IMAGE:
			setImagePath(sData);
			break;

		case TMW_POLICY_GLOBAL:
			// Only stored here; while it is true, notifyActivityStatus does nothing, so pause and
			// resume leave the watermark as it is.
			this.globalMode = bBooleanData;
			break;

		case TMW_POLICY_REPETITION:
			this.repetitionMode = bBooleanData;
			if (service != null) {
				service.setRepetitionMode(this.repetitionMode);
			}
			break;

		// Both branches clamp the request to -90..90. With repetition off, a negative angle in row
		// 0 or a positive one in row 2 is replaced by 0. Example with textPositionY 0: iData -120
		// clamps to -90 and is stored as 0, while iData 30 is kept.
		case TMW_POLICY_TEXT_ANGLE:
			/* Checks boundaries. */
			/* out of range: default */
			if( !repetitionMode && ( (textPositionY == 0 && (iData < -90 ? -90 : iData > 90 ? 90 : iData) < 0)  ||(textPositionY == 2  && (iData < -90 ? -90 : iData > 90 ? 90 : iData) > 0) ) ) {
				this.textAngle = 0;
				if (service != null) {
					service.setTextAngle(this.textAngle);
				}
			} else {
				this.textAngle = (iData < -90 ? -90 : iData > 90 ? 90 : iData);
				if (service != null) {
					service.setTextAngle(this.textAngle);
				}
			}
			break;

		// The image angle gets the same -90..90 clamp but no row check.
		case TMW_POLICY_IMAGE_ANGLE:
			/* Checks boundaries. */
			int angle = (iData < -90? -90: iData > 90? 90: iData);
			this.imageAngle = angle;
			if (service != null) {
				service.setImageAngle(this.imageAngle);
			}
			break;

		case TMW_POLICY_TEXT_POSITION:
			// Maps cells 1 to 9 row by row: 1 gives (0,0), 5 gives (1,1), 9 gives (2,2). No range
			// check is made; 0 gives x -1 and y 0, since Java's % and / truncate toward zero.
			this.textPositionX = (iData - 1) % 3;
			this.textPositionY = (iData - 1) / 3;
			// The new position goes to the service first. The stored angle is then rechecked
			// against the new row, because a move can make it break the repetition-off rule, and
			// the angle is resent in both branches.
			if (service != null) {
				service.setTextPosition(this.textPositionX, this.textPositionY);
			}
			/* out of range: default */
			if( !repetitionMode && ( (textPositionY == 0 && this.textAngle < 0) || (textPositionY == 2 && this.textAngle > 0) ) ) {
				this.textAngle = 0;
				if (service != null) {
					service.setTextAngle(this.textAngle);
				}
			} else {
				if (service != null) {
					service.setTextAngle(this.textAngle);
				}
			}
			break;

		case TMW_POLICY_IMAGE_POSITION:
			// Uses the same cell mapping as the text position, with no angle recheck.
			this.imagePositionX = (iData - 1) % 3;
			this.imagePositionY = (iData - 1) / 3;
			if (service != null) {
				service.setImagePosition(this.imagePositionX, this.imagePositionY);
			}
			break;

		case TMW_POLICY_TEXT_VISIBLE:
			this.textVisible = bBooleanData;
			if (service != null) {
				service.setTextVisibility(this.textVisible);
			}
			break;

		case TMW_POLICY_IMAGE_VISIBLE:
			this.imageVisible = bBooleanData;
			if (service != null) {
				service.setImageVisibility(this.imageVisible);
			}
			break;

		case TMW_POLICY_GOOGLEUSER_VISIBLE:
			// Each of these flags changes which lines buildWatermarkText emits, so the whole text
			// is rebuilt instead of one setting being pushed.
			this.googleUserVisible = bBooleanData;
			updateText();
			break;

		case TMW_POLICY_IP_VISIBLE:
			this.ipVisible = bBooleanData;
			updateText();
			break;

		case TMW_POLICY_DATE_VISIBLE:
			this.dateVisible = bBooleanData;
			updateText();
			break;

		case TMW_POLICY_SCREEN_CAPTURE:
			// Only stored. startWatermark passes it as the TMW_screenCapture intent extra when it
			// binds, and nothing here forwards a later change.
			screenCapture = bBooleanData;
			break;

		case TMW_POLICY_TEXT_COLOR:
			// setTextColor stores the same value again and forwards it without parsing.
			textColor = sData;
			setTextColor(textColor);
			break;

		case TMW_POLICY_TEXT_BORDER:
			textBorder = bBooleanData;
			setTextBorder(textBorder);
			break;

		case TMW_POLICY_MAC_VISIBLE:
			macVisible = bBooleanData;
			updateText();
			break;

		case TMW_POLICY_TIME_VISIBLE:
			// Stored as given; only 1 and 2 select a time format.
			timeVisible = iData;
			updateText();
			break;

		case TMW_POLICY_ROOT_DEPARTMENT_VISIBLE:
			// getPolicy has no case for this id or the next three and returns null for them.
			rootDepartmentVisible = bBooleanData;
			updateText();
			break;

		case TMW_POLICY_DEPARTMENT_VISIBLE:
			departmentVisible = bBooleanData;
			updateText();
			break;

		case TMW_POLICY_COMPANY_VISIBLE:;
		companyVisible = bBooleanData;
		updateText();
		break;

		case TMW_POLICY_POSITION_VISIBLE:;
		positionVisible = bBooleanData;
		updateText();
		break;

		default:
			break;

		}

		return TMW_ERR_NONE;
	}

	/**
	 * Two-argument forms of setPolicy: the value goes to the argument that the policy reads.
	 */
	public int setPolicy(int policy, int iData) {
		return setPolicy(policy, false, iData, null);
	}

	public int setPolicy(int policy, boolean bBooleanData) {
		return setPolicy(policy, bBooleanData, 0, null);
	}

	public int setPolicy(int policy, String sData) {
		return setPolicy(policy, false, 0, sData);
	}

	/**
	 * Returns each setting as a string. Numeric settings prefer the live value from the service
	 * when it is set, otherwise the stored field. Fractions are reported in the percent scale
	 * setPolicy takes, truncated by the int cast, so alpha 0.25f reads back as "25". Unknown ids
	 * give null.
	 */
	public String getPolicy(int policy){

		String getStringValue = null;

		switch (policy) {
		case TMW_POLICY_ALPHA:
			getStringValue = String.valueOf((int)((service != null? service.getAlpha(): this.alpha) * 100.0f));
			break;

		case TMW_POLICY_TEXT_SPACING:
			getStringValue = String.valueOf(service != null? service.getTextSpacing(): this.textSpacing);
			break;

		case TMW_POLICY_TEXT_SIZE:
			getStringValue = String.valueOf((int)((service != null? service.getTextSize(): this.textSize) * 100.0f));
			break;

		case TMW_POLICY_TEXT:
			getStringValue = this.text;
			break;

		case TMW_POLICY_IMAGE:
			getStringValue = this.imagePath;
			break;
			
		case TMW_POLICY_GLOBAL:
			getStringValue = String.valueOf(this.globalMode);
			break;

		case TMW_POLICY_REPETITION:
			getStringValue = String.valueOf(this.repetitionMode);
			break;

		case TMW_POLICY_TEXT_ANGLE:
			getStringValue = String.valueOf(service != null? service.getTextAngle(): this.textAngle);
			break;

		case TMW_POLICY_IMAGE_ANGLE:
			getStringValue = String.valueOf(service != null? service.getImageAngle(): this.imageAngle);
			break;

		case TMW_POLICY_TEXT_POSITION:
			// Reported as the cell number y*3+x+1 that setPolicy takes.
			getStringValue = String.valueOf(this.textPositionY * 3 + this.textPositionX + 1);
			break;

		case TMW_POLICY_IMAGE_POSITION:
			getStringValue = String.valueOf(this.imagePositionY * 3 + this.imagePositionX + 1);
			break;

		case TMW_POLICY_TEXT_VISIBLE:
			getStringValue = String.valueOf(this.textVisible);
			break;

		case TMW_POLICY_IMAGE_VISIBLE:
			getStringValue = String.valueOf(this.imageVisible);
			break;

		case TMW_POLICY_GOOGLEUSER_VISIBLE:
			getStringValue = String.valueOf(this.googleUserVisible);
			break;

		case TMW_POLICY_IP_VISIBLE:
			getStringValue = String.valueOf(this.ipVisible);
			break;
			
		case TMW_POLICY_DATE_VISIBLE:
			getStringValue = String.valueOf(this.dateVisible);
			break;

		case TMW_POLICY_SCREEN_CAPTURE:
			getStringValue = String.valueOf(this.screenCapture);
			break;

		case TMW_POLICY_TEXT_COLOR:
			getStringValue = textColor;
			break;

		case TMW_POLICY_TEXT_BORDER:
			getStringValue = String.valueOf(textBorder);
			break;

		case TMW_POLICY_MAC_VISIBLE:
			getStringValue = String.valueOf(this.macVisible);
			break;

		case TMW_POLICY_TIME_VISIBLE:
			getStringValue = String.valueOf(this.timeVisible);
			break;

		default:
			break;

		}

		return getStringValue;

	}

	/**
	 * Order matters: the package and OS checks return before any thread or binding is created. The
	 * bind goes through the application context, so it is not tied to the calling activity, and
	 * stopWatermark unbinds through the same context. The bind is requested only while
	 * serviceBound is false.
	 */
	public int startWatermark(Context context) {
		/* Creates a TMASCore instance; the instance itself is not kept. */
		new TMASCore();

		/* check valid package names that a user is permitted to bind the service of this */
		if(isContainingPacakgeNames(context) == false){
			// Returned as a bare number when the caller's package is not in the list.
			return -110;
		}

		/* Check the android OS version. */
		if (Build.VERSION.SDK_INT < 8)
		{
			return TMW_ERR_UNSUPPORTED_OS_VERSION;
		}

		// The ticker runs only when the date is shown with a time part; it is created once and
		// reused while the field is non-null.
		if (dateVisible && timeVisible > 0 && timeVisible <= 2) {
			if (timeTextThread == null) {
				timeTextThread = new TimeTextThread(this);
				timeTextThread.start();
			}
		}

		if (!serviceBound) {
			serviceIntent = new Intent(context, TMWService.class);
			serviceIntent.putExtra("TMW_screenCapture", screenCapture);
			context.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		return TMW_ERR_NONE;

	}

	/**
	 * Clearing the flag lets the ticker leave its loop after its current sleep, up to about a
	 * second later; the thread is not joined. Nulling the field makes the next start create a new
	 * thread.
	 */
	public void stopWatermark(Context context) {
		if(serviceBound) {
			context.getApplicationContext().unbindService(serviceConnection);
			serviceBound = false;
		}

		if (timeTextThread != null) {
			timeTextThread.setThread(false);
			timeTextThread = null;
		}
	}

	/**
	 * Rebuilds the whole multi-line text from the current fields and sends it; with no service
	 * nothing is computed until a later call.
	 */
	void updateText() {
		if (service != null) {
			service.setText(buildWatermarkText(text, googleUserVisible, ipVisible, dateVisible, macVisible, timeVisible));
		}
	}

	public boolean isServiceRunning() {
		return serviceBound;
	}

	/**
	 * Acts only while bound and not in global mode. It calls service without a null check, so it
	 * relies on service being set whenever serviceBound is true. Resume shows the watermark and
	 * restarts the ticker under the same condition as startWatermark; pause hides it and stops the
	 * ticker. Other status values are ignored, and activityNotified is set in every case.
	 */
	public void notifyActivityStatus(int status) {

		if(serviceBound && !globalMode) {
			switch (status) {
			case ACTIVITY_STATUS_RESUMED:
				service.showWatermark();
				if (dateVisible && timeVisible > 0 && timeVisible <= 2) {
					if (timeTextThread == null) {
						timeTextThread = new TimeTextThread(this);
						timeTextThread.start();
					}
				}
				break;
			case ACTIVITY_STATUS_PAUSED:
				service.hideWatermark();
				if (timeTextThread != null) {
					timeTextThread.setThread(false);
					timeTextThread = null;
				}
				break;
			}
		}
		activityNotified = true;
	}

	public void resume() {
		notifyActivityStatus(ACTIVITY_STATUS_RESUMED);
	}

	public void pause() {
		notifyActivityStatus(ACTIVITY_STATUS_PAUSED);
	}

	public void configurationChanged(Configuration newConfig) {

		if (service != null) {
			service.onConfigurationChanged(newConfig);
		}

	}

	/**
	 * Each enabled part becomes one line ending in a newline, in this order: text, account email,
	 * IP, MAC, date. Example: with text "A", date on and timeVisible 2, the result is "A", a
	 * newline, a yyyy-MM-dd HH:mm:ss stamp and another newline.
	 */
	final String buildWatermarkText(String text, boolean googleUserVisible, boolean ipVisible, boolean dateVisible, boolean macVisible, int timeVisible) {

		String email;
		StringBuilder sb = new StringBuilder();
		if (text.length() > 0) {
			sb.append(text + "\n");
		}
		if (googleUserVisible) {
			// Only the first account whose name matches the platform email pattern is printed;
			// with no such account, no line is added.
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccounts();
			if (accounts.length > 0) {
				for (Account account: accounts) {
					if (emailPattern.matcher(account.name).matches()) {
						email = account.name;
						sb.append(email + "\n");
						break;
					}
				}
			}
		}
		if (ipVisible) {
			// getIPAddress returns an empty string rather than null when it finds nothing, so that
			// case adds a bare newline.
			String ip = getIPAddress(true);
			if(ip != null)
				sb.append(ip + "\n");
		}
		if (macVisible) {
			String macAddr = getMacAddress();
			if (macAddr != null) {
				sb.append(macAddr + "\n");
			}
		}
		if (dateVisible) { 
			long now = System.currentTimeMillis();
			// SimpleDateFormat formats in the device's default time zone and locale.
			Date mDate = new Date(now);
			SimpleDateFormat date;
			// Value 1 adds HH:mm, value 2 adds HH:mm:ss, and any other value prints the date
			// alone.
			switch (timeVisible) {
			case TMW_DEFAULT_TIME_HOUR_MINUTE:
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				sb.append(date.format(mDate) + "\n");
				break;
			case TMW_DEFAULT_TIME_HOUR_MINUTE_SECOND:
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sb.append(date.format(mDate) + "\n");
				break;
			default:
				date = new SimpleDateFormat("yyyy-MM-dd");
				sb.append(date.format(mDate) + "\n");
				break;
			}

		}

		return sb.toString();

	}

	/**
	 * Walks the interfaces and their addresses in enumeration order and returns the first
	 * non-loopback address of the wanted family, where a colon marks IPv6. IPv6 results lose the
	 * zone suffix and are upper-cased, so fe80::1%wlan0 becomes FE80::1. Any exception, or no
	 * match, gives an empty string.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();

						//check if using IPv4 or IPv6.
						boolean isIPv4 = sAddr.indexOf(':') < 0;

						if (useIPv4) {
							if (isIPv4) 
								return sAddr;
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
								return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
							}
						}
					}
				}
			}
		} catch (Exception ex) { } // exceptions are ignored
		return "";
	}

	/**
	 * Reads only the interface named wlan0. A null hardware address, any exception, or no wlan0 at
	 * all gives an empty string. Each byte is printed as two upper-case hex digits and a colon,
	 * unsigned for Byte arguments, and the trailing colon is removed, so six bytes give 17
	 * characters such as 0A:1B:2C:3D:4E:5F.
	 */
	private static String getMacAddress() {
		String macAddr = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
				byte[] mac = intf.getHardwareAddress();
				if (mac == null)
					return "";
				StringBuilder buf = new StringBuilder();
				for (int idx=0; idx<mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));       
				if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
				return buf.toString();
			}
		} catch (Exception ex) { } // exceptions are ignored
		return macAddr;
	}

	final void setImagePath(String path) {
		// A null or empty path is ignored and the previous path stays.
		if (path != null && path.length() > 0) {
			imagePath = path;
			if (service != null) {
				service.setImageUri(imagePath);
			}
		}
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
		if (service != null) {
			service.setTextColor(textColor);
		}
	}

	public boolean isTextBorder() {
		return textBorder;
	}

	public void setTextBorder(boolean textBorder) {
		this.textBorder = textBorder;
		if (service != null) {
			service.setTextBorder(textBorder);
		}
	}


	/* TimeText Handler */
	private TimeTextThread timeTextThread;
	/**
	 * Receives message 1 from the ticker about once per second.
	 */
	TMWHandler handler = new TMWHandler(this);

	/* Service Connection */
	private TMWServiceConnection serviceConnection = new TMWServiceConnection(this);

	/**
	 * Static nested class with an explicit core reference, so it holds no hidden outer instance.
	 * running is volatile, so a false set by stopWatermark or pause on another thread reaches the
	 * loop. Interrupts and other exceptions are swallowed, and the loop goes on while running is
	 * true.
	 */
	static class TimeTextThread extends Thread {

		private volatile boolean running = true;
		private TMWCore core;

		public TimeTextThread(TMWCore tmwcore) {
			super();
			core = tmwcore;
		}

		public void setThread(boolean flag) {
			running = flag;
		}

		public boolean getFlag() {
			return running;
		}

		@Override
		public void run() {
			while (running)
				try {
					core.handler.sendEmptyMessage(1);
					sleep(1000L);
				}
				catch (Exception e) { }
		}
	}

}
