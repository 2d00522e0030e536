/*
 * Gates the game launch behind runtime permissions. onCreate checks storage and, when the SDK
 * metadata flag lz_has_audio is set, microphone access, and jumps straight to the launcher
 * activity if nothing is missing. Otherwise it shows a permission screen whose button asks for the
 * missing permissions through PermissionUtils; after a rationale or an ordinary denial the same
 * button opens the app's system settings page. Grants are recorded in permissionMap, and
 * checkPermission walks that map to request the next ungranted permission or start the game.
 * Returning from settings, via onResume or onActivityResult with request code 233, starts the game
 * once every permission in the stored array is granted.
 */
package com.dalrerio.mixsdk.sdk.lz;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.doraemon.util.PermissionUtils;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.base.BaseEagleActivity;
import com.dalrerio.mixsdk.sdk.dialog.CommonDialog;
import com.dalrerio.mixsdk.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionLaunchActivity extends BaseEagleActivity {
    private TextView btnRequest;
    /**
     * Set in onCreate from the current grant state. isAudioGranted is also true when the metadata
     * flag disables audio, so microphone access is then never asked for.
     */
    private boolean isStorageGranted;
    private boolean isAudioGranted;
    /**
     * Becomes true only once the settings page has been launched, so onResume rechecks grants
     * after a return from settings and not on the first resume.
     */
    private boolean isStartSetting;

    /**
     * Permissions missing at onCreate, with storage first. It stays null when everything is
     * already granted, because the activity then starts the game and finishes at once.
     */
    String[] permission = null;

    private String permissionAudio = Manifest.permission.RECORD_AUDIO;
    private String permissionStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Grant state for each of the two permission names. checkPermission scans it for a false
     * entry, and onGranted flips entries to true.
     */
    private HashMap<String, Boolean> permissionMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before any content view is set, so this call comes
        // first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUIMenu();

        // This metadata flag decides whether the microphone is required at all. When it is false,
        // the audio branch below marks audio as granted without checking it.
        boolean hasAudio = EagleSDK.getInstance().getMetaData().getBoolean("lz_has_audio");

        List<String> list = new ArrayList<>();

        if (hasAudio && ContextCompat.checkSelfPermission(this, permissionAudio)
                != PackageManager.PERMISSION_GRANTED) {
            list.add(permissionAudio);
        } else {
            isAudioGranted = true;
        }

        if (ContextCompat.checkSelfPermission(this, permissionStorage)
                == PackageManager.PERMISSION_GRANTED) {
            isStorageGranted = true;
        } else {
            // Storage is inserted at index 0 so it is requested before audio. For example, when
            // both are missing the array becomes {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}.
            list.add(0, permissionStorage);
        }

        permissionMap.put(permissionStorage, isStorageGranted);
        permissionMap.put(permissionAudio, isAudioGranted);

        // When nothing is missing the game starts directly and the permission layout is never
        // inflated, which leaves btnRequest and permission null.
        if (isAudioGranted && isStorageGranted) {
            startGameActivity();
        } else {
            permission = list.toArray(new String[0]);
            // The layout and its views are looked up by resource-name strings through
            // ResourceHelper rather than by generated R constants.
            setContentView(ResourceHelper.getIdentifier(this, "R.layout.eagle_permission"));
            btnRequest = (TextView) ResourceHelper.getView(this, "R.id.btn_eagle_start_request_permission");
            TextView btnExit = (TextView) ResourceHelper.getView(this, "R.id.btn_eagle_exit_game");
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EagleSDK.getInstance().exitGame();
                }
            });
            btnRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // changBtnStatus sets the "setting" tag after a rationale or a denial. From
                    // then on a tap opens the app details page instead of asking again.
                    if ("setting".equals(v.getTag())) {
                        launchAppDetailsSettings();
                    } else {
                        requestPermission(permission);
                    }
                }
            });
            // Rows for permissions that are already granted are hidden, so the screen lists only
            // what is still needed.
            if (isAudioGranted) {
                ResourceHelper.getView(this, "R.id.ll_eagle_permission_audio").setVisibility(View.GONE);
            }
            if (isStorageGranted) {
                ResourceHelper.getView(this, "R.id.ll_eagle_permission_storage").setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the system details page for this package in a new task with request code 233. It also
     * sets isStartSetting so that onResume rechecks the grants when the user comes back.
     */
    public void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        //设置成新的运行栈
        startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 233);
        isStartSetting = true;
    }

    /**
     * Finds a permission still marked false in permissionMap and requests it on its own. When none
     * remain, toRequest stays null, TextUtils.isEmpty returns true and the game starts. HashMap
     * iteration order, not insertion order, decides which ungranted permission is picked first.
     */
    private void checkPermission() {
        String toRequest = null;
        for (Map.Entry<String, Boolean> entry : permissionMap.entrySet()) {
            if (!entry.getValue()) {
                toRequest = entry.getKey();
                break;
            }
        }
        if (TextUtils.isEmpty(toRequest)) {
            startGameActivity();
        } else {
            requestPermission(toRequest);

        }
    }

    /**
     * Runs one PermissionUtils request for the given permissions. Grants update permissionMap and
     * loop back through checkPermission, and permanent denials go to onDeniedForeverResult. A
     * rationale switches the button to settings mode before answering.
     */
    private void requestPermission(String... permission) {
        PermissionUtils.permission(permission)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        for (String s : permissionsGranted) {
                            Log.w("EagleSDK onGranted", s);
                            permissionMap.put(s, true);
                        }
                        checkPermission();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                        Log.w("EagleSDK onDenied", "");
                        for (String s : permissionsDeniedForever) {
                            Log.w("EagleSDK onDenied", s);
                        }
                        onDeniedForeverResult(permissionsDeniedForever);
                    }
                })
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(ShouldRequest shouldRequest) {
                        Log.w("EagleSDK rationale", "");
                        changBtnStatus();
                        // This answers the rationale with again(false) only after the button has
                        // been switched, so the user's next tap opens the settings page.
                        shouldRequest.again(false);

                    }
                })
                .request();
    }

    /**
     * Switches the request button to settings mode. The "setting" tag is the value the click
     * listener in onCreate checks.
     */
    private void changBtnStatus() {
        btnRequest.setTag("setting");
        btnRequest.setText(getString("R.string.eagle_permission_setting"));
    }

    private String getString(String resName) {
        return ResourceHelper.getString(this, resName);
    }

    /**
     * A null or empty permanent-denial list means only ordinary denials, so just the button
     * switches to settings mode. Otherwise storage takes priority and gets the storage dialog;
     * audio alone gets the audio dialog.
     */
    private void onDeniedForeverResult(List<String> deniedForeverList) {
        if (deniedForeverList == null || deniedForeverList.isEmpty()) {
            changBtnStatus();
            return;
        }
        if (deniedForeverList.contains(permissionStorage)) {
            showStorageAsk();
        } else if (deniedForeverList.contains(permissionAudio)) {
            showAudioConfirm();
        }
    }

    /**
     * Non-cancelable dialog for permanently denied storage. The only ways out are the settings
     * page or exiting the game.
     */
    public void showStorageAsk() {
        new CommonDialog.Builder(this)
                .setTitle(getString("R.string.eagle_permission_warm_tip"))
                .setMessage(getString("R.string.eagle_permission_store_warm"))
                .setPositiveButton(getString("R.string.eagle_permission_setting"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launchAppDetailsSettings();
                            }
                        })
                .setCancelable(false)
                .setNegativeButton(getString("R.string.eagle_permission_exit"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EagleSDK.getInstance().exitGame();
                            }
                        })
                .create()
                .show();
    }

    /**
     * Non-cancelable dialog for a permanently denied microphone. Unlike the storage dialog, its
     * negative button starts the game without audio.
     */
    public void showAudioConfirm() {
        new CommonDialog.Builder(this)
                .setTitle(getString("R.string.eagle_permission_warm_tip"))
                .setMessage(getString("R.string.eagle_permission_audio_warm"))
                .setPositiveButton(getString("R.string.eagle_permission_setting"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launchAppDetailsSettings();
                            }
                        })
                .setCancelable(false)
                .setNegativeButton(getString("R.string.eagle_permission_start_game"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startGameActivity();
                            }
                        })
                .create()
                .show();
    }


    private void initChannelSDK(boolean isFirstInit) {
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        // API levels 12 to 18 get the plain hide-navigation and fullscreen flags. From level 19,
        // IMMERSIVE_STICKY is added as well. Levels 11 and below get no flags at all.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Loads the launcher activity class by name through reflection, starts it and finishes this
     * screen. Any exception, such as the class not being found, is only printed, and this activity
     * then stays open.
     */
    private void startGameActivity() {
        String className = null;
        try {
            className = "com.bribelor.zl.xlib.ui.activity.LauncherActivity";
            Class<?> startActivityClass = Class.forName(className);
            Intent intent = new Intent(this, startActivityClass);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only after the settings page has been opened: if every permission in the stored array is
        // now granted, the game starts.
        if (isStartSetting && PermissionUtils.isGranted(permission)) {
            startGameActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("EagleSDK ", "onActivityResult");
        // 233 is the request code used in launchAppDetailsSettings.
        if (233 == requestCode && PermissionUtils.isGranted(permission)) {
            startGameActivity();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


}
