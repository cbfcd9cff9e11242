// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A set of member records: a relation set (the members whose back-reference points to the owner)
 * or a free set (what a home found). It keeps a row of values per member; a member's value change
 * (event reason 2, through entityEvent) and its transferred changes update the row. Set events to
 * the listeners: 1 insert, 2 delete, 128 a member's value set.
 */
public class AppEntitySet implements IAppEntitySet {

    /** The rows as a recordset: a column per selected attribute, then the record id. */
    protected AppRecordset currentValue = new AppRecordset(new ArrayList<>());

    AppSession session;
    AppEntityInfo info;
    AppEntity owner;
    AppAttributeInfo attribute;
    AppAttributeSelection selection;
    final Map<AppOID, AppStore.Record> rows = new LinkedHashMap<>();
    final Map<AppOID, AppEntity> opened = new HashMap<>();
    final Set<AppOID> newIds = new LinkedHashSet<>();
    private final Set<AppOID> added = new HashSet<>();
    private final List<AppOID> deleted = new ArrayList<>();
    private final List<IAppEntitySetListener> listeners = new ArrayList<>();

    public AppEntitySet() {
    }

    static AppEntitySet relation(AppEntity owner, AppAttributeInfo attribute, AppAttributeSelection asked) {
        AppEntitySet set = (AppEntitySet) AppStore.instantiate(attribute.getSetClassName());
        set.init(owner.session, attribute.getEntityToInfo(), asked);
        set.owner = owner;
        set.attribute = attribute;
        if (!owner.isNew) {
            for (AppStore.Record r : AppStore.members(attribute, owner.id)) {
                set.rows.put(r.id, r);
            }
        }
        set.refresh();
        return set;
    }

    static AppEntitySet free(AppSession session, AppEntityInfo info, AppAttributeSelection asked,
                             List<AppStore.Record> records) {
        AppEntitySet set = new AppFreeEntitySet();
        set.init(session, info, asked);
        for (AppStore.Record r : records) {
            set.rows.put(r.id, r);
        }
        set.refresh();
        return set;
    }

    private void init(AppSession session, AppEntityInfo info, AppAttributeSelection asked) {
        this.session = session;
        this.info = info;
        this.selection = asked == null ? AppEntity.all(info) : asked;
    }

    void refresh() {
        List<Object[]> data = new ArrayList<>();
        for (AppStore.Record r : rows.values()) {
            List<Object> cells = new ArrayList<>();
            cells(r, selection, cells);
            cells.add(r.id);
            data.add(cells.toArray());
        }
        currentValue.setRows(data);
    }

    /** A reference with a sub-selection is flattened to the sub-selection's columns. */
    private static void cells(AppStore.Record r, AppAttributeSelection sel, List<Object> out) {
        for (int i = 0; i < sel.getSize(); i++) {
            AppOID attribute = sel.getAttribute(i);
            AppAttributeSelection sub = sel.getSubSelection(i);
            AppAttributeInfo a = AppObjectModel.getAttributeInfo(attribute);
            if (a != null && a.isSet()) {
                out.add(null);
            } else if (a != null && a.isReference() && sub != null && sub.getSize() > 0) {
                Object value = r == null ? null : r.values.get(attribute.longValue());
                AppStore.Record target = value instanceof Map
                    ? new AppStore.Record(r.id, a.getEntityToInfo(), AppStore.cast(value))
                    : value instanceof AppOID ? AppStore.record((AppOID) value) : null;
                cells(target, sub, out);
            } else {
                out.add(r == null ? null : AppStore.resolve(r, new AppOID[] {attribute}).get(0));
            }
        }
    }

    private void sync(AppEntity member) {
        rows.put(member.id, new AppStore.Record(member.id, member.info, member.snapshot()));
        refresh();
    }

    // ---- what it is ----

    public IAppEntity getParent() {
        return owner;
    }

    public AppOID getParentAttribute() {
        return attribute == null ? null : attribute.getID();
    }

    public AppOID getEntity() {
        return info.getID();
    }

    public AppEntityInfo getEntityInfo() {
        return info;
    }

    public AppAttributeSelection getAttributeSelection() {
        return selection;
    }

    public AppRecordset getRecordset() {
        refresh();
        return currentValue;
    }

    public int getEntityCount() {
        return rows.size();
    }

    public AppOID[] getIdList() {
        return rows.keySet().toArray(new AppOID[0]);
    }

    /** The members not stored yet. */
    public AppOID[] getNewRecords() {
        List<AppOID> ids = new ArrayList<>();
        for (AppOID id : newIds) {
            if (rows.containsKey(id)) {
                ids.add(id);
            }
        }
        return ids.toArray(new AppOID[0]);
    }

    public Object getAttributeValue(AppOID id, long attribute) {
        return getAttributeValue(id, new AppOID[] {new AppOID(attribute)});
    }

    public Object getAttributeValue(AppOID id, AppOID attribute) {
        return getAttributeValue(id, new AppOID[] {attribute});
    }

    /** The member's value (a reference as its AppOID); a path follows references. */
    public Object getAttributeValue(AppOID id, AppOID[] path) {
        AppStore.Record r = rows.get(id);
        List<Object> values = r == null ? List.of() : AppStore.resolve(r, path);
        return values.isEmpty() ? null : values.get(0);
    }

    /** The first member whose attribute holds the value, else null. */
    public AppOID getRecordID(AppOID attribute, Object value) {
        for (AppStore.Record r : rows.values()) {
            if (AppStore.same(AppStore.resolve(r, new AppOID[] {attribute}).get(0), value)) {
                return r.id;
            }
        }
        return null;
    }

