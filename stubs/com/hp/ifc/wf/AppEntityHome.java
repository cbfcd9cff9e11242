// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * The home of an entity in a session: it finds, loads, counts, opens and creates its records (and
 * those of its sub-entities), and tells the host what to select hidden.
 */
public class AppEntityHome {

    AppEntityInfo info;
    AppSession session;

    public AppEntityHome() {
    }

    public AppEntityInfo getEntityInfo() {
        return info;
    }

    public AppAttributeSelection getInvisibleSelection() {
        return new AppAttributeSelection();
    }

    public AppAttributeSelection getInvisibleDetailSelection() {
        return new AppAttributeSelection();
    }

    public AppAttributeSelection getInvisibleViewSelection() {
        return new AppAttributeSelection();
    }

    public AppAttributeSelection getCachedSelection() {
        return new AppAttributeSelection();
    }

    /** Computed attribute (AppOID) to the selection it reads. */
    public Hashtable getComputedFieldDependencies() {
        return new Hashtable();
    }

    public boolean isAttributeForTemplate(long attribute) {
        return true;
    }

    public IAppEntitySet find(AppAttributeSelection sel, AppWhere where) {
        return find(sel, where, false, false);
    }

    public IAppEntitySet find(AppAttributeSelection sel, AppWhere where, boolean flag) {
        return find(sel, where, flag, false);
    }

    /** A free set of the records the where finds (all records for a null where). */
    public IAppEntitySet find(AppAttributeSelection sel, AppWhere where, boolean flag, boolean flag2) {
        return AppEntitySet.free(session, info, sel, AppStore.select(info, where));
    }

    public AppRecordset load(AppAttributeSelection sel, AppWhere where) {
        return find(sel, where).getRecordset();
    }

    public int count(AppWhere where, boolean flag) {
        return AppStore.select(info, where).size();
    }

    public IAppEntity open(AppOID id, AppAttributeSelection sel) {
        return open(id, sel, false);
    }

    /** Null when there is no such record of this entity. */
    public IAppEntity open(AppOID id, AppAttributeSelection sel, boolean flag) {
        AppStore.Record r = AppStore.record(id);
        return r == null || !r.entity.isInheritedFrom(info) ? null : AppEntity.open(session, r, sel, null);
    }

    /** A new entity, in edit mode, not stored until saved. */
    public IAppEntity openNew(AppAttributeSelection sel, boolean flag) {
        return AppEntity.create(session, info, null, sel, new LinkedHashMap<>());
    }
}
