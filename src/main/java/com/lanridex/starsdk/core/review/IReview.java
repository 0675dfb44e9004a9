/*
 * Single-call hook for asking the user for a review.
 */
package com.lanridex.starsdk.core.review;

public interface IReview {
    void requestReview();
}
