/*
 * Fires onFragmentFirstVisible from whichever of two events comes second: resuming while marked
 * visible, or being marked visible while resumed. firstVisibleDone is set before the call, so the
 * callback runs at most once per fragment instance.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import androidx.fragment.app.Fragment;

/**
 * Calls onFragmentFirstVisible once, the first time the fragment is resumed while visible.
 */
public abstract class LazyLoadFragment extends Fragment {
    private boolean firstVisibleDone = false;

    public abstract void onFragmentFirstVisible();

    @Override
    public void onResume() {
        super.onResume();
        if (!firstVisibleDone && getUserVisibleHint()) {
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !firstVisibleDone && isResumed()) {
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
    }
}
