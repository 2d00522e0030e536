/*
 * Starts an ImmediateTextUpdater whose task appends the updater's own text, and checks that start
 * replaced "old" with that text. It then runs an AppendRunnable after the view's tag has been
 * changed to another run. The text must stay the same, which shows that a runnable whose run no
 * longer matches the view's tag appends nothing.
 */
package app.ui.async;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An updater clears its view and appends what its task produces; text of an older run is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTextUpdaterTest {
    @Test
    public void latestRunAppendsOlderRunsAreDropped() {
        TextView view = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setText("old");
        ImmediateTextUpdater updater = new ImmediateTextUpdater("ping 127.0.0.1", view) {
            @Override public Runnable createTask() { return new AppendRunnable(text); }
            @Override public void onResult(String result) { }
        };
        updater.start();
        assertEquals("ping 127.0.0.1", view.getText().toString());
        Runnable stale = updater.new AppendRunnable(" late");
        view.setTag("another run");
        stale.run();
        assertEquals("ping 127.0.0.1", view.getText().toString());
    }
}
