/*
 * Collects facts about the device, the OS build and the host app once, in the constructor, and
 * hands them back through plain getters. Only the two name getters re-encode their value on each
 * call. The constructor reads system services (telephony, Wi-Fi, Bluetooth, package manager) and
 * build constants. Two TMASData flags decide whether the Wi-Fi MAC address and the phone number
 * are read at all; when a flag is off, that field stays null. A few methods query live state
 * instead of the cached fields: the current time, the local IP address, the operator name and the
 * print methods, which build labelled text blocks, send them to TMASLogMsg and return them.
 */
package com.dalvilia.tmas.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;

public class TMASDeviceUtil {
	
	/**
	 * Fetched once in the constructor; getOperatorName and the print methods fetch their own
	 * service instances instead of using these.
	 */
	private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    private Context context;
	
	/**
	 * Starts as the model name and is replaced by the Bluetooth adapter name when an adapter
	 * exists and reports a non-null name.
	 */
	private String nickName;
	/**
	 * Only read when TMASData.TMAS_LOG_PHONENUMBER is true, otherwise null; see readPhoneNumber
	 * for its null, empty and number cases.
	 */
	private String phoneNumber;			// 전화번호
	private String bootLoader;		
	/**
	 * Empty when the reported ID is null or at most one character long; stays null if reading it
	 * throws.
	 */
	private String deviceId;				// 디바이스 ID
	/**
	 * Only read when TMASData.TMAS_LOG_MACADDRESS is true, otherwise null; a null or one-character
	 * value becomes empty.
	 */
	private String wifiMacAddress;		// Wifi Mac Address
	private String serialNumber;			// 시리얼 넘버
	private String modelName;				// 모델 이름
	private String osType; 				// 현재는 A로 고정.
	private String osVersion; 
	private String appName;
	private String appVersion;    		// 앱 버전 
	private String pkgName;    			// Package Name
	/**
	 * Stays 0 when the package lookup fails, while appName and appVersion become empty strings.
	 */
	private int appVersionCode;			// 앱 버전 코드
	
	private int osSdkInt;		
	private String androidId;
	private String localeLang;
	
	/**
	 * Chosen from substrings of the network operator name; stays null when none of the three
	 * checks match.
	 */
	private String carrierName;
	
	/**
	 * Selectors for getLocalIpAddress; any other value makes that method return null after a full
	 * scan.
	 */
	public static final int INET4ADDRESS = 1;
	public static final int INET6ADDRESS = 2;
	
    public String getImei() 
    {
     	return null;
    }
    
    /**
     * Delegates to setDeviceTime, so each call formats the clock at that moment and nothing is
     * stored.
     */
    public String getDeviceTime()
    {
    	return setDeviceTime();
    }
    
