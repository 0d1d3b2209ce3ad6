/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd, which cannot be had
 * here: a load succeeds at once; show opens a plain full-screen box that a tap or back closes.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View box = new View(context);
        box.setBackgroundColor(Color.DKGRAY);
        box.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(box);
        dialog.show();
    }
}
