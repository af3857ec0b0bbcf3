/*
 * Tracks one storage transfer through its state changes and ends it at most once. COMPLETED calls
 * onComplete, while CANCELED and exhausted failures call onError, and the finished flag then makes
 * every later event a no-op. onError from the transfer library only records the exception, and the
 * next FAILED state reports it. A failure with retries left resumes the transfer through AwsUtils'
 * transfer utility instead of ending it.
 */
package com.jalvozo.sdk.manager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.jalvozo.sdk.util.AwsUtils;

import java.util.function.Consumer;

import timber.log.Timber;

/**
 * Follows one transfer to cloud storage: runs onComplete once it has completed, and resumes it
 * after a failure up to maxRetries times before passing the failure to onError.
 */
public class PayloadTransferListener implements TransferListener {

    private final int maxRetries;
    private final Runnable onComplete;
    private final Consumer<Exception> onError;
    /**
     * Counts resumes used so far. With maxRetries 2, the first two FAILED states resume the
     * transfer and the third reports the error; with 0, the first failure is reported.
     */
    private int retries = 0;
    private Exception lastError;
    private boolean finished = false;

    public PayloadTransferListener(int maxRetries, Runnable onComplete, Consumer<Exception> onError) {
        this.maxRetries = maxRetries;
        this.onComplete = onComplete;
        this.onError = onError;
    }

    @Override
    public synchronized void onStateChanged(int id, TransferState state) {
        if (finished) {
            return;
        }
        if (state == TransferState.COMPLETED) {
            finished = true;
            onComplete.run();
        } else if (state == TransferState.FAILED) {
            // Reports the exception most recently recorded by onError, or else a generic one
            // naming the transfer id.
            retryOrFail(id, lastError != null ? lastError : new IllegalStateException("Transfer " + id + " failed"));
        } else if (state == TransferState.CANCELED) {
            finished = true;
            onError.accept(new IllegalStateException("Transfer " + id + " was cancelled"));
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        Timber.v("Transfer %d: %d of %d bytes", id, bytesCurrent, bytesTotal);
    }

    @Override
    public synchronized void onError(int id, Exception ex) {
        if (!finished) {
            lastError = ex;
        }
    }

    /**
     * A resume that throws ends the transfer at once, even with retries left.
     */
    private void retryOrFail(int id, Exception ex) {
        if (retries < maxRetries) {
            retries++;
            try {
                AwsUtils.getTransferUtility().resume(id);
                return;
            } catch (RuntimeException e) {
                Timber.e(e, "Cannot resume transfer %d", id);
            }
        }
        finished = true;
        onError.accept(ex);
    }
}
