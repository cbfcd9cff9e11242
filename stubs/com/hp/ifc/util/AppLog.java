// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util;

public final class AppLog {

    private AppLog() {
    }

    public static void log(Throwable t) {
        t.printStackTrace();
    }
}
