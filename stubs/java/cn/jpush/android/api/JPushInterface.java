package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for JPush's JPushInterface. The push service is not rebuilt: there is nothing to start
 * or to log, and the alias and tags are accepted as they are (code 0).
 */
public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		// Answers at once with success (0); JPush answers later, asynchronously.
		callback.gotResult(0, alias, tags);
	}
}
