/*
 * Keeps one process-wide, synchronized list of activities in the order they were added, so the
 * last entry is the top one.
 */
package com.milatec.frame.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 界面栈：BaseAty 创建时加入，销毁时移除 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        // If an activity was added twice, List.remove drops only its first entry.
        activities.remove(activity);
    }

    /** 最后打开且还没销毁的界面 */
    public synchronized Activity getTopActivity() {
        // Returns null when the list is empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
