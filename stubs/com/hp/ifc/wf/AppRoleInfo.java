// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.types.AppOID;

import java.util.List;

/**
 * The role of a session: system administrator or not, and the attributes it is not licensed for.
 */
public class AppRoleInfo {

    private final boolean systemAdministrator;
    private final List<AppOID> withheld;

    public AppRoleInfo(boolean systemAdministrator, AppOID... withheld) {
        this.systemAdministrator = systemAdministrator;
        this.withheld = List.of(withheld);
    }

    public boolean isSystemAdministrator() {
        return systemAdministrator;
    }

    public boolean isLicensedForThisAttribute(AppAttributeInfo info) {
        return !withheld.contains(info.getID());
    }
}
