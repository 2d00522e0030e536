/*
 * Adds a presenter and lifecycle relays to BaseActivity: the presenter is created before
 * BaseActivity's onCreate, so baseInit can use it, and the activity is pushed on ActivityStack.
 * Every lifecycle callback logs and, if getIspLife returns a listener, forwards this activity to
 * it. onDestroy detaches the presenter and hands the activity to ActivityStack.finishActivity. The
 * IView callbacks and onClick are empty hooks for subclasses, except onSuccueesData.
 */
package com.zaldenia.sdk.common.mvp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import app.device.ActivityStack;
import app.device.SpringLog;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.dialog.LoginTokenDialog;

public abstract class CommonActivity <T extends BasePresenter> extends BaseActivity implements IView, View.OnClickListener{
    public T presenter;
    public abstract T createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        SpringLog.logObjects(new Object[]{"common===>onStart"});
        // The listener receives this activity, so it can act on any CommonActivity screen.
        if(SPGameSdk.GAME_SDK.getIspLife()!=null){
            SPGameSdk.GAME_SDK.getIspLife().onStart(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SpringLog.logObjects(new Object[]{"common===>onPause"});
        if(SPGameSdk.GAME_SDK.getIspLife()!=null){
            SPGameSdk.GAME_SDK.getIspLife().onPause(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SpringLog.logObjects(new Object[]{"common===>onStop"});
        if(SPGameSdk.GAME_SDK.getIspLife()!=null){
            SPGameSdk.GAME_SDK.getIspLife().onStop(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SpringLog.logObjects(new Object[]{"common===>onResume"});
        if(SPGameSdk.GAME_SDK.getIspLife()!=null){
            SPGameSdk.GAME_SDK.getIspLife().onResume(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when createPresenter returned null, so detachView is skipped in that case.
        if (presenter != null) {
            presenter.detachView();
        }
        SpringLog.logObjects(new Object[]{"common===>onDestroy"});
        if(SPGameSdk.GAME_SDK.getIspLife()!=null){
            SPGameSdk.GAME_SDK.getIspLife().onDestroy(this);
        }
        // Runs last, after the lifecycle listener has been told of the destroy.
        ActivityStack.getInstance().finishActivity(this);
    }
    @Override
    public void onRestart() {
        super.onRestart();
        SpringLog.logObjects(new Object[]{"common===>onRestart"});
        if(SPGameSdk.GAME_SDK.getIspLife()!=null){
            SPGameSdk.GAME_SDK.getIspLife().onRestart(this);
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String api) {
        // Code 10008 from any api opens LoginTokenDialog and other codes are ignored here, so
        // subclasses that override this should call super to keep that jump.
        if (code == 10008) {//如果需要账号令牌的验证，则跳转
            IntentTool.setIntent(this, LoginTokenDialog.class);
        }
    }

    @Override
    public void onCompleted(String api) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void failData(int code, String msg, String api) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes the view's clicks to onClick, which subclasses override.
     */
    public void setListener(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On each touch-down that no view consumes, hides the keyboard for the focused view if it
        // has a window token; the event still goes on to the default handler.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus()!=null&&this.getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
