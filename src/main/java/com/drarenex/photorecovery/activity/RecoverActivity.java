/*
 * Runs the photo recovery screen: it starts a PhotoScanner, shows found photos in a four-column
 * grid, and restores the user's selection to a recovery folder. showScanResult, updateTotalCount
 * and showBottomBar are public, and showScanResult refills the shared photos list that backs
 * PhotosAdapter. A restore goes from startRestore to checkStorageAndRestore to
 * restoreInBackground, where an RxJava pipeline runs RestoreOnSubscribe on an io thread and
 * reports on the main thread. The static access methods expose the private startRestore,
 * restoreFile and getOutputDirectory to code outside the class, and restoreFile returns 0 on
 * success and a numeric code otherwise.
 */
package com.drarenex.photorecovery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.drarenex.photorecovery.R;
import com.drarenex.photorecovery.adapter.PhotosAdapter;
import com.drarenex.photorecovery.widget.WrapContentGridLayoutManager;

import app.ads.base.BaseActivity;
import app.ads.data.model.EmbeddedImageFile;
import app.ads.data.model.ImageFile;
import app.ads.util.FileUtils;
import app.ads.util.PathUtils;
import app.ads.util.StreamUtils;
import app.photo.recovery.scan.PhotoScanner;
import app.photo.recovery.scan.model.ScanResult;
import app.photo.recovery.ui.PhotoItemClickListener;
import app.photo.recovery.ui.PhotoItemDecoration;
import app.photo.recovery.ui.RestoreButtonListener;
import app.photo.recovery.ui.RestoreCompleteAction;
import app.photo.recovery.ui.RestoreErrorAction;
import app.photo.recovery.ui.RestoreNextAction;
import app.photo.recovery.ui.RestoreOnSubscribe;
import app.photo.recovery.ui.SelectButtonListener;
import lib.dialog.core.dialogs.PromptDialog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecoverActivity extends BaseActivity {
    /**
     * Created and started in onCreate and stopped in onDestroy, so the scan ends when the screen
     * is destroyed.
     */
    public PhotoScanner scanner;
    public PhotosAdapter photosAdapter;
    public TextView selectDescription;
    public Button restoreButton;
    public boolean selectAllFlag = false;
    public Button selectButton;
    public RecyclerView photoRecyclerView;
    /**
     * Same list instance the adapter was built with, so showScanResult edits it in place and then
     * notifies the adapter instead of handing it a new list.
     */
    public List<ImageFile> photos;

    
    public PromptDialog messageDialog;

    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);
        
        setBackEnabled(true);
        
        
        setNavigationIcon(R.drawable.ic_navigate_before);
        

        
        setToolbarTitle(getString(R.string.scanning));

        
        scanner = new PhotoScanner(this);
        scanner.startScan();

        
        photoRecyclerView = findViewById(R.id.rv_photos);
        photos = new ArrayList<>();
        photosAdapter = new PhotosAdapter(R.layout.photo_item, photos);
        // The grid uses four columns, the same 4 that is passed to PhotoItemDecoration below.
        WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(this, 4);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        int color = getResources().getColor(R.color.white);
        photoRecyclerView.addItemDecoration(new PhotoItemDecoration(this, this, 4, color));
        photoRecyclerView.setAdapter(photosAdapter);
        photosAdapter.setOnItemClickListener(new PhotoItemClickListener(this));

        selectDescription = findViewById(R.id.tv_selectDes);
        restoreButton = findViewById(R.id.btn_restore);
        selectButton = findViewById(R.id.btn_select);

        selectButton.setOnClickListener(new SelectButtonListener(this));
        restoreButton.setOnClickListener(new RestoreButtonListener(this));
    }

    /**
     * Static bridge to the private startRestore, with the activity passed in explicitly.
     */
    public static void accessStartRestore(RecoverActivity activity) {
        activity.startRestore();
    }

    /**
     * Reads the selection from the adapter's per-photo flags; an empty selection shows a toast and
     * returns before any storage check or dialog.
     */
    private void startRestore() {

        ArrayList<ImageFile> selectedPhotos = photosAdapter.getSelectedPhotos();
        if (selectedPhotos.size() == 0) {
            ToastUtils.showShort(R.string.plsselect);
            return;
        }
        checkStorageAndRestore(selectedPhotos);
    }

    
    /**
     * The selected string is followed by the count, so 3 appends "(3Photos)", with the digits
     * formatted for the default locale.
     */
    public void updateSelectedCount(int selectedCount) {
        selectDescription.setText(String.format(Locale.getDefault(), "%s(%dPhotos)",
                getString(R.string.selected), selectedCount));
    }

    
    /**
     * Any count below 1, including 0, keeps the plain "Scanning Photos" title; 42 gives the
     * all-photos string followed by "(42Photos)".
     */
    public void updateTotalCount(int totalCount) {
        if (totalCount < 1) {
            setToolbarTitle("Scanning Photos");
        } else {
            setToolbarTitle(String.format(Locale.getDefault(), "%s(%dPhotos)", getString(R.string.allphotos), totalCount));
        }
    }

    
    /**
     * Replaces the whole grid rather than appending, so a result holding fewer photos than the
     * previous one shrinks the grid.
     */
    public void showScanResult(ScanResult scanResult) {
        updateTotalCount(scanResult.totalCount);
        if (!photos.isEmpty()) {
            photos.clear();
        }
        photos.addAll(scanResult.photos);
        photosAdapter.notifyDataSetChanged();
        
        // Because the list was just replaced, the start index is the item count minus the new
        // size; with 12 photos and no extra adapter items, that is 0 and the range covers items 0
        // to 11.
        photosAdapter.notifyItemRangeChanged(photosAdapter.getItemCount() - scanResult.photos.size(), scanResult.photos.size());
    }

    
    public void showBottomBar() {
        findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
    }

    /**
     * Restores one photo to the target file and asks the media scanner to index it.
     * Returns 0 on success, otherwise an error code.
     */
    private int restoreFile(ImageFile deletedImage, String targetFile) {
        int result;

        // Embedded photos need their JPEG bytes cut out of the containing file, while other photos
        // are copied whole from their path.
        if (deletedImage instanceof EmbeddedImageFile) {
            result = restoreEmbeddedJpeg((EmbeddedImageFile) deletedImage, targetFile);
        } else {
            result = FileUtils.copyFile(deletedImage.path, targetFile);
        }
        // A zero result is checked again against the disk: a missing target becomes 100001 and an
        // empty one 100002, so a copy that reports success but writes nothing still fails.
        // Non-zero codes from the copy pass through unchanged.
        if (result == 0) {
            if (FileUtils.exists(targetFile)) {
                long imageSize = FileUtils.getFileSize(new File(targetFile));
                if (imageSize > 0) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + targetFile)));
                    return 0;
                } else {
                    return 100002;
                }
            }
            result = 100001;
        }
        return result;
    }

    /**
     * Reads the stored block of the source file and copies the JPEG data,
     * starting at the first 0xFF 0xD8 marker, to the target file.
     */
    private int restoreEmbeddedJpeg(EmbeddedImageFile deletedImage, String targetFile) {
        // Failure codes are 1001 from the skip, 1002 for a short read, 1003 when no start marker
        // is found, 1004 when the source is missing and 1005 for other I/O errors; otherwise the
        // method returns whatever FileUtils.writeStream returns.
        FileInputStream in = null;
        try {
            in = new FileInputStream(deletedImage.path);
            // Any non-zero value from StreamUtils.skip is treated as a failure here.
            long skipped = StreamUtils.skip(in, deletedImage.offset);
            if (skipped != 0) {
                return 1001;
            }
            // The stored length is cast to int to size the buffer, so the whole block is held in
            // memory at once.
            int size = (int) deletedImage.length;
            byte[] bytes = new byte[size];
            long bytesRead = StreamUtils.read(in, bytes, size);
            if (bytesRead != deletedImage.length) {
                return 1002;
            }
            int index = -1;
            // Finds the first 0xFF followed by 0xD8, and the last index tested is length minus 3.
            // For a 10-byte block starting 00 FF D8, index is 1 and the written stream holds the
            // last 9 bytes.
            for (int i = 0; i < deletedImage.length - 2; i++) {
                if ((bytes[i] & 0xFF) == 0xFF && (bytes[i + 1] & 0xFF) == 0xD8) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return 1003;
            }
            InputStream embedded = new ByteArrayInputStream(bytes, index,
                    (int) (deletedImage.length - index));
            return FileUtils.writeStream(embedded, targetFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 1004;
        } catch (IOException e) {
            e.printStackTrace();
            return 1005;
        } finally {
            // Runs on every return path, including the early error returns.
            closeQuietly(in);
        }
    }

    /**
     * Close errors are only printed, so they never change the code that restoreEmbeddedJpeg
     * returns.
     */
    private void closeQuietly(FileInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the wait dialog first, then runs RestoreOnSubscribe on an io thread after a 100 ms
     * delay and delivers each item, any error and completion on the main thread; the dialog is
     * handed to the error and completion handlers.
     */
    private void restoreInBackground(final ArrayList<ImageFile> photosToRestore) {
        TipDialog dialog = WaitDialog.show(this, "Restoring...");
        Observable.create(new RestoreOnSubscribe(this,photosToRestore))
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RestoreNextAction(this), 
                        new RestoreErrorAction(this, dialog),
                        new RestoreCompleteAction(this,dialog));
    }

    private void checkStorageAndRestore(final ArrayList<ImageFile> photosToRestore) {
        /**
         * For safety,check if there would be more than 100MB remaining space
         * on the storage after restoring.
         */
        long imagesTotalSize = 0;
        // Sums the recorded size of each selected photo; with photos of 2 MB and 3 MB, the check
        // needs at least 105 MB free.
        for (int i = 0; i < photosToRestore.size(); i++) {
            imagesTotalSize += photosToRestore.get(i).size;
        }
        long freeSpace = FileUtils.getFreeSpace();
        // 100 * 1024 * 1024 is 104857600, which fits in an int before it is added to the long
        // total.
        if (freeSpace < (imagesTotalSize + 100 * 1024 * 1024)) {
            ToastUtils.showShort(R.string.nostorage);
            return;
        }
        // Starts the restore with the adapter's current selection.
        restoreInBackground(photosAdapter.getSelectedPhotos());
    }

    
    /**
     * Static bridge to the private restoreFile that returns its status code unchanged.
     */
    public static int accessRestoreFile(RecoverActivity activity, ImageFile deletedImage, String targetPath) {
        return activity.restoreFile(deletedImage, targetPath);
    }

    /**
     * Static bridge to getOutputDirectory, which resolves the folder through
     * PathUtils.getRecoverDir.
     */
    public static String accessOutputDirectory(RecoverActivity activity) {
        return activity.getOutputDirectory();
    }

    
    private String getOutputDirectory() {
        return PathUtils.getRecoverDir(this);
    }

    
    @Override
    public void onDestroy() {
        // Stops the scanner before the base class tears down; the null check covers the case where
        // scanner was never assigned.
        if (scanner != null) {
            scanner.stopScan();
        }
        super.onDestroy();
    }
}
