// Stand-in for JPush's TagAliasCallback (a push server that can't be had): the old tag API's answer.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
