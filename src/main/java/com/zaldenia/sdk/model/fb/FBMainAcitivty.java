/*
 * Shows Facebook share, like and invite activities as swipeable pages, with one tab per kind and a
 * row of page dots. baseInit sets up the views and asks FBUrl for the activity list.
 * reslutActivityList sorts the beans into three lists by type and refreshes the pager for the tab
 * named in typeLoad. Clicking an activity button either starts the Facebook action or claims the
 * award, and stores the click time in per-role preferences; updateList reads those times to decide
 * whether a tab's red dot shows again. Activity results, onRestart and onBackFacebook are all
 * passed to the same FBUrl.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.device.ActivityStack;
import app.device.DateUtils;
import app.device.PrefsHelper;
import app.ui.dialog.LoadingDialogFragment;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * facebook界面
 */
public class FBMainAcitivty extends CommonActivity<CommonPresenter> implements IFBReslut, IFBMainReslut {

    /**
     * Tab buttons; each one picks which of the three bean lists fills the pager.
     */
    public TextView open_fbshare, open_fblike, open_fbinvite;

    public LinearLayout linearLayout;
    public ProgressBar fb_lp_loading;
    public LoadingDialogFragment loadDialog;
    /**
     * Red dots on the like, invite and share tabs; updateList shows them and an activity button
     * click hides the one for its type.
     */
    public TextView point_fblike, point_fbinvite, point_share;

    public FBViewpageAdapter fbViewpageAdapter;
    public ViewPager fb_viewpage_adapter;

    /**
     * Beans split by type: "1" goes to share, "2" to like and "3" to invite. A list stays null
     * until a bean of its type arrives, and after that it is cleared and refilled on each result.
     */
    public List<ActivityBean> listShareBean;
    public List<ActivityBean> listLikeBean;
    public List<ActivityBean> listInviteBean;

    /**
     * One dot view per page, in page order; onPageSelected indexes it by position modulo
     * pageCount.
     */
    public List<ImageView> mImgList;
    public int img_select;
    public int img_unSelect;
    /**
     * The tab on screen, "Share", "Like" or "Invite"; updateList uses it to pick the list to show.
     * The screen starts on Share.
     */
    public String typeLoad = "Share";

    /**
     * Last click time in milliseconds for each type, read from preferences; 0 means that type was
     * never clicked for this role.
     */
    public long like_day, invite_day, share_day;

    public FBUrl fbUrl;

    /**
     * Preferences file name; baseInit appends the role id, so a role id of 42 gives
     * "fb_setting_42" and each role keeps its own click times.
     */
    public String fb_setting = "fb_setting";

    @Override
    public Object getLayoutViewId() {
        return R.layout.facebook_manage_activity;
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }


    @Override
    public void subscribeEvent(Object event) {
    }

