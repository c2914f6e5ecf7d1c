// Stand-in for Play Core's in-app review, which needs the Play Store: no review sheet is shown.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        // Always succeeds; the real request can fail.
        return new Task<>(new ReviewInfo(), true);
    }

    /** Completes as when the user closes the review sheet. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(null, true);
    }
}
