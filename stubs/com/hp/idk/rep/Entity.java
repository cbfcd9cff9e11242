// Stand-in of the host framework (com.hp.idk): a plain in-memory replacement, not the host's code.
package com.hp.idk.rep;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.IAppRepSetCallback;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEvent;
import com.hp.ifc.wf.AppObserver;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppGetWhere;

import java.util.ArrayList;
import java.util.List;

/**
 * The entity base of the development kit: more forms of specific callbacks, and the standard
 * uniqueness and parent rules.
 */
public class Entity extends AppEntity {

    /** A specific set that receives the new value. */
    public interface SetAdapter extends AppObserver {

        void set(Object value);

        default void update(AppEvent event) {
            set(event.getModification());
        }
    }

    /** A specific set that receives the new value and an index (always 0 here). */
    public abstract static class SpecificSet {

        public abstract void after(Object value, int index);
    }

    protected void registerSpecificSet(long attribute, ISpecificSet setter) {
        registerSpecificSet(attribute, (IAppRepSetCallback) (value, flag) ->
            setter.setSpecificValue(String.valueOf(attribute), this, getSession(), value));
    }

    protected void registerSpecificSet(long attribute, SetAdapter setter) {
        registerSpecificSet(attribute, (AppObserver) setter);
    }

    protected void registerSpecificSet(long attribute, SpecificSet setter) {
        registerSpecificSet(attribute, (IAppRepSetCallback) (value, flag) -> setter.after(value, 0));
    }

    protected void registerSpecificGetWhere(long attribute, ISpecificGetWhere narrow) {
        registerSpecificGetWhere(attribute, (IAppGetWhere) where ->
            narrow.getWhere(String.valueOf(attribute), this, getSession(), where));
    }

    /**
     * The other records in scope: the members of the parent set, or else all stored records of
     * this entity.
     */
    private List<Object[]> others(long attribute, long scope) {
        List<Object[]> result = new ArrayList<>();
        IAppEntitySet set = getParent() instanceof IAppEntitySet ? (IAppEntitySet) getParent()
            : getHome().find(new AppAttributeSelection(), null, false);
        for (AppOID other : set.getIdList()) {
            if (!other.equals(getID())) {
                result.add(new Object[] {set.getAttributeValue(other, attribute),
                    scope == 0 ? null : set.getAttributeValue(other, scope)});
            }
        }
        return result;
    }

    private static Object key(Object value) {
        return value instanceof IAppEntity ? ((IAppEntity) value).getID() : value;
    }

    /**
     * Adds a negated criterion on the primary key that leaves out the values the other records in
     * scope hold already; nothing when where is null.
     */
    protected void makeWhereUniqueAttribute(AppWhere where, long attribute) {
        if (where == null) {
            return;
        }
        List<Object> used = new ArrayList<>();
        for (Object[] other : others(attribute, 0)) {
            if (other[0] != null && !used.contains(other[0])) {
                used.add(other[0]);
            }
        }
        if (!used.isEmpty()) {
            AppCriterium criterium = new AppCriterium(21L, used.toArray());
            criterium.setNegator(true);
            where.putValue(AppWhere.AND, criterium);
        }
    }

    /** Not this record, nor any record below it through the entity's parent attribute. */
    protected void getWhereParent(AppWhere where) {
        AppOID parentAttribute = getEntityInfo().getParentAttributeID();
        if (where == null || parentAttribute == null) {
            return;
        }
        List<AppOID> excluded = new ArrayList<>();
        excluded.add(getID());
        for (int i = 0; i < excluded.size(); i++) {
            for (AppOID child : getHome().find(new AppAttributeSelection(),
                    new AppWhere(parentAttribute.longValue(), excluded.get(i)), false).getIdList()) {
                if (!excluded.contains(child)) {
                    excluded.add(child);
                }
            }
        }
        AppCriterium criterium = new AppCriterium(21L, excluded.toArray(new AppOID[0]));
        criterium.setNegator(true);
        where.putValue(AppWhere.AND, criterium);
    }

    /** Copies the members of the loaded sets into the copy's sets. */
    protected void copyRecursive(IAppEntity copy) {
        AppAttributeSelection sel = getSelection();
        for (int i = 0; i < sel.getSize(); i++) {
            AppAttributeInfo info = AppObjectModel.getAttributeInfo(sel.getAttribute(i));
            if (info == null || !info.isSet()) {
                continue;
            }
            IAppEntitySet mine = getValueAsSet(info.getID().longValue());
            IAppEntitySet theirs = copy.getValueAsSet(info.getID().longValue());
            for (AppOID member : mine.getIdList()) {
                IAppEntity from = mine.open(member);
                IAppEntity to = theirs.addNew(mine.getAttributeSelection());
                for (AppAttributeInfo a : from.getEntityInfo().getAttributes()) {
                    long id = a.getID().longValue();
                    if (!a.isSet() && !a.getID().equals(info.getMemberAttributeID())) {
                        to.setDefault(id, ((AppEntity) from).getObject(id));
                    }
                }
                to.transferChanges();
            }
        }
    }

    protected boolean checkUniqueValue(long attribute, Object value) {
        return checkUniqueValue(attribute, value, 0L);
    }

    /**
     * No other record in scope (sharing the scope attribute's value when one is given) holds the
     * value already.
     */
    protected boolean checkUniqueValue(long attribute, Object value, long scope) {
        Object wanted = key(value);
        if (wanted == null) {
            return true;
        }
        Object myScope = scope == 0 ? null : getObject(scope);
        for (Object[] other : others(attribute, scope)) {
            if (wanted.equals(key(other[0])) && (scope == 0 || java.util.Objects.equals(key(other[1]), key(myScope)))) {
                return false;
            }
        }
        return true;
    }

    /** As above, but throws AppMsg(message) when the value is not unique; scope 0 is none. */
    protected boolean checkUniqueValue(long message, long attribute, Object value, long scope) {
        if (!checkUniqueValue(attribute, value, scope)) {
            throw AppMsg.create(message, getEntity(), new AppOID(attribute));
        }
        return true;
    }
}