    public String setDeviceTime()
    {
    	long now = System.currentTimeMillis();
    	Date date = new Date(now);
    	
    	 // HH gives hours 0 to 23 and every field is zero-padded, so a four-digit year yields 19
    	 // characters, in the default time zone.
    	 SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 		String strNow = sdfNow.format(date);
    	
        return strNow;
    }
    /**
     * 	생성자
     */
	public TMASDeviceUtil(Context context)
	{
        // 멤버 변수 초기화
        this.context = context;
		telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
        
        androidId = Secure.getString(context.getContentResolver(), 
        						     Secure.ANDROID_ID);
        osSdkInt = Build.VERSION.SDK_INT;
        
        // Build.SERIAL is read only on SDK level 9 and later; older levels get an empty serial
        // instead of null.
        if (osSdkInt >= 9)
        {
        	serialNumber = Build.SERIAL;
        }
        else
        	serialNumber = "";
        
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
        modelName = Build.MODEL;
        nickName = modelName;
        if(mBluetoothAdapter != null)
        {
        	// A non-null adapter can still report a null name, and in that case the model name is
        	// kept.
        	if(mBluetoothAdapter.getName() != null)
        		nickName = mBluetoothAdapter.getName();
        }
        
        osType = "A";
        osVersion = Build.VERSION.RELEASE;
        pkgName = this.context.getPackageName();
        localeLang = Locale.getDefault().getLanguage();
        bootLoader = Build.BOOTLOADER;
        	
        // Reading the device ID can throw, for example a SecurityException without phone-state
        // access; the exception is only printed, so construction carries on with deviceId left
        // null.
        try
        {
        	deviceId = telephonyManager.getDeviceId();
        	if( deviceId == null || deviceId.length() <= 1 )
        		deviceId = "";
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        if ( TMASData.TMAS_LOG_MACADDRESS == true )
        {
	        wifiMacAddress = wifiManager.getConnectionInfo().getMacAddress();
	        
	        if( wifiMacAddress == null || wifiMacAddress.length() <= 1 )
	        	wifiMacAddress = "";
        }
        
        if ( TMASData.TMAS_LOG_PHONENUMBER == true )
        {
        	phoneNumber = readPhoneNumber(telephonyManager);
        }
        
        // 앱 이름과 앱 버전정보
        try
        {
            ApplicationInfo ai = context.getApplicationInfo();
            PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException for an unknown package, handled below by blanking the
            // name and version.
            PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            
            appName = pm.getApplicationLabel(ai).toString();
        	appVersion = pi.versionName;
        	appVersionCode = pi.versionCode;
        }
        catch (NameNotFoundException e)
        {
        	appName = "";
            appVersion = "";
            e.printStackTrace();
        }
        
        // The operator name is fetched again for each test and matching is case-sensitive; the
        // first matching substring wins, so a name containing both "SK" and "LG" gets the first
        // code.
        if( this.getOperatorName().contains("SK") == true )
        	carrierName = "SKT";
        else if( this.getOperatorName().contains("olleh") == true )
        	carrierName = "KT";
        else if( this.getOperatorName().contains("LG") == true )
        	carrierName = "LGT";
	}
	
	public String getAndroidID()
	{
		return androidId;
	}
	
	public String getSerialNumber()
	{
		return serialNumber;	
	}
	
	public String getModelName()
	{
		return modelName;
	}
	
	public String getNickName()
	{
		// Encodes on each call and turns the encoder's + for spaces into %20, so "My Phone"
		// becomes "My%20Phone"; a literal + is already %2B and is left alone.
		String convert = null;
		try 
		{
			convert = URLEncoder.encode(nickName, "utf-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e) {}
		 
		return convert;		
	}
	
	/**
	 * The default Bluetooth adapter's name, or null when there is no adapter.
	 */
	public static String getLocalBluetoothName()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null ? adapter.getName() : null;
	}
	
	public String getOSType()
	{
		return osType;
	}
	
	public String getOSVersion()
	{
		return osVersion;
	}
	
	public String getPkgName()
	{
		return pkgName;
	}
	
	public String getAppName()
	{
		// Same encoding as getNickName, applied to the cached app label; after a failed lookup the
		// label is empty and encodes to an empty string.
		String convert = null;
		try 
		{
		 	convert = URLEncoder.encode(appName, "utf-8").replace("+", "%20");
		}
		catch (UnsupportedEncodingException e) {}
		 
		return convert;
		
	}
	
	public String getAppVersion()
	{
		return appVersion;
	}
	
	public int getAppVersionCode()
	{
		return appVersionCode;
	}
	
	public int getOSSdkInt()
	{
		return osSdkInt;
	}
	
	
	public String getLocaleLang()
	{
		return localeLang;
	}
	
	public String getBootLoader() 
	{
	   return bootLoader;
	}

	public String getDeviceID()
	{
		return deviceId;
	}
	
	public String getWifiMacAddress()
	{
		return wifiMacAddress;
	}
	
	public String getPhoneNumber()
	{
		return phoneNumber;
	}
	
	
	public String getCarrierName()
	{
		return carrierName;
	}
	
	
	/**
	 * 
	 * @param ipType INET4ADDRESS 또는 INET6ADDRESS
	 * @return 루프백이 아닌 첫 번째 주소, 없으면 null
	 */
	public String getLocalIpAddress( int ipType ) 
	{ 
        // Walks every interface and each of its addresses in the order the platform enumerates
        // them, returning the first non-loopback address of the requested family, so with several
        // active networks the result depends on that order.
        try 
        { 
            for (Enumeration<NetworkInterface> en = NetworkInterface 
                 .getNetworkInterfaces(); en.hasMoreElements();) 
            {
                NetworkInterface intf = en.nextElement(); 
                
                for (Enumeration<InetAddress> enumIpAddr = intf 
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) 
                {
                    InetAddress inetAddress = enumIpAddr.nextElement(); 
                    if (!inetAddress.isLoopbackAddress()) 
                    { 
                    	// An address of the other family reaches break and the scan moves on to
                    	// the next address instead of ending.
                    	switch( ipType )
            			{       
            				case INET4ADDRESS:
            				{
            					if(inetAddress instanceof Inet4Address)
            					{ 
            						return inetAddress.getHostAddress(); 
            					}
            				}
            				break;
            				case INET6ADDRESS:
            				{
            					if(inetAddress instanceof Inet6Address)
            					{ 
            						return inetAddress.getHostAddress();
            					}
            				}
            				break;
            				// An unknown ipType matches nothing, so the whole scan runs and null
            				// is returned.
            				default:
            					break;
            			}   
                    } 
                }
            } 
        }  
        catch (SocketException ex) 
        { 
           // An enumeration failure gives null, the same result as finding no matching address.
           return null;
        } 
        
        return null; 
	} 
	
	
	// 전화번호 읽어오기
	private static String readPhoneNumber(TelephonyManager telephonyManager)
	{
		 // Stays null when no line number is reported and becomes empty only when reading throws,
		 // so callers can get null, empty or a number.
		 String tel = null;
		 
		 try
		 {
			 if (telephonyManager.getLine1Number() != null) 
			 {
			     // replace changes every occurrence of "+82", so "+8210..." becomes "010...";
			     // getLine1Number is called a second time here.
			     tel = telephonyManager.getLine1Number().replace("+82", "0");
			 } 
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
			 tel = "";
		 }
		 
		 return tel;
	}
	
	
	public String getOperatorName()
	{
		String operator = "";
		
		// Uses a freshly fetched TelephonyManager rather than the field; the name reflects the
		// current network and may be empty.
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    operator = telephonyManager.getNetworkOperatorName();
	    
	    return operator;
	}
	
	
	public int getWindowWidth()
	{
		return 0;
	};
	
	public int getWindowHeight()
	{
		return 0;
	};
	
	public int getViewWidth()
	{
		return 0;
	};
	
	public int getViewHeight()
	{
		return 0;
	};
	
	
	public int getScreenDpi()
	{
		return 0;
		
	};
	
	
	/**
	 * Each print method logs its own block, so this produces five separate entries, alternating
	 * debug and info levels.
	 */
	public void printDeviceInfo()
	{
		printDeviceValue();
		printBuildValue();
		printTelephonyValue();
		printNetValue();
		printAppInfoValue(pkgName);
	}
	
	// 디바이스의 Serial Number 및 기타 값을 로그에 뿌려준다.
	public String printDeviceValue()
	{
		// The text is plain label: value lines, each ending in a newline; the "App Name" line
		// prints pkgName, not appName.
		String json = "";
		
		json += "Device Android ID: " + androidId 		+ "\n";	
		json += "Device Serial Number: " + serialNumber		+ "\n";
		json += "Device Model Name: " + modelName		+ "\n";
		json += "Device OS Name: " + osType		+ "\n";
		json += "Device OS Version: " + osVersion		+ "\n";
		json += "Device App Name: " + pkgName			+ "\n";
		json += "Device Boot Loader: " + bootLoader			+ "\n";
				
		// Debug level: nothing is written while TMASLogMsg logging is off, yet the string is still
		// returned.
		TMASLogMsg.d( json );
		
		return json;
	}
	
	
	public String printBuildValue()
	{
		String json = "";
		
		// Reads Build constants directly each time rather than the cached fields.
		json += "Build Board: " + Build.BOARD 		+ "\n";
		json += "Build BootLoader: " + Build.BOOTLOADER		+ "\n";
		json += "Build Brand: " + Build.BRAND		+ "\n";
		json += "Build CPU_Abi: " + Build.CPU_ABI		+ "\n";
		json += "Build CPU_Abi2: " + Build.CPU_ABI2		+ "\n";
		json += "Build Device: " + Build.DEVICE		+ "\n";
		json += "Build Display: " + Build.DISPLAY		+ "\n";
		json += "Build FingerPrint: " + Build.FINGERPRINT		+ "\n";
		json += "Build Hardware: " + Build.HARDWARE			+ "\n";
		json += "Build Host: " + Build.HOST			+ "\n";
		json += "Build ID: " + Build.ID		+ "\n";
		json += "Build ManuFacturer: " + Build.MANUFACTURER		+ "\n";
		json += "Build Model: " + Build.MODEL		+ "\n";
		json += "Build Product: " + Build.PRODUCT		+ "\n";
		json += "Build Radio: " + Build.RADIO		+ "\n";
		
		// Same SDK 9 guard the constructor uses for the serial.
		if( osSdkInt >= 9 )
		{
			json += "Build Serial: " + Build.SERIAL		+ "\n";
		}
		json += "Build Tags: " + Build.TAGS		+ "\n";
		json += "Build Time: " + Build.TIME		+ "\n";
		json += "Build Type: " + Build.TYPE		    + "\n";
		json += "Build User: " + Build.USER		    + "\n";
		
		TMASLogMsg.i( json );
		
		return json;
	}
	
	
	public String printTelephonyValue()
	{
		String json = "";
		
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Without phone-state access the getters throw; the lines read before that are kept, as
		// the constructor keeps going when the device ID cannot be read.
		try
		{
			json += "TelMgr DeviceId: " + telephonyManager.getDeviceId() 						+ "\n";
			json += "TelMgr SubscriberId: " + telephonyManager.getSubscriberId() 				+ "\n";
			json += "TelMgr Line1Number: " + telephonyManager.getLine1Number()  				+ "\n";
			json += "TelMgr NetwrokCountryIso: " + telephonyManager.getNetworkCountryIso() 	+ "\n";
			json += "TelMgr NetworkOperator: " + telephonyManager.getNetworkOperator()          + "\n";
			json += "TelMgr NetworkOperatorName: " + telephonyManager.getNetworkOperatorName() + "\n";
			// The network type is an int constant, so it prints as a number.
			json += "TelMgr NetworkType: " + telephonyManager.getNetworkType()                  + "\n";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		TMASLogMsg.d(json);
		
		return json;
	}
	
	public String printNetValue()
	{
		String json = "";
		
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE) ;
		
		// Read here whatever the TMASData MAC flag says, unlike in the constructor.
		json += "WiFiMgr MacAddress: " + wifiManager.getConnectionInfo().getMacAddress() 	+ "\n";
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// This line has no trailing newline, unlike every other line in the block.
		json += "Bluetooth Name: " + (mBluetoothAdapter != null ? mBluetoothAdapter.getName() : null);
		
		TMASLogMsg.i( json );
		
		return json;
	}
	
	public String printAppInfoValue()
	{
		// Reports on the host app's own package.
		return printAppInfoValue( pkgName );
	}
	
	
	/**
	 * pName only selects the PackageInfo that supplies versionName; labelRes and the label always
	 * come from this app's ApplicationInfo.
	 */
	public String printAppInfoValue( String pName )
	{
		String json = "";
		
		try
        {
            ApplicationInfo ai = context.getApplicationInfo();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pName, PackageManager.GET_ACTIVITIES);
            
            json += "AppInfo labelRes: " 			+ ai.labelRes 			+ "\n";
            json += "AppInfo label: " 				+ pm.getApplicationLabel(ai) 		+ "\n";
            json += "AppInfo versionName: " 		+ pi.versionName 		+ "\n";
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
		
		TMASLogMsg.d( json );
		
		return json;
	}
	
	
}
