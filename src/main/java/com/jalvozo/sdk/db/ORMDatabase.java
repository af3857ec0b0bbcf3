package com.jalvozo.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvozo.sdk.GlobalContext;

import java.util.List;

import timber.log.Timber;

/**
 * The SDK's SQLite database, one file in the app's database directory. Tables are made when a
 * model class is first used (see ORMTable.open), and a column added to a model later is added to
 * its existing table then too, so the schema needs no version steps.
 */
public abstract class ORMDatabase extends ORMDbHelper {

    public static final String DATABASE_NAME = "jalvozo_sdk.db";
    private static final int DATABASE_VERSION = 1;

    private static OpenHelper helper;

    ORMDatabase() {
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // tables are made per model class on first use
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // columns are added per model class on first use
        }
    }

    /** The open database; the first call opens (and if need be creates) the file. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new OpenHelper(GlobalContext.getContext());
        }
        return helper.getWritableDatabase();
    }

    /** Makes the table of a model class, or adds the columns its table lacks. */
    static void createOrAlter(SQLiteDatabase db, String name, Class<? extends Model> clas) {
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s)", name, Model.getTable(clas)));
        try (Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s LIMIT 0", name), null)) {
            List<String> alters = Model.getAlter(clas, cursor);
            for (String alter : alters) {
                Timber.d("Table %s: %s", name, alter);
                db.execSQL(String.format("ALTER TABLE %s %s", name, alter));
            }
        } catch (IllegalAccessException | InstantiationException e) {
            Timber.e(e, "Cannot check the columns of %s", name);
        }
        db.execSQL(String.format("CREATE UNIQUE INDEX IF NOT EXISTS %s_id ON %s (id)", name, name));
    }
}
