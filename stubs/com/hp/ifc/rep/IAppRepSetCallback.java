// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

public interface IAppRepSetCallback {

    void set(Object value, boolean flag);
}
