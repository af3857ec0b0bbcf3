/*
 * Takes one scan, looked up by its attempt id, through upload and result polling as unique
 * WorkManager work. createWorker enqueues a request named after the attempt id with KEEP, so
 * repeated calls leave a single chain, and isWorkerActive reads that name's state. Each doWork run
 * reloads the scan from the database and publishes it if it has already finished. Otherwise it
 * gives up after MAX_ATTEMPTS runs, or starts the engine, uploads once (guarded by the saved
 * Uploaded flag) and polls once, returning retry so WorkManager runs it again after back-off.
 */
package com.jalvozo.sdk.helpers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalvozo.sdk.GlobalContext;
import com.jalvozo.sdk.JalvoZo;
import com.jalvozo.sdk.JalvoZoAvatarDownloadManager;
import com.jalvozo.sdk.db.ModelAvatar;
import com.jalvozo.sdk.db.ORMTable;
import com.jalvozo.sdk.db.StatusEnum;
import com.jalvozo.sdk.util.TimeFormatUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Background work that takes one body scan through to its result, surviving app restarts: it
 * sends the scan's capture to the service (once), then asks for the result until the scan is
 * finished, retrying with back-off while it is not. The finished scan is broadcast as
 * IntentResponses.MULTISCAN_RESULT. After MAX_ATTEMPTS runs the scan is marked Failed.
 */
public class AvatarUploadWorker extends Worker {

    /**
     * Input key holding the attempt id; doWork reloads the scan by it rather than receiving the
     * object.
     */
    static final String KEY_ATTEMPT_ID = "attemptId";
    static final String WORK_NAME_PREFIX = "jalvozo-avatar-";
    /**
     * Compared with getRunAttemptCount, which starts at 0, so the run that sees 20 earlier
     * attempts marks the scan Failed.
     */
    static final int MAX_ATTEMPTS = 20;

    public AvatarUploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * One unique-work name per scan: attempt id abc gives jalvozo-avatar-abc. createWorker and
     * isWorkerActive must build it the same way.
     */
    private static String workName(ModelAvatar avatar) {
        return WORK_NAME_PREFIX + avatar.getAttemptId();
    }

    /** Schedules the work for the scan (when the network is up); kept if it is already scheduled. */
    public static void createWorker(ModelAvatar avatar) {
        // Retries wait 30 s, then 60 s, 120 s and so on under the exponential policy, and each run
        // waits for a connected network.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AvatarUploadWorker.class)
                .setInputData(new Data.Builder().putString(KEY_ATTEMPT_ID, avatar.getAttemptId()).build())
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(GlobalContext.getContext())
                .enqueueUniqueWork(workName(avatar), ExistingWorkPolicy.KEEP, request);
    }

    /** True while work for the scan is scheduled or running. */
    public static boolean isWorkerActive(ModelAvatar avatar) {
        // Blocks the calling thread on the future from getWorkInfosForUniqueWork until the state
        // is read.
        try {
            List<WorkInfo> infos = WorkManager.getInstance(GlobalContext.getContext())
                    .getWorkInfosForUniqueWork(workName(avatar)).get();
            for (WorkInfo info : infos) {
                if (!info.getState().isFinished()) {
                    return true;
                }
            }
            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        } catch (java.util.concurrent.ExecutionException e) {
            Timber.e(e, "Work state not readable");
            return false;
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        String attemptId = getInputData().getString(KEY_ATTEMPT_ID);
        ModelAvatar avatar = attemptId == null ? null : ORMTable.getModel(ModelAvatar.class, attemptId);
        // A missing id or a scan no longer in the database ends the work with failure, which
        // WorkManager does not retry.
        if (avatar == null) {
            Timber.e("Scan %s is gone", attemptId);
            return Result.failure();
        }
        // An already finished scan is only published again, so a late or duplicate run does no
        // more network work.
        if (avatar.getStatus().isFinished()) {
            JalvoZoAvatarDownloadManager.publishResult(avatar);
            return Result.success();
        }
        if (getRunAttemptCount() >= MAX_ATTEMPTS) {
            avatar.setStatus(StatusEnum.Failed);
            avatar.save();
            JalvoZoAvatarDownloadManager.publishResult(avatar);
            return Result.failure();
        }
        JalvoZo jalvoZo = JalvoZo.getInstance();
        // Returns retry instead of failure when the engine does not start, so each such run counts
        // toward MAX_ATTEMPTS.
        if (!jalvoZo.startEngine()) {
            return Result.retry();
        }
        // Uploaded is saved together with Processing only after a non-empty answer, so a run
        // stopped mid-upload uploads again on the next run.
        if (!avatar.Uploaded) {
            avatar.setStatus(StatusEnum.Uploading);
            avatar.save();
            String answer = jalvoZo.uploadAvatar(avatar.getAttemptId(), avatar.frontSourceFile, avatar.getGender(),
                    "body", avatar.getAttemptId());
            // An empty answer counts as a failed upload; the status stays Uploading until a later
            // run succeeds.
            if (answer.isEmpty()) {
                return Result.retry();
            }
            avatar.Uploaded = true;
            avatar.uploadCount++;
            avatar.uploadeddate = TimeFormatUtils.getIso8601Utc();
            avatar.setStatus(StatusEnum.Processing);
            avatar.save();
        }
        // checkAvatars returns the scans that have finished. An empty list means the service is
        // still working, so the run asks to retry.
        List<ModelAvatar> finished = JalvoZoAvatarDownloadManager.getInstance().checkAvatars(Collections.singletonList(avatar));
        return finished.isEmpty() ? Result.retry() : Result.success();
    }
}
