/*
 * BaseTask calls both methods on the main thread, after code and data have been stored.
 */
package com.mx.talbetia.lord.interfaces;

/**
 * 网络请求回调：有应答调用 onSucceed（不论 code），没有应答调用 onFailed
 */
public interface TaskCallback {
	void onSucceed();

	void onFailed();
}
