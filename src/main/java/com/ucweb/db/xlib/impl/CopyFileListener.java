/*
 * FileTools' asset copy calls onCreate with code 0, then update for each written chunk, then
 * onFinish with the target path.
 */
package com.ucweb.db.xlib.impl;

/**
 * 拷贝/解压回调：onCreate 开始，update 进度(字节数)，onFinish 完成，onError 失败
 */
public interface CopyFileListener<T> {
	public void onCreate(int code, T msg);

	public void update(long count, T msg);

	public void onFinish(T res);

	public void onError(String msg);
}
