package com.lantalio.zhs.Base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// 管理BaseActivity打开的页面
public class ActivityManager {
    private static final List<Activity> activities = new ArrayList<>();

    public static void create(Activity activity) {
        activities.add(activity);
    }

    public static void destroy(Activity activity) {
        activities.remove(activity);
    }

    // 关闭所有页面，回到首页
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static boolean isContains(String simpleName) {
        for (Activity activity : activities) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }
}
