package com.jalvozo.sdk.manager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.jalvozo.sdk.JalvoZo;
import com.jalvozo.sdk.db.ModelAppConf;
import com.jalvozo.sdk.util.AwsUtils;

import java.io.File;
import java.util.List;

import timber.log.Timber;

/**
 * Uploads scan payload files to S3 and cleans them up from local storage.
 */
public class JalvoZoPayloadManager {

    /***
     * Removes a waiting payload file from local storage.
     *
     * @param file payload file
     */
    private static void deleteWaitingPayload(File file) {
        // The boolean result of delete is ignored, so a failed delete goes unreported.
        file.delete();
    }

    /***
     * Removes the payload file after it is uploaded to s3.
     *
     * @param file payload file
     */
    private static void deletePayloadAfterUpload(File file) {
        file.delete();
    }

    /***
     * Registers listeners on all WAITING payload uploads to s3 so their local files are deleted once uploaded,
     * and deletes the local files of payload uploads that are already COMPLETED.
     */
    public static void observeUploadPayloads() {
        JalvoZo jalvoZo = JalvoZo.getInstance();

        ModelAppConf appConf = ModelAppConf.getInstance();
        if(appConf != null) {
            // Must produce the same bucket name as uploadPayload, or this bucket's transfers are
            // never matched.
            final String payloadsBucketName = String.format("%s-%s-payloads", appConf.vendor, jalvoZo.getTokenEnv());
            // Register waiting uploads to track them from the beginning
            List<TransferObserver> waitingUploads = AwsUtils.getTransferUtility().getTransfersWithTypeAndState(TransferType.UPLOAD, TransferState.WAITING);
            for(TransferObserver o : waitingUploads) {
                if(payloadsBucketName.contentEquals(o.getBucket())) {
                    File file = new File(o.getAbsoluteFilePath());
                    // Replaces any listener already set on this observer, so the file is deleted
                    // once the waiting upload finishes.
                    o.setTransferListener(
                      new PayloadTransferListener(1,
                        () -> deleteWaitingPayload(file),
                        JalvoZoPayloadManager::logObserverFailure)
                    );
                }
            }

            // Remove completed files
            List<TransferObserver> completedUploads = AwsUtils.getTransferUtility().getTransfersWithTypeAndState(TransferType.UPLOAD, TransferState.COMPLETED);
            // Completed uploads no longer need their local copy; a file already gone is skipped.
            for(TransferObserver o : completedUploads) {
                if(payloadsBucketName.contentEquals(o.getBucket())) {
                    File file = new File(o.getAbsoluteFilePath());
                    if(file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /***
     * Uploads the payload file to S3 and deletes it from local storage once uploaded.
     *
     * @param path path to the payload file.
     */
    public static void uploadPayload(String path) {
        JalvoZo jalvoZo = JalvoZo.getInstance();

        ModelAppConf appConf = ModelAppConf.getInstance();
        // Without an app config nothing is uploaded and the file stays on disk.
        if(appConf != null) {
            File payloadFile = new File(path);

            String vendor = appConf.vendor;
            String aid = jalvoZo.getTokenAid();
            String env = jalvoZo.getTokenEnv();
            String userId = AwsUtils.getUserId();
            // "abc.payload.json" gives "abc"; replace removes every occurrence, not just a
            // trailing one.
            String payloadId = payloadFile.getName().replace(".payload.json", "");

            String bucket = String.format("%s-%s-payloads", vendor, env);
            // Produces a key like "aid/user/abc/payload.json".
            String key = String.format("%s/%s/%s/payload.json", aid, userId, payloadId);

            // The local file is deleted only by the listener on success; a thrown exception is
            // logged and the file kept.
            try {
                AwsUtils.getTransferUtility().upload(
                  bucket, key, payloadFile,
                  new ObjectMetadata(), null,
                  new PayloadTransferListener(1,
                    () -> deletePayloadAfterUpload(payloadFile),
                    JalvoZoPayloadManager::logUploadFailure)
                );
            } catch (Exception e) {
                Timber.e(e, "AWS Transfer Utility failed to upload payload data");
            }
        }
    }

    private static void logObserverFailure(Exception e) {
        Timber.e(e,"Uploading the payload file was unsuccessful");
    }

    private static void logUploadFailure(Exception e) {
        Timber.e(e,"Uploading the payload file was unsuccessful");
    }
}
