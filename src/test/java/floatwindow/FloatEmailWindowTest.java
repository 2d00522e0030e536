package floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenia.sdk.SPGameSdk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J22: the badge shows a view of the caller's own and passes its taps on.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatEmailWindowTest {

    @Test
    public void customViewIsShownAndTapped() {
        SPGameSdk.GAME_SDK.setApplication(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        TextView badge = new TextView(game);
        List<Object> taps = new ArrayList<>();

        FloatEmailWindow window = new FloatEmailWindow.Builder(game, content).setCustomView(badge)
                .setClickListener(taps::add).build();
        assertSame(content, badge.getParent());
        badge.performClick();
        assertEquals(1, taps.size());

        window.removeFloatView();
        assertTrue(badge.getParent() == null);
    }
}
