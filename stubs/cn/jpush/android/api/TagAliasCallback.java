// Stand-in for JPush's alias and tags callback (cn.jpush.android.api.TagAliasCallback), whose old API no registry serves.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** responseCode 0 means the alias and tags were set. */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
