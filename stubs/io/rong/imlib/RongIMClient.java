// Stand-in for RongCloud IM's client (io.rong.imlib.RongIMClient), which no registry serves.
// Nothing leaves the machine: RongIM.connect creates it, and its callbacks answer on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Message;

public class RongIMClient implements ErrorCodes {

	static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** The messages that other users of this process sent to the current user and that no opened conversation showed. */
	public int getTotalUnreadCount() {
		return io.rong.imkit.RongIM.getInstance().getUnreadCount();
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

	public interface OnReceiveMessageListener {
		/** A message arrived; left more are on their way. */
		boolean onReceived(Message message, int left);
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
