/*
 * Runs TMAS server requests on a worker thread and turns the server's reason codes into TMASError
 * values. Each public send method stores its inputs and a requestType number in fields (1 create,
 * 2 register, 3 check, 4 event log, 5 notify state, 6 mobile policy, 7 report event). It then
 * calls sendData, which starts a TMASNetworkTask holding this instance. In wait mode, sendData
 * polls responseInfo until it is set or about ten seconds pass, then stores a -100 error. The
 * int-returning methods map a null responseInfo to TMAS_ERR_NETWORK, a result of -1 to a code
 * chosen by its parsed reason, and any other result to 0. GetRequestData does the HTTP POST and
 * returns the decrypted reply, or "NetWork" on any failure.
 */
package com.dalvilia.tmas.network;

import android.content.Context;
import android.util.Log;

import com.dalvilia.tmas.common.TMASAESCipher;
import com.dalvilia.tmas.common.TMASError;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class TMASNetwork {

    /**
     * Set by each send method just before sendData; the values used are 1 to 7, as listed for the
     * send methods.
     */
    int requestType = 0;
    Context context = null;
    String hashData = null;
    String hashKey = null;
    String createHashKey = null;
    String eventData = null;
    String commandResult = null;
    int commandNumber = 0;
    String managementState = null;

    /**
     * Stays null until a response is stored; sendData's timeout path writes an error response
     * here.
     */
    TMASResponseInfo responseInfo = null;

    public TMASResponseInfo getTMASResponseInfo() {
        return this.responseInfo;
    }

    /**
     * Returns null when no response has been stored, so callers must check before parsing.
     */
    public String getReason() {

        if(this.responseInfo == null)
            return null;

        return this.responseInfo.getReason();
    }


    /**
     * Stores the key in createHashKey, not hashKey, so a later check call's hashKey is not
     * overwritten. Reason 109 maps to 0, the same as success; -100 maps to a network error; every
     * other reason maps to a server error.
     */
    public int sendCreateApplication(Context context,String strHashKey, String strHashData) {

        this.context = context;
        this.requestType = 1;
        this.createHashKey = strHashKey;
        this.hashData = strHashData;


        sendData(true);

        int nExecResult = 0;

        if(this.responseInfo == null) {

            nExecResult = TMASError.TMAS_ERR_NETWORK;
        }
        else if(this.responseInfo.getResult() == -1) {


            // Integer.parseInt throws NumberFormatException for a non-numeric reason, and this
            // method does not catch it.
            int reason = Integer.parseInt(this.responseInfo.getReason());
            switch(reason)
            {
                // -100 : 응답 대기 시간 초과
                case -100:

                    nExecResult = TMASError.TMAS_ERR_NETWORK;

                    break;

                case 109:

                    nExecResult = 0;

                    break;

                case 500:
                default:

                    nExecResult = TMASError.TMAS_ERR_SERVER;

                    break;
            }
        }

        return nExecResult;
    }


    /**
     * Register mapping: 101, 102 and 103 map to TMAS_INIT_ERR_NO_APP, 104 to no policy, 105 to an
     * admin-check error, 109 to 0 and -100 to network. Every other reason maps to a server error.
     */
    public int sendRegisterApplication(Context context) {


        this.context = context;
        this.requestType = 2;

        sendData(true);

        int nExecResult = 0;

        if(this.responseInfo == null) {

           nExecResult = TMASError.TMAS_ERR_NETWORK;

        }
        else if(this.responseInfo.getResult() == -1) {

            int reason = Integer.parseInt(this.responseInfo.getReason());
            switch(reason) {
                case -100:

                    nExecResult = TMASError.TMAS_ERR_NETWORK;
                    break;

                case 101:
                case 102:
                case 103:

                    nExecResult = TMASError.TMAS_INIT_ERR_NO_APP;

                    break;

                case 104:

                    nExecResult = TMASError.TMAS_INIT_ERR_NO_POLICY;

                    break;

                case 105:

                    nExecResult = TMASError.TMAS_ERR_ADMIN_CHECK;

                    break;

                case 109:

                    nExecResult = 0;

                    break;

                case 500:
                default:

                    nExecResult = TMASError.TMAS_ERR_SERVER;

                    break;
            }
        }

        return nExecResult;
    }

    /**
     * Reasons 100 and 110 map to a parameter error, 200 to a database error, -100 to network, and
     * 300 or any unlisted reason to a server error.
     */
    public int getMobilePolicy(Context context) {

        this.context = context;
        this.requestType = 6;

        sendData(true);

        int nExecResult = 0;

        if(this.responseInfo == null) {

            nExecResult = TMASError.TMAS_ERR_NETWORK;

        }
        else if(this.responseInfo.getResult() == -1) {

            int reason = Integer.parseInt(this.responseInfo.getReason());
            switch(reason) {
                case -100:

                    nExecResult = TMASError.TMAS_ERR_NETWORK;
                    break;

                case 100:
                case 110:

                    nExecResult = TMASError.TMAS_GP_ERR_PARAM;

                    break;

                case 200:

                    nExecResult = TMASError.TMAS_GP_ERR_DB;

                    break;

                case 300:
                default:

                    nExecResult = TMASError.TMAS_ERR_SERVER;

                    break;
            }
        }

        return nExecResult;
    }

    /**
     * Uses requestType 7 and the same reason mapping as getMobilePolicy.
     */
    public int putReportEvent(Context context, String strEvent) {

        this.context = context;
        this.eventData = strEvent;
        this.requestType = 7;

        sendData(true);

        int nExecResult = 0;

        if(this.responseInfo == null) {

            nExecResult = TMASError.TMAS_ERR_NETWORK;

        }
        else if(this.responseInfo.getResult() == -1) {

            int reason = Integer.parseInt(this.responseInfo.getReason());
            switch(reason) {
                case -100:

                    nExecResult = TMASError.TMAS_ERR_NETWORK;
                    break;

                case 100:
                case 110:

                    nExecResult = TMASError.TMAS_GP_ERR_PARAM;

                    break;

                case 200:

                    nExecResult = TMASError.TMAS_GP_ERR_DB;

                    break;

                case 300:
                default:

                    nExecResult = TMASError.TMAS_ERR_SERVER;

                    break;
            }
        }

        return nExecResult;
    }

    /**
     * Reason 102 maps to TMAS_CA_ERR_NO_APP, 105 to an admin-check error, 201 to TMAS_CA_ERR_APP
     * and -100 to network. 500 and any unlisted reason map to a server error.
     */
    public int sendCheckApplication(Context context, String strHashKey, String strHashData) {

        this.context = context;
        this.hashData = strHashData;
        this.hashKey = strHashKey;
        this.requestType = 3;

        sendData(true);

        int nExecResult = 0;

        if(this.responseInfo == null) {

            nExecResult = TMASError.TMAS_ERR_NETWORK;

        }
        else if(this.responseInfo.getResult() == -1) {

            int reason = Integer.parseInt(this.responseInfo.getReason());
            switch(reason) {
                case -100:

                    nExecResult = TMASError.TMAS_ERR_NETWORK;
                    break;

                case 102:

                    nExecResult = TMASError.TMAS_CA_ERR_NO_APP;

                    break;

                case 105:

                    nExecResult = TMASError.TMAS_ERR_ADMIN_CHECK;

                    break;

                case 201:

                    nExecResult = TMASError.TMAS_CA_ERR_APP;

                    break;

                case 500:
                default:

                    nExecResult = TMASError.TMAS_ERR_SERVER;

                    break;
            }
        }

        return nExecResult;
    }

    /**
     * Waits like the int-returning methods but gives back nothing; any outcome can only be read
     * through getTMASResponseInfo or getReason.
     */
    public void sendEventLogWait(Context context, String strEvent) {

        this.context = context;
        this.eventData = strEvent;
        this.requestType = 4;

        this.sendData(true);
    }

    /**
     * Returns as soon as the thread starts, so responseInfo may not yet hold this request's reply
     * when the method returns.
     */
    public void sendEventLogNoWait(Context context, String strEvent) {

        this.context = context;
        this.eventData = strEvent;
        this.requestType = 4;

        this.sendData(false);
    }

    /**
     * Fire-and-forget notify; sendNotifyStateWait below does the same with waiting.
     */
    public void sendNotifyState(Context context, String commandResult, int commandNumber, String managementState) {

        this.context = context;
        this.commandResult = commandResult;
        this.commandNumber = commandNumber;
        this.managementState = managementState;
        this.requestType = 5;

        this.sendData(false);
    }

    public void sendNotifyStateWait(Context context, String commandResult, int commandNumber, String managementState) {

        this.context = context;
        this.commandResult = commandResult;
        this.commandNumber = commandNumber;
        this.managementState = managementState;
        this.requestType = 5;

        this.sendData(true);
    }

    /**
     * In wait mode the counter is raised before each check, so the loop sleeps 10 ms at most 999
     * times, about 10 s, before giving up.
     */
    public void sendData(boolean bWait) {

        Thread thread = null;

        int nDelayCount = 0;
        TMASNetworkTask data = new TMASNetworkTask(this);

        thread = new Thread(data);
        thread.start();

        if(bWait) {
            // 10ms 간격으로 최대 1000회 응답 대기
            for(;;) {
                try {
                    nDelayCount++;

                    if(nDelayCount >= 1000) {
                        break;
                    }

                    if(this.responseInfo != null) {
                        break;
                    }

                    Thread.sleep(10);

                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if(nDelayCount >= 1000) {
                // The -100 reason stored here is the value every caller's switch maps to
                // TMAS_ERR_NETWORK.
                this.responseInfo = TMASResponseInfo.toResponseError(-1,-100);
            }
        }


    }



    /**
     * Sends a form-encoded POST with body "encData=<URL-encoded cipher text>", the parameter's
     * user agent and 10 s connect and read timeouts. On HTTP 200 it decrypts the first reply line
     * and returns the plaintext; every other status or exception returns the "NetWork" marker.
     */
    public String GetRequestData(TMASParameter tmasParam)
    {
        String strRespData = "";
        StringBuilder param = new StringBuilder();


        try
        {

            URL object = new URL( tmasParam.getURL() );

            HttpURLConnection con = (HttpURLConnection) object.openConnection();

            con.setReadTimeout(10000);
            con.setConnectTimeout(10000);
            con.setRequestMethod("POST");
            con.setRequestProperty("User-Agent", tmasParam.getUserAgent());
            con.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            con.setDoInput(true);
            con.setDoOutput(true);

            try
            {

                // If getEncDataValue is null, the "=" is already appended when encode throws, so
                // the body sent is just "encData=".
                param.append(URLEncoder.encode("encData", "UTF-8"));
                param.append("=").append(URLEncoder.encode(tmasParam.getEncDataValue(), "UTF-8"));


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            DataOutputStream os = new DataOutputStream(con.getOutputStream());


            Log.d("DALVILIA","EncData : " + param.toString());

            // writeBytes keeps only the low byte of each char, which is enough here because
            // URL-encoded text is ASCII.
            os.writeBytes(param.toString());

            os.flush();
            os.close();

            int responseCode = con.getResponseCode();
            Log.i("DALVILIA", "responseCode : " + responseCode);


            // Only 200 counts as success; any other status, including other 2xx codes, takes the
            // error branch.
            if(responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in  = new BufferedReader(new InputStreamReader(con.getInputStream()));

                StringBuffer sb = new StringBuffer("");
                String inputLine = "";

                // 첫 줄만 읽음
                if ((inputLine = in.readLine()) != null) {
                    sb.append(inputLine);
                }

                in.close();

                TMASAESCipher cipher = new TMASAESCipher();

                Log.i("DALVILIA", "TMAS response encrtpt data : \n" + sb.toString());

                String strParam = cipher.decryptWithKey(sb.toString());

                Log.i("DALVILIA", "response strParameter : \n" + strParam);
                con.disconnect();
                strRespData = strParam;

            }
            else {
                // getErrorStream can return null when there is no error body; the reader then
                // throws, and the outer catch still returns "NetWork".
                BufferedReader in  = new BufferedReader(new InputStreamReader(con.getErrorStream()));

                StringBuffer sb = new StringBuffer("");
                String inputLine = "";

                if((inputLine = in.readLine()) != null) {
                    sb.append(inputLine);
                }

                in.close();

                Log.e("DALVILIA", "false : " + responseCode);
                Log.e("DALVILIA", "error msg : " + sb.toString());

                con.disconnect();

                strRespData = "NetWork";

            }

        }
        catch(Exception e)
        {
            Log.i("DALVILIA", "Exception: " + e.getMessage());
            strRespData = "NetWork";
        }
        return strRespData;
    }

    /**
     * Joins the JSON object's keys as "k=v&k=v", with each key and value URL-encoded in UTF-8 in
     * the keys() iteration order. For example, {"a":"x y"} gives "a=x+y". Nested values are sent
     * as their toString() form.
     */
    public String getPostDataString(JSONObject params) {

        try {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();
            while(itr.hasNext()){
                String key= itr.next();
                Object value = params.get(key);

                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
            return result.toString();
        } catch (Throwable thrown) {
            // JSONException and encoding exceptions are rethrown as they are, not wrapped, even
            // though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    // 검사 예외를 선언 없이 그대로 다시 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets the caller write "throw sneakyThrow(...)" as the
        // last statement of its catch block.
        throw (T) thrown;
    }



}
