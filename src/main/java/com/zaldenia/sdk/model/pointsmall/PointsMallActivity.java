/*
 * Shows the player's points and the invite page. baseInit finds the views, wires the score and
 * close clicks, and asks the presenter for getInfo. The answer comes back through onSuccueesData,
 * which fills the score text, saves the share URL and builds a one-page pager holding an
 * InviteFragment given friend_number. Activity results are passed on to that fragment, which
 * exists only after getInfo has succeeded.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.device.ActivityStack;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import points.invite.InviteFragment;
import points.invite.InvitePagerAdapter;
import points.invite.ScoreDialogFragment;

/**
 * Host of the points mall, landscape: the player's points (a tap explains them) and the invited friends,
 * from commission/get-info.
 */
public class PointsMallActivity extends CommonActivity<CommonPresenter> {
    public TextView points_score;
    public ViewPager points_pager;
    /**
     * Set in onSuccueesData and replaced by each later successful getInfo; null before the first
     * one.
     */
    public InviteFragment inviteFragment;

    @Override
    public Object getLayoutViewId() {
        return R.layout.points_mall_activity;
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void baseInit() {
        points_score = findViewById(R.id.points_score);
        points_pager = findViewById(R.id.points_pager);
        setListener(points_score);
        setListener(findViewById(R.id.points_close));
        // The request is sent with no parameters; its answer arrives in onSuccueesData tagged with
        // the api name "getInfo".
        presenter.getInfo(new HashMap<>());
    }

    @Override
    public void subscribeEvent(Object o) {
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String api) {
        super.onSuccueesData(code, msg, data, api);
        // Other codes and other APIs get only the base class handling.
        if (code == 200 && "getInfo".equals(api)) {
            JsonObject info = (JsonObject) data;
            points_score.setText(getString(R.string.sp_points_score, info.get("score").getAsInt()));
            // The share URL is stored through the SDK's token logic, so it outlives this screen.
            SPGameSdk.GAME_SDK.getTokenLogic().saveShareUrl(this, info.get("share_url").getAsString());
            Bundle args = new Bundle();
            // The invite page receives the friend count as the "friendNumber" argument.
            args.putInt("friendNumber", info.get("friend_number").getAsInt());
            inviteFragment = new InviteFragment();
            inviteFragment.setArguments(args);
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(inviteFragment);
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the page on screen reaches the
            // resumed state; here there is a single page.
            points_pager.setAdapter(new InvitePagerAdapter(getSupportFragmentManager(),
                    FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.points_score) {
            new ScoreDialogFragment().show(getSupportFragmentManager(), "scoreDialog");
        } else if (view.getId() == R.id.points_close) {
            ActivityStack.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the invite share's result from Facebook
        if (inviteFragment != null) {
            // Results that arrive before getInfo has succeeded are dropped, because the fragment
            // does not exist yet.
            inviteFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
