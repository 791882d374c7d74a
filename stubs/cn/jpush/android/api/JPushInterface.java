// Stand-in for JPush's JPushInterface (a push server that can't be had). setTags answers 0
// (success) on the main thread, as the SDK answers once the server has the tags.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        Set<String> copy = new LinkedHashSet<>(newTags);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.gotResult(0, null, copy);
        });
    }
}
