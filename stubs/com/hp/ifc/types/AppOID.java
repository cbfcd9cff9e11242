// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.types;

/**
 * Object id of a record, an entity or an attribute: a wrapped long.
 */
public final class AppOID {

    private final long value;

    public AppOID(long value) {
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    public static boolean equals(AppOID a, AppOID b) {
        return a == null ? b == null : a.equals(b);
    }

    public boolean equals(long other) {
        return value == other;
    }

    public boolean equals(Object other) {
        return other instanceof AppOID && ((AppOID) other).value == value;
    }

    public int hashCode() {
        return Long.hashCode(value);
    }

    public String toString() {
        return Long.toString(value);
    }
}
