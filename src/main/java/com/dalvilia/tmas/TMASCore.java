package com.dalvilia.tmas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.tmamcontrol.AppVerifier;
import com.android.tmamcontrol.config.ControlConfig;
import com.android.tmamcontrol.guard.ActivityGuard;
import com.cipher.table.CipherTables;
import com.push.gcm.client.AppRegistrar;
import com.dalvilia.mcm.module.TMCMCore;
import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.common.TMASDeviceUtil;
import com.dalvilia.tmas.common.TMASError;
import com.dalvilia.tmas.network.TMASNetwork;
import com.dalvilia.tmw.TMWCore;
import com.dalvilia.tmw.TMWDefine;

import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class TMASCore {
	Context context = null;
	private String userId;
	private String senderId;
	private int version;
	private String company;
	private String domainUrl;
	private static boolean reportEnabled = false;
	private TMASPolicy policy = new TMASPolicy();
	private AppVerifier verifier = null;
	private TMCMCore protector = null;
	private TMWCore watermark = null;
	private boolean initialized = false;
	private Context activeContext = null;
	private boolean wasPaused = false;
	private String lastPackage = null;
	private boolean paused = false;
	private TMASDeviceUtil deviceUtil;
	private boolean pauseThreadFlag = true;
	private boolean checkEnabled = false;
	private final String[] lookupStrings = { decryptChars(new char[]{}, 4, false, 276, 19).intern(), decryptInts(new int[]{}, 22).intern(), decryptCharRange('\0', 0, 29).intern(), decryptDelta(new byte[]{}, new int[]{}, false).intern(), decryptPairs(new char[]{}).intern(), decryptXor(new char[]{}).intern(), decryptBytes((byte) 0, 1398595318, -42, -948711081, (short) 22).intern(), decryptXor(new char[]{}).intern(), decryptCharRange('\0', 29, 30).intern()};
	private String currentPackage = "";
	private MainHandler mainHandler = new MainHandler(this, Looper.getMainLooper());

	// tables and keys of the string decoders
	private static int charOffset = 175;
	private static int[] subKeys = {};
	private static char[] rangeChars = new char[]{};
	private static long rangeKey = 8097564162285801142L;
	private static char[] dataChars = new char[]{};
	private static char pairKey0 = '\ua380';
	private static char pairKey1 = '\u4242';
	private static char pairKey2 = '\u9d4c';
	private static char pairKey3 = '\ub0e0';
	private static long shuffleKey = -4417990180150535997L;
	private static int byteBase = 948711081;
	private static int byteBias = 41;
	private static int charBase = -1398595219;
	private static byte[] byteTable = new byte[]{};
	private static long mixedKey = -4545384925449171093L;
	private static int spareInt = 0;
	private static char spareChar = '\0';
	private static char[] radixTable = new char[]{};
	private static int radixShift = 13;
	private static boolean charMode = true;
	private static boolean byteMode = true;
	private static char[] keyedTable = new char[]{};
	private static char keyedWidth = '\u0005';
	private static long shiftKey = 8487402977058745136L;
		
	public TMASCore() {
		
	}

	public TMASCore(Context context, String domainUrl, String userId, String company, String senderId, int version) {

		this.context = context;
		this.domainUrl = domainUrl;
		this.userId = userId;
		this.company = company;
		this.senderId = senderId;
		this.version = version;
	}
	
	public boolean isContainingPacakgeNames(Context context) {
	    return true;
	}
	
	
	public int init()
	{
		return init(context, domainUrl, userId, company, senderId, version);
	}
	
	public int init(Context context, String mStrDomainURL, String mStrUserID, String mStrCompany, String mStrSenderID, int mVer) {
		int ret = 0;
		if(TMASData.checkTimeOut()){	
            return -107;
        }	
		
		//패키지 체크
		if(!isContainingPacakgeNames(context)){
		    return -110;
		}

		
		this.context = context;
		
		deviceUtil = new TMASDeviceUtil(this.context);

		// Check Application Context
		if(this.context == null) {
			return TMASError.TMAS_ERR_CONTEXT;
		}

		// Check OS version
		if(9 > deviceUtil.getOSSdkInt()) {
			return TMASError.TMAS_ERR_OS_VER;			
		}
				
		policy.initLogPolicyKeyList();
		policy.initLogPolicyMap();
		
		if(mStrDomainURL != null && mStrDomainURL.length() > 0) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(decryptMixed(1405625174, new char[]{}, new char[]{}, new char[]{}, '\u0000').intern(), mStrDomainURL);
			
			TMASData.mStrDomainURL = mStrDomainURL;
			TMASData.mStrUserID = mStrUserID;
			TMASData.mStrCompany = mStrCompany;
			TMASData.mVer = mVer;
			
			if(mVer >= 7){
				editor.commit();
				if(mVer ==7){
					TMASNetwork tmasNetworkDM = new TMASNetwork();
					ret = tmasNetworkDM.getMobilePolicy(this.context);
					if(ret == 0){
						policy.setPolicyData(tmasNetworkDM.getReason(), mVer);
						if (policy.getWatermark() && policy.getWMTimeInterval() > 0) {
							Long serverTime = tmasNetworkDM.getTMASResponseInfo().getServerTime();
							Long currentTime = System.currentTimeMillis();
							Date serDate = new Date(serverTime);
							Date curDate = new Date(currentTime);
							SimpleDateFormat fmDate = new SimpleDateFormat(decryptCharRange('\uc8cf', 59, 14).intern());
							fmDate.format(serDate);
							fmDate.format(curDate);
							
							long timeInterval = Math.abs((serverTime/1000)-(currentTime/1000));
							if (timeInterval > policy.getWMTimeInterval())
								return TMASError.TMAS_ERR_SERVER_DEVICE_TIME;
						}
					}else
						return ret;
				} else 
					return TMASError.TMAS_ERR_INIT;

			} else {
				TMASData.mStrSenderID = mStrSenderID; 
				editor.putString(decryptDelta(new byte[]{}, new int[]{}, true).intern(), mStrSenderID);
				editor.commit();
				
				if(TMASData.mStrSenderID == null || TMASData.mStrSenderID.length() <= 0) {
		            TMASData.mIsGCM = false;
		        } else {
		            TMASData.mIsGCM = true;
		        }
				
				if(TMASData.mIsGCM) {
					new AppRegistrar();
					AppRegistrar.register(this.context);
					
					if (this.context instanceof Activity) {
						ActivityGuard.attach((Activity)this.context);
					}
				}
				
				TMASNetwork tmasNetwork = new TMASNetwork();
				ret = tmasNetwork.sendRegisterApplication(this.context);
				if(ret != 0) {
					return ret;
				}
				policy.setPolicyData(tmasNetwork.getReason(), mVer);
			}
	
			if(policy.getAppCheck()) {
				// Check AppHack
				ret = startCore();
				if(ret != 0) {
					if(verifier != null) {
						verifier.release();
						verifier = null;
					}
					return ret;
				}
			}
        }
	
		// Protect
		ret = initProtection();

		if(ret == 0) {
			// Watermark
			if(policy.getWatermark()) {
				ret = applyWatermark(mStrUserID);
			} else if(policy.getShortkeyCheck() && policy.getExceptionApplication()){
				if (watermark == null)
					watermark = new TMWCore(this.context);
				
				if (watermark != null) {
					watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_VISIBLE, false);
					watermark.setPolicy(TMWDefine.TMW_POLICY_IMAGE_VISIBLE, false);
					watermark.setPolicy(TMWDefine.TMW_POLICY_SCREEN_CAPTURE, true);
				}
			} else if (watermark != null) {
				watermark.stopWatermark(context);
				watermark = null;
			}
	
			initialized = true;
			
			if(mStrDomainURL != null) {
				reportEnabled = true;
			}			
		} else {
			if(verifier != null) {
				verifier.release();
				verifier = null;
			}
			
			if(protector != null) {
				protector.finalProtect();
				protector = null;
			}
		}
		
		return ret;
	}

	public int init(Context context, String mStrDomainURL, String mStrUserID, String mStrCompany, String mStrSenderID, String mStrDomainName, int mVer) {
		int ret = 0;
		if(TMASData.checkTimeOut()){	
            return -107;
        }	
		
		//패키지 체크
		if(!isContainingPacakgeNames(context)){
		    return -110;
		}

		this.context = context;
		
		deviceUtil = new TMASDeviceUtil(this.context);

		// Check Application Context
		if(this.context == null) {
			return TMASError.TMAS_ERR_CONTEXT;
		}

		// Check OS version
		if(9 > deviceUtil.getOSSdkInt()) {
			return TMASError.TMAS_ERR_OS_VER;			
		}
				
		policy.initLogPolicyKeyList();
		policy.initLogPolicyMap();
		
		if(mStrDomainURL != null && mStrDomainURL.length() > 0) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(decryptMixed(1405625174, new char[]{}, new char[]{}, new char[]{}, '\u0000').intern(), mStrDomainURL);
			
			TMASData.mStrDomainURL = mStrDomainURL;
			TMASData.mStrUserID = mStrUserID;
			TMASData.mStrCompany = mStrCompany;
			TMASData.mStrDomainName = mStrDomainName;
			TMASData.mVer = mVer;
			
			if(mVer >= 7){
				editor.commit();
				if(mVer ==7){
					TMASNetwork tmasNetworkDM = new TMASNetwork();
					ret = tmasNetworkDM.getMobilePolicy(this.context);
					if(ret == 0){
						policy.setPolicyData(tmasNetworkDM.getReason(), mVer);
						if (policy.getWatermark() && policy.getWMTimeInterval() > 0) {
							Long serverTime = tmasNetworkDM.getTMASResponseInfo().getServerTime();
							Long currentTime = System.currentTimeMillis();
							Date serDate = new Date(serverTime);
							Date curDate = new Date(currentTime);
							SimpleDateFormat fmDate = new SimpleDateFormat(decryptCharRange('\uc8cf', 59, 14).intern());
							fmDate.format(serDate);
							fmDate.format(curDate);
							
							long timeInterval = Math.abs((serverTime/1000)-(currentTime/1000));
							if (timeInterval > policy.getWMTimeInterval())
								return TMASError.TMAS_ERR_SERVER_DEVICE_TIME;
						}
					}else
						return ret;
				} else 
					return TMASError.TMAS_ERR_INIT;

			} else {
				TMASData.mStrSenderID = mStrSenderID; 
				editor.putString(decryptDelta(new byte[]{}, new int[]{}, true).intern(), mStrSenderID);
				editor.commit();
				
				if(TMASData.mStrSenderID == null || TMASData.mStrSenderID.length() <= 0) {
		            TMASData.mIsGCM = false;
		        } else {
		            TMASData.mIsGCM = true;
		        }
				
				if(TMASData.mIsGCM) {
					new AppRegistrar();
					AppRegistrar.register(this.context);
					
					if (this.context instanceof Activity) {
						ActivityGuard.attach((Activity)this.context);
					}
				}
				
				TMASNetwork tmasNetwork = new TMASNetwork();
				ret = tmasNetwork.sendRegisterApplication(this.context);
				if(ret != 0) {
					return ret;
				}
				policy.setPolicyData(tmasNetwork.getReason(), mVer);
			}
	
			if(policy.getAppCheck()) {
				// Check AppHack
				ret = startCore();
				if(ret != 0) {
					if(verifier != null) {
						verifier.release();
						verifier = null;
					}
					return ret;
				}
			}
        }
	
		// Protect
		ret = initProtection();

		if(ret == 0) {
			// Watermark
			if(policy.getWatermark()) {
				ret = applyWatermark(mStrUserID);
			} else if(policy.getShortkeyCheck() && policy.getExceptionApplication()){
				if (watermark == null)
					watermark = new TMWCore(this.context);
				
				if (watermark != null) {
					watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_VISIBLE, false);
					watermark.setPolicy(TMWDefine.TMW_POLICY_IMAGE_VISIBLE, false);
					watermark.setPolicy(TMWDefine.TMW_POLICY_SCREEN_CAPTURE, true);
				}
			} else if (watermark != null) {
				watermark.stopWatermark(context);
				watermark = null;
			}
	
			initialized = true;
			
			if(mStrDomainURL != null) {
				reportEnabled = true;
			}			
		} else {
			if(verifier != null) {
				verifier.release();
				verifier = null;
			}
			
			if(protector != null) {
				protector.finalProtect();
				protector = null;
			}
		}
		
		return ret;
	}
	
	private int startCore() {
		int ret = 0;
		
		verifier = new AppVerifier();
		ret =  verifier.init(context, TMASData.mStrDomainURL, policy.getHashKey());
		if(ret == 0) {
			verifier.setOption(100, true);
		}
			
	    switch (ret) {
	    case 0:
	    	ret = 0;
	    	break;
	    case 100:
	    	ret = TMASError.TMAS_ERR_INIT;
	    	break;
	    default:
	    	break;
	    }
	    
	    return ret;
	}


	
	private int initProtection() {
		if(protector != null) {
			protector.finalProtect();
			protector = null;
		}
		
		protector = new TMCMCore();
		protector.setTMASCore(this);
		
		int ret = protector.initProtect(context.getApplicationContext());
		
		
		if(ret == 1) {
			protector.setTMASInputFlag(true);
			
			protector.setLogPolicy(policy.getLogPolicyMap());
			protector.setBackGround(policy.getBackGround());
			protector.setProtect(decryptPairs(new char[]{}).intern(), policy.getRootingCheck());
			protector.setProtect(decryptTable(new byte[]{}, null, null, 127).intern(), policy.getEmulatorCheck());
			protector.setProtect(decryptPairsKeyed(4, new char[]{}, (byte) 115).intern(), policy.getHDMICheck());
			protector.setProtect(decryptMixed(0, new char[]{}, new char[]{}, new char[]{}, '\u0000').intern(), policy.getMIRACASTCheck());
			protector.setProtect(decryptDelta(new byte[]{}, new int[]{}, false).intern(), policy.getUSBCheck());
			protector.setProtect(decryptChars(new char[]{}, 8, true, 252, 9).intern(), policy.getBlueToothCheck());
			protector.setProtect(decryptBytes((byte) 0, 1398595297, -42, -948711026, (short) -3).intern(), policy.getNFCCheck());
			protector.setProtect(decryptCharRange('\uc90d', 73, 7).intern(), policy.getDataCheck());
			protector.setProtect(decryptPairs(new char[]{}).intern(), policy.getTetheringCheck());  
			protector.setProtect(decryptShift(new char[]{}).intern(), policy.getWIFICheck());
			protector.setProtect(decryptMixed(-1353312495, new char[]{}, new char[]{}, new char[]{}, '\u7933').intern(), policy.getGPSCheck());
			protector.setProtect(decryptXor(new char[]{}).intern(), policy.getProcessCheck());
			protector.setProtect(decryptTable(new byte[]{}, null, null, 127).intern(), policy.getRemoteCheck());
			protector.setProtect(decryptMixed(-901703536, new char[]{}, new char[]{}, new char[]{}, '\u0000').intern(), policy.getShortkeyCheck());
			protector.setProtect(decryptPairs(new char[]{}).intern(), policy.getRecodeCheck());
			protector.setProtect(decryptBytes((byte) 0, 1398595284, -42, -948711023, (short) -23).intern(), policy.getAudioRecodeCheck());
			
			ret = 0;
		} else {
		    //protection over count -100
			if(ret == -100)	{
				ret = TMASError.TMAS_ERR_INIT;
			} else if(ret == -107)	{
				ret = -107;
			}
        }
		
		return ret;
	}

	private int applyWatermark(String text) {
        if (watermark == null)
            watermark = new TMWCore(context);

        watermark.setPolicy(TMWDefine.TMW_POLICY_ALPHA, policy.getWMAlpha());
        watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_SPACING, policy.getWMTextSpacing());
        watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_SIZE, policy.getWMTextSize());
        watermark.setPolicy(TMWDefine.TMW_POLICY_IMAGE, policy.getWMImage());
        watermark.setPolicy(TMWDefine.TMW_POLICY_GLOBAL, policy.getWMGlobal());
        watermark.setPolicy(TMWDefine.TMW_POLICY_REPETITION, policy.getWMTextRepetition());
        watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_ANGLE, policy.getWMTextAngle());
        watermark.setPolicy(TMWDefine.TMW_POLICY_IMAGE_ANGLE, policy.getWMImageAngle());
        watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_POSITION, policy.getWMTextPosition());
        watermark.setPolicy(TMWDefine.TMW_POLICY_IMAGE_POSITION, policy.getWMImagePosition());
        watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_VISIBLE, policy.getWMTextVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_IMAGE_VISIBLE, policy.getWMImageVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_GOOGLEUSER_VISIBLE, policy.getWMGoogleUserVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_IP_VISIBLE, policy.getWMIPVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_DATE_VISIBLE, policy.getWMDateVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_SCREEN_CAPTURE, policy.getShortkeyCheck());
        watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_COLOR, policy.getWMTextColor());
        watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT_BORDER, policy.getWMTextBorder());
        watermark.setPolicy(TMWDefine.TMW_POLICY_MAC_VISIBLE, policy.getWMMacVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_TIME_VISIBLE, policy.getWMTimeVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_ROOT_DEPARTMENT_VISIBLE, policy.getWMRootDepartmentVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_DEPARTMENT_VISIBLE, policy.getWMDepartmentVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_COMPANY_VISIBLE, policy.getWMCompanyVisible());
        watermark.setPolicy(TMWDefine.TMW_POLICY_POSITION_VISIBLE, policy.getWMPositionVisible());

        String valueString = policy.getWMText();

        if (policy.getWMUserNameVisible() &&
                (policy.getWMUserName() != null) &&
                (policy.getWMUserName().length() > 0) &&
                (valueString.length() > 0))
            valueString = valueString + decryptShift(new char[]{}).intern() + policy.getWMUserName();
        else
        if (policy.getWMUserNameVisible() &&
                (policy.getWMUserName() != null) &&
                (policy.getWMUserName().length() > 0))
            valueString = valueString + policy.getWMUserName();

        if (policy.getWMUserIDVisible() &&
                (text != null) &&
                (text.length() > 0) &&
                (valueString.length() > 0))
            valueString = valueString + decryptShift(new char[]{}).intern() + text;
        else if (policy.getWMUserIDVisible() &&
                (text != null) &&
                (text.length() > 0))
            valueString = valueString + text;

        if (policy.getWMDepartmentVisible() && (!TextUtils.isEmpty(policy.getWMDepartment())) &&
                (valueString.length() > 0)) {
            valueString = valueString + decryptShift(new char[]{}).intern() + policy.getWMDepartment();
        } else if (policy.getWMDepartmentVisible() && (!TextUtils.isEmpty(policy.getWMDepartment()))) {
            valueString = valueString + policy.getWMDepartment();
        }

        if (policy.getWMRootDepartmentVisible() && (!TextUtils.isEmpty(policy.getWMRootDepartment())) &&
                (valueString.length() > 0)) {
            valueString = valueString + decryptShift(new char[]{}).intern() + policy.getWMRootDepartment();
        } else if (policy.getWMRootDepartmentVisible() && (!TextUtils.isEmpty(policy.getWMRootDepartment()))) {
            valueString = valueString + policy.getWMRootDepartment();
        }

        if (policy.getWMCompanyVisible() && (!TextUtils.isEmpty(policy.getWMCompany())) &&
                (valueString.length() > 0)) {
            valueString = valueString + decryptShift(new char[]{}).intern() + policy.getWMCompany();
        } else if (policy.getWMCompanyVisible() && (!TextUtils.isEmpty(policy.getWMCompany()))) {
            valueString = valueString + policy.getWMCompany();
        }

        if (policy.getWMPositionVisible() && (!TextUtils.isEmpty(policy.getWMPosition())) &&
                (valueString.length() > 0)) {
            valueString = valueString + decryptShift(new char[]{}).intern() + policy.getWMPosition();
        } else if (policy.getWMPositionVisible() && (!TextUtils.isEmpty(policy.getWMPosition()))) {
            valueString = valueString + policy.getWMPosition();
        }

        watermark.setPolicy(TMWDefine.TMW_POLICY_TEXT, valueString);

        return 0;
    }
	
	
	public int checkApp() {
		int ret = 0;
		//Not Init
		if(!initialized)
		{
			return TMASError.TMAS_ERR_INIT;
		}
		if (policy == null)
			return TMASError.TMAS_ERR_INIT;
		
		if(!policy.getAppCheck()) return ret;
		
		if(verifier == null) {
			return TMASError.TMAS_ERR_INIT;
		}
		
		ret = verifier.verify();
		switch(ret) {
		case 0:
			ret = 0;
			break;
		case 100:
			ret = TMASError.TMAS_ERR_INIT;
			break;
		case 204:
			ret = TMASError.TMAS_ERR_NETWORK;
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	public String getCertificationCode() {
		if(!initialized || verifier == null) return null;
		
		return verifier.getCertificationCode();
	}
	
	public int registerApplication(Context context, String mStrDomainURL, String mStrApplicationCode) {
		int ret = 0;
		
		if(9 > android.os.Build.VERSION.SDK_INT) {
			return TMASError.TMAS_ERR_OS_VER;			
		}
		
		if(mStrDomainURL == null||mStrDomainURL.length() <= 0){
			return TMASError.TMAS_ERR_SERVERURL;
		}
		
		if(TMASData.checkTimeOut()){	
           return -107;
		}	
		
		ApplicationInfo appInfo;
		try {
			appInfo = context.getApplicationInfo();
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			
			new AppVerifier();
			ControlConfig.mode = 2;
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(decryptMixed(1405625174, new char[]{}, new char[]{}, new char[]{}, '\u0000').intern(), mStrDomainURL);
			editor.commit();
			
			ret = AppVerifier.registerApplication(context, mStrDomainURL, appInfo.publicSourceDir, 
					(String)appInfo.loadLabel(packageManager), 
					String.valueOf(packageInfo.versionCode), 
					packageInfo.versionName, packageInfo.packageName, mStrApplicationCode);
		}catch (Exception e) {
			e.printStackTrace();
			return TMASError.TMAS_RA_ERR_APPINFO;
		}
		
		switch(ret) {
		case 0:
			ret = 0;
	    	break;
	    case 204:
	    	ret = TMASError.TMAS_ERR_NETWORK;
	    	break;
	    case 300:
	    	ret = TMASError.TMAS_RA_ERR_CREATEHASH;
	    	break;
    	case 302:
	    	ret = TMASError.TMAS_RA_ERR_APPFILE;
	    	break;
	    default:
	    	break;
		}
		
	return ret;
	}
	
	public int start(Context context) {
		if(!initialized) return TMASError.TMAS_ERR_INIT;
		
		if(protector != null) {
			protector.start(context);
		}
		
		return 0;
	}
	
	public void resume(Context context) {
		if(!initialized) return;
		
		if(protector != null) {
			protector.resume(context);
			protector.checkProtect();
		}
	}
	
	public void pause() {
		if(!initialized) return;
		
		if(protector != null) {
			protector.pause();
		}
	}
	
	public void stop(Context context) {
		if(!initialized) return;
		
		if(protector != null) {
			protector.stop();
		}
	}
	
	public void finish() {
		context = null;
		TMASData.mStrDomainURL = null;
		TMASData.mIsGCM = false;
		
		initialized = false;
		
		if(verifier != null) {
			verifier.release();
			verifier = null;
		}
		
		if(protector != null) {
			protector.finalProtect();
			protector = null;
		}
		
		policy = new TMASPolicy();
	}
	
	@Deprecated 
	public static void sendReport(Context context, String reportContent) {
		if(!reportEnabled) return;
		
		TMASNetwork tmasNetwork = new TMASNetwork();
		tmasNetwork.sendEventLogNoWait(context, reportContent);
	}

	public int putEventLog(String reportContent) {
		int ret = 0;
		
		if(protector == null) return TMASError.TMAS_ERR_INIT;
		
		if(protector.isTMASInputFlag()) {
			TMASNetwork tmasNetwork = new TMASNetwork();
			ret = tmasNetwork.putReportEvent(context, reportContent);						
		}
		
		return ret;
	}
	
	public void setLogoImagePath(String path) {
		if(protector != null) {
			protector.setLogoImagePath(path);
		}
	}
	
	public int checkStatus() {
		if(protector == null) return 0;
		
		return protector.checkStatus();
	}
	
	public void configurationChanged(Configuration newConfig) {
		if(watermark != null) {
			watermark.configurationChanged(newConfig);
		}
	}

    public int startTMAS(Context activityContext) {
        if(!initialized) return TMASError.TMAS_ERR_INIT;
        
        int ret = start(activityContext);
        if(ret != 0) return ret;        
                
        return startWM(activityContext);
    }

	public void resumeTMAS(Context activityContext) {
            if(!initialized) return;
            
            paused = false;
                    
            resume(activityContext);
            resumeWM();
            
            activeContext = activityContext;
	}
	
	public void pauseTMAS(Context activityContext) {
	    if(!initialized) return;
	    
	    Log.d(decryptTable(new byte[]{}, null, null, 127).intern(), decryptInts(new int[]{}, 18).intern() + context.getPackageName());
	    
	    setPauseThreadFlag(true);
	    
	    pause();
	    pauseWM(activityContext);
	    
	    paused = true;
	    wasPaused = true;
	}
	
	
	public void setPauseThreadFlag(boolean flag) {
		pauseThreadFlag = flag;
	}
	
	public void stopTMAS(Context activityContext) {
        	if(!initialized) return;
        	
        	if(activeContext == activityContext) {
	        	stop(activityContext);
			stopWM(activityContext);
        	}
	}	
	
	public int startWM(Context context) {
		if(!initialized) return TMASError.TMAS_ERR_INIT;
		
		int ret = 0;
		if(watermark != null) {
			ret = watermark.startWatermark(context);
		}
		
		return ret;
	}
	
	public void resumeWM() {
		if(!initialized) return;
			
		if(watermark != null) {
			watermark.resume();
		}
	}
	
	public void pauseWM(Context context) {	
		if(!initialized) return;
			
		if(watermark != null) {
			watermark.pause();
		}
	}
	
	public void stopWM(Context context) {
	    if(!initialized) return;
	        
	    if(watermark != null) {
		watermark.stopWatermark(context);
	    }
	}
	
	public void setProtect(int policyType, boolean parameterBoolean, int parameterInt, String parameterString) {
	    switch(policyType) {
		case 1:
		    policy.setRootingCheck(parameterBoolean);
		    break;
		case 2:
		    policy.setEmulatorCheck(parameterBoolean);
		    break;
		case 3:
		    policy.setHDMICheck(parameterBoolean);
		    break;
		case 4:
		    policy.setMIRACASTCheck(parameterBoolean);
		    break;
		case 5:
		    policy.setUSBCheck(parameterBoolean);
		    break;
		case 6:
		    policy.setBlueToothCheck(parameterBoolean);
		    break;
		case 8:
		    policy.setDataNetCheck(parameterBoolean);
		    break;
		case 10:
		    policy.setWIFICheck(parameterBoolean);
		    break;
		case 11:
		    policy.setGPSCheck(parameterBoolean);
		    break;
		case 12:
		    policy.setProcessCheck(parameterBoolean);
		    break;
		case 13:
		    policy.setRemoteCheck(parameterBoolean);
		    break;
		case 14:
		    policy.setShortkeyCheck(parameterBoolean);
		    break;
		case 15:
		    policy.setBackGround(parameterBoolean);
		    break;
		case 16:
		    policy.setWatermark(parameterBoolean);
		    break;
		case 17:
		    policy.setExceptionApplication(parameterBoolean);
		    break;
		case 18:
		    policy.setRecodeCheck(parameterBoolean);
		    break;
		case 19:
		    policy.setAudioRecodeCheck(parameterBoolean);
		    break;
		case 3001:
		    policy.setWMAlpha(parameterInt);
		    break;
		case 3002:
		    policy.setWMTextSpacing(parameterInt);
		    break;
		case 3003:
		    policy.setWMTextSize(parameterInt);
		    break;
		case 3004:
		    policy.setWMText(parameterString);
		    break;
		case 3005:
		    policy.setWMImage(parameterString);
		    break;
		case 3006:
		    policy.setWMGlobal(parameterBoolean);
		    break;                            
		case 3007:
		    policy.setWMTextRepetition(parameterBoolean);
		    break;                            
		case 3008:
		    policy.setWMTextAngle(parameterInt);
		    break;                            
		case 3009:
		    policy.setWMImageAngle(parameterInt);
		    break;                            
		case 3010:
		    policy.setWMTextPosition(parameterInt);
		    break;                            
		case 3011:
		    policy.setWMImagePosition(parameterInt);
		    break;                            
		case 3012:
		    policy.setWMTextVisible(parameterBoolean);
		    break;                            
		case 3013:
		    policy.setWMImageVisible(parameterBoolean);
		    break;
		case 3014:
		    policy.setWMGoogleUserVisible(parameterBoolean);
		    break;
		case 3015:
		    policy.setWMIPVisible(parameterBoolean);
		    break;
		case 3016:
		    policy.setWMDateVisible(parameterBoolean);
		    break;
		case 3017:
		    policy.setWMUserIDVisible(parameterBoolean);
		    break;
		case 3018:
		    policy.setWMTextColor(parameterString);
		    break;
		case 3019:
		    policy.setWMTextBorder(parameterBoolean);
		    break;
		case 3020:
		    policy.setWMMacVisible(parameterBoolean);
		    break;                                
		case 3021:
		    policy.setWMTimeVisible(parameterInt);
		    break;                                
		case 3023:
		    policy.setWMRootDepartment(parameterString);
		    break;
		case 3024:
		    policy.setWMDepartment(parameterString);
		    break;
		case 3025:
		    policy.setWMCompany(parameterString);
		    break;
		case 3026:
		    policy.setWMPosition(parameterString);
		    break;
		case 3027:
		    policy.setWMRootDepartmentVisible(parameterBoolean);
		    break;
		case 3028:
		    policy.setWMDepartmentVisible(parameterBoolean);
		    break;
		case 3029:
		    policy.setWMCompanyVisible(parameterBoolean);
		    break;
		case 3030:
		    policy.setWMPositionVisible(parameterBoolean);
		    break;
		default:
		    break;
	    }
	}   
	
	protected int screenPackageCheck() {
        String packageName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(decryptInts(new int[]{}, 8).intern()); 
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            List< ActivityManager.RunningTaskInfo > task = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo taskInfo = task.get(0);
            packageName = taskInfo.topActivity.getPackageName();
        }       
        else {      
            Field stateField = null;
            
            try{
                stateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField(decryptMixed(0, new char[]{}, new char[]{}, new char[]{}, '\u0000').intern());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();

            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            
            while (i.hasNext()) {
                final ActivityManager.RunningAppProcessInfo runningAppProcess = i.next();           
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                     int state = 0;                     
                     
                     try {
                         if(stateField != null) {
                             state = stateField.getInt(runningAppProcess);
                         }
                     } catch (IllegalAccessException e) {
                         e.printStackTrace();
                     } catch (IllegalArgumentException e) {
                         e.printStackTrace();
                     }

                     if (stateField != null && state != 2) 
                         continue;
                     
                     packageName = runningAppProcess.processName;
                     break;
                }
            }           
        }
        if (packageName.equalsIgnoreCase(context.getPackageName())) {
            return 2;
        }
            
        if (packageName.equalsIgnoreCase(decryptPairs(new char[]{}).intern())) {
            return 2;            
        }

        return 0;
    }
	
	@SuppressLint("NewApi")
	protected int screenPackageCheckLG() {	    
	    ActivityManager am = null;

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            am = (ActivityManager) context.getSystemService(decryptInts(new int[]{}, 8).intern());  
            List< ActivityManager.RunningTaskInfo > task = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo taskInfo = task.get(0);
            currentPackage = taskInfo.topActivity.getPackageName();
        }else{
            UsageStatsManager usm = (UsageStatsManager)context.getSystemService(decryptPairsKeyed(10, new char[]{}, (byte) 122).intern());
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000*2, time);
            if (appList != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    currentPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        }
        
        Log.d(decryptTable(new byte[]{}, null, null, 127).intern(), decryptTable(new byte[]{}, null, null, 127).intern() + currentPackage);                 
        Log.d(decryptTable(new byte[]{}, null, null, 127).intern(), decryptDelta(new byte[]{}, new int[]{}, true).intern() + lastPackage);
        
        String packageName = context.getPackageName();
        if(currentPackage.equalsIgnoreCase(packageName)) {
            return 2;
        }
            
        if(currentPackage.equalsIgnoreCase(decryptPairs(new char[]{}).intern())) return 2;
        if(currentPackage.equalsIgnoreCase(decryptCharRange('\0', 80, 20).intern())) return 2;        
        if(currentPackage.equalsIgnoreCase(decryptPairsKeyed(13, new char[]{}, (byte) 31).intern())) return 2;

        if(currentPackage.indexOf(decryptShift(new char[]{}).intern()) < 0
                && !currentPackage.equalsIgnoreCase(decryptMixed(46580415, new char[]{}, new char[]{}, new char[]{}, '\u5740').intern())) {
            if (lastPackage != null && !wasPaused) {
                if (lastPackage.equalsIgnoreCase(currentPackage)) {
                    return 1;
                }
                return 0;
            }

            lastPackage = currentPackage;
            wasPaused = false;
            return 1;
        }

        if(lastPackage == null) {
            lastPackage = currentPackage;
        }
        wasPaused = false;
        
        return 0;
	}
	
	public String getUniqueKey(int type) {
		String ret = "";
		if(protector != null) {
			ret = protector.getUniqueKey(type);
		}	
		return ret;
	}
	
	public String getModuleVersion(){
		return decryptShift(new char[]{}).intern();
	}

