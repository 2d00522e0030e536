/*
 * Log tag, key and salt shared by the expansion download classes.
 */
package com.ucweb.db.xlib.obb;

public class ObbConstant {
	public final static String LOG_TAG = "tag_obb";
	// 替换成自己的
	public static String APP_PUBLIC_KEY = "YourAndroidMarketLVLKey";
    
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
}
