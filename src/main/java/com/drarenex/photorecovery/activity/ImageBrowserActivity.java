/*
 * Lists the image files found in the recovery directory in a four-column grid and, when one is
 * tapped, offers to preview it or save a copy and open it. Users whose VIP setting is true go
 * straight to PreviewActivity or recoverImage; other users get an upgrade prompt whose second
 * button tries a rewarded ad through AdManager. Rewards come back through the two inner listeners,
 * which onCreate registers as weak references and onDestroy clears, and they act on the last
 * tapped index in selectedPosition. Native ads taken from AdManager fill each dialog's frame and
 * the page slot, with a banner as fallback. onResume shows a rating prompt to non-VIP users, gated
 * by the "showAgain" and "isReview" preferences.
 */
package com.drarenex.photorecovery.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import lib.dialog.core.DialogSetup;
import lib.dialog.core.callback.ButtonClickListener;
import lib.dialog.core.callback.CustomViewBinder;
import lib.dialog.core.callback.DialogBase;
import lib.dialog.core.callback.DismissCallback;
import lib.dialog.core.dialogs.PromptDialog;
import app.ads.AdManager;
import app.ads.PrefKeys;
import app.ads.base.BaseActivity;
import app.ads.util.FileUtils;
import app.ads.util.PathUtils;
import app.ads.util.StatusBarHelper;
import app.ads.widget.GridItemDecoration;
import lib.support.app.Prefs;
import lib.support.app.util.ImageSaver;
import lib.support.app.util.SaveCallback;
import lib.support.app.widget.ActionSheet;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.drarenex.photorecovery.App;
import com.drarenex.photorecovery.R;
import com.drarenex.photorecovery.adapter.BrowserAdapter;
import com.drarenex.photorecovery.widget.WrapContentGridLayoutManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends BaseActivity
{
    /**
     * Grid of recovered images, bound to adapter in onCreate with a span count of 4.
     */
    public RecyclerView    recyclerView;
    public BrowserAdapter  adapter;
    /**
     * Replaced in onCreate by the directory listing, and that same list goes to BrowserAdapter, so
     * grid positions and indexes into this list match. The list is read once, so files added to
     * the directory later show up only when the activity is created again.
     */
    public List<File>      imageFiles = new ArrayList<>();
    private LinearLayout adContainer;
    /**
     * Set only when the page slot falls back to a banner because AdManager had no native ad;
     * otherwise it stays null and onDestroy skips it.
     */
    private AdView adView;
    /**
     * Kept in a field because the completion listener of requestReviewFlow needs it again to call
     * launchReviewFlow.
     */
    private ReviewManager reviewManager;
    /**
     * Holds the rating prompt or the saved-file prompt, whichever was shown last; onResume checks
     * it so that it does not open a rating prompt while this one is still showing.
     */
    private PromptDialog dialog;
    /**
     * Written on every grid tap and read later by OpenWithRewardListener and
     * OpenPreviewRewardListener when a reward arrives, so it always points at the item tapped most
     * recently, not at any earlier one.
     */
    private int selectedPosition;
    
    // Native ad support
    private NativeAdView nativeAdView;
    /**
     * Together with nativeAdView, this is shared by every dialog: each onBind overwrites both with
     * the dialog's frame and the ad it took, and the dismiss callbacks and onDestroy release
     * whatever they hold at that moment.
     */
    private FrameLayout nativeAdFrame;
    
    /**
     * Works out the adaptive banner size from the display width in density-independent pixels. For
     * example, 1080 px at density 2.75 gives 392.7, which the int cast cuts to 392 dp, and that
     * width goes to the anchored adaptive size for the current orientation.
     */
    private AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display                defaultDisplay = this.getWindowManager().getDefaultDisplay();
        // getMetrics fills the empty DisplayMetrics in place; widthPixels and density are read
        // from it afterwards.
        DisplayMetrics         outMetrics     = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        
        float widthPixels = outMetrics.widthPixels;
        float density     = outMetrics.density;
        
        // Dividing pixels by density gives dp, the unit the adaptive banner API expects; the cast
        // drops the fraction instead of rounding.
        int adWidth = (int) (widthPixels / density);
        
        // Return the ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    
    /**
     * The size has to be set on the AdView before loadAd is called, which is why setAdSize comes
     * first here.
     */
    private void loadBannerAd(AdView adView)
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);
    }
    
    /**
     * Reads the file list before building the views so that the adapter starts with data. It
     * registers the reward listeners with AdManager, sets up the grid and its tap handling, fills
     * the page ad slot and queues an interstitial. The steps run in that order.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarHelper.with(this).setDarkText(false);
        
        // The list that comes back becomes both imageFiles and the adapter's data, so every
        // position-based lookup in this class indexes into it.
        imageFiles = FileUtils.listFilesInDir(PathUtils.getRecoverDir(this));
        this.setContentView(R.layout.activity_browser);
        setBackEnabled(true);
        setNavigationIcon(R.drawable.ic_navigate_before);
        
        setToolbarTitle(getString(R.string.restored));
        
        
        //找到RecyclerView控件
        recyclerView = findViewById(R.id.rv_photos);
        adContainer  = findViewById(R.id.ll_parent);
        //实例化
        OpenWithRewardListener openWithRewardListener = new OpenWithRewardListener();
        OpenPreviewRewardListener openPreviewRewardListener = new OpenPreviewRewardListener();
        // The listeners are handed over only inside WeakReference wrappers; onDestroy replaces
        // both with null so that AdManager no longer calls into this activity.
        AdManager.getInstance(App.getInstance()).setPreviewAdCallback(new WeakReference<>(openPreviewRewardListener));
        AdManager.getInstance(App.getInstance()).setOpenWithAdCallback(new WeakReference<>(openWithRewardListener));
        adapter = new BrowserAdapter(R.layout.browser_item, imageFiles);
        // Span count 4, matching the decoration and the column math in getSides.
        WrapContentGridLayoutManager wrapContentGridLayoutManager = new WrapContentGridLayoutManager(this, 4);
        recyclerView.setLayoutManager(wrapContentGridLayoutManager);
        
        // The white color is passed to GridItemDecoration, which uses it together with the
        // per-position flags returned by getSides below.
        int color = this.getResources().getColor(R.color.white);
        
        // Anonymous subclass whose getSides picks four flags for each adapter position according
        // to its column; what each flag index means is decided by GridItemDecoration.
        recyclerView.addItemDecoration(new GridItemDecoration(this, 4, color)
        {
            @Override
            public boolean[] getSides(int position)
            {
                // Starts with all four flags off. For a non-negative position the switch always
                // hits one case, but Java's % gives a negative remainder for a negative position,
                // so that position would match no case and keep all four flags false.
                boolean[] sides = {false, false, false, false};
                
                // position % 4 is the item's column. The 4 must equal the span count given to
                // WrapContentGridLayoutManager and GridItemDecoration, or the flags land on the
                // wrong columns. Position 6, for instance, is column 2 and gets flags 0, 2 and 3.
                switch (position % 4)
                {
                    case 0:
                        sides[2] = true;
                        sides[3] = true;
                        break;
                    
                    
                    case 1:
                    case 2:
                        sides[0] = true;
                        sides[2] = true;
                        sides[3] = true;
                        break;
                    
                    case 3:
                        sides[0] = true;
                        sides[3] = true;
                        break;
                }
                
                return sides;
            }
        });
        recyclerView.setAdapter(adapter);
        //设置适配器

        
        
        adapter.setOnItemClickListener(new OnItemClickListener()
        {
            // position is final because the action-sheet listeners below capture it; those
            // listeners use this captured value, while only the reward listeners read
            // selectedPosition.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position)
            {
                // Store the selected position
                selectedPosition = position;
                // This adapter is the callback parameter, which hides the field of the same name;
                // the null check is on the parameter.
                if (adapter != null)
                {
                    
                    // Builds a sheet with three items: preview, open-with and cancel. The cancel
                    // item is given a null listener.
                    new ActionSheet.Builder().
                            addItem(ImageBrowserActivity.this.getString(R.string.preview2), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // The cast unboxes the stored value, so the setting must hold
                                    // a Boolean. A missing value would throw NullPointerException
                                    // here, as at every store.get cast in this class.
                                    if ((Boolean) store.get(PrefKeys.VIP))
                                    {
                                        // PreviewActivity gets the file's absolute path under the
                                        // "path" extra; OpenPreviewRewardListener builds the same
                                        // Intent from selectedPosition.
                                        Intent intent = new Intent(ImageBrowserActivity.this, PreviewActivity.class);
                                        intent.putExtra("path", imageFiles.get(position).getAbsolutePath());
                                        startActivity(intent);
                                    } else
                                    {
                                        // The interstitial is queued to run 200 ms later on the
                                        // main looper, while the upgrade prompt below is built and
                                        // shown right away in this click, so the prompt exists
                                        // before the interstitial is requested.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(ImageBrowserActivity.this));
                                            }
                                        }, 200);
                                        // Every PromptDialog in this class is preceded by
                                        // DialogSetup.init with this activity.
                                        DialogSetup.init(ImageBrowserActivity.this);
                                        // Two-button prompt: the first button, labelled upgrade,
                                        // sends the user to MainActivity, and the second, labelled
                                        // watch, tries a rewarded ad.
                                        PromptDialog.showTwoButtons(getString(R.string.tips),
                                                getString(R.string.upgrade_tips),
                                                getString(R.string.upgrade),
                                                getString(R.string.watch)).
                                                setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit)
                                                {
                                                    @Override
                                                    public void onBind(PromptDialog baseDialog, View v)
                                                    {
                                                        // Stores the frame and the taken ad in the shared
                                                        // fields so that the dismiss callback of this dialog
                                                        // can destroy the ad and empty the frame.
                                                        nativeAdFrame = v.findViewById(R.id.parent);
                                                        // Get native ad from AdManager
                                                        nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                                        // takeNativeAd may return null, in which case the
                                                        // frame stays empty and the dialog shows without an
                                                        // ad.
                                                        if (nativeAdView != null)
                                                        {
                                                            if (nativeAdView.getParent() != null)
                                                            {
                                                                nativeAdFrame.removeView(nativeAdView);
                                                            }
                                                            nativeAdFrame.addView(nativeAdView);
                                                        }
                                                    }
                                                }).setOkButtonListener(new ButtonClickListener()
                                                {
                                                    @Override
                                                    public boolean onClick(DialogBase baseDialog, View v)
                                                    {
                                                        // Opens MainActivity and closes this browser, so the
                                                        // grid is not shown again until the activity is
                                                        // recreated.
                                                        startActivity(new Intent(ImageBrowserActivity.this, MainActivity.class));
                                                        finish();
                                                        return false;
                                                    }
                                                }).setCancelButtonListener(new ButtonClickListener()
                                                {
                                                    @Override
                                                    public boolean onClick(DialogBase baseDialog, View v)
                                                    {
                                                        // When showRewardedAd returns true, this handler
                                                        // does nothing more, and any follow-up comes only
                                                        // through the reward listeners registered in
                                                        // onCreate. When it returns false, a one-button
                                                        // notice is shown instead.
                                                        boolean shown = AdManager.getInstance(App.getInstance()).showRewardedAd(2, new WeakReference<>(ImageBrowserActivity.this));
                                                        if (!shown)
                                                        {
                                                            DialogSetup.init(ImageBrowserActivity.this);
                                                            // Notice that the video could not load. Its only
                                                            // button, labelled cancel, closes the whole browser
                                                            // activity.
                                                            PromptDialog.showOneButton(getString(R.string.tips),
                                                                    getString(R.string.video_failed_to_load),
                                                                    getString(R.string.cancel)).
                                                                    setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit)
                                                                    {
                                                                        @Override
                                                                        public void onBind(PromptDialog baseDialog, View v)
                                                                        {
                                                                            nativeAdFrame = v.findViewById(R.id.parent);
                                                                            // Get native ad from AdManager
                                                                            nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                                                            if (nativeAdView != null)
                                                                            {
                                                                                if (nativeAdView.getParent() != null)
                                                                                {
                                                                                    nativeAdFrame.removeView(nativeAdView);
                                                                                }
                                                                                nativeAdFrame.addView(nativeAdView);
                                                                            }
                                                                        }
                                                                    }).setOkButtonListener(new ButtonClickListener()
                                                                    {
                                                                        @Override
                                                                        public boolean onClick(DialogBase baseDialog, View v)
                                                                        {
                                                                            finish();
                                                                            return false;
                                                                        }
                                                                    });
                                                        }
                                                        return false;
                                                    }
                                                }).setDismissCallback(new DismissCallback<PromptDialog>()
                                                {
                                                    @Override
                                                    public void onDismiss(PromptDialog baseDialog)
                                                    {
                                                        // Destroys the ad taken in onBind, then empties the
                                                        // frame and clears the field so that onDestroy skips
                                                        // the frame. nativeAdView itself keeps its
                                                        // reference.
                                                        if (nativeAdView != null)
                                                        {
                                                            nativeAdView.destroy();
                                                        }
                                                        if (nativeAdFrame != null)
                                                        {
                                                            nativeAdFrame.removeAllViews();
                                                            nativeAdFrame = null;
                                                        }
                                                        // Passes the dismiss on to the base callback after
                                                        // the ad is released.
                                                        super.onDismiss(baseDialog);
                                                    }
                                                }).setCancelable(false);
                                    }
                                }
                            }).addItem(ImageBrowserActivity.this.getString(R.string.openwith), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Same VIP gate as the preview item, but here VIP users get
                                    // recoverImage, which saves a copy of the file, rather than
                                    // the preview screen.
                                    if ((Boolean) store.get(PrefKeys.VIP))
                                    {
                                        recoverImage(position);
                                    } else
                                    {
                                        // As with preview, the interstitial is queued 200 ms ahead
                                        // while the upgrade prompt opens at once.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(ImageBrowserActivity.this));
                                            }
                                        }, 200);
                                        DialogSetup.init(ImageBrowserActivity.this);
                                        // Same prompt and buttons as the preview branch; the
                                        // differences are the value passed to showRewardedAd and
                                        // the dismiss handling below.
                                        PromptDialog.showTwoButtons(getString(R.string.tips),
                                                getString(R.string.upgrade_tips),
                                                getString(R.string.upgrade),
                                                getString(R.string.watch)).
                                                setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit)
                                                {
                                                    @Override
                                                    public void onBind(PromptDialog baseDialog, View v)
                                                    {
                                                        nativeAdFrame = v.findViewById(R.id.parent);
                                                        // Get native ad from AdManager
                                                        nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                                        if (nativeAdView != null)
                                                        {
                                                            if (nativeAdView.getParent() != null)
                                                            {
                                                                nativeAdFrame.removeView(nativeAdView);
                                                            }
                                                            nativeAdFrame.addView(nativeAdView);
                                                        }
                                                    }
                                                }).setOkButtonListener(new ButtonClickListener()
                                                {
                                                    @Override
                                                    public boolean onClick(DialogBase baseDialog, View v)
                                                    {
                                                        startActivity(new Intent(ImageBrowserActivity.this, MainActivity.class));
                                                        finish();
                                                        return false;
                                                    }
                                                }).setCancelButtonListener(new ButtonClickListener()
                                                {
                                                    @Override
                                                    public boolean onClick(DialogBase baseDialog, View v)
                                                    {
                                                        // Passes 1 where the preview branch passes 2; the
                                                        // result is handled the same way, with a failure
                                                        // notice when it is false.
                                                        boolean shown = AdManager.getInstance(App.getInstance()).showRewardedAd(1, new WeakReference<>(ImageBrowserActivity.this));
                                                        if (!shown)
                                                        {
                                                            DialogSetup.init(ImageBrowserActivity.this);
                                                            // Unlike the preview branch's notice, this one also
                                                            // shows an interstitial when it is dismissed.
                                                            PromptDialog.showOneButton(getString(R.string.tips),
                                                                    getString(R.string.video_failed_to_load),
                                                                    getString(R.string.cancel)).
                                                                    setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit)
                                                                    {
                                                                        @Override
                                                                        public void onBind(PromptDialog baseDialog, View v)
                                                                        {
                                                                            nativeAdFrame = v.findViewById(R.id.parent);
                                                                            // Get native ad from AdManager
                                                                            nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                                                            if (nativeAdView != null)
                                                                            {
                                                                                if (nativeAdView.getParent() != null)
                                                                                {
                                                                                    nativeAdFrame.removeView(nativeAdView);
                                                                                }
                                                                                nativeAdFrame.addView(nativeAdView);
                                                                            }
                                                                        }
                                                                    }).setOkButtonListener(new ButtonClickListener()
                                                                    {
                                                                        @Override
                                                                        public boolean onClick(DialogBase baseDialog, View v)
                                                                        {
                                                                            finish();
                                                                            return false;
                                                                        }
                                                                    }).setDismissCallback(new DismissCallback<PromptDialog>() {
                                                                        @Override
                                                                        public void onDismiss(PromptDialog baseDialog) {
                                                                            // 关闭弹窗时显示插屏广告
                                                                            AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(ImageBrowserActivity.this));
                                                                            super.onDismiss(baseDialog);
                                                                        }
                                                                    });
                                                        }
                                                        return false;
                                                    }
                                                }).setDismissCallback(new DismissCallback<PromptDialog>()
                                                {
                                                    @Override
                                                    public void onDismiss(PromptDialog baseDialog)
                                                    {
                                                        // Unlike the preview branch, only the ad view is
                                                        // destroyed here; nativeAdFrame keeps its reference
                                                        // and children until the next onBind or onDestroy.
                                                        if (nativeAdView != null)
                                                        {
                                                            nativeAdView.destroy();
                                                        }
                                                        super.onDismiss(baseDialog);
                                                    }
                                                }).setCancelable(false);
                                    }
                                }
                            }).addItem(ImageBrowserActivity.this.getString(R.string.cancel), null).build().
                            show(ImageBrowserActivity.this.getSupportFragmentManager());
                    
                }
            }
        });
        
        // Page-level ad slot that gets either a native ad from AdManager or, when there is none, a
        // newly created banner.
        FrameLayout adFrame = findViewById(R.id.my_template2);
        // 将广告布局添加到 adFrame
        NativeAdView nativeAd = AdManager.getInstance(App.getInstance()).takeNativeAd();
        // showAd holds the AD_PURCHASED value, so ads are added only when it is false.
        Boolean showAd = (Boolean) store.get(PrefKeys.AD_PURCHASED);
        // Unboxing a missing value here throws NullPointerException, and a false value lets the
        // slot be filled.
        if (!showAd) {
            if (nativeAd != null) {
                if (nativeAd.getParent() != null){
                    adFrame.removeView(nativeAd);
                }
                adFrame.addView(nativeAd);
            }else{
                // Banner fallback: a new AdView is created, added to the slot and then sized and
                // loaded through loadBannerAd, and the field keeps it so that onDestroy can
                // destroy it.
                adView = new AdView(this);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                if (adView.getParent() != null){
                    adFrame.removeView(adView);
                }
                adFrame.addView(adView);
                // The banner is attached to adFrame first, then sized and loaded.
                loadBannerAd(adView);
            }

        }
        // Queues one interstitial 200 ms after creation. onResume runs before it, so for non-VIP
        // users the rating prompt can be on screen when this runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(ImageBrowserActivity.this));
            }
        }, 200);

    }
    
    /**
     * Decodes the tapped file into a full-size Bitmap and hands it to ImageSaver with the root
     * path and the folder name "Recovery". The result comes back through the three SaveCallback
     * methods. A toast reports an I/O error or a folder that could not be created. A successful
     * save opens a dialog that shows the new path and can open the file in a viewer.
     */
    private void recoverImage(int position)
    {
        // decodeFile returns null for a file it cannot decode, and then the method ends without
        // any message.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFiles.get(position).getAbsolutePath());
        if (bitmap != null)
        {
            
            // The fourth argument is the decoded image, and true is passed for the flag that
            // follows it; the file that was written is handed to onSaved.
            ImageSaver.save(this, PathUtils.getRootPath(), "Recovery", bitmap,
                    true, new SaveCallback()
                    {
                        @Override
                        public void onIoError(IOException e)
                        {
                            ToastUtils.showShort("IOFailed");
                        }
                        
                        @Override
                        public void onSaved(File file)
                        {
                            // Stored in dialog, so onResume will not stack a rating prompt on top
                            // of this one while it is still showing.
                            DialogSetup.init(ImageBrowserActivity.this);
                            // Message is the photopath string followed by the absolute path of the
                            // saved file. The first button, sure, shows an interstitial and the
                            // second, open, hands the file to a viewer.
                            dialog =
                                    PromptDialog.showTwoButtons(getString(R.string.tips), getString(R.string.photopath) + file.getAbsolutePath(),
                                            getString(R.string.sure),
                                            getString(R.string.open)).setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit)
                                    {
                                        @Override
                                        public void onBind(PromptDialog baseDialog, View v)
                                        {
                                            nativeAdFrame = v.findViewById(R.id.parent);
                                            nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                            if (nativeAdView != null)
                                            {
                                                if (nativeAdView.getParent() != null)
                                                {
                                                    nativeAdFrame.removeView(nativeAdView);
                                                }
                                                nativeAdFrame.addView(nativeAdView);
                                            }
                                        }
                                    }).setOkButtonListener(new ButtonClickListener()
                                    {
                                        @Override
                                        public boolean onClick(DialogBase baseDialog, View v)
                                        {
                                            AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(ImageBrowserActivity.this));
                                            return false;
                                        }
                                    }).setCancelButtonListener(new ButtonClickListener()
                                    {
                                        @Override
                                        public boolean onClick(DialogBase baseDialog, View v)
                                        {
                                            Intent intent = new Intent(Intent.ACTION_VIEW)
                                                    .setDataAndType(Build.VERSION.SDK_INT >= 24
                                                                    ?
                                                                    FileProvider.getUriForFile(ImageBrowserActivity.this,
                                                                            "com.vision.photopro.fileprovider",
                                                                            file)
                                                                    :
                                                                    Uri.fromFile(file), "image/*")
                                                    .
                                                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(intent);
                                            return false;
                                        }
                                    }).setDismissCallback(new DismissCallback<PromptDialog>()
                                    {
                                        @Override
                                        public void onDismiss(PromptDialog baseDialog)
                                        {
                                            if (nativeAdView != null)
                                            {
                                                nativeAdView.destroy();
                                            }
                                            super.onDismiss(baseDialog);
                                        }
                                    }).setCancelable(false);
                            // Runs after the dialog has been built, once the save has reported
                            // success; the isRecycled check keeps recycle from running on a bitmap
                            // that is already recycled.
                            if (!bitmap.isRecycled()) bitmap.recycle();
                        }
                        
                        @Override
                        public void onCreateDirFailed()
                        {
                            ToastUtils.showShort("CreateDirFailed");
                        }
                    });
            
        }
    }
    
    /**
     * Resets "showAgain" to true, so the next time this activity resumes the rating prompt can
     * appear again, even after the user pressed OK. It then releases the ads held here and removes
     * this activity's callbacks from AdManager before calling the base onDestroy.
     */
    @Override
    public void onDestroy()
    {
        Prefs.getInstance().putBoolean("showAgain", true);
        // 清理 native ad 相关资源
        if (nativeAdView != null)
        {
            // The native ad may already have been destroyed by a dialog's dismiss callback, since
            // those callbacks do not null the field.
            nativeAdView.destroy();
        }
        if (adView != null)
        {
            adView.destroy();
        }
        if (nativeAdFrame != null)
        {
            nativeAdFrame.removeAllViews();
            nativeAdFrame = null;
        }
        // 从AdManager中移除广告View
        AdManager.getInstance(App.getInstance()).detachNativeAdViews();
        // Clears the open-with and preview callbacks registered in onCreate, so that a reward
        // arriving later does not reach this destroyed activity.
        AdManager.getInstance(App.getInstance()).setOpenWithAdCallback(null);
        AdManager.getInstance(App.getInstance()).setPreviewAdCallback(null);
        super.onDestroy();
    }
    
    /**
     * Shows the rating prompt only when all three checks pass: the VIP setting is false, no prompt
     * held in dialog is showing, and "showAgain" is true (the default when unset).
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // 显示评分对话框
        if (!(Boolean) store.get(PrefKeys.VIP))
        {
            // Also covers the saved-file prompt, because recoverImage stores its dialog in the
            // same field.
            if (dialog == null || !dialog.isShowing())
            {
                // Pressing OK sets this to false, and only onDestroy sets it back to true, so
                // within one activity instance the prompt does not come back after a rating.
                if (Prefs.getInstance().getBoolean("showAgain", true))
                {
                    DialogSetup.init(this);
                    // Text depends on "isReview". On the first showing it is false, giving the
                    // rating message with a sure button. After OK it is true, so a later showing
                    // uses the more message and an empty string as the first button's label.
                    dialog = PromptDialog.showTwoButtons(getString(R.string.tips), getString(
                            Prefs.getInstance().
                                    getBoolean("isReview", false) ? R.string.more : R.string.rating),
                            Prefs.getInstance().
                                    getBoolean("isReview", false) ? "" : getString(R.string.sure),
                            getString(R.string.cancel)).setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit)
                    {
                        @Override
                        public void onBind(PromptDialog baseDialog, View v)
                        {
                            // Unlike the other dialogs, the ad goes into a local variable, so
                            // nativeAdView keeps whatever an earlier dialog left in it and no
                            // dismiss callback here destroys this ad.
                            nativeAdFrame = v.findViewById(R.id.parent);
                            NativeAdView nativeAd = AdManager.getInstance(App.getInstance()).takeNativeAd();
                            if (nativeAd != null)
                            {
                                // Here the ad's current parent is emptied with removeAllViews,
                                // which removes every child of that parent, where the other onBind
                                // methods call removeView on the new frame.
                                if (nativeAd.getParent() != null)
                                {
                                    ((ViewGroup) nativeAd.getParent()).removeAllViews();
                                }
                                nativeAdFrame.addView(nativeAd);
                            }
                        }
                    }).setCancelButtonListener(new ButtonClickListener()
                    {
                        // Cancel only returns false and changes no preference, so the prompt can
                        // appear again on the next resume.
                        @Override
                        public boolean onClick(DialogBase baseDialog, View v)
                        {
                            return false;
                        }
                    }).setOkButtonListener(new ButtonClickListener()
                    {
                        @Override
                        public boolean onClick(DialogBase baseDialog, View v)
                        {
                            // Asks the in-app review API for a ReviewInfo. On success it launches
                            // the review flow with it, and on failure it opens the app's store
                            // listing through ACTION_VIEW.
                            reviewManager = ReviewManagerFactory.create(ImageBrowserActivity.this);
                            reviewManager.requestReviewFlow().
                                    addOnCompleteListener(new OnCompleteListener<ReviewInfo>()
                                    {
                                        @Override
                                        public void onComplete(Task<ReviewInfo> task)
                                        {
                                            // task.getResult is read only inside this branch,
                                            // after isSuccessful has returned true.
                                            if (task.isSuccessful())
                                            {
                                                ReviewInfo reviewInfo = task.getResult();
                                                Task<Void> flow = reviewManager.launchReviewFlow(ImageBrowserActivity.this,
                                                        reviewInfo);
                                                flow.addOnCompleteListener(new OnCompleteListener<Void>()
                                                {
                                                    // The result of the review flow is ignored; the
                                                    // review API does not tell the app whether a review
                                                    // was actually left.
                                                    @Override
                                                    public void onComplete(Task<Void> task)
                                                    {
        
                                                    }
                                                });
                                            } else
                                            {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=" +
                                                                  "com.duocai.photorecovery")));
                                            }
                                        }
                                    });
                            // Both preferences are written as soon as the request starts, before
                            // it completes, so they change whether or not the review flow
                            // succeeds.
                            Prefs.getInstance().putBoolean("isReview", true);
                            Prefs.getInstance().putBoolean("showAgain", false);
                            return false;
                        }
                    }).setCancelable(false);
                }
            }
        }
    }
    
    /**
     * Inner, non-static class so it can call recoverImage on this activity; AdManager holds it
     * only through the WeakReference set in onCreate.
     */
    public class OpenWithRewardListener implements OnUserEarnedRewardListener
    {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem)
        {
            // Uses selectedPosition instead of a captured index, because the reward arrives after
            // the click handler has returned.
            recoverImage(selectedPosition);
        }
    }
    
    /**
     * Reward path for preview; it builds the same Intent that VIP users get directly in the
     * preview item of the action sheet.
     */
    public class OpenPreviewRewardListener implements OnUserEarnedRewardListener
    {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem)
        {
            // The index comes from selectedPosition, which the last grid tap set, so the file
            // opened is the one tapped most recently before the reward.
            Intent intent = new Intent(ImageBrowserActivity.this, PreviewActivity.class);
            intent.putExtra("path", imageFiles.get(selectedPosition).getAbsolutePath());
            startActivity(intent);
        }
    }
}