private static String decryptChars(char[] data, int rotate, boolean reverse, int base, int length) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (base + data[i]);
            out[i] -= charOffset;
        }

        if (rotate > 0) {
            char[] head = Arrays.copyOfRange(out, 0, rotate);
            char[] tail = Arrays.copyOfRange(out, rotate, length);
            int rest = length - rotate;
            System.arraycopy(tail, 0, out, 0, rest);
            System.arraycopy(head, 0, out, rest, rotate);
        }

        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = out[length - i - 1];
            }
            out = reversed;
        }
        return new String(out);
    }

private static String decryptInts(int[] dataLen, int key){
        char[] org = new char[4];
        char[] out = new char[dataLen.length << 1];
        int[] xteaKey = subKeys.clone();
        
        for (int i=0;i<dataLen.length;i+=2) {
            org[0] = (char)(dataLen[i]>>>16);
            org[1] = (char)(dataLen[i]);
            org[2] = (char)(dataLen[i+1]>>>16);
            org[3] = (char)(dataLen[i+1]);
            xteaBlock(org, xteaKey, false);
            out[i<<1] = org[0];
            out[(i<<1)+1] = org[1];
            out[(i<<1)+2] = org[2];
            out[(i<<1)+3] = org[3];
        }
        return new String(Arrays.copyOfRange(out, 0, key));
    }

    private static int[] xteaBlock(char data[], int cryptKey[], boolean bDecrpt) {
        int y = (data[0]<<16)+data[1];
        int z = (data[2]<<16)+data[3];

        reverseKey(cryptKey);

        for (int i = 0; i < 16; i++) {
            int mixed = y ^ cryptKey[i];
            y = sboxRound(mixed) ^ z;
            z = mixed;
        }

        int tmp = y ^ cryptKey[16];
        int last = z ^ cryptKey[17];

        data[0] = (char)(last>>>16);
        data[1] = (char)(last);
        data[2] = (char)(tmp>>>16);
        data[3] = (char)(tmp);
        reverseKey(cryptKey);
        return new int[]{last, tmp};
    }

    private static void reverseKey(int[] data) {
        int ztemp;
        for (int i = 0; i < data.length/2; i++) {
            ztemp = data[i];
            data[i] = data[data.length-i-1];
            data[data.length-i-1] = ztemp;
        }
    }
    
    private static int sboxRound(int y) {
        CipherTables c = CipherTables.instance;
        return ((((((c.sBoxes[0][(y >>> 24)]) +(c.sBoxes[1][((y >>> 16) & 0xff)])) ^ (c.sBoxes[2][((y >>> 8) & 0xff)])) + (c.sBoxes[3][(y & 0xff)]))));
    }


