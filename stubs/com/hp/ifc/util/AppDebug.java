// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util;

public final class AppDebug {

    private AppDebug() {
    }

    public static void println(Object o) {
        System.err.println(o);
    }
}
