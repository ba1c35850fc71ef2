/*
 * Loads one app-open ad ahead of time and shows it over the current activity whenever the whole
 * app comes to the foreground, unless AD_PURCHASED is true. Activity callbacks track
 * currentActivity, and the process ON_START event calls showAdIfAvailable, which either shows the
 * cached ad or asks loadAd for one. A dismissed ad is dropped and a new one requested, and failed
 * loads are retried with growing delays through retryTask. appOpenAd, loadTimeMillis and
 * retryCount are shared by these callbacks, while isShowingAd is static and so shared by all
 * instances.
 */
package com.drarenex.photorecovery;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.PrefKeys;
import app.photo.core.util.PreferenceStore;
import com.lib.ads.util.RetryScheduler;
import com.lib.ads.util.RetryTask;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Prefetches App Open Ads.
 */
public class AppOpenManager implements
        Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    /**
     * Set only when the SDK reports the ad on screen and cleared on dismissal. While it is true,
     * showAdIfAvailable shows nothing.
     */
    private static boolean isShowingAd;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    private int retryCount;

    private RetryScheduler retryHandler;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final App application;

    /**
     * Time of the last successful load in epoch milliseconds; it only matters while appOpenAd is
     * set.
     */
    private long   loadTimeMillis = 0;

    private PreferenceStore preferences ;
    /** Runnable to retry doing the operation which failed before.    */
    private Runnable retryLoadRunnable = () -> retryLoad();
    /**
     * One RetryTask wrapping retryLoad is reused for every retry, so each scheduled retry ends in
     * loadAd.
     */
    private final RetryTask retryTask = new RetryTask(retryLoadRunnable);

    /**
     * Constructor.
     */
    public AppOpenManager(App myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        preferences=new PreferenceStore(myApplication);
    }

    private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }


    private void retryLoad() {
        this.loadAd();
    }

    private boolean wasLoadedWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTimeMillis;
        long numMilliSecondsPerHour = 3600000;
        // numHours is in hours. isAdAvailable passes 4, so an ad loaded 14,400,000 ms or more ago
        // counts as stale.
        return dateDifference < (numMilliSecondsPerHour * numHours);
    }


    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
            // Nothing is shown until an activity has started or resumed and none has been
            // destroyed since.
            if(currentActivity!=null) {
                // Unboxing needs AD_PURCHASED to be stored, which App.onCreate ensures before it
                // creates this manager.
                if(!(Boolean) preferences.get(PrefKeys.AD_PURCHASED))
                    showAdIfAvailable();
            }
    }

    /**
     * ActivityLifecycleCallback methods
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared when any activity is destroyed, not only the current one, so
        // onStart shows nothing until another activity starts or resumes.
        currentActivity = null;
    }

    /**
     * Request an ad
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            // A fresh unused ad is kept, while a stale one falls through here and is replaced by
            // the new load.
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // The ad is cached for showAdIfAvailable, and loadTimeMillis starts the
                        // 4-hour freshness window. retryCount goes back to 0 so the next failure
                        // waits from the shortest delay again.
                        AppOpenManager.this.appOpenAd = ad;
                        loadTimeMillis = (new Date()).getTime();
                        retryCount = 0;
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        retryCount ++;
                        // The delay is 3 to the power of the failure count, with the exponent
                        // capped at 6. The first failure waits 3 s, the second 9 s, the third 27
                        // s, and from the sixth on each waits 729 s.
                        long delayMillis = TimeUnit.SECONDS.toMillis(
                                (long) Math.pow(3, Math.min(6, retryCount)));
                        // A new handler is made on each failure, but the same retryTask is
                        // scheduled each time.
                        retryHandler = new RetryScheduler();
                        retryHandler.schedule(retryTask,delayMillis);
                    }
                };
        AdRequest request = buildRequest();
        // The ad is requested for portrait orientation with the application context, and the
        // result arrives in loadCallback.
        AppOpenAd.load(
                application, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithin(4);
    }



    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            // The next ad is requested right away so that one is ready for the
                            // next foreground.
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // The ad is shown over the activity recorded by the lifecycle callbacks; onStart calls
            // this only when currentActivity is not null.
            appOpenAd.show(currentActivity);

        } else {
            // This is reached when no fresh ad is cached or one is already showing. In the second
            // case loadAd returns at once, since the ad is still held.
            loadAd();
        }
    }


}
