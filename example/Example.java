/*
 * Runs one job end to end against the host: starts the server, opens a session, builds a person
 * with two telephones in the person's telephone set, saves the person and prints what a later open
 * by ID returns.
 */
package example;

import com.hp.ifc.sys.AppServer;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppRoleInfo;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

/**
 * Does the host's part for one job: a person gets two telephones through the person's telephone
 * set, the second made primary; the person is saved and read back.
 */
public class Example {

    public static void main(String[] args) {
        AppServer.start();
        // Session for account 1001; every home and entity below is reached through it.
        AppSession session = new AppSession(new AppOID(1001L), new AppRoleInfo(false));

        IAppEntity person = session.getEntityHome(555155484L).openNew(null, false);
        person.setValue(735969299L, "Example Person", false);
        IAppEntitySet telephones = person.getValueAsSet(76810L);

        IAppEntity office = telephones.addNew(null);
        office.setValue(76773L, "+31 20 555 0100", false);
        office.transferChanges();

        IAppEntity mobile = telephones.addNew(null);
        mobile.setValue(76773L, "+31 6 5555 0199", false);
        // Only the second telephone gets the primary flag; the first leaves it unset.
        mobile.setValue(281479262306328L, Boolean.TRUE, false);
        mobile.transferChanges();

        person.saveEdit();

        IAppEntity stored = session.getEntityHome(555155484L).open(person.getID(), null);
        IAppEntitySet set = stored.getValueAsSet(76810L);
        for (AppOID id : set.getIdList()) {
            // Boolean.TRUE.equals makes an unset flag count as not primary instead of failing on
            // null.
            boolean primary = Boolean.TRUE.equals(set.getAttributeValue(id, 281479262306328L));
            System.out.println("telephone " + set.getAttributeValue(id, 76773L) + (primary ? " (primary)" : ""));
        }
        System.out.println("telephone number of " + stored.getValue(735969299L) + ": "
            + stored.getValue(281479255949331L));
    }
}
