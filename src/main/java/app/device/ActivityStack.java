package app.device;

import android.app.Activity;

import java.util.Stack;

/**
 * The SDK's open screens, newest last.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final Stack<Activity> activities = new Stack<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Removes the activity and finishes it unless it is already finishing.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
