/*
 * Runs the game's startup screen. On create it loads a native library, fills the shared Constants
 * texts from resources and calls startClient. startClient first asks whether the main expansion
 * file must be downloaded. If so, startDownloadObb starts the downloader service and binds a
 * client stub, and a completed state calls startClient again. Otherwise startClient posts device
 * data to the control server, and a saved device mark starts the version check. startUpdate builds
 * an UpdateAssetManager on a worker thread, and the show and update methods report its results.
 * Each error dialog exits on one button and repeats the failed step on the other.
 */
package com.ucweb.db.xlib.ui.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bean.SettingInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.exception.CrashReportManager;
import com.ucweb.db.xlib.handler.InitAssetHandler;
import com.ucweb.db.xlib.handler.UpdateAssetHandler;
import com.ucweb.db.xlib.impl.NetCallbackListener;
import com.ucweb.db.xlib.obb.ObbDownloadService;
import com.ucweb.db.xlib.obb.ObbUtils;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.ResourceUtils;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.activity.base.BaseActivity;
import com.ucweb.db.xlib.ui.notification.DBNotificationManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDownloaderClient so the expansion downloader service can report connection, progress
 * and state changes back to this activity through the stub created in startDownloadObb.
 */
public class InitActivity extends BaseActivity implements IDownloaderClient{
    /**
     * Rotation built in initUI. Its end listener restarts it on the loading view, so once started
     * it keeps spinning.
     */
    private Animation loadingAnimation;

    /**
     * Main status line. Every status update in this class goes through setStateMsgTextView.
     */
    public TextView stateMsgTextView = null;
    public TextView stateMsgTextViewBg = null;
    // like 10%, a view indicate install and download percentage
    private TextView percentAgeTextView = null;

    public TextView localVersionTextView = null;
    public TextView netVersionTextView = null;

    /**
     * initAssetHandler is created in init. updateAssetHandler is created only in startUpdate, so
     * its getter returns null until startUpdate has run.
     */
    private UpdateAssetHandler updateAssetHandler;
    private InitAssetHandler initAssetHandler;
    public InitAssetHandler getInitAssetHandler() {
        return initAssetHandler;
    }
    public UpdateAssetHandler getUpdateAssetHandler() {
        return updateAssetHandler;
    }
    /**
     * initAssetManager is set in init before startClient uses it. updateAssetManager is assigned
     * only on the worker thread started by startUpdate. Every method that dereferences it without
     * a check (dialogs, stareDownLoad, onFinishedUpdate) depends on that thread having finished
     * its assignment. onKeyDown is the only place that checks it for null.
     */
    private UpdateAssetManager updateAssetManager;
    private InitAssetManager initAssetManager;
    public UpdateAssetManager getUpdateAssetManager() {
        return updateAssetManager;
    }
    public InitAssetManager getInitAssetManager() {
        return initAssetManager;
    }
    /**
     * initUI sets this to true. While it is true, showLoadingUI changes nothing.
     */
    private boolean isCustomUI = false;

    /**
     * The stub exists only after startDownloadObb. onStop, onResume and onServiceConnected all
     * skip their work while it is null. mObbRemoteService is the proxy to the service, built when
     * the service connects.
     */
    private IStub mObbDownloaderClientStub;
    private IDownloaderService mObbRemoteService;

    /**
     * Nothing happens when AppManager has no game activity class, and this screen stays open.
     * Otherwise the game activity starts and this one finishes, so Back cannot return to it.
     */
    public void enterGameActivity() {
        Class gameActivityClass = AppManager.getAppManager().getGameActivityClass();
        if(gameActivityClass!=null){
            Intent intent = new Intent();
            intent.setClass(this, gameActivityClass);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayout("db_activity_init"));
        // The start time is stored in whole seconds, for example 1,700,000,123,456 ms becomes
        // 1,700,000,123.
        AppManager.getAppManager().setStartTimeStamp(System.currentTimeMillis()/1000);
        // Order matters here. The Constants texts and the views must exist before init, because
        // init calls startClient, which can open dialogs or change views.
        initLanguage();
        initUIString();
        initUI();
        init();
    }

