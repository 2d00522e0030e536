/*
 * Exercises the Facebook activity portal in both layouts, the list screen in portrait and the
 * paged screen in landscape, after a guest login against the local SdkServer. Facebook's own
 * dialogs are never run: each action is followed until FacebookActivity or the web screen is
 * started, and Facebook's answer is fed back through the activity result. Progress is read from
 * the status of each activity bean (1 once done, 2 once claimed) and from the player's score on
 * the server.
 */
package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.zaldenia.sdk.PlayerTestBase;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The Facebook activity portal against the SDK server stand-in. Facebook's own dialogs are out of reach: each
 * action is followed up to the hand-off to Facebook and from Facebook's result back.
 */
public class FBPortalTest extends PlayerTestBase {

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The RecyclerView binds no view holders until it is measured and laid out, so it gets an
     * exact 480 by 2000 size first; positions 0, 1 and 2 are share, like and invite.
     */
    private TextView button(FBPortActivity portal, int position) {
        RecyclerView list = portal.facebook_fragment_list;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.activity_btn);
    }

    /** Facebook's screen, started for a result, answers with the given method results. */
    private void facebookAnswers(Activity portal, Bundle results) {
        // The hand-off must be to FacebookActivity, started for a result.
        Intent dialog = nextStarted();
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // The answer copies the request's extras and adds the method results, then is delivered
        // with RESULT_OK as if Facebook had returned.
        Intent answer = new Intent().putExtras(dialog).putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, results);
        shadowOf(portal).receiveResult(dialog, Activity.RESULT_OK, answer);
    }

    /** The invite button, and Facebook's request dialog answering with these friends. */
    private void invite(FBPortActivity portal, String... friends) {
        // Position 2 is the invite button.
        button(portal, 2).performClick();
        Bundle request = new Bundle();
        // Facebook's answer lists the chosen friends under the keys to[0], to[1] and so on, after
        // a request id.
        request.putString("request", "q1");
        for (int i = 0; i < friends.length; i++) {
            request.putString("to[" + i + "]", friends[i]);
        }
        facebookAnswers(portal, request);
    }

    @Test
    public void portraitPortalSharesLikesInvitesAndClaims() throws Exception {
        playAsGuest();
        SPGameSdk.GAME_SDK.openFacebookActivity(activity);
        Intent open = nextStarted();
        assertEquals(FBPortActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<FBPortActivity> controller = Robolectric.buildActivity(FBPortActivity.class, open).setup();
        FBPortActivity portal = controller.get();
        // The server lists three activities, so the adapter is ready once it has three items.
        await(() -> portal.fbPortAdapter.getItemCount() == 3);
        assertEquals("Share", button(portal, 0).getText().toString());

        // share: the share dialog hands off to Facebook; its answer of a post is reported
        button(portal, 0).performClick();
        facebookAnswers(portal, new Bundle());
        // An empty result bundle counts as a post, and the report sets the share's status to 1.
        await(() -> portal.fbUrl.activityBeanList.get(0).getStatus() == 1);

        // like: the page opens in the web screen; coming back reports it, then the award is claimed once
        button(portal, 1).performClick();
        Intent page = nextStarted();
        assertEquals(FBToolsWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("page/share?activity_id=2"));
        // Cycling the portal through pause, stop, restart, start and resume is what returning from
        // the web screen looks like, and that triggers the like report.
        controller.pause().stop().restart().start().resume();
        await(() -> portal.fbUrl.activityBeanList.get(1).getStatus() == 1);
        // Status 1 turns the button into Claim.
        assertEquals("Claim", button(portal, 1).getText().toString());
        button(portal, 1).performClick();
        await(() -> portal.fbUrl.activityBeanList.get(1).getStatus() == 2);
        // Claiming the like award brings the score to 10.
        assertEquals(10, score());
        // already claimed: the server refuses, the reply reaches the award-fail branch, nothing changes
        boolean[] refused = new boolean[1];
        // A proxy takes the place of the result listener and only records whether reslutAwardFail
        // was called.
        portal.fbUrl.setIfbReslut((IFBReslut) Proxy.newProxyInstance(IFBReslut.class.getClassLoader(),
                new Class<?>[] {IFBReslut.class}, (proxy, method, args) -> refused[0] |= method.getName().equals("reslutAwardFail")));
        button(portal, 1).performClick();
        await(() -> refused[0]);
        // The portal is set back as its own result listener for the steps that follow.
        portal.fbUrl.setIfbReslut(portal);
        assertEquals(10, score());
        // The refused claim leaves both the score and the status as they were.
        assertEquals(2, portal.fbUrl.activityBeanList.get(1).getStatus());

        // invite: the request dialog hands off to Facebook; the friends it returns are kept and reported
        invite(portal, "f0", "f1", "f2");
        await(() -> portal.fbUrl.activityBeanList.get(2).getStatus() == 1);
        button(portal, 2).performClick();
        await(() -> portal.fbUrl.activityBeanList.get(2).getStatus() == 2);
        // Claiming the invite award raises the score from 10 to 40.
        assertEquals(40, score());

        portal.findViewById(R.id.facebook_bg_close).performClick();
        // The close button finishes the portal.
        assertTrue(portal.isFinishing());
    }

    @Test
    public void inviteWithNoFriendsChosenKeepsTheFriendsInvitedBefore() throws Exception {
        playAsGuest();
        SPGameSdk.GAME_SDK.openFacebookActivity(activity);
        FBPortActivity portal = Robolectric.buildActivity(FBPortActivity.class, nextStarted()).setup().get();
        await(() -> portal.fbPortAdapter.getItemCount() == 3);
        invite(portal, "f0", "f1");
        // An answer with no friends comes between two invites; the third, with one friend, still
        // brings the invite status to 1.
        invite(portal);
        invite(portal, "f2");
        await(() -> portal.fbUrl.activityBeanList.get(2).getStatus() == 1);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePortalWithNoActivityData() throws Exception {
        // Removes indices 2, 1 and 0 in that order, so each index is still valid when it is
        // removed.
        server.activities.remove(2);
        server.activities.remove(1);
        server.activities.remove(0);
        playAsGuest();
        SPGameSdk.GAME_SDK.openFacebookActivity(activity);
        Intent open = nextStarted();
        // In landscape, openFacebookActivity starts the paged screen instead of the list screen.
        assertEquals(FBMainAcitivty.class.getName(), open.getComponent().getClassName());
        FBMainAcitivty portal = Robolectric.buildActivity(FBMainAcitivty.class, open).setup().get();
        await(() -> portal.fb_lp_loading.getVisibility() == View.GONE);
        // With no activity data the loading view is hidden, the list is empty and the pager gets
        // no adapter.
        assertEquals(0, portal.fbUrl.activityBeanList.size());
        assertEquals(null, portal.fb_viewpage_adapter.getAdapter());
    }

    private TextView page(FBMainAcitivty portal) {
        // The pager's first child is null until its pages are built, so this returns null and
        // callers keep waiting.
        View page = portal.fb_viewpage_adapter.getChildAt(0);
        return page == null ? null : page.findViewById(R.id.activity_btn);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePortalShowsEachButtonWithItsImageAndClaims() throws Exception {
        playAsGuest();
        SPGameSdk.GAME_SDK.openFacebookActivity(activity);
        FBMainAcitivty portal = Robolectric.buildActivity(FBMainAcitivty.class, nextStarted()).setup().get();
        await(() -> page(portal) != null && page(portal).getVisibility() == View.VISIBLE);
        assertEquals("Share", page(portal).getText().toString());
        // The share page starts with its red point visible, and clicking it hides the point.
        assertEquals(View.VISIBLE, portal.point_share.getVisibility());

        page(portal).performClick();
        assertEquals(View.GONE, portal.point_share.getVisibility());
        facebookAnswers(portal, new Bundle());
        // After Facebook's answer the same page shows Claim; claiming it brings the score to 10.
        await(() -> page(portal) != null && "Claim".contentEquals(page(portal).getText())
                && page(portal).getVisibility() == View.VISIBLE);
        page(portal).performClick();
        await(() -> score() == 10);

        // Opening the invite tab shows the invite activity on the pager's first page.
        portal.open_fbinvite.performClick();
        await(() -> page(portal) != null && page(portal).getVisibility() == View.VISIBLE);
        assertEquals("Invite", page(portal).getText().toString());
    }
}
