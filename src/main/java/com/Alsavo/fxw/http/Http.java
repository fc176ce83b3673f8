/*
 * Performs a form-encoded POST on a new thread and returns the reply to a BaseAty on the main
 * thread. post builds the URL from the SERVER_URL setting, encodes the name and value pairs into
 * the body and reads the reply as UTF-8 text. Any reply, including an error status, goes to
 * onComplete with its body; an IOException goes to onError with its message. Both callbacks
 * receive the full URL.
 */
package com.Alsavo.fxw.http;

import android.os.Handler;
import android.os.Looper;

import com.Alsavo.fxw.base.BaseAty;
import com.milatec.frame.tool.Toolkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form parameters to SERVER_URL + path on a thread of its own and hands the reply to the
 * screen on the main thread: onComplete for any reply, onError when none came.
 */
class Http {

    /** params: name, value, name, value ... */
    static void post(String path, final BaseAty listener, final Object... params) {
        final String url = Toolkit.getConfigProperties("SERVER_URL") + path;
        // Tied to the main looper, so both callbacks run on the UI thread whichever thread called
        // post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    // Pairs are read two at a time: ("p", 1, "ids", "[3,7]") gives
                    // p=1&ids=%5B3%2C7%5D. Only the values are URL-encoded, not the names.
                    for (int i = 0; i < params.length; i += 2) {
                        if (i > 0) {
                            body.append('&');
                        }
                        body.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each timeout is 10 s; exceeding it throws an IOException that ends in
                    // onError.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // For a status of 400 or more the error stream is read, so onComplete gets the
                    // server's error body; a null stream leaves an empty reply.
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            reply.write(buffer, 0, n);
                        }
                        in.close();
                    }
                    conn.disconnect();
                    final String jsonStr = reply.toString("UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(url, jsonStr);
                        }
                    });
                } catch (IOException e) {
                    final Map<String, String> error = new HashMap<String, String>();
                    // String.valueOf turns a null message into the text "null" rather than a null
                    // map value.
                    error.put("message", String.valueOf(e.getMessage()));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(url, error);
                        }
                    });
                }
            }
        }).start();
    }
}
