/*
 * An abstract startup and update screen built on InitActivity: it loads native libraries when the
 * class loads, writes fixed settings into the shared AppManager, and drives a custom progress bar,
 * net-speed label and version labels. init() finds the views, applies the settings, calls the
 * subclass hook initPlatformInfo, then runs super.init(). The overridden progress callbacks all
 * route into setInitProgress. startClient is sent through a storage-permission check that re-asks
 * after each denial until a limit is passed. onFinishedUpdate then hands control to the subclass
 * through onEnterGame.
 */
package com.bribelor.zl.xlib.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bribelor.sdk.plugin.ZLAbstractPlugin;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.R;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.activity.InitActivity;
import com.ucweb.db.xlib.ui.activity.UpdateAssetManager;

import java.util.Timer;
import java.util.TimerTask;

public abstract class X4InitActivity extends InitActivity {



    private TextView loadingPercentView;
	private TextView netSpeedView;
	Timer timer;

	/**
	 * The request code ties the storage request to onRequestPermissionsResult. TIMES counts
	 * denials, and once it exceeds MAX_TIMES (5) the client starts anyway, which happens on the
	 * sixth denial.
	 */
	private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
	private int WRITE_EXTERNAL_STORAGE_REQUEST_TIMES = 0;
	private int WRITE_EXTERNAL_STORAGE_REQUEST_MAX_TIMES = 5;

    public abstract void initPlatformInfo();
    
    public abstract void onEnterGame();
    
    TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			// Cancelling the timer first stops it from scheduling further runs before the game is
			// entered.
			timer.cancel();
			onEnterGame();
		}
	};

	 private ImageView progressBar = null;
	 private ImageView lightSprite = null;
	 private int progressBarWidth = 0;
	 
    static {
        // These libraries load once, when the class is first initialized, before any instance code
        // can call into them; a missing library throws UnsatisfiedLinkError here.
        System.loadLibrary("xlua");
        System.loadLibrary("GCloudVoice");
        System.loadLibrary("Bugly");
        System.loadLibrary("cai-nav-rcn");
    }

    /**
     * Writes fixed values into the AppManager singleton; init() calls this before initPlatformInfo
     * and super.init(), so the values are set before base initialization runs.
     */
    private void initCustom() {
		AppManager.getAppManager().setCSGameMark("anhei");
        AppManager.getAppManager().getSettingInfo().setSoFileName("libzxy.so");
        AppManager.getAppManager().getSettingInfo().setControlHostUrl("https://control.example/XControl/");
        AppManager.getAppManager().getSettingInfo().setGameResDirName("Resource");
        AppManager.getAppManager().getSettingInfo().setUpLoadFileUrl("log/LogUpload");
	}


    /**
     * percent is on a 0–100 scale and needs progressBarWidth set by init(). Example: width 400 and
     * percent 25.7 give the text "25%", a light-sprite left padding of 102 and a bar width of 102
     * plus the bar's left padding.
     */
    private void setInitProgress(float percent) {
        loadingPercentView.setText((int)percent + "%");
        int t_lpLeft = (int) (progressBarWidth * percent / 100);
        int pTop = lightSprite.getPaddingTop();
        int pRight = lightSprite.getPaddingRight();
        int pBottom = lightSprite.getPaddingBottom();
        lightSprite.setPadding(t_lpLeft, pTop, pRight, pBottom);
        ViewGroup.LayoutParams t_layoutParams = progressBar.getLayoutParams();
        t_layoutParams.width = (int) (progressBarWidth * percent / 100) + progressBar.getPaddingLeft();
        progressBar.setLayoutParams(t_layoutParams);
    }


	@Override
	public void attachBaseContext(Context base) {
		// The SDK plugin may wrap the base context; the original is used when there is no plugin
		// or it returns null.
		Context newbase = null;
		ZLAbstractPlugin plugin = (ZLAbstractPlugin) AppManager.getAppManager().getSDKPlugin();
		if (plugin != null) {
			newbase = plugin.attachBaseContext(base);
		}
		if (newbase != null) {
			super.attachBaseContext(newbase);
		} else {
			super.attachBaseContext(base);
		}
	}

	/**
	 * Every dialog type inflates the same layout; type only decides left-button visibility after
	 * show. Each button runs its listener and then dismisses, and a null listener throws on click.
	 */
	@Override
	public void confirm(int type, String title, String message, String leftTitle, final View.OnClickListener left,  String rightTitle, final View.OnClickListener right) {
		// Show the dialog on the top-most parent activity
		Activity topActivity = this;
		// Walks up the getParent chain so the dialog is attached to the outermost activity.
		while (topActivity.getParent()!=null){
			topActivity=topActivity.getParent();
		}
		final Dialog dlg = new Dialog(topActivity, R.style.InitDialog);

		View view;
		switch (type) {
			case Constants.CONFIRM_DIALOG_TYPE_OK_CANCEL:
				view = LayoutInflater.from(topActivity).inflate(R.layout.x4_dialog, null);

				break;
			case Constants.CONFIRM_DIALOG_TYPE_OK:
				view = LayoutInflater.from(topActivity).inflate(R.layout.x4_dialog, null);
				break;
			default:
				view = LayoutInflater.from(topActivity).inflate(R.layout.x4_dialog, null);
				break;


		}
		dlg.setContentView(view);

		// The font is loaded from assets again on every call.
		Typeface typefaceWhiteYIT = Typeface.createFromAsset(this.getAssets(), "fonts/font5.ttf");
		Button leftButton = dlg.findViewById(R.id.leftBtnView);
		leftButton.setTypeface(typefaceWhiteYIT);
		leftButton.setText(leftTitle);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				left.onClick(v);
				dlg.dismiss();
			}
		});
		Button rightButton = dlg.findViewById(R.id.rightBtnView);
		rightButton.setTypeface(typefaceWhiteYIT);
		rightButton.setText(rightTitle);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				right.onClick(v);
				dlg.dismiss();
			}
		});

		TextView textView = dlg.findViewById(R.id.dialogTextView);
		textView.setTypeface(typefaceWhiteYIT);
		textView.setText(message);

		// Back and outside touches are disabled, so only the two buttons can close the dialog.
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();

		// OK hides the left button and leaves only the right one; OK_CANCEL shows both; other
		// types keep the layout's default.
		switch (type) {
			case Constants.CONFIRM_DIALOG_TYPE_OK_CANCEL:
				leftButton.setVisibility(View.VISIBLE);
				break;
			case Constants.CONFIRM_DIALOG_TYPE_OK:
				leftButton.setVisibility(View.GONE);

				break;
			default:
				break;
		}
	}

	@Override
	public void init() {

        // findViewById returns null if the current layout lacks these ids, and later progress
        // updates would then throw.
        progressBar = (ImageView) findViewById(R.id.progressBar);
        progressBarWidth = progressBar.getDrawable().getIntrinsicHeight();
        // The decoded width of the progress-bar bitmap, in pixels, becomes the 100% span used by
        // setInitProgress.
        progressBarWidth = BitmapFactory.decodeResource(getResources(), R.drawable.zl_upgrade_progress_bar).getWidth();

		netSpeedView = (TextView) findViewById(R.id.netSpeedView);
		loadingPercentView = (TextView) findViewById(R.id.loading_percent_text_view);
		lightSprite = (ImageView) findViewById(R.id.progress_light);
		initCustom();
		// The subclass hook runs after initCustom and before super.init().
		initPlatformInfo();
		((TextView) findViewById(R.id.state_msg_text_view)).setText(Constants.INITING);
		((TextView) findViewById(R.id.health_tips_text_view)).setText(Constants.HEALTH_TIPS);
		((ImageView) findViewById(R.id.bgImageView)).setImageResource(R.drawable.zl_upgrade_bg);
		super.init();
	}

	@Override
	public void showLoacalVersion() {
		try{
			// Clears the local version label; any exception is logged instead of thrown.
			localVersionTextView.setText("");

		}catch (Exception e){
			DBLog.e("showLoacalVersion   +++++++++++++++++  ");
		}

	}
	@Override
	public void showNewVersionInfo(int mode, final String msg) {
		super.showNewVersionInfo(mode, msg);
		UpdateAssetManager t_updateAssetManager = getUpdateAssetManager();
		String t_newAppVersion = t_updateAssetManager.getNewAppVersion();
		String t_newResVersion = t_updateAssetManager.getNewResVersion();
		// The format receives the app version first, then the resource version.
		String t_tempMsg = String.format(Constants.VERSION_MSG_NEW, t_newAppVersion, t_newResVersion);
		netVersionTextView.setText(t_tempMsg);
	}

    @Override
    public void showInstalling() {
        netSpeedView.setText("");
        super.showInstalling();
    }
    @Override
    public void onFinishedUpdate() {
        // Temp files are cleaned and auto-add is cancelled before onEnterGame hands control to the
        // subclass.
        getUpdateAssetManager().cleanDLTempFile();
        ((TextView) findViewById(R.id.state_msg_text_view)).setText(Constants.INSTALL_SUCCESS);
        getUpdateAssetManager().cancelAutoAdd();
        onEnterGame();
    }
	@Override
	public void updatePercentAge(String percentAge) {
		// "45%" becomes 45; text that is not a plain integer after removing '%' throws
		// NumberFormatException.
		setInitProgress(Integer.parseInt(percentAge.replace("%", "")));
	}

	@Override
	public void updatePercentView(float currentProgress) {
		setInitProgress(currentProgress);
	}

	@Override
	public void showNetSpeed(long speed) {
		// speed is multiplied by 1024 before formatting, so 3 is passed to NetTools.size as 3072.
		netSpeedView.setText(NetTools.size(speed * 1024L) + "/S");
	}

	@Override
	public void startClient() {
		// Client start is deferred until the storage permission is granted or the denial limit is
		// passed.
		checkPermissions();
	}


	public void checkPermissions() {
		// Runtime permissions apply only above API 22, so older devices start at once.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);

			} else {
				super.startClient();
			}

		} else {
			super.startClient();
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
		    // An empty grantResults, as from a cancelled request, falls to the else branch and
		    // starts the client; a denial counts and asks again.
		    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                WRITE_EXTERNAL_STORAGE_REQUEST_TIMES++;
			    if(WRITE_EXTERNAL_STORAGE_REQUEST_TIMES > WRITE_EXTERNAL_STORAGE_REQUEST_MAX_TIMES) {
				    super.startClient();
				    return;
			    }
			    checkPermissions();
		    } else {
			    super.startClient();
		    }
	    }
    }
}
