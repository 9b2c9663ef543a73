/*
 * Builds the encrypted request objects that the admin server calls need. Each public method first
 * reads the server base from TMASData.getDomain and returns null if it is null or empty. It then
 * fills a JSONObject with device, app or user fields, serializes it, encrypts the bytes with
 * TMASAESCipher.encryptWithKey and wraps the cipher text and the endpoint URL in a TMASParameter.
 * Most builders store the cipher text with setParameter("encData", ...). getMobilePolicy and
 * putReportEvent instead set a user agent and call setEncDataValue, which is the value
 * TMASNetwork.GetRequestData reads for the POST body. Any exception while building is printed and
 * turned into null, so callers get the same null for a missing domain and for a failure.
 */
package com.dalvilia.tmas.network;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.dalvilia.admin.receiver.AdminReceiver;
import com.dalvilia.tmas.common.TMASAESCipher;
import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.common.TMASDeviceUtil;

import org.json.JSONObject;

public class TMASMakeUrl {

    /**
     * Replaced at the start of every public method with a util bound to that call's context, so it
     * never carries data from one call to the next.
     */
    private TMASDeviceUtil deviceUtil;

    /**
     * Registration payload: Android ID, serial number, device ID, app name, package and versions,
     * the push id from TMASData.mStrGCMID, OS type and version, model name, nickname, optional
     * phone number and MAC, and the device-admin state. Posted to <domain>/registerApplication.
     */
    public TMASParameter makeRegisterApplicationURL(Context context) {

        deviceUtil = new TMASDeviceUtil(context);

        // The domain is checked before any device query, so nothing is read from the device when
        // no server is configured.
        String tadminUrl = TMASData.getDomain(context);
        if(tadminUrl == null || tadminUrl.length() <= 0)
            return null;

        try {
            // org.json's put removes the key when the value is null, so any getter that returns
            // null leaves that key out of the request instead of sending a null.
            JSONObject jsonRequest = new JSONObject();

            // android id
            jsonRequest.put("uuid",deviceUtil.getAndroidID());
            // serialNumber
            jsonRequest.put("serialNumber",deviceUtil.getSerialNumber());
            // 패키지 명
            jsonRequest.put("packageName",deviceUtil.getPkgName());
            // 애플리케이션 명
            jsonRequest.put("appName",deviceUtil.getAppName());
            // 애플리케이션 버전

            jsonRequest.put("appVersion",deviceUtil.getAppVersion());
            // 애플리케이션 버전 코드

            jsonRequest.put("appVersionCode",String.valueOf(deviceUtil.getAppVersionCode()));
            // GCM ID
            jsonRequest.put("pushRegId",TMASData.mStrGCMID);
            // 기기의 고유한 값 ( DeviceId )
            jsonRequest.put("deviceId",deviceUtil.getDeviceID());

            // OS 구분
            jsonRequest.put("osType",deviceUtil.getOSType());

            // OS의 Version
            jsonRequest.put("osVersion",deviceUtil.getOSVersion());

            // 기기의 모델 이름
            jsonRequest.put("deviceModelName",deviceUtil.getModelName());

            // 기기의 별칭
            jsonRequest.put("deviceNickName",deviceUtil.getNickName());

            // Phone number and MAC address are added only when their TMASData switches are on;
            // when off, the keys are absent, not empty.
            if(TMASData.TMAS_LOG_PHONENUMBER) {
                jsonRequest.put("phoneNumber",deviceUtil.getPhoneNumber());
            }

            if(TMASData.TMAS_LOG_MACADDRESS) {
                jsonRequest.put("macAddress",deviceUtil.getWifiMacAddress());
            }

            // 기기 관리자 활성 여부 ( E : 활성, D : 비활성 )
            ComponentName componentName = new ComponentName(context.getApplicationContext(), AdminReceiver.class);
            // If getSystemService returned null, the isAdminActive call below would throw; the
            // catch then makes the whole method return null.
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

            if(!devicePolicyManager.isAdminActive(componentName)){
                jsonRequest.put("managementState","D");
            }else{
                jsonRequest.put("managementState","E");
            }


            // This one serialized string is the exact plaintext that gets encrypted, so key names
            // and value types here are what the server decrypts.
            String strParameter = jsonRequest.toString();


            // Plain concatenation: a domain "X" gives "X/registerApplication", and a domain
            // already ending in "/" gives a double slash.
            String url = tadminUrl+"/registerApplication";

            //암호화 Parameter & Url 설정
            TMASAESCipher cipher = new TMASAESCipher();
            TMASParameter parameter = new TMASParameter(url);
            // getBytes() uses the platform default charset, which is UTF-8 on Android, so
            // non-ASCII names such as a Korean app name encrypt as UTF-8 bytes.
            parameter.setParameter("encData", cipher.encryptWithKey(strParameter.getBytes()));

            return parameter;
        }
        catch(Exception e) {

            // JSON, device-query and cipher failures all end here and are reported only by the
            // printed stack trace.
            e.printStackTrace();
            return null;

        }
    }


