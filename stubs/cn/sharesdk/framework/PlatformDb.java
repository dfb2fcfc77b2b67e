// Stand-in for ShareSDK's stored sign-in of a platform (cn.sharesdk.framework.PlatformDb), which no registry serves.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String token;
	private String userName;

	void signIn(String userId, String token, String userName) {
		this.userId = userId;
		this.token = token;
		this.userName = userName;
	}

	void signOut() {
		signIn(null, null, null);
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	/** The local account has no picture. */
	public String getUserIcon() {
		return "";
	}

	/** The local account gives no gender. */
	public String getUserGender() {
		return null;
	}
}
