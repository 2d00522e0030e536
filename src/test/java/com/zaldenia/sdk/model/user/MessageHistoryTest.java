/*
 * Robolectric test of the message history screen, which is reached from the account centre after
 * an email login. Three push messages are written straight into the message DAO of the SDK's
 * database. Two use app id 10001 and one uses 99999. The list is then measured and laid out by
 * hand so that its rows can be read. Only the two 10001 messages are expected, which assumes 10001
 * is the id the rule's game runs under.
 */
package com.zaldenia.sdk.model.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.login.AccountScreens;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.db.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message history lists this app's stored push messages, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHistoryTest {
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    @Test
    public void listsThisAppsMessagesNewestFirst() throws Exception {
        sdk.emailLogin("hal@example.com", "secret7");
        store("10001", "Welcome", 1000L);
        store("99999", "Other game", 2000L);
        // The times are stored out of order across app ids, so the test checks both the filter and
        // the ordering. Newest first gives "Event starts" (3000) and then "Welcome" (1000). "Other
        // game" (2000) must be left out even though its time falls between the two.
        store("10001", "Event starts", 3000L);

        Activity centre = AccountScreens.open(new Intent(sdk.game, UserActivity.class));
        AccountScreens.click(centre, R.id.open_message);
        Activity screen = AccountScreens.open(shadowOf(centre).getNextStartedActivity());
        RecyclerView list = screen.findViewById(R.id.message_list);
        // Measuring the list and laying it out in a 480x800 box makes it bind its rows as child
        // views, which getChildAt below depends on.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Event starts", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("Welcome", ((TextView) list.getChildAt(1).findViewById(R.id.tv_message_title)).getText().toString());
    }

    private static void store(String appId, String title, long time) {
        Message message = new Message();
        message.appId = appId;
        message.title = title;
        // The content is only filled in to complete the record; no assertion reads it.
        message.content = title + "!";
        message.time = time;
        // The message goes in through the SDK singleton's database directly, with no push delivery
        // involved.
        SPGameSdk.GAME_SDK.getDb().messageDao().insert(message);
    }
}
