/*
 * Retrofit declaration for a multipart POST to log/up, relative to the client's base URL, that
 * sends the given parts with fixed appId, gameId and sdkVersion headers.
 */
package app.net;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.util.List;

public interface LogUploadApi {
    @Multipart
    @POST("log/up")
    @Headers({"appId: 123214324","gameId: 12321","sdkVersion:12"})
    Call<ResponseBody> uploadLog(@Part List<MultipartBody.Part> parts);

}
