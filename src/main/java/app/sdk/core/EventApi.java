package app.sdk.core;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.common.http.Bean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Endpoint of the SDK server that takes analytics events (EventPresenter).
 */
public interface EventApi {

    @POST("event/commit")
    Observable<Bean<Object>> commitData(@Body JsonObject jsonObject);
}
