/*
 * Asks the player for a Play Store review and reports the result through an IPlayReviews callback.
 * Older devices just get the store page opened. Newer ones first request a ReviewInfo from Play
 * Core and launch the in-app flow only if that succeeds; a failure at either step ends in
 * reviewFail.
 */
package app.sdk.core;

import android.app.Activity;
import android.os.Build;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.listener.IPlayReviews;

public class ReviewHelper {

    public void requestReview(Activity activity, IPlayReviews playReviews) {

        // With no callback or activity there is nothing to launch or report to, so the request is
        // dropped silently.
        if (playReviews == null || activity == null) {
            return;
        }

        // In-app review flow is not used below API 22; open the store page instead
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            IntentTool.doGooglePlayStoreUrl(activity,activity.getPackageName());
            // Success is reported as soon as the store page is opened, not after the player leaves
            // a review.
            playReviews.reviewSuccess();
            return;
        }

        final ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Task<Void> flow = manager.launchReviewFlow(activity, task.getResult());
                flow.addOnCompleteListener(flowTask -> {
                    // Play Core completes this task when the flow ends, whether or not a review
                    // was left, so success only means the dialog finished.
                    if (flowTask.isSuccessful()) {
                        if (playReviews != null) {
                            playReviews.reviewSuccess();
                        }
                    } else {
                        if (playReviews != null) {
                            playReviews.reviewFail();
                        }
                    }
                });
            } else {
                if (playReviews != null) {
                    playReviews.reviewFail();
                }
            }
        });

    }

}
