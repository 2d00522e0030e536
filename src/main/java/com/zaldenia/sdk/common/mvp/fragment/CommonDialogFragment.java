/*
 * Ties a presenter's life to the dialog: it is created at the start of onCreateView, then detached
 * and cleared in onDestroy. The IView callbacks do nothing here, so a subclass overrides only the
 * ones its requests use.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;

/**
 * Base of the SDK's dialogs: inflates getContentView into rootView, then calls init.
 */
public abstract class CommonDialogFragment<T extends BasePresenter> extends DialogFragment implements IView {
    public View rootView;
    public T presenter;

    public abstract int getContentView();

    public abstract void init();

    public abstract T createPresenter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is made before init runs, so init can use both presenter and rootView.
        // Inflating with attachToRoot false leaves attaching the view to the fragment framework.
        presenter = createPresenter();
        rootView = inflater.inflate(getContentView(), container, false);
        init();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String key) {
    }

    @Override
    public void failData(int code, String msg, String key) {
    }

    @Override
    public void onCompleted(String key) {
    }

    @Override
    public void dismissDialog() {
    }
}
