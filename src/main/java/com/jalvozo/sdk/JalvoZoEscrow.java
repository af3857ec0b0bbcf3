/*
 * Keeps scan credits as JSON inside the shared ModelUserProfile singleton and pushes the profile
 * to the server after each change. Each credit is a random UUID key listed in the escrow, active
 * or redeemed array. Its details (partner token, os and a scanState array of per-type counts and
 * expiries) sit under that key in completeScan. addCredit creates a token in escrow, and
 * getEscrowCandidateForScan picks a token with a usable scan. redeemScan spends one use and
 * uploads; on success reconcileCredits moves tokens between the three lists by what remains
 * usable.
 */
package com.jalvozo.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalvozo.sdk.billing.BillingManager;
import com.jalvozo.sdk.db.ModelUserProfile;
import com.jalvozo.sdk.enums.BillingEventType;
import com.jalvozo.sdk.enums.MSScanType;
import com.jalvozo.sdk.enums.SdkResultCode;
import com.jalvozo.sdk.manager.JalvoZoSdkManager;
import com.jalvozo.sdk.manager.JalvoZoUserProfileService;

import java.text.DecimalFormat;
import java.time.Instant;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

public class JalvoZoEscrow {
    private static JalvoZoEscrow instance;
    /**
     * When true, getEscrowCandidateForScan returns null instead of searching escrow whenever the
     * active list is non-empty; it starts false.
     */
    private boolean skipEscrowWhenActive = false;


    /**
     * Private so that shared() is the only way to get an instance.
     */
    private JalvoZoEscrow() {}

    /**
     * Without a signed-in session this reports ERROR and sends nothing. When signed in it starts
     * updateUser and then reports SUCCESS at once, so the callback's result reflects only the
     * sign-in check. The upload's own outcome goes to onProfileSynced.
     */
    private static void syncProfile(JalvoZoApiCallback jalvoZoApiCallback, ModelUserProfile modelUserProfile) {
        if (!JalvoZoSdkManager.isSignedIn()) {
            jalvoZoApiCallback.apiResult(SdkResultCode.ERROR, "User not authorized with service. Cannot synchronize escrow data.");
            return;
        }
        JalvoZoUserProfileService.getInstance().updateUser(modelUserProfile, (c, r) ->{
            JalvoZoEscrow.onProfileSynced(c, r);
        });

        jalvoZoApiCallback.apiResult(SdkResultCode.SUCCESS, "");
    }


    /**
     * Starts an asynchronous getUser request and returns true once it is issued, or false when not
     * signed in. The fetched profile goes to onUserFetched, which does not act on it, so callers
     * go on reading the local ModelUserProfile singleton as it stands.
     */
    private boolean syncUser() {
        if (!JalvoZoSdkManager.isSignedIn()) {
            Timber.e("User not authorized with service. Cannot synchronize escrow data.");
            return false;
        }
        JalvoZoUserProfileService.getInstance().getUser((c, r, modelUserProfile) ->{
            JalvoZoEscrow.onUserFetched(c, r, modelUserProfile);
        });
        return true;
    }


    /**
     * Creates the single instance on first use; synchronized so that two threads calling at once
     * cannot each build one.
     */
    public static synchronized JalvoZoEscrow shared() {
        Timber.d("Getting instance");
        if (instance == null) {
            instance = new JalvoZoEscrow();
        }
        return instance;
    }