    /**
     * Policy-list request carrying the user ID, company and domain name from TMASData static
     * fields, module "MA" and the local IP from getLocalIpAddress(1). Posted to
     * <domain>/tadminserver/getMobilePolicyList with a user agent and setEncDataValue.
     */
    public TMASParameter getMobilePolicy(Context context) {

        deviceUtil = new TMASDeviceUtil(context);

        String tadminUrl = TMASData.getDomain(context);
        if(tadminUrl == null || tadminUrl.length() <= 0)
            return null;

        // user id 설정
        String strUserID = TMASData.mStrUserID;
        // Null or empty values become "" so the "id" key is always present; put with a null value
        // would drop the key. The same holds for company and domain name below.
        if(strUserID == null || strUserID.length() <= 0)
            strUserID = "";


        String strCompany = TMASData.mStrCompany;
        if(strCompany == null || strCompany.length() <= 0)
            strCompany = "";

        String mStrDomainName = TMASData.mStrDomainName;
        if(mStrDomainName == null || mStrDomainName.length() <= 0)
            mStrDomainName = "";



        try {
            JSONObject jsonReport = new JSONObject();
            jsonReport.put("module", "MA");
            jsonReport.put("id", strUserID);
            jsonReport.put("ip",deviceUtil.getLocalIpAddress(1));
            // Here "domain" is TMASData.mStrDomainName, while putReportEvent sends the package
            // name under the same key.
            jsonReport.put("domain",mStrDomainName);

            jsonReport.put("company", strCompany);

            String strParameter = jsonReport.toString();
            Log.i("DALVILIA","getMobilePolicyList strParameter : \n" + strParameter);

            String url = tadminUrl + "/tadminserver/getMobilePolicyList";


            //암호화 Parameter & Url 설정
            TMASAESCipher cipher = new TMASAESCipher();
            TMASParameter parameter = new TMASParameter(url);

            //Http Header 설정
            parameter.setUserAgent("TMAS_Android");

            //암호화 설정
            String strEncData = cipher.encryptWithKey(strParameter.getBytes());
            Log.i("DALVILIA", "TMAS request encrtpt data : \n" + strEncData);

            // setEncDataValue stores the cipher text in the field GetRequestData URL-encodes as
            // encData, unlike the setParameter path used by the other builders.
            parameter.setEncDataValue(strEncData);


            return parameter;
        }
        catch(Exception e) {

            e.printStackTrace();
            return null;

        }
    }

    /**
     * Application-creation payload: OS type, app name, package and versions, plus the caller's
     * hashKey and hashData. It has no device identifiers. Posted to <domain>/createApplication.
     */
    public TMASParameter makeCreateApplication(Context context, String strHashKey, String strHashData) {

        deviceUtil = new TMASDeviceUtil(context);

        String tadminUrl = TMASData.getDomain(context);
        if(tadminUrl == null || tadminUrl.length() <= 0)
            return null;



        try {
            // A null strHashKey or strHashData leaves its key out of the JSON, because put removes
            // keys for null values.
            JSONObject jsonRequest = new JSONObject();

            // OS 구분
            jsonRequest.put("osType",deviceUtil.getOSType());

            // 패키지 명
            jsonRequest.put("packageName",deviceUtil.getPkgName());
            // 애플리케이션 명
            jsonRequest.put("appName",deviceUtil.getAppName());
            // 애플리케이션 버전
            jsonRequest.put("appVersion",deviceUtil.getAppVersion());
            // 애플리케이션 버전 코드
            jsonRequest.put("appVersionCode",String.valueOf(deviceUtil.getAppVersionCode()));
            // 애플리케이션 해쉬값
            jsonRequest.put("hashKey",strHashKey);
            // 애플리케이션 빌드값
            jsonRequest.put("hashData",strHashData);


            String strParameter = jsonRequest.toString();

            String url = tadminUrl + "/createApplication";


            //암호화 Parameter & Url 설정
            TMASAESCipher cipher = new TMASAESCipher();
            TMASParameter parameter = new TMASParameter(url);
            parameter.setParameter("encData", cipher.encryptWithKey(strParameter.getBytes()));

            return parameter;
        }
        catch(Exception e) {

            e.printStackTrace();
            return null;

        }
    }

