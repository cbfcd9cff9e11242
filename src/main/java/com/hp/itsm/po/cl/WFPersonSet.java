/*
 * Validates agreement membership whenever an entity is added to this set under a WFAgreement
 * parent. receiverPersCheck gathers the agreement's service with its direct parents and children
 * from getServicesRecursive, then collects the IDs of relation records tied to those services. It
 * throws an AppMsg when one of the agreement's real persons from getRealPersFromSla counts as a
 * hit in more than one of those entries. It then expands the agreement's organizations through
 * getOrgsRecursive, gathers the persons belonging to them, and throws when a real person is among
 * them. No state is kept between calls; every check re-queries through the parent's session.
 */
package com.hp.itsm.po.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppEntitySet;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.itsm.slm.cl.WFAgreement;

import java.util.Enumeration;
import java.util.Vector;

public final class WFPersonSet extends AppEntitySet {

    /**
     * Any AppMsg thrown by receiverPersCheck propagates out of this callback, so the addition
     * fails whenever the agreement check fails.
     */
    protected void afterAddEntity(IAppEntity appentity) {

        super.afterAddNew(appentity);
        IAppEntity parent = getParent();
        if (parent instanceof WFAgreement) {
            receiverPersCheck(parent);
        }
    }

    private void receiverPersCheck(IAppEntity parent) {

        AppWhere servWhere = new AppWhere();
        AppAttributeSelection selection = new AppAttributeSelection();

        // This is the agreement's service reference; without it no service scope can be built, so
        // the null case below throws.
        AppOID serviceOID = parent.getSubOID(281478510018672L);

        AppEntityHome serviceLevelEntityHome = parent.getSession().getEntityHome(new AppOID(281478576734243L));
        AppEntityHome serviceEntityHome = parent.getSession().getEntityHome(new AppOID(281478432555117L));
        AppEntityHome personEntityHome = parent.getSession().getEntityHome(new AppOID(555155484L));
        AppEntityHome serviceRelationsHome = parent.getSession().getEntityHome(new AppOID(281478453133419L));
        AppEntityHome personHome = parent.getSession().getEntityHome(555155484L);

        if (serviceOID == null) {
            throw AppMsg.create(281478272647420L);
        }

        // This is null when the service cannot be opened; the loop below then does nothing and
        // pers_IDs holds only the agreement's own ID.
        AppOID[] services_IDs = getServicesRecursive(serviceOID);

        AppOID[] Service_IDs = null;

        Vector persVect = new Vector();

        // The agreement's own ID sits at index 0, and the duplicate check below treats index 0
        // specially, so this order matters.
        persVect.addElement(parent.getID());

        for (int i = 0; services_IDs != null && i < services_IDs.length; i++) {
            // One where object is reused across iterations; each pass puts the current service's
            // criterion into it and merges the matching relation IDs without duplicates.
            servWhere.putValue(2, new AppCriterium(281478510018672L, services_IDs[i]));
            IAppEntitySet serviceSet = serviceRelationsHome.find(selection, servWhere, false);
            if (serviceSet != null) {
                Service_IDs = serviceSet.getIdList();
                for (int j = 0; j < Service_IDs.length; j++) {
                    if (!persVect.contains(Service_IDs[j])) {
                        persVect.addElement(Service_IDs[j]);
                    }
                }
            }

        }
        AppOID[] pers_IDs = new AppOID[persVect.size()];
        int cnt = 0;
        Enumeration persEnum = persVect.elements();
        if (persVect != null) {
            while (persEnum.hasMoreElements()) {
                pers_IDs[cnt] = (AppOID) persEnum.nextElement();
                cnt++;
            }
        }
        // get my SLA's real customers
        AppOID[] realPersonsFromSLA = getRealPersFromSla(parent);

        // With no real-person set on the agreement, both the duplicate check and the organization
        // check are skipped.
        if (realPersonsFromSLA == null) {
            return;
        }
        // check if person is in SLAPersonsSet
        String myName;
        String agreementName = "";
        for (int k = 0; k < realPersonsFromSLA.length; k++) {
            // dbl counts, for one real person, the entries of pers_IDs that count as hits; it
            // restarts at zero for each person.
            int dbl = 0;
            if (realPersonsFromSLA[k] != null) {
                // check for this customer in all service contacts
                for (int i = 0; i < pers_IDs.length; i++) {
                    AppWhere where1 = new AppWhere();

                    IAppEntitySet relationSet;
                    AppCriterium crit1 = new AppCriterium(281478576734246L, pers_IDs[i]);
                    AppCriterium crit3 = new AppCriterium(281478576734248L, realPersonsFromSLA[k]);
                    where1.putValue(1, crit1);
                    where1.putValue(1, crit3);

                    relationSet = serviceLevelEntityHome.find(selection, where1, false);

                    if (relationSet != null) {
                        // Index 0, the agreement itself, counts as a hit whenever the query
                        // returns a set, even an empty one, so one later entry with matching
                        // records reaches two. Example: pers_IDs = [agreement, R1, R2] with R1
                        // empty and R2 having one row gives dbl=1 at i=0, no change at i=1, and
                        // dbl=2 at i=2, which throws.
                        if ((relationSet.getIdList().length > 0) || (i == 0)) {
                            dbl++;
                        }
                        // The message carries the person's name attribute and the name attribute
                        // of the entry that produced the second hit, read through
                        // serviceEntityHome.
                        if (dbl > 1) {
                            AppAttributeSelection sel = new AppAttributeSelection(757989495L);
                            myName = personEntityHome.open(realPersonsFromSLA[k], sel).getValueAsString(new AppOID(757989495L));
                            AppAttributeSelection sel2 = new AppAttributeSelection(281478432555124L);
                            agreementName = serviceEntityHome.open(pers_IDs[i], sel2).getValueAsString(new AppOID(281478432555124L));
                            throw AppMsg.create(281478272581883L, myName, agreementName);
                        }
                    }
                }
            }
        }

        // These are the agreement's organizations plus their direct children and parents; a null
        // result leaves orgPersVect empty, so the final loop cannot throw.
        AppOID[] orgs = getOrgsRecursive(parent);
        //Her skal jeg have fat i alle personer i orgs

        AppOID[] orgPers_IDs = null;

        Vector orgPersVect = new Vector();

        if (orgs != null) {
            for (int i = 0; i < orgs.length; i++) {
                AppWhere where = new AppWhere();
                AppAttributeSelection sel = new AppAttributeSelection();
                where.putValue(1, new AppCriterium(787873913L, orgs[i]));
                // Persons whose attribute 787873913L points at the current organization are merged
                // into orgPersVect, without duplicates across all organizations.
                IAppEntitySet orgPersonSet = personHome.find(sel, where, false);

                if (orgPersonSet != null) {
                    orgPers_IDs = orgPersonSet.getIdList();
                }

                if (orgPers_IDs != null) {
                    for (int j = 0; j < orgPers_IDs.length; j++) {
                        if (!orgPersVect.contains(orgPers_IDs[j])) {
                            orgPersVect.addElement(orgPers_IDs[j]);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < realPersonsFromSLA.length; i++) {

            if (realPersonsFromSLA[i] != null) {

                // The first real person found among the organizations' persons ends the check with
                // an AppMsg naming that person.
                if (orgPersVect.contains(realPersonsFromSLA[i])) {
                    AppAttributeSelection sel = new AppAttributeSelection(757989495L);

                    throw AppMsg.create(
                            281478273171706L,
                            personEntityHome.open(realPersonsFromSLA[i], sel).getValueAsString(new AppOID(757989495L)));
                }
            }
        }
    }

    /**
     * Resolves each entry of the agreement's set 281478576799753L to the person it references
     * through sub-OID 281478576734248L. The result matches the ID list in length, null IDs leave
     * null slots that callers skip, and a null set returns null.
     */
    private AppOID[] getRealPersFromSla(IAppEntity parent) {

        AppAttributeSelection realPersonSelection = new AppAttributeSelection(281478576734248L);
        IAppEntitySet persSet = parent.getValueAsSet(281478576799753L);
        AppOID[] persons = null;
        AppOID[] realPersons = null;

        if (persSet != null) {
            persons = persSet.getIdList();
            realPersons = new AppOID[persons.length];
            for (int i = 0; i < persons.length; i++) {
                if (persons[i] != null) {
                    realPersons[i] = persSet.open(persons[i], realPersonSelection).getSubOID(281478576734248L);
                }
            }
            return realPersons;
        }
        return null;
    }

    /**
     * Works like getRealPersFromSla but on the organization set, except that null IDs are not
     * skipped, so every entry is opened.
     */
    private AppOID[] getRealOrgsFromSla(IAppEntity parent) {

        AppAttributeSelection realOrgSelection = new AppAttributeSelection(281478574440484L);
        IAppEntitySet orgSet = parent.getValueAsSet(281478576340993L);
        AppOID[] orgs = null;
        AppOID[] realOrgs = null;

        if (orgSet != null) {
            orgs = orgSet.getIdList();
            realOrgs = new AppOID[orgs.length];
            for (int i = 0; i < orgs.length; i++) {
                realOrgs[i] = orgSet.open(orgs[i], realOrgSelection).getSubOID(281478574440484L);
            }
            return realOrgs;
        }
        return null;
    }

    /**
     * Returns the agreement's organizations with their direct children and parents, one level
     * only, deduplicated and in the order found: each organization, then its children, then its
     * parents. It returns null when there is no organization set or the set holds exactly one null
     * entry; an empty set gives an empty array.
     */
    public AppOID[] getOrgsRecursive(IAppEntity parent) {

        Vector realOrgSetVect = new Vector();
        AppOID[] partAndChildOrgs = null;
        AppOID[] realOrganizations;
        IAppEntity realOrganization;
        Vector children;
        Vector parents;
        realOrganizations = getRealOrgsFromSla(parent);

        if (realOrganizations == null) {
            return null;
        }

        if ((realOrganizations.length == 1) && (realOrganizations[0] == null)) {
            return null;
        }

        for (int j = 0; j < realOrganizations.length; j++) {
            if (realOrganizations[j] != null) {
                AppEntityHome orgHome = parent.getSession().getEntityHome(555155488L);
                AppAttributeSelection orgAS = new AppAttributeSelection();
                realOrganization = orgHome.open(realOrganizations[j], orgAS);
                children = realOrganization.getChildren();
                parents = realOrganization.getParents();

                if (!realOrgSetVect.contains(realOrganizations[j])) {
                    realOrgSetVect.addElement(realOrganizations[j]);
                }
                if (children.size() > 0) {
                    for (Enumeration k = children.elements(); k.hasMoreElements();) {
                        Object oid = k.nextElement();
                        if (!realOrgSetVect.contains(oid)) {
                            realOrgSetVect.addElement(oid);
                        }
                    }
                }

                if (parents != null && parents.size() > 0) {
                    for (Enumeration k = parents.elements(); k.hasMoreElements();) {
                        Object oid = k.nextElement();
                        if (!realOrgSetVect.contains(oid)) {
                            realOrgSetVect.addElement(oid);
                        }
                    }
                }
            }

        }
        Enumeration enu = realOrgSetVect.elements();

        partAndChildOrgs = new AppOID[realOrgSetVect.size()];

        int i = 0;
        while (enu.hasMoreElements()) {
            partAndChildOrgs[i] = (AppOID) enu.nextElement();
            i++;
        }
        return partAndChildOrgs;

    }

    /**
     * Opens the service inside a find over all records of home 281478419251378L, using an empty
     * where, and returns it plus its direct parents and children, deduplicated, with the service
     * first. It returns null when the service cannot be opened there, and an empty array when the
     * find itself returns null.
     */
    private AppOID[] getServicesRecursive(AppOID serviceOID) {
        AppOID[] partAndChildServices = null;
        IAppEntity realService;

        Vector realServiceSetVect = new Vector();

        AppEntityHome serviceHome = getParent().getSession().getEntityHome(281478419251378L);
        AppWhere servWhere = new AppWhere();
        AppAttributeSelection realServicesAS = new AppAttributeSelection();

        IAppEntitySet serviceSet = serviceHome.find(realServicesAS, servWhere, false);
        if (serviceSet != null) {
            realService = serviceSet.open(serviceOID, realServicesAS);
            if (realService == null) {
                return null;
            }

            realServiceSetVect.addElement(serviceOID);

            if (realService.getParents() != null) {
                for (Enumeration j = realService.getParents().elements(); j.hasMoreElements();) {
                    Object oid = j.nextElement();
                    if (!realServiceSetVect.contains(oid)) {
                        realServiceSetVect.addElement(oid);
                    }
                }
            }

            if (realService.getChildren() != null) {
                for (Enumeration k = realService.getChildren().elements(); k.hasMoreElements();) {
                    Object oid = k.nextElement();
                    if (!realServiceSetVect.contains(oid)) {
                        realServiceSetVect.addElement(oid);
                    }
                }
            }
        }

        Enumeration enu = realServiceSetVect.elements();
        partAndChildServices = new AppOID[realServiceSetVect.size()];
        int i = 0;
        while (enu.hasMoreElements()) {
            partAndChildServices[i] = (AppOID) enu.nextElement();
            i++;
        }
        return partAndChildServices;
    }

}
