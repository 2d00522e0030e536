/*
 * Subscribes an Observable through the presenter's addSubscription and passes completion, failure
 * and success on to the attached IView. Every callback carries the caller's type string, so one
 * view can tell several requests apart in its shared handlers.
 */
package com.zaldenia.sdk.common.mvp.presenter;

import android.content.Context;

import app.net.BeanSubscriber;
import app.device.SpringLog;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.SystemUtil;

import rx.Observable;

public abstract class CommonIViewPersenter extends BasePresenter<IView> {
    public CommonIViewPersenter(IView mView) {
        super(mView);
    }

    public <T> void commonIViewReslut(Observable oservable, String type) {
        Context context = SPGameSdk.GAME_SDK.getApplication().getApplicationContext();
        SystemUtil.isWifiProxy(context);
        addSubscription(oservable, new BeanSubscriber<T>() {

            @Override
            public void onCom() {
                // Each callback checks baseView, so a result that arrives while no view is held is
                // dropped instead of throwing.
                if (baseView != null) {
                    baseView.onCompleted(type);
                }
            }

            @Override
            public void onFail(String msg, int gamecode) {
                if (baseView != null) {
                    baseView.failData(gamecode, msg, type);
                }
            }

            @Override
            public void onSuccessData(int gamecode, String message, T data) {
                SpringLog.logObjects("gamecode="+gamecode);
                if (baseView != null) {
                    baseView.onSuccueesData(gamecode, message, data, type);
                }
            }
        });
    }
}
