/* Stand-in for OkGo (com.lzy.okgo), which is not served: a GET request and how it runs. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Every call here is a plain GET of the url with only the tag set, unlike OkGo, whose requests
     * also carry the headers and params set on them.
     */
    protected Call newCall() {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).tag(tag).get().build();
        return OkGo.getInstance().getOkHttpClient().newCall(request);
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return newCall().execute();
    }

    /** Runs the request on okhttp's dispatcher; the callback hears of it on the main thread. */
    @SuppressWarnings("unchecked")
    public void execute(final Callback<T> callback) {
        callback.onStart((Request<T, ? extends Request>) this);
        final Call call = newCall();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call rawCall, IOException e) {
                deliver(callback, Response.<T>error(null, rawCall, e));
            }

            @Override
            public void onResponse(Call rawCall, okhttp3.Response rawResponse) {
                Response<T> response;
                if (rawResponse.isSuccessful()) {
                    try {
                        response = Response.success(callback.convertResponse(rawResponse), rawCall, rawResponse);
                    } catch (Throwable e) {
                        response = Response.error(rawResponse, rawCall, e);
                    }
                } else {
                    rawResponse.close();
                    response = Response.error(rawResponse, rawCall,
                            new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message()));
                }
                deliver(callback, response);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
