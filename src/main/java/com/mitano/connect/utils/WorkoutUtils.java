/*
 * Defines the workout types with their fixed attributes, the layout types used for filters, and
 * lookups on both. Each WorkoutType constant carries a stored id, a generic exercise id, a title,
 * an exercise name, an icon and two flags. getWorkoutById and getLayoutById search by that stored
 * id and fall back to a default constant. getExercisesForThisWorkoutType uses getAllRelatedTypes,
 * which groups types by title text, to merge per-type exercise lists from a map the caller
 * supplies.
 */
package com.mitano.connect.utils;

import com.mitano.connect.R;
import com.mitano.connect.model.exercise.Exercise;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class WorkoutUtils {

    /**
     * Stored ids are not ordinals. They run 0 to 32 with each used once, but in a different order:
     * cardio has id 24 and ordinal 7. Turning an id back into a type must therefore go through
     * getWorkoutById, not values()[id].
     */
    public static enum WorkoutType {

        aerobics(1, 1392, "Aerobics", "Generic Aerobic Exercise", R.mipmap.ic_aerobics, false, false),
        animal_movement(2, 1393, "Animal movement", "Generic Animal movement", R.mipmap.ic_animal_movement, false, false),
        barre(3, 1394, "Barre", "Generic Barre", R.mipmap.ic_barre, false, false),
        bodyweight(4, 1395, "Bodyweight", "Generic Bodyweight Exercises", R.mipmap.ic_bodyweight, false, false),
        bootcamp(5, 1396, "Bootcamp", "Generic Bootcamp Exercises", R.mipmap.ic_bootcamp, false, false),
        boxing(6, 1397, "Boxing", "Generic Boxing Exercises", R.mipmap.ic_boxing, false, false),
        calisthenics(7, 1398, "Calisthenics", "Generic Calisthenics Exercises", R.mipmap.ic_calisthenics, false, false),
        cardio(24, 1399, "Cardio", "Generic Cardio", R.mipmap.ic_cardio, false, false),
        circuit_training(8, 1400, "Circuit training", "Generic Circuit training", R.mipmap.ic_circuittraining, false, false),
        conditioning(9, 1401, "Conditioning", "Generic Conditioning", R.mipmap.ic_conditioning, false, false),
        core(10, 1402, "Core", "Generic Core Exercises", R.mipmap.ic_core, false, false),
        crossfit(11, 1403, "CrossFit", "Generic CrossFit\u2122 Exercises", R.mipmap.ic_crossfit, false, false),
        cycling(27, 117, "Cycle", "Cycling", R.mipmap.ic_cycling, true, true),
        gym(32, 1404, "Gym", "Generic Gym Exercises", R.mipmap.ic_gym, false, false),
        hiit(12, 1405, "HIIT", "Generic HIIT Exercises", R.mipmap.ic_hiit, false, false),
        kettlebell(13, 1406, "Kettlebell", "Generic Kettlebell Exercises", R.mipmap.ic_kettlebell, false, false),
        martial_arts(14, 1407, "Martial arts", "Generic Martial Arts Exercises", R.mipmap.ic_martial_arts, false, false),
        military(15, 1408, "Military", "Generic Military Exercises", R.mipmap.ic_military, false, false),
        pilates(16, 1409, "Pilates", "Generic Pilates", R.mipmap.ic_pilates, false, false),
        quickstart(0, 1410, "Quick Start", "Generic Exercises", R.mipmap.ic_quickstart, true, false),
        rowing(30, 126, "Rowing", "Rowing (Machine)", R.mipmap.ic_rowing, true, true),
        running(26, 127, "Run", "Running", R.mipmap.ic_running, true, true),
        spinning(17, 849, "Spinning", "Spin Bike", R.mipmap.ic_spinning, true, false),
        strongman(28, 1411, "Strongman", "Generic Stongman Exercises", R.mipmap.ic_strongman, false, false),
        strengthtraining(31, 1412, "Strength Training", "Generic Strength training Exercises", R.mipmap.ic_strengthtraining, false, false),
        stretching(18, 1413, "Stretching", "Generic Stretches", R.mipmap.ic_stretching, false, false),
        swimming(19, 454, "Swimming", "Front Crawl", R.mipmap.ic_swimming, true, false),
        tabata(20, 1414, "Tabata", "Generic Tabata Exercises", R.mipmap.ic_tabata, false, false),
        trx(29, 1415, "TRX", "Generic TRX Exercises", R.mipmap.ic_trx, false, false),
        walking(25, 138, "Walk", "Walking", R.mipmap.ic_walking, true, true),
        water_aerobics(21, 1416, "Water aerobics", "Generic Water Aerobics Exercises", R.mipmap.ic_water_aerobics, false, false),
        weight_training(22, 1417, "Weight training", "Generic Weight Training", R.mipmap.ic_weighttraining, false, false),
        yoga(23, 1418, "Yoga", "Generic Yoga", R.mipmap.ic_yoga, false, false);

        private int id;
        private int genericExerciseId;
        private String typeTitle;
        private String exerciseName;
        private int typeResId;
        private boolean shouldSkipExerciseSelection;
        /**
         * True only for cycling, rowing, running and walking.
         */
        private boolean distanceRequired;

        WorkoutType(int id, int genericExerciseId, String typeTitle, String exerciseName, int typeResId, boolean shouldSkipExerciseSelection, boolean distanceRequired) {
            this.id = id;
            this.genericExerciseId = genericExerciseId;
            this.typeTitle = typeTitle;
            this.exerciseName = exerciseName;
            this.typeResId = typeResId;
            this.shouldSkipExerciseSelection = shouldSkipExerciseSelection;
            this.distanceRequired = distanceRequired;
        }

        /**
         * Returns every type whose lowercased title contains the given type's lowercased title, in
         * declaration order, so the type itself is always included. Example: aerobics ("Aerobics")
         * yields [aerobics, water_aerobics] because "water aerobics" contains "aerobics". Every
         * other title matches only itself.
         */
        public static List<WorkoutType> getAllRelatedTypes(WorkoutType workoutType) {

            List<WorkoutType> workoutTypeList = new ArrayList<>();
            WorkoutType[] allWorkoutTypes = WorkoutType.values();

            for (WorkoutType checkingWorkoutType : allWorkoutTypes) {
                String workOutTypeTitle = checkingWorkoutType.getTypeTitle().toLowerCase();
                String toElementTitle = workoutType.getTypeTitle().toLowerCase();

                if (workOutTypeTitle.contains(toElementTitle) || workOutTypeTitle.equals(toElementTitle)) {
                    workoutTypeList.add(checkingWorkoutType);
                }
            }

            return workoutTypeList;
        }

        /**
         * Concatenates the map's lists in getAllRelatedTypes order, and a type with no entry in
         * the map (get returns null) is passed over. The skip test looks at the result size, not
         * at how many lists were seen. So if the first list found is empty, the next one is still
         * taken whole.
         */
        public static List<Exercise> getExercisesForThisWorkoutType(EnumMap<WorkoutType, List<Exercise>> srcExerciseList, WorkoutType workoutType) {
            List<Exercise> resultList = new ArrayList<>();
            List<WorkoutType> allRelatedTypes = getAllRelatedTypes(workoutType);

            for (WorkoutType relatedType : allRelatedTypes) {
                List<Exercise> currentList = srcExerciseList.get(relatedType);
                if (currentList != null) {
                    // From the second non-null list on, the first entry is skipped; the map's own
                    // lists are left as they are. Example: aerobics [a1, a2] and water_aerobics
                    // [w1, w2] give [a1, a2, w2].
                    if (resultList.size() > 0) {
                        currentList = currentList.subList(1, currentList.size());
                    }
                    resultList.addAll(currentList);
                }
            }

            return resultList;
        }

        public int getId() {
            return id;
        }

        /**
         * Changes the id on the single shared constant, so every later getWorkoutById call in the
         * process sees the new value.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getTypeTitle() {
            return typeTitle;
        }

        public int getTypeResId() {
            return typeResId;
        }

        public boolean isShouldSkipExerciseSelection() {
            return shouldSkipExerciseSelection;
        }

        public String getExerciseName() {
            return exerciseName;
        }

        public int getGenericExerciseId() {
            return genericExerciseId;
        }

        public boolean isDistanceRequired() {
            return distanceRequired;
        }

        /**
         * Linear search on the stored id, not the ordinal. An id that no constant holds returns
         * quickstart rather than null. Example: 24 returns cardio, and 99 returns quickstart.
         */
        public static WorkoutType getWorkoutById(int id) {
            for (WorkoutType workoutType : WorkoutType.values()) {
                if (workoutType.getId() == id) {
                    return workoutType;
                }
            }
            return quickstart;
        }

        /**
         * Each of the 33 constants has its own case. The trailing 0 is reached only by a constant
         * added to the enum without a case here.
         */
        public static double getCaloriesMultiplier(WorkoutType workoutType) {
            switch (workoutType) {
                case quickstart:
                    return 5.5;
                case aerobics:
                    return 7;
                case animal_movement:
                    return 8;
                case barre:
                    return 6;
                case bodyweight:
                    return 8;
                case bootcamp:
                    return 8;
                case boxing:
                    return 10;
                case calisthenics:
                    return 4.5;
                case circuit_training:
                    return 8;
                case conditioning:
                    return 4.5;
                case core:
                    return 7;
                case crossfit:
                    return 10;
                case hiit:
                    return 10;
                case kettlebell:
                    return 7;
                case martial_arts:
                    return 5;
                case military:
                    return 8;
                case pilates:
                    return 3.8;
                case spinning:
                    return 11;
                case stretching:
                    return 4;
                case swimming:
                    return 11;
                case tabata:
                    return 7;
                case water_aerobics:
                    return 3;
                case weight_training:
                    return 6;
                case yoga:
                    return 4;
                case cardio:
                    return 7;
                case walking:
                    return 2.5;
                case running:
                    return 9.5;
                case cycling:
                    return 8;
                case strongman:
                    return 6;
                case trx:
                    return 7;
                case rowing:
                    return 9.5;
                case strengthtraining:
                    return 6;
                case gym:
                    return 7;
            }
            return 0;
        }

}

    /**
     * Unlike WorkoutType, these ids equal the declaration order, running 0 to 12.
     */
    public static enum LayoutType {
        NONE(0), LEFT(1), CIRCLES(2), CALORIES(3), REPS(4), LOAD(5), TIME(6),
        DISTANCE(7), BPM(8), BOTTOM_REPS(9), TEXT(10), ROUTE(11), LENGTH(12);

        private int id;

        LayoutType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Mutates the shared constant, so getLayoutById results change for every caller.
         */
        public void setId(int id) {
            this.id = id;
        }

        /**
         * Linear search on the stored id; an id no constant holds, such as 13, returns NONE rather
         * than null.
         */
        public static LayoutType getLayoutById(int id) {
            for (LayoutType layoutType : LayoutType.values()) {
                if (layoutType.getId() == id) {
                    return layoutType;
                }
            }
            return NONE;
        }
    }
}
