package com.android.ooch.sharesdk;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * Authorization page adapter whose only change is hiding the ShareSDK logo on create.
 */
public class MyAdapter extends AuthorizeAdapter {
	@Override
	public void onCreate() {

		hideShareSDKLogo();
	}
}