private static String decryptCharRange(char start, int end, int size) {
        char[] out = new char[size];
        for (int i=0;(i<size);i++) {
            out[i] = (char)(rangeChars[end+i] ^ (i*rangeKey)^start);
        }
        return new String(out);
    }

private static String decryptDelta(byte[] indexMap, int[] params, boolean reverse){
        int recordCount, correction, shift, start;
        
        start = params[0];
        correction = params[1];
        recordCount = params[2];
        shift = params[3];

        char[] org = new char[correction];
        System.arraycopy(dataChars, start, org, 0, correction);

        char[] org1 = new char[correction];
        char val=0;
        for (int i=0;i<correction;i++) {
            if(indexMap[i] == 1){
                org1[i] = (char)((org[i] << 1) + 1 - val);
            }
            else{
                org1[i] = (char)((org[i] << 1) - val);
            }
            val = org1[i];
        }
        org = org1;
        
        if (shift>0) {
            char[] a1 = Arrays.copyOfRange(org, 0, shift);
            char[] b1 = Arrays.copyOfRange(org, shift, correction);
            System.arraycopy(b1, 0, org, 0, correction-shift);
            System.arraycopy(a1, 0, org, correction-shift, shift);
        }
        
        if (reverse){
            char[] org3 = new char[correction];
            for (int i = 0; i < correction; i++) {
                org3[i] = org[correction-i-1];
            }
            org = org3;
        }
        if (recordCount>0) {
            for (int i=0;i<correction;i++) {
                org[i] = (char)(org[i]-recordCount);
            }
        } 
        return new String(org);
    }

