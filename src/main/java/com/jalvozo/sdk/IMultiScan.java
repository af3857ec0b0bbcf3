package com.jalvozo.sdk;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.jalvozo.sdk.enums.MSPaymentType;
import com.jalvozo.sdk.enums.MSScanType;
import com.jalvozo.sdk.vo.SdkResultParcelable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Setup and user authorization report back through JalvoZoApiCallback, while scan work returns
 * CompletableFuture<SdkResultParcelable>. getPendingScans hands back futures for scans of a type
 * that are already under way. Billing events take a raw int type, unlike the MSScanType and
 * MSPaymentType enums used for scans. The escrow credit amount is passed as a String, and
 * escrowList returns raw JsonElement values keyed by String.
 */
public interface IMultiScan {

    /**
     * Sets up the SDK
     * @param pExtras       Any additional data to pass to the SDK
     * @param pApiCallback  Called when setup operation finishes
     */
    void setup(Map<String, String> pExtras, JalvoZoApiCallback pApiCallback);

    /**
     * Check if the SDK resources have been downloaded
     * @return              true if downloaded. false otherwise
     */
    boolean areResourcesDownloaded();

    /**
     * Total estimated size of the resource downloads in bytes
     * @return              estimated total size of the downloads in bytes
     */
    long totalEstimatedDownloadSizeInBytes();

    /**
     * Background download of the SDK resources
     * @param pActivity     UI activity context
     */
    void downloadResourcesInBackground(Activity pActivity);

    /**
     * Check whether a user is authorized with the SDK
     * @param pUserPublicId Unique user identifier used for the user authorization
     * @return              true if user is authorized with the SDK. false otherwise
     */
    boolean userIsAuthorized(String pUserPublicId);

    /**
     * Deauthorize the current user.
     * @param pApiCallback  Called when deauthorization finishes
     */
    void userDeauthorize(JalvoZoApiCallback pApiCallback);

    /**
     * Authorize user to use the SDK.
     * @param publicId      Public id identifying which user is being authorized
     * @param token         Authorization token
     * @param scopes        Scopes that the user has authorized
     * @param pApiCallback  Called when authorization finishes
     */
    void userAuthorize(final String publicId, final String token, String[] scopes, JalvoZoApiCallback pApiCallback);

    /**
     * Inform the SDK of a user billing event
     * @param eventType     Billing event type
     * @param pExtras       Any additional data relevant to the billing event
     */
    void sendBillingEvent(int eventType, Map<String, Object> pExtras);

    /**
     * Initiate a scan with the SDK
     * @param pScanType         Type of scan to perform
     * @param pPaymentType      Payment type to use for the scan
     * @param pExtras           Any additional data relevant to the scan operation
     * @return CompletableFuture<SdkResultParcelable>
     */
    CompletableFuture<SdkResultParcelable> initiateScan(MSScanType pScanType, MSPaymentType pPaymentType, Map<String, Object> pExtras);

    /**
     * Get a list of CompletableFutures for pending scans of the requested type
     * @param pScanType         Type of scan to get pending scans for
     * @return List<CompletableFuture<SdkResultParcelable>>
     */
    List<CompletableFuture<SdkResultParcelable>> getPendingScans(MSScanType pScanType);

    /**
     * Get extra data for a scan
     * @param pScanType         Type of scan to get data for
     * @param pExtras           Any additional data relevant to the scan type
     * @return CompletableFuture<SdkResultParcelable>
     */
    CompletableFuture<SdkResultParcelable> getScanExtra(MSScanType pScanType, Map<String, Object> pExtras);

    /**
     * Add credits to the escrow of the user associated to the SDK
     * @param amount            Amount to top up escrow with
     */
    void escrowAddCredit(String amount);

    /**
     * Get escrow entries of the user associated to the SDK
     * @return Map<String, JsonElement>
     */
    Map<String, JsonElement> escrowList();
}
