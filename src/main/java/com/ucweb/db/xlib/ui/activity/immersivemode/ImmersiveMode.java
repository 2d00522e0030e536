/*
 * Static registry that holds one ActivityListener per activity, together with a global low-profile
 * switch that each listener reads in apply(). add() creates and stores a listener only on Ice
 * Cream Sandwich or later and only if the activity has none yet. remove() and clear() close
 * listeners before dropping them. The *CurrentActivity variants act on AppManager's current
 * activity, which BaseActivity sets in onCreate.
 */
package com.ucweb.db.xlib.ui.activity.immersivemode;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.KeyCharacterMap;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.tools.DBLog;

import java.util.ArrayList;
import java.util.Iterator;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ImmersiveMode {
	private static ArrayList<ActivityListener> 
		listeners = new ArrayList<ActivityListener>();
	/**
	 * Read by ActivityListener.apply(). setLowProfile() does not reapply, so a change takes effect
	 * at each listener's next apply().
	 */
	private static boolean lowProfile = true;
	static {
		DBLog.v("static");
		DBLog.v("void");
	}
	
	public static boolean add(Activity activity) {
		DBLog.v("add(" + activity + ")");
		boolean result = false;
		// Below Ice Cream Sandwich nothing is created and false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (activity != null && listeners != null) {
				if (!contains(activity)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						activity.setImmersive(true);
					}
					// The constructor registers callbacks and wraps the window, so a listener is
					// created only after the duplicate check.
					result = listeners.add(new ActivityListener(activity));
				}
			}
		}
		DBLog.v("" + result);
		return result;
	}
	
	public static boolean addCurrentActivity() {
		DBLog.v("addCurrentActivity()");
		boolean result = add(AppManager.getAppManager().getCurActivity());
		DBLog.v("" + result);
		return result;
	}
	
	/**
	 * Package-private. It reapplies the flags for every registered activity.
	 */
	static void apply() {
		DBLog.v("apply()");
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			((ActivityListener) iterator.next()).apply();
		}
		DBLog.v("void");
	}
	
	public static boolean clear() {
		DBLog.v("clear()");
		if (listeners != null) {
			// With an empty list the iterator is null and the loop is skipped.
			for (Iterator iterator = listeners.size() <= 0 ? null : listeners
					.iterator(); iterator != null && iterator.hasNext();) {
				((ActivityListener) iterator.next()).close();
			}

			// The list is emptied only after each listener has been closed.
			listeners.clear();
		}
		DBLog.v("" + String.valueOf(true));
		return true;
	}
	
	public static boolean contains(Activity activity) {
		DBLog.v("contains(" + activity + ")");
		return activity != null
				&& findListener(activity) != null;
	}
	
	public static boolean containsCurrentActivity() {
		DBLog.v("containsCurrentActivity()");
		boolean result = contains(AppManager.getAppManager().getCurActivity());
		DBLog.v("" + result);
		return result;
	}
	
	public static boolean deviceHasKey(int keyCode) {
		return KeyCharacterMap.deviceHasKey(keyCode);
	}
	
	private static ActivityListener findListener(Activity activity) {
		DBLog.v("findListener(" + activity + ")");
		ActivityListener listener = null;
		// The iterator is null when the list or the activity is null, so the loop breaks at once
		// and null is returned.
		for (Iterator iterator = listeners == null ? null : (activity == null ? null
				: listeners.iterator());; iterator.hasNext()) {
			if (iterator == null || !iterator.hasNext()) {
				break;
			}
			ActivityListener l = (ActivityListener) iterator.next();
			// There is no break, so the whole list is scanned, activities are compared with
			// equals, and the last match wins.
			if (activity.equals(l.getActivity())) {
				listener = l;
			}
		}

		DBLog.v("" + listener);
		return listener;
	}
	
	public static boolean isLowProfile() {
		return lowProfile;
	}
	
	public static boolean remove(Activity activity) {
		DBLog.v("remove(" + activity + ")");
		ActivityListener listener = findListener(activity);
		boolean result = false;
		if (listener != null) {
			listener.close();
			// The listener is closed before it is removed, so its callbacks and window wrapping
			// are undone first.
			listeners.remove(listener);
			result = true;
		}
		DBLog.v("" + result);
		return result;
	}
	
	public static boolean removeCurrentActivity() {
		DBLog.v("removeCurrentActivity()");
		boolean result = remove(AppManager.getAppManager().getCurActivity());
		DBLog.v("" + result);
		return result;
	}
	
	public static void setLowProfile(boolean lowProfile) {
		ImmersiveMode.lowProfile = lowProfile;
	}
}
