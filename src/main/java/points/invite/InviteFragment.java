/*
 * Shows a paged list of invited friends in an XRecyclerView with pull-to-refresh and load-more.
 * The page field tracks the request: refresh resets it to 1, load-more increments it, and each
 * request goes through presenter.friendList. onSuccueesData replaces the list for page 1 and
 * appends for later pages. It switches load-more off once a short or empty page arrives. Tapping
 * the empty-state invite view shares the URL from getShareUrl through fbShare, and activity
 * results are forwarded to fbShare.
 */
package points.invite;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

public class InviteFragment extends CommonFragment<CommonPresenter> {

    public XRecyclerView recyclerView;
    public InviteAdapter adapter;
    public FBUrl fbShare;
    /**
     * 1-based number of the last requested page; onSuccueesData reads it to choose between
     * replacing and appending.
     */
    public int page = 1;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, getContext());
    }

    @Override
    public void baseInit() {
        recyclerView = rootView.findViewById(R.id.points_detail_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        adapter = new InviteAdapter(getContext(), null);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and re-enables load-more, which a short earlier page
                // may have turned off.
                InviteFragment.this.page = 1;
                recyclerView.setLoadingMoreEnabled(true);
                Map<String, Object> param = new HashMap<>();
                param.put("page", InviteFragment.this.page);
                InviteFragment.this.presenter.friendList(param);
            }

            @Override
            public void onLoadMore() {
                // Advances the page before requesting it, for example from 1 to 2 on the first
                // load-more.
                InviteFragment.this.page++;
                Map<String, Object> param = new HashMap<>();
                param.put("page", InviteFragment.this.page);
                InviteFragment.this.presenter.friendList(param);
            }
        });

        // Fetches page 1 only when the "friendNumber" argument is non-zero; with 0 no request is
        // made and the adapter shows its placeholder row.
        if(getArguments().getInt("friendNumber") != 0) {
            Map<String, Object> param = new HashMap<>();
            param.put("page", InviteFragment.this.page);
            presenter.friendList(param);
        }
    }
    
    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Stops the pull-to-refresh indicator whenever the loading dialog is dismissed;
        // onCompleted does the same.
        this.recyclerView.refreshComplete();
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.points_port_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results only once a share has created fbShare.
        if(fbShare != null) {
            fbShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The clicked view is the placeholder row's invite view from InviteAdapter. The share
        // object is created on the first tap and reused after that.
        if(v.getId() == R.id.detail_inviter) {
            if(this.fbShare == null) {
                this.fbShare = new FBUrl();
            }
            String shareUrl = SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(getContext());
            fbShare.shareContent(shareUrl, getActivity(),0);
        }
    }

    @Override
    public void onCompleted(String requestType) {
        super.onCompleted(requestType);
        recyclerView.refreshComplete();
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String requestType) {
        super.onSuccueesData(code, msg, data, requestType);
        if(code == 200) {
            PointsInviterDetailBean pointsInviterDetailBean = (PointsInviterDetailBean) data;
            if (pointsInviterDetailBean != null) {
                // Page 1 replaces the adapter's list and later pages append to it.
                if (page == 1) {
                    adapter.replaceFriends(pointsInviterDetailBean.getFriend_list());
                } else {
                    adapter.addFriends(pointsInviterDetailBean.getFriend_list());
                }
                recyclerView.loadMoreComplete();
                // For example, a page of 18 turns load-more off, while a page of 19 or 20 keeps it
                // on; a null friend list leaves the setting as it is.
                if( pointsInviterDetailBean.getFriend_list() != null &&
                        (pointsInviterDetailBean.getFriend_list().isEmpty()
                                || pointsInviterDetailBean.getFriend_list().size() < 19)) {       // a short page is taken as the last one
                    recyclerView.setLoadingMoreEnabled(false);
                }
                // If the combined list is still empty, for example because page 1 returned no
                // friends, load-more is stopped and disabled.
                if (adapter.getFriends().isEmpty()) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadingMoreEnabled(false);
                }
            }
        }
    }

    @Override
    public void openNetUpdateData() {

    }
}
