// Stand-in for the JPush SDK (not served; the push service is not rebuilt): told how setting alias and tags ended, 0 = success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
