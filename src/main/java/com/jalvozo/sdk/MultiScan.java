/*
 * Serves as the single entry point that sets up the SDK, authorizes users, manages escrow credits
 * and starts body or face scans. Most of the work is passed to JalvoZoSdkManager, JalvoZoEscrow,
 * BillingManager and capture classes loaded by name through reflection. setup needs a TOKEN: it
 * assigns the configuration, then initialises the SDK, and logs billing events along the way.
 * userAuthorize chains custom authentication, SDK initialisation and avatar polling, and
 * userDeauthorize stops that polling before signing out. The scan methods return
 * CompletableFutures that either complete at once with an error or complete later from a one-shot
 * MULTISCAN_RESULT broadcast received through the shared intent manager.
 */
package com.jalvozo.sdk;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalvozo.sdk.billing.BillingManager;
import com.jalvozo.sdk.db.GenderEnum;
import com.jalvozo.sdk.db.Length;
import com.jalvozo.sdk.db.ModelAvatar;
import com.jalvozo.sdk.db.ORMTable;
import com.jalvozo.sdk.db.StatusEnum;
import com.jalvozo.sdk.db.Weight;
import com.jalvozo.sdk.enums.BillingEventType;
import com.jalvozo.sdk.enums.IntentResponses;
import com.jalvozo.sdk.enums.MSPaymentType;
import com.jalvozo.sdk.enums.MSScanType;
import com.jalvozo.sdk.enums.SdkResultCode;
import com.jalvozo.sdk.helpers.AsyncHelper;
import com.jalvozo.sdk.helpers.AvatarUploadWorker;
import com.jalvozo.sdk.intents.IntentManagerService;
import com.jalvozo.sdk.lifecycle.Parameter;
import com.jalvozo.sdk.lifecycle.ParameterSet;
import com.jalvozo.sdk.manager.JalvoZoSdkManager;
import com.jalvozo.sdk.vo.SdkResultParcelable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import timber.log.Timber;

public class MultiScan implements IMultiScan {

    /**
     * Shared by initiateScan and getPendingScans; each listenOnce registration on it ties one
     * future to a MULTISCAN_RESULT broadcast.
     */
    private IntentManagerService<SdkResultParcelable> mIntentManager = new IntentManagerService<>(GlobalContext.getContext());

    /**
     * Looks up an optional monitor class by name and, only if it loads, calls its static
     * setMonitorEnable(false). Any reflection failure is swallowed so that setup carries on.
     */
    private void disableAliTracking() {
        // Disable ali tracking
        Class monitorClass = GlobalContext.getClass("com.alibaba.android.mnnkit.monitor.MNNMonitor");
        if (monitorClass != null) {
            try {
                Method setMonitorEnable = monitorClass.getMethod("setMonitorEnable", boolean.class);
                setMonitorEnable.invoke(null, Boolean.valueOf(false));
            } catch (Exception ex) { }
        }
    }

    /**
     * Calls the static registerLicense on the face helper only when that class can be loaded, so a
     * build without face scanning skips this step. On success the face setup billing event is
     * logged, and reflection errors are ignored.
     */
    private void initFaceScan() {
        // Init Face Scan if possible
        Class helperClass = GlobalContext.getClass("com.jalvozo.sdk.helpers.FaceScanInitialiserHelper");
        if (helperClass != null) {
            try {
                Method registerLicense = helperClass.getMethod("registerLicense", JalvoZoApiCallback.class);
                registerLicense.invoke(null,
                        (JalvoZoApiCallback) (SdkResultCode result, String errorMessage) -> {
                            if (result.isOk()) {
                                BillingManager.logEvent(BillingEventType.MULTI_SDK_FACE_SETUP);
                                Timber.e("Face scan init success");
                            } else {
                                Timber.e("Face scan init fail");
                            }
                        }
                );
            } catch (Exception ex) {
            }
        }
    }

