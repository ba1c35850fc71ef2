/*
 * Runs the home screen, which has scan, remove-ads and upgrade controls, two ad slots and
 * subscription billing. onCreate builds the BillingClient and the SKU query, then connects. Once
 * setup succeeds, the queried SkuDetails are kept in removeSku and upgradeSku, and the two
 * purchase cards do nothing until those are set. Purchase results arrive in
 * purchasesUpdatedListener and pass through dispatchPurchase, which writes AD_PURCHASED or VIP
 * into the inherited store and acknowledges the purchase. onResume re-reads active subscriptions a
 * second later and then hides the ad containers when AD_PURCHASED is set.
 */
package com.drarenex.photorecovery.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;

import app.ads.AdManager;
import app.ads.PrefKeys;
import app.ads.Variable;
import app.ads.base.BaseActivity;
import app.ads.util.StatusBarHelper;

import lib.dialog.core.DialogSetup;
import lib.dialog.core.callback.ButtonClickListener;
import lib.dialog.core.callback.CustomViewBinder;
import lib.dialog.core.callback.DialogBase;
import lib.dialog.core.callback.DismissCallback;
import lib.dialog.core.dialogs.PromptDialog;
import lib.support.app.Prefs;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.drarenex.photorecovery.App;
import com.drarenex.photorecovery.R;
import com.drarenex.photorecovery.widget.CircleButton;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    private static final String TAG = MainActivity.class.getSimpleName();
    private static final int REQUEST_CODE_STORAGE = 123;
    private PromptDialog exitDialog;
    /**
     * Native ad placed in the exit dialog; it is a field so the dismiss callback can destroy the
     * same view that onBind attached.
     */
    private NativeAdView nativeAd;

    /**
     * Receives results of launchBillingFlow. Code 0 (the billing library's OK) with a non-null
     * list sends each purchase to dispatchPurchase. Code 1 posts an interstitial 200 ms later on
     * the main looper. Any other code is ignored.
     */
    @NonNull
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                dispatchPurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
            // Handle an error caused by a user canceling the purchase flow.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(MainActivity.this));
                }
            }, 200);
        }
    };

    /**
     * Acts only on purchase state 1 (purchased), so pending purchases change nothing here. The SKU
     * decides the flag: remove-ads also strips the ad views at once, and the new-function SKU sets
     * VIP. If the inherited store is null, no flag is written, but acknowledgement still runs.
     */
    private void dispatchPurchase(@NonNull Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == 1) {
            if (Variable.removeAdsSkuID.equals(purchase.getSku())) {
                if (store != null) {
                    store.put(PrefKeys.AD_PURCHASED, true);
                    removeAdViews();
                }
            } else if (Variable.newFuncSkuID.equals(purchase.getSku())) {
                if (store != null) {
                    store.put(PrefKeys.VIP, true);
                }
            }
            // Play Billing refunds purchases that are never acknowledged, so every purchased,
            // unacknowledged item is acknowledged with its own token.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }
        }
    }

    /**
     * The acknowledgement result is not inspected; the subscription query in onResume still reads
     * the purchase state on each return.
     */
    @NonNull
    private AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        }
    };

    /**
     * Created in onCreate and ended in onDestroy; every billing call in this class goes through
     * it.
     */
    private BillingClient billingClient;

    /**
     * Details for the remove-ads subscription; null until the SKU query returns at least two
     * entries, and onRemoveClick does nothing while it is null.
     */
    private SkuDetails removeSku;

    /**
     * Details for the new-function subscription; null under the same condition, so the upgrade
     * card ignores taps until it is set.
     */
    private SkuDetails upgradeSku;

    private List<String> skuList;

    /**
     * Query for both SKUs, built once in onCreate and reused by startBillingConnection.
     */
    private SkuDetailsParams.Builder skuParamsBuilder;

    private LinearLayout rootLayout;
    /**
     * Frames that hold either a preloaded ad from AdManager or a freshly created AdView; once ads
     * are purchased they are removed from rootLayout.
     */
    private FrameLayout topAdContainer, bottomAdContainer;
    /**
     * Fallback banners created in onResume when AdManager has no preloaded ad; each is destroyed
     * before it is replaced and again in onDestroy.
     */
    private AdView topAdView, bottomAdView;

    private PromptDialog infoDialog;

    /**
     * Connects the client and queries details for both SKUs only when setup returns code 0; the
     * query result is delivered asynchronously into removeSku and upgradeSku.
     */
    private void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    billingClient.querySkuDetailsAsync(skuParamsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, @NonNull List<SkuDetails> list) {
                            // Needs at least two entries: the first becomes removeSku and the
                            // second upgradeSku, so the order of the result decides which card
                            // buys what. With zero or one entry, both fields keep their earlier
                            // values, which are null on first launch.
                            if (list != null && !list.isEmpty() && list.size() > 1) {
                                removeSku = list.get(0);
                                upgradeSku = list.get(1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Lists the remove-ads ID first, then the new-function ID, both typed as subscriptions
     * ("subs"). It also keeps the list in skuList and returns a new builder that onCreate stores
     * in the field.
     */
    public SkuDetailsParams.Builder createSkuParamsBuilder() {
        skuList = new ArrayList<>();
        skuList.add(Variable.removeAdsSkuID);
        skuList.add(Variable.newFuncSkuID);
        SkuDetailsParams.Builder skuParamsBuilder = SkuDetailsParams.newBuilder();
        skuParamsBuilder.setSkusList(skuList).setType("subs");
        return skuParamsBuilder;
    }

    /**
     * Banner width in dp is the pixel width divided by density, truncated. For example, 1080 px at
     * density 2.75 gives 392.7, so 392 is passed to the anchored adaptive size for the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied and, on a grant, the annotated startSearch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    /**
     * When any permission was denied with "don't ask again", the system prompt can no longer
     * appear, so the app-settings dialog is opened; an ordinary denial shows nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    /**
     * Order matters: the client and the SKU query must exist before startBillingConnection uses
     * them, and the layout must be set before findViewById. An interstitial is posted 200 ms after
     * creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建Google支付客户端
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        // 创建支付要用到的数据
        skuParamsBuilder = createSkuParamsBuilder();
        // 初始化Google订阅
        startBillingConnection();
        // 设置页面布局
        setContentView(R.layout.activity_main);
        setDefaultStatusBar(false);
        // 设置页面标题
        setToolbarTitle(getString(R.string.app_name));
        StatusBarHelper.with(this).setDarkText(false);
        // 查找控件
        rootLayout = findViewById(R.id.ll_parent);
        topAdContainer = findViewById(R.id.my_template);
        bottomAdContainer = findViewById(R.id.my_template2);
        CircleButton scanButton = findViewById(R.id.cd_scan);
        CardView removeAdsCard = findViewById(R.id.cd_remove);
        CardView upgradeCard = findViewById(R.id.cd_upgrade);
        Prefs.getInstance().putBoolean("showAgain", true);

        // 开始扫描
        scanButton.setOnClickListener(v -> onScanClick(v));
        // 执行订阅移除动作
        removeAdsCard.setOnClickListener(v -> onRemoveClick(v));
        // 执行订阅升级动作
        upgradeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the SKU query finishes does nothing. The response code is
                // discarded, and the outcome comes back through purchasesUpdatedListener.
                if (upgradeSku != null) {
                    BillingFlowParams upgradeFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setSkuDetails(upgradeSku)
                                    .build();
                    billingClient.launchBillingFlow(MainActivity.this, upgradeFlowParams).getResponseCode();
                }
            }
        });
        // 插页广告
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(MainActivity.this));
            }
        }, 200);
    }

    /**
     * 请求文件夹访问权限
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestFolderAccess(Uri path) {
        // Opens the system folder picker with read permission, starting at path; the INITIAL_URI
        // extra needs API 26, hence the annotation. The result comes back under code 42 to
        // onActivityResult, which only passes it to super.
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.provider.extra.INITIAL_URI", path);
        startActivityForResult(intent, 42);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查是否有读取文件的权限
     */
    private boolean hasStoragePermission() {
        // Only READ_EXTERNAL_STORAGE is checked; no other permission gates scanning.
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 开始扫描
     */
    @AfterPermissionGranted(REQUEST_CODE_STORAGE)
    public void startSearch() {
        // With permission, opens Recovery2Activity with an empty string. Without it,
        // EasyPermissions shows the rationale and asks, and a later grant re-enters this method
        // through the annotation.
        if (hasStoragePermission()) {
            // 已获得读取文件的权限，跳转页面
            Recovery2Activity.start(this, "");
        } else {
            // 如果对于应用程序，没有获得读取文件的权限，就申请权限
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), REQUEST_CODE_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }

    /**
     * Detaches both banners and both containers from rootLayout. The getParent checks make
     * repeated calls harmless, since dispatchPurchase, the subscription check in onResume and
     * hideAdsIfPurchased can all reach the same views.
     */
    public void removeAdViews() {
        if (topAdView != null && topAdView.getParent() != null) {
            rootLayout.removeView(topAdView);
        }
        if (bottomAdView != null && bottomAdView.getParent() != null) {
            rootLayout.removeView(bottomAdView);
        }
        if (topAdContainer != null && topAdContainer.getParent() != null) {
            rootLayout.removeView(topAdContainer);
        }
        if (bottomAdContainer != null && bottomAdContainer.getParent() != null) {
            rootLayout.removeView(bottomAdContainer);
        }
    }

    private void onScanClick(View v) {
        startSearch();
    }

    /**
     * Does nothing until removeSku is loaded. The response code is discarded, and results arrive
     * in purchasesUpdatedListener.
     */
    private void onRemoveClick(View v) {
        if (removeSku != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(removeSku)
                    .build();
            // 发起支付操作
            billingClient.launchBillingFlow(this, flowParams).getResponseCode();
        }
    }

    /**
     * Runs on every return to the screen, so each visit rebuilds both ad slots. A preloaded banner
     * or native ad from AdManager is used when available; otherwise a new AdView replaces the
     * previous one, which is destroyed. One second later the subscriptions are re-queried to
     * refresh the flags, and a second post with the same delay hides the ads if they were bought.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 获取广告Layout
        FrameLayout bannerAd = AdManager.getInstance(App.getInstance()).takeBannerAd();
        if (bannerAd != null) {
            if (bannerAd.getParent() != null) {
                topAdContainer.removeView(bannerAd);
            }
            // removeAllViews clears whatever this slot showed on the previous resume before the
            // new ad is added, so ads never stack.
            topAdContainer.removeAllViews();
            topAdContainer.addView(bannerAd);
        } else {
            if (topAdView != null) {
                topAdView.destroy();
            }
            topAdView = new AdView(this);
            topAdView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            if (topAdView.getParent() != null) {
                topAdContainer.removeView(topAdView);
            }
            topAdContainer.removeAllViews();
            topAdContainer.addView(topAdView);
            loadBanner(topAdView);
        }

        FrameLayout nativeAdLayout = AdManager.getInstance(App.getInstance()).takeNativeAd();
        if (nativeAdLayout != null) {
            if (nativeAdLayout.getParent() != null) {
                bottomAdContainer.removeView(nativeAdLayout);
            }
            // Same replacement as the top slot: old content is cleared before the native ad from
            // AdManager is added.
            bottomAdContainer.removeAllViews();
            bottomAdContainer.addView(nativeAdLayout);
        } else {
            if (bottomAdView != null) {
                bottomAdView.destroy();
            }
            bottomAdView = new AdView(this);
            bottomAdView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
            if (bottomAdView.getParent() != null) {
                bottomAdContainer.removeView(bottomAdView);
            }
            bottomAdContainer.removeAllViews();
            bottomAdContainer.addView(bottomAdView);
            loadBanner(bottomAdView);
        }

        // 检查订阅信息
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // queryPurchases reads the client's subscriptions synchronously; the flags are
                // rewritten only when the inherited store is non-null.
                Purchase.PurchasesResult activeSubscription = billingClient.queryPurchases("subs");
                if (store != null) {
                    if (activeSubscription.getBillingResult().getResponseCode() == 0 && activeSubscription.getPurchasesList() != null && !activeSubscription.getPurchasesList().isEmpty()) {
                        for (int i = 0; i < activeSubscription.getPurchasesList().size(); i++) {
                            // Each purchase updates only the flag its SKU maps to. A state other
                            // than 1 writes false, so a pending subscription does not unlock
                            // anything.
                            if (activeSubscription.getPurchasesList().get(i).getSku().equals(Variable.removeAdsSkuID)) {
                                // 去广告
                                if (activeSubscription.getPurchasesList().get(i).getPurchaseState() == 1) {
                                    store.put(PrefKeys.AD_PURCHASED, true);
                                    removeAdViews();
                                } else {
                                    store.put(PrefKeys.AD_PURCHASED, false);
                                }
                            }

                            if (activeSubscription.getPurchasesList().get(i).getSku().equals(Variable.newFuncSkuID)) {
                                // 新功能
                                if (activeSubscription.getPurchasesList().get(i).getPurchaseState() == 1) {
                                    store.put(PrefKeys.VIP, true);
                                } else {
                                    store.put(PrefKeys.VIP, false);
                                }
                            }
                        }
                    } else {
                        // A non-OK result or an empty list clears both flags, so ads and VIP turn
                        // off at the next resume once no subscription is active.
                        store.put(PrefKeys.AD_PURCHASED, false);
                        store.put(PrefKeys.VIP, false);
                    }
                }
            }
        }, 1000);

        // 已购买去广告时隐藏广告
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAdVisibility(MainActivity.this);
            }
        }, 1000);
    }

    private static void refreshAdVisibility(MainActivity mainActivity) {
        mainActivity.hideAdsIfPurchased();
    }

    /**
     * Each banner is sized from the current screen width just before loading, so the size follows
     * the orientation at that resume.
     */
    private void loadBanner(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Reads AD_PURCHASED from the inherited store and, when it is true, removes the same views as
     * removeAdViews.
     */
    private void hideAdsIfPurchased() {
        boolean isRemoved = (boolean) store.get(PrefKeys.AD_PURCHASED);
        if (isRemoved) {
            if (topAdView != null && topAdView.getParent() != null) {
                rootLayout.removeView(topAdView);
            }
            if (bottomAdView != null && bottomAdView.getParent() != null) {
                rootLayout.removeView(bottomAdView);
            }
            if (topAdContainer != null && topAdContainer.getParent() != null) {
                rootLayout.removeView(topAdContainer);
            }
            if (bottomAdContainer != null && bottomAdContainer.getParent() != null) {
                rootLayout.removeView(bottomAdContainer);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Back never leaves directly: it shows a two-button prompt that cannot be cancelled. OK
     * finishes the activity, and Cancel shows an interstitial. The custom view's onBind moves a
     * native ad from AdManager into the dialog, and the dismiss callback destroys it.
     */
    @Override
    public void onBackPressed() {
        DialogSetup.init(this);
        exitDialog = PromptDialog.showTwoButtons(getString(R.string.tips),
                "Are you sure you need to exit?", getString(R.string.sure),
                getString(R.string.cancel))
                .setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit) {
                    @Override
                    public void onBind(PromptDialog dialog, View v) {
                        FrameLayout parent = v.findViewById(R.id.parent);
                        // Each dialog takes a new native ad and overwrites the field, so the
                        // dismiss callback destroys the ad from the latest dialog.
                        nativeAd = AdManager.getInstance(App.getInstance()).takeNativeAd();
                        if (nativeAd != null) {
                            if (nativeAd.getParent() != null) {
                                parent.removeView(nativeAd);
                            }
                            parent.addView(nativeAd);
                        }
                    }
                })
                .setOkButtonListener(new ButtonClickListener() {
                    @Override
                    public boolean onClick(DialogBase baseDialog, View v) {
                        finish();
                        return true;
                    }
                }).setCancelButtonListener(new ButtonClickListener() {
                    @Override
                    public boolean onClick(DialogBase baseDialog, View v) {
                        AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(MainActivity.this));
                        return false;
                    }
                }).
                setDismissCallback(new DismissCallback<PromptDialog>() {
                    @Override
                    public void onDismiss(PromptDialog dialog) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        super.onDismiss(dialog);
                    }
                }).setCancelable(false);
    }

    /**
     * Ends the billing connection and destroys the fallback banners before super; views handed out
     * by AdManager are not destroyed here.
     */
    @Override
    public void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Dispatches on the clicked view's id. Share sends plain text with a store link built from the
     * package name, photo opens ImageBrowserActivity, and web opens the privacy policy in a
     * browser. Other ids are ignored.
     */
    public void menuClick(View view) {
        switch (view.getId()) {
            case R.id.nav_share:
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + this.getPackageName() + "&hl=en");
                share.putExtra(Intent.EXTRA_SUBJECT, "Restore deleted photo");
                share.setType("text/plain");
                startActivity(share);
                break;
            case R.id.nav_photo:
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_web:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy")));
                break;
        }
    }
}
