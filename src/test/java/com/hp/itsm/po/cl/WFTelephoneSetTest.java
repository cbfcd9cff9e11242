/*
 * Checks the primary telephone, once for each owner kind in OWNERS. The first telephone becomes
 * primary, and its flag cannot be switched off. Making another telephone primary clears the old
 * one and copies its number to the owner, whether done through the owner's set or by saving a
 * telephone linked to the owner on its own. The primary can only be deleted last, which clears the
 * owner's number. owner() gives a saved owner reopened in edit mode.
 */
package com.hp.itsm.po.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WFTelephoneSetTest extends HostCase {

    /**
     * A telephone's primary flag and its number attribute.
     */
    private static final long PRIMARY = 281479262306328L, NUMBER = 76773L;
    /** Owner entity, its telephone set, its number, the telephone's link to it. */
    private static final long[][] OWNERS = {{555155484L, 76810L, 281479255949331L, 76769L},
        {555155488L, 76812L, 281479303987206L, 76771L}};

    private IAppEntity add(IAppEntitySet set, String number) {
        IAppEntity t = set.addNew(null);
        t.setValue(NUMBER, number, false);
        t.transferChanges();
        return t;
    }

    /** An owner saved with telephones "1" (primary) and "2" added through its set, opened again. */
    private IAppEntity owner(long[] kind) {
        IAppEntity owner = session.getEntityHome(kind[0]).openNew(null, false);
        add(owner.getValueAsSet(kind[1]), "1");
        add(owner.getValueAsSet(kind[1]), "2");
        owner.saveEdit();
        owner = session.getEntityHome(kind[0]).open(owner.getID(), null);
        owner.beginEdit();
        return owner;
    }

    private Object primary(AppOID telephone) {
        return session.getEntityHome(76764L).open(telephone, null).getValue(PRIMARY);
    }

    @Test
    void theFirstTelephoneIsPrimaryAndAnotherMadePrimaryTakesOver() {
        for (long[] kind : OWNERS) {
            IAppEntity owner = session.getEntityHome(kind[0]).openNew(null, false);
            IAppEntitySet set = owner.getValueAsSet(kind[1]);
            IAppEntity first = add(set, "1");
            IAppEntity second = add(set, "2");
            // The only primary cannot be switched off, so its flag is disabled and its number is
            // copied to the owner.
            assertFalse(first.getProperties().isEnabled(new AppOID(PRIMARY)));
            assertEquals("1", owner.getValue(kind[2]));
            // A later telephone starts with a null flag, not false.
            assertNull(second.getValue(PRIMARY));
            second.setValue(PRIMARY, Boolean.TRUE, false);
            second.transferChanges();
            // Making the second telephone primary sets the first to false in the set before any
            // save and moves the disabled state to the second.
            assertEquals(Boolean.FALSE, set.getAttributeValue(first.getID(), PRIMARY));
            assertTrue(first.getProperties().isEnabled(new AppOID(PRIMARY)));
            assertFalse(second.getProperties().isEnabled(new AppOID(PRIMARY)));
            owner.saveEdit();
            assertEquals(Boolean.FALSE, primary(first.getID()));
            assertEquals(Boolean.TRUE, primary(second.getID()));
            // After saving, the owner's number follows the new primary.
            assertEquals("2", session.getEntityHome(kind[0]).open(owner.getID(), null).getValue(kind[2]));
        }
    }

    @Test
    void aTelephoneSavedOnItsOwnAsPrimaryClearsTheOwnersOtherPrimary() {
        for (long[] kind : OWNERS) {
            IAppEntity owner = owner(kind);
            AppOID[] ids = owner.getValueAsSet(kind[1]).getIdList();
            // After reopening, the first telephone is still primary, so its flag stays disabled.
            assertFalse(owner.getValueAsSet(kind[1]).open(ids[0]).getProperties().isEnabled(new AppOID(PRIMARY)));
            // through its set
            IAppEntity second = owner.getValueAsSet(kind[1]).open(ids[1]);
            second.beginEdit();
            second.setValue(PRIMARY, Boolean.TRUE, false);
            second.saveEdit();
            assertEquals(Boolean.FALSE, primary(ids[0]));
            // through its link to the owner
            IAppEntity third = session.getEntityHome(76764L).openNew(null, false);
            // The third telephone is linked to the owner through kind[3] and is not added through
            // the owner's set.
            third.setValue(kind[3], owner.getID(), false);
            third.setValue(NUMBER, "3", false);
            third.setValue(PRIMARY, Boolean.TRUE, false);
            third.saveEdit();
            assertEquals(Boolean.FALSE, primary(ids[1]));
            assertEquals("3", session.getEntityHome(kind[0]).open(owner.getID(), null).getValue(kind[2]));
        }
    }

    @Test
    void thePrimaryGoesOnlyAsTheLastAndThenClearsTheOwnersNumber() {
        for (long[] kind : OWNERS) {
            IAppEntity owner = owner(kind);
            IAppEntitySet set = owner.getValueAsSet(kind[1]);
            AppOID[] ids = set.getIdList();
            // Deleting the primary while another telephone remains is refused.
            AppMsg m = assertThrows(AppMsg.class, () -> set.delete(ids[0], false));
            assertEquals(281479329808407L, m.getId());
            set.delete(ids[1], false);
            // Deleting the other telephone leaves the owner's number as it was.
            assertEquals("1", owner.getValue(kind[2]));
            set.delete(ids[0], false);
            owner.saveEdit();
            assertNull(session.getEntityHome(kind[0]).open(owner.getID(), null).getValue(kind[2]));
            // After both deletes, no telephone linked to the owner remains stored.
            assertEquals(0, session.getEntityHome(76764L).count(new AppWhere(kind[3], owner.getID()), false));
        }
    }
}