    /**
     * Creates a credit in escrow carrying the partner's metadata and uploads the profile. Gson's
     * getAsJsonArray and getAsJsonObject return the profile's own elements, so the additions below
     * change the profile even before the setters run.
     */
    public void addCredit(String partnerMetadata) {
        syncUser();
        ModelUserProfile modelUserProfile = ModelUserProfile.getInstance();
        JsonArray escrow = modelUserProfile.escrow.getAsJsonArray();
        JsonObject jsonToken = modelUserProfile.completeScan.getAsJsonObject();

        // This random UUID string becomes both the completeScan key and the entry added to the
        // escrow list.
        String token = UUID.randomUUID().toString();

        // Pattern "#" with no fraction digits prints the expiration as a plain whole-number string
        // instead of exponent form. hasUsableScan later parses it with getAsLong and compares it
        // with the current epoch second.
        DecimalFormat df = new DecimalFormat("#");
        df.setMaximumFractionDigits(0);

        // Add body scan
        JsonArray bodyState = new JsonArray();
        // Each scan type gets one use. hasUsableScan reads the scanType, availableCount and
        // expiration fields, and redeemScan updates them.
        JsonObject bodyScan = new JsonObject();
        bodyScan.add("scanType", new JsonPrimitive("body"));
        bodyScan.add("availableCount", new JsonPrimitive(1));
        bodyScan.add("expiration", new JsonPrimitive(df.format(2.533707648E11)));
        bodyState.add(bodyScan);

        // Add face scan
        if (GlobalContext.getClass("com.jalvozo.sdk.helpers.FaceScanInitialiserHelper") != null) {
            JsonArray scanState = bodyState;
            JsonObject faceScan = new JsonObject();
            faceScan.add("scanType", new JsonPrimitive("face"));
            faceScan.add("availableCount", new JsonPrimitive(1));
            faceScan.add("expiration", new JsonPrimitive(df.format(2.533707648E11)));
            scanState.add(faceScan);
        }

        // Assemble final token structure
        JsonObject dataOut = new JsonObject();
        dataOut.add("partnerProvidedToken", new JsonPrimitive(partnerMetadata));
        dataOut.add("os", new JsonPrimitive("android"));
        dataOut.add("scanState", bodyState);

        // Add new token into the overall structure
        jsonToken.add(token, dataOut);

        // Add key of new token to escrow list
        escrow.add(token);

        // Update local profile
        ModelUserProfile.getInstance().setEscrowCredits(escrow);
        ModelUserProfile.getInstance().setEscrowState(jsonToken);

        // Kick off upload to server
        JalvoZoEscrow.syncProfile((c, r) -> JalvoZoEscrow.onAddCreditSynced(c, r), ModelUserProfile.getInstance());
    }


    /**
     * Returns the profile's four credit elements keyed by name, or null when not signed in. The
     * map holds the profile's own JsonElements, so changes made through it alter the profile.
     */
    public Map<String, JsonElement> escrowList() {
        Map<String, JsonElement> pending = new HashMap<>();

        if (!syncUser()) {
            Timber.e("Failed to sync user profile");
            return null;
        }
        pending.put("escrow", ModelUserProfile.getInstance().escrow);
        pending.put("active", ModelUserProfile.getInstance().active);
        pending.put("redeemed", ModelUserProfile.getInstance().redeemed);
        pending.put("completeScan", ModelUserProfile.getInstance().completeScan);
        return pending;
    }


    /**
     * Returns the key element of the first credit with a usable scan of this type, checking active
     * before escrow, or null if none is found. Example: active holds A with body count 0, and
     * escrow holds B with body count 1 and a future expiry. For BODY, A fails hasUsableScan and B
     * is returned.
     */
    public JsonElement getEscrowCandidateForScan(MSScanType type) {
        syncUser();
        ModelUserProfile modelUserProfile = ModelUserProfile.getInstance();
        JsonArray escrow = modelUserProfile.escrow.getAsJsonArray();
        JsonArray active = modelUserProfile.active.getAsJsonArray();
        JsonObject jsonToken = modelUserProfile.completeScan.getAsJsonObject();

        if (escrow.size() == 0 && active.size() == 0) {
            // We have no credits
            return null;
        }

        // Only body and face entries exist in a credit's scanState, so any other type returns null
        // before escrow is searched.
        if (type == MSScanType.BODY || type == MSScanType.FACE) {
            for (JsonElement value : active) {
                // The list entry is only the token key; the token's details are looked up in
                // completeScan.
                JsonElement state = jsonToken.get(value.getAsString());
                if (hasUsableScan(state, type)) {
                    return value;
                }
            }
        } else {
            Timber.e("Scan not supported by escrow.");
            return null;
        }

        if (skipEscrowWhenActive && active.size() > 0) {
            // Active credits exist and escrow should not be used, so exit
            return null;
        }
        for (JsonElement value : escrow) {
            JsonElement state = jsonToken.get(value.getAsString());
            if (hasUsableScan(state, type)) {
                return value;
            }
        }

        // No usable substate found
        return null;
    }


