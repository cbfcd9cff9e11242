// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

public class AppEvent {

    private final Object modification;

    public AppEvent(Object modification) {
        this.modification = modification;
    }

    public Object getModification() {
        return modification;
    }
}
