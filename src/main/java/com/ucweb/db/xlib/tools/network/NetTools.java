/*
 * Collects static network helpers for the game shell: blocking and background-thread HTTP GET and
 * POST that return a body only on status 200, formatting of traffic and byte sizes, file-name
 * extraction from URLs, connectivity classification, and two reporting paths. Checkpoint events
 * are built as JSON and handed to GameBridge. The player follow record is assembled as a long
 * query string on the control host URL and sent through defaultHttpGetAsy with no listener. The
 * no-argument connectivity and traffic methods take their Context from AppManager's current
 * activity, so they depend on one being set. The background variants call the listener's onCreate
 * first, then onFinish with the body or onError with a status code or exception message.
 */
package com.ucweb.db.xlib.tools.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.NetCallbackListener;
import com.ucweb.db.xlib.tools.DBLog;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetTools {

    public static final String TAG = "NetTools";

    /**
     * Reports a checkpoint step to GameBridge as a JSON string whose parameter field holds the
     * inner object serialized as a string, not as a nested object. Only steps 100 and 120 get a
     * mark and a description; any other step is still sent, with both left empty. Every exception,
     * including JSON errors, is printed and swallowed, so callers never see a failure.
     */
    public static void cloudLadderEventWithAction(int step) {
		try {
			String desc = "";
			String mark = "";
			// Both maps are rebuilt on every call and share the same keys, mapping each known step
			// to a readable label and to a short mark.
			Map<Integer,String> map = new HashMap<Integer, String>();
			map.put(100, "启动");
			map.put(120, "解压安装包");
			Map<Integer,String> mapMark = new HashMap<Integer, String>();
			mapMark.put(100, "boot_app");
			mapMark.put(120, "unzip_res");
			// The containsKey guards keep desc and mark as "" rather than null for unknown steps,
			// so the mark and desc keys are still written with empty values.
			if (map.containsKey(step)) {
				desc = map.get(step);
			}
			if (mapMark.containsKey(step)) {
				mark = mapMark.get(step);
			}
			JSONObject json = new JSONObject();
			json.put("action", "checkpoint");
			// userId here, and rid and gamever below, are always sent as empty strings.
			json.put("userId", "");
			
			JSONObject jsonParams = new JSONObject();
			// The step is sent as text, e.g. 120 becomes "120", while ram keeps whatever type
			// getTotalMemoryByMB returns.
			jsonParams.put("step", step+"");
			jsonParams.put("rid", "");
			jsonParams.put("mark", mark);
			jsonParams.put("desc", desc);
			jsonParams.put("gamever", "");
			jsonParams.put("ram", GameBridge.getTotalMemoryByMB());
			json.put("parameter", jsonParams.toString());
			DBLog.e("NetTools.cloudLadderEventWithAction: " + json.toString());
			// The same string is logged at error level just before GameBridge receives it.
			GameBridge.cloudLadderEventWithAction(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * http Get
     * @param url
     * @return response body, or "" if the status is not 200
     * @throws Exception
     */
    public static String defaultHttpGet(String url) throws Exception {
    	// Blocks the calling thread. It creates a new DefaultHttpClient per call with 5000 ms
    	// connect and read timeouts. An empty 200 body and a non-200 status both yield "". Network
    	// and parsing exceptions propagate to the caller.
    	String res = "";
    	HttpClient httpClient = new DefaultHttpClient();
    	HttpParams httpParams = httpClient.getParams();
    	HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
    	HttpConnectionParams.setSoTimeout(httpParams, 5000);
    	HttpGet httpGet = new HttpGet(url);
    	HttpResponse httpResponse = httpClient.execute(httpGet);
    	if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
    	{
    		// Carriage returns are stripped, so CRLF line endings come back as LF, e.g. "a\r\nb"
    		// becomes "a\nb".
    		res = EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r", "");
    	}
    	else
    	{
    		// The error body is read only to be logged and is not returned.
    		DBLog.e(EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r", ""));
    	}
        return res;
    }

    /**
     * http Get wit callbackListener
     * @param urlWithParam
     * @param callbackListener
     */
    public static void defaultHttpGetAsy(final String urlWithParam, final NetCallbackListener<String> callbackListener) {
        // Each call starts a new thread, so callbacks run on that worker thread and not on the
        // caller's; a listener that touches the UI has to hand work back itself.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (callbackListener != null) {
                        // onCreate receives an empty string. It is called inside the try, so an
                        // exception thrown from it is reported through onError.
                        callbackListener.onCreate("");
                    }
                    HttpClient client = new DefaultHttpClient();
                    HttpParams httpParams = client.getParams();
                    // Connect timeout 6000 ms, read timeout 5000 ms.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
                    HttpConnectionParams.setSoTimeout(httpParams, 5000);
                    // Locking on NetTools.class makes concurrent defaultHttpGetAsy threads execute
                    // and read their responses one at a time, so a slow request delays the others.
                    // onFinish and onError for a response also run while the lock is held.
                    synchronized (NetTools.class) {
                        HttpGet get = new HttpGet(urlWithParam);
                        HttpResponse response = client.execute(get);
                        if (response.getStatusLine().getStatusCode() ==
                                HttpStatus.SC_OK) {
                            String result = EntityUtils.toString(response.getEntity()).replaceAll("\r", "");
                            if (callbackListener != null) {
                                callbackListener.onFinish(result);
                            }
                        } else {
                            DBLog.e(EntityUtils.toString(response.getEntity()).replaceAll("\r", ""));
                            if (callbackListener != null) {
                                // onError gets the status code as a decimal string, e.g. "404".
                                // The exception path below passes getMessage(), which can be null.
                                callbackListener.onError("" + response.getStatusLine().getStatusCode());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown from onFinish is also caught here, so onError then
                    // follows onFinish for the same request.
                    if (callbackListener != null) {
                        callbackListener.onError(e.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * http Post
     * @param url
     * @param paramMap
     * @return response body, or "" if the status is not 200
     * @throws Exception
     */
    public static String defaultHttpPost(String url, Map<String, String> paramMap) throws Exception {
    	// Blocking form POST: each entry becomes one pair, URL-encoded as UTF-8 in the map's
    	// iteration order, e.g. {a=1, b=x y} is sent as a=1&b=x+y. No timeouts are set, so the
    	// client defaults apply. Exceptions propagate, and a non-200 response returns "".
    	String res = "";
    	HttpPost httpPost = new HttpPost(url);
    	List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
    	for(Map.Entry<String, String> kv : paramMap.entrySet())
    	{
    		// Each key:value pair is written to the verbose log before the request is sent.
    		DBLog.v(new StringBuilder(String.valueOf(kv.getKey())).append(":").append(kv.getValue()).toString());
    		paramsList.add(new BasicNameValuePair(kv.getKey(), kv.getValue()));
    	}
    	UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
    	httpPost.setEntity(formEntity);
    	
    	HttpClient httpClient = new DefaultHttpClient();
    	HttpResponse httpResponse = httpClient.execute(httpPost);
    	if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
    	{
    		res = EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r", "");
    	}
    	else
    	{
    		DBLog.e(EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r", ""));
    	}
    	return res;
    }

    /**
     * http post with callbackListener
     * @param url
     * @param paramMap
     * @param callbackListener
     */
    public static void defaultHttpPostAsy(final String url, final Map<String, String> paramMap, final NetCallbackListener<String> callbackListener) {
        // Background counterpart of defaultHttpPost, with 10000 ms timeouts. onCreate and the
        // building of the parameter list run before the try, so paramMap must be non-null; only
        // failures from encoding onward reach onError.
        new Thread() {
            @Override
            public void run() {
                if (callbackListener != null) {
                    callbackListener.onCreate("");
                }

                HttpPost httpPost = new HttpPost(url);
                // The timeouts are set on the request's own params rather than on the client's.
                HttpParams httpParams = httpPost.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 10000);
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                for(Map.Entry<String, String> kv : paramMap.entrySet())
                {
                    paramsList.add(new BasicNameValuePair(kv.getKey(), kv.getValue()));
                }

                try {
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);
                    httpPost.setEntity(formEntity);

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                    {
                        String result = EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r", "");
                        if (callbackListener != null) {
                            callbackListener.onFinish(result);
                        }
                    }
                    else
                    {
                        DBLog.e(EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r", ""));
                        if (callbackListener != null) {
                            callbackListener.onError(httpResponse.getStatusLine().getStatusCode() + "");
                        }
                    }
                } catch (Exception e) {
                    // This catch also handles exceptions thrown by onFinish, so onError can follow
                    // onFinish. onError runs before the stack trace is printed.
                    if (callbackListener != null) {
                        callbackListener.onError(e.getMessage());
                    }
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取当前活动的APP的流量下载信息
     * @return
     */
    public static String getAppRxBytes() {
        // Finds this package's uid through the current activity and formats TrafficStats received
        // bytes in binary units. Below 1024, it shows the raw double plus " B", e.g. 512 gives
        // "512.0 B". Below 1024*1024, it shows KB with two decimals, e.g. 1536 gives "1.50 KB".
        // Anything larger shows M, e.g. 3145728 gives "3.00 M". Digits use the default locale's
        // decimal symbol. A negative value such as TrafficStats.UNSUPPORTED (-1) falls into the
        // first branch. The method returns "" if the package lookup fails.
        String appRxBytes = "";
        AppManager appManager = AppManager.getAppManager();
        PackageManager pm = appManager.getCurActivity().getPackageManager();
        final ApplicationInfo ai;
        // bGotOk stops the formatting step from parsing the empty string when the lookup failed.
        boolean bGotOk = false;
        try {
            ai = pm.getApplicationInfo(appManager.getCurActivity().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            appRxBytes = String.valueOf(TrafficStats.getUidRxBytes(ai.uid));
            bGotOk = true;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (bGotOk) {
            DecimalFormat df= new DecimalFormat("##0.00");
            Double rxBytes = Double.parseDouble(appRxBytes);
            if (rxBytes < 1024) {
                appRxBytes = rxBytes + " B";
            } else if (1024 <= rxBytes && rxBytes < 1024 * 1024) {
                double f = rxBytes / 1024;
                appRxBytes = df.format(f) + " KB";
            } else if (1024 * 1024 <= rxBytes) {
                double f = (rxBytes / 1024) / 1024;
                appRxBytes = df.format(f) + " M";
            }
        }
        return appRxBytes;
    }

    /**
     * 获取当前活动的APP的流量上载信息
     * @return
     */
    public static String getAppTxBytes() {
        // Uses the same lookup, fallback and unit rules as getAppRxBytes, applied to the bytes the
        // uid has transmitted.
        String appTxBytes = "";
        AppManager appManager = AppManager.getAppManager();
        PackageManager pm = appManager.getCurActivity().getPackageManager();
        final ApplicationInfo ai;
        boolean bGotOk = false;
        try {
            ai = pm.getApplicationInfo(appManager.getCurActivity().getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            appTxBytes = String.valueOf(TrafficStats.getUidTxBytes(ai.uid));
            bGotOk = true;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (bGotOk) {
            DecimalFormat df= new DecimalFormat("##0.00");
            Double TxBytes = Double.parseDouble(appTxBytes);
            if (TxBytes < 1024) {
                appTxBytes = TxBytes + " B";
            } else if (1024 <= TxBytes && TxBytes < 1024 * 1024) {
                double f = TxBytes / 1024;
                appTxBytes = df.format(f) + " KB";
            } else if (1024 * 1024 <= TxBytes) {
                double f = (TxBytes / 1024) / 1024;
                appTxBytes = df.format(f) + " M";
            }
        }
        return appTxBytes;
    }

    public static String getFileNameFromUrl(String downloadUrl) {
        String fileName = null;
        final int param = downloadUrl.lastIndexOf('?');
        if (param > 1) {
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/', param) + 1, param);
        } else {
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        }
        // trim is used only for the test; a name with surrounding spaces is returned unchanged.
        if (fileName == null || "".equals(fileName.trim())) {
            fileName = UUID.randomUUID() + ".tmp";
        }
        return fileName;
    }

    /**
     * Uses the current activity as Context. Any exception, including a missing activity, is
     * printed and reported as 0, the same value as no network.
     */
    public static int getNetConnectionType() {
        int netType = 0;
        try {
            netType = NetTools.getNetConnectionType(AppManager.getAppManager().getCurActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * Mobile is checked before Wi-Fi, so when both report CONNECTED or CONNECTING the result is 2.
     * An active, available network where neither entry is connected or connecting yields 3. A
     * SecurityException from the per-type queries is swallowed, and the code reached so far is
     * returned.
     */
    public static int getNetConnectionType(Context context) throws Exception {
        // 连接类型： 0为无网络   1为移动网络  2为wifi网络  3为其他网络
        int netType = 0;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return 1;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // An absent or unavailable default network returns 0 before any per-type query is made.
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            return netType;
        }
        try {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    netType = 1;
                }
            }

            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    netType = 2;
                }
            }

            if (netType != 1 && netType != 2) {
                netType = 3;
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * 判断网络连接是否可用
     * @param context
     * @return
     */
    public static boolean isNetAvailable(Context context) {
        // Requires the default network to exist and report isConnected(). getNetConnectionType
        // only checks isAvailable(), so a network that is still connecting can count as present
        // there but as down here. A missing ConnectivityManager is logged and reported as
        // unavailable.
        boolean netDown = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                netDown = true;
            } else {
                netDown = false;
            }
        } else {
            DBLog.e("connectivityManager == null");
            netDown = true;
        }
        return !netDown;
    }

    /**
     * Sends the record with an empty msg.
     */
    public static void sendPlayerFollowRecord2ControlServer(String desc) {
        sendPlayerFollowRecord2ControlServer(desc, "");
    }

    /**
     * Builds a GET URL on the control host's common/playerFollowRecord path, with device, app and
     * session fields in a fixed order; string values are URL-encoded as UTF-8. It fires the URL
     * through defaultHttpGetAsy without a listener, so the response and any HTTP error are
     * ignored. Any exception while building, such as a null reaching URLEncoder.encode, aborts the
     * send. The final log line runs in either case.
     */
    public static void sendPlayerFollowRecord2ControlServer(String desc, String msg) {
        try {
            String controlServerUrl = AppManager.getAppManager().getSettingInfo().getControlHostUrl();
            String recordUrl = new StringBuilder(String.valueOf(controlServerUrl)).
                    append("common/playerFollowRecord").toString();
            String urlParams = new StringBuilder(String.valueOf(recordUrl)).append("?os=").append("android").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&gameMark=").
                    append(URLEncoder.encode(AppManager.getAppManager().getGameMarkStr(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&osVer=").
                    append(URLEncoder.encode(GameBridge.getOSVersion(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&imei=").
                    append(URLEncoder.encode(GameBridge.getPhoneIMEI(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&mac=").
                    append(URLEncoder.encode(GameBridge.getPhoneMAC(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&imsi=").
                    append(URLEncoder.encode(GameBridge.getPhoneIMSI(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&brand=").
                    append(URLEncoder.encode(GameBridge.getBrand(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&model=").
                    append(URLEncoder.encode(GameBridge.getPhoneModelJNI(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&cpu_t=").
                    append(URLEncoder.encode(GameBridge.getCPUAPI(),"UTF-8")).toString();
            // Values such as net, chn_id, jbk, width, height, apil and appId are appended without
            // encoding.
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&net=").
                    append(GameBridge.getNetTypeJNI()).toString();

            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&device_mark=").
                    append(URLEncoder.encode(GameBridge.getDBMachineId(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&device_id=").
                    append(URLEncoder.encode(GameBridge.getAndroidId(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&provider=").
                    append(URLEncoder.encode(AppManager.getAppManager().getPlatformInfo().getName(),"UTF-8")).toString();
            // The game mark is sent twice, under gameMark and under game_mark.
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&game_mark=").
                    append(URLEncoder.encode(AppManager.getAppManager().getGameMarkStr(),"UTF-8")).toString();
            // Several keys carry fixed or empty values, e.g. ram=0, rom=0, account=none and an
            // empty server_id, role_id and level.
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&ram=0").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&rom=0").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&account=none").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&server_id=").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&role_id=").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&role_name=").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&level=").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&vip=").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&job=").toString();
            // time is in Unix seconds: currentTimeMillis()/1000 is turned into text and parsed
            // back into an Integer, e.g. 123456789 ms gives 123456.
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&time=").
                    append(Integer.valueOf(String.valueOf(System.currentTimeMillis() / 1000))).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&start_time=").
                    append(GameBridge.getStartTimeStamp()).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&app_version=").
                    append(URLEncoder.encode(GameBridge.getAppVersionJNI(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&chn_id=").
                    append(GameBridge.getSdkID()).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&carrier=").
                    append(URLEncoder.encode(GameBridge.getOperator(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&jbk=").
                    append(GameBridge.isRoot()).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&did=").
                    append(URLEncoder.encode(GameBridge.getSDKDeviceID(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&tz=").
                    append(URLEncoder.encode(GameBridge.getTimeZone(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&lang=").
                    append(URLEncoder.encode(GameBridge.getLocaleLanguage(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&width=").
                    append(GameBridge.getWindowWidth()).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&height=").
                    append(GameBridge.getWindowHeigh()).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&apil=").
                    append(GameBridge.getAPILevel()).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&idfa=").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&idfv=").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&ip=").
                    append(URLEncoder.encode(GameBridge.getLocalIpAddress(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&wifi=").
                    append(URLEncoder.encode(GameBridge.getWifiName(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&factory=").
                    append(URLEncoder.encode(GameBridge.getManufacturer(),"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&game_version=").toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&appId=").
                    append(GameBridge.getAppID()).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&sdkv=").
                    append(URLEncoder.encode(GameBridge.getSDKVersionName(),"UTF-8")).toString();
            // desc is sent as scene and msg as msg. Both are encoded, so a null from either caller
            // aborts the send.
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&scene=").
                    append(URLEncoder.encode(desc,"UTF-8")).toString();
            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&msg=").
                    append(URLEncoder.encode(msg, "UTF-8")).toString();

            urlParams = new StringBuilder(String.valueOf(urlParams)).append("&position=0").toString();
            defaultHttpGetAsy(urlParams, null);

        } catch(Exception e) {
            e.printStackTrace();
        }
        DBLog.e("sendNetError2ControlServer, desc:" + desc + ", msg:" + msg);
    }

    /**
     * Uses integer division to choose the unit. At least 1 MiB gives up to two decimals with
     * trailing zeros dropped, e.g. 1572864 gives "1.5MB" and 1048576 gives "1MB". At least 1024
     * gives truncated whole KB, e.g. 1536 gives "1KB". Smaller values, including zero and
     * negatives, print as bytes, e.g. 0 gives "0B".
     */
    public static String size(long size) {
        if (size / (1024 * 1024) > 0) {
            float tmpSize = (float) (size / (1024 * 1024.0));
            DecimalFormat df = new DecimalFormat("#.##");
            return "" + df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            return "" + (size / (1024)) + "KB";
        } else
            return "" + size + "B";
    }

}
