package com.galvolin.free.rating;

/**
 * Told of each star choice in FiveStarsDialog (not final) and of the confirmed one (final).
 */
public interface ReviewListener {
    void onReview(int stars, boolean isFinalReview);
}
