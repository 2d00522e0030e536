package payment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.device.ActivityStack;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.model.CommonPresenter;

public class PaymentWebFragment extends CommonFragment<CommonPresenter> {

    public WebView webView;
    public String pendingPackage;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, getContext());
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void baseInit() {
        webView = rootView.findViewById(R.id.wv_pay);
        rootView.findViewById(R.id.fl_back).setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Makes this fragment reachable from page script as window.payutil; on API 17 and later
        // only its @JavascriptInterface methods, onFail and onSuccess, can be called.
        webView.addJavascriptInterface(this, "payutil");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isHandle = false;
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    isHandle = true;
                    try {
                        handleUrl(url);
                    } catch (Exception e) {

                    }
                }
                return isHandle;
            }
        });
        // The page URL comes from the "url" argument, so arguments must be set before baseInit
        // runs.
        webView.loadUrl(getArguments().getString("url"));
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.activity_payment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fl_back) {
            ActivityStack.getInstance().finishActivity(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @JavascriptInterface
    public void onFail(String message) {
        // Called from page script: reports failure to the SDK purchasing listener and closes the
        // host activity; message is not used.
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        ActivityStack.getInstance().finishActivity(getActivity());
    }

    @JavascriptInterface
    public void onSuccess(String message) {
        // Called from page script: reports success, then closes the host activity; message is not
        // used.
        SPGameSdk.GAME_SDK.getiPurchasingListener().success();
        ActivityStack.getInstance().finishActivity(getActivity());
    }

    @Override
    public void onSuccueesData(int code, String str, Object bean, String requestType) {
        super.onSuccueesData(code, str, bean, requestType);
        switch (requestType) {
            // A receipt result with code 200 counts as success and any other code as failure;
            // either way the activity is finished.
            case "googlePlayReceiptResult":
                // 支付返回结果
                if (code == 200) {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().success();
                } else {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                }
                ActivityStack.getInstance().finishActivity(getActivity());
                break;
        }
    }

    @Override
    public void openNetUpdateData() {

    }

    private void handleUrl(String url) {
        try {
            Intent intent;
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                pendingPackage = intent.getPackage();
            } else {
                // Other schemes open with ACTION_VIEW on the raw URI.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no activity to handle the intent, goes to the store fallback.
            fallbackToStore(e);
        }
    }

    private void fallbackToStore(Exception e) {
        if(pendingPackage != null) {
            openMarket(pendingPackage);
        }
    }

    /**
     * Tries the market: scheme first and, if no app handles it, the Play Store web page for the
     * same package.
     */
    private void openMarket(String pkg) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

}
