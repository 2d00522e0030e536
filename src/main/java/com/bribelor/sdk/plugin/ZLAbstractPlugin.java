package com.bribelor.sdk.plugin;

import android.content.Intent;
import android.content.res.Configuration;

import com.bribelor.bridge.OrderInfo;
import com.ucweb.db.xlib.impl.AbstractPlugin;

/**
 * Plugin base for the Unity hosts: adds the members UnityPlayerActivity and BackDoor call. Results
 * that UnityPlayerNativeActivity hands to atActivityResult reach onActivityResult too, so both
 * hosts reach the plugin the same way.
 */
public abstract class ZLAbstractPlugin extends AbstractPlugin {

	public abstract boolean isSupportMethod(String methodName);

	public abstract boolean isBindMobile();

	public abstract String getServiceMark();

	public abstract void onPay(OrderInfo orderInfo);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onActivityStart();

	public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	@Override
	public void atActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
}
