// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

public final class AppEntityCheck {

    private AppEntityCheck() {
    }

    /** Null, or an empty text. */
    public static boolean isNull(Object value) {
        return value == null || (value instanceof String && ((String) value).isEmpty());
    }
}