    /**
     * Uses one scan of the given type from the credit keyed by credit, records scanId on that
     * entry, writes the token back into completeScan and uploads. The caller hears the result
     * through onRedeemSynced, or directly on the invalid-input errors below.
     */
    public void redeemScan(MSScanType type, JsonElement credit, String scanId, JalvoZoApiCallback jalvoZoApiCallback) {
        // The credit must be the primitive key string, as returned by getEscrowCandidateForScan.
        if (credit == null || !credit.isJsonPrimitive()) {
            Timber.e("App must provide credit token to correspond to the PAYG purchase.");
            jalvoZoApiCallback.apiResult(SdkResultCode.ERROR, "App must provide credit token to correspond to the PAYG purchase.");
            return;
        }
        syncUser();
        JsonElement tokenElement = ModelUserProfile.getInstance().completeScan.getAsJsonObject().get(credit.getAsString());
        // A key with no object in completeScan is rejected before any change is made.
        if (tokenElement == null || tokenElement.isJsonNull() || !tokenElement.isJsonObject()) {
            Timber.e("Supplied credit is invalid.");
            jalvoZoApiCallback.apiResult(SdkResultCode.ERROR, "Supplied credit is invalid.");
            return;
        }
        JsonObject jsonToken = tokenElement.getAsJsonObject();

        JsonArray scanState = jsonToken.get("scanState").getAsJsonArray();

        for (int i = 0; i < scanState.size(); i++) {
            JsonObject o = scanState.get(i).getAsJsonObject();
            // This is an exact, case-sensitive comparison of the stored scanType with the type's
            // string form, unlike the lowercase substring test in hasUsableScan.
            if (!o.get("scanType").getAsString().equals(type.toString())) {
                // Not the scan type we are looking for
                continue;
            }

            // Decrement usable count within this token
            Integer newUseableCount = 0;
            // The count never goes below zero: 1 becomes 0, and 0 stays 0.
            if (o.get("availableCount").getAsInt() > 0) {
                newUseableCount = o.get("availableCount").getAsInt() - 1;
            }
            o.add("availableCount", new JsonPrimitive(newUseableCount));

            // Append record of this scan
            JsonObject scanRecord = new JsonObject();
            // String.valueOf turns a null scanId into the text "null" instead of failing.
            scanRecord.addProperty("id", String.valueOf(scanId));
            scanRecord.addProperty("dateTime", java.time.Instant.now().getEpochSecond());
            JsonArray results = new JsonArray();
            results.add(scanRecord);
            // add replaces any existing results array, so the entry keeps only the latest scan
            // record.
            o.add("results", results);

            scanState.set(i, o);
            // Only the first matching entry is updated. If none matches, the token is still
            // written back and uploaded unchanged.
            break;
        }

        // Assemble and save modified scan state
        jsonToken.add("scanState", scanState);
        ModelUserProfile modelUserProfile = ModelUserProfile.getInstance();
        modelUserProfile.completeScan.getAsJsonObject().add(credit.getAsString(), jsonToken);

        // Kick off upload to server
        JalvoZoEscrow.syncProfile((c, r) -> onRedeemSynced(jalvoZoApiCallback, c, r), modelUserProfile);
    }


    /**
     * Moves tokens between escrow, active and redeemed according to which scan types remain
     * usable, then saves the three lists. If anything moved, it uploads and logs one redeem event
     * per token moved to redeemed.
     */
    private void reconcileCredits() {
        syncUser();

        ModelUserProfile modelUserProfile = ModelUserProfile.getInstance();
        JsonArray escrow = modelUserProfile.escrow.getAsJsonArray();
        JsonArray active = modelUserProfile.active.getAsJsonArray();
        JsonArray redeemed = modelUserProfile.redeemed.getAsJsonArray();
        int redeemedCount = 0;
        boolean uploadChanges = false;

        // Ensure credits marked in escrow / active sections are still relevant

        // Go through remote set marked escrow to check that any scans have not been redeemed
        for (Iterator<JsonElement> iter = escrow.iterator(); iter.hasNext(); ) {
            JsonElement remoteToken = iter.next();
            JsonElement scanState = modelUserProfile.getCompleteScanToken(remoteToken);

            // Both types usable means the credit is untouched and stays in escrow. Face is
            // required here too, so a body-only token never passes this test. With its body scan
            // usable it moves to active, and once that is spent it moves to redeemed.
            if (hasUsableScan(scanState, MSScanType.FACE) && hasUsableScan(scanState, MSScanType.BODY)) {
                continue;
            }

            // Check if token been completely redeemed
            if (!hasUsableScan(scanState, MSScanType.FACE) && !hasUsableScan(scanState, MSScanType.BODY)) {
                Timber.e("Token has been redeemed. Moving to redeemed section.");
                iter.remove();
                redeemed.add(remoteToken);
                redeemedCount++;
                uploadChanges = true;
                continue;
            }

            // Exactly one type is still usable, so the credit is partly spent and moves to active.
            Timber.e("Token has been redeemed. Moving to active section.");
            iter.remove();
            active.add(remoteToken);
            uploadChanges = true;
        }

        // Go through remote set marked active to check that there are no scans in redeemed state
        for (Iterator<JsonElement> iter = active.iterator(); iter.hasNext(); ) {
            JsonElement remoteToken = iter.next();
            JsonElement scanState = modelUserProfile.getCompleteScanToken(remoteToken);

            // Now ensure active only contains tokens that are relevant

            // We should never get into a state where we are missing state as this means the token wasnt set correctly
            if (scanState == null) {
                Timber.e("Token in active has no state, which shouldn't be possible. Moving to back to escrow.");
                iter.remove();
                escrow.add(remoteToken);
                uploadChanges = true;
                continue;
            }

            // If there is no relevant outstanding scan in active set move to redeemed
            if (!hasUsableScan(scanState, MSScanType.FACE) && !hasUsableScan(scanState, MSScanType.BODY)) {
                Timber.e("Token has been redeemed. Moving to redeemed section.");
                iter.remove();
                redeemed.add(remoteToken);
                redeemedCount++;
                uploadChanges = true;
            }
        }

        // The edited lists are stored back on the profile before any upload, so the upload carries
        // the new state.
        ModelUserProfile.getInstance().setActiveCredits(active);
        ModelUserProfile.getInstance().setEscrowCredits(escrow);
        ModelUserProfile.getInstance().setRedeemedCredits(redeemed);

        if (uploadChanges) {
            // Copied to an effectively final local so that the lambda can capture it.
            int finalRedeemedCount = redeemedCount;
            JalvoZoEscrow.syncProfile((c, r) -> logRedeemEvents(finalRedeemedCount, c, r), ModelUserProfile.getInstance());
        }
    }


