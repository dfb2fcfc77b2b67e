// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform), which no registry serves.
// Nothing leaves the machine: the platform's client counts as installed, share() reports the
// shared values as done, and authorize() signs in a local account of this process, so that the
// app's own code goes on with them. Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isClientValid() {
		return true;
	}

	public void SSOSetting(boolean disabled) {
	}

	/** Signed in: a token is held. */
	public boolean isValid() {
		return db.getToken() != null;
	}

	public void authorize() {
		db.signIn(name.toLowerCase() + "-" + UUID.randomUUID().toString().substring(0, 8),
				UUID.randomUUID().toString(), name + "用户");
		complete(ACTION_AUTHORIZING, userInfo());
	}

	public void showUser(String account) {
		complete(ACTION_USER_INFOR, userInfo());
	}

	public void removeAccount(boolean removeCookie) {
		db.signOut();
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE, params.values);
	}

	private HashMap<String, Object> userInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.getUserName());
		return res;
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setImageData(Bitmap imageData) {
			values.put("imageData", imageData);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}
	}
}
