package com.galravex.frame.libraries.http;

/**
 * 网络请求回调，各方法均在主线程执行
 * @param <T> 成功时的结果类型（请求为String，下载为File）
 */
public abstract class AjaxCallBack<T> {

	/**
	 * 请求开始，发送请求之前调用
	 */
	public void onStart() {
	}

	/**
	 * 请求成功
	 * @param t 结果
	 */
	public void onSuccess(T t) {
	}

	/**
	 * 请求失败
	 * @param t 异常，不为null
	 * @param strMsg 失败信息
	 */
	public void onFailure(Throwable t, String strMsg) {
	}
}