    @Override
    public void baseInit() {
        SPGameSdk.GAME_SDK.setIfbMainReslut(this);
        open_fbshare = findViewById(R.id.open_fbshare);
        open_fblike = findViewById(R.id.open_fblike);
        open_fbinvite = findViewById(R.id.open_fbinvite);
        linearLayout = findViewById(R.id.dot_horizontal);

        fb_lp_loading = findViewById(R.id.fb_lp_loading);

        point_fblike = findViewById(R.id.point_fblike);
        point_fbinvite = findViewById(R.id.point_fbinvite);
        point_share = findViewById(R.id.point_share);

        fb_viewpage_adapter = findViewById(R.id.fb_viewpage_adapter);
        // Must run before the preference reads below, because they use this per-role file name.
        fb_setting = fb_setting + "_" + SPGameSdk.GAME_SDK.getRoleBean().getRole_id();

        setListener(open_fbshare);
        setListener(open_fblike);
        setListener(open_fbinvite);
        setListener(findViewById(R.id.mg_lp_fb_close));

        like_day = PrefsHelper.getInstance().getLong(fb_setting, "like_day", this);
        invite_day = PrefsHelper.getInstance().getLong(fb_setting, "invite_day", this);
        share_day = PrefsHelper.getInstance().getLong(fb_setting, "share_day", this);

        // FBUrl gets this screen as its result receiver before the list request is made.
        fbUrl = new FBUrl();
        fbUrl.setIfbReslut(this);
        fbUrl.getActivityList("0", this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the activity button below asks for an in-place update; a tab switch rebuilds the pages.
        isUpdate = false;
        // Click times are reloaded on every click, so they include any time written by an earlier
        // activity button click.
        like_day = PrefsHelper.getInstance().getLong(fb_setting, "like_day", this);
        invite_day = PrefsHelper.getInstance().getLong(fb_setting, "invite_day", this);
        share_day = PrefsHelper.getInstance().getLong(fb_setting, "share_day", this);

        // A tab whose list is still null leaves the pager as it was, because updateDataList
        // ignores null.
        if (v.getId() == R.id.open_fblike) {
            typeLoad = "Like";
            updateDataList(listLikeBean);
        } else if (v.getId() == R.id.open_fbshare) {
            typeLoad = "Share";
            updateDataList(listShareBean);
        } else if (v.getId() == R.id.open_fbinvite) {
            typeLoad = "Invite";
            updateDataList(listInviteBean);
        } else if (v.getId() == R.id.mg_lp_fb_close) {
            ActivityStack.getInstance().finishActivity(this);
        }
        // This is a separate if rather than part of the chain above, because activity buttons sit
        // on the pager's pages, which send their clicks here.
        if (v.getId() == R.id.activity_btn) {
            isUpdate = true;
            // The bean comes from the button's tag; a button without one is ignored.
            ActivityBean bean = (ActivityBean) v.getTag();
            if (bean != null) {
                if (TextUtils.equals("1", bean.getType())) {
                    // The time is stored and the dot hidden before the action starts, whatever the
                    // status, so updateList shows the dot again only after at least a day.
                    PrefsHelper.getInstance().putValue(fb_setting, "share_day", System.currentTimeMillis(), this);
                    point_share.setVisibility(View.GONE);
                } else if (TextUtils.equals("2", bean.getType())) {
                    PrefsHelper.getInstance().putValue(fb_setting, "like_day", System.currentTimeMillis(), this);
                    point_fblike.setVisibility(View.GONE);
                } else if (TextUtils.equals("3", bean.getType())) {
                    PrefsHelper.getInstance().putValue(fb_setting, "invite_day", System.currentTimeMillis(), this);
                    point_fbinvite.setVisibility(View.GONE);
                }
                // Status 0 runs the Facebook action for the bean's type. Any other status asks
                // FBUrl for the award of that activity id.
                if (bean.getStatus() == 0) {
                    if (TextUtils.equals("1", bean.getType())) {
                        fbUrl.shareContent(bean.getShare_url(), this, bean.getId());
                    } else if (TextUtils.equals("2", bean.getType())) {
                        fbUrl.openLike(this, bean.getFb_link(), bean.getShare_url(), bean.getId());
                    } else if (TextUtils.equals("3", bean.getType())) {
                        fbUrl.openInvitableFriends(this, bean.getShare_url(), bean.getId());
                    }
                } else {
                    fbUrl.getAward(bean.getId(), this);
                }
            }
        }
    }

    @Override
    public void reslutActivityList(List<ActivityBean> activityBeanList) {
        // Hides the spinner that shows until a list arrives.
        fb_lp_loading.setVisibility(View.GONE);
        updateList(activityBeanList);
    }

    /**
     * When true, the next updateDataList keeps the current adapter and only swaps its data instead
     * of rebuilding the pager and dots. updateDataList clears the flag after use.
     */
    public boolean isUpdate = false;

    /**
     * The failure callbacks leave the screen unchanged.
     */
    @Override
    public void reslutFacebookInviteFail() {

    }

    @Override
    public void relutFacebookLikeFail() {

    }

    @Override
    public void reslutFacebookShareFail() {

    }

    @Override
    public void reslutAwardFail() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to FBUrl, which starts the Facebook flows.
        fbUrl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart and onBackFacebook both call fbUrl.onRestart, so both ways of coming back run
        // the same step.
        fbUrl.onRestart();
    }

    @Override
    public void onBackFacebook() {
        fbUrl.onRestart();
    }

