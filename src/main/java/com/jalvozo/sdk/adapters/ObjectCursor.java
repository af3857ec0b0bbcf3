/*
 * Keeps rows of objects in memory and serves them through the Android Cursor interface, using
 * AbstractCursor's mPos as the current row. addRow stores a copy of each row that is sized to the
 * column count. Every reader (typed getters, getType, isNull) goes through get, which checks the
 * column and the position first. Values that cannot be converted to a number read as 0.
 */
package com.jalvozo.sdk.adapters;

import android.database.AbstractCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A cursor over rows of objects kept in memory, such as rows made by Model.getAsCursorRow. Unlike
 * a database cursor it can hand a cell back as the object itself (get), which is how @Parceled
 * fields travel; the typed getters convert numbers and text as SQLite would.
 */
public class ObjectCursor extends AbstractCursor {

    private final String[] columns;
    private final List<Object[]> rows = new ArrayList<>();

    public ObjectCursor(String[] columns) {
        this.columns = columns;
    }

    /** Adds a row; a short row is padded with nulls. */
    public void addRow(Object[] row) {
        // The copy has one cell per column: a longer row is cut off and a shorter one is padded
        // with nulls. For example, with 3 columns a 5-cell row keeps its first 3 cells. Later
        // changes to the caller's array do not reach the cursor.
        Object[] copy = new Object[columns.length];
        System.arraycopy(row, 0, copy, 0, Math.min(row.length, columns.length));
        rows.add(copy);
    }

    /** The cell of the current row as the stored object. */
    public Object get(int column) {
        if (column < 0 || column >= columns.length) {
            throw new IllegalArgumentException("No column " + column);
        }
        // mPos is -1 before the first move and equals getCount after the last row, so both of
        // those positions are rejected here.
        if (mPos < 0 || mPos >= rows.size()) {
            throw new IllegalStateException("Cursor is not on a row");
        }
        return rows.get(mPos)[column];
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public String[] getColumnNames() {
        return columns;
    }

    @Override
    public String getString(int column) {
        Object value = get(column);
        if (value == null) {
            return null;
        }
        // A Boolean reads as "1" or "0", which matches the 1 or 0 that getLong and getDouble give
        // for the same cell.
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value.toString();
    }

    @Override
    public short getShort(int column) {
        // The cast keeps only the low bits of the long: 70000 read as a short gives 4464.
        return (short) getLong(column);
    }

    @Override
    public int getInt(int column) {
        return (int) getLong(column);
    }

    @Override
    public long getLong(int column) {
        Object value = get(column);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                // Parsing as a double first lets decimal text convert, and the cast truncates
                // toward zero: "12.7" gives 12 and "-3.9" gives -3.
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return (float) getDouble(column);
    }

    @Override
    public double getDouble(int column) {
        Object value = get(column);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public byte[] getBlob(int column) {
        Object value = get(column);
        if (value == null || value instanceof byte[]) {
            return (byte[]) value;
        }
        // Any other non-null object becomes the bytes of its toString text, in the platform's
        // default charset.
        return value.toString().getBytes();
    }

    @Override
    public int getType(int column) {
        Object value = get(column);
        if (value == null) {
            return FIELD_TYPE_NULL;
        }
        if (value instanceof byte[]) {
            return FIELD_TYPE_BLOB;
        }
        // Float and Double are tested before Number so that they report FLOAT. Other numbers and
        // Booleans report INTEGER, and anything else reports STRING.
        if (value instanceof Float || value instanceof Double) {
            return FIELD_TYPE_FLOAT;
        }
        if (value instanceof Number || value instanceof Boolean) {
            return FIELD_TYPE_INTEGER;
        }
        return FIELD_TYPE_STRING;
    }

    @Override
    public boolean isNull(int column) {
        return get(column) == null;
    }
}
