// Stand-in: Play Core review manager (not served). With no Play Store here the flow shows nothing and completes,
// as Play does when it decides not to show the review card.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null, info == null ? new IllegalArgumentException("no review info") : null);
    }
}
