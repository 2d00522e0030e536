package app.ui.async;

import android.widget.TextView;

/**
 * An updater whose task runs on the thread that starts it.
 */
public abstract class ImmediateTextUpdater extends AsyncTextUpdater {
    public ImmediateTextUpdater(String text, TextView textView) {
        super(text, textView);
    }
}
