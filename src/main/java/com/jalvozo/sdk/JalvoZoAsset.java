package com.jalvozo.sdk;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.jalvozo.sdk.db.ModelAppConf;
import com.jalvozo.sdk.db.ModelRemoteAsset;
import com.jalvozo.sdk.db.ORMTable;
import com.jalvozo.sdk.util.AwsUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * A file the SDK needs (e.g. model data for the engine) that is downloaded on demand from the
 * configuration's bucket, key "<env>/assets/<name>", into the SDK's files directory. What is
 * known about the remote copy (size, etag, force) is its ModelRemoteAsset, whose id is the name.
 */
public class JalvoZoAsset {

    public enum AssetType {
        /** A single file. */
        MYQASSET_FILE
    }

    private static final long DOWNLOAD_TIMEOUT_MINUTES = 10;

    public final AssetType type;
    public final String name;

    public JalvoZoAsset(AssetType type, String name) {
        this.type = type;
        this.name = name;
    }

    /** Where the downloaded file is kept. */
    public File getFile() {
        File dir = new File(GlobalContext.getContext().getDir("files", Context.MODE_PRIVATE), "assets");
        return new File(dir, name);
    }

    private ModelRemoteAsset getRemote() {
        try {
            return ORMTable.getModel(ModelRemoteAsset.class, name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Size of the remote file in bytes; 0 when unknown. */
    public long getAssetSize() {
        ModelRemoteAsset remote = getRemote();
        return remote == null ? 0 : remote.size;
    }

    /**
     * True when the file is here: it exists, is not to be downloaded again (force), and has the
     * remote size when that is known.
     */
    public boolean isReady() {
        File file = getFile();
        if (!file.isFile()) {
            return false;
        }
        ModelRemoteAsset remote = getRemote();
        return remote == null || (!remote.force && (remote.size <= 0 || file.length() == remote.size));
    }

    /**
     * Downloads the file, waiting until it is done; afterwards isReady says whether it worked.
     * Must not be called on the main thread.
     */
    public void fetch() {
        ModelAppConf conf = ModelAppConf.getInstance();
        if (conf == null || conf.confbucket.isEmpty()) {
            Timber.e("No configuration; asset %s cannot be downloaded", name);
            return;
        }
        File target = getFile();
        File partial = new File(target.getParentFile(), name + ".part");
        partial.getParentFile().mkdirs();
        CountDownLatch done = new CountDownLatch(1);
        boolean[] completed = {false};
        TransferObserver observer = null;
        try {
            String key = String.format("%s/assets/%s", JalvoZo.getInstance().getTokenEnv(), name);
            observer = AwsUtils.getTransferUtility().download(conf.confbucket, key, partial, new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        completed[0] = true;
                        done.countDown();
                    } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                        done.countDown();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }

                @Override
                public void onError(int id, Exception ex) {
                    Timber.e(ex, "Download of %s failed", name);
                    done.countDown();
                }
            });
            done.await(DOWNLOAD_TIMEOUT_MINUTES, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            Timber.e(e, "Download of %s failed", name);
        }
        if (observer != null && done.getCount() > 0) {
            try {
                AwsUtils.getTransferUtility().cancel(observer.getId());
            } catch (RuntimeException e) {
                Timber.e(e, "Cancelling download of %s failed", name);
            }
        }
        if (completed[0] && partial.renameTo(target)) {
            ModelRemoteAsset remote = getRemote();
            if (remote != null && remote.force) {
                remote.force = false;
                remote.save();
            }
        } else {
            partial.delete();
        }
    }
}
