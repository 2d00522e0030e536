/*
 * Keeps one activity's system bars in immersive mode and puts them back when released. The
 * constructor registers for application-wide lifecycle callbacks and puts itself in place of the
 * window's Window.Callback. It keeps the previous callback so that every window event is forwarded
 * to it. It then saves the starting system UI flags and, on the UI thread, listens for visibility
 * changes and calls apply(). apply() runs again whenever any activity resumes, whenever the system
 * UI visibility changes, and one second after the window gains focus. close() reverses the setup:
 * it unregisters, puts back the saved callback and detaches the visibility listener.
 */
package com.ucweb.db.xlib.ui.activity.immersivemode;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.ucweb.db.xlib.tools.DBLog;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ActivityListener implements Application.ActivityLifecycleCallbacks, 
	Window.Callback, View.OnSystemUiVisibilityChangeListener {
	private View decorView;
	private Window window;
	/**
	 * The callback the window had before this listener replaced it. Every Window.Callback method
	 * below delegates to it.
	 */
	private Window.Callback callback;
	private Activity activity;
	
	/**
	 * The starting flags, masked to the four layout, fullscreen and low-profile bits. apply()
	 * builds on these flags, and close() restores them. They stay 0 below Jelly Bean.
	 */
	private int visibility;
	
	public ActivityListener(Activity activity) {
		DBLog.v("ImmersiveListener");
		this.activity = activity;
		if (activity != null) {
			activity.getApplication().registerActivityLifecycleCallbacks(this);
			window = activity.getWindow();
			if (window != null) {
				callback = window.getCallback();
				window.setCallback(this);
				decorView = window.getDecorView();
				if (decorView != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						// keep only the flags that are restored on close
						visibility = decorView.getSystemUiVisibility()
								& (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
					// View listeners and flags must be set on the UI thread. runOnUiThread runs
					// the block at once if the constructor is already on that thread, and
					// otherwise posts it.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							decorView.setOnSystemUiVisibilityChangeListener(ActivityListener.this);
							apply();
						}
					});
					
				}
			}
		}
		DBLog.v("ctor");
	}
	
	/**
	 * Adds flags on top of the saved baseline in a local copy, so the field keeps its baseline
	 * value. For example, on KitKat with lowProfile on and a baseline of 0, the result is
	 * LOW_PROFILE|LAYOUT_STABLE|IMMERSIVE_STICKY|LAYOUT_HIDE_NAVIGATION|HIDE_NAVIGATION. On Ice
	 * Cream Sandwich, only LOW_PROFILE can be added.
	 */
	public void apply() {
		DBLog.v("apply()");
		if (decorView != null) {
			int visibility = this.visibility;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// SYSTEM_UI_FLAG_LOW_PROFILE
				if (ImmersiveMode.isLowProfile()) {
					visibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// SYSTEM_UI_FLAG_LAYOUT_STABLE
					visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						// SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						// | SYSTEM_UI_FLAG_HIDE_NAVIGATION
						visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					}
				}
			}
			decorView.setSystemUiVisibility(visibility);
		}
		DBLog.v("void");
	}
	
	public void close() {
		DBLog.v("close()");
		if (activity != null) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			if (window != null) {
				// Puts the original callback back so window events no longer pass through this
				// object.
				window.setCallback(callback);
				if (decorView != null) {
					// Posted to the decor view so the teardown runs on the UI thread.
					decorView.post(new Runnable() {
						@Override
						public void run() {
							decorView.setOnSystemUiVisibilityChangeListener(null);
							apply();
							// This final call overrides what apply() just set, leaving the decor
							// view with only the baseline flags captured in the constructor.
							decorView.setSystemUiVisibility(visibility);
						}
					});
				}
			}
		}
		DBLog.v("void");
	}
	
	public Activity getActivity() {
		return activity;
	}

	/*
	 * Window.Callback Begin
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		// The boolean dispatch methods report false, meaning not handled, when there is no saved
		// callback.
		return callback != null && callback.dispatchGenericMotionEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return callback != null && callback.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return callback != null && callback.dispatchKeyShortcutEvent(event);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return callback != null && callback.dispatchPopulateAccessibilityEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return callback != null && callback.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return callback != null && callback.dispatchTrackballEvent(event);
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		callback.onActionModeFinished(mode);
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		callback.onActionModeStarted(mode);
	}

	@Override
	public void onAttachedToWindow() {
		callback.onAttachedToWindow();
	}

	@Override
	public void onContentChanged() {
		callback.onContentChanged();
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return callback != null && callback.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return callback != null ? callback.onCreatePanelView(featureId) : null;
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onDetachedFromWindow() {
		if (callback == null) return;
		callback.onDetachedFromWindow();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return callback != null && callback.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return callback != null && callback.onMenuOpened(featureId, menu);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		callback.onPanelClosed(featureId, menu);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		if (callback != null) {
			callback.onPointerCaptureChanged(hasCapture);
		}
	}

	@Override
	public boolean onPreparePanel(int featureId, View v, Menu menu) {
		return callback != null && callback.onPreparePanel(featureId, v, menu);
	}

	@Override
	public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
		if (callback != null) {
			callback.onProvideKeyboardShortcuts(data, menu, deviceId);
		}
	}

	@Override
	public boolean onSearchRequested() {
		return callback != null && callback.onSearchRequested();
	}

	@Override
	public boolean onSearchRequested(SearchEvent searchEvent) {
		return callback != null ? callback.onSearchRequested(searchEvent) : false;
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		callback.onWindowAttributesChanged(attrs);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		DBLog.v("onWindowFocusChanged(" + hasFocus + ")");
		// The saved callback is notified first. Then, on gaining focus, the immersive flags are
		// reapplied after a 1000 ms delay.
		callback.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (decorView != null) {
				decorView.postDelayed(new Runnable() {
					@Override
					public void run() {
						apply();
					}
				}, 1000);
			}
		}
		DBLog.v("void");
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return this.callback !=null ? this.callback.onWindowStartingActionMode(callback) : null;
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
		return this.callback !=null ? this.callback.onWindowStartingActionMode(callback, type) : null;
	}
	/*
	 * Window.Callback End
	 */
	
	/*
	 * ActivityLifecycleCallbacks Begin
	 */
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// The callbacks are registered on the Application, so a resume of any activity in the app
		// reapplies this listener's flags to its own decor view.
		apply();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}
	/*
	 * ActivityLifecycleCallbacks End
	 */

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		DBLog.v("onSystemUiVisibilityChange(" + visibility + ")");
		// The new visibility value is only logged. Any change, such as the user swiping the bars
		// back in, makes apply() assert the immersive flags again.
		apply();
		DBLog.v("void");
	}
}
