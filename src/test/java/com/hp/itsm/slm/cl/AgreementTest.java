/*
 * Tests the agreement and SLA workflow. Covered are the effective and expiry checks of
 * WFAgreement, a contract person and organization kept consistent, an assignor kept consistent
 * with workgroup memberships, refusal of persons outside those sets, and the time zones of an
 * agreement's receivers. Also covered are the rule that an SLA's service is unique unless
 * functional, the lock on that service while receiver links exist, and the defaults of a new
 * metric. create opens unsaved entities, id stores one and returns its id, and refused returns the
 * id of the AppMsg thrown.
 */
package com.hp.itsm.slm.cl;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.HostCase;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Agreements and SLAs and the internet service metric. */
class AgreementTest extends HostCase {

    static final long AGR = 281478432555117L, SLA = 281478453133419L, PERSON = 555155484L,
        ORG = 555155488L, WG = 555679840L, C_PERS = 281484379160895L, C_ORG = 281484399214608L,
        ASSIGNOR = 281484379160897L, A_WG = 281484379160899L, SERVICE = 281478510018672L,
        ORG_LINKS = 281478576340993L;

    AppEntity create(long entity) {
        return (AppEntity) session.getEntityHome(entity).openNew(null, false);
    }

    AppOID id(long entity, Object... pairs) {
        return stored(entity, pairs).getID();
    }

    static long refused(Runnable r) {
        // Fails the test unless r throws an AppMsg, and returns that message's id for comparison.
        return assertThrows(AppMsg.class, r::run).getId();
    }

    static AppOID[] ids(AppOID... ids) {
        return ids;
    }

    @Test
    void datesAndName() {
        // Start at 100 and end at 200.
        AppOID a = id(AGR, 281478432555126L, 100.0, 281478432555127L, 200.0);
        WFAgreement open = (WFAgreement) session.getEntityHome(AGR).open(a, null);
        assertTrue(open.getProperties().isReadOnly(new AppOID(281478432555124L)));
        // Both bounds are exclusive: at 100 it is not yet effective and at 200 not yet expired,
        // while at 150 it is effective and at 201 expired.
        assertFalse(open.isEffective(100.0));
        assertTrue(open.isEffective(150.0));
        assertFalse(open.isExpired(200.0));
        assertTrue(open.isExpired(201.0));
        WFAgreement none = (WFAgreement) create(AGR);
        // Without dates, an agreement counts as effective at 0 and not expired even at 1e9.
        assertTrue(none.isEffective(0.0) && !none.isExpired(1e9));
    }

    @Test
    void contractPersonAndOrganization() {
        AppOID o1 = id(ORG), o2 = id(ORG);
        AppOID p1 = id(PERSON, 787873913L, o1), p2 = id(PERSON, 787873913L, o2);
        AppEntity a = create(AGR);
        // Setting the person fills in the organization from the person's own organization
        // attribute.
        a.setValue(C_PERS, p1, false);
        assertEquals(o1, a.getSubOID(C_ORG));
        a.setValue(C_ORG, o1, false);
        assertEquals(p1, a.getSubOID(C_PERS));
        // With the organization set, only its persons are offered.
        assertArrayEquals(ids(p1), a.getChoices(C_PERS));
        a.setValue(C_ORG, o2, false);
        // Switching to o2 drops p1, who belongs to o1.
        assertNull(a.getSubOID(C_PERS));
        a.setValue(C_PERS, p2, false);
        a.setValue(C_ORG, null, false);
        // Clearing the organization also drops the person.
        assertNull(a.getSubOID(C_PERS));
    }

    @Test
    void assignorAndWorkgroup() {
        AppOID p1 = id(PERSON), p2 = id(PERSON), p3 = id(PERSON), g1 = id(WG), g2 = id(WG);
        // Memberships: p1 in g1, p2 in g1 and g2, and p3 in none.
        for (AppOID[] m : new AppOID[][] {{p1, g1}, {p2, g1}, {p2, g2}}) {
            stored(624492548L, 627769345L, m[0], 787874299L, m[1]);
        }
        AppEntity a = create(AGR);
        List<AppEntityEvent> events = new ArrayList<>();
        a.addEntityListener((e, ev) -> events.add(ev));
        // Without a workgroup, only persons who are in some group are offered, so p3 is left out.
        assertArrayEquals(ids(p1, p2), a.getChoices(ASSIGNOR));
        a.setValue(ASSIGNOR, p1, false);
        // p1 is in g1 only, so g1 is filled in.
        assertEquals(g1, a.getSubOID(A_WG));
        a.setValue(A_WG, g2, false);
        // Choosing g2 drops p1, who is not a member, and narrows the choices to p2.
        assertNull(a.getSubOID(ASSIGNOR));
        assertArrayEquals(ids(p2), a.getChoices(ASSIGNOR));
        a.setValue(A_WG, null, false);
        events.clear();
        a.setValue(ASSIGNOR, p2, false);
        // p2 is in two groups, so none is filled in; instead the last event has reason 11 and
        // carries an AppWhere that finds exactly g1 and g2.
        assertNull(a.getSubOID(A_WG));
        AppEntityEvent wanted = events.get(events.size() - 1);
        assertEquals(11, wanted.reason);
        assertArrayEquals(ids(g1, g2), session.getEntityHome(WG).find(null,
            (com.hp.ifc.util.marshal.AppWhere) wanted.getModification(), false).getIdList());
        a.setValue(A_WG, g1, false);
        // g1 keeps p2, a member; clearing the workgroup then clears the assignor.
        assertEquals(p2, a.getSubOID(ASSIGNOR));
        a.setValue(A_WG, null, false);
        assertNull(a.getSubOID(ASSIGNOR));
        assertFalse(List.of(a.getChoices(ASSIGNOR)).contains(p3));
    }

