package com.mitano.connect.model.exercise;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.utils.ConvertUtils;

/**
 * One exercise of the library, as downloaded, stored in the local database and edited during a
 * workout.
 * <p>
 * The library comes from a spreadsheet export, so the id and the distance flag are numbers with a
 * fraction part (276.0), and reps, set length and weight are kept as text that may hold "N/A", a
 * range such as "8-12" or a spreadsheet marker such as "#VALUE!". Weight is stored in pounds and
 * distance in kilometres; the converted getters and setters work in the unit the user has chosen.
 * <p>
 * Two exercises are equal when their ids are equal, so the same exercise loaded twice (recent,
 * all and workout-type lists) is one key in the selection map and one row after deduplication.
 */
public class Exercise {

    @SerializedName("id")
    private float id;

    @SerializedName("name")
    private String name;

    /**
     * File name of the exercise's icon, unique per exercise.
     */
    @SerializedName("icon_name")
    private String iconName;

    /**
     * URL of the white icon, shown on dark backgrounds and for the exercise being played.
     */
    @SerializedName("icon_white")
    private String iconWhite;

    /**
     * URL of the orange icon, shown on light backgrounds.
     */
    @SerializedName("icon_orange")
    private String iconOrange;

    @SerializedName("default_reps_per_set")
    private String defaultRepsPerSet;

    /**
     * Seconds, as text.
     */
    @SerializedName("default_set_length_s")
    private String defaultSetLengthS;

    /**
     * Pounds, as text; "N/A" for exercises without a load.
     */
    @SerializedName("as_kg_lifted")
    private String asKGlifted;

    /**
     * Kilometres.
     */
    @SerializedName("distance")
    private float distance;

    /**
     * 1 when the exercise is measured by distance (and tracked by location), 0 otherwise.
     */
    @SerializedName("is_distance_required")
    private float isDistanceRequired;

    @SerializedName("MET_value")
    private float metValue;

    /**
     * Workout-type titles (WorkoutUtils.WorkoutType.getTypeTitle) the exercise belongs to; the
     * first is its main discipline.
     */
    @SerializedName("discipline_1")
    private String discipline1;

    @SerializedName("discipline_2")
    private String discipline2;

    @SerializedName("discipline_3")
    private String discipline3;

    /**
     * Marks a round separator in a workout list (together with the rest id).
     */
    @SerializedName("is_round")
    private boolean isRound;

    /**
     * Marks the trailing 'add exercise' row of a workout list; never comes from the server.
     */
    private boolean isAddExercise;

    /**
     * Marks the trailing suggestion row of an exercise list, and the result of a lookup that found
     * nothing; never comes from the server.
     */
    private boolean noResultView;

    public Exercise() {
    }

    /**
     * A placeholder that carries only the no-result flag.
     */
    public Exercise(boolean noResultView) {
        this.noResultView = noResultView;
    }

    public float getId() {
        return id;
    }

    public void setId(float id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconWhite() {
        return iconWhite;
    }

    public void setIconWhite(String iconWhite) {
        this.iconWhite = iconWhite;
    }

    public String getIconOrange() {
        return iconOrange;
    }

    public void setIconOrange(String iconOrange) {
        this.iconOrange = iconOrange;
    }

    public String getDefaultRepsPerSet() {
        return defaultRepsPerSet;
    }

    public void setDefaultRepsPerSet(String defaultRepsPerSet) {
        this.defaultRepsPerSet = defaultRepsPerSet;
    }

    public String getDefaultSetLengthS() {
        return defaultSetLengthS;
    }

    public void setDefaultSetLengthS(String defaultSetLengthS) {
        this.defaultSetLengthS = defaultSetLengthS;
    }

    public String getAsKGlifted() {
        return asKGlifted;
    }

    public void setAsKGlifted(String asKGlifted) {
        this.asKGlifted = asKGlifted;
    }

    /**
     * The stored weight in pounds as a number. Text without a number ("N/A", empty, null) reads
     * as 0.
     */
    public double getAsKGliftedDouble() {
        if (asKGlifted == null) {
            return 0;
        }
        try {
            return Double.parseDouble(asKGlifted.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stores a weight given in pounds.
     */
    public void setAsKGliftedDouble(double pounds) {
        this.asKGlifted = String.valueOf(pounds);
    }

    /**
     * The weight in the user's unit, rounded to whole kilograms in metric mode; pounds as stored
     * otherwise.
     */
    public double getConvertedKgLifted() {
        double pounds = getAsKGliftedDouble();
        return isMetric() ? ConvertUtils.getKgFromLbRounded(pounds) : pounds;
    }

    /**
     * The weight in the user's unit without rounding.
     */
    public float getConvertedKgLiftedNotRound() {
        double pounds = getAsKGliftedDouble();
        return (float) (isMetric() ? pounds / ConvertUtils.LB_IN_KG : pounds);
    }

    /**
     * Stores a weight given in the user's unit, converting kilograms to pounds in metric mode.
     */
    public void setConvertedKgLifted(double weight) {
        setAsKGliftedDouble(isMetric() ? weight * ConvertUtils.LB_IN_KG : weight);
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getIsDistanceRequired() {
        return isDistanceRequired;
    }

    public void setIsDistanceRequired(float isDistanceRequired) {
        this.isDistanceRequired = isDistanceRequired;
    }

    public boolean isDistanceRequired() {
        return isDistanceRequired == 1f;
    }

    public float getMetValue() {
        return metValue;
    }

    public void setMetValue(float metValue) {
        this.metValue = metValue;
    }

    public String getDiscipline1() {
        return discipline1;
    }

    public void setDiscipline1(String discipline1) {
        this.discipline1 = discipline1;
    }

    public String getDiscipline2() {
        return discipline2;
    }

    public void setDiscipline2(String discipline2) {
        this.discipline2 = discipline2;
    }

    public String getDiscipline3() {
        return discipline3;
    }

    public void setDiscipline3(String discipline3) {
        this.discipline3 = discipline3;
    }

    /**
     * True when one of the disciplines names the given workout-type title, ignoring case.
     */
    public boolean hasDiscipline(String typeTitle) {
        return typeTitle != null && (typeTitle.equalsIgnoreCase(discipline1)
                || typeTitle.equalsIgnoreCase(discipline2)
                || typeTitle.equalsIgnoreCase(discipline3));
    }

    public boolean isRound() {
        return isRound;
    }

    public void setIsRound(boolean isRound) {
        this.isRound = isRound;
    }

    public boolean isAddExercise() {
        return isAddExercise;
    }

    public void setAddExercise(boolean addExercise) {
        isAddExercise = addExercise;
    }

    public boolean isNoResultView() {
        return noResultView;
    }

    private static boolean isMetric() {
        return CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Float.compare(((Exercise) o).id, id) == 0;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(id);
    }
}
