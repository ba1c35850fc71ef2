/*
 * Keeps a process-wide cache of preloaded AdMob ads of four kinds: interstitial, rewarded
 * interstitial, native views and small native banner views. It hands these ads out on request.
 * initialize must run once before any load, show or take call, because it creates the preference
 * store that every purchase check reads, starts the remote-config fetch and requests the first ad
 * units. Each kind has a list of loaded ads and a queue of unit IDs awaiting a load. Failures
 * queue the ID and schedule a backed-off retry, while shows and impressions requeue the used ID
 * and load the queue head.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.photo.core.util.PreferenceStore;

import com.lib.ads.util.RetryScheduler;
import com.lib.ads.util.RetryTask;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.vision.photopro.R;
import com.drarenex.photorecovery.App;
import com.drarenex.photorecovery.activity.ImageBrowserActivity;
import com.drarenex.photorecovery.activity.Recovery2Activity;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that loads, caches and shows ads.
 */
public class AdManager {
    private static final String TAG = AdManager.class.getSimpleName();
    /**
     * Set once by getInstance; volatile so the double-checked read outside the lock sees a fully
     * constructed object.
     */
    private static volatile AdManager instance = null;
    /**
     * Assigned in initialize; every load, show and take method reads the AD_PURCHASED flag from
     * it, so they all depend on initialize having run first.
     */
    private static PreferenceStore adSettings;
    /**
     * One scheduler per ad kind, created in initialize; each failure path hands its own kind's
     * retry task and a computed delay to its own scheduler.
     */
    private static RetryScheduler rewardedRetryScheduler;
    private static RetryScheduler interstitialRetryScheduler;
    private static RetryScheduler nativeRetryScheduler;
    private static RetryScheduler bannerRetryScheduler;
    /**
     * Consecutive failure counts per kind, used as the backoff exponent; a successful load resets
     * the count to zero, and for rewarded ads so does a dismissal.
     */
    private int rewardedFailCount;
    private int interstitialFailCount;

    /**
     * Gates only showInterstitialAd; it is false until the remote-config fetch completes and
     * onRemoteConfigFetched reads Enable_AdShow.
     */
    private boolean adEnabled;
    private int nativeFailCount;
    /**
     * Context from the first getInstance call; later calls with another context do not replace it.
     * It is used for ad requests, while ad layouts are inflated with the App instance.
     */
    private final Context context;
    /**
     * Loaded interstitials are held softly, so the runtime may reclaim them under memory pressure
     * and an entry can read back as null. Priority units sit at the head and other units are
     * appended.
     */
    private final List<SoftReference<InterstitialAd>> interstitialAds = new ArrayList<>();
    /**
     * FIFO queue of interstitial unit IDs waiting to be loaded; loadNextInterstitialAd and
     * showInterstitialAd both pop from index 0.
     */
    private final List<String> interstitialIds = new ArrayList<>();
    /**
     * The same soft-list and ID-queue pair, kept for rewarded interstitial ads.
     */
    private final List<SoftReference<RewardedInterstitialAd>> rewardedAds = new ArrayList<>();
    private final List<String> rewardedIds = new ArrayList<>();

