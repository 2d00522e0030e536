/*
 * Single callback carrying an int result code and a typed payload.
 */
package com.ucweb.db.xlib.impl;

/**
 * 通用结果回调
 */
public interface DBCallbackListener<T> {
	public void callBack(int code, T msg);
}