private static String decryptPairs(char[] input) {
            char[] buf = new char[input.length];
            char[] keys = new char[2];

            for(int i = 0; i < input.length; i+=2 ) {
                keys[0] = input[i];
                keys[1] = input[i+1];
                mixBlock(keys, pairKey0, pairKey1, pairKey2, pairKey3);
                buf[i]  = keys[0];
                buf[i+1]= keys[1];
            }

            // the first decoded char holds the length
            return new String(Arrays.copyOfRange(buf, 1, 1+buf[0]));
    }

    private static void mixBlock(char vals[], char k0, char k1, char k2, char k3) {
        char seed16 = '\ue370';
        
        for (int i = 0; i<16; i++) {
            vals[1] -= (seed16 + vals[0]) ^
                    ((vals[0] << 4) + k2) ^ 
                    ((vals[0] >>> 5) + k3);
            vals[0] -= (seed16 + vals[1]) ^
                    ((vals[1] << 4) + k0) ^ 
                    ((vals[1] >>> 5) + k1);
            seed16 -= 40503;
       }
    }
    
    
private static String decryptXor(char[] dataLen) {
        char[] k = shuffleChars(shuffleKey, dataLen);

        char[] xk = Arrays.copyOfRange(k,0,4);
        char[] ch = Arrays.copyOfRange(k,4,k.length);
        
        for(int i=0;i<ch.length;i++) {
            ch[i] ^= (xk[i%4])^i*shuffleKey;
        }
        return new String(ch);
    }
    
