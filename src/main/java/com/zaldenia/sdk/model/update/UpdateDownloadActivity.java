/*
 * Downloads the file named by the bundle's download_link on a background thread into update.apk in
 * the app's external files directory. After each chunk it posts the percentage to the UI thread.
 * When the download completes it shows 100% and opens the file with IntentTool. Any exception
 * along the way ends in a failure text instead. Back is consumed, so the screen stays up while the
 * download runs.
 */
package com.zaldenia.sdk.model.update;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.util.IntentTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the new APK of a forced update (extra "bundle": download_link) with its progress, then
 * hands it to the installer.
 */
public class UpdateDownloadActivity extends CommonActivity<BasePresenter> {
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_update_download;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void baseInit() {
        progressBar = findViewById(R.id.sp_update_progress);
        progressText = findViewById(R.id.sp_update_progress_text);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // link may be null here; download's catch turns any error from building or running the
        // request into the failure text.
        final String link = bundle == null ? null : bundle.getString("download_link");
        // A fixed name, so a new download overwrites an earlier update.apk, since FileOutputStream
        // truncates the file.
        final File apk = new File(getExternalFilesDir(null), "update.apk");
        // OkHttp's execute blocks, so the download runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(link, apk);
            }
        }).start();
    }

    private void download(String link, final File apk) {
        Request request = new Request.Builder().url(link).build();
        // try-with-resources closes the response, and with it the connection, on both success and
        // error.
        try (Response response = HttpClientTools.HTTP_CLIENT_TOOLS.getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status or a missing body is thrown so it takes the same failure path
                // as a network error.
                throw new java.io.IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server sends no length; the check below then keeps the
            // reported percent at 0 until the end.
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(apk)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // done is a long, so done * 100 cannot overflow for large files. For example,
                    // with total 4,000,000 and done 1,000,000 this gives 25. One UI update is
                    // posted per chunk of at most 8192 bytes.
                    showProgress(total > 0 ? (int) (done * 100 / total) : 0);
                }
            }
            // This runs only after both streams are closed, so the installer sees the complete
            // file.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(100);
                    IntentTool.openApkFile(UpdateDownloadActivity.this, apk.getPath());
                }
            });
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressText.setText(R.string.sp_update_download_fail);
                }
            });
        }
    }

    /**
     * Views may only be touched on the UI thread, and download calls this from the worker thread.
     */
    private void showProgress(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percent);
                progressText.setText(percent + "%");
            }
        });
    }

    @Override
    public void subscribeEvent(Object o) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
