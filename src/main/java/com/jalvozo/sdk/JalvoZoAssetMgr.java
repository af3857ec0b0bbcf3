package com.jalvozo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Button;

import com.jalvozo.sdk.helpers.AsyncHelper;
import com.jalvozo.sdk.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import timber.log.Timber;

public class JalvoZoAssetMgr {

    private static JalvoZoAssetMgr instance;           // Singleton instance
    private CompletableFuture<Void> pendingFuture=null; // Async task is used until user completes the dialog task
    private ArrayList<JalvoZoAsset> assets = new ArrayList<JalvoZoAsset>();     // Local non-persistant cache.
    private ConcurrentLinkedQueue<JalvoZoAsset> pendingAssets = new ConcurrentLinkedQueue<>(); // Download is pending user action on the dialog

    /* Listener for download completion */
    public interface Callback {
        void onCancel();               // User dismissed the dialog
        void onComplete();             // All assets successfully downloaded
    }

    /**
     * Callbacks are weak references, so callers must keep their own strong reference or they will
     * not be notified. Cleared references are never removed from the queue.
     */
    private ConcurrentLinkedQueue<WeakReference<Callback>> callbacks = new ConcurrentLinkedQueue<>();
    private AlertDialog dialog = null;
    private WeakReference<Activity> activityRef = null;

    /* Get the singleton download manager. */
    public static synchronized  JalvoZoAssetMgr getInstance() {

        // Singleton
        if (instance == null) {
            instance = new JalvoZoAssetMgr();
        }
        return instance;
    }

    /**
     * Add callback, there may be a number of callbacks hooked to a single localAsset manager
     */
    public void addCallback(Callback callback) {
        // Quick exit, dont allow a null callback
        if (callback==null) {
            return;
        }

        // Search for existing callback and dont add again if it already exists
        for(WeakReference<Callback> next : callbacks) {
            // Duplicates are detected by identity, not equals.
            if (next.get()==callback) {
                return;
            }
        }

        // Success, add the callback
        callbacks.add(new WeakReference<>(callback));
    }

    /* Mark assets as required, with optional download */
    public int fetch(String[] names) {

        // Any assets to be downloaded
        int numberPending = 0;
        // Every asset that is not ready is counted, including ones already pending. Duplicate
        // names are counted each time but queued once. For example, {"a","a"} returns 2 with a
        // single pending entry.
        for (String name : names) {
            Timber.d("Fetch:%s", name);
            // Is the asset already in the process of being downloaded?
            JalvoZoAsset asset = findOrCreateAsset(name);
            if (asset!=null && !asset.isReady()) {
                // Asset not in place, add to download list
                numberPending++;
                addPending(asset);
            }
        }
        return numberPending;
    }

    /* Fetch all pending assets, with UI for progress and user options */
    public void fetchPending(final Activity activity, final Callback callback) {
        // Get handles to asset and strings
        final Resources r = activity.getResources();

        // Add the callback and show the dialog
        showPendingDialog(activity,
                callback,
                r.getString(R.string.myfiziqsdk_asset_update_title), /* Title */
                r.getString(R.string.myfiziqsdk_asset_update_detail, (int)getPendingSizeMb()), /* Detail message */
                r.getString(R.string.myfiziqsdk_asset_update_confirm)); /* Positive button */
    }

    /* Get total number of pending assets */
    public int getPendingCount(String[] names) {

        // Any assets to be downloaded
        int numberPending = 0;

        // Search through names
        for (String name : names) {
            Timber.d("getPendingCount:%s", name);
            // Find the asset in the cache, or create it
            JalvoZoAsset asset = findOrCreateAsset(name);

            // Asset not in place, count it
            if (asset != null && !asset.isReady()) {
                numberPending++;
            }
        }
        return numberPending;
    }

