package com.mitano.connect.datasource.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mitano.connect.model.exercise.Exercise;
import com.mitano.connect.model.exercise.ExerciseList;
import com.mitano.connect.utils.JsonUtils;

import java.util.Collections;
import java.util.List;

/**
 * The app's local database, which holds the exercise library. One instance per process, bound to
 * the application context.
 * <p>
 * A new database starts with the exercises bundled in assets/exercises_db.json (the rest exercise,
 * the generic exercise of each workout type and a few common ones), so workouts can be recorded
 * before the full library is downloaded.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "exercises.db";
    private static final int DATABASE_VERSION = 1;
    private static final String BUNDLED_EXERCISES_ASSET = "exercises_db.json";

    private static DatabaseHelper instance;

    private final Context appContext;
    private final ExerciseDao exerciseDao;

    /**
     * The process's helper. A new Application (as each Robolectric test starts) gets a new helper,
     * and the previous one is closed.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    private DatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
        this.exerciseDao = new ExerciseDao(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ExerciseDao.CREATE_TABLE);
        for (Exercise exercise : readBundledExercises(appContext)) {
            ExerciseDao.insertIfAbsent(db, exercise);
        }
    }

    /**
     * The table only mirrors the downloadable library, so a schema change rebuilds it from the
     * bundled exercises, which serve until the library is downloaded again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ExerciseDao.TABLE_NAME);
        onCreate(db);
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    /**
     * Empties the exercise library, before a new download is stored.
     */
    public void clearExerciseTable() {
        exerciseDao.deleteAll();
    }

    /**
     * The exercises of the bundled asset, in file order. A missing or unreadable asset gives an
     * empty list.
     */
    static List<Exercise> readBundledExercises(Context context) {
        String json = JsonUtils.loadExercisesDbFromAssets(context);
        if (json == null) {
            Log.w(LOG_TAG, BUNDLED_EXERCISES_ASSET + " could not be read");
            return Collections.emptyList();
        }
        try {
            ExerciseList list = new Gson().fromJson(json, ExerciseList.class);
            return list != null ? list.getExerciseList() : Collections.emptyList();
        } catch (JsonParseException e) {
            Log.e(LOG_TAG, BUNDLED_EXERCISES_ASSET + " is not an exercise list", e);
            return Collections.emptyList();
        }
    }
}