private static char[] shuffleChars(long mask, char[] chars) {
        char [] out = new char[chars.length];
        int index1 = 0, index2 = 4;
        
        for ( int i = 0;i<chars.length;i++ ) {
            if(((mask>>>i) & 1) == 1 && index1<4)
                out[index1++] = chars[i];
            else {    
                if(index2>=out.length) out[index1++] = chars[i];
                else
                    out[index2++] = chars[i];
            }
        }
        return out;
    }
    

private static String decryptBytes(byte first_n, int firstChar, int dataLen, int end, short key) {
        short[] shortTable = null;
        StringBuilder sb = new StringBuilder();
        int offset1 = -42+byteBias;
        boolean larger = offset1 == -1;
        
        if (larger) {
            if (byteTable != null) {
                offset1 = (byte)(byteTable[end+byteBase] + byteBias);
            } else {
                offset1 = (short)(shortTable[end+byteBase] + byteBias);
            }
        }
        
        if( offset1<=0 ) return sb.toString();

        int wordPos = end+offset1-2+byteBase+((larger) ? 1 : 0);
        char c = (char)(firstChar+charBase);
        sb.append(c);
        for (int i=1;i<offset1;i++) {
            if (byteTable != null) {
                c += (byte)(byteTable[wordPos--] + key);
            } else {
                c += (short)(shortTable[wordPos--] + key);
            }
            sb.append(c);
        }
        return sb.toString();
    }


