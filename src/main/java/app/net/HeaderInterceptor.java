/*
 * Rebuilds each outgoing OkHttp request with content headers taken from its body, plus fixed
 * encoding and connection headers and the app and game ids read from the SDK config, then sends it
 * down the chain. Responses whose status is not 200 are reported to the crash logger with the
 * request URL and still returned. An IOException is saved with the URL and rethrown, so callers
 * still see the failure.
 */
package app.net;

import app.utils.crash.CrashLogger;

import com.zaldenia.sdk.common.manager.ConfigManager;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        if (request == null) {
            return response;
        }
        try {
            RequestBody body = request.body();
            Request.Builder builder = request.newBuilder();

            // Content-Type and Content-Length are copied only when a body exists, and re-setting
            // the method keeps the same body on the rebuilt request.
            if (body != null) {
                builder.header("Content-Type", body.contentType().toString());
                builder.header("Content-Length", String.valueOf(body.contentLength())).method(request
                        .method(), body);
            }
            builder.addHeader("Accept-Encoding", "gzip");
            builder.addHeader("appId", ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID());
            builder.addHeader("gameId", ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId());
            builder.addHeader("Connection", "Keep-Alive");
            request =builder.build();
            response = chain.proceed(request);

            // Any status other than exactly 200 is reported, including other 2xx codes such as
            // 204.
            if (response.code() != HttpURLConnection.HTTP_OK) {
                if (request != null && request.url() != null) {
                    CrashLogger.getInstance().reportError(response.message(),request.url().url().toString());
                }
            }


        } catch (IOException e) {
            if (request != null && request.url() != null) {
                CrashLogger.getInstance().saveInterfaceLog(e,request.url().url().toString());
            }
            throw e;
        }
        return response;
    }

}