    public void init(){
        // The native library is loaded before any other init work.
        preLoadPatch();//加载补丁

        AppManager.getAppManager().setPackageResourcePath(this.getPackageCodePath());
        // The handler and the asset manager are created before startClient, which reads
        // initAssetManager for its request parameters.
        initAssetHandler = new InitAssetHandler(this);

        initAssetManager = new InitAssetManager(this);

        startClient();
    }

    public void preLoadPatch(){//预先加载补丁
        // Patch type 1 loads the "patch" library, and any other value loads "xpack".
        // System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found.
        if (AppManager.getAppManager().getPatchType() == 1) {
            System.loadLibrary("patch");
        }else{
            System.out.println("loading type 2 ");
            System.loadLibrary("xpack");
        }
    }

    public void initLanguage(){

    }

    public void initUIString(){
        // The context is the activity AppManager reports as current, not necessarily this
        // instance, and it must be non-null here. Each line looks up a string resource id by name
        // through ResourceUtils and stores the text in a static Constants field. Later code reads
        // these fields, and several of them are format patterns: UPDATE_REQUEST_ERROR and
        // INIT_STARTC_CLIENT_ERROR take an error code, INIT_NEED_MORE_SPACE takes an int,
        // INIT_OBB_NEED_DOWNLOAD takes a size in MB, and UPDATE_FOUND_SHOW_MSG_CONTINU takes a
        // size text.
        Context context=AppManager.getAppManager().getCurActivity();
        Constants.UPDATE_REQUEST_ERROR = context.getResources().getString(ResourceUtils.getString("UPDATE_REQUEST_ERROR"));
        Constants.UPDATE_FOUND_SHOW_MSG_NO_WIFI = context.getResources().getString(ResourceUtils.getString("UPDATE_FOUND_SHOW_MSG_NO_WIFI"));
        Constants.UPDATE_FOUND_SHOW_MSG = context.getResources().getString(ResourceUtils.getString("UPDATE_FOUND_SHOW_MSG"));
        Constants.UPDATE_FOUND_SHOW_MSG_CONTINU = context.getResources().getString(ResourceUtils.getString("UPDATE_FOUND_SHOW_MSG_CONTINU"));
        Constants.INIT_OBB_NEED_DOWNLOAD = context.getResources().getString(ResourceUtils.getString("INIT_OBB_NEED_DOWNLOAD"));
        Constants.INIT_OBB_DOWNLOADING = context.getResources().getString(ResourceUtils.getString("INIT_OBB_DOWNLOADING"));
        Constants.INIT_OBB_DOWNLOAD_FAILED = context.getResources().getString(ResourceUtils.getString("INIT_OBB_DOWNLOAD_FAILED"));
        Constants.INITING = context.getResources().getString(ResourceUtils.getString("INITING"));
        Constants.INIT_INT_FIRST_START_COPY = context.getResources().getString(ResourceUtils.getString("INIT_INT_FIRST_START_COPY"));
        Constants.INIT_NEED_MORE_SPACE = context.getResources().getString(ResourceUtils.getString("INIT_NEED_MORE_SPACE"));
        Constants.INIT_ERROR = context.getResources().getString(ResourceUtils.getString("INIT_ERROR"));
        Constants.INIT_ERROR_RETRY = context.getResources().getString(ResourceUtils.getString("INIT_ERROR_RETRY"));
        Constants.DIALOG_TITLE  = context.getResources().getString(ResourceUtils.getString("DIALOG_TITLE"));
        Constants.DIALOG_BTN_ESC = context.getResources().getString(ResourceUtils.getString("DIALOG_BTN_ESC"));
        Constants.DIALOG_BTN_RETRY = context.getResources().getString(ResourceUtils.getString("DIALOG_BTN_RETRY"));
        Constants.DIALOG_BTN_GET_NOW  = context.getResources().getString(ResourceUtils.getString("DIALOG_BTN_GET_NOW"));
        Constants.UPDATE_INT_MSG = context.getResources().getString(ResourceUtils.getString("UPDATE_INT_MSG"));
        Constants.DOWNLOAD_AT_BACKGROUND_BTN = context.getResources().getString(ResourceUtils.getString("DOWNLOAD_AT_BACKGROUND_BTN"));
        Constants.DOWNLOAD_AT_BACKGROUND_MSG = context.getResources().getString(ResourceUtils.getString("DOWNLOAD_AT_BACKGROUND_MSG"));
        Constants.ESC_INIT_ACTIVITY = context.getResources().getString(ResourceUtils.getString("ESC_INIT_ACTIVITY"));
        Constants.CANCEL_BTN = context.getResources().getString(ResourceUtils.getString("CANCEL_BTN"));
        Constants.YES_BTN = context.getResources().getString(ResourceUtils.getString("YES_BTN"));
        Constants.GET_MD5_SUCCESS = context.getResources().getString(ResourceUtils.getString("GET_MD5_SUCCESS"));
        Constants.GET_MD5_FAIL = context.getResources().getString(ResourceUtils.getString("GET_MD5_FAIL"));
        Constants.GET_MD5_ING = context.getResources().getString(ResourceUtils.getString("GET_MD5_ING"));
        Constants.INSTALL_SUCCESS = context.getResources().getString(ResourceUtils.getString("INSTALL_SUCCESS"));
        Constants.VERSION_MSG_NEW = context.getResources().getString(ResourceUtils.getString("VERSION_MSG_NEW"));
        Constants.VERSION_MSG_LOCAL = context.getResources().getString(ResourceUtils.getString("VERSION_MSG_LOCAL"));
        Constants.DOWNLOAD_ING = context.getResources().getString(ResourceUtils.getString("DOWNLOAD_ING"));
        Constants.INSTALL_ERROR_RES = context.getResources().getString(ResourceUtils.getString("INSTALL_ERROR_RES"));
        Constants.INSTALL_ERROR_LIB = context.getResources().getString(ResourceUtils.getString("INSTALL_ERROR_LIB"));
        Constants.INSTALL_ERROR_LIB_INSTALL = context.getResources().getString(ResourceUtils.getString("INSTALL_ERROR_LIB_INSTALL"));
        Constants.NET_DOWNLOAD_ERROR_CODE_UNKONW = context.getResources().getString(ResourceUtils.getString("NET_DOWNLOAD_ERROR_CODE_UNKONW"));
        Constants.NET_DOWNLOAD_ERROR_CODE_BREAK = context.getResources().getString(ResourceUtils.getString("NET_DOWNLOAD_ERROR_CODE_BREAK"));
        Constants.NET_DOWNLOAD_DOWNLOADED_SIZE = context.getResources().getString(ResourceUtils.getString("NET_DOWNLOAD_DOWNLOADED_SIZE"));
        Constants.INIT_STARTC_CLIENT_ERROR = context.getResources().getString(ResourceUtils.getString("INIT_STARTC_CLIENT_ERROR"));

        Constants.HEALTH_TIPS = context.getResources().getString(ResourceUtils.getString("HEALTH_TIPS"));
        Constants.SDK_INIT_FAILED = context.getResources().getString(ResourceUtils.getString("SDK_INIT_FAILED"));
        Constants.SDK_DIALOG_TITLE = context.getResources().getString(ResourceUtils.getString("SDK_DIALOG_TITLE"));
        Constants.SDK_RETRY = context.getResources().getString(ResourceUtils.getString("SDK_RETRY"));
    }

