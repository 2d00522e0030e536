/*
 * Base activity that, on creation, records itself as the current activity in AppManager, installs
 * a DBUncaughtException as the default uncaught-exception handler and keeps the screen on while it
 * is in the foreground. It also offers a two-button confirm dialog, shown on the outermost parent
 * activity, and a lookup of the installed version name. The ImmersiveMode helpers that act on the
 * "current activity" read the value set here in onCreate.
 */
package com.ucweb.db.xlib.ui.activity.base;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.exception.DBUncaughtException;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.ResourceUtils;
import com.ucweb.db.xlib.ui.dialog.DBDialog;

public class BaseActivity extends Activity {

	/**
	 * 通用消息框
	 * @param type 1 显示 取消事件 2 不显示取消事件
	 * @param title
	 * @param msg
	 * @param cancel
	 * @param cancelEvent
	 * @param ok
	 * @param okEvent
	 */
	public void confirm(int type, String title, String msg, String cancel,
			final View.OnClickListener cancelEvent, String ok,
			final View.OnClickListener okEvent) {
		Activity topActivity = this;

		// Walks up the getParent() chain until it reaches an activity with no parent, so an
		// activity embedded inside another shows the dialog on the outermost one.
		while (true) {
			if (topActivity.getParent() == null) {
				final DBDialog dialog = new DBDialog(topActivity,
						ResourceUtils.getStyle("XDialog"));
				// The button and text lookups come after show(), because a Dialog runs its
				// onCreate on the first show.
				dialog.show();

				Button buttonCancel = (Button) dialog
						.findViewById(ResourceUtils.getId("dialog_button_cancel"));
				buttonCancel.setText(cancel);
				buttonCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The caller's listener runs before dismiss, so cancelEvent and okEvent
						// must be non-null or the click throws.
						cancelEvent.onClick(v);
						dialog.dismiss();
					}
				});
				Button buttonOK = (Button) dialog.findViewById(ResourceUtils.getId("dialog_button_ok"));
				buttonOK.setText(ok);
				buttonOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						okEvent.onClick(v);
						dialog.dismiss();
					}
				});
				((TextView) dialog.findViewById(ResourceUtils.getId("dialog_msg"))).setText(msg);
				((TextView) dialog.findViewById(ResourceUtils.getId("dialog_title"))).setText(title);
				// Back and outside touches cannot close the dialog, so only the two buttons close
				// it.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				// Type 1 shows the cancel button and type 2 hides it. Any other value leaves the
				// visibility the layout gives it.
				switch (type) {
				case 1:
					buttonCancel.setVisibility(Button.VISIBLE);
					break;
				case 2:
					buttonCancel.setVisibility(Button.GONE);
					break;
				default:
					break;
				}
				return;
			}
			topActivity = topActivity.getParent();
		}
	}
	
	/**
	 * 通用消息对话框
	 * @param title
	 * @param msg
	 * @param cancel
	 * @param cancelEvent
	 * @param ok
	 * @param okEvent
	 */
	public void confirm(String title, String msg, String cancel,
			final View.OnClickListener cancelEvent, String ok,
			final View.OnClickListener okEvent) {
		// Uses the OK/cancel dialog type from Constants.
		confirm(Constants.CONFIRM_DIALOG_TYPE_OK_CANCEL, title, msg, cancel, cancelEvent, ok, okEvent);
	}
	
	/**
	 * 获取当前应用版本号
	 * @return 版本号
	 */
	public String getVersionName() {
		// Returned unchanged if the package lookup fails.
		String version = "0.0.0";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DBLog.e("获取APK版本信息异常");
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().setCurActivity(this);
		// Keeps the screen on from creation. The flag is cleared in onStop and set again in
		// onResume.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Replaces the process-wide default handler each time any subclass is created.
		Thread.setDefaultUncaughtExceptionHandler(new DBUncaughtException());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// The flag is cleared before super.onStop so the screen may sleep once the activity is no
		// longer visible.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

}
