// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

public abstract class AppAbstractInfo {

    private final AppOID id;
    private final String name;

    AppAbstractInfo(AppOID id, String name) {
        this.id = id;
        this.name = name;
    }

    public AppOID getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name + "(" + id + ")";
    }
}