    public void initUI(){
        // Full turn from 0 to 360 degrees, pivoting on the view's own center (0.5, 0.5).
        loadingAnimation = new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator li = new LinearInterpolator();
        loadingAnimation.setInterpolator(li);
        // A repeat count of 1 plays the turn twice per start, so each run lasts 2 × 1200 ms = 2.4
        // s before onAnimationEnd starts it again.
        loadingAnimation.setRepeatCount(1);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setDuration(1200);
        Animation.AnimationListener loadingAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting from the end callback is what turns the finite animation into a
                // continuous spinner on the "loading" view.
                findViewById(ResourceUtils.getId("loading")).startAnimation(animation);
            }
        };
        loadingAnimation.setAnimationListener(loadingAnimationListener);


        // Views are found by resource name through ResourceUtils, so the layout must define these
        // ids.
        stateMsgTextView = (TextView) findViewById(ResourceUtils.getId("state_msg_text_view"));

        percentAgeTextView = (TextView) findViewById(ResourceUtils.getId("percentage"));

        localVersionTextView = (TextView) findViewById(ResourceUtils.getId("localVersionMsg"));
        netVersionTextView = (TextView) findViewById(ResourceUtils.getId("netVersionMsg"));
        isCustomUI = true;
    }


    /**
     * ************************confirm dialog ***************************
     */
    class EndGameOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every dialog's escape button uses this listener. It clears the notification first,
            // then asks AppManager to exit the app.
            DBNotificationManager.getNotificationManager().clearNotification();
            AppManager.getAppManager().exitApp();
        }
    }
    private void confirmCancelDownload() {
        // Shown when Back is pressed during an update download. The second button only moves the
        // task to the background and keeps this activity alive, while the first button exits.
        confirm(Constants.DIALOG_TITLE, Constants.DOWNLOAD_AT_BACKGROUND_MSG,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DOWNLOAD_AT_BACKGROUND_BTN, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InitActivity.this.moveTaskToBack(true);
                    }
                });
    }
    private void confirmEndInitActivity(){
        // Shown when Back is pressed at any other time. Cancel just closes the dialog.
        confirm(Constants.DIALOG_TITLE, Constants.ESC_INIT_ACTIVITY,
                Constants.YES_BTN, new EndGameOnClickListener(),
                Constants.CANCEL_BTN, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //nothing just cancel right now
                    }
                });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes Back, so the default handling never finishes the activity,
            // and the dialog decides instead. The choice depends on whether the update manager
            // exists and reports a download in progress.
            case KeyEvent.KEYCODE_BACK:
                if (updateAssetManager!=null && updateAssetManager.isDownloading()) {
                    confirmCancelDownload();
                } else {
                    confirmEndInitActivity();
                }
                return true;
            // The Menu key is swallowed. All other keys go to the superclass.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public void loadLib() {
        SettingInfo mSettingInfo = AppManager.getAppManager().getSettingInfo();
        // The path is the SettingInfo library directory, a separator, then the file name. The
        // library is loaded only if that file exists, and a missing file is skipped without any
        // message.
        File libFile = new File(mSettingInfo.getSoDirPathAtData() + File.separator + mSettingInfo.getSoFileName());
        if (libFile.exists()) {
            System.load(libFile.getAbsolutePath());
        }
    }

    public void showLoacalVersion(){

    }

    public void showUnzipErrorDialog(){
        // Both buttons exit the app, so there is no retry here.
        confirm(Constants.DIALOG_TITLE, Constants.INSTALL_ERROR_RES,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.YES_BTN, new EndGameOnClickListener());
    }

    /**
     * versionInfoString is a format pattern whose one argument is the total download size as text
     * from NetTools.size. If a partial file already exists, the continue text with the downloaded
     * size is appended. With 0 bytes downloaded, only the first sentence is shown. dialogType is
     * passed through to the confirm overload that takes it. "Get now" starts the download.
     */
    public void showNewVersionInfo(int dialogType, String versionInfoString) {
        String moreInfo = "";
        String message = String.format(versionInfoString, NetTools.size(updateAssetManager.getDownLoadSize()));
        long fileSize = updateAssetManager.getDownLoadedFileSize();
        if (fileSize > 0) {
            moreInfo = String.format(Constants.UPDATE_FOUND_SHOW_MSG_CONTINU, NetTools.size(fileSize));
            message += moreInfo;
        }
        confirm(dialogType, Constants.DIALOG_TITLE, message, Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_GET_NOW, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InitActivity.this.stareDownLoad();
                    }
                });
    }

    /**
     * The dialog always shows INSTALL_ERROR_RES. Retry first stops the manager's auto-add, then
     * calls dbRebootJNI through GameBridge.
     */
    public void showInstallError(String message) {
        confirm(Constants.DIALOG_TITLE, Constants.INSTALL_ERROR_RES,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAssetManager.cancelAutoAdd();
                        GameBridge.dbRebootJNI();
                    }
                });
    }

    public void showDownLoadMd5Error() {
        // Retry repeats the whole update check rather than only the MD5 step.
        confirm(Constants.DIALOG_TITLE, Constants.GET_MD5_FAIL,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAssetManager.doCheckUpdateResqust();
                    }
                });
    }

    /**
     * errorText is shown as the whole dialog message. Retry repeats the steps of
     * stareDownLoad.
     */
    public void showDownLoadError(String errorText) {
        // The body is the same sequence of steps as stareDownLoad, written out inline.
        confirm(Constants.DIALOG_TITLE, errorText,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InitActivity.this.showLoadingUI(true);
                        InitActivity.this.percentAgeTextView.setText("0%");
                        InitActivity.this.setStateMsgTextView(Constants.DOWNLOAD_ING);
                        updateAssetManager.startDownLoad();
                    }
                });
    }

    /**
     * Clears the notification, starts the manager's auto-add and shows the MD5 success text.
     * onFinishedUpdate later cancels the auto-add.
     */
    public void showInstalling() {
        DBNotificationManager.getNotificationManager().clearNotification();
        getUpdateAssetManager().startAutoAdd();
        setStateMsgTextView(Constants.GET_MD5_SUCCESS);
    }

    /**
     * The order runs as: remove temp download files, show success, stop auto-add, force the
     * display to 100%, then hand off. enterGameActivity finishes this screen only when a game
     * class is set.
     */
    public void onFinishedUpdate() {
        getUpdateAssetManager().cleanDLTempFile();
        setStateMsgTextView(Constants.INSTALL_SUCCESS);
        getUpdateAssetManager().cancelAutoAdd();
        updatePercentView(100);

        enterGameActivity();
    }

    public void updatePercentAge(String text) {
        this.percentAgeTextView.setText(text);
    }

    /**
     * Casting truncates, so 99.9 shows as "99%".
     */
    public void updatePercentView(float currentProgress) {
        percentAgeTextView.setText(((int) currentProgress) + "%");
    }

    /**
     * The UI changes and the handler are made on the calling thread. The crash check, manager
     * creation and update request run on a new thread, so updateAssetManager is assigned off the
     * main thread and is null until that thread reaches it.
     */
    public void startUpdate() {
        showLoadingUI(false);
        setStateMsgTextView(Constants.UPDATE_INT_MSG);
        updateAssetHandler = new UpdateAssetHandler(InitActivity.this);
        // 新线程中check是否需要更新
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The crash report check runs before the update manager exists.
                CrashReportManager.getManager().autoCheck(InitActivity.this);
                updateAssetManager = new UpdateAssetManager(InitActivity.this);
                updateAssetManager.showParameterInfo();
                updateAssetManager.doCheckUpdateResqust();
            }

        }).start();
    }

    public void setStateMsgTextView(String stateMsg) {
        stateMsgTextView.setText(stateMsg);
    }

    /**
     * Resets the percentage to "0%" and the status text before asking the manager to download, so
     * old progress is not shown.
     */
    public void stareDownLoad() {
        showLoadingUI(true);
        percentAgeTextView.setText("0%");
        setStateMsgTextView(Constants.DOWNLOAD_ING);
        updateAssetManager.startDownLoad();
    }

    /**
     * Clears the version and percentage texts and shows the first-start copy text with "..."
     * appended.
     */
    public void initUI2InitCopy() {
        netVersionTextView.setText("");
        localVersionTextView.setText("");
        percentAgeTextView.setText("");
        setStateMsgTextView(Constants.INIT_INT_FIRST_START_COPY + "...");
        showLoadingUI(true);
    }

    public void showNetSpeed(long netSpeed) {
    }

    /**
     * size is formatted into INIT_NEED_MORE_SPACE with String.format. Retry does not run a step
     * directly. It sends the init handler an INIT_DONE_CHECKED_ASSETS_VERSION message with obj
     * true, so the handler repeats its own check.
     */
    public void showNeedMoreSpaceDialog(int size) {
        showLoadingUI(false);
        String message = String.format(Constants.INIT_NEED_MORE_SPACE, size);
        confirm(Constants.DIALOG_TITLE, message,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message m = new Message();
                        m.what = InitAssetHandler.INIT_DONE_CHECKED_ASSETS_VERSION;
                        m.obj = true;
                        getInitAssetHandler().sendMessage(m);
                    }
                });
    }

    /**
     * Acts only while isCustomUI is false. Hiding uses INVISIBLE rather than GONE, so the views
     * keep their layout space. The spinner is restarted each time it is shown.
     */
    public void showLoadingUI(boolean isShow) {
        if (!isCustomUI) {
            int visible = isShow ? View.VISIBLE : View.INVISIBLE;
            findViewById(ResourceUtils.getId("loading")).setVisibility(visible);
            percentAgeTextView.setVisibility(visible);
            if (isShow)
                findViewById(ResourceUtils.getId("loading")).startAnimation(loadingAnimation);
        }
    }

    @Override
    public void onStop() {
        // Unbinds from the downloader service whenever the screen stops. onResume binds again.
        if (mObbDownloaderClientStub != null) {
            mObbDownloaderClientStub.disconnect(InitActivity.this);
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        // The handler is created on the main thread in onResume. Two seconds later it reconnects
        // the stub, using AppManager's current activity, and does nothing when no stub exists yet.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mObbDownloaderClientStub != null) {
                    mObbDownloaderClientStub.connect(AppManager.getAppManager().getCurActivity());
                }
            }
        }, 2000L);

        super.onResume();
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // A connection that arrives with no stub is ignored.
        if (mObbDownloaderClientStub == null) {
            return;
        }
        // Wraps the service messenger in a proxy, then sends it this client's messenger so the
        // service can deliver progress and state callbacks here.
        mObbRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mObbRemoteService.onClientUpdated(mObbDownloaderClientStub.getMessenger());
    }
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        DBLog.i("DownloadProgressInfo, progress.mOverallProgress:" + progress.mOverallProgress + ", progress.mOverallTotal:" + progress.mOverallTotal + ", progress.mCurrentSpeed:" + progress.mCurrentSpeed);
        // The overall downloaded bytes, the total bytes and the current speed are passed on to
        // updateObbDownloadProgress.
        updateObbDownloadProgress(progress.mOverallProgress, progress.mOverallTotal, progress.mCurrentSpeed);
    }
    @Override
    public void onDownloadStateChanged(int newState) {
        // Logs the library's readable text for the state before acting on it.
        DBLog.i("onDownloadStateChanged: " + getResources().getString(
                Helpers.getDownloaderStringResourceIDFromState(newState)));
        // On completion, startClient runs again. It first checks whether the main expansion file
        // still needs downloading, then goes on to device init.
        if (newState == STATE_COMPLETED) {
            DBLog.i("Obb download finished!!!");
            startClient();
        } else if (newState >= 13) {
            showObbDownloadError();
        }
    }

    public void updateObbDownloadProgress(long progress, long total, float downLoadSpeed) {
        // Integer math runs as bytes × 100 / total. For example, 512 of 2048 gives 25. The second
        // setText replaces the percentage text, so the final text reads like "25% 1.5KB/S", with
        // the float speed printed as is.
        int currentProgress = (int) (progress * 100 / total);
        updatePercentView(currentProgress);
        percentAgeTextView.setText("" + currentProgress + "% " + downLoadSpeed + "KB/S");
    }

    public void showObbDownloadError() {
        // Retry calls startDownloadObb, which builds a fresh stub and asks the service again.
        String message = Constants.INIT_OBB_DOWNLOAD_FAILED;
        confirm(Constants.DIALOG_TITLE, message,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownloadObb();
                    }
                });
    }

    /**
     * ObbUtils.ObbFileSize in MB is the one argument of INIT_OBB_NEED_DOWNLOAD.
     */
    public void showObbDownloadConfirm() {
        // Whole-megabyte division truncates. For example, 150,000,000 bytes / 1024 = 146,484, and
        // / 1024 = 143 MB.
        long totalFileSize = ObbUtils.ObbFileSize;
        long fileSize = totalFileSize / 1024 / 1024;
        String message = String.format(Constants.INIT_OBB_NEED_DOWNLOAD, fileSize);
        confirm(Constants.DIALOG_TITLE, message,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_GET_NOW, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownloadObb();
                    }
                });
    }

    /**
     * Each call, including every retry, builds a new client stub and replaces the previous one,
     * which is disconnected first.
     */
    void startDownloadObb() {
        // Clears the version and percentage texts and switches the status to the downloading
        // message.
        netVersionTextView.setText("");
        localVersionTextView.setText("");
        percentAgeTextView.setText("");
        setStateMsgTextView(Constants.INIT_OBB_DOWNLOADING);
        showLoadingUI(true);
        boolean startDownload;
        DBLog.i("Start download obb!!!");
        // The old stub is disconnected before the field is replaced, so no earlier binding is left
        // attached to this activity.
        if (mObbDownloaderClientStub != null) {
            mObbDownloaderClientStub.disconnect(this);
        }
        // The new stub is tied to ObbDownloadService. It connects only if a download actually
        // starts.
        mObbDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,ObbDownloadService.class);

        Intent launchIntent = this.getIntent();
        // The notification intent reopens this same activity class. NEW_TASK | CLEAR_TOP brings an
        // existing instance to the top, and the launch intent's action and categories are copied
        // when present.
        Intent intentToLaunchThisActivityFromNotification = new Intent(
                this, this.getClass());
        intentToLaunchThisActivityFromNotification.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
        if (launchIntent.getCategories() != null) for (String category : launchIntent.getCategories()) {
            intentToLaunchThisActivityFromNotification.addCategory(category);
        }

        // Build PendingIntent used to open this activity from
        // Notification
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request to start the download
        try {
            // Any result other than NO_DOWNLOAD_REQUIRED counts as a started download. A
            // NameNotFoundException also counts as not started.
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, ObbDownloadService.class);
            startDownload = startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DBLog.e(e.toString());
            startDownload = false;
        }

        // After a start, the progress resets to "0% 0.0KB/S" and the stub binds to the service. If
        // nothing was started, including when nothing needs downloading, the error dialog opens,
        // and its retry comes back here.
        if (startDownload) {
            updateObbDownloadProgress(0,100,0);
            mObbDownloaderClientStub.connect(this);
        }else{
            showObbDownloadError();
        }
    }

    public void startClient() {
        // 需要下载 Obb 时先提示下载
        if (ObbUtils.shouldDownloadMainObb(this)) {
            showObbDownloadConfirm();
            return;
        }
        //发送启动时获取机器码的请求
        NetTools.sendPlayerFollowRecord2ControlServer("设备信息初始化开始");
        DBLog.i("client start.......");
        // The request parameters come from initAssetManager, built with this app's version name.
        HashMap<String, String> map = initAssetManager.getStartClientParam(getVersionName());
        // The endpoint path is appended directly to the control host URL, with no separator added.
        String url = AppManager.getAppManager().getSettingInfo().getControlHostUrl()+ "v2/servlet/DeviceInit";
        // The post is asynchronous. Every dialog is posted with runOnUiThread, so it opens on the
        // main thread whatever thread delivers the callback.
        NetTools.defaultHttpPostAsy(url, map, new NetCallbackListener<String>() {
            @Override
            public void onCreate(String response) {


            }

            @Override
            public void onFinish(String response) {
                try {
                    JSONObject responseJob = new JSONObject(response);
                    // Only result 1 counts as success. Any other value, or a body that does not
                    // parse, ends in the 999 dialog below.
                    int result = responseJob.getInt("result");
                    if (result == 1) {
                        JSONObject argsJob = responseJob.getJSONObject("args");
                        String machineID = argsJob.getString("device_mark");
                        DBLog.e("DeviceInit success: " + machineID);
                        // The device mark from args is saved through GameBridge. Only a successful
                        // save starts the asynchronous version check, the success record and cloud
                        // event 100.
                        boolean saveSuccess = GameBridge.updateDBMachineId(machineID);
                        /*如果这里保存成功，就检查更新*/
                        if (saveSuccess) {
                            initAssetManager.checkVersionAsy();
                            NetTools.sendPlayerFollowRecord2ControlServer("设备信息初始化成功");
                            NetTools.cloudLadderEventWithAction(100);
                        } else {
                            // A failed save shows error code 444 through showInitStartClientError,
                            // whose retry runs startClient again.
                            final String errorCode = "444";//文件保存失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showInitStartClientError(errorCode);
                                }
                            });
                            NetTools.sendPlayerFollowRecord2ControlServer("设备信息初始化失败", "文件保存失败");
                        }
                        // This return keeps the success and 444 paths from falling through to the
                        // 999 dialog.
                        return;
                    } else {
                        // On a non-success result, the server's error_msg is reported if present.
                        // getJSONObject and getString throw JSONException when a key is missing,
                        // which leads to the catch block.
                        JSONObject argsJSON = responseJob.getJSONObject("args");
                        if(argsJSON != null){
                            String error_msg = argsJSON.getString("error_msg");
                            NetTools.sendPlayerFollowRecord2ControlServer("设备信息初始化失败", "error_msg:" + error_msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    NetTools.sendPlayerFollowRecord2ControlServer("设备信息初始化失败", "JSONException:" + e.getMessage());
                }
                /*请求DEVICE/init失败，机器码获取失败，弹框提示 errorcode 999*/
                final String errorCode = "999";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNetWorkErrorOnStartClient(errorCode);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                /*请求ControlServer 失败，弹框提示 errorcode 500*/
                final String errorCode = "500";//控服http请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNetWorkErrorOnStartClient(errorCode);
                    }
                });
                NetTools.sendPlayerFollowRecord2ControlServer("设备信息初始化失败", "onError:" + error);
            }
        });
    }

    public void showInitStartClientError(String errorCode){
        // errorCode is formatted into INIT_STARTC_CLIENT_ERROR. In this class it is always "444".
        // Retry restarts the whole client step.
        String fileSaveFailed = String.format(Constants.INIT_STARTC_CLIENT_ERROR, errorCode);
        confirm(Constants.DIALOG_TITLE, fileSaveFailed,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startClient();
                    }
                });
    }

    public void showNetWorkErrorOnStartClient(final String errorCode) {
        // Used for codes "999" and "500". Retry runs startClient again, including the expansion
        // file check.
        String errorMessage = String.format(Constants.UPDATE_REQUEST_ERROR, errorCode);
        confirm(Constants.DIALOG_TITLE, errorMessage,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startClient();
                    }
                });
    }

    public void showNetWorkErrorAtStartClient(String errorCode) {
        // Same text as showNetWorkErrorOnStartClient, but retry repeats the update check instead
        // of device init, so updateAssetManager must already exist.
        String errorMessage = String.format(Constants.UPDATE_REQUEST_ERROR, errorCode);
        confirm(Constants.DIALOG_TITLE, errorMessage,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAssetManager.doCheckUpdateResqust();
                    }
                });
    }

    public void showNetWorkError(String errorCode) {
        // Same dialog and retry as showNetWorkErrorAtStartClient: it formats the code into
        // UPDATE_REQUEST_ERROR and reruns the update check.
        String errorMessage = String.format(Constants.UPDATE_REQUEST_ERROR, errorCode);
        confirm(Constants.DIALOG_TITLE, errorMessage,
                Constants.DIALOG_BTN_ESC, new EndGameOnClickListener(),
                Constants.DIALOG_BTN_RETRY, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAssetManager.doCheckUpdateResqust();
                    }
                });
    }

}