    /**
     * Native ad views that are already populated and ready to attach, held softly; takeNativeAd
     * skips head entries whose view was reclaimed.
     */
    private final List<SoftReference<NativeAdView>> nativeAds = new ArrayList<>();
    private final List<String> nativeIds = new ArrayList<>();
    /**
     * Banner views are held strongly, so a loaded banner stays cached until takeBannerAd removes
     * it.
     */
    private final List<NativeAdView> bannerAds = new ArrayList<>();
    private final List<String> bannerIds = new ArrayList<>();
    /**
     * Each runnable loads whatever unit ID is at the head of its kind's queue, and each RetryTask
     * wraps one runnable for its scheduler. If the queue is empty when the task runs, nothing is
     * requested.
     */
    private final Runnable rewardedLoadRunnable = () -> {
        loadNextRewardedAd();
    };
    @NonNull
    private final RetryTask rewardedRetryTask = new RetryTask(rewardedLoadRunnable);
    private final Runnable interstitialLoadRunnable = () -> {
        loadNextInterstitialAd();
    };
    @NonNull
    private final RetryTask interstitialRetryTask = new RetryTask(interstitialLoadRunnable);
    private final Runnable nativeLoadRunnable = () -> {
        loadNextNativeAd();
    };
    @NonNull
    private final RetryTask nativeRetryTask = new RetryTask(nativeLoadRunnable);
    private final Runnable bannerLoadRunnable = () -> {
        loadNextBannerAd();
    };
    /**
     * Reward listeners selected by showRewardedAd's rewardAdType: 0 uses this one, 1 the open-with
     * one and 2 the preview one. Each is a strong reference taken from the WeakReference at set
     * time.
     */
    private Recovery2Activity.RewardListener recoveryAdCallback;
    private ImageBrowserActivity.OpenPreviewRewardListener previewAdCallback;
    private ImageBrowserActivity.OpenWithRewardListener openWithAdCallback;
    private FirebaseRemoteConfigSettings remoteConfigSettings;
    /**
     * Kept after setupRemoteConfig so that onRemoteConfigFetched reads from the same instance the
     * fetch ran on.
     */
    private FirebaseRemoteConfig remoteConfig;
    @NonNull
    private final RetryTask bannerRetryTask = new RetryTask(bannerLoadRunnable);

