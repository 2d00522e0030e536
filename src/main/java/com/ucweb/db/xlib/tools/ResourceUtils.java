/*
 * Turns resource names into ids at run time for the package of AppManager's current activity, so
 * code can refer to resources without the generated R constants. Most lookups go through get,
 * which asks Resources.getIdentifier for a type and name and logs a warning when the result is 0.
 * Styleable entries are read instead by reflection from the nested classes of the package's R
 * class.
 */
package com.ucweb.db.xlib.tools;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import com.ucweb.db.xlib.AppManager;

import java.lang.reflect.Field;

public class ResourceUtils {
	private static final String TAG = ResourceUtils.class.getSimpleName();

	private static int get(String type, String name) {
		Context context = AppManager.getAppManager().getCurActivity();
		int resId = context.getResources().getIdentifier(name, type, context.getPackageName());
		// getIdentifier returns 0 for an unknown name, and that 0 is still returned, so callers
		// must check it.
		if (resId <= 0) {
			Log.w(TAG, "resource " + type + "." + name + " is not defined!");
		}
		return resId;
	}

	public static int getAnim(String resName) {
		return get("anim", resName);
	}

	public static int getArray(String resName) {
		return get("array", resName);
	}

	public static int getAttrID(String resName) {
		Context context = AppManager.getAppManager().getCurActivity();
		// Unlike get, this logs no warning when the attribute is missing.
		return context.getResources().getIdentifier(resName, "attr", context.getPackageName());
	}

	public static int getAttrResourceId(String resName) {
		Context context = AppManager.getAppManager().getCurActivity();
		TypedValue typedvalueattr = new TypedValue();
		// With resolveRefs true, references are followed, so resourceId is the final resource the
		// current theme points the attribute at; an attribute that resolves to no resource leaves
		// it 0.
		context.getTheme().resolveAttribute(getAttrID(resName), typedvalueattr, true);
		return typedvalueattr.resourceId;
	}

	public static int getColor(String resName) {
		return get("color", resName);
	}

	public static int getDimen(String resName) {
		return get("dimen", resName);
	}

	public static int getDrawable(String resName) {
		return get("drawable", resName);
	}

	public static int getId(String resName) {
		return get("id", resName);
	}

	public static int getInteger(String resName) {
		return get("integer", resName);
	}

	public static int getLayout(String resName) {
		return get("layout", resName);
	}

	/**
	 * resName为对应资源名称
	 */
	public static int getMipMap(String resName) {
		return get("mipmap", resName);
	}

	public static int getRaw(String resName) {
		return get("raw", resName);
	}

	private static Object getResourceId(String fieldName, String resourceType) {
		Context activity = AppManager.getAppManager().getCurActivity();
		String mPackageName = activity.getPackageName();
		String classpath = mPackageName + ".R";
		try {
			Class cls = Class.forName(classpath);
			// Looks for the nested class whose simple name equals resourceType, for example
			// "styleable" for R.styleable, then reads its public static field named fieldName with
			// a null receiver.
			for (Class childClass : cls.getClasses()) {
				String simpleName = childClass.getSimpleName();
				if (simpleName.equals(resourceType)) {
					for (Field field : childClass.getFields()) {
						String name = field.getName();
						if (name.equals(fieldName)) {
							return field.get(null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the class, nested class or field is not found, or when reflection fails.
		return null;
	}

	public static String getStrValue(String resName) {
		Context context = AppManager.getAppManager().getCurActivity();
		int resStringId = getString(resName);
		// An id of 0 makes getString throw Resources.NotFoundException.
		return context.getResources().getString(resStringId);
	}

	public static int getString(String resName) {
		return get("string", resName);
	}

	public static int getStyle(String resName) {
		return get("style", resName);
	}

	public static int getStyleable(String fieldName) {
		// A single styleable entry is an int index into its array; the returned Object is cast to
		// Integer and unboxed.
		return (Integer) getResourceId(fieldName, "styleable");
	}

	public static int[] getStyleableArray(String fieldName) {
		// A styleable array is an int[] field holding the attribute ids.
		return (int[]) getResourceId(fieldName, "styleable");
	}
}