    /* Get the total size of the named assets that are not yet ready */
    public long getPendingSizeBytes(String[] names) {

        // Start from zero
        long sizeInBytes = 0;

        // Search through names
        for (String name : names) {
            Timber.d("getPendingSizeBytes:%s", name);
            // Find the asset in the cache, or create it
            JalvoZoAsset asset = findOrCreateAsset(name);

            // Asset not in place, add its size
            if (asset != null && !asset.isReady()) {
                sizeInBytes += asset.getAssetSize();
            }
        }
        return sizeInBytes;
    }

    /* Notify callbacks that the download completed successfully*/
    private void notifyComplete() {
        // Cycle through the callbacks, each callback is a weak reference
        for (WeakReference<Callback> next : callbacks) {
            // Validate callback before calling
            if (next.get() != null) {
                next.get().onComplete();
            }
        }
    }

    // Calculate the expected total download size
    private float getPendingSizeMb() {
        float sizeInMb = 0;
        for (JalvoZoAsset next : pendingAssets) {
            // Bytes are converted to MiB, so 5,242,880 bytes adds 5.0. fetchPending truncates the
            // total to int, so 2.9 shows as 2 and anything under 1 MiB shows as 0.
            sizeInMb += next.getAssetSize() / 1024f / 1024f;
        }
        return sizeInMb;
    }

    /* Release every thread waiting on the pending future */
    private synchronized void releasePendingFuture() {
        if (pendingFuture != null) {
            pendingFuture.complete(null);
            pendingFuture = null;
        }
    }

    /* Notify callbacks that the user cancelled the download */
    private void notifyCancel() {
        // Cycle through the callbacks, each callback is a weak reference
        for (WeakReference<Callback> next : callbacks) {
            // Validate callback before calling
            if (next.get() != null) {
                next.get().onCancel();
            }
        }
    }


    /* Private methods*/

    // Constructor hidden, singleton behaviour
    private JalvoZoAssetMgr() {
    }

    private void applyDialogButtonColors(final Activity activity,
                                         final String positive,
                                         final DialogInterface di) {

        // Handle button colors
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(activity.getResources().getColor(R.color.myfiziqsdk_dialog_positive_button));
        b.setText(positive);
        b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setTextColor(activity.getResources().getColor(R.color.myfiziqsdk_dialog_negative_button));
    }

    /* Show dialog for pending updates */
    private void showPendingDialog(final Activity activity,
                                   final Callback callback,
                                   final String title,
                                   final String message,
                                   final String positive) {

        // Quick exit, nothing to download so report completion straight away
        if (pendingAssets.size() <= 0) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // Add the callback
        addCallback(callback);

        // Show on the UI thread
        UiUtils.getHandler().post(() -> showDialog(
                activity,
                title,
                message,
                positive,
                callback));
    }

    /* Add asset to the pending list and wait for them to be collected*/
    public JalvoZoAsset fetch(JalvoZoAsset asset) {

        // Add then pending if required
        if (!asset.isReady()) {

            // Add the new item to the pending list
            addPending(asset);
            // One shared future serves every caller, so all blocked callers are released together
            // when it completes.
            CompletableFuture<Void> future;
            synchronized (this) {
                if (pendingFuture==null) {
                    pendingFuture = new CompletableFuture<>();
                }
                future = pendingFuture;
            }

            // Wait for the pending future
            try {
                // Blocks the calling thread until pendingFuture completes, so this must not run on
                // the UI thread, which has to stay free to show the dialog. Any failure of the
                // wait is swallowed and the asset is returned even if it is still not ready.
                future.get();
            } catch (Throwable x) {
                // Don't really care about this
            }
        }
        return asset;
    }

    /* Show localAsset download dialog  */
    private void showDialog(final Activity activity, final String title, final String message,
                            final String positive, final Callback callback) {
        // Get handles to the strings
        final Resources r = activity.getResources();
        // Are we already showing the dialog
        if (dialog != null && activityRef != null && activityRef.get() == activity) {
            // We have an existing dialog for the same activity, just refresh it...
            dialog.setTitle(title);
            dialog.setMessage(message);

            // Set colors on the buttons
            dialog.setOnShowListener(new AlertDialog.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    applyDialogButtonColors(activity, positive, di);
                }
            });

