/*
 * Sets up the application process: it keeps a static reference to itself, initialises the dialog,
 * preference, ad and Mobile Ads libraries, and writes missing preference defaults. Unless
 * AD_PURCHASED is true, it also starts an AppOpenManager that loads an app-open ad. getInstance
 * returns null until onCreate has run.
 */
package com.drarenex.photorecovery;

import android.app.Application;
import android.content.Context;

import c.a.a.b_2;
import app.ads.AdManager;
import app.ads.PrefKeys;
import app.photo.core.util.PreferenceStore;
import lib.dialog.core.DialogSetup;
import lib.support.app.Prefs;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

import me.weishu.reflection.Reflection;

public class App extends Application{
    private static String TAG = App.class.getSimpleName();
    public static App instance;
    private PreferenceStore preferences;
    public static App getInstance(){
        return instance;
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs as soon as the base context is attached, before onCreate and all the setup
        // done there.
        Reflection.unseal(base);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first because the AppOpenManager below is built from App.getInstance().
        instance=this;
        b_2.b(this, new b_2.a_2()
                .a(false));
        DialogSetup.init(this);
        preferences=new PreferenceStore(this);
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID")).build();
        // The request configuration is set before initialize so that it applies to the ad requests
        // that follow.
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(instance);
        AdManager.getInstance(App.this).initialize();
        Prefs.getInstance().init();
        // Defaults are written only when a key is missing, so stored values are never overwritten.
        // The premium check below unboxes AD_PURCHASED and relies on it being set.
        if (preferences.get(PrefKeys.AD_PURCHASED)==null)
            preferences.put(PrefKeys.AD_PURCHASED,false);

        if (preferences.get(PrefKeys.KEY_LOADED_ONCE)==null)
            preferences.put(PrefKeys.KEY_LOADED_ONCE,false);

        if(!(Boolean) preferences.get(PrefKeys.AD_PURCHASED)){
            // No field holds the manager. Its constructor registers it for activity callbacks and
            // with the process lifecycle, and those registrations keep it reachable.
            AppOpenManager appOpenManager=new AppOpenManager(App.getInstance());
            appOpenManager.loadAd();
        }
    }
}
