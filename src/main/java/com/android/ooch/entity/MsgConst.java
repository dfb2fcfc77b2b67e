/*
 * Collects int message codes in groups: task, MSG_AUTH, version check, download progress, login,
 * OAuth save and user fetching. Every value is distinct, so one switch can tell them all apart.
 */
package com.android.ooch.entity;

public class MsgConst {
	public static final int MSG_TASK_RUNNING = 0x101;
	public static final int MSG_TASK_EXIT = 0x102;
	
	public static final int MSG_AUTH_CANCEL = 0x1001;
	public static final int MSG_AUTH_ERROR = 0x1002;
	public static final int MSG_AUTH_COMPLETE = 0x1003;
	public static final int MSG_AUTH_FINISH = 0x1004;
	public static final int MSG_AUTH_NOCLIENT = 0x1005;
	
	//版本更新常量--Start
	public static final int MSG_CHECKVER_OK = 0x10001;
	public static final int MSG_CHECKVER_FAILED = 0x10002;
	public static final int MSG_GETURL_OK = 0x10003;
	public static final int MSG_GETURL_FAILED = 0x10004;
	//版本更新常量--End
	
	//更新下载进度常量--Start
	public static final int MSG_DOWN_UPDATE = 0x10011;
	public static final int MSG_DOWN_OVER = 0x10012;
	//更新下载进度常量--End
	
	public static final int MSG_LOGIN_OK = 2;
	public static final int MSG_LOGIN_ERR = 3;
	public static final int MSG_LOGIN_FAILED = 4;
	
	public static final int MSG_SAVE_OAUTH_OK = 17;
	public static final int MSG_SAVE_OAUTH_FAILED = 18;
	
	/**
	 * These equal 0x10013 and 0x10014, right after MSG_DOWN_OVER at 0x10012, so a new code in that
	 * hex range must skip them.
	 */
	public static final int MSG_GET_USERINFO = 65555;
	public static final int MSG_GET_USER = 65556;
	
}
