package com.jalvozo.sdk;

import com.jalvozo.sdk.db.ModelAppConf;
import com.jalvozo.sdk.db.ModelAvatar;
import com.jalvozo.sdk.db.ModelAvatarReq;
import com.jalvozo.sdk.db.ModelAvatarReqList;
import com.jalvozo.sdk.db.ORMTable;
import com.jalvozo.sdk.db.Orm;
import com.jalvozo.sdk.db.StatusEnum;
import com.jalvozo.sdk.enums.IntentResponses;
import com.jalvozo.sdk.enums.SdkResultCode;
import com.jalvozo.sdk.helpers.AsyncHelper;
import com.jalvozo.sdk.intents.IntentManagerService;
import com.jalvozo.sdk.manager.FLAG;
import com.jalvozo.sdk.manager.JalvoZoSdkManager;
import com.jalvozo.sdk.vo.SdkResultParcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Fetches the results of the user's scans that the service is still working on (Uploading or
 * Processing): it sends their attempt ids to the configuration's results url as a
 * ModelAvatarReqList and takes the list it answers. A scan that is finished is saved and its
 * result broadcast as IntentResponses.MULTISCAN_RESULT. While started it checks every
 * CHECK_INTERVAL_SECONDS.
 */
public class JalvoZoAvatarDownloadManager {

    static final long CHECK_INTERVAL_SECONDS = 30;

    private static JalvoZoAvatarDownloadManager instance;

    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> checking;
    private final Object checkLock = new Object();

    private JalvoZoAvatarDownloadManager() {
    }

    public static synchronized JalvoZoAvatarDownloadManager getInstance() {
        if (instance == null) {
            instance = new JalvoZoAvatarDownloadManager();
        }
        return instance;
    }

    /** Checks once, in the background. */
    public void getAvatarsNow() {
        AsyncHelper.run(this::checkWaitingAvatars);
    }

    /** Checks regularly until stopCheckingForAvatars; a second start changes nothing. */
    public synchronized void startCheckingForAvatars() {
        if (checking != null && !checking.isDone()) {
            return;
        }
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor(new JalvoZoThreadFactory());
        }
        checking = scheduler.scheduleWithFixedDelay(this::checkWaitingAvatars,
                CHECK_INTERVAL_SECONDS, CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stopCheckingForAvatars() {
        if (checking != null) {
            checking.cancel(false);
            checking = null;
        }
    }

    private void checkWaitingAvatars() {
        synchronized (checkLock) {
            try {
                if (!JalvoZoSdkManager.isSignedIn()) {
                    return;
                }
                List<ModelAvatar> waiting = ORMTable.getModelList(ModelAvatar.class,
                        ModelAvatar.getWhere(String.format("Status IN ('%s', '%s')", StatusEnum.Uploading, StatusEnum.Processing)), "pk");
                checkAvatars(waiting);
            } catch (RuntimeException e) {
                Timber.e(e, "Scan results not checked");
            }
        }
    }

    /**
     * Asks the service for the results of the scans and saves those that changed; finished scans
     * are broadcast. Returns the scans that are finished now. Runs on the calling thread.
     */
    public List<ModelAvatar> checkAvatars(List<ModelAvatar> avatars) {
        List<ModelAvatar> finished = new ArrayList<>();
        ModelAppConf conf = ModelAppConf.getInstance();
        if (avatars.isEmpty() || conf == null || conf.results.isEmpty()) {
            return finished;
        }
        ModelAvatarReqList request = Orm.newModel(ModelAvatarReqList.class);
        for (ModelAvatar avatar : avatars) {
            ModelAvatarReq req = Orm.newModel(ModelAvatarReq.class);
            req.attemptId = avatar.attemptId;
            req.id = avatar.attemptId;
            request.body.add(req);
        }
        String response = JalvoZo.getInstance().apiPost("", conf.results, 0,
                FLAG.getFlags(FLAG.FLAG_NOBASE, FLAG.FLAG_DATA, FLAG.FLAG_TOKEN, FLAG.FLAG_RESPONSE),
                request.serialize());
        if (response.isEmpty()) {
            return finished;
        }
        ModelAvatarReqList answer = Orm.newModel(ModelAvatarReqList.class);
        try {
            answer.deserialize(response);
        } catch (RuntimeException e) {
            Timber.e(e, "Scan results not readable");
            return finished;
        }
        for (ModelAvatarReq result : answer.body) {
            for (ModelAvatar avatar : avatars) {
                if (!avatar.attemptId.equals(result.attemptId)) {
                    continue;
                }
                avatar.applyResult(result, result.serialize());
                avatar.save();
                if (avatar.getStatus().isFinished()) {
                    finished.add(avatar);
                    publishResult(avatar);
                }
            }
        }
        return finished;
    }

    /** Broadcasts a finished scan's result (see ModelAvatar.getResultJson). */
    public static void publishResult(ModelAvatar avatar) {
        boolean completed = avatar.getStatus() == StatusEnum.Completed;
        SdkResultParcelable result = new SdkResultParcelable(completed ? SdkResultCode.SUCCESS : SdkResultCode.ERROR,
                avatar.getResultJson());
        new IntentManagerService<SdkResultParcelable>(GlobalContext.getContext())
                .respond(IntentResponses.MULTISCAN_RESULT, result);
    }
}
