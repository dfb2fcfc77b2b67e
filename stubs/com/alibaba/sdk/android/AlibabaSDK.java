// Stand-in for the Alibaba SDK's service registry (com.alibaba.sdk.android.AlibabaSDK), which no
// registry serves. It hands out the Qupai recorder stand-in and no other service.
package com.alibaba.sdk.android;

import com.duanqu.qupai.sdk.android.QupaiService;

public class AlibabaSDK {
	private static final QupaiService qupaiService = new QupaiService();

	public static <T> T getService(Class<T> type) {
		return type == QupaiService.class ? type.cast(qupaiService) : null;
	}
}
