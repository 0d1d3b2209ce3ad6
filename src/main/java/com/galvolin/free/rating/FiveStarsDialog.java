package com.galvolin.free.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.galvolin.free.R;

/**
 * Five stars to rate the app. A confirmed rating at or above the upper bound opens this app's store
 * page; one below it goes to the negative listener, when there is one. In force mode back and
 * taps outside do not close the dialog.
 */
public class FiveStarsDialog {
    private final Context context;
    private int upperBound;
    private boolean forceMode;
    private NegativeReviewListener negativeReviewListener;
    private ReviewListener reviewListener;

    public FiveStarsDialog(Context context) {
        this.context = context;
    }

    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }

    public void setNegativeReviewListener(NegativeReviewListener negativeReviewListener) {
        this.negativeReviewListener = negativeReviewListener;
    }

    public void setReviewListener(ReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
    }

    public void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (reviewListener != null)
                reviewListener.onReview((int) rating, false);
        });
        // Wrapped, so the bar keeps its own width and shows exactly five stars.
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER);
        box.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(context)
                .setTitle(R.string.Rate_Dialog_Title)
                .setView(box)
                .setCancelable(!forceMode)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> confirm((int) ratingBar.getRating()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void confirm(int stars) {
        if (reviewListener != null)
            reviewListener.onReview(stars, true);
        if (stars >= upperBound)
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        else if (negativeReviewListener != null)
            negativeReviewListener.onNegativeReview(stars);
    }
}
