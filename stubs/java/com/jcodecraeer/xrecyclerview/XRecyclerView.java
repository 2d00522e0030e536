// Stand-in: XRecyclerView (com.jcodecraeer:xrecyclerview is not served); a RecyclerView that asks its listener for
// the next page when scrolled to the end. Pull-to-refresh has no gesture here.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When it comes to rest with no room left to scroll down, it calls onLoadMore once, then waits
 * until loadMoreComplete or refreshComplete clears the loading flag.
 */
public class XRecyclerView extends RecyclerView {
    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    private boolean loading;
    private LoadingListener loadingListener;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && !loading && loadingListener != null
                && !canScrollVertically(1)) {
            loading = true;
            loadingListener.onLoadMore();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void refreshComplete() {
        loading = false;
    }

    public void loadMoreComplete() {
        loading = false;
    }
}
