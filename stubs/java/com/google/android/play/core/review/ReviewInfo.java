// Stand-in: Play Core review info (not served).
package com.google.android.play.core.review;

public class ReviewInfo {
}
