/*
 * Base fragment that ties a presenter and a cached root view to the fragment lifecycle. onAttach
 * keeps the host as an Activity. onCreate keeps the activity context and builds the presenter
 * through createPresenter. onCreateView inflates the layout once and hands back the same view on
 * later calls. onDestroy detaches and drops both. Subclass setup is put off until
 * onFragmentFirstVisible calls baseInit. The IView callbacks and onClick are empty defaults for
 * subclasses to override.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;

/**
 * Fragment的基类
 *
 */
public abstract class CommonFragment<T extends BasePresenter> extends LazyLoadFragment implements IView, View.OnClickListener {
    public Activity mActivity;
    public Context context;
    /**
     * 当前fragment的Presenter
     */
    public T presenter;
    /**
     * fragment加载视图
     */
    public View rootView;



    /**
     * 初始化数据
     */
    public abstract void baseInit();

    /**
     * fragment加载的视图
     *
     * @return 布局资源id
     */
    public abstract int getLayoutViewId();


    /**
     * 创建Presenter
     *
     * @return 新建的Presenter
     */
    public abstract T createPresenter();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the attaching context to be an Activity; any other Context type throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        // The presenter is built once per instance, before any view exists, so on a fresh instance
        // rootView is still null while createPresenter runs.
        presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            rootView = inflater.inflate(getLayoutViewId(), container, false);
        } else {
            // 复用已创建的视图，先从原父布局中移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A reused view may still be the child of its previous container, and adding a view
            // that already has a parent throws IllegalStateException.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }



    public View getStateViewRoot() {
        return rootView;
    }

    /**
     * 设置点击事件
     * @param view
     */
    public <V extends View> void setListener(V view){
        // Clicks go to this fragment's onClick, which does nothing until a subclass overrides it.
        view.setOnClickListener(this);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check guards against a presenter that createPresenter returned as null;
        // clearing the field afterwards drops the fragment's reference to it.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // With rootView cleared, a new view lifecycle on this instance inflates a fresh layout
        // instead of reusing the old one.
        rootView = null;
    }


    @Override
    public void onFragmentFirstVisible() {
        // baseInit runs on first visibility rather than in onCreate, so subclass loading is put
        // off until the fragment is shown.
        baseInit();
    }
    /**
     * 更新数据
     */
    public abstract void openNetUpdateData();

    @Override
    public void onClick(View v) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void onCompleted(String type) {

    }

    @Override
    public void onSuccueesData(int gamecode, String message, Object data, String type) {

    }

    @Override
    public void failData(int gamecode, String msg, String type) {

    }


}
