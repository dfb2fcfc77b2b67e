// Stand-in for Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport). The served SDK
// sends reports to its maker's servers, which no run here may reach: this one reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
