/*
 * Shows the scanned photos in a four-column grid, lets the user filter them by source and sort
 * them by size or time, and copies the chosen ones into the recovery folder. ImageScanner fills
 * the list, and updateSortUi and refreshList pull it again after each filter or sort change.
 * exportSelected checks free space, then opens the VIP, rewarded-ad or promotion dialogs before
 * restoreFiles. restoreFiles copies the files on an io thread and opens ImageBrowserActivity when
 * all of them succeed. The dialogs, onDestroy and the ad callbacks share the nativeAdView and
 * adContainer fields, and onSaveInstanceState passes the lists to the next onCreate through
 * DataCache.
 */
package com.drarenex.photorecovery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.DataCache;
import app.ads.PrefKeys;
import app.ads.adapter.ImageAdapter;
import app.ads.base.BaseActivity;
import app.ads.data.ImageScanner;
import app.ads.data.model.EmbeddedImageFile;
import app.ads.data.model.ImageFile;
import app.ads.util.DateUtils;
import app.ads.util.FileUtils;
import app.ads.util.PathUtils;
import app.ads.util.StatusBarHelper;
import app.ads.util.StreamUtils;
import app.ads.widget.GridItemDecoration;
import lib.dialog.core.DialogSetup;
import lib.dialog.core.callback.ButtonClickListener;
import lib.dialog.core.callback.CustomViewBinder;
import lib.dialog.core.callback.DialogBase;
import lib.dialog.core.callback.DismissCallback;
import lib.dialog.core.dialogs.PromptDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.drarenex.photorecovery.App;
import com.drarenex.photorecovery.R;
import com.drarenex.photorecovery.widget.WrapContentGridLayoutManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Lists recoverable images found by ImageScanner, lets the user filter them by source and sort by
 * size or time, and copies the selected images to the recovery folder. VIP, AD_PURCHASED, rewarded-ad
 * and remote-config checks all come before restoreFiles runs.
 */
