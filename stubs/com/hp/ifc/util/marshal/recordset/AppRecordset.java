// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util.marshal.recordset;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of values with a cursor; the cursor starts on the first row.
 */
public class AppRecordset {

    private List<Object[]> rows = new ArrayList<>();
    int cursor;

    public AppRecordset(List<Object[]> rows) {
        setRows(rows);
    }

    /** Replaces the rows and puts the cursor on the first one. */
    public void setRows(List<Object[]> rows) {
        this.rows = new ArrayList<>(rows);
        cursor = 0;
    }

    public int getRecordCount() {
        return rows.size();
    }

    public void moveFirst() {
        cursor = 0;
    }

    public void moveNext() {
        cursor++;
    }

    public boolean getEOF() {
        return cursor >= rows.size();
    }

    public AppField getField(int column) {
        return new AppField(this, column);
    }

    Object value(int column) {
        return cursor < rows.size() ? rows.get(cursor)[column] : null;
    }

    /** Sorts ascending on the given columns (nulls first) and moves to the first row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setSort(int[] columns) {
        rows.sort((a, b) -> {
            for (int column : columns) {
                Comparable x = key(a[column]);
                Comparable y = key(b[column]);
                int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        });
        cursor = 0;
    }

    private static Comparable key(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof com.hp.ifc.types.AppOID) {
            return (double) ((com.hp.ifc.types.AppOID) value).longValue();
        }
        return value == null ? null : value instanceof Comparable ? (Comparable) value : value.toString();
    }
}
