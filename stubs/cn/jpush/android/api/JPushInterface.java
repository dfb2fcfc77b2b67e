// Stand-in for JPush's client (cn.jpush.android.api.JPushInterface), whose old API no registry
// serves. No push service is reached: init() marks the client connected, and alias and
// tags are reported as set. A custom message reaches the app as the broadcast
// ACTION_MESSAGE_RECEIVED with its text in EXTRA_MESSAGE, to the receiver that the manifest declares.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	private static boolean connected;

	public static void init(Context context) {
		connected = true;
	}

	public static boolean getConnectionState(Context context) {
		return connected;
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(0, alias, tags);
				}
			}
		});
	}
}
