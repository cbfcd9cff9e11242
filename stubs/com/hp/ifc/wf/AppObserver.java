// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

public interface AppObserver {

    void update(AppEvent event);
}
