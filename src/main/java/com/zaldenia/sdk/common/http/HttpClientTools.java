/*
 * Lazily builds one shared OkHttpClient and one Retrofit instance on the single enum constant,
 * both under the constant's monitor. createJsonApi builds Retrofit on first use around the client
 * from getOkHttpClient, with Gson for bodies and RxJava call adapters. It then creates the
 * requested interface from that instance.
 */
package com.zaldenia.sdk.common.http;

import app.net.HeaderInterceptor;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 功能描述:OkHttp 与 Retrofit 客户端
 *
 */
public enum HttpClientTools {

    HTTP_CLIENT_TOOLS;

    public final int READ_TIME_OUT = 15 * 1000;
    public final int CONNECT_TIME_OUT =  15 * 1000;
    public OkHttpClient okHttpClient;
    public Retrofit retrofit;


    /**
     * 创建一个JsonApi
     * @param apiUrl api url
     * @param returnClass 返回的Class类型
     */
    public <T> T createJsonApi(String apiUrl,Class<T> returnClass) {
        synchronized (this) {
            // Only the first apiUrl becomes the base URL; later calls with another URL still get
            // interfaces bound to the first one.
            if(retrofit == null){
                retrofit = new Retrofit.Builder()
                        .baseUrl(apiUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .client(getOkHttpClient())
                        .build();
            }
            return retrofit.create(returnClass);
        }
    }

    /**
     * 获取 OkHttpClient，首次调用时创建
     */
    public OkHttpClient getOkHttpClient() {
        synchronized (this) {
            if (okHttpClient ==null) {
                // Direct connections only, no automatic retry, 15000 ms read and connect timeouts,
                // and HeaderInterceptor on the network layer.
                okHttpClient= new OkHttpClient.Builder()
                        .proxy(Proxy.NO_PROXY)
                        .retryOnConnectionFailure(false)
                        .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS) //设置读取超时时间
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS) //设置请求超时时间
                        .addNetworkInterceptor(new HeaderInterceptor())
                        .build();
            }
            return okHttpClient;
        }
    }

}