    /**
     * Rebuilds the typed lists from a full result, then refreshes the pager with the current tab's
     * list. Dots are only ever shown here, never hidden. Example: if share_day is two days old, a
     * share bean with point 5 and status 0 makes point_share visible; if share_day is an hour old,
     * the dot is left as it is.
     */
    public void updateList(List<ActivityBean> activityBeanList) {
        // The lists are cleared rather than dropped, so a type that is missing from this result
        // ends with an empty list and does not keep its old beans.
        if (listShareBean != null) {
            listShareBean.clear();
        }
        if (listLikeBean != null) {
            listLikeBean.clear();
        }
        if (listInviteBean != null) {
            listInviteBean.clear();
        }
        for (ActivityBean bean : activityBeanList) {
            if (TextUtils.equals(bean.getType(), "1")) {
                if (listShareBean == null) {
                    listShareBean = new ArrayList<>();
                }
                listShareBean.add(bean);
                // A dot is wanted only for a bean with a nonzero point whose status is neither 1
                // nor 2. It then shows if the tab was never clicked, or if DateUtils.daysBetween
                // puts the last click at least one day back.
                if (bean.getPoint() != 0 && bean.getStatus() != 2 && bean.getStatus() != 1) {
                    if (share_day == 0) {
                        point_share.setVisibility(View.VISIBLE);
                    } else if (DateUtils.daysBetween(share_day, System.currentTimeMillis()) >= 1
                            && bean.getStatus() != 2) {
                        point_share.setVisibility(View.VISIBLE);
                    }
                }
            } else if (TextUtils.equals(bean.getType(), "2")) {
                if (listLikeBean == null) {
                    listLikeBean = new ArrayList<>();
                }
                listLikeBean.add(bean);
                if (bean.getPoint() != 0 && bean.getStatus() != 2 && bean.getStatus() != 1) {
                    if (like_day == 0) {
                        point_fblike.setVisibility(View.VISIBLE);
                    } else if (DateUtils.daysBetween(like_day, System.currentTimeMillis()) >= 1
                            && bean.getStatus() != 2) {
                        point_fblike.setVisibility(View.VISIBLE);
                    }
                }
            } else if (TextUtils.equals(bean.getType(), "3")) {
                if (listInviteBean == null) {
                    listInviteBean = new ArrayList<>();
                }
                listInviteBean.add(bean);
                if (bean.getPoint() != 0 && bean.getStatus() != 2 && bean.getStatus() != 1) {
                    if (invite_day == 0) {
                        point_fbinvite.setVisibility(View.VISIBLE);
                    } else if (DateUtils.daysBetween(invite_day, System.currentTimeMillis()) >= 1
                            && bean.getStatus() != 2) {
                        point_fbinvite.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Only the current tab's list goes to the pager; the other lists wait for a tab click.
        if (TextUtils.equals("Share", typeLoad)) {
            updateDataList(listShareBean);
        }
        if (TextUtils.equals("Invite", typeLoad)) {
            updateDataList(listInviteBean);
        }
        if (TextUtils.equals("Like", typeLoad)) {
            updateDataList(listLikeBean);
        }

    }

    /**
     * Page count from the last full rebuild, used to map pager positions to dots.
     */
    public int pageCount = 0;

    /**
     * With isUpdate set, this reuses the adapter from an earlier rebuild. Otherwise it builds a
     * new adapter and a new dot row, with the first dot selected. A null list does nothing.
     */
    public void updateDataList(List<ActivityBean> activityBeanList) {
        if (activityBeanList != null) {
            if (isUpdate) {
                isUpdate = false;
                fbViewpageAdapter.updataList(activityBeanList);
            } else {
                fbViewpageAdapter = new FBViewpageAdapter(this, activityBeanList);
                // Pages pass their button clicks to this screen's onClick.
                fbViewpageAdapter.setOnClickListener(this);
                fb_viewpage_adapter.setAdapter(fbViewpageAdapter);
                // 设置小点
                linearLayout.removeAllViews();
                mImgList = new ArrayList<ImageView>();
                img_select = R.drawable.dot_select;
                img_unSelect = R.drawable.dot_unselect;
                pageCount = activityBeanList.size();
                for (int i = 0; i < activityBeanList.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // These LayoutParams values are raw pixels, not dp.
                    params.leftMargin = 10;// 点的左间距
                    params.rightMargin = 10;// 点的右间距
                    params.height = 25;// 点的大小（包括padding内边距）
                    params.width = 25;

                    if (i == 0) {
                        imageView.setBackgroundResource(img_select);
                    } else {
                        imageView.setBackgroundResource(img_unSelect);
                    }
                    // A single page gets no visible dot, but its view still goes into mImgList so
                    // onPageSelected can index it.
                    if (activityBeanList.size() > 1) {
                        linearLayout.addView(imageView, params);
                    }
                    mImgList.add(imageView);
                }
                // The listener reads mImgList and pageCount from the fields when it runs, so it
                // colours the dots of the latest rebuild.
                fb_viewpage_adapter.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    // page滑动过程中
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Example: with pageCount 3 and position 4, 4 % 3 = 1, so dot 1 is
                        // selected and dots 0 and 2 are not.
                        for (int i = 0; i < pageCount; i++) {
                            if ((position % pageCount) == i) {
                                mImgList.get(i).setBackgroundResource(img_select);
                            } else {
                                mImgList.get(i).setBackgroundResource(img_unSelect);
                            }
                        }
                    }

                    // page 状态改变时
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        }
    }

}
