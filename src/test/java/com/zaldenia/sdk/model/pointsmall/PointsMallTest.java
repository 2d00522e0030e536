/*
 * Tests the points mall and its invite tab after a guest login against the local SdkServer.
 * Invited friends are added to the server's account record; the invite list loads them a page at a
 * time, newest first, and fetches the next page when scrolled to the end. The score dialog and the
 * empty-list invite button, which hands the share link to Facebook, are checked as well. The class
 * the mall opens with depends on orientation, so openMall is given the one it expects.
 */
package com.zaldenia.sdk.model.pointsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.PlayerTestBase;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import points.invite.InviteFragment;
import points.invite.ScoreDialogFragment;

/**
 * The points mall with the invited friends (pages of the SDK server stand-in) and the score dialog.
 */
public class PointsMallTest extends PlayerTestBase {

    private PointsMallActivity openMall(Class<? extends PointsMallActivity> expected) {
        SPGameSdk.GAME_SDK.openMall(activity);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        // The mall activity is built from the captured intent, since Robolectric only records the
        // start.
        return Robolectric.buildActivity(expected, open).setup().get();
    }

    /**
     * Robolectric fires no scroll-state change, so after scrolling to the last item and running
     * the looper this calls onScrollStateChanged with SCROLL_STATE_IDLE directly, as a finished
     * scroll would.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void invitedFriendsComeInPagesAndTheScoreIsExplained() throws Exception {
        playAsGuest();
        JsonArray friends = server.account(uuid).getAsJsonArray("friends");
        // Twenty-one friends are added with creation times one second apart, u0 the oldest and u20
        // the newest.
        for (int i = 0; i < 21; i++) {
            JsonObject friend = new JsonObject();
            friend.addProperty("friend_id", "u" + i);
            friend.addProperty("created_at", "2026-12-01 10:00:" + (10 + i));
            friends.add(friend);
        }
        PointsMallActivity mall = openMall(PointsMallProtActivity.class);
        // The first page holds 20 friends, newest first, so u20 comes first.
        await(() -> mall.inviteFragment != null && mall.inviteFragment.adapter != null
                && mall.inviteFragment.adapter.getFriends().size() == 20);
        InviteFragment invites = mall.inviteFragment;
        assertEquals("u20", invites.adapter.getFriends().get(0).getFriend_id());

        // scrolled to the end: the next, last page
        scrollToEnd(invites.recyclerView);
        // The second page holds only the one friend left, so the list reaches 21 with u0 last.
        await(() -> invites.adapter.getFriends().size() == 21);
        assertEquals("u0", invites.adapter.getFriends().get(20).getFriend_id());
        scrollToEnd(invites.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the end again loads nothing more, and page stays at 2.
        assertEquals(2, invites.page);

        mall.points_score.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The score label shows 0 for a player with nothing earned.
        assertEquals(mall.getString(R.string.sp_points_score, 0), mall.points_score.getText().toString());
        ScoreDialogFragment score = (ScoreDialogFragment) mall.getSupportFragmentManager().findFragmentByTag("scoreDialog");
        // The dialog's button closes it, so the tag no longer finds it once the looper has run.
        score.rootView.findViewById(R.id.sp_btn_update_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mall.getSupportFragmentManager().findFragmentByTag("scoreDialog"));
    }

    @Test
    @Config(qualifiers = "land")
    public void withNoFriendsTheEmptyListSharesTheInviteLink() throws Exception {
        playAsGuest();
        PointsMallActivity mall = openMall(PointsMallActivity.class);
        await(() -> mall.inviteFragment != null && mall.inviteFragment.adapter != null);
        RecyclerView list = mall.inviteFragment.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // With no friends the adapter shows one row, which carries the invite button.
        assertEquals(1, mall.inviteFragment.adapter.getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail_inviter).performClick();
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // The share URL is the server's base URL plus the invite page with the account's invite
        // code.
        String link = server.baseUrl() + "page/invite?code=" + server.account(uuid).get("invite_code").getAsString();
        assertEquals(link, SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(mall));
        // The intent's extras are printed in the failure message and must contain that share URL.
        assertTrue(String.valueOf(dialog.getExtras()), String.valueOf(dialog.getExtras()).contains(link));
    }
}