    @Test
    void personOrAssignorOutsideIsRefused() {
        AppOID o1 = id(ORG), p1 = id(PERSON, 787873913L, o1), p2 = id(PERSON), g1 = id(WG);
        stored(624492548L, 627769345L, p1, 787874299L, g1);
        AppEntity a = create(AGR);
        a.setValue(C_ORG, o1, false);
        // p2 has no organization, so it is refused for o1; p2 is in no group, so it is refused as
        // assignor for g1.
        assertEquals(281478350569475L, refused(() -> a.setValue(C_PERS, p2, false)));
        a.setValue(A_WG, g1, false);
        assertEquals(281484356681733L, refused(() -> a.setValue(ASSIGNOR, p2, false)));
        assertNull(a.getSubOID(C_PERS));
        assertNull(a.getSubOID(ASSIGNOR));
    }

    @Test
    void receiverTimeZones() {
        // Zones are stored under region ids, and the agreement reports them by abbreviation.
        AppOID cet = id(900000016L, 900000211L, "Europe/Berlin"),
            est = id(900000016L, 900000211L, "America/New_York"),
            jst = id(900000016L, 900000211L, "Asia/Tokyo");
        AppOID o1 = id(ORG, 281480860008570L, cet), o2 = id(ORG, 281480860008570L, jst);
        WFAgreement a = (WFAgreement) stored(AGR);
        // Receivers are organization o1 (CET) and three persons: one in o1 with zone EST, one in
        // o2 (JST) with none, and one with CET and no organization.
        stored(281478574440477L, 281478574440482L, a.getID(), 281478574440484L, o1);
        for (AppOID p : ids(id(PERSON, 281480856141836L, est, 787873913L, o1),
                id(PERSON, 787873913L, o2), id(PERSON, 281480856141836L, cet))) {
            stored(281478576734243L, 281478576734246L, a.getID(), 281478576734248L, p);
        }
        String[] zones = a.getSlaReceiverTimeZones();
        // CET, reached through o1 and the third person, appears once; the first person's own EST
        // is listed, and the second person gets JST through o2.
        assertArrayEquals(new String[] {"CET", "EST", "JST"}, zones);
        stored(281478574440477L, 281478574440482L, a.getID(), 281478574440484L, id(ORG));
        // The first result is kept: adding a receiver leaves it unchanged, and the same array
        // instance is returned.
        assertSame(zones, a.getSlaReceiverTimeZones());
        // An agreement with no receivers gives null.
        assertNull(((WFAgreement) stored(AGR)).getSlaReceiverTimeZones());
    }

    @Test
    void slaServiceUniqueUnlessFunctional() {
        // mgmt is stored with a type value and func with none.
        AppOID mgmt = id(281478419251378L, 281484135235657L, new AppOID(281484180390192L)),
            func = id(281478419251378L);
        IAppEntity first = stored(SLA, SERVICE, mgmt);
        // A stored SLA reads FALSE for this attribute.
        assertEquals(Boolean.FALSE, first.getValue(281480902279174L));
        stored(SLA, SERVICE, func);
        AppEntity sla = create(SLA);
        // Each service already has an SLA; another one is refused for mgmt but accepted for func.
        assertEquals(281485153402886L, refused(() -> sla.setValue(SERVICE, mgmt, false)));
        sla.setValue(SERVICE, func, false);
        assertEquals(func, sla.getSubOID(SERVICE));
    }

    @Test
    void slaServiceLockedWhileReceiversExist() {
        AppOID s1 = id(281478419251378L), s2 = id(281478419251378L), org = id(ORG);
        AppEntity sla = (AppEntity) session.getEntityHome(SLA).open(id(SLA, SERVICE, s1), null);
        AppOID service = new AppOID(SERVICE);
        assertFalse(sla.getProperties().isReadOnly(service));
        IAppEntity link = sla.getValueAsSet(ORG_LINKS).addNew(null);
        // A receiver link added to the set before any save makes the service read-only, and
        // changing it is refused.
        assertTrue(sla.getProperties().isReadOnly(service));
        assertEquals(281478275793146L, refused(() -> sla.setValue(SERVICE, s2, false)));
        link.setValue(281478574440484L, org, false);
        link.transferChanges();
        sla.saveEdit();
        AppEntity again = (AppEntity) session.getEntityHome(SLA).open(sla.getID(), null);
        // The lock holds after saving and reopening; deleting the only link lifts it.
        assertTrue(again.getProperties().isReadOnly(service));
        IAppEntitySet links = again.getValueAsSet(ORG_LINKS);
        links.delete(links.getIdList()[0], false);
        assertFalse(again.getProperties().isReadOnly(service));
        again.setValue(SERVICE, s2, false);
        assertEquals(s2, again.getSubOID(SERVICE));
    }

    @Test
    void metricDefaults() {
        AppEntity m = create(900000013L);
        // A new metric starts with these operators and thresholds and a reference to a fixed
        // entity.
        assertEquals(">", m.getValue(281479232356835L));
        assertEquals(100, m.getValue(281479232356840L));
        assertEquals("<", m.getValue(281479232356845L));
        assertEquals(5, m.getValue(281479232356850L));
        assertEquals(new AppOID(281479179075693L), ((IAppEntity) m.getValue(281479178551780L)).getID());
    }
}
