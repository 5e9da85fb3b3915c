/*
 * Checks whether the network can reach the fixed generate_204 URL and times the request, reporting
 * through ResultCallback as either onAvailable with the elapsed milliseconds or onError with a
 * localized message. Two variants do the same check, one with HttpURLConnection and one with OkGo.
 * Both block the calling thread until a response or a failure arrives. The static client is built
 * once, when the class loads.
 */
package com.valtavo.allconnect.server;

import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.valtavo.allconnect.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ConnectionTester {

    public static OkHttpClient client;

    static {
        initClient();
    }

    /**
     * Five-second connect and read limits with retry disabled, so a failed attempt ends as an
     * error instead of being repeated.
     */
    private static void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(false);

        client = builder.build();
    }

    /**
     * When a callback is given, each test calls exactly one of these two methods; ping is the
     * elapsed milliseconds.
     */
    public interface ResultCallback {
        void onAvailable(long ping, String msg);
        void onError(String msg);
    }

    public static void testConnectionViaHttp(ResultCallback resultCallback) {
        // Declared outside the try so the catch block can log the elapsed time; it stays 0 if the
        // failure happens before the request starts.
        long startTimeMillis = 0;

        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://www.google.com/generate_204");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Connection", "close");
            // Redirects are not followed, so a redirect comes back as its own status code and is
            // reported as an error.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            // The timer starts just before getResponseCode, which sends the request, so the
            // elapsed time covers connecting plus receiving the response head.
            startTimeMillis = SystemClock.elapsedRealtime();
            int response = connection.getResponseCode();
            long elapsed = SystemClock.elapsedRealtime() - startTimeMillis;
            com.orhanobut.logger.Logger.d("elapsed = " + elapsed + "ms");
            // A 200 counts only with a zero Content-Length; a 200 carrying a 512-byte body goes to
            // onError with code 200.
            if (response == 204 || (response == 200 && connection.getContentLength() == 0)) {
                if (resultCallback != null) {
                    resultCallback.onAvailable(elapsed, Utils.getApp().getString(R.string.connection_test_available, elapsed));
                }
            } else {
                if (resultCallback != null) {
                    resultCallback.onError(Utils.getApp().getString(R.string.connection_test_error_status_code, response));
                }
            }
        } catch (Exception e) {
            com.orhanobut.logger.Logger.d("elapsed = " + (SystemClock.elapsedRealtime() - startTimeMillis) + "ms");
            if (resultCallback != null) {
                resultCallback.onError(Utils.getApp().getString(R.string.connection_test_error, e.getMessage()));
            }
            e.printStackTrace();
        } finally {
            // Runs on every path, including failures, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Looser check than the HttpURLConnection variant: any 200 counts as available, whatever the
     * body. Only IOException is caught, so other exceptions reach the caller without a callback.
     */
    public static void testConnectionViaOkGo(ResultCallback resultCallback) {
        try {
            long startTimeMillis = SystemClock.elapsedRealtime();
            //发送请求获取返回值
            String url = "https://www.google.com/generate_204";
            Response response = OkGo.<String>get(url)     // 请求方式和请求url
                    .execute();
            long elapsed = SystemClock.elapsedRealtime() - startTimeMillis;
            int responseCode = response.code();
            // Only the status code is needed, so the response is closed at once without reading
            // the body.
            response.close();
            com.orhanobut.logger.Logger.d("response = " + responseCode + " elapsed = " + elapsed + "ms");
            if (responseCode == 204 || responseCode == 200) {
                if (resultCallback != null) {
                    resultCallback.onAvailable(elapsed, Utils.getApp().getString(R.string.connection_test_available, elapsed));
                }
            } else {
                if (resultCallback != null) {
                    resultCallback.onError(Utils.getApp().getString(R.string.connection_test_error_status_code, responseCode));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (resultCallback != null) {
                resultCallback.onError(Utils.getApp().getString(R.string.connection_test_error, e.getMessage()));
            }
        }
    }
}
