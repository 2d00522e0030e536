/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class, looking up the class and method anew on every call. Reflection failures propagate to the
 * caller.
 */
package com.ucweb.db.xlib.tools;

import java.lang.reflect.Method;

/**
 * 通过反射读取系统属性 (android.os.SystemProperties)
 */
public class SystemProperties {

	public static String get(String key) throws Exception {
		Class<?> c = Class.forName("android.os.SystemProperties");
		Method get = c.getMethod("get", String.class);
		return (String) get.invoke(null, key);
	}

	public static int getInt(String key) throws Exception {
		Class<?> c = Class.forName("android.os.SystemProperties");
		Method getInt = c.getMethod("getInt", String.class, int.class);
		// A missing property yields the default 0 passed here.
		return (Integer) getInt.invoke(null, key, 0);
	}
}
