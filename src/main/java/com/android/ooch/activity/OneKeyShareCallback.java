package com.android.ooch.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Share listener of the detail screens. A finished share is broadcast as "SHARE_SUC" with the
 * extra "type" given here (GOSSIP, LOTTERY, STAR), so the screen that shares that kind of item
 * reports it to the server.
 */
public class OneKeyShareCallback implements PlatformActionListener {
	private Context mContext;
	private String type;

	public OneKeyShareCallback(Context context, String type) {
		this.mContext = context;
		this.type = type;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent("SHARE_SUC");
		intent.putExtra("type", type);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
	}
}
