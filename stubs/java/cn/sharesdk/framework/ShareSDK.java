// Stand-in for ShareSDK's entry point: getPlatform(name) gives that platform; stopSDK has
// nothing to stop here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void stopSDK(Context context) {
    }
}