    /**
     * Same app fields as makeCreateApplication plus Android ID and serial number, so the server
     * can tie the hash check to this device. Posted to <domain>/checkApplication.
     */
    public TMASParameter makeCheckApplication(Context context, String strHashKey, String strHashData) {

        deviceUtil = new TMASDeviceUtil(context);

        String tadminUrl = TMASData.getDomain(context);
        if(tadminUrl == null || tadminUrl.length() <= 0)
            return null;



        try {
            JSONObject jsonRequest = new JSONObject();

            // android id
            jsonRequest.put("uuid",deviceUtil.getAndroidID());
            // serialNumber
            jsonRequest.put("serialNumber",deviceUtil.getSerialNumber());
            // 패키지 명
            jsonRequest.put("packageName",deviceUtil.getPkgName());
            // 애플리케이션 명
            jsonRequest.put("appName",deviceUtil.getAppName());
            // 애플리케이션 버전
            jsonRequest.put("appVersion",deviceUtil.getAppVersion());
            // 애플리케이션 버전 코드
            jsonRequest.put("appVersionCode",String.valueOf(deviceUtil.getAppVersionCode()));
            // 애플리케이션 빌드값
            jsonRequest.put("hashData",strHashData);
            // 애플리케이션 해쉬값
            jsonRequest.put("hashKey",strHashKey);
            // OS 구분
            jsonRequest.put("osType",deviceUtil.getOSType());



            String strParameter = jsonRequest.toString();


            String url = tadminUrl + "/checkApplication";

            //암호화 Parameter & Url 설정
            TMASAESCipher cipher = new TMASAESCipher();
            TMASParameter parameter = new TMASParameter(url);
            parameter.setParameter("encData", cipher.encryptWithKey(strParameter.getBytes()));

            return parameter;
        }
        catch(Exception e) {

            e.printStackTrace();
            return null;

        }
    }

    /**
     * Device and app identity plus the caller's event code under "eventCode". Posted to
     * <domain>/reportEvent.
     */
    public TMASParameter makeReportEvent(Context context, String strEvent) {

        deviceUtil = new TMASDeviceUtil(context);

        String tadminUrl = TMASData.getDomain(context);
        if(tadminUrl == null || tadminUrl.length() <= 0)
            return null;


        try {
            JSONObject jsonRequest = new JSONObject();

            // android id
            jsonRequest.put("uuid",deviceUtil.getAndroidID());
            // serialNumber
            jsonRequest.put("serialNumber",deviceUtil.getSerialNumber());
            // 패키지 명
            jsonRequest.put("packageName",deviceUtil.getPkgName());
            // 애플리케이션 명
            jsonRequest.put("appName",deviceUtil.getAppName());
            // 애플리케이션 버전
            jsonRequest.put("appVersion",deviceUtil.getAppVersion());
            // 애플리케이션 버전 코드
            jsonRequest.put("appVersionCode",String.valueOf(deviceUtil.getAppVersionCode()));
            // OS 구분
            jsonRequest.put("osType",deviceUtil.getOSType());
            // 이벤트코드
            jsonRequest.put("eventCode",strEvent);


            String strParameter = jsonRequest.toString();


            String url = tadminUrl + "/reportEvent";

            //암호화 Parameter & Url 설정
            TMASAESCipher cipher = new TMASAESCipher();
            TMASParameter parameter = new TMASParameter(url);
            parameter.setParameter("encData", cipher.encryptWithKey(strParameter.getBytes()));

            return parameter;
        }
        catch(Exception e) {

            e.printStackTrace();
            return null;

        }
    }

    /**
     * Unlike registration, which queries DevicePolicyManager, this takes managementState from the
     * caller. Posted to <domain>/notifyState.
     */
    public TMASParameter makeNotifyState(Context context, String commandResult, int commandNumber, String managementState) {

        deviceUtil = new TMASDeviceUtil(context);

        String tadminUrl = TMASData.getDomain(context);
        if(tadminUrl == null || tadminUrl.length() <= 0)
            return null;

        try {
            JSONObject jsonRequest = new JSONObject();

            // android id
            jsonRequest.put("uuid",deviceUtil.getAndroidID());
            // serialNumber
            jsonRequest.put("serialNumber",deviceUtil.getSerialNumber());
            // 패키지 명
            jsonRequest.put("packageName",deviceUtil.getPkgName());
            // 애플리케이션 명
            jsonRequest.put("appName",deviceUtil.getAppName());
            // 애플리케이션 버전
            jsonRequest.put("appVersion",deviceUtil.getAppVersion());
            // 애플리케이션 버전 코드
            jsonRequest.put("appVersionCode",String.valueOf(deviceUtil.getAppVersionCode()));
            // OS 구분
            jsonRequest.put("osType",deviceUtil.getOSType());



            //관리모드 설정
            jsonRequest.put("managementState",managementState); // 상태 전송 ( E : 관리 등록 상태 , D : 관리 해제 상태 )

            // A commandNumber of 0 means no command result is sent. For example, ("OK", 7, "E")
            // adds commandResult "OK" and commandNumber "7", while ("OK", 0, "E") sends neither
            // key.
            if(commandNumber != 0) {
                jsonRequest.put("commandResult",commandResult);
                jsonRequest.put("commandNumber",String.valueOf(commandNumber));
            }



            String strParameter = jsonRequest.toString();


            String url = tadminUrl + "/notifyState";

            //암호화 Parameter & Url 설정
            TMASAESCipher cipher = new TMASAESCipher();
            TMASParameter parameter = new TMASParameter(url);
            parameter.setParameter("encData", cipher.encryptWithKey(strParameter.getBytes()));

            return parameter;
        }
        catch(Exception e) {

            e.printStackTrace();
            return null;

        }
    }

