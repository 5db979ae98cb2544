/*
 * Runs HTTP GET requests on a shared cached thread pool and hands the connection to a
 * CallBackUtil. Status 200 goes to onSuccess, which reads the body on that pool thread. Any other
 * status, or any exception, goes to onError. The connection is disconnected only after the
 * callback has finished parsing.
 */
package com.zentabex.baseutils.http;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET with HttpURLConnection on a background thread; results go to the main thread.
 */
public class UrlHttpUtil {
    /**
     * With a cached pool, each request takes an idle thread or a new one, and there is no cap on
     * how many requests run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void get(String url, CallBackUtil.CallBackString callBack) {
        request(url, callBack);
    }

    public static void downloadFile(String url, CallBackUtil.CallBackFile callBack) {
        request(url, callBack);
    }

    private static void request(final String url, final CallBackUtil<?> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // getResponseCode performs the request. A 15 s connect or read timeout shows
                    // up as an exception, which is caught below and reported with code -1.
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        callBack.onSuccess(conn);
                    } else {
                        callBack.onError(code, conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    callBack.onError(-1, e.toString());
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }
}
