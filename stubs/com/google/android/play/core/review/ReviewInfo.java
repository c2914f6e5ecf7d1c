// Stand-in for Play Core's in-app review, which needs the Play Store: the token for one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
