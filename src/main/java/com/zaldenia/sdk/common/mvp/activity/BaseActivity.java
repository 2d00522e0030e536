/*
 * Base for SDK screens: onCreate sets the content from getLayoutViewId, stores the activity as
 * mContext, then calls baseInit, so subclasses can use both inside baseInit. When the SDK's
 * close-bar setting is on, resuming or restarting hides the system bars.
 */
package com.zaldenia.sdk.common.mvp.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldenia.sdk.SPGameSdk;

public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;
    public View rootView;
    //抽象方法
    public abstract Object getLayoutViewId();

    public abstract void baseInit();

    public abstract void subscribeEvent(Object o);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutView();


        mContext = this;
        baseInit();
    }

    public void setContentLayoutView() {
        // getLayoutViewId may be called up to three times here, so it should return the same value
        // each time; any type other than Integer or View sets no content.
        if (getLayoutViewId() instanceof Integer) {
            setContentView((int) getLayoutViewId());
        } else if (getLayoutViewId() instanceof View) {
            rootView = (View) getLayoutViewId();
            setContentView(rootView);
        }
        // Overwrites a View set above with the window's root, so rootView always ends as the decor
        // view's root.
        rootView = getWindow().getDecorView().getRootView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        if(SPGameSdk.GAME_SDK.isCloseBar()){
            hideSystemNavigationBar();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(SPGameSdk.GAME_SDK.isCloseBar()){
            hideSystemNavigationBar();
        }
    }

    public void hideSystemNavigationBar() {
        int sdkInt = Build.VERSION.SDK_INT;
        // API 12–18 hides the navigation and status bars, API 19+ gets sticky immersive mode,
        // and API 11 and below is left unchanged.
        if (sdkInt > Build.VERSION_CODES.HONEYCOMB && sdkInt < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive lets a swipe show the bars briefly and then hides them again
            // without clearing these flags.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
