// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util;

/**
 * Times one named transaction; the elapsed time of the last run is kept with its name.
 */
public class AppARM {

    private final String name;
    private long started = -1;
    private long elapsed = -1;

    public AppARM(String name) {
        this.name = name;
    }

    public void initTransaction() {
        started = -1;
        elapsed = -1;
    }

    public void startTransaction() {
        started = System.nanoTime();
    }

    public void stopTransaction() {
        if (started >= 0) {
            elapsed = System.nanoTime() - started;
        }
    }
}
