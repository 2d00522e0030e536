package app.ui.async;

import android.widget.TextView;

public abstract class AsyncTextUpdater {

    public TextView textView;

    public String text;

    public String requestTag;

    public AsyncTextUpdater(String text, TextView textView) {
        this.text = text;
        this.textView = textView;
    }

    public void start() {

        textView.setText("");

        // The current time in milliseconds tags this run. Two starts in the same millisecond get
        // equal tags.
        requestTag = "" + System.currentTimeMillis();

        textView.setTag(requestTag);

        // Immediate updaters run on the calling thread, the rest on a new thread
        if (this instanceof ImmediateTextUpdater) {
            createTask().run();
        } else {
            new Thread(createTask()).start();
        }

    }

    public abstract Runnable createTask();

    public abstract void onResult(String result);

    public class AppendRunnable implements Runnable {

        public String text;

        public AppendRunnable(String text) {
            this.text = text;
        }

        @Override
        public void run() {
            // Text from a run whose tag is no longer on the view is dropped, so only the latest
            // start run appends.
            if (null != textView && textView.getTag().equals(requestTag)) {
                textView.append(text);
                textView.requestFocus();
            }
        }

    }

}
