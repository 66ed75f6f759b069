/*
 * Fetches a URL's body with a GET on a new background thread and passes it to the handler's
 * onSuccess on the main thread. fetch turns any non-2xx status into an IOException, and the thread
 * only logs an IOException, so on that path the handler is never called.
 */
package com.cylenix.hypnoticlanguageshortcutsystem.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cylenix.hypnoticlanguageshortcutsystem.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Minimal asynchronous HTTP client: fetches a URL with a GET on a background thread and hands the
 * body to an {@link AsyncHttpResponseHandler} on the main thread. A failed request is logged.
 */
public class AsyncHttpClient {

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread creates
     * the client.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(final String url, final AsyncHttpResponseHandler handler) {
        // Each call starts its own thread, so several requests can run at once and finish in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = fetch(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    Log.e("AsyncHttpClient", "Error fetching " + url, e);
                }
            }
        }).start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            // A status such as 404 throws here, so the body is not read and the handler is
            // skipped.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Utils.CopyStream(in, out);
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // In finally, so the connection is released on the error paths as well.
            connection.disconnect();
        }
    }
}
