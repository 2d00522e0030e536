/*
 * Looks up Android resource IDs by type and name at runtime, against the package of the activity
 * stored in CurActivity. That field must be set before any call. Most getters pass a type string
 * to get, which uses Resources.getIdentifier and logs a warning when nothing matches. Styleable
 * IDs and arrays are found instead by reflection over the nested classes of the package's R class.
 * Attribute lookups resolve a theme attribute to the resource it points to.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class ResourceUtils {

	private static final String TAG = ResourceUtils.class.getSimpleName();
	/**
	 * Shared by every method; if it is null, each lookup throws NullPointerException.
	 */
	public static Activity CurActivity;

	private static int get(String type, String name){

		int res = CurActivity.getResources().getIdentifier(name, type, CurActivity.getPackageName());
		// getIdentifier yields 0 for an unknown name; that 0 is still returned, so callers must
		// check it.
		if(res<=0) 	Log.w(TAG, "resource "+type+"."+name+" is not defined!");
		return res;

	}

	
	public static int getAnim(String name) {
		return get("anim", name);
	}

	public static int getArray(String name) {
		return get("array",name);
	}

	public static int getColor(String name) {
		return get("color",name);
	}
	
	public static int getDimen(String name) {
		return get("dimen",name);
	}

	public static int getDrawable(String name) {
		return get("drawable",name);
	}

	public static int getId(String name) {
		return get("id",name);
	}

	public static int getInteger(String name){
		return get("integer",name);
	}

	public static int getLayout(String name) {
		return get("layout",name);
	}

	public static int getMipMap(String name) {
		return get("mipmap",name);
	}

	public static int getRaw(String name) {
		return get("raw",name);
	}

	private static Object getResourceId(String fieldName, String clz) {
		Object resId = null;
		String packageName = CurActivity.getPackageName();
		String className = packageName + ".R";
		try {
			Class<?> desiredClass = Class.forName(className);
			Class<?>[] classes = desiredClass.getClasses();
			for (Class<?> clazz : classes) {
				if (clazz.getSimpleName().equals(clz)) {
					Field[] fields = clazz.getFields();
					for (Field field : fields) {
						if (field.getName().equals(fieldName)) {
							// Static field, so no instance is needed; if no field matches, resId
							// stays null.
							resId = field.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any reflection failure, such as a missing R class, is printed and null is returned.
			e.printStackTrace();
		}
		return resId;
	}

	public static String getStrValue(String name){
		return CurActivity.getResources().getString(getString(name));
	}
	
	public static int getString(String name) {
		return get("string",name);
	}

	public static int getStyle(String name) {
		return get("style",name);
	}
	
	public static int getStyleable(String name) {
		// If the lookup returned null, unboxing here throws NullPointerException.
		return (Integer) getResourceId(name, "styleable");
	}

	public static int getAttrID(String attrName) {
		return CurActivity.getResources().getIdentifier(attrName, "attr", CurActivity.getPackageName());
	}

	public static int getAttrResourceId(String attrName) {
		TypedValue typedValue = new TypedValue();
		// Passing true follows references to the final resource; for an unresolved attribute
		// resourceId keeps its default of 0.
		CurActivity.getTheme().resolveAttribute(getAttrID(attrName), typedValue, true);
		return typedValue.resourceId;
	}
	

	public static int[] getStyleableArray(String name) {
		return  (int[]) getResourceId(name, "styleable");
	}



}
