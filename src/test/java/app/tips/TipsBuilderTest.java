/*
 * Shows a tip with TipsBuilder over a TextView target. It checks that the tip's ShowTipsView is
 * attached to the decor view and shows the title first in its box, and that a tap hides it and
 * runs the callback. After dismissal TipsPrefs marks id 7 as shown, so a second builder with the
 * same one-time id stays hidden. PortBottomTipsBuilder is checked on its own for its delay and its
 * bottom-centred box.
 */
package app.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldenia.sdk.common.view.showtips.ShowTipsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A tip shows over its target once per id, closes on a tap and calls back.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsBuilderTest {
    @Test
    public void tipShowsOnceOverItsTargetAndCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView target = new TextView(activity);
        activity.setContentView(target);
        List<String> calls = new ArrayList<>();
        TipsBuilder builder = new TipsBuilder(activity).setTarget(target).setDisplayOneTimeId(7)
                .setTitle("Points").setDescription("Tap to see your points").setCallback(() -> calls.add("dismiss"));
        builder.showAt(target, 200, 80, 0);
        ShowTipsView tips = builder.getTips();
        // The tip is added to the window's decor view rather than to the target's own parent, so
        // it can cover the whole screen.
        assertSame(activity.getWindow().getDecorView(), tips.getParent());
        assertEquals("Points", ((TextView) tips.box.getChildAt(0)).getText().toString());
        tips.performClick();
        assertFalse(tips.isShowing());
        assertEquals("[dismiss]", calls.toString());
        assertTrue(new TipsPrefs(activity).isShown(7));

        TipsBuilder again = new TipsBuilder(activity).setTarget(target).setDisplayOneTimeId(7);
        again.showAt(target, 200, 80, 0);
        // The stored id 7 alone keeps this second tip from showing; it has no title or callback of
        // its own.
        assertFalse(again.getTips().isShowing());

        // the bottom tip waits for its delay, then sits at the bottom of the screen
        PortBottomTipsBuilder bottom = new PortBottomTipsBuilder(activity).setTarget(target).setDelay(500);
        bottom.showAt(target, 200, 80, 1);
        assertFalse(bottom.getTips().isShowing());
        // With setDelay(500), the tip appears only after the main looper's clock has moved on by
        // 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(bottom.getTips().isShowing());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) bottom.getTips().box.getLayoutParams()).gravity);
    }
}
