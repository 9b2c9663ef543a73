package com.dalvilia.tmas.common;

import android.content.Context;

import java.util.Calendar;

/**
 * Settings of the library that TMASCore sets and the request builders read.
 */
public class TMASData {

	/**
	 * The admin server's address, such as http://127.0.0.1:8080; TMASCore.init sets it.
	 */
	public static String mStrDomainURL = null;
	public static String mStrUserID = null;
	public static String mStrCompany = null;
	public static String mStrSenderID = null;
	public static String mStrDomainName = null;
	public static int mVer = 0;
	public static boolean mIsGCM = false;
	public static String mStrGCMID = null;

	/**
	 * Switches for the optional identifiers that the requests carry.
	 */
	public static boolean TMAS_LOG_PHONENUMBER = false;
	public static boolean TMAS_LOG_MACADDRESS = false;
	public static boolean TMAS_LOG_IP = true;
	public static boolean TMAS_LOG_IMEI = false;
	public static boolean TMAS_LOG_CARRIER = false;
	public static boolean TMAS_LOG_OS_VERSION = true;

	/**
	 * The library works until this day (year, month, day); from then on checkTimeOut says it has
	 * expired.
	 */
	private static final int[] EXPIRY_DATE = {2026, 8, 1};

	public static String getDomain(Context context) {
		return mStrDomainURL;
	}

	/**
	 * True once the expiry date is reached: TMASCore and TMCMCore then refuse with -107.
	 */
	public static boolean checkTimeOut() {
		Calendar expiry = Calendar.getInstance();
		expiry.clear();
		expiry.set(EXPIRY_DATE[0], EXPIRY_DATE[1] - 1, EXPIRY_DATE[2]);
		return System.currentTimeMillis() >= expiry.getTimeInMillis();
	}
}
