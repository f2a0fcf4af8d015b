package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for JPush's TagAliasCallback: told the outcome of JPushInterface.setAliasAndTags. */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
