// Stand-in for the mobile ads SDK, which is not available here: the view that holds a native
// ad. It reports the ad's impression when it is first attached to a window while holding it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds a native ad and the views that show its parts. */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View priceView;
    private View starRatingView;
    private View storeView;
    private View advertiserView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the ad; if the view is already on screen the impression is reported now. */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        // The real view also tracks clicks on the asset views and checks visibility, while here
        // the impression counts as soon as the view is attached.
        if (ad != null && isAttachedToWindow()) {
            ad.reportImpression();
        }
    }

    /** Lets go of the bound ad; the view reports nothing after this. */
    public void destroy() {
        nativeAd = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.reportImpression();
        }
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }
}
