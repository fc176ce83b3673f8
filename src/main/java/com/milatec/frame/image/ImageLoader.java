/*
 * Loads an image from a URL on a new background thread for each call, then shows it on the main
 * thread. The URL is stored as the view's tag before loading starts. The main-thread callback sets
 * the bitmap only if the tag still equals that URL, so a reused view ends up showing only its
 * latest request.
 */
package com.milatec.frame.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 在后台线程下载图片，回到主线程显示 */
public class ImageLoader {

    /**
     * Bound to the main looper, so posted work runs on the UI thread, where views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void disPlay(final ImageView imageView, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 列表复用的 ImageView 只显示最后一次要求的图片
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are in milliseconds, ten seconds each.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null bitmap means the stream could not be decoded, and nothing is
                            // shown in that case.
                            if (bitmap != null && url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