    //region Android
    private void listenForScanBroadcast(CompletableFuture<SdkResultParcelable> future) {
        // listenOnce gives each future a single result, so every scan or resumed upload must
        // register its own listener.
        this.mIntentManager.listenOnce(IntentResponses.MULTISCAN_RESULT, (SdkResultParcelable result) -> {
            future.complete(result);
        });
    }
    //endregion


    //region Singleton
    private MultiScan() { }
    private static MultiScan singleton;
    /**
     * Creates the instance lazily; the method is synchronized so that two concurrent first calls
     * cannot build two instances.
     */
    public static synchronized MultiScan shared() {
        if (singleton == null) singleton = new MultiScan();
        return singleton;
    }
    //endregion


    @Override
    public void setup(@Nullable Map<String, String> params, @NonNull JalvoZoApiCallback callback) {
        // Disable ali tracking
        disableAliTracking();

        // Init Face Scan if possible
        initFaceScan();

        // A null params map and a missing or empty TOKEN entry both end below with ERROR, before
        // any configuration call is made.
        String token;
        if (params != null) {
            token = params.get("TOKEN");
        } else {
            token = null;
        }

        if (token == null || token.isEmpty()) {
            Timber.e("Cannot initialize SDK with a null or empty token.");
            callback.apiResult(SdkResultCode.ERROR, "");
            return;
        }

        // initialiseSdk runs inside the configuration callback, so it starts only after
        // assignConfiguration has called back. The caller's result comes from initialiseSdk's
        // outcome.
        JalvoZoSdkManager.assignConfiguration(token, (SdkResultCode configResult, String configMessage) -> {
            BillingManager.logEvent(BillingEventType.MULTI_SDK_SETUP);

            JalvoZoSdkManager.initialiseSdk((SdkResultCode result, String errorMessage) -> {
                if (result.isOk()) {
                    Timber.e("initialiseSdk has succeeded.");

                    BillingManager.logEvent(BillingEventType.MULTI_SDK_BODY_SETUP);

                    callback.apiResult(SdkResultCode.SUCCESS, "");
                } else {
                    Timber.e(" initialiseSdk has failed.");
                    callback.apiResult(SdkResultCode.ERROR, "");
                }
            });
        });
    }

    @Override
    public boolean areResourcesDownloaded() {
        // True only when nothing is pending: 0 pending resources returns true, and 3 returns
        // false.
        return JalvoZoSdkManager.pendingResources() == 0;
    }

    @Override
    public long totalEstimatedDownloadSizeInBytes() {
        return JalvoZoSdkManager.pendingResourcesSize();
    }

    /**
     * BODY is always supported. FACE depends on whether the face helper class can be loaded, so
     * the answer reflects which modules are packaged. Any other value falls through to false.
     */
    public boolean scanSupported(@NonNull MSScanType scanType) {
        switch (scanType) {
            case BODY:
                return true;

            case FACE:
                Class helperClass = GlobalContext.getClass("com.jalvozo.sdk.helpers.FaceScanInitialiserHelper");
                // If there is a Face Helper there is a Face Scan
                if (helperClass != null) return true;
        }
        return false;
    }

    @Override
    public void downloadResourcesInBackground(@NonNull Activity activity) {
        // Passes a null listener; callers can poll areResourcesDownloaded or
        // totalEstimatedDownloadSizeInBytes to follow progress.
        JalvoZoSdkManager.downloadResources(activity, null);
    }

