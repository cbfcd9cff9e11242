// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.types.AppOID;

/**
 * One column of a recordset; it reads the row the cursor is on.
 */
public class AppField {

    private final AppRecordset recordset;
    private final int column;

    AppField(AppRecordset recordset, int column) {
        this.recordset = recordset;
        this.column = column;
    }

    public Object getValue() {
        return recordset.value(column);
    }

    /** 0 for null. */
    public long getLong() {
        Object value = getValue();
        if (value instanceof AppOID) {
            return ((AppOID) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        return value == null ? 0 : Long.parseLong(value.toString());
    }
}
