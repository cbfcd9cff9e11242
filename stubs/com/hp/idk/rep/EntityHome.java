// Stand-in of the host framework (com.hp.idk): a plain in-memory replacement, not the host's code.
package com.hp.idk.rep;

import com.hp.ifc.wf.AppEntityHome;

public class EntityHome extends AppEntityHome {

    public EntityHome() {
    }
}