private static String decryptMixed(int boxes, char[] ri, char[] roundKey, char[] cipher, char x) {
        char[] bytes = roundKey;
        char[] byte2 = ri;
        char[] buf = cipher;
        
        int cnt = boxes;
        int key = x;
        bytes[0]^=(char)key;
        byte2[2]+=(char)cnt;
        for (int i = 0;i<buf.length;i++) {
            mixPair(bytes,byte2,i);
            buf[i]^=(bytes[(i+3)%4]^(mixedKey));
        }
            
        return new String(buf);
    }

private static void mixPair(char[] m, char[] key, int i) {
        char c = (char)((m[(i)%4]*32718+key[(i+2)%4])%65535);
        key[(i+3)%4] = (char)((m[(i+3)%4]*32718+key[(i+2)%4])/65535);
        m[(i+3)%4] = c;
    }
    

private static String decryptTable(byte[] byteData, char[] charData, int[] intData, int base) {
            char[] table = radixTable;
            int move = radixShift;
            
            if (!byteMode) {    
                if (!charMode) {
                    char[] rr = new char[intData.length];
                    for(int i = 0; i < rr.length; i++){
                        rr[i] = (char)(table[intData[rr.length-1-i]-127] - move);
                    }
                    return new String(rr);
                }
                char[] rq = new char[charData.length];
                for(int i = 0; i < rq.length; i++){
                    rq[i] = (char)(table[charData[rq.length-1-i]-127] - move);
                }
                return new String(rq);
            }
            
        char[] rr = new char[byteData.length];
        for(int i = 0; i < rr.length; i++){
            rr[i] = (char)(table[byteData[rr.length-1-i]+127] - move);
        }
        return new String(rr);
    }