    @Override
    public void userAuthorize(@NonNull String id, @NonNull String token , @NonNull String[] scopes, @NonNull JalvoZoApiCallback callback) {
        // The scopes array is wrapped as a list. An authentication failure forwards its own code
        // and message unchanged, and success goes on to initialiseSdk.
        JalvoZoSdkManager.userCustomAuthenticateForId(id, Arrays.asList(scopes), token, (SdkResultCode authResult, String authMessage) -> {
            if (authResult.isOk()) {
                JalvoZoSdkManager.initialiseSdk((SdkResultCode result, String errorMessage) -> {
                    if (result.isOk()) {
                        BillingManager.logEvent(BillingEventType.MULTI_USER_AUTHORIZED);

                        callback.apiResult(SdkResultCode.SUCCESS, "");
                        Timber.e("initialiseSdk has succeeded.");

                        // Avatars are fetched once right away and then checked repeatedly. This
                        // starts only after a successful initialisation, and userDeauthorize stops
                        // it.
                        JalvoZoAvatarDownloadManager.getInstance().getAvatarsNow();
                        JalvoZoAvatarDownloadManager.getInstance().startCheckingForAvatars();

                    } else {
                        Timber.e(" initialiseSdk has failed.");
                        callback.apiResult(result, errorMessage);
                    }
                });
            } else {
                callback.apiResult(authResult, authMessage);
            }
        });
    }

    @Override
    public void userDeauthorize(@NonNull JalvoZoApiCallback callback) {
        BillingManager.logEvent(BillingEventType.MULTI_USER_DEAUTHORIZED);

        // Stop Avatars from downloading
        JalvoZoAvatarDownloadManager.getInstance().stopCheckingForAvatars();

        // Avatar polling is stopped before signOut, which reports its outcome through the caller's
        // callback.
        JalvoZoSdkManager.signOut(callback);
    }

    @Override
    public boolean userIsAuthorized(@NonNull String id) {
        return JalvoZoSdkManager.isCurrentlySignedInWithClaims(id);
    }

    @Override
    public void escrowAddCredit(@NonNull String credit) {
        JalvoZoEscrow.shared().addCredit(credit);
    }

    @Override
    public Map<String, JsonElement> escrowList() {
        return JalvoZoEscrow.shared().escrowList();
    }

    @Override
    public void sendBillingEvent(int billingEventType, @Nullable Map<String, Object> data) {
        // The integer code is mapped through BillingEventType.fromInteger before the event is
        // logged.
        BillingManager.logEvent(BillingEventType.fromInteger(billingEventType));
    }

