/*
 * Retrofit declarations for the SDK's server calls: each method POSTs a Gson JsonObject body to
 * its path and returns an RxJava Observable of the server's Bean wrapper, typed by the payload
 * expected back.
 */
package app.sdk.core;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.http.Bean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SdkApi {

    @POST("user/logout")
    Observable<Bean<Object>> logout(@Body JsonObject jsonObject);

    @POST("user/report-role-info")
    Observable<Bean<Object>> reportRoleInfo(@Body JsonObject jsonObject);

    @POST("pnotify/check-google-pre-register")
    Observable<Bean<JsonObject>> checkGooglePreRegister(@Body JsonObject json);

    @POST("commission/bind-code")
    Observable<Bean<Object>> bindCode(@Body JsonObject json);

    @POST("pnotify/check-google-play-receipt-v3")
    Observable<Bean<JsonObject>> checkGooglePlayReceiptV3(@Body JsonObject json);

    /**
     * Unlike the other paths, this one starts with a slash, so Retrofit resolves it from the host
     * root instead of below the base URL's path.
     */
    @POST("/user/double-login")
    Observable<Bean<Object>> doubleLogin(@Body JsonObject jsonObject);

    @POST("init/init")
    Observable<Bean<InitBean>> init(@Body JsonObject jsonObject);

    @POST("init/set-token")
    Observable<Bean<Object>> setToken(@Body JsonObject jsonObject);

    @POST("pnotify/get-state")
    Observable<Bean<JsonObject>> getState(@Body JsonObject json);
}
