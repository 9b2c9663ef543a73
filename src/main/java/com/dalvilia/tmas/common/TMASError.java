/*
 * Holds integer result codes as constants: zero for success and negative values grouped by area,
 * with general errors from -101 to -110 and initialization, client authentication, repackaging
 * check and policy errors in the -1000, -2000, -4000 and -5000 ranges.
 */
package com.dalvilia.tmas.common;

public class TMASError {

	/**
	 * Every error below is negative, so success can be tested by comparing with zero.
	 */
	public static final int TMAS_ERR_NONE			= 0;				// 에러 없음
	public static final int TMAS_ERR_CONTEXT		= -101;			// Context 관련 오류.
	public static final int TMAS_ERR_OS_VER		= -102;
	public static final int TMAS_ERR_SERVERURL		= -103;
	public static final int TMAS_ERR_NETWORK		= -104;
	public static final int TMAS_ERR_INIT			= -105;
	public static final int TMAS_ERR_SERVER		= -106;
	public static final int TMAS_ERR_TIMEOUT		= -107;
	public static final int TMAS_ERR_ADMIN_CHECK	= -108;
	public static final int TMAS_ERR_SERVER_DEVICE_TIME	= -109;
	/**
	 * Sits in the general -101 to -110 range despite its different prefix.
	 */
	public static final int TMW_ERR_NOT_VALID_LICENSE       = -110;
	
	
	/* Initalization Error */
	public static final int TMAS_INIT_ERR_NO_APP	= -1002;
	public static final int TMAS_INIT_ERR_NO_POLICY	= -1004;
	
	
	/* Client Authentication Error */
	public static final int TMAS_CA_ERR_READAPK	= -2001;
	public static final int TMAS_CA_ERR_APP		= -2002;
	public static final int TMAS_CA_ERR_NO_APP		= -2003;
	
	
	/* Repackaging Check Error */
	public static final int TMAS_RA_ERR_APPINFO	= -4001;
	public static final int TMAS_RA_ERR_APPFILE	= -4002;
	public static final int TMAS_RA_ERR_CREATEHASH	= -4003;
	
	
	/* Get Policy Error */
	public static final int TMAS_GP_ERR_PARAM 	= -5001;
	public static final int TMAS_GP_ERR_DB 		= -5002;
}
