/*
 * Shows one image full screen in a zoomable PhotoView: Glide loads the file path from the "path"
 * extra. An interstitial is requested 200 ms after creation through a weak reference, so the ad
 * manager does not hold the activity.
 */
package com.drarenex.photorecovery.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.ads.AdManager;
import app.ads.base.BaseActivity;
import app.ads.util.StatusBarHelper;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.drarenex.photorecovery.App;
import com.drarenex.photorecovery.R;

import java.lang.ref.WeakReference;

public class PreviewActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.with(PreviewActivity.this).setDarkText(false);
        setContentView(R.layout.activity_preview);
        setBackEnabled(true);
        setNavigationIcon(R.drawable.ic_navigate_before);
        PhotoView photoView = findViewById(R.id.photo_view);
        // getIntent is checked, but a missing "path" extra still reaches Glide as null.
        if (getIntent() != null) {
            String imagePath = getIntent().getStringExtra("path");
            Glide.with(this).load(imagePath).into(photoView);
        }

        // 插页广告
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(PreviewActivity.this));
            }
        }, 200);
    }
}
