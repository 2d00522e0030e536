/*
 * Declares the calls a payment page's script can make into Java through a WebView bridge.
 */
package payment;

import android.webkit.JavascriptInterface;

public interface PayJsInterface {
    @JavascriptInterface
    void onFail(String message);

    @JavascriptInterface
    void onSuccess(String message);

    @JavascriptInterface
    void openGooglePay();
}
