/*
 * Builds Retrofit AuthApi proxies over OkHttp clients for several back ends. The two client
 * builders differ only in the headers their interceptor adds: one signs every request with an
 * Authorization header, the other marks bodies as JSON. Both set 60-second connect and read
 * timeouts and take their TLS socket factory, trust manager and hostname verifier from
 * TrustAllManager. Each create*Api method pairs a base URL with one of those clients and puts
 * NoBodyConverterFactory ahead of Gson, building a fresh client and Retrofit on every call.
 */
package com.evrovan.ebauth.biz.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrovan.ebauth.biz.config.ApiConfig;
import com.evrovan.ebauth.biz.util.InitPrefs;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Interceptor;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClientFactory {
    public static OkHttpClient createAuthHttpClient(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The interceptor runs for every request, so the timestamp and signature are fresh
                // each time; the header carries whole seconds (for example 1234567 ms becomes
                // 1234) while buildSignSuffix receives the full millisecond value.
                Long timestamp = System.currentTimeMillis();
                Response response = chain.proceed(chain.request().newBuilder()
                        .addHeader("Authorization", " WIFICALLINGAUTH appkey=" + InitPrefs.getAppKey(context)
                                + ",timestamp=" + String.valueOf((timestamp / 1000))
                                + ",sign=" + ApiConfig.buildSignSuffix(context, timestamp))
                        .addHeader("connection", "close")
                        .build());
                return response;
            }
        });
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        // Java evaluates arguments left to right, so createSslSocketFactory stores a new
        // TrustAllManager in its static field before getTrustManager reads it, which keeps the
        // factory and trust manager paired; swapping the calls would pass an earlier instance, or
        // null.
        builder.sslSocketFactory(TrustAllManager.createSslSocketFactory(), TrustAllManager.getTrustManager());
        builder.hostnameVerifier(new TrustAllManager.AllowAllHostnameVerifier());
        return builder.build();
    }
    public static OkHttpClient createJsonHttpClient(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                System.currentTimeMillis();
                Response response = chain.proceed(chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("connection", "close")
                        .build());
                return response;
            }
        });
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        // Same ordering dependency as the signed client: the socket factory call must come first
        // so getTrustManager returns the matching instance.
        builder.sslSocketFactory(TrustAllManager.createSslSocketFactory(), TrustAllManager.getTrustManager());
        builder.hostnameVerifier(new TrustAllManager.AllowAllHostnameVerifier());
        return builder.build();
    }

    /**
     * Signed client against the V2 base URL from ApiConfig; NoBodyConverterFactory is registered
     * before Gson so it claims NoBodyEntity responses and every other type falls through to Gson.
     */
    public static AuthApi createIsmpApi(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.getInstance().getV2Url())
                .addConverterFactory(NoBodyConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(createAuthHttpClient(context))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // 回调回到主线程，同 Android 上 Retrofit 的默认
                .build();
        Log.i("RetrofitAPIManager", "API gethostIsmp:" + ApiConfig.getInstance().getV2Url());
        return retrofit.create(AuthApi.class);
    }
    /**
     * Same setup as createIsmpApi but against the V1 base URL.
     */
    public static AuthApi createApi(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.getInstance().getV1Url())
                .addConverterFactory(NoBodyConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(createAuthHttpClient(context))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // 回调回到主线程，同 Android 上 Retrofit 的默认
                .build();
        Log.i("RetrofitAPIManager", "API gethost:" + ApiConfig.getInstance().getV1Url());
        return retrofit.create(AuthApi.class);
    }

    /**
     * Fixed base URL with the unsigned JSON client; no callback executor is set, so Retrofit's
     * platform default applies.
     */
    public static AuthApi createServerApi(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://203.0.113.10:8080/")
                .addConverterFactory(NoBodyConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(createJsonHttpClient(context))
                .build();
        return retrofit.create(AuthApi.class);
    }
    
    /**
     * Same setup as createServerApi, aimed at a different fixed base URL.
     */
    public static AuthApi createCityApi(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://pv.sohu.com/cityjson/")
                .addConverterFactory(NoBodyConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(createJsonHttpClient(context))
                .build();
        return retrofit.create(AuthApi.class);
    }
}
