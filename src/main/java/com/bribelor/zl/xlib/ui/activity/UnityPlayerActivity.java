/*
 * Hosts a UnityPlayer as the whole content view of a plain Activity, passes input and lifecycle
 * events to it, and relays lifecycle, activity-result and permission callbacks to the SDK plugin
 * held by AppManager. onCreate builds the player, starts the voice engine, registers this activity
 * with AppManager and keeps the plugin in mPlugin, which every later relay null-checks. In the
 * lifecycle callbacks the plugin is told before super, and the player after super.
 */
package com.bribelor.zl.xlib.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.bribelor.sdk.plugin.ZLAbstractPlugin;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.NotchTools;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
   /**
    * Created in onCreate; the input and lifecycle methods below use it without a null check, so
    * they need onCreate to have run first.
    */
   protected UnityPlayer mUnityPlayer;

   /**
    * Set once in onCreate from AppManager and may be null, which each relay method allows for.
    */
   private ZLAbstractPlugin mPlugin;

   @Override
   public void attachBaseContext(Context oContext) {
      DBLog.i("UnityPlayerActivity.attachBaseContext()");
      // If the plugin is absent or returns null, the original context is passed on; super is
      // called exactly once either way. mPlugin is only assigned in onCreate, so the registered
      // plugin is read here.
      Context oNewContext = null;
      ZLAbstractPlugin plugin = (ZLAbstractPlugin) AppManager.getAppManager().getSDKPlugin();
      if (plugin != null) {
         oNewContext = plugin.attachBaseContext(oContext);
      }

      if (oNewContext != null) {
         super.attachBaseContext(oNewContext);
      } else {
         super.attachBaseContext(oContext);
      }
   }

   public boolean dispatchKeyEvent(KeyEvent event) {
      // ACTION_MULTIPLE events, meaning repeats or character strings, go straight to Unity; all
      // other key events take normal dispatch, which ends in onKeyDown or onKeyUp and reaches
      // Unity from there.
      if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
         return mUnityPlayer.injectEvent(event);
      }

      return super.dispatchKeyEvent(event);
   }

   @Override
   public void onActivityResult(int iRequestCode, int iResultCode, Intent oIntent) {
      DBLog.i("UnityPlayerActivity.onActivityResult(), requestCode:" + iRequestCode + ", resultCode:" + iResultCode);

      super.onActivityResult(iRequestCode, iResultCode, oIntent);
      if (mPlugin != null) {
         mPlugin.onActivityResult(iRequestCode, iResultCode, oIntent);
      }
   }

   public void onConfigurationChanged(Configuration newConfig) {
      DBLog.i("UnityPlayerActivity.onConfigurationChanged()");
      if (mPlugin != null) {
         mPlugin.onConfigurationChanged(newConfig);
      }

      // The plugin sees the new configuration before the Activity and the player do.
      super.onConfigurationChanged(newConfig);
      mUnityPlayer.configurationChanged(newConfig);
   }

   protected void onCreate(Bundle savedInstanceState) {
      DBLog.i("UnityPlayerActivity.onCreate()");
      // Has to come before setContentView, since window features cannot be requested once content
      // has been added.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);

      getWindow().setFormat(PixelFormat.RGBX_8888);
      mUnityPlayer = new UnityPlayer(this);
      setContentView(mUnityPlayer);
      mUnityPlayer.requestFocus();

      // A voice engine failure is only printed, so startup carries on without voice.
      try {
         GCloudVoiceEngine oTencentVoiceEngine = GCloudVoiceEngine.getInstance();
         oTencentVoiceEngine.init(this.getApplicationContext(), this);
      } catch (Exception e) {
         e.printStackTrace();
      }

      AppManager.getAppManager().setCurActivity(this);
      // A null plugin makes initPlugin throw, and that, like any other exception from initPlugin,
      // lands in the catch below, which logs it and calls GameBridge.dbRebootJNI.
      mPlugin = (ZLAbstractPlugin)AppManager.getAppManager().getSDKPlugin();
      try {
         mPlugin.initPlugin();
      } catch (Exception e) {
         DBLog.e("UnityPlayerActivity Init SDK plugin error, msg:" + e.getMessage());
         DBLog.e("UnityPlayerActivity Init SDK plugin error, str:" + e.toString());
         GameBridge.dbRebootJNI();
      }


      //初始化刘海屏信息
      DBLog.e("NotchTools.init()");
      NotchTools.init();
   }

   protected void onDestroy() {
      DBLog.i("UnityPlayerActivity.onDestroy()");
      if (mPlugin != null) {
         mPlugin.onActivityDestroy();
      }

      mUnityPlayer.quit();
      super.onDestroy();
   }

   public boolean onGenericMotionEvent(MotionEvent event) {
      return mUnityPlayer.injectEvent(event);
   }

   /**
    * super is never called, so the Activity's own key handling, Back included, does not run;
    * Unity's injectEvent result is returned as whether the key was handled.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return mUnityPlayer.injectEvent(event);
   }

   public boolean onKeyUp(int keyCode, KeyEvent event) {
      return mUnityPlayer.injectEvent(event);
   }

   @Override
   public void onLowMemory() {
      DBLog.i("UnityPlayerActivity.onLowMemory(), AvailMemory:" + GameBridge.getAvailMemoryJNI());

      super.onLowMemory();
      // Unlike onTrimMemory, every low-memory callback reaches the player.
      mUnityPlayer.lowMemory();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      DBLog.i("UnityPlayerActivity.onNewIntent()");
      if (mPlugin != null) {
         mPlugin.onActivityNewIntent(intent);
      }

      // Replaces the stored intent so later getIntent() calls return this one instead of the
      // launch intent.
      setIntent(intent);
   }

   protected void onPause() {
      DBLog.i("UnityPlayerActivity.onPause()");
      if (mPlugin != null) {
         mPlugin.onActivityPause();
      }

      super.onPause();
      mUnityPlayer.pause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      DBLog.i("UnityPlayerActivity.onRequestPermissionsResult(), requestCode:" + requestCode);
      if (mPlugin != null) {
         mPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
   }

   @Override
   protected void onRestart() {
      DBLog.i("UnityPlayerActivity.onRestart()");
      if (mPlugin != null) {
         mPlugin.onActivityRestart();
      }

      super.onRestart();
   }

   protected void onResume() {
      DBLog.i("UnityPlayerActivity.onResume()");
      if (mPlugin != null) {
         mPlugin.onActivityResume();
      }

      super.onResume();
      mUnityPlayer.resume();
   }

   @Override
   protected void onStart() {
      DBLog.i("UnityPlayerActivity.onStart()");
      if (mPlugin != null) {
         mPlugin.onActivityStart();
      }

      super.onStart();
   }

   @Override
   protected void onStop() {
      DBLog.i("UnityPlayerActivity.onStop()");
      if (mPlugin != null) {
         mPlugin.onActivityStop();
      }

      super.onStop();
   }

   public boolean onTouchEvent(MotionEvent event) {
      return mUnityPlayer.injectEvent(event);
   }

   @Override
   public void onTrimMemory(int level) {
      DBLog.i("UnityPlayerActivity.onTrimMemory(), level:" + level);
      // The memory snapshot is only logged; the branch below depends on level alone.
      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
      ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
      activityManager.getMemoryInfo(mi);
      DBLog.i("UnityPlayerActivity.onTrimMemory(), availMem:" + mi.availMem + ", totalMem:" + mi.totalMem +
              ", threshold:" + mi.threshold + ", lowMemory:" + mi.lowMemory);

      super.onTrimMemory(level);
      // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player; lower running levels and the
      // background levels are logged and handed to super only.
      if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL){
         mUnityPlayer.lowMemory();
      }
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      DBLog.i("UnityPlayerActivity.onWindowFocusChanged(), hasFocus:" + hasFocus);

      super.onWindowFocusChanged(hasFocus);
      mUnityPlayer.windowFocusChanged(hasFocus);
   }
}
