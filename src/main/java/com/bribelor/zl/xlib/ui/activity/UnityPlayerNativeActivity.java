/*
 * Hosts a UnityPlayer inside a NativeActivity, forwarding input and lifecycle to it and to the SDK
 * plugin, which is looked up from AppManager on each call. initGame registers the activity and
 * initialises the plugin; a timer then shows a non-cancelable dialog after 500 ms and arms a
 * second timer that calls GameBridge.dbRebootJNI 60 s later unless closeLaucherDialog has cleared
 * isNeedReboot. OpenAlbum starts an image pick whose result onActivityResult shrinks to a JPEG in
 * the cache directory, reporting the path or an error to the Unity object Core.
 */
package com.bribelor.zl.xlib.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.R;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.AbstractPlugin;
import com.ucweb.db.xlib.ui.activity.immersivemode.ImmersiveMode;
import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UnityPlayerNativeActivity extends NativeActivity {
	
    public UnityPlayer mUnityPlayer;

    /**
     * Ties OpenAlbum to its branch in onActivityResult; any other request code is passed to the
     * plugin's atActivityResult instead.
     */
    private static final int PICK_ALBUM_REQUEST = 11;
    /**
     * Set by showLaucherDialog and cleared by closeLaucherDialog; null before the dialog appears
     * and after it is closed.
     */
    private Dialog laucherDialog;
    /**
     * Read by rebootTask when it fires; only closeLaucherDialog sets it to false, and initGame
     * sets it back to true.
     */
    boolean isNeedReboot = true;

    /**
     * Static, so it holds the last instance that ran initGame and is shared by all instances.
     */
    public static UnityPlayerNativeActivity gCurrentActivity;

    /**
     * Static listener that, if set, gets "onPause" or "onResume" after the player and the plugin
     * have handled those calls.
     */
    public static CallBackOnStateChanged cbStatusChanged;

    public interface CallBackOnStateChanged{
		void Do(String state);
	}

    /**
     * Acts only when AppManager's current activity is this class and its dialog already exists; a
     * call in the first 500 ms, before the dialog appears, leaves isNeedReboot true, so the reboot
     * armed when the dialog shows still fires unless this is called again.
     */
    public static void closeLaucherDialog(){
        Activity currentActivityInstance = AppManager.getAppManager().getCurActivity();
        if (currentActivityInstance instanceof UnityPlayerNativeActivity){
            UnityPlayerNativeActivity nativeActivity = (UnityPlayerNativeActivity)currentActivityInstance;
            if (nativeActivity.laucherDialog != null){
                nativeActivity.isNeedReboot = false;
                nativeActivity.laucherDialog.dismiss();
                nativeActivity.laucherDialog = null;
            }
        }
    }

    private void initGame(){
        isNeedReboot = true;
        AppManager.getAppManager().setCurActivity(this);
        // setCurActivity runs first; closeLaucherDialog later finds this instance through the same
        // current-activity slot.
        AppManager.getAppManager().initPlugin();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersiveMode.addCurrentActivity();

        gCurrentActivity = this;

        //开启timer 500毫秒后显示Dialog
        Timer timer = new Timer(true);
        timer.schedule(task, 500);
        AppManager.getAppManager().getSDKPlugin().onActivityCreate();
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run(){
            // TimerTask runs on the timer thread, so the dialog is built on the UI thread through
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLaucherDialog();
                    // 开启定时重启
                    Timer timer = new Timer(true);
                    // The 60 s count starts when the dialog appears, about 60.5 s after initGame.
                    timer.schedule(rebootTask, 60 * 1000);
                }
            });
        }
    };

    TimerTask rebootTask = new TimerTask() {
        @Override
        public void run(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked only when the 60 s have elapsed, so closing the dialog at any point
                    // before then stops the reboot.
                    if (isNeedReboot){
                        GameBridge.dbRebootJNI();
                    }
                }
            });
        }
    };

    /**
     * The picked image comes back in onActivityResult under PICK_ALBUM_REQUEST.
     */
    public void OpenAlbum() {  
      Intent intent = new Intent();  
      intent.setType("image/*");  
      intent.setAction(Intent.ACTION_GET_CONTENT);  
      startActivityForResult(intent, PICK_ALBUM_REQUEST);  
    }

    public void attachBaseContext(Context oContext) {
        Context oNewContext = null;
        // The instanceof test also covers a null plugin; when the plugin returns no context, the
        // original one is used.
        if (AppManager.getAppManager().getSDKPlugin() instanceof AbstractPlugin){
            oNewContext = ((AbstractPlugin)AppManager.getAppManager().getSDKPlugin()).attachBaseContext(oContext);
        }

        if (oNewContext != null) {
            super.attachBaseContext(oNewContext);
        } else {
            super.attachBaseContext(oContext);
        }
    }

   public boolean dispatchKeyEvent(KeyEvent event) {
      // ACTION_MULTIPLE events go straight to Unity; others reach onKeyDown or onKeyUp through
      // normal dispatch.
      if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
         return mUnityPlayer.injectEvent(event);
      }

      return super.dispatchKeyEvent(event);
   }

	@Override
	protected void onActivityResult(int iRequestCode, int iResultCode, Intent oIntent) {
		if (iRequestCode == PICK_ALBUM_REQUEST) {
			// 相册选取
			if (iResultCode == RESULT_OK) {
				// 选取成功
				final int iMaxImageSize = 512;
				// Named by time of day only, for example selected_14_05_09.jpg, so two picks in
				// the same second write to the same file.
				String sImageCachePath = String.format("%s/selected_%s.jpg", getCacheDir().getAbsolutePath(), new SimpleDateFormat("HH_mm_ss", Locale.US).format(
						new Date()));
				Uri oPickedImageUri = oIntent.getData();
				InputStream oInputStream = null;
				try {
					oInputStream = getContentResolver().openInputStream(oPickedImageUri);
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("Core", "OnAlbumSelected", "Error打开无效的文件路径");
					return;
				}

				int iImageSize = iMaxImageSize;

				BitmapFactory.Options oOptions = new BitmapFactory.Options();
				// This first decode reads only the dimensions and allocates no pixels; it consumes
				// the stream, which is why the URI is opened a second time below.
				oOptions.inJustDecodeBounds = true;
				
				BitmapFactory.decodeStream(oInputStream, null, oOptions);
				try {
					oInputStream.close();
				} catch (final IOException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("Core", "OnAlbumSelected", "Error文件读取错误");
					return;
				}

				// BitmapFactory reports -1 sizes when the data is not a decodable image.
				if (oOptions.outWidth == -1 || oOptions.outHeight == -1) {
					UnityPlayer.UnitySendMessage("Core", "OnAlbumSelected", "Error只能选择图片类型的文件");
					return;
				}

				// Divides the longer side by 512 with integer division: a 4000x3000 photo gives 7,
				// which the decoder rounds down to a power of two, 4, giving 1000x750; any longer
				// side up to 1023 gives 1, so the image is decoded at full size.
				int iInSampleSize = 1;
				int iOriginWidth = (oOptions.outWidth > oOptions.outHeight) ? oOptions.outWidth : oOptions.outHeight;
				if (iOriginWidth > iImageSize) {
					iInSampleSize = iOriginWidth / iImageSize;
				}

				oOptions = new BitmapFactory.Options();
				oOptions.inSampleSize = iInSampleSize;

				try {
					oInputStream = getContentResolver().openInputStream(oPickedImageUri);
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("Core", "OnAlbumSelected", "Error打开无效的文件路径");
					return;
				}

				Bitmap oImage = BitmapFactory.decodeStream(oInputStream, null, oOptions);

				try {
					oInputStream.close();
				} catch (final IOException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("Core", "OnAlbumSelected", "Error文件读取错误");
					return;
				}

				FileOutputStream oOutputStream = null;
				try {
					oOutputStream = new FileOutputStream(sImageCachePath);
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("Core", "OnAlbumSelected", "Error文件读取错误");
					return;
				}
				// Written as JPEG at quality 50.
				oImage.compress(Bitmap.CompressFormat.JPEG, 50, oOutputStream);

				try {
					oOutputStream.flush();
					oOutputStream.close();
				} catch (final IOException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("Core", "OnAlbumSelected", "Error文件读取错误");
					return;
				}

				// Success sends the file path; each failure above sends a string starting with
				// Error, and a cancelled pick sends an empty string.
				UnityPlayer.UnitySendMessage("Core", "OnAlbumSelected", sImageCachePath);
			} else {
				UnityPlayer.UnitySendMessage("Core", "OnAlbumSelected", "");
			}
		}

		// super runs for every request; after it, only non-album codes go on to the plugin.
		super.onActivityResult(iRequestCode, iResultCode, oIntent);

        if(iRequestCode != PICK_ALBUM_REQUEST){
            if (AppManager.getAppManager().getSDKPlugin() instanceof AbstractPlugin) {
                ((AbstractPlugin) AppManager.getAppManager().getSDKPlugin()).atActivityResult(iRequestCode, iResultCode, oIntent);
            }
        }
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
		// NativeActivity takes the window surface in its own onCreate; releasing it here lets the
		// UnityPlayer view render into the window instead.
		getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);
        mUnityPlayer = new UnityPlayer(this);
        // Fullscreen unless Unity's hide_status_bar setting is false; a missing setting counts as
        // true.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Runs after the player has become the content view, so the dialog shown later appears
        // over it.
        initGame();
    }

   @Override
    public void onDestroy() {
		// Unlike onPause and onResume, the plugin is told only after Unity has quit. The dialog
		// and reboot tasks of this instance are cancelled, so they do not outlive it.
		task.cancel();
		rebootTask.cancel();
		mUnityPlayer.quit();
        AppManager.getAppManager().getSDKPlugin().onActivityDestroy();
		
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// There is no setIntent call, so getIntent() keeps returning the intent that started the
		// activity.
		if (AppManager.getAppManager().getSDKPlugin() instanceof AbstractPlugin) {
			((AbstractPlugin) AppManager.getAppManager().getSDKPlugin()).onActivityNewIntent(intent);
		}
	}

	@Override
    public void onPause() {
	    // Here super runs first, then the player and then the plugin, and the listener hears last.
	    super.onPause();
		mUnityPlayer.pause();
        AppManager.getAppManager().getSDKPlugin().onActivityPause();
        if (cbStatusChanged != null){
			cbStatusChanged.Do("onPause");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (AppManager.getAppManager().getSDKPlugin() instanceof AbstractPlugin) {
			((AbstractPlugin) AppManager.getAppManager().getSDKPlugin()).onActivityRestart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
        AppManager.getAppManager().getSDKPlugin().onActivityResume();
        if (cbStatusChanged != null){
			cbStatusChanged.Do("onResume");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (AppManager.getAppManager().getSDKPlugin() instanceof AbstractPlugin) {
			((AbstractPlugin) AppManager.getAppManager().getSDKPlugin()).onActivityStop();
		}
	};

	public boolean onGenericMotionEvent(MotionEvent event) {
    	return mUnityPlayer.injectEvent(event);
    };
    
	// 拦截返回键被后自动关闭
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back goes to the Activity's default handling only when the platform info asks for it;
    	// every other key, and Back otherwise, goes to Unity, and onKeyUp always goes to Unity.
    	if (AppManager.getAppManager().getPlatformInfo().isNeedBackKey()) {
    		if (keyCode == KeyEvent.KEYCODE_BACK) {
    			return super.onKeyDown(keyCode, event);
    		}
    	}
    	return mUnityPlayer.injectEvent(event);
    }

	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	return mUnityPlayer.injectEvent(event);
    };

	public boolean onTouchEvent(MotionEvent event) {
    	return mUnityPlayer.injectEvent(event);
    };

	public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	mUnityPlayer.windowFocusChanged(hasFocus);
    }
    
    public void showLaucherDialog() {
        laucherDialog = new Dialog(this, R.style.LaucherDialog);//创建Dialog并设置样式主题
        View dlgView = LayoutInflater.from(this).inflate(R.layout.zl_launcher_dialog_layout, null);
        laucherDialog.setContentView(dlgView);
        // Non-cancelable, so Back and touches outside it do not dismiss it; only
        // closeLaucherDialog does.
        laucherDialog.setCancelable(false);
        laucherDialog.show();
    }
}
