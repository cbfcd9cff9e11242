/*
 * Tests the service workflow of WFService. A service's type decides which relations and parent it
 * may have; the type locks once a parent, child or relation ties it down, and services created
 * from a relation end derive their type. The choice lists for parent, children and each relation
 * set are limited, and the parent chain and used-by relations are walked upward and transitively.
 * A status comes from an external command, and invalid relations are refused with AppMsg ids. svc
 * stores a service of a type, open reopens it, ro tells whether its type is locked, and rel adds
 * one relation row.
 */
package com.hp.itsm.slm.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.IAppEntity;
import com.hp.itsm.HostCase;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.*;

class ServicesTest extends HostCase {

    /**
     * F, M and U are the values given to TYPE; the other constants are ids of service attributes
     * and relation attributes.
     */
    static final long SVC = 281478419251378L, TYPE = 281484135235657L, PARENT = 281484135235599L,
        CHILDREN = 281484135235609L, USES = 281484158894399L, USED_BY = 281484158894405L,
        UNDERPINNING = 281484158894392L, UNDERPINNED_BY = 281484158894381L, REL = 281484155814189L,
        FROM = 281484155814206L, TO = 281484155814192L, UFROM = 281484155814215L, UTO = 281484155814222L,
        F = 281484180390190L, M = 281484180390192L, U = 281484180390194L, STATUS = 281479481721343L;

    static AppOID oid(long id) {
        return new AppOID(id);
    }

    IAppEntity svc(long type) {
        return stored(SVC, TYPE, oid(type));
    }

    IAppEntity open(IAppEntity e) {
        return session.getEntityHome(SVC).open(e.getID(), null);
    }

    static boolean ro(IAppEntity e) {
        // True when the service's type cannot be edited.
        return e.getProperties().isReadOnly(oid(TYPE));
    }

    static boolean on(IAppEntity e, long attr) {
        return e.getProperties().isEnabled(oid(attr));
    }

    static List<AppOID> ids(IAppEntity... es) {
        // A List is returned, so it compares equal to WFService's Vector results element by
        // element.
        Vector<AppOID> v = new Vector<>();
        for (IAppEntity e : es) v.add(e.getID());
        return v;
    }

    static List<AppOID> choices(IAppEntity e, long attr) {
        return List.of(((AppEntity) e).getChoices(attr));
    }

    /** A new relation in the owner's set with one end set to the other service. */
    static IAppEntity rel(IAppEntity owner, long set, long end, IAppEntity other) {
        // other may be null to leave the end empty; transferChanges passes the new row to the
        // owner.
        IAppEntity r = owner.getValueAsSet(set).addNew(null);
        r.setValue(end, other == null ? null : other.getID(), false);
        r.transferChanges();
        return r;
    }

    static long msg(Executable x) {
        return assertThrows(AppMsg.class, x).getId();
    }

