// Stand-in for ShareSDK's Platform: a named sharing target. No sharing service exists here, so
// share() always hands the listener onError (on a worker thread, as the SDK calls back; share()
// returns once the listener has run).
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, ACTION_SHARE,
                            new IllegalStateException("no sharing service for " + name + " here"));
                }
            }
        });
        thread.start();
        try {
            // Joining makes share() block until onError has run. ShareSDK's own share() instead
            // returns at once and reports to the listener later.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setShareType(int shareType) { values.put("shareType", shareType); }

        public void setTitle(String title) { values.put("title", title); }

        public void setText(String text) { values.put("text", text); }

        public void setUrl(String url) { values.put("url", url); }

        public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }

        public void setImageData(Bitmap imageData) { values.put("imageData", imageData); }

        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }

        public void setSite(String site) { values.put("site", site); }

        public void setSiteUrl(String siteUrl) { values.put("siteUrl", siteUrl); }
    }
}