private static String decryptPairsKeyed(int textLen, char[] ciphertext, byte shift) {
        char[] keys = keyedTable;
        int len = textLen;
        char seed = keyedWidth;
        int k = shift;
        char[] byte2 = ciphertext;
        char[] y = new char[len];
        
        // an odd length leaves the last char outside the pairs, only shifted
        if (len%2!=0) {
            len--;
            y[len] = (char)(byte2[len]-k);
        }
        
        int index;

        if (len>1) {
            for (index = 0; index<len; index+=2) {
                char i0 = byte2[index];
                char i1 = byte2[index+1];
                
                if(i0==i1) {
                    y[index] = (char)(i0-k);
                    y[index+1] = (char)(i1-k);
                }
                else {
                    int i0d = i0/seed;
                    int i1d = i1/seed;
                    int i0m = i0%seed;
                    int i1m = i1%seed;
                    if(i0m==i1m) {
                        y[index] = keys[(((i0d+seed-1)%seed)*seed)+i0m];
                        y[index+1] = keys[(((i1d+seed-1)%seed)*seed)+i1m];
                    }
                    else if(i0d==i1d) {
                        y[index] = keys[(i0d*seed)+((i0m+seed-1)%seed)];
                        y[index+1] = keys[(i1d*seed)+((i1m+seed-1)%seed)];
                    }
                    else {
                        y[index] = keys[(i0d*seed)+i1m];
                        y[index+1] = keys[(i1d*seed)+i0m];
                    }
                }
            }
        }
        return new String(y);
    }

private static String decryptShift(char[] data) {
        char[] m = data;
        char key = data[0];
        char[] x = new char[m.length-1];
        
        for(int i = 1; i < m.length; i++) {
            x[i-1] = (char)((m[i])^(i*key)^(shiftKey));
        }
            
        return new String(x);
    }
	
}
