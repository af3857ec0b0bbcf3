package com.jalvozo.sdk.db;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The signed-in user's profile as the service keeps it. Besides the stored body data it carries
 * the user's scan credits, which only the service stores: the token keys in escrow (unused),
 * active (partly used) and redeemed (used up), and completeScan, the details of each token by
 * key. There is one shared profile (getInstance), so changes made through it are seen by every
 * caller until the service's copy replaces it.
 */
@Cached
public class ModelUserProfile extends Model {

    @Persistent
    public GenderEnum gender = GenderEnum.M;

    @Persistent
    public double height = 0;

    @Persistent
    public String metric_preferred = "";

    @Persistent
    public int userid = 0;

    @Persistent
    public double weight = 0;

    public JsonElement escrow = new JsonArray();
    public JsonElement active = new JsonArray();
    public JsonElement redeemed = new JsonArray();
    public JsonElement completeScan = new JsonObject();

    private static ModelUserProfile instance;

    /** The shared profile: the stored one, or an empty one when none is stored. */
    public static synchronized ModelUserProfile getInstance() {
        if (instance == null) {
            ModelUserProfile stored = null;
            try {
                stored = ORMTable.getModel(ModelUserProfile.class, null, null, "pk DESC", DEFAULT_DEPTH, DEFAULT_DEPTH);
            } catch (RuntimeException ignored) {
                // no database: start from an empty profile
            }
            instance = stored != null ? stored : Orm.newModel(ModelUserProfile.class);
        }
        return instance;
    }

    /** Makes the given profile the shared one (e.g. after fetching it from the service). */
    public static synchronized void setInstance(ModelUserProfile profile) {
        instance = profile;
    }

    public void setEscrowCredits(JsonArray credits) {
        this.escrow = credits;
    }

    public void setActiveCredits(JsonArray credits) {
        this.active = credits;
    }

    public void setRedeemedCredits(JsonArray credits) {
        this.redeemed = credits;
    }

    public void setEscrowState(JsonObject state) {
        this.completeScan = state;
    }

    /** The details of a credit token, or null when the token is unknown. */
    public JsonElement getCompleteScanToken(JsonElement token) {
        if (token == null || !token.isJsonPrimitive() || completeScan == null || !completeScan.isJsonObject()) {
            return null;
        }
        return completeScan.getAsJsonObject().get(token.getAsString());
    }

    /** Copies the credit sections from the service's JSON; missing sections become empty. */
    public void readCredits(JsonObject json) {
        escrow = arrayOrEmpty(json.get("escrow"));
        active = arrayOrEmpty(json.get("active"));
        redeemed = arrayOrEmpty(json.get("redeemed"));
        JsonElement state = json.get("completeScan");
        completeScan = state != null && state.isJsonObject() ? state : new JsonObject();
    }

    /** The profile as the service takes it: the stored fields plus the credit sections. */
    public JsonObject toServiceJson() {
        JsonObject json = new JsonObject();
        serialize(json);
        json.add("escrow", escrow);
        json.add("active", active);
        json.add("redeemed", redeemed);
        json.add("completeScan", completeScan);
        return json;
    }

    private static JsonElement arrayOrEmpty(JsonElement element) {
        return element != null && element.isJsonArray() ? element : new JsonArray();
    }
}