public class Recovery2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * FILTER_ALL and FILTER_DEFAULT are the same "all" literal, so a check against either one
     * matches the starting value of fileType; the filter checks in this class compare with ==
     * against these constants.
     */
    public static final String FILTER_ALL = "all";
    public static final String FILTER_DEFAULT = "all";
    /**
     * onActivityResult only acts on this request code, together with RESULT_OK.
     */
    private static final int REQUEST_RECOVER = 2;
    private static final String TITLE_KEY = "PARAMS_TITLE";
    /**
     * This key and SELECTED_FILES_KEY hold DataCache key names in the saved Bundle, not the lists
     * themselves; the lists stay in DataCache between onSaveInstanceState and onCreate.
     */
    private static final String ALL_FILES_KEY = "PARAMS_ALLFILES";
    private static final String SELECTED_FILES_KEY = "PARAMS_SELECTEDFILES";
    public static final String FILTER_WHATSAPP = "whatsapp";
    public static final String FILTER_FACEBOOK = "facebook";
    public static final String FILTER_PHONE = "phone";
    public static final String FILTER_OTHER = "other";
    /**
     * Holds the list shown in the grid and tracks which items are selected; exportSelected,
     * RewardListener and onDestroy all read the selection from it.
     */
    private ImageAdapter adapter;
    /**
     * Created in onCreate and started 100 ms later on a fresh launch; refreshList asks it for the
     * filtered, sorted list, and onDestroy stops its scan.
     */
    private ImageScanner dataSource;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Set only by readRemoteConfig, so until the fetch listener runs it stays false and
     * restoreFiles skips the install prompt; storeLink and appName stay null until then.
     */
    private boolean showPromote;
    private String storeLink;
    private String appName;
    private TextView selectDesc;

    private TextView selectFileTypeText;
    private TextView allTypeText;
    private TextView facebookTypeText;
    private TextView phoneTypeText;
    private TextView whatsappTypeText;
    private TextView otherTypeText;
    private ImageView sizeSortArrow;
    private ImageView timeSortArrow;
    private ImageView fileTypeArrow;
    private View fileTypePanel;
    private Button selectButton;
    private Button exportButton;
    private Button deleteButton;
    private FirebaseRemoteConfigSettings remoteConfigSettings;
    /**
     * Only created when AdManager has no cached banner to hand over; onDestroy destroys it when
     * present.
     */
    private AdView adView;
    /**
     * Each dialog's onBind overwrites this field and adContainer, and each dismiss callback
     * destroys the view and clears the container; onDestroy repeats that cleanup for a dialog
     * still open.
     */
    private NativeAdView nativeAdView;
    private FrameLayout adContainer;
    private View bottomBar;
    private View toolbar;
    private RecyclerView recyclerView;
    private TextView sizeSortText;
    private TextView timeSortText;


    private boolean pendingLoad = false;
    /**
     * Updated by the adapter's selection listener to the latest selected count.
     */
    private int selectCount = 0;
    /**
     * Filled from DataCache when the activity is recreated, and overwritten in onDestroy with the
     * adapter's selection before it is written out as JSON.
     */
    private List<ImageFile> selectedFiles;
    /**
     * The list object handed to the ImageAdapter constructor; it starts empty until a scan or a
     * saved state supplies data.
     */
    private List<ImageFile> allFiles = new ArrayList<>();
    /**
     * 0 means unsorted, 1 ascending and 2 descending, going by the arrow icons updateSortUi picks;
     * at most one of the two sort orders is non-zero after any sort click.
     */
    private int timeSortOrder = 0;
    private int sizeSortOrder = 0;
    /**
     * One of the FILTER_ constants; refreshList passes it to ImageScanner.getImages.
     */
    private String fileType = FILTER_DEFAULT;
    /**
     * Prefix of the toolbar title once photos are present, changed by each filter choice in
     * onClick.
     */
    private String title = "All Photos";

    /**
     * Closes the stream if one was opened and only logs a failing close, so restoreJpeg's result
     * code is not replaced by a close error.
     */
    private void closeStream(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies one image to destFile and returns 0 on success or an error code; embedded images are
     * cut out of their container by restoreJpeg, others are copied whole. A non-zero code from
     * either copy is returned unchanged, and a reported success is checked again on disk.
     */
    private int restoreFile(ImageFile imgFile, String destFile) {
        int result;
        if (imgFile instanceof EmbeddedImageFile) {
            result = restoreJpeg((EmbeddedImageFile) imgFile, destFile);

        } else {
            result = FileUtils.copyFile(imgFile.path, destFile);
        }
        // Success is only kept when the target exists and holds at least one byte: a missing file
        // turns into 100001 and an empty one into 100002, so restoreFiles counts both as failures.
        if (result == 0) {
            if (FileUtils.exists(destFile)) {
                if (FileUtils.getFileSize(new File(destFile)) > 0) {
                    result = 0;
                } else {
                    result = 100002;
                }
            } else {
                result = 100001;
            }

        }
        return result;
    }

    /**
     * Restores the given files into getRecoverPath(), showing a loading message until the copy
     * ends. When remote config enables the promotion and the package named by storeLink has no
     * launch intent, the copy waits behind a dialog; otherwise it starts right away.
     */
    private void restoreFiles(final ArrayList<ImageFile> files) {
        // With the promotion on, the copy only starts from the dialog's second button and only
        // after the package check passes there; pressing it before the package is installed starts
        // nothing.
        if (showPromote && !isPackageInstalled(this, storeLink)) {
            DialogSetup.init(this);
            PromptDialog.showTwoButtons(getString(R.string.tips), getString(R.string.install_promote),
                    getString(R.string.install),getString(R.string.verify_installation))
                    .setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit) {
                        @Override
                        public void onBind(PromptDialog dialog, View v) {
                            adContainer = v.findViewById(R.id.parent);
                            // The native ad comes from AdManager's cache and may be null, in which
                            // case the dialog shows without an ad.
                            nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                            if (nativeAdView != null) {
                                if (nativeAdView.getParent() != null) {
                                    adContainer.removeView(nativeAdView);
                                }
                                adContainer.addView(nativeAdView);
                            }
                        }
                    }).setOkButtonListener(new ButtonClickListener() {
                        @Override
                        public boolean onClick(DialogBase baseDialog, View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The store URL is built by putting storeLink into the
                            // google_play_uri_pattern string; the intent is limited to the Play
                            // Store package, and a missing handler only produces a toast.
                            String url = String.format(getString(R.string.google_play_uri_pattern), storeLink);
                            intent.setData(Uri.parse(url));
                            intent.setPackage("com.android.vending");
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtils.showShort("Activity not available.");
                            }
                            return false;
                        }
                    }).setCancelButtonListener(new ButtonClickListener() {
                @Override
                public boolean onClick(DialogBase baseDialog, View v) {
                    // The install is checked again on this press; if the package now has a launch
                    // intent the same copy job as the direct path runs.
                    if (isPackageInstalled(Recovery2Activity.this, storeLink)) {
                        showLoading("Restoring...");
                        // The copy loop runs inside Observable.create;
                        // subscribeOn(Schedulers.io()) keeps the file work off the main thread,
                        // and observeOn(mainThread) delivers the error and completion callbacks on
                        // the UI thread, where hideLoading and startActivity must run.
                        Observable.create(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                try {
                                    // Holds the job for five seconds before any copying, so the
                                    // loading message stays up at least that long; an interrupt
                                    // only skips the rest of the wait.
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Failures are counted instead of stopping at the first one, so
                                // every file gets a copy attempt and the error reports how many
                                // failed.
                                int failed = 0;
                                for (int i = 0; i < files.size(); i++) {
                                    // The file name comes from the image time, to the second, plus
                                    // its extension. For example, 2021-03-05 14:07:09 with
                                    // extension jpg gives 20210305_140709. A second image with
                                    // the same second and extension gets 20210305_140709_1.
                                    String savePath = FileUtils.buildFilePath(getRecoverPath(), DateUtils.format(files.get(i).time, "yyyyMMdd_HHmmss"), files.get(i).extension);

                                    if (restoreFile(files.get(i), savePath) != 0) {
                                        failed++;
                                    }
                                }
                                // Any failure ends the job with an error, so ImageBrowserActivity
                                // only opens when every file copied; for example, two failures out
                                // of five report "2 of 5 photos could not be restored".
                                if (failed > 0) {
                                    subscriber.onError(new IOException(failed + " of " + files.size() + " photos could not be restored"));
                                } else {
                                    subscriber.onCompleted();
                                }
                            }
                        }).delay(100, TimeUnit.MILLISECONDS)

                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())

                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        showLoading(s);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // The toast shows Throwable.toString(), so the text starts
                                        // with the exception class, e.g. "java.io.IOException: 2
                                        // of 5 photos could not be restored".
                                        hideLoading();
                                        ToastUtils.showShort(throwable.toString());
                                    }
                                }, new Action0() {
                                    @Override
                                    public void call() {
                                        // On full success the browser screen opens and this
                                        // activity finishes, so pressing back does not return to
                                        // the selection list.
                                        hideLoading();
                                        startActivity(new Intent(Recovery2Activity.this, ImageBrowserActivity.class));
                                        finish();
                                    }
                                });

                    }
                    return false;
                }
            })
                    .setDismissCallback(new DismissCallback<PromptDialog>(){

                        @Override
                        public void onDismiss(PromptDialog dialog) {
                            // Releases the dialog's native ad and empties its container, so the
                            // next dialog's onBind starts without a stale ad view.
                            if(nativeAdView!=null){
                                nativeAdView.destroy();
                            }
                            if(adContainer!=null)
                            {
                                adContainer.removeAllViews();
                                adContainer = null;
                            }
                            // Every dismissal of the promotion dialog asks AdManager to show an
                            // interstitial, whichever button closed it.
                            AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(Recovery2Activity.this));
                            super.onDismiss(dialog);
                        }
                    })
                    .setCancelable(false);
        } else {
            // Same copy job as in the dialog branch, started at once because the promotion is off
            // or the package already has a launch intent.
            showLoading("Restoring...");
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int failed = 0;
                    for (int i = 0; i < files.size(); i++) {
                        String savePath = FileUtils.buildFilePath(getRecoverPath(), DateUtils.format(files.get(i).time, "yyyyMMdd_HHmmss"), files.get(i).extension);

                        if (restoreFile(files.get(i), savePath) != 0) {
                            failed++;
                        }
                    }
                    if (failed > 0) {
                        subscriber.onError(new IOException(failed + " of " + files.size() + " photos could not be restored"));
                    } else {
                        subscriber.onCompleted();
                    }
                }
            }).delay(100, TimeUnit.MILLISECONDS)

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            showLoading(s);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideLoading();
                            ToastUtils.showShort(throwable.toString());
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            hideLoading();
                            startActivity(new Intent(Recovery2Activity.this, ImageBrowserActivity.class));
                            finish();
                        }
                    });
        }
    }

    /**
     * Cuts a JPEG out of a larger file. It reads imgFile.length bytes starting at imgFile.offset,
     * looks for the first FF D8 start marker in that block and writes from the marker to the end
     * of the block. It returns 0 or the writer's result on a write, and a code between 1001 and
     * 1005 for each earlier failure.
     */
    private int restoreJpeg(EmbeddedImageFile imgFile, String destFile) {
        int result;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(imgFile.path);
            // StreamUtils.skip must return 0 for the read to go ahead; any other value returns
            // 1001 without reading.
            if (StreamUtils.skip(fis, imgFile.offset) == 0) {
                // The whole block is held in memory, and the long length is cast to int for the
                // buffer size.
                byte[] buffer = new byte[(int) imgFile.length];

                // A short read, where fewer bytes come back than the block length, returns 1002
                // and nothing is written.
                if (StreamUtils.read(fis, buffer, (int) imgFile.length) == imgFile.length) {
                    // look for the JPEG start marker (FF D8)
                    int offset = -1;
                    // Scans byte pairs from the start of the block and stops at the first 0xFF
                    // followed by 0xD8; the & 0xFF masks turn Java's signed bytes into 0 to 255
                    // before comparing.
                    for (int i = 0; i < (imgFile.length - 2); i++) {
                        if ((buffer[i] & 0xFF) == 0xFF && (buffer[i + 1] & 0xFF) == 0xD8) {
                            offset = i;
                            break;
                        }
                    }

                    if (offset != -1) {
                        // Bytes before the marker are dropped; for example, a 5000-byte block
                        // whose marker sits at index 12 writes 4988 bytes to destFile.
                        result = FileUtils.writeStream(new ByteArrayInputStream(buffer, offset, (int) (imgFile.length - offset)), destFile);

                    } else {
                        result = 1003;
                    }
                } else {
                    result = 1002;
                }
            } else {
                result = 1001;
            }

        } catch (FileNotFoundException e) {
            // A source path that can't be opened gives 1004, and another I/O error during skip or
            // read gives 1005.
            e.printStackTrace();
            result = 1004;
        } catch (IOException e) {
            e.printStackTrace();
            result = 1005;
        } finally {
            // Runs on every path, including the early result codes, so the source stream is closed
            // once in all cases.
            closeStream(fis);
        }

        return result;
    }

    /**
     * Returns an anchored adaptive banner size whose width in dp is the display width in pixels
     * divided by the screen density.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates; for example, 1080 pixels at density 2.75 gives 392.7, so the ad
        // width is 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Builds the remote config with a minimum fetch interval and the XML defaults, and keeps the
     * instance and settings in fields; both setters are asynchronous.
     */
    private FirebaseRemoteConfig initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // 云端参数变更时，本地缓存的更新频率。
        remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3 * 60 * 60)
                .build();
        // 3 * 60 * 60 is 10800 seconds, so a fetch within three hours of the last one can be
        // served from the cached values.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        // These defaults are what the getters in readRemoteConfig return for keys that haven't
        // been fetched.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        return remoteConfig;
    }

    /**
     * Target folder for every restored file; restoreFiles builds each save path inside it.
     */
    private String getRecoverPath() {
        return PathUtils.getRecoverDir(this);
    }

    /**
     * Starts a fetch-and-activate and copies the values into fields when it finishes; the listener
     * is bound to this activity, so it isn't delivered after the activity stops.
     */
    private void fetchRemoteConfig() {
        remoteConfig = initRemoteConfig();
        if (remoteConfig != null) {

            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        // onComplete also runs when the fetch fails, so readRemoteConfig always
                        // runs and then reads the last activated or default values.
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {

                            //更新参数
                            readRemoteConfig(remoteConfig);
                        }
                    });
        }
    }

    /**
     * Copies the three remote keys into fields; restoreFiles reads showPromote and storeLink
     * later, so changes only show for restores started after this runs.
     */
    private void readRemoteConfig(FirebaseRemoteConfig remoteConfig) {
        showPromote = remoteConfig.getBoolean("Enable_show");

        storeLink = remoteConfig.getString("Store_link");
        appName = remoteConfig.getString("App_name");
    }

    /**
     * A package counts as installed only when it has a launch intent, so an installed package with
     * no launcher activity reads as absent.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Sets the adaptive size before loading, since the size comes from getAdSize and the request
     * carries no extra targeting.
     */
    private void loadBannerAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(getAdSize());

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Entry point of the Export button. It needs at least one selected file and enough free space
     * for the selection plus a 100 MiB reserve, then branches on the VIP and AD_PURCHASED flags:
     * the copy starts at once, after a rewarded ad, or not at all when a dialog ends the activity.
     */
    private void exportSelected() {
        ArrayList<ImageFile> selectedFiles = adapter.getSelectedFiles();
        // An empty selection only shows a toast; no dialog or copy starts.
        if (selectedFiles.size() == 0) {
            ToastUtils.showShort(R.string.plsselect);
            return;
        }
        long size = 0;
        for (int i = 0; i < selectedFiles.size(); i++) {
            size += selectedFiles.get(i).size;
        }

        // The selected sizes are summed and 100 MiB (104857600 bytes) is added; for example, three
        // 2 MiB photos need 106 MiB free before the flow goes on.
        if (FileUtils.getFreeSpace() < (100 * 1024 * 1024 + size)) {
            ToastUtils.showShort("There is not enough free space on the phone. Please reserve enough space to recover.");
            return;
        }
        // VIP and AD_PURCHASED must be stored as non-null Booleans; a null would throw on unboxing.
        if (!((Boolean) store.get(PrefKeys.VIP))) {
            // Without VIP, more than two files are refused: the first button only closes the
            // dialog, the second ends the activity, and any dismissal then shows an interstitial.
            if (selectedFiles.size() > 2) {
                DialogSetup.init(this);
                PromptDialog.showTwoButtons(getString(R.string.tips), getString(R.string.more2),
                        getString(R.string.less10), getString(R.string.upgrade))
                        .setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit) {
                            @Override
                            public void onBind(PromptDialog dialog, View v) {
                                adContainer = v.findViewById(R.id.parent);
                                nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                if (nativeAdView != null) {
                                    if (nativeAdView.getParent() != null) {
                                        adContainer.removeView(nativeAdView);
                                    }
                                    adContainer.addView(nativeAdView);
                                }
                            }
                        }).setOkButtonListener(new ButtonClickListener() {
                    @Override
                    public boolean onClick(DialogBase baseDialog, View v) {
                        // Returns false and does nothing else, so this button only closes the
                        // dialog and leaves the selection as it was.
                        return false;
                    }
                }).setCancelButtonListener(new ButtonClickListener<PromptDialog>() {
                    @Override
                    public boolean onClick(PromptDialog baseDialog, View v) {
                        // Finishing here is the only action of the upgrade button; this class
                        // opens no purchase screen.
                        finish();
                        return true;
                    }
                }).setDismissCallback(new DismissCallback<PromptDialog>() {

                    @Override
                    public void onDismiss(PromptDialog dialog) {
                        if (nativeAdView != null) {
                            nativeAdView.destroy();
                        }
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                            adContainer = null;
                        }
                        // Runs on every dismissal of this dialog, including the one caused by
                        // finish() above.
                        AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(Recovery2Activity.this));
                        super.onDismiss(dialog);
                    }
                })
                        .setCancelable(false);

            } else if (!((Boolean) store.get(PrefKeys.AD_PURCHASED))) {

                // One or two files without VIP or AD_PURCHASED: the first button tries a rewarded
                // ad. This branch never starts the copy; restoreFiles is reached from
                // RewardListener.onUserEarnedReward, the listener given to AdManager in onCreate.
                DialogSetup.init(this);
                PromptDialog.showTwoButtons(getString(R.string.tips), getString(R.string.more10),
                        getString(R.string.watch), getString(R.string.cancel))
                        .setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit) {
                            @Override
                            public void onBind(PromptDialog dialog, View v) {
                                adContainer = v.findViewById(R.id.parent);
                                nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                if (nativeAdView != null) {
                                    if (nativeAdView.getParent() != null) {
                                        adContainer.removeView(nativeAdView);
                                    }
                                    adContainer.addView(nativeAdView);
                                }
                            }
                        }).setOkButtonListener(new ButtonClickListener() {
                    @Override
                    public boolean onClick(DialogBase baseDialog, View v) {
                        // showRewardedAd returns false when no ad could be shown; only then does
                        // the failure dialog appear.
                        boolean rewardAdResult = AdManager.getInstance(App.getInstance()).showRewardedAd(0, new WeakReference<>(Recovery2Activity.this));
                        if (!rewardAdResult) {
                            DialogSetup.init(Recovery2Activity.this);
                            // The failure dialog's only button finishes the activity, so a failed
                            // ad ends the screen instead of going back to the list.
                            PromptDialog.showOneButton(getString(R.string.tips),getString(R.string.video_failed_to_load),
                                    getString(R.string.cancel))
                                    .setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit) {
                                        @Override
                                        public void onBind(PromptDialog dialog, View v) {
                                            adContainer = v.findViewById(R.id.parent);
                                            nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                            if (nativeAdView != null) {
                                                if (nativeAdView.getParent() != null) {
                                                    adContainer.removeView(nativeAdView);
                                                }
                                                adContainer.addView(nativeAdView);
                                            }
                                        }
                                    }).setOkButtonListener(new ButtonClickListener() {
                                @Override
                                public boolean onClick(DialogBase baseDialog, View v) {
                                    // Ends the activity when the user accepts the failure notice;
                                    // no restore runs on this path.
                                    finish();
                                    return false;
                                }
                            });
                        }
                        return false;
                    }
                }).setCancelButtonListener(new ButtonClickListener() {
                    @Override
                    public boolean onClick(DialogBase baseDialog, View v) {
                        return false;
                    }
                }).setDismissCallback(new DismissCallback<PromptDialog>() {
                    @Override
                    public void onDismiss(PromptDialog dialog) {
                        if (nativeAdView != null) {
                            nativeAdView.destroy();
                        }
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                            adContainer = null;
                        }
                        // Unlike the other dialogs, this dismissal does not show an interstitial,
                        // because a rewarded ad may be starting.
                        super.onDismiss(dialog);
                    }
                })
                        .setCancelable(false);

            } else {
                // Without VIP but with AD_PURCHASED, one or two files are restored directly.
                restoreFiles(adapter.getSelectedFiles());
            }
        } else {
            // With VIP the number of files is not limited, but the rewarded-ad step still applies
            // unless AD_PURCHASED is set.
            if (!((Boolean) store.get(PrefKeys.AD_PURCHASED))) {

                // With VIP but without AD_PURCHASED the same rewarded-ad prompt appears for any
                // number of files; this dialog has no native ad view and no dismiss callback.
                if (selectedFiles.size() < Integer.MAX_VALUE) {
                    DialogSetup.init(this);
                    PromptDialog.showTwoButtons(getString(R.string.tips),
                            getString(R.string.more10),
                            getString(R.string.watch),
                            getString(R.string.cancel))
                            .setOkButtonListener(new ButtonClickListener() {
                                @Override
                                public boolean onClick(DialogBase baseDialog, View v) {
                                    boolean rewardAdResult = AdManager.getInstance(App.getInstance()).showRewardedAd(0, new WeakReference<>(Recovery2Activity.this));
                                    if (!rewardAdResult) {
                                        DialogSetup.init(Recovery2Activity.this);
                                        PromptDialog.showOneButton(getString(R.string.tips),getString(R.string.video_failed_to_load),
                                                getString(R.string.cancel))
                                                .setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit) {
                                                    @Override
                                                    public void onBind(PromptDialog dialog, View v) {
                                                        adContainer = v.findViewById(R.id.parent);
                                                        nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                                        if (nativeAdView != null) {
                                                            if (nativeAdView.getParent() != null) {
                                                                adContainer.removeView(nativeAdView);
                                                            }
                                                            adContainer.addView(nativeAdView);
                                                        }
                                                    }
                                                }).setOkButtonListener(new ButtonClickListener() {
                                            @Override
                                            public boolean onClick(DialogBase baseDialog, View v) {
                                                finish();
                                                return false;
                                            }
                                        });
                                    }
                                    return false;
                                }
                            }).setCancelButtonListener(new ButtonClickListener() {
                        @Override
                        public boolean onClick(DialogBase baseDialog, View v) {
                            return false;
                        }
                    })
                            .setCancelable(false);

                }
            } else {
                // VIP with AD_PURCHASED is the only path where more than two files go straight to
                // restoreFiles.
                restoreFiles(adapter.getSelectedFiles());
            }
        }
    }

    /**
     * Public wrapper that reloads the list with the current filter and sort orders.
     */
    public void refresh() {
        this.refreshList();
    }

    /**
     * Posts the interstitial request 200 ms later on the main looper, so onCreate can finish
     * first; the activity is passed through a WeakReference.
     */
    public void showInterstitialLater() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(Recovery2Activity.this));
            }
        }, 200L);
    }

    /**
     * Handles the REQUEST_RECOVER result by restoring the list stored in DataCache under
     * NeedRecoverImageFileList; other requests and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECOVER && resultCode == Activity.RESULT_OK) {
            // The entry is cleared as soon as it is read, so a later result can't restore the same
            // list again; a missing list only shows a toast.
            Object recoverList = DataCache.getInstance().get("NeedRecoverImageFileList");
            DataCache.getInstance().put("NeedRecoverImageFileList", null);
            if (recoverList != null) {
                // The cached object is cast without a check, so whatever stores it under this key
                // must store a list of ImageFile.
                ArrayList<ImageFile> files = (ArrayList) recoverList;

                restoreFiles(files);
            } else {
                ToastUtils.showLong("An unknown error has occurred, please try again later");
            }

        }
    }


    /**
     * Dispatches every click this activity listens to: export, select-all, the two sort controls,
     * the filter panel and the five filter entries.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_export:
                exportSelected();
                break;
            case R.id.btn_select:

                String message = "onClick: " + (boolean) store.get(PrefKeys.VIP);
                // With VIP, the button toggles between selecting all items and none; without it, a
                // prompt appears whose first button ends the activity.
                if (((Boolean) store.get(PrefKeys.VIP))) {
                    if (adapter.isAllSelected()) {
                        adapter.setAllSelected(false);
                    } else {
                        adapter.setAllSelected(true);
                    }
                } else {
                    //显示购买提示框
                    DialogSetup.init(this);
                    // Same native-ad binding and dismissal cleanup as the other dialogs, and the
                    // dismissal also shows an interstitial.
                    PromptDialog.showTwoButtons(getString(R.string.tips), getString(R.string.upgrade),
                            getString(R.string.sure), getString(R.string.cancel))
                            .setCustomView(new CustomViewBinder<PromptDialog>(R.layout.dialog_exit) {
                                @Override
                                public void onBind(PromptDialog dialog, View v) {
                                    adContainer = v.findViewById(R.id.parent);
                                    nativeAdView = AdManager.getInstance(App.getInstance()).takeNativeAd();
                                    if (nativeAdView != null) {
                                        if (nativeAdView.getParent() != null) {
                                            adContainer.removeView(nativeAdView);
                                        }
                                        adContainer.addView(nativeAdView);
                                    }
                                }
                            }).setOkButtonListener(new ButtonClickListener() {
                        @Override
                        public boolean onClick(DialogBase baseDialog, View v) {
                            // The first button closes the activity instead of selecting anything.
                            finish();
                            return true;
                        }
                    }).setCancelButtonListener(new ButtonClickListener() {
                        @Override
                        public boolean onClick(DialogBase baseDialog, View v) {
                            return false;
                        }
                    }).setDismissCallback(new DismissCallback<PromptDialog>() {

                        @Override
                        public void onDismiss(PromptDialog dialog) {
                            if (nativeAdView != null) {
                                nativeAdView.destroy();
                            }
                            if (adContainer != null) {
                                adContainer.removeAllViews();
                                adContainer = null;
                            }
                            AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(Recovery2Activity.this));
                            super.onDismiss(dialog);
                        }
                    })
                            .setCancelable(false);
                }
                break;
            case R.id.iv_sortbyFileSize:
            case R.id.tv_sortbyFileSize:
                // A size click from unsorted or ascending goes to descending (2) and from
                // descending goes to ascending (1), so repeated clicks give 2, 1, 2, 1 and so on.
                if (sizeSortOrder == 0 || sizeSortOrder == 1) {
                    sizeSortOrder = 2;
                } else if (sizeSortOrder == 2) {
                    sizeSortOrder = 1;
                }
                // Clearing the time order keeps a single active sort key before the list is
                // reloaded.
                timeSortOrder = 0;
                updateSortUi();
                break;
            case R.id.iv_sortbyTime:
            case R.id.tv_sortbyTime:
                // Same 0 or 1 to 2, 2 to 1 cycle as the size sort, and it clears the size order.
                if (timeSortOrder == 0 || timeSortOrder == 1) {
                    timeSortOrder = 2;
                } else if (timeSortOrder == 2) {
                    timeSortOrder = 1;
                }
                sizeSortOrder = 0;
                updateSortUi();
                break;
            // Both the header and the open panel itself toggle the panel, so a tap on the panel's
            // background closes it.
            case R.id.ll_selectFileType:
                toggleFileTypePanel();
                break;
            case R.id.ll_fileTypeSelectPanel:
                toggleFileTypePanel();
                break;
            // Each filter choice closes the panel, sets the title prefix, clears both sort orders
            // and reloads through updateSortUi, which calls refreshList and updateTitle, so the
            // new title and list show together.
            case R.id.tv_filetype_all:
                fileType = FILTER_ALL;
                toggleFileTypePanel();
                title = "All Photos";
                sizeSortOrder = 0;
                timeSortOrder = 0;
                updateSortUi();
                break;
            // The view id tv_filetype_wechat selects FILTER_WHATSAPP.
            case R.id.tv_filetype_wechat:
                fileType = FILTER_WHATSAPP;
                toggleFileTypePanel();
                title = "WhatsApp Photos";
                sizeSortOrder = 0;
                timeSortOrder = 0;
                updateSortUi();
                break;
            // The view id tv_filetype_qq selects FILTER_FACEBOOK.
            case R.id.tv_filetype_qq:
                fileType = FILTER_FACEBOOK;
                toggleFileTypePanel();
                title = "FaceBook Photos";
                sizeSortOrder = 0;
                timeSortOrder = 0;
                updateSortUi();
                break;
            case R.id.tv_filetype_phone:
                fileType = FILTER_PHONE;
                toggleFileTypePanel();
                title = "Album";
                sizeSortOrder = 0;
                timeSortOrder = 0;
                updateSortUi();
                break;
            case R.id.tv_filetype_other:
                fileType = FILTER_OTHER;
                toggleFileTypePanel();
                title = "Other Photos";
                sizeSortOrder = 0;
                timeSortOrder = 0;
                updateSortUi();

                break;
        }
    }

    /**
     * Back closes the activity directly, skipping the toolbar and any other base-class handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Sets up the banner, the grid, the listeners and the scanner. A fresh start posts the scan; a
     * recreated activity reloads the list from DataCache instead of scanning again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.with(this).setDarkText(false);
        // The fetch starts before the layout is set; its result only fills fields and doesn't
        // touch any view.
        fetchRemoteConfig();

        setContentView(R.layout.activity2_recovery);
        setBackEnabled(true);
        setNavigationIcon(R.drawable.ic_navigate_before);
        setToolbarTitle(title);
        // Taken even when AD_PURCHASED is set, in which case it is not attached anywhere.
        FrameLayout bannerAdContainer = AdManager.getInstance(App.getInstance()).takeBannerAd();

        //banner
        // Create a new ad view.
        if (!(boolean) store.get(PrefKeys.AD_PURCHASED)) {
            // The banner is only attached when AD_PURCHASED is false; the cached banner from
            // AdManager is used first, and a new AdView is made only when none is cached.
            FrameLayout adContainer = findViewById(R.id.my_template);
            if (bannerAdContainer != null) {
                if (bannerAdContainer.getParent() != null) {
                    adContainer.removeView(bannerAdContainer);
                }
                adContainer.addView(bannerAdContainer);
            } else {
                // A new AdView needs its ad unit id set before loadAd; loadBannerAd sets the size
                // and starts the request.
                adView = new AdView(this);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                if (adView.getParent() != null) {
                    adContainer.removeView(adView);
                }
                adContainer.addView(adView);

                loadBannerAd(adView);
            }
        }


        //recyclerview
        toolbar = findViewById(R.id.toolbar2);
        bottomBar = findViewById(R.id.ll_bottombar);
        selectDesc = findViewById(R.id.tv_selectDes);
        selectButton = findViewById(R.id.btn_select);
        exportButton = findViewById(R.id.btn_export);
        deleteButton = findViewById(R.id.btn_del);

        recyclerView = findViewById(R.id.list);
        // AdManager keeps the listener itself, not the WeakReference, and onDestroy clears the
        // registration.
        RewardListener recoveryAdCallback = new RewardListener();
        // RewardListener calls restoreFiles with the current selection, and onDestroy sets the
        // callback back to null.
        AdManager.getInstance(App.getInstance()).setRecoveryAdCallback(new WeakReference<>(recoveryAdCallback));
        // The adapter starts on the empty allFiles list, so the first title shows the scanning
        // text until data arrives.
        adapter = new ImageAdapter(this, allFiles);
        // Four columns; the decoration below uses the same count for its column math.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // Each position gets a four-entry boolean array from its column, and GridItemDecoration
        // reads it to decide which sides get spacing.
        recyclerView.addItemDecoration(new GridItemDecoration(this, 4, -1) {
            @Override
            public boolean[] getSides(int position) {
                // Column is position modulo 4; for example, position 6 is column 2 and gets
                // entries 0, 2 and 3 set, while column 0 sets only 2 and 3 and column 3 only 0 and
                // 3.
                int column = position % 4;
                boolean[] result = new boolean[]{false, false, false, false};
                switch (column) {
                    case 0:
                        //左什么都不显示
                        result[2] = true;
                        result[3] = true;
                        break;
                    case 1:
                    case 2:
                        //左上右都显示
                        result[0] = true;
                        result[2] = true;
                        result[3] = true;
                        break;
                    case 3:
                        result[0] = true;
                        result[3] = true;

                        //右什么都不显示
                        break;
                }
                return result;
            }
        });

        recyclerView.setAdapter(adapter);
        // The button label follows the adapter's all-selected state, and the count label is hidden
        // for zero; for example, 3 selected shows "3 selected".
        adapter.setOnSelectChangeListener(new ImageAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChanged(int selectedCount, boolean allSelected) {
                if (allSelected) {
                    selectButton.setText("Unselect");
                } else {
                    selectButton.setText("Select All");
                }
                selectCount = selectedCount;

                if (selectedCount < 1) {
                    selectDesc.setVisibility(View.GONE);
                } else {
                    selectDesc.setVisibility(View.VISIBLE);
                    selectDesc.setText(String.format(Locale.getDefault(),
                            "%d selected", selectedCount));
                }
            }
        });
        // A tap on an item flips its selection and also asks AdManager for an interstitial.
        adapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.toggleSelect(position);
                AdManager.getInstance(App.getInstance()).showInterstitialAd(new WeakReference<>(Recovery2Activity.this));
            }
        });

        selectFileTypeText = findViewById(R.id.tv_selectFileType);
        fileTypePanel = findViewById(R.id.ll_fileTypeSelectPanel);
        fileTypePanel.setOnClickListener(this);

        allTypeText = findViewById(R.id.tv_filetype_all);
        allTypeText.setOnClickListener(this);
        facebookTypeText = findViewById(R.id.tv_filetype_qq);
        facebookTypeText.setOnClickListener(this);
        phoneTypeText = findViewById(R.id.tv_filetype_phone);
        phoneTypeText.setOnClickListener(this);
        whatsappTypeText = findViewById(R.id.tv_filetype_wechat);
        whatsappTypeText.setOnClickListener(this);
        otherTypeText = findViewById(R.id.tv_filetype_other);
        otherTypeText.setOnClickListener(this);
        fileTypeArrow = findViewById(R.id.iv_selectFileType);
        findViewById(R.id.ll_selectFileType).setOnClickListener(this);
        sizeSortArrow = findViewById(R.id.iv_sortbyFileSize);
        sizeSortArrow.setOnClickListener(this);
        sizeSortText = findViewById(R.id.tv_sortbyFileSize);
        sizeSortText.setOnClickListener(this);
        timeSortArrow = findViewById(R.id.iv_sortbyTime);
        timeSortArrow.setOnClickListener(this);
        timeSortText = findViewById(R.id.tv_sortbyTime);
        timeSortText.setOnClickListener(this);

        // Created after all views are bound, so the delayed scan below and any later refresh find
        // them ready.
        dataSource = new ImageScanner(this);

        // On recreation the Bundle holds only DataCache key names; the lists come from DataCache,
        // and a missing name leaves the adapter as it is.
        if (savedInstanceState != null) {
            String allFilesKey = savedInstanceState.getString(ALL_FILES_KEY);
            if (!TextUtils.isEmpty(allFilesKey)) {
                adapter.setData((List<ImageFile>) DataCache.getInstance().get(allFilesKey));
            }

            String selectedFilesKey = savedInstanceState.getString(SELECTED_FILES_KEY);
            if (!TextUtils.isEmpty(selectedFilesKey)) {
                // The restored selection is kept in this field; it is not passed to the adapter
                // here.
                selectedFiles = (List<ImageFile>) DataCache.getInstance().get(selectedFilesKey);
            }

            // Made visible only on the recreation path here; a fresh start doesn't call
            // showBottomBar in this class.
            showBottomBar();

            // The cached lists are cleared once read, so they can't be loaded again by a later
            // recreation.
            DataCache.getInstance().put("AllImageFiles", null);
            DataCache.getInstance().put("SelectImageFiles", null);

        } else {
            // Posting through the view delays the scan by 100 ms, after the layout has been
            // attached.
            bottomBar.postDelayed(new Runnable() {
                @Override
                public void run() {

                    dataSource.startScan();
                }
            }, 100);

        }
        // A fresh start gives 0 items here, so the toolbar shows the scanning string; a restored
        // list shows the photo count.
        updateTitle(adapter.getItemCount());

        showInterstitialLater();

    }

    /**
     * Makes the bottom bar and the toolbar view visible together.
     */
    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
    }


    /**
     * Below one photo the toolbar shows the scanning string; otherwise the title and count, e.g.
     * "All Photos(37 photos)" for 37 images.
     */
    public void updateTitle(int imgCount) {
        if (imgCount < 1) {
            setToolbarTitle(getString(R.string.scanning));
        } else {
            setToolbarTitle(String.format(Locale.getDefault(),
                    "%s(%d photos)", title, imgCount));
        }

    }

    /**
     * Saves the selection to DataCache as LastSelectedFiles, then stops the scan and releases the
     * ads. An empty string is stored when every item is selected, which also holds for an empty
     * list since 0 equals 0.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        selectedFiles = adapter.getSelectedFiles();
        if (selectedFiles.size() == adapter.getItemCount()) {
            DataCache.getInstance().putString("LastSelectedFiles", "");
        } else {
            try {
                JSONObject lastSelected = new JSONObject();
                for (int i = 0; i < selectedFiles.size(); i++) {
                    // Each selected path becomes a JSON key with value 1; a JSON error only logs
                    // and leaves LastSelectedFiles as it was.
                    lastSelected.put(selectedFiles.get(i).path, 1);
                }

                DataCache.getInstance().putString("LastSelectedFiles", lastSelected.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stops the scan, then releases the ad views and the reward callback that onCreate
        // registered.
        dataSource.stopScan();
        // Native and banner ads are destroyed here in case a dialog or the banner was still alive
        // when the activity ended.
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        adContainer = null;
        // Detaches the native ads from their views in AdManager and drops the reward callback
        // registered in onCreate.
        AdManager.getInstance(App.getInstance()).detachNativeAdViews();
        AdManager.getInstance(App.getInstance()).setRecoveryAdCallback(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The lists go into DataCache under fixed names and only those names go into the Bundle, so
     * the Bundle never carries the lists themselves.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            DataCache.getInstance().put("AllImageFiles", adapter.getAllFiles());
            DataCache.getInstance().put("SelectImageFiles", adapter.getSelectedFiles());
            outState.putString(ALL_FILES_KEY, "AllImageFiles");
            outState.putString(SELECTED_FILES_KEY, "SelectImageFiles");
        }
    }

    /**
     * Opens this activity with the given value put under TITLE_KEY.
     */
    public static void start(Context cxt, String fileType) {
        Intent intent = new Intent(cxt, Recovery2Activity.class);
        intent.putExtra(TITLE_KEY, fileType);
        cxt.startActivity(intent);
    }

    /**
     * Asks the scanner for the list matching the current filter and sort orders, sets the title
     * from its size and hands it to the adapter.
     */
    private void refreshList() {
        List<ImageFile> imgFiles = dataSource.getImages(this.fileType, this.timeSortOrder, this.sizeSortOrder);
        updateTitle(imgFiles.size());

        adapter.setData(imgFiles);
    }



    /**
     * Paints each sort control black with a neutral arrow when its order is 0, or blue
     * (0xFF0F68E9) with an ascending arrow for 1 and a descending arrow for 2, sets the filter
     * label, and reloads the list.
     */
    private void updateSortUi() {
        if (sizeSortOrder == 0) {
            sizeSortText.setTextColor(Color.BLACK);
            sizeSortArrow.setImageResource(R.drawable.ic_sort_arrow_none);
        } else {
            sizeSortText.setTextColor(0xFF0F68E9);
            if (sizeSortOrder == 1) {
                sizeSortArrow.setImageResource(R.drawable.ic_sort_arrow_asc);
            } else {
                sizeSortArrow.setImageResource(R.drawable.ic_sort_arrow_desc);
            }
        }

        if (timeSortOrder == 0) {
            timeSortText.setTextColor(Color.BLACK);
            timeSortArrow.setImageResource(R.drawable.ic_sort_arrow_none);
        } else {
            timeSortText.setTextColor(0xFF0F68E9);
            if (timeSortOrder == 1) {
                timeSortArrow.setImageResource(R.drawable.ic_sort_arrow_asc);
            } else {
                timeSortArrow.setImageResource(R.drawable.ic_sort_arrow_desc);
            }
        }

        // The label matches fileType by reference against the FILTER_ constants; a value that
        // matches none leaves the label unchanged.
        if (fileType == FILTER_OTHER) {

            selectFileTypeText.setText("Other Photos");
        } else if (fileType == FILTER_ALL) {
            selectFileTypeText.setText("All Photos");
        } else if (fileType == FILTER_WHATSAPP) {
            selectFileTypeText.setText("WhatsApp Photos");
        } else if (fileType == FILTER_FACEBOOK) {
            selectFileTypeText.setText("FaceBook Photos");
        } else if (fileType == FILTER_PHONE) {
            selectFileTypeText.setText("Album");
        }
        // Every filter and sort change in onClick ends in this reload.
        refreshList();

    }

    /**
     * Opens the panel and marks the current filter, or closes it; the arrow icon points up while
     * the panel is open and down while it is closed.
     */
    private void toggleFileTypePanel() {
        if (fileTypePanel.getVisibility() != View.VISIBLE) {
            fileTypePanel.setVisibility(View.VISIBLE);
            fileTypeArrow.setImageResource(R.drawable.ic_sort_arrow_up);

            // Every entry is reset to black with no drawable first, so only the current filter
            // keeps the highlight.
            allTypeText.setTextColor(Color.BLACK);
            allTypeText.setCompoundDrawables(null, null, null, null);
            facebookTypeText.setTextColor(Color.BLACK);
            facebookTypeText.setCompoundDrawables(null, null, null, null);
            phoneTypeText.setTextColor(Color.BLACK);
            phoneTypeText.setCompoundDrawables(null, null, null, null);
            whatsappTypeText.setTextColor(Color.BLACK);
            whatsappTypeText.setCompoundDrawables(null, null, null, null);
            otherTypeText.setTextColor(Color.BLACK);
            otherTypeText.setCompoundDrawables(null, null, null, null);
            // The check mark goes in the right-hand drawable slot of the chosen entry, with its
            // intrinsic bounds.
            Drawable selectedMark = getResources().getDrawable(R.drawable.ic_sort_arrow_select);

            if (fileType == FILTER_OTHER) {
                otherTypeText.setTextColor(0xFF0F68E9);
                otherTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedMark, null);
            } else if (fileType == FILTER_ALL || fileType == FILTER_DEFAULT) {
                allTypeText.setTextColor(0xFF0F68E9);
                allTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedMark, null);
            } else if (fileType == FILTER_WHATSAPP) {
                whatsappTypeText.setTextColor(0xFF0F68E9);
                whatsappTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedMark, null);
            } else if (fileType == FILTER_FACEBOOK) {
                facebookTypeText.setTextColor(0xFF0F68E9);
                facebookTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedMark, null);
            } else if (fileType == FILTER_PHONE) {
                phoneTypeText.setTextColor(0xFF0F68E9);
                phoneTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedMark, null);
            }

        } else {
            fileTypeArrow.setImageResource(R.drawable.ic_sort_arrow_down);
            fileTypePanel.setVisibility(View.GONE);
        }

    }

    /**
     * Handed to AdManager in onCreate; when a reward is earned it starts restoreFiles with the
     * current selection.
     */
    public class RewardListener implements OnUserEarnedRewardListener {

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // Reads the adapter's selection at reward time, so changes made while the ad was
            // showing are included.
            restoreFiles(adapter.getSelectedFiles());
        }
    }
}
