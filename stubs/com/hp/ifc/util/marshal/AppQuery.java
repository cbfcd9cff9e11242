// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util.marshal;

import com.hp.ifc.types.AppOID;

/**
 * A sub-query: the records of an entity matching a where, read through the first attribute of a
 * selection.
 */
public class AppQuery {

    private AppOID entity;
    private AppAttributeSelection selection;
    private AppWhere where;

    public AppQuery() {
    }

    public void setSelectQuery(AppOID entity, AppAttributeSelection selection, AppWhere where) {
        this.entity = entity;
        this.selection = selection;
        this.where = where;
    }

    public AppOID getEntity() {
        return entity;
    }

    public AppAttributeSelection getSelection() {
        return selection;
    }

    public AppWhere getWhere() {
        return where;
    }
}