            // Show dialog, unless it's already showing
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return;
        }

        // Store the activity
        activityRef = new WeakReference<Activity>(activity);

        // New dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        // Back and outside taps are disabled, so the dialog only closes through the download or
        // cancel buttons.
        builder.setCancelable(false); /* Not cancelable */
        builder.setTitle(title);
        builder.setMessage(message);
        // Positive button to start the download
        builder.setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Start downloading assets, off main thread
                        AsyncHelper.run(() -> {
                            fetchPendingAssets();
                        }, () -> {
                            onFetchFinished(activity, callback, r);
                        }, true);
                    }

                    private void fetchPendingAssets() {
                        // Fetch all pending assets
                        for (Iterator<JalvoZoAsset> iterator = pendingAssets.iterator(); iterator.hasNext(); ) {
                            JalvoZoAsset next = iterator.next();
                            next.fetch();
                            // Only ready assets are dropped, so any failed download stays queued
                            // and makes onFetchFinished offer a retry.
                            if (next.isReady()) {
                                // Asset ready, remove from pending
                                iterator.remove();
                            }
                        }
                    }

                    private void onFetchFinished(Activity activity, Callback callback, Resources r) {
                        // Completion, handle success and failure cases
                        if (pendingAssets.size() == 0) {
                            // All assets downloaded successfully, notify the callbacks and remove the dialog
                            JalvoZoAssetMgr.this.dialog = null;
                            activityRef = null;
                            releasePendingFuture();
                            notifyComplete();
                        } else {
                            // Failed to download all assets, notify user and offer retry
                            showPendingDialog(activity,
                                    callback,
                                    r.getString(R.string.myfiziqsdk_asset_error_title),
                                    r.getString(R.string.myfiziqsdk_asset_error_detail),
                                    r.getString(R.string.myfiziqsdk_asset_error_confirm));
                        }
                    }
                });
        // Negative button  to cancel
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear all pending assets, notify UI and cancel.
                        pendingAssets.clear();
                        // Clear the dialog and activity reference
                        JalvoZoAssetMgr.this.dialog = null;
                        activityRef = null;
                        releasePendingFuture();
                        notifyCancel();
                    }
                });
        // Style the button
        dialog = builder.create();
        dialog.setOnShowListener(new AlertDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                styleDialogButtons(activity, positive, di);
            }
        });
        dialog.show();
    }

    private void styleDialogButtons(Activity activity, String positive, DialogInterface di) {
        // Handle button colors
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(activity.getResources().getColor(R.color.myfiziqsdk_dialog_positive_button));
        b.setText(positive);
        b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setTextColor(activity.getResources().getColor(R.color.myfiziqsdk_dialog_negative_button));
    }

    // Find asset in the local cache, or add a new entry to the local cache
    private synchronized JalvoZoAsset findOrCreateAsset(String name) {
        // Find in cache first
        for (JalvoZoAsset next : assets) {
            // contentEquals compares the characters of the names, not the String references.
            if (next.name.contentEquals(name)) {
                // Found in cache
                Timber.d("Cached item:%s", name);
                return next;
            }
        }
        // Not found in cache, so add entry
        Timber.d("New Cache item:%s", name);
        // New entries are always file assets. The cache lives only in memory for the life of the
        // singleton.
        JalvoZoAsset asset = new JalvoZoAsset(JalvoZoAsset.AssetType.MYQASSET_FILE, name);
        assets.add(asset);
        return asset;
    }

    /* Add item to the pending list, if it doesnt already exist there */
    private synchronized void addPending(JalvoZoAsset asset) {
        // Is the asset already pending
        for (JalvoZoAsset next : pendingAssets) {
            // Only one pending entry is kept per name.
            if (next.name.contentEquals(asset.name)) {
                // File already pending, return without adding to pending list
                return;
            }
        }
        // File is not yet pending, so add it to the list
        Timber.d("Add pending:%s", asset.name);
        pendingAssets.add(asset);
    }
}
