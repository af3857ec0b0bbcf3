/*
 * Holds one exercise entry of a workout breakdown as Gson reads it from JSON, with each field tied
 * to its JSON key by @SerializedName. Its two derived views are getListEquipment and
 * getTimerValue. getListEquipment gathers the four equipment slots into a list and drops blank and
 * "None" entries. getTimerValue falls back to 1 when the timer value is absent. Every other
 * accessor reads or writes its field directly, so the object has no invariants beyond what the
 * JSON or the constructor supplies.
 */
package com.mitano.connect.model.breakdown;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Breakdown {
    @SerializedName("id")
    private int id;
    @SerializedName("workout_id")
    private int workoutId;
    @SerializedName("exercise_id")
    private int exerciseId;
    @SerializedName("exercise_name")
    private String exerciseName;
    @SerializedName("exercise_img")
    private String exerciseImg;
    @SerializedName("white_image_url")
    private String whiteImageUrl;
    @SerializedName("orange_image_url")
    private String orangeImageUrl;
    /**
     * Kept as a double to hold fractional weights from JSON, though the constructor only accepts
     * an int for it.
     */
    @SerializedName("KG_count")
    private double kGCount;
    @SerializedName("REPS_count")
    private int rEPSCount;
    @SerializedName("calories_count")
    private int caloriesCount;
    @SerializedName("distance")
    private double distance;
    /**
     * Boxed so a missing or null "timer_value" stays null here; getTimerValue hides that by
     * returning 1.
     */
    @SerializedName("timer_value")
    private Integer timerValue;
    @SerializedName("exercise_type")
    private String exerciseType;
    @SerializedName("MET_value")
    private double mETValue;
    @SerializedName("set_number")
    private int setNumber;
    @SerializedName("is_round")
    private boolean isRound;
    @SerializedName("discipline")
    private String discipline;
    @SerializedName("quant")
    private String quant;
    @SerializedName("freestyle")
    private String freestyle;
    /**
     * Kept as a raw int from JSON, not a boolean; the code gives it no meaning beyond the stored
     * number.
     */
    @SerializedName("is_distance_required")
    private int isDistanceRequired;
    /**
     * The four equipment slots are independent strings; getListEquipment is the only shown code
     * that combines them.
     */
    @SerializedName("equipment_1")
    private String equipment1;
    @SerializedName("equipment_2")
    private String equipment2;
    @SerializedName("equipment_3")
    private String equipment3;
    @SerializedName("equipment_4")
    private String equipment4;

    /**
     * Assigns every field one to one. The int kGCount widens to double, so a value such as 12 is
     * stored as 12.0.
     */
    public Breakdown(int id, int workoutId, int exerciseId, String exerciseName, String exerciseImg, String whiteImageUrl, String orangeImageUrl, int kGCount, int rEPSCount, int caloriesCount, double distance, Integer timerValue, String exerciseType, double mETValue, int setNumber, boolean isRound, String discipline, String quant, String freestyle, int isDistanceRequired, String equipment1, String equipment2, String equipment3, String equipment4) {
        super();
        this.id = id;
        this.workoutId = workoutId;
        this.exerciseId = exerciseId;
        this.exerciseName = exerciseName;
        this.exerciseImg = exerciseImg;
        this.whiteImageUrl = whiteImageUrl;
        this.orangeImageUrl = orangeImageUrl;
        this.kGCount = kGCount;
        this.rEPSCount = rEPSCount;
        this.caloriesCount = caloriesCount;
        this.distance = distance;
        this.timerValue = timerValue;
        this.exerciseType = exerciseType;
        this.mETValue = mETValue;
        this.setNumber = setNumber;
        this.isRound = isRound;
        this.discipline = discipline;
        this.quant = quant;
        this.freestyle = freestyle;
        this.isDistanceRequired = isDistanceRequired;
        this.equipment1 = equipment1;
        this.equipment2 = equipment2;
        this.equipment3 = equipment3;
        this.equipment4 = equipment4;
    }

    /**
     * Builds a new list on each call in slot order 1 to 4, so it has 0 to 4 entries and repeats
     * are kept. For example, slots "Dumbbell", null, "None", "Mat" give ["Dumbbell", "Mat"].
     */
    public List<String> getListEquipment() {
        List<String> list = new ArrayList<>();
        addEquipment(list, equipment1);
        addEquipment(list, equipment2);
        addEquipment(list, equipment3);
        addEquipment(list, equipment4);
        return list;
    }

    /**
     * Appends to the caller's list in place and returns nothing, so the caller owns the list and
     * sees the change.
     */
    public void addEquipment(List < String > list, String equipment){
        // The null test must come first, or length() would throw on a missing slot. The "None"
        // match is exact and case-sensitive, so "none" is still added.
        if(equipment != null && equipment.length() > 0 && !equipment.equals("None")) {
            list.add(equipment);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getExerciseImg() {
        return exerciseImg;
    }

    public void setExerciseImg(String exerciseImg) {
        this.exerciseImg = exerciseImg;
    }

    public String getWhiteImageUrl() {
        return whiteImageUrl;
    }

    public void setWhiteImageUrl(String whiteImageUrl) {
        this.whiteImageUrl = whiteImageUrl;
    }

    public String getOrangeImageUrl() {
        return orangeImageUrl;
    }

    public void setOrangeImageUrl(String orangeImageUrl) {
        this.orangeImageUrl = orangeImageUrl;
    }

    public double getkGCount() {
        return kGCount;
    }

    public void setkGCount(double kGCount) {
        this.kGCount = kGCount;
    }

    public int getrEPSCount() {
        return rEPSCount;
    }

    public void setrEPSCount(int rEPSCount) {
        this.rEPSCount = rEPSCount;
    }

    public int getCaloriesCount() {
        return caloriesCount;
    }

    public void setCaloriesCount(int caloriesCount) {
        this.caloriesCount = caloriesCount;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Never returns null. When no timer value is stored the result is 1, so callers cannot tell
     * "unset" from an explicit 1.
     */
    public Integer getTimerValue() {
        return timerValue != null ? timerValue : 1;
    }

    public void setTimerValue(Integer timerValue) {
        this.timerValue = timerValue;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(String exerciseType) {
        this.exerciseType = exerciseType;
    }

    public double getmETValue() {
        return mETValue;
    }

    public void setmETValue(double mETValue) {
        this.mETValue = mETValue;
    }

    public int getSetNumber() {
        return setNumber;
    }

    public void setSetNumber(int setNumber) {
        this.setNumber = setNumber;
    }

    public boolean isRound() {
        return isRound;
    }

    /**
     * Stores into isRound, the field read by isRound().
     */
    public void setRound(boolean round) {
        isRound = round;
    }

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public String getQuant() {
        return quant;
    }

    public void setQuant(String quant) {
        this.quant = quant;
    }

    public String getFreestyle() {
        return freestyle;
    }

    public void setFreestyle(String freestyle) {
        this.freestyle = freestyle;
    }

    public int getIsDistanceRequired() {
        return isDistanceRequired;
    }

    public void setIsDistanceRequired(int isDistanceRequired) {
        this.isDistanceRequired = isDistanceRequired;
    }

    public String getEquipment1() {
        return equipment1;
    }

    public void setEquipment1(String equipment1) {
        this.equipment1 = equipment1;
    }

    public String getEquipment2() {
        return equipment2;
    }

    public void setEquipment2(String equipment2) {
        this.equipment2 = equipment2;
    }

    public String getEquipment3() {
        return equipment3;
    }

    public void setEquipment3(String equipment3) {
        this.equipment3 = equipment3;
    }

    public String getEquipment4() {
        return equipment4;
    }

    public void setEquipment4(String equipment4) {
        this.equipment4 = equipment4;
    }

}