    @Test
    void typesDefaultDeriveAndLock() {
        IAppEntity p = svc(F), m = svc(M);
        IAppEntity c = session.getEntityHome(SVC).openNew(null, false);
        // A new service defaults to type F, which enables uses and disables underpinning.
        assertEquals(oid(F), c.getSubOID(TYPE));
        assertTrue(on(c, USES) && !on(c, UNDERPINNING));
        c.setValue(PARENT, p.getID(), false);
        // Having a parent locks the type, and clearing it unlocks.
        assertTrue(ro(c));
        c.setValue(PARENT, null, false);
        assertFalse(ro(c));
        // A parent of type M is refused.
        assertEquals(281484575506767L, msg(() -> c.setValue(PARENT, m.getID(), false)));
        IAppEntity g1 = svc(F), g2 = stored(SVC, TYPE, oid(F), PARENT, g1.getID());
        IAppEntity g3 = stored(SVC, TYPE, oid(F), PARENT, g2.getID()), top = open(g1);
        top.beginEdit();
        // g1 is g3's grandparent, so making g3 the parent of g1 would close a loop, and it gets
        // the same refusal.
        assertEquals(281484575506767L, msg(() -> top.setValue(PARENT, g3.getID(), false)));
        c.setValue(TYPE, oid(U), false);
        // Type U enables underpinning and disables uses and parent.
        assertTrue(on(c, UNDERPINNING) && !on(c, USES) && !on(c, PARENT));

        IAppEntity u = ((AppEntity) m.getValueAsSet(UNDERPINNED_BY).addNew(null)).openNewReferenced(UFROM);
        IAppEntity f = ((AppEntity) svc(F).getValueAsSet(USES).addNew(null)).openNewReferenced(TO);
        IAppEntity mp = ((AppEntity) m).openNewReferenced(PARENT);
        // Services opened from a relation end take their type from it: U from an M service's
        // underpinned-by row, F from a uses row, and M as the parent of M; each is locked.
        assertEquals(List.of(oid(U), oid(F), oid(M)),
            List.of(u.getSubOID(TYPE), f.getSubOID(TYPE), mp.getSubOID(TYPE)));
        assertTrue(ro(u) && ro(f) && ro(mp));

        assertFalse(ro(p));
        IAppEntity child = p.getValueAsSet(CHILDREN).addNew(null);
        // Adding a child locks both child and parent, and the child defaults to F.
        assertTrue(ro(child) && ro(p));
        assertEquals(oid(F), child.getSubOID(TYPE));
        child.transferChanges();
        p.saveEdit();
        IAppEntity q = open(p);
        assertTrue(ro(q));
        q.beginEdit();
        q.setValue(TYPE, oid(M), false);
        // Changing the locked type anyway is refused at save with id 18.
        assertEquals(18L, msg(q::saveEdit));
        IAppEntity r = open(p);
        r.getValueAsSet(CHILDREN).delete(child.getID(), false);
        // Once the child is deleted, the type is free again.
        assertFalse(ro(r));
    }

    @Test
    void choiceListsAndStructure() {
        IAppEntity a = svc(F), b = svc(F), d = svc(F), e = svc(F), x = svc(M), u = svc(U);
        // Parent chain e to b to a; a is used by d, and d by e.
        b.setValue(PARENT, a.getID(), false);
        b.saveEdit();
        e.setValue(PARENT, b.getID(), false);
        e.saveEdit();
        rel(a, USED_BY, FROM, d);
        a.saveEdit();
        rel(d, USED_BY, FROM, e);
        d.saveEdit();
        WFService s = (WFService) open(a);
        // a's only parent choice is d: a itself, its descendants b and e, and the M and U services
        // are left out.
        assertEquals(ids(d), choices(s, PARENT));
        // For children the list is a, b, d and e, without x and u.
        assertEquals(ids(a, b, d, e), choices(s, CHILDREN));
        assertEquals(ids(a, b), choices(s, USED_BY));
        assertEquals(ids(a, b), choices(s, USES));
        // Underpinning offers the M service, and underpinned-by the U service.
        assertEquals(ids(x), choices(s, UNDERPINNING));
        assertEquals(ids(u), choices(s, UNDERPINNED_BY));
        Vector parents = ((WFService) open(e)).getParents(null);
        // getParents walks up from e, nearest first: b, then a.
        assertEquals(ids(b, a), ids((IAppEntity) parents.get(0), (IAppEntity) parents.get(1)));
        // getUsedByEntities follows used-by transitively: d uses a, and e uses d.
        assertEquals(ids(d, e), s.getUsedByEntities(oid(USED_BY), oid(REL), oid(FROM)));
        rel(s, USED_BY, FROM, b);
        Vector direct = new Vector();
        s.retrieveDirectUsedByEntities(s, oid(USED_BY), oid(REL), oid(FROM), direct);
        // The direct walk gives d only: not e, which reaches a only through d, and not b from the
        // row just added but unsaved.
        assertEquals(ids(d), direct);
    }

    @Test
    void navigatorStatus(@TempDir Path dir) throws Exception {
        // The file maps keys to status words; its path is passed to a stub script run by sh.
        Path file = Files.writeString(dir.resolve("status"), "web=Normal\nmail=Warning\n");
        // Without a command, a service reads this status.
        assertEquals(oid(900001001L), open(svc(F)).getValue(STATUS));
        // With a command and the key "mail", the first read gives an interim status while the
        // command runs.
        IAppEntity s = open(stored(SVC, 281479481721341L, "sh stubs/service-navigator-status " + file,
            281479481721342L, "mail"));
        Object status = s.getValue(STATUS);
        assertEquals(oid(900001002L), status);
        // Polls every 10 ms for up to 20 seconds until the status leaves the interim value.
        for (long end = System.currentTimeMillis() + 20000; oid(900001002L).equals(status)
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            status = s.getValue(STATUS);
        }
        // The final status differs from both the default and the interim one.
        assertEquals(oid(900001004L), status);
    }

