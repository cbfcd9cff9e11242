package com.hp.itsm;

import com.hp.ifc.sys.AppServer;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppRoleInfo;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the host stand-in afresh for each test and opens a session for account 1001.
 */
public abstract class HostCase {

    protected AppSession session;

    @BeforeEach
    void startHost() {
        AppServer.start();
        session = new AppSession(new AppOID(1001L), new AppRoleInfo(false));
    }

    /** A stored record of the entity with the given attribute / value pairs. */
    protected IAppEntity stored(long entity, Object... pairs) {
        IAppEntity e = session.getEntityHome(entity).openNew(null, false);
        for (int i = 0; i < pairs.length; i += 2) {
            e.setValue((Long) pairs[i], pairs[i + 1], false);
        }
        e.saveEdit();
        return e;
    }
}
