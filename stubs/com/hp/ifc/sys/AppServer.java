// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.sys;

import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.wf.AppStore;

/**
 * Starts the stand-in: an empty store holding the object model's records, and the general
 * settings as the resource gives them.
 */
public final class AppServer {

    private AppServer() {
    }

    public static void start() {
        AppStore.reset();
        AppGeneralSettings.load();
    }
}
