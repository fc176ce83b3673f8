// Stand-in for cn.zero.android.common's StringUtils: only isEmpty(String).
package cn.zero.android.common.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
