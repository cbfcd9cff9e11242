// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Vector;

public interface IAppEntity {

    AppOID getID();

    AppOID getEntity();

    AppEntityInfo getEntityInfo();

    AppSession getSession();

    /** The set it was opened from, the entity that owns or references it, or null. */
    Object getParent();

    AppAttributeSelection getSelection();

    AppProperties getProperties();

    boolean isNew();

    boolean isChanged();

    boolean isAggregated();

    Object getValue(long attribute);

    Object getValue(AppOID attribute);

    AppOID getSubOID(long attribute);

    AppOID getSubOID(long reference, long attribute);

    boolean getValueAsBoolean(long attribute);

    String getValueAsString(long attribute);

    String getValueAsString(AppOID attribute);

    String getValueAsString(AppOID[] path);

    IAppEntitySet getValueAsSet(long attribute);

    Vector getChildren();

    Vector getParents();

    void setValue(long attribute, Object value, boolean flag);

    void setValue(AppOID attribute, Object value, boolean flag);

    void setDefault(long attribute, Object value);

    void setDefault(AppOID attribute, Object value);

    void standardSetValue(long attribute, Object value);

    void setEnabled(AppOID attribute, boolean enabled);

    void clearEntitySet(long attribute);

    void beginEdit();

    void beginEdit(boolean flag);

    void transferChanges();

    void saveEdit();
}