    /**
     * Logs the redeem billing event once per token moved to redeemed, and only when the sync call
     * reported success; for example, length 2 logs it twice.
     */
    private static void logRedeemEvents(int length, SdkResultCode c, String r) {
        if (c.isOk()) {
            for (int i = 0; i < length; i++) {
                BillingManager.logEvent(BillingEventType.MULTI_ESCROW_CREDIT_REDEEM);
            }
        }
        else {
            Timber.e("Failed to upload of local escrow state.");
        }
    }


    /**
     * True when some scanState entry whose scanType contains the lowercased type string has a
     * count above zero and, if it has an expiration, that expiration is later than the current
     * epoch second. scanType is read with toString, which keeps the JSON quotes, so matching is a
     * substring test. Example: count 1 with an expiration already passed is skipped as expired. An
     * entry without expiration is judged on its count alone.
     */
    private boolean hasUsableScan(JsonElement scanState, MSScanType type) {
        JsonArray scans = scanState.getAsJsonObject().get("scanState").getAsJsonArray();
        String checkForClean = type.toString().toLowerCase();
        for (int i = 0; i < scans.size(); i++) {
            String checkInClean = scans.get(i).getAsJsonObject().get("scanType").toString().toLowerCase();
            if (checkInClean.contains(checkForClean)) {
                JsonElement availableCount = scans.get(i).getAsJsonObject().get("availableCount");
                JsonElement expiry = scans.get(i).getAsJsonObject().get("expiration");
                if (availableCount.getAsInt() <= 0) {
                    // No credit remaining
                    continue;
                }
                if (expiry != null && java.time.Instant.now().getEpochSecond() >= expiry.getAsLong()) {
                    // Credit expired
                    continue;
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Receives the result of updateUser and takes no action on it.
     */
    private static void onProfileSynced(SdkResultCode code, String message) {
    }


    /**
     * Receives the profile fetched by syncUser's getUser request and takes no action on it.
     */
    private static void onUserFetched(SdkResultCode code, String message, ModelUserProfile profile) {
    }

    /**
     * Logs the add event only when syncProfile reported success; otherwise it logs an error.
     */
    private static void onAddCreditSynced(SdkResultCode code, String message) {
        if (code.isOk()) {
            BillingManager.logEvent(BillingEventType.MULTI_ESCROW_CREDIT_ADD);
        }
        else {
            Timber.e("Failed to add credit as upload of local escrow state failed.");
        }
    }

    /**
     * On success it logs the payment-used and update events, reconciles the lists (which may
     * upload again) and then reports success. The caller therefore hears back only after
     * reconcileCredits returns. On failure it reports the error.
     */
    private void onRedeemSynced(JalvoZoApiCallback jalvoZoApiCallback, SdkResultCode code, String message) {
        if (code.isOk()) {
            BillingManager.logEvent(BillingEventType.PAYG_PAYMENT_USED);
            BillingManager.logEvent(BillingEventType.MULTI_ESCROW_CREDIT_UPDATE);
            reconcileCredits();
            jalvoZoApiCallback.apiResult(SdkResultCode.SUCCESS, "Scan completed successfully");
        }
        else {
            Timber.e("Failed to redeem credit as upload of local escrow state failed.");
            jalvoZoApiCallback.apiResult(SdkResultCode.ERROR, "Failed to redeem credit as upload of local escrow state failed.");
        }
    }
}
