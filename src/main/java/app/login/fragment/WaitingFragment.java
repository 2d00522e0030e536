/*
 * Shows a fixed waiting layout and does no setup or network refresh of its own. It keeps a
 * per-fragment map from view id to the looked-up view, so repeated lookups skip findViewById. The
 * map is emptied when the view is destroyed.
 */
package app.login.fragment;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class WaitingFragment extends CommonFragment<CommonPresenter> {

    public HashMap findViewCache;

    /**
     * Creates the map lazily. It returns null and caches nothing while the fragment has no root
     * view.
     */
    public View findCachedViewById(int viewId) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View cachedView = (View)this.findViewCache.get(viewId);
        if (cachedView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(viewId);
            this.findViewCache.put(viewId, cachedView);
        }

        return cachedView;
    }

    public void clearFindViewByIdCache() {
        if (this.findViewCache != null) {
            this.findViewCache.clear();
        }

    }

    @Override
    public void baseInit() {
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.sp_fg_waitting;
    }

    @Override
    @NotNull
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this.getContext());
    }

    @Override
    public void openNetUpdateData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops views from the destroyed hierarchy, so a recreated view never
        // gets stale cached entries.
        this.clearFindViewByIdCache();
    }
}