    //region Scanning
    @Override
    public CompletableFuture<SdkResultParcelable> initiateScan(@NonNull MSScanType msScanType, @NonNull MSPaymentType msPaymentType, @Nullable Map<String, Object> params) {
        CompletableFuture<SdkResultParcelable> future = new CompletableFuture<>();

        // PAYG is checked first: with no escrow candidate for this scan type, the future completes
        // with ERROR and no capture starts. FREE skips the check.
        boolean usePayg = msPaymentType == MSPaymentType.PAYG;

        if (usePayg) {
            // Check we have an escrowed scan to use in the background
            JsonElement element = JalvoZoEscrow.shared().getEscrowCandidateForScan(msScanType);
            // Both a Java null and a JSON null count as no usable credit.
            if (element == null || element.isJsonNull()) {
                future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Failed to select escrow credit for PAYG"));
                return future;
            }
        }

        switch (msScanType) {
            case BODY:
                // Set parameters
                String TAG_ARG_GENDER = "TAG_ARG_GENDER";
                String TAG_ARG_HEIGHT_IN_CM = "TAG_ARG_HEIGHT_IN_CM";
                String TAG_ARG_WEIGHT_IN_KG = "TAG_ARG_WEIGHT_IN_KG";
                String TAG_ARG_PREFERRED_HEIGHT_UNITS = "TAG_ARG_PREFERRED_HEIGHT_UNITS";
                String TAG_ARG_PREFERRED_WEIGHT_UNITS = "TAG_ARG_PREFERRED_WEIGHT_UNITS";

                // These defaults apply when params is null. The values are later parsed as a
                // GenderEnum name and as decimal numbers (for example height "180" becomes 180.0
                // cm). A parse failure or a missing entry throws, is caught below and is reported
                // as "Scanner not supported".
                String gender = "";
                String height = "";
                String weight = "";

                if (params != null) {
                    gender = (String) params.get(TAG_ARG_GENDER);
                    height = (String) params.get(TAG_ARG_HEIGHT_IN_CM);
                    weight = (String) params.get(TAG_ARG_WEIGHT_IN_KG);
                    String phUnits = (String) params.get(TAG_ARG_PREFERRED_HEIGHT_UNITS);
                    String pwUnits = (String) params.get(TAG_ARG_PREFERRED_WEIGHT_UNITS);
                }

                // The body capture state is loaded by name, so the body scanner is optional. Its
                // static getCapture returns the ParameterSet that drives the scan, and the CAPSIDE
                // sub-set receives the avatar and the PAYG flag.
                Class captureClass = GlobalContext.getClass("com.jalvozo.sdk.lifecycle.StateCapture");
                if (captureClass != null) {
                    try {
                        Method getCapture = captureClass.getMethod("getCapture");
                        ParameterSet captureSet = (ParameterSet) getCapture.invoke(null);
                        ParameterSet capSide = captureSet.getSubSet("CAPSIDE");
                        final ModelAvatar avatar = ModelAvatar.newInstance();

                        // Build the avatar
                        avatar.set(
                                GenderEnum.valueOf(gender),
                                Length.fromCentimeters("CENTIMETERS", Double.valueOf(height)),
                                Weight.fromKilograms("KILOGRAMS", Double.valueOf(weight)),
                                ModelAvatar.getCaptureFrames()
                        );

                        // The avatar is stored before capture starts, so it stays stored even if a
                        // later step throws.
                        avatar.save();

                        // Flag the avatar as either FREE or PAYG
                        if (capSide != null) {
                            // When CAPSIDE is absent, neither the avatar nor the PAYG flag is
                            // passed on, yet capture still starts.
                            capSide.addParam(new Parameter(R.id.TAG_ARG_MODEL_AVATAR, avatar));
                            capSide.addParam(new Parameter(R.id.TAG_ARG_PAYG, Boolean.toString(usePayg)));
                        }

                        // The listener is registered before start so that a result broadcast
                        // during capture is not missed.
                        this.listenForScanBroadcast(future);
                        captureSet.start();
                    } catch (Exception ex) {
                        future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Scanner not supported"));
                    }
                } else future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Scanner not supported"));
                break;
            case FACE:
                Class faceCaptureClass = GlobalContext.getClass("com.jalvozo.sdk.lifecycle.StateFaceScanCapture");
                if (faceCaptureClass != null) {
                    try {
                        // Face capture takes its parameters as an argument rather than a CAPSIDE
                        // sub-set. Only the PAYG flag is passed, as the string "true" or "false".
                        ParameterSet.Builder builder = new ParameterSet.Builder();
                        builder.addParam(new Parameter(R.id.TAG_ARG_PAYG,  Boolean.toString(usePayg)));

                        Method getCapture = faceCaptureClass.getMethod("getCapture", ParameterSet.class);
                        ParameterSet captureSet =  (ParameterSet) getCapture.invoke(null, builder.build());

                        // The listener is registered before start, as in the body case, so an
                        // early result still completes this future.
                        this.listenForScanBroadcast(future);
                        captureSet.start();
                    } catch (Exception ex) {
                        future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Scanner not supported"));
                    }
                } else future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Scanner not supported"));
                break;
            default:
                // Any scan type other than BODY or FACE fails at once.
                future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Scanner not supported"));
                break;
        }

        // The returned future may already hold an error, or it completes later from the broadcast.
        return future;
    }

