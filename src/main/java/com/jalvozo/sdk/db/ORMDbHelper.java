package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Reads and writes model rows. Every model class has one table named after it (see
 * ORMTable), with one column per persistent field; rows are matched by the "id" column, and
 * values always travel as bound parameters (ContentValues or selection arguments), never inside
 * SQL text. Where clauses given by callers are used as they are.
 *
 * Rows whose "deleted" flag is set (see Model.delete) stay in the table but are not returned by
 * the readers here.
 */
public abstract class ORMDbHelper {

    protected static final String NOT_DELETED = "deleted=0";

    ORMDbHelper() {
    }

    /**
     * One model by id, or null. The key may also be a where clause (anything holding '=', '<',
     * '>' or a space, which an id never does), such as "id='USERNAME'". Cached model classes are
     * looked up in ORMDbCache first.
     */
    public static <T extends Model> T getModel(Class<T> clas, String idOrWhere) {
        if (TextUtils.isEmpty(idOrWhere)) {
            return null;
        }
        if (isWhereClause(idOrWhere)) {
            return getModel(clas, null, idOrWhere, null, Model.DEFAULT_DEPTH, Model.DEFAULT_DEPTH);
        }
        T cached = ORMDbCache.getInstance().getModel(clas, null, idOrWhere, Model.DEFAULT_DEPTH, Model.DEFAULT_DEPTH);
        if (cached != null) {
            return cached;
        }
        ORMTable<?> table = ORMTable.dbFromModel(clas);
        if (table == null) {
            return null;
        }
        return queryOne(table, clas, null, table.getName() + ".id=?", new String[]{idOrWhere}, null,
                Model.DEFAULT_DEPTH, Model.DEFAULT_DEPTH);
    }

    /**
     * The first model matching the where clause (all rows when it is empty) in the given order, or
     * null. Related models are read down to depth levels; parent is handed to fields that refer
     * back to it.
     */
    public static <T extends Model> T getModel(Class<T> clas, Model parent, String where, String orderBy, int depth, int maxDepth) {
        ORMTable<?> table = ORMTable.dbFromModel(clas);
        if (table == null) {
            return null;
        }
        return queryOne(table, clas, parent, where, null, orderBy, depth, maxDepth);
    }

    /** All models matching the where clause (all rows when it is empty), in the given order. */
    public static <T extends Model> ArrayList<T> getModelList(Class<T> clas, String where, String orderBy) {
        return getModelList(clas, null, where, orderBy);
    }

    public static <T extends Model> ArrayList<T> getModelList(Class<T> clas, Model parent, String where, String orderBy) {
        ArrayList<T> list = new ArrayList<>();
        ORMTable<?> table = ORMTable.dbFromModel(clas);
        if (table == null) {
            return list;
        }
        SQLiteDatabase db = table.open();
        try (Cursor cursor = db.query(table.getName(), null, withNotDeleted(where), null, null, null, emptyToNull(orderBy))) {
            while (cursor.moveToNext()) {
                T model = Orm.newModel(clas);
                model.readFromCursor(cursor, parent, Model.DEFAULT_DEPTH, Model.DEFAULT_DEPTH, (String[]) null);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Inserts or updates the model's row. The row is found by tempId when it is given and exists
     * (so a row stored under a temporary id takes the model's real id), else by the model's id; a
     * model without id gets a new one. Only columns that differ from the stored row are written.
     * The model's pk is set from the row.
     */
    public static void saveModel(Model model, String tempId) {
        saveModel(model, tempId, false);
    }

    /**
     * As saveModel(model, tempId); when onlyFields is true and the row exists, only the named
     * fields are compared and written.
     */
    public static void saveModel(Model model, String tempId, boolean onlyFields, String... fields) {
        ORMTable<?> table = ORMTable.dbFromModel(model.getClass());
        if (table == null) {
            throw new IllegalArgumentException("Not a model: " + model.getClass().getName());
        }
        model.initId();
        SQLiteDatabase db = table.open();
        db.beginTransaction();
        try {
            String lookup = model.getId();
            if (!TextUtils.isEmpty(tempId) && !tempId.contentEquals(model.getId()) && rowExists(db, table, tempId)) {
                lookup = tempId;
            }
            try (Cursor cursor = db.query(table.getName(), null, "id=?", new String[]{lookup}, null, null, null, "1")) {
                boolean exists = cursor.moveToFirst();
                ContentValues values;
                if (exists && onlyFields && fields != null && fields.length > 0) {
                    values = model.getContentValues(cursor, fields);
                } else {
                    values = model.getContentValues(cursor);
                }
                dropUnknownColumns(values, cursor);
                if (exists) {
                    int pkIndex = cursor.getColumnIndex(Model.COLUMN_PRIMARY_KEY);
                    if (pkIndex >= 0) {
                        model.setPk(cursor.getLong(pkIndex));
                    }
                    if (values.size() > 0) {
                        db.update(table.getName(), values, "id=?", new String[]{lookup});
                    }
                } else {
                    values.remove(Model.COLUMN_PRIMARY_KEY);
                    model.setPk(db.insertOrThrow(table.getName(), null, values));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // <editor-fold desc="Private Utilities">
    private static <T extends Model> T queryOne(ORMTable<?> table, Class<T> clas, Model parent, String where,
                                                String[] args, String orderBy, int depth, int maxDepth) {
        SQLiteDatabase db = table.open();
        try (Cursor cursor = db.query(table.getName(), null, withNotDeleted(where), args, null, null, emptyToNull(orderBy), "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = Orm.newModel(clas);
            model.readFromCursor(cursor, parent, depth, maxDepth, (String[]) null);
            return model;
        } catch (RuntimeException e) {
            Timber.e(e, "Cannot read %s where %s", table.getName(), where);
            return null;
        }
    }

    private static boolean rowExists(SQLiteDatabase db, ORMTable<?> table, String id) {
        try (Cursor cursor = db.query(table.getName(), new String[]{"id"}, "id=?", new String[]{id}, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    /** Values for fields that have no column (e.g. added after the table) cannot be written. */
    private static void dropUnknownColumns(ContentValues values, Cursor cursor) {
        Set<String> columns = new HashSet<>(Arrays.asList(cursor.getColumnNames()));
        for (String key : new ArrayList<>(values.keySet())) {
            if (!columns.contains(key)) {
                Timber.w("No column %s; value not stored", key);
                values.remove(key);
            }
        }
    }

    static boolean isWhereClause(String key) {
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            if (ch == '=' || ch == '<' || ch == '>' || ch == ' ') {
                return true;
            }
        }
        return false;
    }

    private static String withNotDeleted(String where) {
        return TextUtils.isEmpty(where) ? NOT_DELETED : "(" + where + ") AND " + NOT_DELETED;
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }
    // </editor-fold>
}
