/*
 * Reads the stored login data of one ShareSDK platform, picked by setPlatform, and clears stored
 * accounts. setPlatform must run before any getter, because every getter reads the platform field,
 * which starts null.
 */
package com.android.ooch.sharesdk;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 获取授权平台的用户信息
 *
 */
public class ThirdPartyInfo {

	private Platform platform;

	/**
	 * 要获取的是哪个平台的信息
	 * @param platName 平台名
	 */
	public void setPlatform(String platName){
		platform = ShareSDK.getPlatform(platName);
	}
	public String getUserId(){
		return platform.getDb().getUserId();
	}

	public String getToken(){
		return platform.getDb().getToken();
	}

	public String getNickname(){
		return platform.getDb().getUserName();
	}

	/**
	 * 当前平台对应的 provider 标识
	 * @return "qq"、"weixin"、"weibo"，未知平台为 null
	 */
	public String getProvider() {
		// Compares the platform name without regard to case, so "Wechat" gives "weixin"; any name
		// other than the three gives null.
		return platform.getName().equalsIgnoreCase("QQ") ? "qq" : (platform.getName().equalsIgnoreCase("Wechat") ? "weixin" : (platform.getName().equalsIgnoreCase("SinaWeibo") ?"weibo" : null));
	}

	public String getAvatar(){
		return  platform.getDb().getUserIcon();
	}

	public String getGender(){
		return  platform.getDb().getUserGender();
	}

	/**
	 * Removes the picked platform's account if one was set, then those of QQ, Wechat and
	 * SinaWeibo, so a picked one of these gets removeAccount twice.
	 */
	public void removeAccount(){
		if(platform!=null){
			platform.removeAccount(true);
		}
		if(ShareSDK.getPlatform("QQ")!=null)
			ShareSDK.getPlatform("QQ").removeAccount(true);
		if(ShareSDK.getPlatform("Wechat")!=null) {
			ShareSDK.getPlatform("Wechat").removeAccount(true);
		}
		if(ShareSDK.getPlatform("SinaWeibo") !=null)
			ShareSDK.getPlatform("SinaWeibo").removeAccount(true);
	}
}
