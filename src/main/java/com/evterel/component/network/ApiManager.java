/*
 * Builds Retrofit services over one shared OkHttp client with Gson parsing and RxJava call
 * adapting. The interceptor reads sp_token on every request, so a token saved at login applies to
 * later calls without rebuilding anything. When no token is stored, the header is sent empty.
 */
package com.evterel.component.network;

import com.evterel.component.app.XApp;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {
    private static final ApiManager INSTANCE = new ApiManager();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("token", XApp.getMyPreferences().getString("sp_token", "")).build()))
            .build();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public <T> T createApi(String host, Class<T> service) {
        return new Retrofit.Builder().baseUrl(host).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(service);
    }
}
