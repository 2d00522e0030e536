/*
 * Generic three-stage callback; only the error stage is fixed to a String.
 */
package com.ucweb.db.xlib.impl;

/**
 * 网络请求回调：onCreate 请求发出，onFinish 返回内容，onError 失败原因
 */
public interface NetCallbackListener<T> {
	public void onCreate(T msg);

	public void onFinish(T msg);

	public void onError(String error);
}