    /**
     * Mobile event report posted to <domain>/tadminserver/putReportMobileEvent. It carries user
     * ID, company, Android ID, module "MA", a fixed module version, the event as "policyCode", the
     * device time and the Bluetooth name. IP, MAC, phone number, IMEI, carrier and OS version are
     * each added only when their TMASData flag is on.
     */
    public TMASParameter putReportEvent(Context context, String strEvent) {

        deviceUtil = new TMASDeviceUtil(context);


        // domain 설정
        String tadminUrl = TMASData.getDomain(context);
        if(tadminUrl == null || tadminUrl.length() <= 0)
            return null;


        // user id 설정
        String strUserID = TMASData.mStrUserID;
        if(strUserID == null || strUserID.length() <= 0)
            strUserID = "";

        // company 설정
        String strCompany = TMASData.mStrCompany;
        if(strCompany == null || strCompany.length() <= 0)
            strCompany = "";


        try {
            JSONObject jsonReport = new JSONObject();
            jsonReport.put("id", strUserID);
            jsonReport.put("uuid", deviceUtil.getAndroidID());
            jsonReport.put("module", "MA");
            // The package name is sent under "domain" here, not TMASData.mStrDomainName as in
            // getMobilePolicy.
            jsonReport.put("domain", deviceUtil.getPkgName());
            jsonReport.put("company", strCompany);
            jsonReport.put("moduleVersion", "7.1.3");
            jsonReport.put("osType", deviceUtil.getOSType());
            jsonReport.put("policyCode", strEvent);
            jsonReport.put("datetime", deviceUtil.getDeviceTime());


            // Each flag-gated key is left out completely when its flag is off, so the server must
            // allow any subset of these six keys.
            if(TMASData.TMAS_LOG_IP) {
                jsonReport.put("ip", deviceUtil.getLocalIpAddress(1));
            }

            if(TMASData.TMAS_LOG_MACADDRESS) {
                jsonReport.put("mac", deviceUtil.getWifiMacAddress());
            }

            if(TMASData.TMAS_LOG_PHONENUMBER) {
                jsonReport.put("phoneNumber", deviceUtil.getPhoneNumber());
            }

            if(TMASData.TMAS_LOG_IMEI) {
                jsonReport.put("imei", deviceUtil.getDeviceID());
            }

            if(TMASData.TMAS_LOG_CARRIER) {
                jsonReport.put("carrier", deviceUtil.getCarrierName());
            }

            if(TMASData.TMAS_LOG_OS_VERSION) {
                jsonReport.put("osVersion", deviceUtil.getOSVersion());
            }

            // getLocalBluetoothName is static and called without the per-call deviceUtil, so it
            // does not depend on the context passed in.
            jsonReport.put("mobileName", TMASDeviceUtil.getLocalBluetoothName());


            String strParameter = jsonReport.toString();

            // Only the policy code is logged here; the full JSON is not.
            Log.d("DALVILIA","putReportEvent request policyCode : " + strEvent);

            String url = tadminUrl + "/tadminserver/putReportMobileEvent";


            //암호화 Parameter & Url 설정
            TMASAESCipher cipher = new TMASAESCipher();
            TMASParameter parameter = new TMASParameter(url);

            //Http Header 설정
            parameter.setUserAgent("TMAS_Android");
            //암호화 설정
            String strEncData = cipher.encryptWithKey(strParameter.getBytes());

            // As in getMobilePolicy, the cipher text goes into the encData value read by
            // GetRequestData, together with the user agent set above.
            parameter.setEncDataValue(strEncData);


            return parameter;
        }
        catch(Exception e) {

            e.printStackTrace();
            return null;

        }
    }
}