    @Test
    void relationsAreSaved() {
        IAppEntity a = svc(F), b = svc(F), m = svc(M), u = svc(U);
        rel(a, USES, TO, b);
        a.saveEdit();
        rel(m, UNDERPINNED_BY, UFROM, u);
        m.saveEdit();
        // A saved uses row appears in the other service's used-by set, and an underpinned-by row
        // in the other's underpinning set.
        assertEquals(1, open(b).getValueAsSet(USED_BY).getEntityCount());
        assertEquals(1, open(u).getValueAsSet(UNDERPINNING).getEntityCount());
    }

    @Test
    void serviceRelationRefusals() {
        IAppEntity a = svc(F), b = svc(F), c = svc(F), m = svc(M), x = svc(F), y = svc(F), z = svc(F);
        // An empty end is refused when it is cleared, and when a service with an empty row is
        // saved.
        assertEquals(281484575506765L, msg(() -> rel(a, USES, TO, b).setValue(FROM, null, false)));
        IAppEntity s = svc(F);
        s.getValueAsSet(USES).addNew(null);
        assertEquals(281484575506765L, msg(s::saveEdit));
        // A service cannot use itself.
        assertEquals(281484381126983L, msg(() -> rel(b, USES, TO, b)));
        // A row in c's set whose ends are a and b, neither of them c, is refused.
        assertEquals(281484575506761L, msg(() -> rel(c, USES, FROM, a).setValue(TO, b.getID(), false)));
        // A type F service cannot use an M service.
        assertEquals(281484575506767L, msg(() -> rel(svc(F), USES, TO, m)));
        rel(x, USES, TO, y);
        x.saveEdit();
        // Once x uses y is saved, adding it again is refused, and so is y using x, from either
        // side.
        assertEquals(281484575506771L, msg(() -> rel(x, USES, TO, y)));
        assertEquals(281484575506769L, msg(() -> rel(y, USES, TO, x)));
        assertEquals(281484575506769L, msg(() -> rel(x, USED_BY, FROM, y)));
        rel(z, USES, TO, a);
        // z already uses a in an unsaved row, so adding the same relation from the used-by side is
        // refused with another id.
        assertEquals(281484578980187L, msg(() -> rel(z, USED_BY, FROM, a)));
        IAppEntity r = z.getValueAsSet(USES).addNew(null), n = ((AppEntity) r).openNewReferenced(TO);
        // n is set as the end of the new row before it gets a relation of its own.
        r.setValue(TO, n, false);
        rel(n, USES, TO, b); // a new service, used by a saved one, uses another
    }

    @Test
    void underpinningRelationRefusals() {
        IAppEntity m = svc(M), u = svc(U), u2 = svc(U);
        // An underpinning row with an emptied end is refused, as is saving a service with an empty
        // row.
        assertEquals(281484575506765L, msg(() -> rel(m, UNDERPINNED_BY, UFROM, u).setValue(UTO, null, false)));
        IAppEntity s = svc(M);
        s.getValueAsSet(UNDERPINNED_BY).addNew(null);
        assertEquals(281484575506765L, msg(s::saveEdit));
        // A U service cannot underpin itself, and a row in u2's set joining u and m is refused.
        assertEquals(281484381126983L, msg(() -> rel(u, UNDERPINNING, UTO, u)));
        assertEquals(281484575506761L, msg(() -> rel(u2, UNDERPINNING, UFROM, u).setValue(UTO, m.getID(), false)));
        // One U service cannot underpin another.
        assertEquals(281484575506767L, msg(() -> rel(svc(U), UNDERPINNING, UTO, u)));
        IAppEntity m2 = svc(M);
        rel(m2, UNDERPINNED_BY, UFROM, u);
        // Adding the same underpinning twice is refused.
        assertEquals(281484575506771L, msg(() -> rel(m2, UNDERPINNED_BY, UFROM, u)));
    }
}
