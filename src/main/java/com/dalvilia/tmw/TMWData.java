/*
 * Shared constants that TMWCore inherits: activity status codes for notifyActivityStatus, a
 * default for every watermark setting, and two SDK level numbers. The defaults use the internal
 * scales that TMWCore keeps, not the scales setPolicy takes.
 */
package com.dalvilia.tmw;

public class TMWData {

    /**
     * Watermark Activity Status for notification
     */
    public static final int ACTIVITY_STATUS_RESUMED = 1;
    public static final int ACTIVITY_STATUS_PAUSED = 2;

    /**
     * Watermark Policy Defaults
     */
    public static final int TMW_DEFAULT_SPACING = 50;
    /**
     * Spacing 50 is also the lower bound setPolicy enforces; alpha and size are fractions from 0.0
     * to 1.0, which are 10 and 30 in setPolicy's percent scale.
     */
    public static final float TMW_DEFAULT_ALPHA = 0.1f;
    public static final float TMW_DEFAULT_TEXT_SIZE = 0.3f;
    public static final String TMW_DEFAULT_TEXT = "";
    public static final String TMW_DEFAULT_IMAGE_PATH = "";
    public static final boolean TMW_DEFAULT_GLOBAL_MODE = false;
    public static final boolean TMW_DEFAULT_REPETITION_MODE = true;
    public static final int TMW_DEFAULT_ANGLE = -45;
    /**
     * Used for both x and y, giving the middle cell, which getPolicy reports as 1*3+1+1 = 5.
     */
    public static final int TMW_DEFAULT_POSITION_X_Y = 1;
    public static final boolean TMW_DEFAULT_VISIBLE_TEXT = true;
    public static final boolean TMW_DEFAULT_VISIBLE_IMAGE = true;
    public static final boolean TMW_DEFAULT_PRINT_GOOGLE_ID = false;
    public static final boolean TMW_DEFAULT_PRINT_IP_ADDRESS = false;
    public static final boolean TMW_DEFAULT_PRINT_DATE = false;
    public static final boolean TMW_DEFAULT_SCREEN_CAPTURE = false;
    public static final String TMW_DEFAULT_TEXT_COLOR = "#FFFFFF";
    public static final boolean TMW_DEFAULT_TEXT_BORDER = true;
    public static final boolean TMW_DEFAULT_PRINT_MAC_ADDRESS = false;
    /**
     * 0 means date only; 1 and 2 are the two formats buildWatermarkText switches on.
     */
    public static final int TMW_DEFAULT_TIME_VISIBLE = 0;
    public static final int TMW_DEFAULT_TIME_HOUR_MINUTE = 1;
    public static final int TMW_DEFAULT_TIME_HOUR_MINUTE_SECOND = 2;

    public static final int TMW_DEFAULT_TEXT_POLICY_COUNT = 1;
    public static final boolean TMW_DEFAULT_ROOT_DEPARTMENT_VISIBLE = false; // 최상위 부서
    public static final boolean TMW_DEFAULT_DEPARTMENT_VISIBLE = false;	// 하위 부서
    public static final boolean TMW_DEFAULT_POSITION_VISIBLE = false;		// 직책
    public static final boolean TMW_DEFAULT_COMPANY_VISIBLE = false;		// 회사

    public static final boolean TMW_DEFAULT_KEYBOARD_EXCEPT = false;

    /**
     * JellyBean Version Code for determining SDK version for APIs
     */
    public static final int JB_VERSION_CODE = 18;
    /**
     * Plain API level numbers for comparison with Build.VERSION.SDK_INT.
     */
    public static final int ICS_VERSION_CODE = 15;

}
