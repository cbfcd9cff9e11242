// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

public abstract class AppAbstractInfo {

    private final AppOID id;

    AppAbstractInfo(AppOID id) {
        this.id = id;
    }

    public AppOID getID() {
        return id;
    }
}
