/*
 * Returns the display size in pixels as a {width, height} array.
 */
package com.Alsavo.fxw.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    /** 屏幕宽高（像素）：{宽, 高} */
    public static int[] getScreenWidthAndHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The values follow the current orientation, so width and height swap when the screen
        // turns.
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }
}