    // ---- members ----

    public IAppEntity open(AppOID id) {
        return open(id, null, false);
    }

    public IAppEntity open(AppOID id, boolean flag) {
        return open(id, null, flag);
    }

    public IAppEntity open(AppOID id, AppAttributeSelection sel) {
        return open(id, sel, false);
    }

    /** The member's entity; the same object each time it is opened from this set. */
    public IAppEntity open(AppOID id, AppAttributeSelection sel, boolean flag) {
        AppEntity e = opened.get(id);
        if (e == null && rows.containsKey(id)) {
            e = AppEntity.open(session, rows.get(id), sel, this);
            opened.put(id, e);
        }
        return e;
    }

    public IAppEntity addNew(AppAttributeSelection sel) {
        return addNew(sel, true);
    }

    /** Creates a member pointing back to the owner, then afterAddNew, then set event 1. */
    public IAppEntity addNew(AppAttributeSelection sel, boolean checkRights) {
        Map<Long, Object> initial = new LinkedHashMap<>();
        if (owner != null) {
            initial.put(attribute.getMemberAttributeID().longValue(), owner.id);
        }
        AppEntity e = AppEntity.create(session, info, this, sel == null ? selection : sel, initial);
        opened.put(e.id, e);
        newIds.add(e.id);
        sync(e);
        if (owner != null) {
            owner.childChanged = true;
        }
        afterAddNew(e);
        fire(1, e);
        return e;
    }

    /**
     * beforeDelete, out of the set, afterDelete, set event 2. A stored member of a relation set is
     * removed from the store when the owner is saved, one of a free set at once.
     */
    public void delete(AppOID id, boolean checkRights) {
        AppEntity e = (AppEntity) open(id);
        if (e == null) {
            return;
        }
        e.beforeDelete();
        rows.remove(id);
        opened.remove(id);
        refresh();
        if (!newIds.remove(id)) {
            if (owner == null) {
                AppStore.remove(id);
            } else {
                deleted.add(id);
            }
        }
        if (owner != null) {
            owner.childChanged = true;
        }
        e.afterDelete();
        fire(2, e);
    }

    protected void afterAddNew(IAppEntity entity) {
    }

    /** Runs when a new member's values are first transferred into the set. */
    protected void afterAddEntity(IAppEntity entity) {
    }

    /** A member's event: reason 2 updates its row and raises set event 128. */
    public void entityEvent(IAppEntity member, AppEntityEvent event) {
        if (event.reason == 2 && rows.containsKey(member.getID())) {
            sync((AppEntity) member);
            fire(128, member);
        }
    }

    /** A new member whose add afterAddEntity refuses leaves the set again. */
    void transferred(AppEntity member, boolean changed) {
        if (!rows.containsKey(member.id)) {
            return;
        }
        sync(member);
        if (changed && owner != null) {
            owner.childChanged = true;
        }
        if (newIds.contains(member.id) && added.add(member.id)) {
            try {
                afterAddEntity(member);
            } catch (RuntimeException ex) {
                rows.remove(member.id);
                opened.remove(member.id);
                newIds.remove(member.id);
                refresh();
                throw ex;
            }
        }
    }

    void saved(AppEntity member) {
        if (rows.containsKey(member.id)) {
            newIds.remove(member.id);
            sync(member);
        }
    }

    void storeMembers() {
        for (AppOID id : new ArrayList<>(rows.keySet())) {
            AppEntity e = opened.get(id);
            if (e != null && (e.isNew || e.isChanged())) {
                e.saveEdit();
            }
        }
        for (AppOID id : deleted) {
            AppStore.remove(id);
        }
        deleted.clear();
    }

    // ---- listeners ----

    public void addEntitySetListener(IAppEntitySetListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void fire(int type, Object contents) {
        for (IAppEntitySetListener listener : new ArrayList<>(listeners)) {
            listener.entitySetEvent(this, type, contents);
        }
    }

    // ---- multi-update ----

    /** An empty entity of the set's entity to fill with the values to write. */
    public Object getMultiUpdateEntity(AppAttributeSelection sel) {
        return AppEntity.plain(session, info, null, null, sel);
    }

    /**
     * Writes each filled entity's values (makeAttributeEmpty clears) onto the record of the same
     * index and saves it; gives the set of the updated records.
     */
    public IAppEntitySet multiUpdate(AppOID[] ids, IAppEntity[] entities) {
        List<AppStore.Record> updated = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            AppStore.Record r = AppStore.record(ids[i]);
            if (r == null || entities[i] == null) {
                continue;
            }
            AppEntity target = AppEntity.open(session, r, null, null);
            target.beginEdit();
            AppEntity filled = (AppEntity) entities[i];
            for (Map.Entry<Long, Object> value : filled.values.entrySet()) {
                target.setValue(value.getKey(), value.getValue(), false);
            }
            for (Map.Entry<Long, AppEntity> sub : filled.refs.entrySet()) {
                if (sub.getValue().aggregated) {
                    AppEntity into = (AppEntity) target.getValue(sub.getKey());
                    for (Map.Entry<Long, Object> value : sub.getValue().values.entrySet()) {
                        into.setValue(value.getKey(), value.getValue(), false);
                    }
                    into.transferChanges();
                }
            }
            target.saveEdit();
            updated.add(AppStore.record(ids[i]));
        }
        return free(session, info, selection, updated);
    }
}
