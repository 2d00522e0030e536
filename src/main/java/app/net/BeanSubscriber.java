/*
 * Adapts an Rx subscriber that receives Bean-wrapped results into three abstract callbacks.
 * Completion goes to onCom, and each emitted Bean is unpacked into its code, message and data for
 * onSuccessData. Any stream error is logged, saved to the crash log and reported to onFail as the
 * localized network-error string with code 1000.
 */
package app.net;

import app.device.SpringLog;
import app.utils.crash.CrashLogger;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.Bean;

import rx.Subscriber;

/**
 * 封装Rx观察者对象中的回调方法
 */
public abstract class BeanSubscriber<T> extends Subscriber<Bean<T>> {

    @Override
    public void onCompleted() {
        onCom();
    }

    @Override
    public void onError(Throwable e) {

        try {
            if (e != null) {
                e.printStackTrace();
                SpringLog.logObjects(new Object[] {"onError msg: " + e.getMessage()});
            }
            CrashLogger.getInstance().saveInterfaceLog(e,"onError");
            onFail(SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getString(R.string.sp_network_error), 1000);
        } catch (Exception e1) {
            onFail(SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getString(R.string.sp_network_error), 1000);
            e1.printStackTrace();
            SpringLog.logObjects(new Object[] {e.toString()});
        }


    }

    @Override
    public void onNext(Bean<T> bean) {
        try {
            // Exceptions thrown while unpacking the bean or inside onSuccessData are caught here
            // and only logged, so they do not reach onError.
            onSuccessData(bean.getCode(), bean.getMessage(), bean.data);
        } catch (Exception e) {
            SpringLog.logObjects(new Object[] {e.toString()});
        }

    }

    public abstract void onCom();

    public abstract void onSuccessData(int resultCode, String resultMsg, T data);

    public abstract void onFail(String resultMsg, int resultCode);
}
