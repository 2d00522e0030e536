/*
 * Full-screen web view that FBTools opens with an "url" extra when no page id is given or the
 * Facebook app page cannot be opened. Leaving it by the back button or the Back key first notifies
 * the SDK's Facebook listener. Pausing it lets FBTools send a pending like report.
 */
package com.zaldenia.sdk.model.fb;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class FBToolsWebActivity extends CommonActivity {
    public WebView web_tools;
    @Override
    public BasePresenter createPresenter() {
        // No presenter, because this screen makes no server calls.
        return null;
    }

    @Override
    public void baseInit() {
        String url=getIntent().getStringExtra("url");
        web_tools=findViewById(R.id.web_tools);
        // JavaScript is enabled so the loaded page can run its scripts; zoom is turned off.
        web_tools.getSettings().setJavaScriptEnabled(true);
        web_tools.getSettings().setSupportZoom(false);
        web_tools.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar is hidden once loading passes 80 percent and is not shown again for
                // later pages.
                if(newProgress>80){
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                }
            }
        });
        web_tools.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result keeps link navigation inside this web view.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        web_tools.loadUrl(url);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SPGameSdk.GAME_SDK.getIfbMainReslut()!=null){
                    SPGameSdk.GAME_SDK.getIfbMainReslut().onBackFacebook();
                }
                // onBackPressed does not pass through onKeyDown, so the listener is notified only
                // once on this path.
                onBackPressed();
            }
        });
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.activity_fbtools_web;
    }

    @Override
    public void subscribeEvent(Object o) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, including leaving for another app, triggers the pending like report if
        // openLike set one.
        FBTools.FB_TOOLS.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs on the Back key only, before the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK&&SPGameSdk.GAME_SDK.getIfbMainReslut()!=null){
            SPGameSdk.GAME_SDK.getIfbMainReslut().onBackFacebook();
        }
        return super.onKeyDown(keyCode, event);

    }
}