    @Override
    @Nullable
    public List<CompletableFuture<SdkResultParcelable>> getPendingScans(@NonNull MSScanType msScanType) {
        // Stays null when nothing needs resuming or the type is not BODY, so callers get null
        // rather than an empty list.
        List<CompletableFuture<SdkResultParcelable>> backgroundListeners = null;
        switch (msScanType) {
            case BODY:
                try {
                    // Selects avatars still in Pending, Processing or Uploading status; the enum
                    // names are formatted into the where clause.
                    List<ModelAvatar> modelList = ORMTable.getModelList(ModelAvatar.class, ModelAvatar.getWhere(String.format("Status IN ('%s', '%s', '%s')", StatusEnum.Pending, StatusEnum.Processing, StatusEnum.Uploading)), "");
                    for (ModelAvatar avatar : modelList) {
                        // Only avatars without an active upload worker are resumed. Each gets a
                        // new broadcast future and a recreated worker, so an avatar that is
                        // already uploading does not get a second worker.
                        if (!AvatarUploadWorker.isWorkerActive(avatar)) {
                            if (backgroundListeners == null) backgroundListeners = new ArrayList<>();
                            CompletableFuture<SdkResultParcelable> scan = new CompletableFuture<>();
                            listenForScanBroadcast(scan);
                            backgroundListeners.add(scan);

                            // Recreate the worker
                            AvatarUploadWorker.createWorker(avatar);
                        }
                    }
                } catch (Exception ex) {
                    // Query or worker errors are logged, and whatever futures were created before
                    // the failure are still returned.
                    timber.log.Timber.e(ex);
                }
                break;
        }
        return backgroundListeners;
    }

    @Override
    public CompletableFuture<SdkResultParcelable> getScanExtra(@NonNull MSScanType msScanType, @Nullable Map<String, Object> params) {
        CompletableFuture<SdkResultParcelable> future = new CompletableFuture<>();

        switch(msScanType) {
            case BODY:
                if (params != null) {
                    // A null or empty operation fails at once. Otherwise the name is matched
                    // case-insensitively against MultiScanOperation names; for example
                    // "bodygetmeshobj" selects BodyGetMeshObj, and a name that matches nothing
                    // stays Invalid.
                    String operationName = (String) params.get("operation");
                    if (TextUtils.isEmpty(operationName)) {
                        future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Invalid operation"));
                        return future;
                    }

                    MultiScanOperation operation = MultiScanOperation.Invalid;
                    String lowerCaseName = operationName.toLowerCase();
                    for (MultiScanOperation op : MultiScanOperation.values()) {
                        if (op.name().toLowerCase().contentEquals(lowerCaseName)) {
                            operation = op;
                            break;
                        }
                    }

                    switch(operation) {
                        case BodyGetMeshObj:
                            // Needs the id of a Completed avatar. An empty id, an unknown id and
                            // an unfinished status each complete with a different error message.
                            String id = (String) params.get("id");
                            if (TextUtils.isEmpty(id)) {
                                future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Failed to parse input"));
                                return future;
                            }
                            ModelAvatar avatar = ORMTable.getModel(ModelAvatar.class, id);
                            if (avatar == null) {
                                future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Unknown id"));
                                return future;
                            }

                            if (avatar.getStatus() != StatusEnum.Completed) {
                                future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Not ready"));
                                return future;
                            }

                            // getMeshObj runs through AsyncHelper, and the returned string is
                            // wrapped in a JSON object under the key mesh as the success message.
                            AsyncHelper.run(
                                    avatar::getMeshObj,
                                    (String mesh) -> {
                                        JsonPrimitive meshValue = new JsonPrimitive(mesh);
                                        JsonObject o = new JsonObject();
                                        o.add("mesh", meshValue);
                                        future.complete(new SdkResultParcelable(SdkResultCode.SUCCESS, o.toString()));
                                    },
                                    true
                            );
                            break;
                        // Reached for unmatched names; without this case the future would never
                        // complete.
                        case Invalid:
                            future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Invalid operation"));
                            break;
                    }
                } else {
                    // A null params map cannot name an operation, so it gets the same error as an
                    // unknown one.
                    future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "Invalid operation"));
                }
                break;
            default:
                // Only BODY offers extra data; every other scan type gets this error.
                future.complete(new SdkResultParcelable(SdkResultCode.ERROR, "No Extra data"));
                break;
        }

        return future;
    }
    //endregion
}
