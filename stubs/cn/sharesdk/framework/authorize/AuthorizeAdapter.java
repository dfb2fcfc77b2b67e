// Stand-in for ShareSDK's sign-in page adapter (cn.sharesdk.framework.authorize.AuthorizeAdapter),
// which no registry serves. The stand-in shows no sign-in page, so nothing calls it.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}
}
