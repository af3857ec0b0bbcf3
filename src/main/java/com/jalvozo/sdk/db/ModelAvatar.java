package com.jalvozo.sdk.db;

import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.jalvozo.sdk.JalvoZo;
import com.jalvozo.sdk.util.AwsUtils;
import com.jalvozo.sdk.util.MiscUtils;
import com.jalvozo.sdk.util.TimeFormatUtils;

/**
 * One body scan of the user: what was entered (gender, height, weight and their preferred
 * units), the captured poses (front and side files and their inspection results, phone
 * attitude), its progress (Status, upload count and dates) and, once Completed, the measurements
 * the service computed (raw and adjusted values in centimetres and kilograms, percent body fat,
 * fitness). Its id is its attemptId: the user's number, zero-padded to ten digits, followed by
 * the creation time in epoch seconds.
 *
 * Height, weight and the adjusted circumferences are read as Length and Weight values through
 * their getters; the numbers stored for them are in centimetres and kilograms.
 */
@Cached
public class ModelAvatar extends Model {

    /** Frames captured of each pose. */
    public static final int CAPTURE_FRAMES = 1;

    public static final String MISC_CAPTURE_FRAMES = "captureFrames";

    @Persistent
    public double GravityX = 0;

    @Persistent
    public double GravityY = 0;

    @Persistent
    public double GravityZ = 0;

    /** The service's full answer for the scan. */
    @Persistent
    public JsonString JsonData = new JsonString();

    /** Extra values of the scan (e.g. captureFrames, or an escrow credit). */
    @Persistent
    public JsonString MiscData = new JsonString();

    @Persistent
    public double PercentBodyFat = 0;

    @Persistent
    public double PercentBodyFat_adj = 0;

    @Persistent
    public StatusEnum Status = StatusEnum.Pending;

    @Persistent
    public boolean Uploaded = false;

    @Persistent
    public boolean UserSeen = false;

    @Persistent
    public String attemptId = "";

    @Persistent
    double chest = 0;

    @Persistent
    String chestUnit = Length.Unit.CENTIMETERS.name();

    @Persistent
    public double chest_adj = 0;

    @Persistent
    public String completeddate = "";

    @Persistent
    public String device = "";

    @Persistent
    public String error_id = "";

    @Persistent
    public double fitness = 0;

    @Persistent
    public String frontInspectResult = "";

    @Persistent
    public String frontSourceFile = "";

    @Persistent
    public GenderEnum gender = GenderEnum.M;

    @Persistent
    double height = 0;

    @Persistent
    String heightUnit = Length.Unit.CENTIMETERS.name();

    @Persistent
    double hip = 0;

    @Persistent
    String hipUnit = Length.Unit.CENTIMETERS.name();

    @Persistent
    public double hip_adj = 0;

    @Persistent
    double inseam = 0;

    @Persistent
    String inseamUnit = Length.Unit.CENTIMETERS.name();

    @Persistent
    public double inseam_adj = 0;

    @Persistent
    public String miscGuest = "";

    @Persistent
    public double pitch = 0;

    @Persistent
    public String requestdate = "";

    @Persistent
    public double roll = 0;

    @Persistent
    public String sideInspectResult = "";

    @Persistent
    public String sideSourceFile = "";

    @Persistent
    public String skinTone = "";

    @Persistent
    double thigh = 0;

    @Persistent
    String thighUnit = Length.Unit.CENTIMETERS.name();

    @Persistent
    public double thigh_adj = 0;

    @Persistent
    public String updatedAt = "";

    @Persistent
    public int uploadCount = 0;

    @Persistent
    public String uploadeddate = "";

    @Persistent
    double waist = 0;

    @Persistent
    String waistUnit = Length.Unit.CENTIMETERS.name();

    @Persistent
    public double waist_adj = 0;

    @Persistent
    double weight = 0;

    @Persistent
    String weightUnit = Weight.Unit.KILOGRAMS.name();

    @Persistent
    public double weight_pred_adj = 0;

    @Persistent
    public double yaw = 0;

    /**
     * A new, Pending scan for the signed-in user, with its attempt id and request date set. Like
     * a face scan, it is recorded in a new multi-scan; saving that also saves the scan.
     */
    public static ModelAvatar newInstance() {
        ModelAvatar avatar = Orm.newModel(ModelAvatar.class);
        avatar.attemptId = MiscUtils.leftPad(AwsUtils.getCognitoUsernameNumber(), 10, "0")
                + TimeFormatUtils.getUnixTimestampInUtcWithSeconds();
        avatar.id = avatar.attemptId;
        avatar.Status = StatusEnum.Pending;
        avatar.requestdate = TimeFormatUtils.getIso8601Utc();
        avatar.device = Build.MANUFACTURER + " " + Build.MODEL;

        ModelMultiScan multiScan = Orm.newModel(ModelMultiScan.class);
        multiScan.setBody(avatar);
        multiScan.save();
        return avatar;
    }

    /** Frames captured of each pose. */
    public static int getCaptureFrames() {
        return CAPTURE_FRAMES;
    }

