/*
 * Drives the banner, interstitial and rewarded-video ads for one screen, and acts as its own
 * AdListener with empty callbacks. initialLoad starts the Mobile Ads SDK. Init binds to the
 * screen's views and loads the banner, plus an optional interstitial, only when ads are enabled,
 * no reward period is running, the banner is wanted and a network is up; otherwise it hides the ad
 * area. initVideoLogic, ShowInterstitialAdd and the resume, pause and destroy calls use the
 * context, manager and views that Init stores, so Init comes first. SDK calls sit in catch blocks
 * that discard failures.
 */
package com.galvolin.free.adds;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.galvolin.free.R;
import com.galvolin.free.model.NetworkHelper;

public class AdsLogic extends AdListener {
    /**
     * This is created with the object, so Init can ask about the reward period before video ads
     * are initialized.
     */
    private RewardedVidewAdLogic videoAdLogic = new RewardedVidewAdLogic();
    private Context ctx;
    private AdView bannerAdView;
    private LinearLayout linearLayoutAdview;
    private InterstitialAd interstitial;
    private AdsManager adsManager;


    public void initialLoad(Context ctx)
    {
        try {
            String AdUnitAppId = ctx.getResources().getString(R.string.AdUnit_App_Id);
            MobileAds.initialize(ctx, AdUnitAppId);
        }
        catch (Exception e){}
    }

    public void Init(Context ctx, View rootView, boolean showBanner, boolean showInterstitial)
    {

        try {

            this.ctx = ctx;
            adsManager = new AdsManager();
            bannerAdView = (AdView) rootView.findViewById(R.id.adView);
            linearLayoutAdview = (LinearLayout) rootView.findViewById(R.id.linearLayoutAdview);


            // Example: if the stored reward end is tomorrow, isInRewardPeriod is true and the ad
            // area is hidden even with a network.
            if (adsManager.hasAdds() && !videoAdLogic.isInRewardPeriod(this.ctx) && showBanner && NetworkHelper.isNetworkAvailable(this.ctx)) {

                adsManager.setContext(this.ctx);

                bannerAdView.setAdListener(this);

                AdRequest request = buildAddRequest();

                bannerAdView.loadAd(request);

                // The interstitial is loaded only inside this branch, so it also needs showBanner,
                // a network and no reward period.
                if (showInterstitial) {
                    interstitial = new InterstitialAd(this.ctx);
                    String AdUnitId = this.ctx.getResources().getString(R.string.AdUnit_Id_Interstitial);
                    interstitial.setAdUnitId(AdUnitId);
                    interstitial.setAdListener(this);

                    request = buildAddRequest();
                    interstitial.loadAd(request);
                }



            } else
            {
                // Hiding both the container and the banner collapses the space the ad would take.
                linearLayoutAdview.setVisibility(View.GONE);
                bannerAdView.setVisibility(View.GONE);

            } }
        catch (Exception e){}

    }

    public boolean initVideoLogic(Activity act, RewardedVideoLoadListener rewardedVideoLoadListener)
    {
        boolean initialized = false;
        try {
            // This relies on the context saved by Init. A true result means only that loading was
            // requested; whether a video arrived is reported later through the listener.
            if (NetworkHelper.isNetworkAvailable(ctx)) {
                getVideoAdLogic().init(act, rewardedVideoLoadListener);
                getVideoAdLogic().loadVideoAd();

                initialized = true;
            }
        } catch (Exception e) {
        }

        return initialized;
    }


    public AdRequest buildAddRequest()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        return adRequest;
    }

    public void ShowInterstitialAdd() {

        try {

            // The manager's check also moves its schedule forward, so it is made only after the
            // interstitial has loaded.
            if ((interstitial != null) && (interstitial.isLoaded())) {
                if (adsManager.readAndUpdateNextTimeToShowInsterstitialAdd())
                    interstitial.show();
            }
        }
        catch (Exception e){}

    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
    }

    public void resumeAdd() {

        try
        {
            bannerAdView.resume();
        }
        catch(Exception e){}

    }

    public void pauseAdd() {

        try
        {
            bannerAdView.pause();
        }
        catch(Exception e){}

    }

    public void destroyAdd() {
        try
        {
            // A non-null adsManager shows that Init ran. Clearing the banner reference makes a
            // second destroy do nothing.
            if ((adsManager != null) && (bannerAdView != null)) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        }
        catch(Exception e){}

    }

    public RewardedVidewAdLogic getVideoAdLogic() {
        return videoAdLogic;
    }

}