    /**
     * Private, so getInstance is the only way to construct; the constructor only stores the
     * context, and all loading starts in initialize.
     */
    private AdManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock after the first call, and
     * the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }

            }
        }
        return instance;
    }

    /**
     * Fetch and activation run asynchronously; adEnabled keeps its prior value until the
     * completion listener fires.
     */
    private void fetchRemoteConfig() {
            remoteConfig = setupRemoteConfig();

        if (remoteConfig != null) {
           remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this::onRemoteConfigFetched);
        }
    }

    /**
     * The minimum fetch interval is 3 * 60 * 60 = 10800 seconds, so a fetch within three hours of
     * the last successful one is served from cache. Defaults come from the bundled XML resource,
     * so getBoolean returns that default until fetched values are activated.
     */
    private FirebaseRemoteConfig setupRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
          remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3 * 60 * 60)
                .build();

        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        return remoteConfig;
    }

    /**
     * Reads whichever value is active at call time, either a fetched one or the XML default.
     */
    private void readAdEnabled(FirebaseRemoteConfig remoteConfig) {
        adEnabled = remoteConfig.getBoolean("Enable_AdShow");
    }

    /**
     * Loads the deferred pair of interstitial ad units.
     */
    private void preloadInterstitialAds()
    {
        // Posted from initialize 200 ms after the first pair; these units are not priority units,
        // so their loaded ads are appended behind the priority ones.
        loadInterstitialAd("ca-app-pub-0000000000000000/1000000003");
        loadInterstitialAd("ca-app-pub-0000000000000000/1000000004");
    }


    /**
     * Loads the deferred pair of rewarded ad units.
     */
    private void preloadRewardedAds()
    {
        // As with interstitials, these later rewarded units are appended behind the priority pair
        // when they load.
        loadRewardedAd("ca-app-pub-0000000000000000/1000000007");
        loadRewardedAd("ca-app-pub-0000000000000000/1000000008");
    }

    /**
     * Loads the deferred pair of native ad units.
     */
    private void preloadNativeAds()
    {
        // These later native units are likewise appended behind the priority pair.
        loadNativeAd("ca-app-pub-0000000000000000/1000000011");
        loadNativeAd("ca-app-pub-0000000000000000/1000000012");
    }

    /**
     * Loads the deferred pair of banner ad units.
     */
    private void preloadBannerAds()
    {
        // These later banner units are likewise appended behind the priority pair.
        loadBannerAd("ca-app-pub-0000000000000000/1000000014");
        loadBannerAd("ca-app-pub-0000000000000000/1000000015");
    }
    /**
     * Called on completion whether the fetch succeeded or failed; on failure the previously active
     * value or the default is read.
     */
    private void onRemoteConfigFetched(Task<Boolean> task) {
            readAdEnabled(remoteConfig);
    }

    /**
     * Removes the head ID before loading it, so the queue does not hold it while the request is in
     * flight; a failed load appends it again.
     */
    private void loadNextRewardedAd() {
        if (!rewardedIds.isEmpty()) {
            loadRewardedAd(rewardedIds.remove(0));
        }
    }
    private void loadNextInterstitialAd() {
        if (!interstitialIds.isEmpty()) {
            loadInterstitialAd(interstitialIds.remove(0));
        }
    }

    private void loadNextNativeAd() {
        if (!nativeIds.isEmpty()) {
            loadNativeAd(nativeIds.remove(0));
        }
    }

    private void loadNextBannerAd() {
        if (!bannerIds.isEmpty()) {
            loadBannerAd(bannerIds.remove(0));
        }
    }

    /**
     * Detaches each still-live cached native view from a FrameLayout parent so it can be added to
     * another container, since Android rejects adding a view that already has a parent.
     * removeAllViews also drops every other child of that FrameLayout. A view whose parent is not
     * a FrameLayout stays attached.
     */
    public void detachNativeAdViews() {
        for (int i = 0; i < nativeAds.size(); i++) {
            if (nativeAds.get(i).get() != null){
                ViewParent parent = nativeAds.get(i).get().getParent();
                if (parent instanceof FrameLayout) {
                    ((FrameLayout) parent).removeAllViews();
                }
            }
        }
    }
    /**
     * True when the ad names a store but no advertiser; TextUtils.isEmpty treats null as empty, so
     * a null advertiser counts as none. Example: store set with advertiser null gives true, and
     * both set gives false.
     */
    private boolean isStoreOnlyAd(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();

        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }
    /**
     * Order matters here: adSettings must exist before the load calls below read it. Each kind
     * requests its two priority units at once and posts its other two units after 200 ms on the
     * main looper.
     */
    public void initialize() {
            fetchRemoteConfig();

        adSettings = new PreferenceStore(context);
        // Initialize retry schedulers
        rewardedRetryScheduler = new RetryScheduler();
        interstitialRetryScheduler = new RetryScheduler();
        nativeRetryScheduler = new RetryScheduler();
        bannerRetryScheduler = new RetryScheduler();

        // *** Interstitial Ads **
        loadInterstitialAd("ca-app-pub-0000000000000000/1000000001");
        loadInterstitialAd("ca-app-pub-0000000000000000/1000000002");
        new Handler(Looper.getMainLooper()).postDelayed(this::preloadInterstitialAds, 200);

        // Rewarded Interstitial Ads
        loadRewardedAd("ca-app-pub-0000000000000000/1000000005");
        loadRewardedAd("ca-app-pub-0000000000000000/1000000006");
        new Handler(Looper.getMainLooper()).postDelayed(this::preloadRewardedAds, 200);

        // Native Ads
        loadNativeAd("ca-app-pub-0000000000000000/1000000009");
        loadNativeAd("ca-app-pub-0000000000000000/1000000010");
        new Handler(Looper.getMainLooper()).postDelayed(this::preloadNativeAds, 200);

        // Banner units reuse the native-ad loader, so a banner is a small native ad rendered in a
        // template layout.
        loadBannerAd("ca-app-pub-0000000000000000/1000000001");
        loadBannerAd("ca-app-pub-0000000000000000/1000000013");
        new Handler(Looper.getMainLooper()).postDelayed(this::preloadBannerAds, 200);
    }



    /**
     * Requests one interstitial only when the purchase flag is stored and false; a missing flag
     * also skips the request. The result arrives through the callback, which updates the shared
     * list, queue and failure count.
     */
    public void loadInterstitialAd(String adUnitId) {

        if (adSettings.get(PrefKeys.AD_PURCHASED) != null && !((boolean) adSettings.get(PrefKeys.AD_PURCHASED))) {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (context != null) {
                InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {

                    // Backoff delay is 4^min(6, failures) seconds. Failures 1, 2 and 3 give 4, 16
                    // and 64 seconds; from the sixth failure on, the delay stays at 4096 seconds,
                    // about 68 minutes. The failed ID is queued first so the retry task finds it.
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialIds.add(adUnitId);
                        Log.d(TAG, "onAdFailedToLoadInterstitialAd: " + adUnitId);
                        interstitialFailCount++;
                        int exponent = Math.min(6, interstitialFailCount);
                        long delay =  TimeUnit.SECONDS.toMillis((long) Math.pow(4, exponent));
                        interstitialRetryScheduler.schedule( interstitialRetryTask, delay);
                    }

                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.d(TAG, "onInterstitialAdLoaded: " + interstitialAd.getAdUnitId());
                        SoftReference<InterstitialAd> softReferenceAd = new SoftReference<>(interstitialAd);
                        // Units loaded first in initialize go to the head, so showInterstitialAd
                        // finds them first; the rest are appended.
                        if (interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/1000000001")
                                || interstitialAd.getAdUnitId().equals("ca-app-pub-0000000000000000/1000000002")) {
                            interstitialAds.add(0, softReferenceAd);
                        } else {
                            interstitialAds.add(softReferenceAd);
                        }
                        interstitialFailCount=0;
                    }

                });
            }
        }

    }

    /**
     * Uses the same purchase guard as loadInterstitialAd. The loaded ad is rendered into a fresh
     * ad_unified view before it is cached, so takeNativeAd returns a view that is ready to attach.
     */
    public void loadNativeAd(String adUnitId) {
        if (adSettings.get(PrefKeys.AD_PURCHASED) != null&&!((boolean) adSettings.get(PrefKeys.AD_PURCHASED))) {
            if (context != null) {
                AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                        Log.d(TAG, "onNativeAdLoaded: " + adUnitId);
                        // Inflated with a null root and attach set to false, so the view has no
                        // parent until the caller adds it somewhere.
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(App.getInstance()).inflate(R.layout.ad_unified, null, false);
                        SoftReference<NativeAdView> viewSoftReference = new SoftReference<>(adView);
                        populateNativeAdView(unifiedNativeAd, viewSoftReference);
                        if (adUnitId.equals("ca-app-pub-0000000000000000/1000000009")
                                || adUnitId.equals("ca-app-pub-0000000000000000/1000000010")) {
                            nativeAds.add(0, viewSoftReference);
                        } else {
                            nativeAds.add(viewSoftReference);
                        }
                        nativeFailCount=0;
                    }
                });
                AdListener adListener = new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Uses the same 4^min(6, n) second backoff as interstitials, with its own
                        // separate count.
                        nativeIds.add(adUnitId);
                        Log.d(TAG, "onNativeAdFailedToLoad: " + adUnitId + loadAdError.getMessage());
                        nativeFailCount++;
                        int exponent = Math.min(6, nativeFailCount);
                        long delay =  TimeUnit.SECONDS.toMillis((long) Math.pow(4, exponent));
                        nativeRetryScheduler.schedule(nativeRetryTask, delay);
                    }

                    // On impression the unit ID is requeued, priority units at the front, and the
                    // queue head is loaded at once, so a shown native view gets replaced. Example:
                    // with an empty queue, a priority unit is added at index 0 and removed again,
                    // which reloads that same unit.
                    public void onAdImpression() {
                        Log.d(TAG, "onNativeAdImpression: " + adUnitId);
                        if (adUnitId.equals("ca-app-pub-0000000000000000/1000000009")
                                || adUnitId.equals("ca-app-pub-0000000000000000/1000000010")) {
                            nativeIds.add(0, adUnitId);
                        } else {
                            nativeIds.add(adUnitId);
                        }
                        loadNativeAd(nativeIds.remove(0));
                        super.onAdImpression();
                    }


                };

                AdLoader adLoader = builder.withAdListener(adListener)
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setMediaAspectRatio(3)
                                .setRequestMultipleImages(true)
                                .build())
                        .build();

                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(false)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

                builder.withNativeAdOptions(adOptions);
                // One request per call; onNativeAdLoaded or onAdFailedToLoad then runs for this
                // unit.
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }
    }



    /**
     * Loads a small native ad to serve as a banner. It uses the same guard and queue handling as
     * loadNativeAd, but the view comes from gnt_small_template_view, is held strongly in
     * bannerAds, and the request carries Facebook mediation extras.
     */
    public void loadBannerAd(String adUnitId) {

        if (adSettings.get(PrefKeys.AD_PURCHASED) != null && !((boolean) adSettings.get(PrefKeys.AD_PURCHASED))) {
            if (context != null) {
                AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        NativeAdView adView = (NativeAdView) LayoutInflater.from(App.getInstance())
                                .inflate(R.layout.gnt_small_template_view, null, false);
                        populateBannerView(nativeAd, adView);
                        // The two units loaded first in initialize go to the head of bannerAds, so
                        // takeBannerAd returns them first.
                        if (adUnitId.equals("ca-app-pub-0000000000000000/1000000001")
                                || adUnitId.equals("ca-app-pub-0000000000000000/1000000013")) {
                            bannerAds.add(0, adView);
                        } else {
                            bannerAds.add(adView);
                        }
                        Log.d(TAG, "onNativeAdBannerLoaded: " + adUnitId);
                        bannerFailCount=0;
                    }
                });
                AdListener adListener = new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(TAG, "onNativeBannerAdFailedToLoad: " + adUnitId + loadAdError.getMessage());
                        // The ID is queued before scheduling so the retry task loads this ID, with
                        // the same backoff as the other kinds.
                        bannerIds.add(adUnitId);
                        bannerFailCount++;
                        int exponent = Math.min(6, bannerFailCount);
                        long delay =  TimeUnit.SECONDS.toMillis((long) Math.pow(4, exponent));
                        bannerRetryScheduler.schedule(bannerRetryTask, delay);
                    }

                    public void onAdImpression() {
                        Log.d(TAG, "onNativeBannerAdImpression: " + adUnitId);
                        if (adUnitId.equals("ca-app-pub-0000000000000000/1000000001")
                                || adUnitId.equals("ca-app-pub-0000000000000000/1000000013")) {
                            bannerIds.add(0, adUnitId);
                        } else {
                            bannerIds.add( adUnitId);
                        }
                        loadBannerAd(bannerIds.remove(0));
                        super.onAdImpression();
                    }


                };

                AdLoader adLoader = builder.withAdListener(adListener)
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .setMediaAspectRatio(3)
                                .setRequestMultipleImages(true)
                                .build())
                        .build();

                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(false)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions).build();
                builder.withNativeAdOptions(adOptions);
                // Asks the Facebook mediation adapter for its native-banner format on this
                // request.
                Bundle facebookExtras = new FacebookExtras()
                        .setNativeBanner(true)
                        .build();
                AdRequest adRequest = new AdRequest.Builder().
                        addNetworkExtrasBundle(FacebookAdapter.class, facebookExtras)
                        .build();
                adLoader.loadAd(adRequest);
            }
        }
    }



    /**
     * Loads a rewarded interstitial under the same purchase guard. Each loaded ad gets its
     * full-screen callback at load time, so a dismissal or a failed show of that ad feeds the
     * rewarded queue.
     */
    public void loadRewardedAd(String adUnitId) {
        if (adSettings.get(PrefKeys.AD_PURCHASED) != null&&!((boolean) adSettings.get(PrefKeys.AD_PURCHASED))) {
            if (context != null) {
                RewardedInterstitialAd.load(
                        /* Context context = */ context,
                                                /* String adUnitId = */ adUnitId,
                        /* AdRequest adRequest = */ new AdRequest.Builder().build(),
                        new RewardedInterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {

                                SoftReference<RewardedInterstitialAd> softReferenceAd = new SoftReference<>(ad);
                                if (adUnitId.equals("ca-app-pub-0000000000000000/1000000005")
                                        || adUnitId.equals("ca-app-pub-0000000000000000/1000000006")) {

                                    rewardedAds.add(0, softReferenceAd);
                                } else {
                                    rewardedAds.add(softReferenceAd);
                                }
                                rewardedFailCount = 0;


                                // A dismissal resets the failure count, requeues the unit
                                // (priority units first) and schedules the retry task with zero
                                // delay, so the head of the queue is requested right away.
                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        rewardedFailCount=0;
                                        if (adUnitId.equals("ca-app-pub-0000000000000000/1000000005")
                                                || adUnitId.equals("ca-app-pub-0000000000000000/1000000006")) {
                                            rewardedIds.add(0, adUnitId);
                                        } else {
                                            rewardedIds.add(adUnitId);
                                        }

                                        rewardedRetryScheduler.schedule(rewardedRetryTask, 0L);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        // A failed show is handled like a failed load: the ID is
                                        // appended and a backed-off retry is scheduled.
                                        rewardedIds.add( adUnitId);
                                        rewardedFailCount++;
                                        int exponent = Math.min(6, rewardedFailCount);
                                        long delay =  TimeUnit.SECONDS.toMillis((long) Math.pow(4, exponent));
                                        rewardedRetryScheduler.schedule(rewardedRetryTask, delay);
                                    }
                                });
                                Log.d(TAG, "onRewardedInterstitialAdLoad" + adUnitId);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.d(TAG, "onRewardedInterstitialAdAdFailedToLoad" + adUnitId);
                                // Backoff works as elsewhere; for example, with rewardedFailCount
                                // at 2 the delay is 16 seconds.
                                rewardedIds.add(adUnitId);
                                rewardedFailCount++;
                                int exponent = Math.min(6, rewardedFailCount);
                                long delay =  TimeUnit.SECONDS.toMillis((long) Math.pow(4, exponent));
                                rewardedRetryScheduler.schedule(rewardedRetryTask, delay);
                            }
                        });
            }
        }

    }

    /**
     * A null reference clears the listener. Otherwise the current referent is stored strongly, and
     * it may itself be null if it was already collected.
     */
    public void setPreviewAdCallback(@Nullable WeakReference<ImageBrowserActivity.OpenPreviewRewardListener> listenerRef) {
        if (listenerRef == null)
            previewAdCallback = null;
        else
            previewAdCallback = listenerRef.get();
    }

    public void setOpenWithAdCallback(@Nullable WeakReference<ImageBrowserActivity.OpenWithRewardListener> listenerRef) {
        if (listenerRef == null)
            openWithAdCallback = null;
        else
            openWithAdCallback = listenerRef.get();
    }
    public void setRecoveryAdCallback(@Nullable WeakReference<Recovery2Activity.RewardListener> listenerRef) {
        if (listenerRef == null)
            recoveryAdCallback = null;
        else
            recoveryAdCallback = listenerRef.get();
    }

    /**
     * Returns true when an ad was taken from the cache, even if the activity was gone and nothing
     * was shown. It returns false when the cache is empty, adEnabled is false, or the purchase
     * flag is missing or true.
     */
    public boolean showInterstitialAd( WeakReference<Activity> activityRef) {
        Log.d(TAG, "loadAd: "+ adEnabled );
        if (interstitialAds.isEmpty()||!adEnabled || adSettings.get(PrefKeys.AD_PURCHASED) == null || ((boolean) adSettings.get(PrefKeys.AD_PURCHASED))) {
            return false;
        }
        InterstitialAd adToShow = null;
        // Prefers the first live ad from a priority unit. Otherwise it takes the head entry, whose
        // ad may have been reclaimed, in which case the method returns false.
        for (int i = 0; i < interstitialAds.size(); i++) {
            if (interstitialAds.get(i).get()!=null&&(interstitialAds.get(i).get().getAdUnitId().equals("ca-app-pub-0000000000000000/1000000001")||
                    interstitialAds.get(i).get().getAdUnitId().equals("ca-app-pub-0000000000000000/1000000002"))) {
                adToShow = interstitialAds.remove(i).get();
                break;
            }
        }
        if (adToShow == null) {
            adToShow = interstitialAds.remove(0).get();
        }
        if (adToShow != null) {
            if (activityRef.get() != null){
                adToShow.show(activityRef.get());

            }
            // Requeues the used unit and loads the queue head; with an empty queue this reloads
            // the same unit.
            interstitialIds.add( adToShow.getAdUnitId());
            loadInterstitialAd(interstitialIds.remove(0));
            Log.d(TAG, "showInterstitialAd: "+ adToShow.getAdUnitId());
            return true;
        }
        return false;
    }


    /**
     * Hands the head banner view to the caller and removes it from the cache. Returns null when
     * the ad is purchased, the flag is missing, or no banner is loaded.
     */
    public NativeAdView takeBannerAd()
    {
        if (adSettings.get(PrefKeys.AD_PURCHASED) == null || ((boolean) adSettings.get(PrefKeys.AD_PURCHASED))) {
            return null;
        }
        if (bannerAds.isEmpty()){
            return null;
        }
        return bannerAds.remove(0);
    }
    /**
     * Hands the first live native view to the caller and removes it from the cache; returns null
     * under the same purchase conditions or when no live view remains.
     */
    public NativeAdView takeNativeAd()
    {
        if (adSettings.get(PrefKeys.AD_PURCHASED) == null || ((boolean) adSettings.get(PrefKeys.AD_PURCHASED))) {
            return null;
        }
        // Entries at the head whose view has been collected are dropped, so a live view behind
        // them is used.
        while (!nativeAds.isEmpty() && nativeAds.get(0).get() == null) {
            nativeAds.remove(0);
        }
        if (nativeAds.isEmpty()||nativeAds.get(0).get()==null){
            return null;
        }
        return nativeAds.remove(0).get();
    }

    /**
     * rewardAdType values 0, 1 and 2 select the recovery, open-with and preview listeners, and the
     * ad is shown only if that listener is set and the activity is live. The ad is consumed and a
     * replacement load started either way, and the result says whether show was called. Example:
     * type 1 with openWithAdCallback null returns false but still removes one ad.
     */
    public boolean showRewardedAd(int rewardAdType, WeakReference<Activity> mActivity) {
        if (adSettings.get(PrefKeys.AD_PURCHASED) == null || ((boolean) adSettings.get(PrefKeys.AD_PURCHASED))) {
            return false;
        }
        if (rewardedAds.isEmpty()){
            return false;
        }
        RewardedInterstitialAd adToShow = null;
        // Same priority scan as showInterstitialAd, using the rewarded units loaded first in
        // initialize.
        for (int i = 0; i < rewardedAds.size(); i++) {
            if (rewardedAds.get(i).get()!=null&&(rewardedAds.get(i).get().getAdUnitId().equals("ca-app-pub-0000000000000000/1000000005")||
                    rewardedAds.get(i).get().getAdUnitId().equals("ca-app-pub-0000000000000000/1000000006"))) {
                adToShow = rewardedAds.remove(i).get();
                break;
            }
        }
        if (adToShow == null) {
            adToShow = rewardedAds.remove(0).get();
        }
        // A reclaimed head entry has already been removed at this point, so the cache shrinks by
        // one without a show.
        if (context == null||adToShow == null) {
            return false;
        }
        boolean shown = false;
        if (mActivity.get() != null){
            if (rewardAdType == 0&&recoveryAdCallback!=null){

                adToShow.show(mActivity.get(), recoveryAdCallback);
                shown = true;
            }
            if (rewardAdType == 1&&openWithAdCallback!=null){

                adToShow.show(mActivity.get(), openWithAdCallback);
                shown = true;
            }
            if (rewardAdType == 2&&previewAdCallback!=null){

                adToShow.show(mActivity.get(), previewAdCallback);
                shown = true;
            }
        }
        // The replacement load starts before the result is returned, whatever rewardAdType was.
        rewardedIds.add( adToShow.getAdUnitId());
        loadRewardedAd(rewardedIds.remove(0));
        Log.d(TAG, "showRewardedInterstitialAd: "+ adToShow.getAdUnitId());
        return shown ;
    }


    /**
     * Fills the small template: headline and call-to-action always, then either the secondary text
     * or the rating bar. setNativeAd is called last, after the asset views are registered and
     * filled.
     */
    private void populateBannerView(NativeAd nativeAd, NativeAdView adView) {

        // Locate the view for the headline.
        TextView headlineView = adView.findViewById(R.id.primary);

        // Locate the view for the subhead.
        TextView advertiserView = adView.findViewById(R.id.secondary);

        // Locate the view for the rating bar.
        RatingBar ratingbar = adView.findViewById(R.id.rating_bar);
        ratingbar.setEnabled(false);

        // Locate the view for the call-to-action button.
        Button ctaView = adView.findViewById(R.id.cta);

        // Locate the view for the ad's icon.
        ImageView iconView = adView.findViewById(R.id.icon);

        // Set and locate the view for the ad's media.
        MediaView mediaView = adView.findViewById(R.id.media_view);

        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String cta = nativeAd.getCallToAction();
        Double starRating = nativeAd.getStarRating();
        NativeAd.Image icon = nativeAd.getIcon();

        // Link assets to the ad view
        adView.setCallToActionView(ctaView);
        adView.setHeadlineView(headlineView);
        adView.setMediaView(mediaView);
        advertiserView.setVisibility(View.VISIBLE);
        // A store-only ad registers the secondary text as the store view and shows the store name.
        // An ad with an advertiser registers it as the advertiser view. Otherwise the secondary
        // text shows an empty string and no asset view is registered for it.
        if (isStoreOnlyAd(nativeAd)) {
            adView.setStoreView(advertiserView);
            advertiser = store;
        } else if (!TextUtils.isEmpty(advertiser)) {
            adView.setAdvertiserView(advertiserView);
        } else {
            advertiser = "";
        }

        headlineView.setText(headline);
        ctaView.setText(cta);

        // Show the secondary text (store or advertiser) unless there is a positive star rating.
        if (starRating == null || starRating <= 0) {
            advertiserView.setText(advertiser);
            advertiserView.setVisibility(View.VISIBLE);
            ratingbar.setVisibility(View.GONE);
        } else {
            // Example: a rating of 4.5 hides the secondary text and shows 4.5 on the bar, while a
            // null or 0 rating shows the text and hides the bar.
            advertiserView.setVisibility(View.GONE);
            ratingbar.setVisibility(View.VISIBLE);
            ratingbar.setMax(5);
            ratingbar.setRating(starRating.floatValue());
            adView.setStarRatingView(ratingbar);
        }

        // If the advertiser provides an icon, show it; otherwise, hide the icon view.
        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(View.GONE);
        }

        adView.setNativeAd(nativeAd);
    }


    /**
     * Maps the ad_unified asset views onto the NativeAdView, then fills each optional asset. A
     * null asset hides its view as INVISIBLE, which keeps its layout space, except the icon, which
     * becomes GONE. Nothing happens if the view has already been reclaimed.
     */
    private void populateNativeAdView(@NonNull NativeAd nativeAd, SoftReference<NativeAdView> reference) {

        if (reference.get() != null) {

            MediaView mediaView = reference.get().findViewById(R.id.ad_media);

            reference.get().setMediaView(mediaView);
            reference.get().setHeadlineView(reference.get().findViewById(R.id.ad_headline));
            reference.get().setBodyView(reference.get().findViewById(R.id.ad_body));
            reference.get().setCallToActionView(reference.get().findViewById(R.id.ad_call_to_action));
            reference.get().setIconView(reference.get().findViewById(R.id.ad_app_icon));
            reference.get().setPriceView(reference.get().findViewById(R.id.ad_price));
            reference.get().setStarRatingView(reference.get().findViewById(R.id.ad_stars));
            reference.get().setStoreView(reference.get().findViewById(R.id.ad_store));
            reference.get().setAdvertiserView(reference.get().findViewById(R.id.ad_advertiser));
            ((TextView) reference.get().getHeadlineView()).setText(nativeAd.getHeadline());
            if (nativeAd.getBody() == null) {
                reference.get().getBodyView().setVisibility(View.INVISIBLE);
            } else {
                reference.get().getBodyView().setVisibility(View.VISIBLE);
                ((TextView) reference.get().getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                reference.get().getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                reference.get().getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) reference.get().getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                reference.get().getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) reference.get().getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                reference.get().getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                reference.get().getPriceView().setVisibility(View.INVISIBLE);
            } else {
                reference.get().getPriceView().setVisibility(View.VISIBLE);
                ((TextView) reference.get().getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                reference.get().getStoreView().setVisibility(View.INVISIBLE);
            } else {
                reference.get().getStoreView().setVisibility(View.VISIBLE);
                ((TextView) reference.get().getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                reference.get().getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) reference.get().getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                reference.get().getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                reference.get().getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) reference.get().getAdvertiserView()).setText(nativeAd.getAdvertiser());
                reference.get().getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // Binds the ad last, after every asset view is registered and filled.
            reference.get().setNativeAd(nativeAd);

        }
    }

    /**
     * Counts consecutive banner load failures for the backoff exponent; it is reset to zero on
     * each successful banner load.
     */
    private int bannerFailCount;
}
