/*
 * Uploads crash log files and deletes each one once the server's JSON reply carries code 200.
 * uploadPendingLogs walks the crash directory and hands each file to uploadFile, which builds a
 * multipart request on a new thread and sends it asynchronously through a shared client with
 * ten-second timeouts. uploadFileWithParams instead sends one file plus extra form fields through
 * Retrofit on a client that bypasses proxies, and it reports the outcome to the registered
 * listener. The two lazily built static clients are shared by every instance.
 */
package app.net;

import android.text.TextUtils;
import android.util.Log;

import app.device.FileUtil;
import app.device.SpringLog;
import app.utils.crash.CrashDirectory;

import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LogUploader {


    /**
     * Notified only by uploadFileWithParams; uploadFile never calls it.
     */
    public UploadListener listener;
    /**
     * Set when uploadPendingLogs starts walking files and cleared when its loop reaches the last
     * file, which is before the asynchronous uploads finish.
     */
    public boolean uploading = false;//上传中 状态

    public static OkHttpClient timeoutClient;


    public static OkHttpClient noProxyClient;
    public static final int CONNECT_TIMEOUT = 10;
    public static final int READ_TIMEOUT = 10;
    public static final int WRITE_TIMEOUT = 10;
    public static final boolean DEBUG = false;


    /**
     * Built on the first call and reused afterwards. Connection failures are not retried, and the
     * connect, read and write timeouts are ten seconds each.
     */
    public static OkHttpClient getTimeoutClient() {
        if (timeoutClient == null) {

            timeoutClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }

        return timeoutClient;

    }

    /**
     * Built once and reused. Proxy.NO_PROXY makes it connect directly even when a system proxy is
     * set, and it keeps OkHttp's default timeouts.
     */
    public static OkHttpClient getNoProxyClient() {
        if (noProxyClient == null) {

            noProxyClient = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .retryOnConnectionFailure(false)
                    .build();

        }

        return noProxyClient;

    }


    /**
     * onSuccess receives the response code as text, which is always "200". onError covers a
     * non-200 code, an unreadable body or a transport failure, and an empty body triggers neither
     * method.
     */
    public interface UploadListener {

        void onSuccess(String msg);

        void onError();
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns immediately because the work runs on a new thread. The synchronized block guards
     * only creating and starting that thread, not the upload itself.
     */
    public void uploadFile(final String url, final File file) {
        synchronized (this) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 创建 RequestBody，用于封装构建RequestBody
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                    // The file is sent in a form part named "log", with the file's own name as the
                    // filename.
                    builder.addFormDataPart("log", file.getName(), requestBody);
                    MultipartBody requestBodys = builder.build();
                    final Request request = new Request.Builder()
                            .url(url)
                            .post(requestBodys)
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("appId", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID())
                            .addHeader("gameId", ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId())
                            .addHeader("sdkVersion", ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName())
                            .build();

                    // enqueue hands the call to OkHttp's dispatcher, so the callback below runs on
                    // another thread after this worker thread has ended.
                    LogUploader.getTimeoutClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NotNull Call call, @NotNull IOException e) {
                            // Kept for the next upload.

                        }

                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {

                            try {
                                // string() reads and closes the body. A non-JSON body or a missing
                                // code field throws into the catch, which leaves the file in
                                // place.
                                String body = response.body().string();
                                if (!TextUtils.isEmpty(body)) {
                                    JSONObject jsonObject = new JSONObject(body);
                                    int code = jsonObject.getInt("code");
                                    // Only the JSON code is checked, not the HTTP status. A code
                                    // other than 200 keeps the file for a later pass of
                                    // uploadPendingLogs.
                                    if (code == 200) {

                                        FileUtil.deleteFile(file.getPath());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }
            });
            thread.start();
        }


    }

    /**
     * Unlike uploadFile, this method runs on the caller's thread up to enqueue. It builds a new
     * Retrofit instance and service proxy on every call.
     */
    public void uploadFileWithParams(final String path, final String uid, final Map<String, String> params) {
// 创建 RequestBody，用于封装构建RequestBody
        final File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // Each param becomes a text part placed before the file part, in the map's iteration
        // order. A null map adds no text parts.
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }

        }
        builder.addFormDataPart("log", file.getName(), requestBody);
        // Only the parts are taken from this builder, because Retrofit's @Multipart method wraps
        // them in its own form body.
        List<MultipartBody.Part> parts = builder.build().parts();


        Retrofit retrofit;
        retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(HttpConfig.HttpConfig.getUploadFileUrl())
                .client(getNoProxyClient())
                .build();

        LogUploadApi upLoadFileService = retrofit.create(LogUploadApi.class);
        upLoadFileService.uploadLog(parts).
                enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        try {
                            // For a non-2xx response, body() is null, so the resulting exception
                            // lands in the catch and reports onError.
                            String body = response.body().string();
                            if (!TextUtils.isEmpty(body)) {
                                JSONObject jsonObject = new JSONObject(body);
                                SpringLog.logObjects(new Object[] {"jsonObject" + jsonObject});
                                SpringLog.logObjects(new Object[] {"jsonObject" + path});
                                int code = jsonObject.getInt("code");
                                if (code == 200) {

                                    // Deletes the same file that was uploaded, located by the
                                    // original path.
                                    FileUtil.deleteFile(path);
                                    if (listener != null) {
                                        listener.onSuccess("" + code);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError();
                            }
                        }


                    }

                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                        // Called for transport failures; the file is kept.
                        Log.e("UPLOAD", "onResponse: " + t);
                        if (listener != null) {
                            listener.onError();
                        }


                    }

                });

    }

    /**
     * Starts one asynchronous upload for each entry of the crash directory. Files are deleted only
     * by the upload callbacks, so any that fail stay for the next call. Nothing happens when the
     * directory does not exist or cannot be listed.
     */
    public void uploadPendingLogs() {
        File logDir = new File(CrashDirectory.getCrashDirectory());
        if (logDir.exists()) {
            if (!uploading) {
                uploading = true;
            }
            File[] files = logDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i] != null) {

                        // resolve follows URL rules, so a base path ending in /api/ gives
                        // /api/log/up, while one ending in /api gives /log/up.
                        uploadFile(HttpUrl.get(HttpConfig.HttpConfig.getUploadFileUrl()).resolve("log/up").toString(), files[i]);
                    }

                    // Reached right after the last upload thread starts, not when the uploads
                    // finish.
                    if (files.length - 1 == i) {
                        uploading = false;
                    }

                }
            }
        }
    }


}
