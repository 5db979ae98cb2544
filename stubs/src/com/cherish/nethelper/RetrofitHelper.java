// Replacement for the nethelper library: Retrofit (RxJava2 + Gson) whose requests are sent to the base URL registered for their "Domain-Name" header.
package com.cherish.nethelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private static final String DOMAIN_HEADER = "Domain-Name";
    /** Placeholder base; paths under BASE_PATH were relative in the service, other paths were from the root. */
    private static final String BASE_PATH = "/_base_/";
    private static RetrofitHelper instance;

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private final Retrofit retrofit;

    private RetrofitHelper() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(toDomain(chain.request()));
            }
        }).build();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost" + BASE_PATH)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized RetrofitHelper getInstance() {
        if (instance == null) instance = new RetrofitHelper();
        return instance;
    }

    /** Registers the base URL (ending in "/") that requests with "Domain-Name: name" go to. */
    public void putDomain(String name, String baseUrl) {
        domains.put(name, HttpUrl.get(baseUrl));
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    private Request toDomain(Request request) {
        String name = request.header(DOMAIN_HEADER);
        if (name == null) return request;
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_HEADER);
        HttpUrl base = domains.get(name);
        if (base == null) return builder.build();
        String path = request.url().encodedPath();
        String link = path.startsWith(BASE_PATH) ? path.substring(BASE_PATH.length()) : path;
        String query = request.url().encodedQuery();
        return builder.url(base.resolve(query == null ? link : link + "?" + query)).build();
    }
}
