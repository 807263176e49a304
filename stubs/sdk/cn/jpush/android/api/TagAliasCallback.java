/*
 * Stand-in for JPush's TagAliasCallback (the JPush Android SDK is not served by Maven Central).
 * Written from this app's calls only; it is not the vendor's code.
 */
package cn.jpush.android.api;

import java.util.Set;

/** Told on the main thread how setting an alias went; code 0 means success. */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
