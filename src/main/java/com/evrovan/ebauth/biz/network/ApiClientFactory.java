package com.evrovan.ebauth.biz.network;

import android.content.Context;
import android.util.Log;

import com.evrovan.ebauth.biz.config.ApiConfig;
import com.evrovan.ebauth.biz.util.InitPrefs;

import f.b0;
import f.f0;
import f.y;

import i.q;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiClientFactory {
    public static b0 createAuthHttpClient(final Context context) {
        b0.a_2 builder = new b0.a_2();
        builder.a(new y() {
            @Override
            public f0 intercept(y.a_2 chain) throws IOException {
                Long timestamp = System.currentTimeMillis();
                f0 response = chain.a(chain.S().h()
                        .a("Authorization", " WIFICALLINGAUTH appkey=" + InitPrefs.getAppKey(context)
                                + ",timestamp=" + String.valueOf((timestamp / 1000))
                                + ",sign=" + ApiConfig.buildSignSuffix(context, timestamp))
                        .a("connection", "close")
                        .b());
                return response;
            }
        });
        builder.d(60, TimeUnit.SECONDS);
        builder.K(60, TimeUnit.SECONDS);
        builder.L(TrustAllManager.createSslSocketFactory(), TrustAllManager.getTrustManager());
        builder.J(new TrustAllManager.AllowAllHostnameVerifier());
        return builder.c();
    }
    public static b0 createJsonHttpClient(final Context context) {
        b0.a_2 builder = new b0.a_2();
        builder.a(new y() {
            @Override
            public f0 intercept(y.a_2 chain) throws IOException {
                System.currentTimeMillis();
                f0 response = chain.a(chain.S().h()
                        .a("Content-Type", "application/json; charset=utf-8")
                        .a("connection", "close")
                        .b());
                return response;
            }
        });
        builder.d(60, TimeUnit.SECONDS);
        builder.K(60, TimeUnit.SECONDS);
        builder.L(TrustAllManager.createSslSocketFactory(), TrustAllManager.getTrustManager());
        builder.J(new TrustAllManager.AllowAllHostnameVerifier());
        return builder.c();
    }

    public static AuthApi createIsmpApi(Context context) {
        q retrofit = new q.b_2()
                .b(ApiConfig.getInstance().getV2Url())
                .a(NoBodyConverterFactory.create())
                .a(i.t.a.a_2.b())
                .g(createAuthHttpClient(context))
                .e();
        Log.i("RetrofitAPIManager", "API gethostIsmp:" + ApiConfig.getInstance().getV2Url());
        return retrofit.d(AuthApi.class);
    }
    public static AuthApi createApi(Context context) {
        q retrofit = new q.b_2()
                .b(ApiConfig.getInstance().getV1Url())
                .a(NoBodyConverterFactory.create())
                .a(i.t.a.a_2.b())
                .g(createAuthHttpClient(context))
                .e();
        Log.i("RetrofitAPIManager", "API gethost:" + ApiConfig.getInstance().getV1Url());
        return retrofit.d(AuthApi.class);
    }

    public static AuthApi createServerApi(Context context) {
        q retrofit = new q.b_2()
                .b("http://203.0.113.10:8080/")
                .a(NoBodyConverterFactory.create())
                .a(i.t.a.a_2.b())
                .g(createJsonHttpClient(context))
                .e();
        return retrofit.d(AuthApi.class);
    }
    
    public static AuthApi createCityApi(Context context) {
        q retrofit = new q.b_2()
                .b("http://pv.sohu.com/cityjson/")
                .a(NoBodyConverterFactory.create())
                .a(i.t.a.a_2.b())
                .g(createJsonHttpClient(context))
                .e();
        return retrofit.d(AuthApi.class);
    }
}
