// Stand-in for RongCloud IM's client (io.rong.imlib.RongIMClient), which no registry serves.
// Nothing leaves the machine: RongIM.connect creates it, and its callbacks answer on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

public class RongIMClient implements ErrorCodes {

	static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** The stand-in has no other party, so no message ever arrives unread. */
	public int getTotalUnreadCount() {
		return 0;
	}

	/** The stand-in blocks no one, so removing a user from its blacklist always succeeds. */
	public void removeFromBlacklist(String userId, final OperationCallback callback) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public static abstract class ConnectCallback implements ErrorCodes {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		/** Callers that don't handle a bad token get it as an error. */
		public void onTokenIncorrect() {
			onError(ErrorCode.TOKEN_INCORRECT);
		}
	}

	public static abstract class OperationCallback implements ErrorCodes {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}
}

/** Lets callers name the error code both as RongIMClient.ErrorCode and RongIMClient.ConnectCallback.ErrorCode. */
interface ErrorCodes {
	enum ErrorCode {
		TOKEN_INCORRECT
	}
}
