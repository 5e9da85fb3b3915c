/*
 * Stand-in for OkGo (com.lzy.okgo), which is not served: the calls the app makes, over okhttp.
 * Requests run on okhttp's dispatcher and their callbacks reach the main thread.
 * Setting: when the system property "allconnect.standin" names a base URL, every request goes
 * there instead, as <base>/<host><path>, so runs and tests reach the stand-in server
 * (stubs/server) while the app keeps its fixed addresses.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    private static OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private Application context;
    private OkHttpClient okHttpClient;
    private String routedBase;
    private OkHttpClient routedClient;

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public OkGo init(Application application) {
        context = application;
        return this;
    }

    /**
     * This stub returns null before init, while OkGo's getContext throws and asks for init() in
     * the application first.
     */
    public Application getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // OkGo's own default also sets a 60-second write timeout, but this stub leaves
            // okhttp's 10-second default.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        String standIn = System.getProperty("allconnect.standin");
        if (standIn == null || standIn.isEmpty()) {
            return okHttpClient;
        }
        if (!standIn.equals(routedBase)) {
            routedClient = okHttpClient.newBuilder().addInterceptor(new StandInRoute(HttpUrl.get(standIn))).build();
            routedBase = standIn;
        }
        return routedClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** Cancels every queued or running request carrying this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static class StandInRoute implements Interceptor {
        private final HttpUrl base;

        StandInRoute(HttpUrl base) {
            this.base = base;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl original = request.url();
            HttpUrl.Builder url = base.newBuilder().addPathSegment(original.host());
            for (String segment : original.pathSegments()) {
                url.addPathSegment(segment);
            }
            url.encodedQuery(original.encodedQuery());
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }
    }
}
