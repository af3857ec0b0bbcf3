/*
 * Maps Exercise objects to rows of one SQLite table and back. Each method gets its database from
 * the shared DatabaseHelper when it is called. Writes go through toValues and reads through
 * fromCursor, which cover the same fourteen columns, so a column added to one must also be added
 * to the other and to CREATE_TABLE. insertIfAbsent is static and takes the database as an
 * argument, which lets DatabaseHelper.onCreate seed the table while it is being created.
 */
package com.mitano.connect.datasource.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitano.connect.model.exercise.Exercise;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the exercise table. Rows are keyed by the exercise id; every value goes to
 * SQLite as a bound argument.
 * <p>
 * Only library data is stored: the list-row flags of Exercise (round, add-exercise, no-result)
 * belong to a workout being recorded and are not kept.
 */
public class ExerciseDao {

    /**
     * Package-visible so DatabaseHelper.onUpgrade can drop the table by name.
     */
    static final String TABLE_NAME = "exercise";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_ICON_NAME = "icon_name";
    private static final String COLUMN_ICON_WHITE = "icon_white";
    private static final String COLUMN_ICON_ORANGE = "icon_orange";
    private static final String COLUMN_DEFAULT_REPS_PER_SET = "default_reps_per_set";
    private static final String COLUMN_DEFAULT_SET_LENGTH_S = "default_set_length_s";
    private static final String COLUMN_AS_KG_LIFTED = "as_kg_lifted";
    private static final String COLUMN_DISTANCE = "distance";
    private static final String COLUMN_IS_DISTANCE_REQUIRED = "is_distance_required";
    private static final String COLUMN_MET_VALUE = "met_value";
    private static final String COLUMN_DISCIPLINE_1 = "discipline_1";
    private static final String COLUMN_DISCIPLINE_2 = "discipline_2";
    private static final String COLUMN_DISCIPLINE_3 = "discipline_3";

    /**
     * The id is REAL to hold fractional ids such as 276.0. Reps, set length and weight are TEXT
     * because they may hold non-numbers. The three numeric value columns reject null and default
     * to 0, matching the float fields of Exercise.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + COLUMN_ID + " REAL PRIMARY KEY NOT NULL, "
            + COLUMN_NAME + " TEXT, "
            + COLUMN_ICON_NAME + " TEXT, "
            + COLUMN_ICON_WHITE + " TEXT, "
            + COLUMN_ICON_ORANGE + " TEXT, "
            + COLUMN_DEFAULT_REPS_PER_SET + " TEXT, "
            + COLUMN_DEFAULT_SET_LENGTH_S + " TEXT, "
            + COLUMN_AS_KG_LIFTED + " TEXT, "
            + COLUMN_DISTANCE + " REAL NOT NULL DEFAULT 0, "
            + COLUMN_IS_DISTANCE_REQUIRED + " REAL NOT NULL DEFAULT 0, "
            + COLUMN_MET_VALUE + " REAL NOT NULL DEFAULT 0, "
            + COLUMN_DISCIPLINE_1 + " TEXT, "
            + COLUMN_DISCIPLINE_2 + " TEXT, "
            + COLUMN_DISCIPLINE_3 + " TEXT)";

    /**
     * Case-insensitive name order, as the exercise lists show them.
     */
    private static final String ORDER_BY_NAME = COLUMN_NAME + " COLLATE NOCASE, " + COLUMN_ID;

    /**
     * Keeping the helper rather than a database lets each call open the database on first use
     * through getWritableDatabase or getReadableDatabase.
     */
    private final DatabaseHelper helper;