    /**
     * The where clause limited to the signed-in user's scans (those whose attempt id starts with
     * the user's number); the clause itself when nobody is signed in.
     */
    public static String getWhere(String where) {
        String number = AwsUtils.getCognitoUsernameNumber();
        if (number == null || number.isEmpty()) {
            return where;
        }
        String prefix = MiscUtils.leftPad(number, 10, "0").replace("'", "''");
        String own = String.format("attemptId LIKE '%s%%'", prefix);
        return where == null || where.isEmpty() ? own : String.format("(%s) AND %s", where, own);
    }

    /** Sets what the user entered for the scan. */
    public void set(GenderEnum gender, Length height, Weight weight, int captureFrames) {
        this.gender = gender;
        this.height = height.getValueInCm();
        this.heightUnit = height.getUnit().name();
        this.weight = weight.getValueInKg();
        this.weightUnit = weight.getUnit().name();
        this.MiscData.setElement(MISC_CAPTURE_FRAMES, String.valueOf(captureFrames));
    }

    public String getAttemptId() {
        return attemptId;
    }

    public StatusEnum getStatus() {
        return Status;
    }

    public void setStatus(StatusEnum status) {
        this.Status = status;
    }

    public GenderEnum getGender() {
        return gender;
    }

    public Length getHeight() {
        return Length.fromCentimeters(heightUnit, height);
    }

    public Weight getWeight() {
        return Weight.fromKilograms(weightUnit, weight);
    }

    public Length getAdjustedChest() {
        return Length.fromCentimeters(chestUnit, chest_adj);
    }

    public Length getAdjustedWaist() {
        return Length.fromCentimeters(waistUnit, waist_adj);
    }

    public Length getAdjustedHip() {
        return Length.fromCentimeters(hipUnit, hip_adj);
    }

    public Length getAdjustedInseam() {
        return Length.fromCentimeters(inseamUnit, inseam_adj);
    }

    public Length getAdjustedThigh() {
        return Length.fromCentimeters(thighUnit, thigh_adj);
    }

    /**
     * Takes the service's result for this scan: the measurements, the status and the error, and
     * the result itself as JsonData.
     */
    public void applyResult(ModelAvatarReq result, String json) {
        PercentBodyFat = result.PercentBodyFat;
        PercentBodyFat_adj = result.PercentBodyFat;
        chest = result.chest;
        chest_adj = result.chest_adj;
        hip = result.hip;
        hip_adj = result.hip_adj;
        inseam = result.inseam;
        inseam_adj = result.inseam_adj;
        thigh = result.thigh;
        thigh_adj = result.thigh_adj;
        waist = result.waist;
        waist_adj = result.waist_adj;
        fitness = result.fitness;
        if (result.height > 0) {
            height = result.height;
        }
        if (result.weight > 0) {
            weight = result.weight;
        }
        error_id = result.error_id;
        completeddate = result.completeddate;
        updatedAt = TimeFormatUtils.getIso8601Utc();
        if (json != null) {
            JsonData = new JsonString(json);
        }
        Status = result.isError() ? StatusEnum.Failed
                : result.isValid() ? StatusEnum.Completed : StatusEnum.Processing;
    }

    /**
     * The scan's result as handed to apps: {"statusCode": 200, "body": {...}}, where body holds
     * AttemptId, Status, gender, error_id, MiscData (an object), the measurements (height and
     * circumferences in centimetres, raw and "_adj"usted; weight in kilograms) and
     * PercentBodyFat(_adj). statusCode is 200 for a Completed scan and 500 otherwise.
     */
    public String getResultJson() {
        JsonObject body = new JsonObject();
        body.addProperty("AttemptId", attemptId);
        JsonElement misc = MiscData == null ? null : MiscData.getElement();
        body.add("MiscData", misc != null && misc.isJsonObject() ? misc : new JsonObject());
        body.addProperty("PercentBodyFat", PercentBodyFat);
        body.addProperty("PercentBodyFat_adj", PercentBodyFat_adj);
        body.addProperty("Status", Status.name());
        body.addProperty("chest", chest);
        body.addProperty("chest_adj", chest_adj);
        body.addProperty("error_id", error_id);
        body.addProperty("gender", gender.name());
        body.addProperty("height", height);
        body.addProperty("hip", hip);
        body.addProperty("hip_adj", hip_adj);
        body.addProperty("inseam", inseam);
        body.addProperty("inseam_adj", inseam_adj);
        body.addProperty("thigh", thigh);
        body.addProperty("thigh_adj", thigh_adj);
        body.addProperty("waist", waist);
        body.addProperty("waist_adj", waist_adj);
        body.addProperty("weight", weight);
        JsonObject result = new JsonObject();
        result.addProperty("statusCode", Status == StatusEnum.Completed ? 200 : 500);
        result.add("body", body);
        return result.toString();
    }

    /**
     * The body mesh of the scan as Wavefront OBJ text, computed from the adjusted measurements;
     * empty when the mesh cannot be computed (see JalvoZo.getMeshObj).
     */
    public String getMeshObj() {
        return JalvoZo.getInstance().getMeshObj(height, weight, gender.ordinal(),
                (float) chest_adj, (float) waist_adj, (float) hip_adj, (float) inseam_adj,
                (float) fitness, (float) thigh_adj);
    }
}
