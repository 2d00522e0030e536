/*
 * Calls SPGameSdk.playReviews on a Robolectric activity and records which IPlayReviews callback
 * fires, expecting reviewSuccess exactly once. A direct ReviewHelper.requestReview with a null
 * activity must then leave the list unchanged. Because the list is compared as its toString, a
 * second "reviewSuccess" or any "reviewFail" would break "[reviewSuccess]".
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.listener.IPlayReviews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The game asks for a review; the store's review flow runs and its end is reported back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewHelperTest {
    @Test
    public void reviewFlowRunsAndReportsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        IPlayReviews reviews = new IPlayReviews() {
            @Override public void reviewSuccess() { calls.add("reviewSuccess"); }
            @Override public void reviewFail() { calls.add("reviewFail"); }
        };
        SPGameSdk.GAME_SDK.playReviews(activity, reviews);
        assertEquals("[reviewSuccess]", calls.toString());
        new ReviewHelper().requestReview(null, reviews);
        assertEquals("[reviewSuccess]", calls.toString());
    }
}