    /**
     * Package-private: only DatabaseHelper creates the DAO, passing itself from its own
     * constructor.
     */
    ExerciseDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Stores the exercise, replacing the stored one with the same id.
     */
    public void createOrUpdate(Exercise exercise) {
        // CONFLICT_REPLACE removes the row with the same primary key and inserts the new one, so
        // every column takes the new value, nulls included.
        helper.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, toValues(exercise),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores the exercise only when no exercise with its id is stored yet.
     */
    public void createIfNotExists(Exercise exercise) {
        // CONFLICT_IGNORE keeps the stored row when the id already exists, so exercises already
        // stored are not overwritten when initExercisesInfo adds the bundled ones.
        insertIfAbsent(helper.getWritableDatabase(), exercise);
    }

    static void insertIfAbsent(SQLiteDatabase db, Exercise exercise) {
        db.insertWithOnConflict(TABLE_NAME, null, toValues(exercise), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Overwrites the stored exercise with the same id; an exercise that is not in the library is
     * left out.
     *
     * @return whether a stored exercise was changed
     */
    public boolean update(Exercise exercise) {
        // The id is bound as its text form, e.g. 276f gives "276.0". update reports how many rows
        // changed, 0 when no row matched, and nothing is inserted in that case.
        return helper.getWritableDatabase().update(TABLE_NAME, toValues(exercise),
                COLUMN_ID + " = ?", new String[]{String.valueOf(exercise.getId())}) > 0;
    }

    /**
     * @return the stored exercise, or null when there is none with this id
     */
    public Exercise queryForId(float id) {
        // The trailing "1" is the LIMIT. Try-with-resources closes the cursor even when fromCursor
        // throws.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, null,
                COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null, "1")) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    /**
     * Rows come sorted by name ignoring case, with the id breaking ties between equal names. An
     * empty table gives an empty list.
     */
    public List<Exercise> queryForAll() {
        List<Exercise> exercises = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, null,
                null, null, null, null, ORDER_BY_NAME)) {
            while (cursor.moveToNext()) {
                exercises.add(fromCursor(cursor));
            }
        }
        return exercises;
    }

    public void deleteAll() {
        // A null where clause deletes every row; the table itself stays.
        helper.getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * The list-row flags isRound, isAddExercise and noResultView are not written, so an exercise
     * read back through fromCursor has them all false.
     */
    private static ContentValues toValues(Exercise exercise) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, exercise.getId());
        values.put(COLUMN_NAME, exercise.getName());
        values.put(COLUMN_ICON_NAME, exercise.getIconName());
        values.put(COLUMN_ICON_WHITE, exercise.getIconWhite());
        values.put(COLUMN_ICON_ORANGE, exercise.getIconOrange());
        values.put(COLUMN_DEFAULT_REPS_PER_SET, exercise.getDefaultRepsPerSet());
        values.put(COLUMN_DEFAULT_SET_LENGTH_S, exercise.getDefaultSetLengthS());
        values.put(COLUMN_AS_KG_LIFTED, exercise.getAsKGlifted());
        values.put(COLUMN_DISTANCE, exercise.getDistance());
        values.put(COLUMN_IS_DISTANCE_REQUIRED, exercise.getIsDistanceRequired());
        values.put(COLUMN_MET_VALUE, exercise.getMetValue());
        values.put(COLUMN_DISCIPLINE_1, exercise.getDiscipline1());
        values.put(COLUMN_DISCIPLINE_2, exercise.getDiscipline2());
        values.put(COLUMN_DISCIPLINE_3, exercise.getDiscipline3());
        return values;
    }

    private static Exercise fromCursor(Cursor cursor) {
        // The no-argument constructor leaves the workout-list flags false, since no column holds
        // them.
        Exercise exercise = new Exercise();
        exercise.setId(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_ID)));
        exercise.setName(string(cursor, COLUMN_NAME));
        exercise.setIconName(string(cursor, COLUMN_ICON_NAME));
        exercise.setIconWhite(string(cursor, COLUMN_ICON_WHITE));
        exercise.setIconOrange(string(cursor, COLUMN_ICON_ORANGE));
        exercise.setDefaultRepsPerSet(string(cursor, COLUMN_DEFAULT_REPS_PER_SET));
        exercise.setDefaultSetLengthS(string(cursor, COLUMN_DEFAULT_SET_LENGTH_S));
        exercise.setAsKGlifted(string(cursor, COLUMN_AS_KG_LIFTED));
        // Distance, the distance flag and the MET value are NOT NULL in the table, so getFloat
        // needs no null check, unlike the text columns.
        exercise.setDistance(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_DISTANCE)));
        exercise.setIsDistanceRequired(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_IS_DISTANCE_REQUIRED)));
        exercise.setMetValue(cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_MET_VALUE)));
        exercise.setDiscipline1(string(cursor, COLUMN_DISCIPLINE_1));
        exercise.setDiscipline2(string(cursor, COLUMN_DISCIPLINE_2));
        exercise.setDiscipline3(string(cursor, COLUMN_DISCIPLINE_3));
        return exercise;
    }

    /**
     * Checking isNull first turns a SQL NULL into a Java null rather than leaving it to getString.
     */
    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
