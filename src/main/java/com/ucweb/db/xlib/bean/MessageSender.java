/*
 * Single-method callback taking a subject and two message strings.
 */
package com.ucweb.db.xlib.bean;

/**
 * 给游戏发消息的通道 (AppManager.sendMsg2Game)
 */
public interface MessageSender {
	public void send(String subject, String message, String msg);
}
