// Stand-in for the Alibaba SDK's failure callback (com.alibaba.sdk.android.callback.FailureCallback), which no registry serves.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {
	void onFailure(int code, String message);
}
