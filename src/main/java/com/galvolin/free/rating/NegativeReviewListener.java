package com.galvolin.free.rating;

/**
 * Told of a confirmed rating below the dialog's upper bound.
 */
public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
