// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;

/**
 * An attribute of the object model: a plain value, a reference (dependent or not) or a set.
 */
public class AppAttributeInfo extends AppAbstractInfo {

    public static final int STRING = 1;
    public static final int INTEGER = 2;
    public static final int LONG = 3;
    public static final int DOUBLE = 4;
    public static final int BOOLEAN = 5;
    public static final int OID = 6;
    public static final int REFERENCE = 372965377;
    public static final int SET = 372965378;

    AppEntityInfo owner;
    int systemType;
    boolean dependent;
    AppEntityInfo target;
    AppOID member;
    String setClass;
    boolean computed;
    boolean template = true;
    boolean required;

    AppAttributeInfo(AppOID id) {
        super(id);
    }

    public AppEntityInfo getOwner() {
        return owner;
    }

    /** The entity a reference or a set reaches. */
    public AppEntityInfo getEntityToInfo() {
        return target;
    }

    public int getSystemType() {
        return systemType;
    }

    public boolean isDependent() {
        return dependent;
    }

    public boolean isReference() {
        return systemType == REFERENCE;
    }

    public boolean isSet() {
        return systemType == SET;
    }

    /** For a set: the attribute of its members that points back to the owner. */
    public AppOID getMemberAttributeID() {
        return member;
    }

    public String getSetClassName() {
        return setClass != null ? setClass : "com.hp.ifc.wf.AppEntitySet";
    }

    public boolean isTemplateAttribute() {
        return template && !computed && systemType != 0;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Turns a String into this attribute's value type; a reference is found by its target's
     * show attribute, or by its id. Other values pass unchanged.
     */
    public Object toObject(AppSession session, Object value) {
        if (!(value instanceof String)) {
            return value;
        }
        String s = ((String) value).trim();
        try {
            switch (systemType) {
                case INTEGER:
                    return Integer.valueOf(s);
                case LONG:
                    return Long.valueOf(s);
                case DOUBLE:
                    return Double.valueOf(s);
                case BOOLEAN:
                    return Boolean.valueOf(s);
                case OID:
                    return new AppOID(Long.parseLong(s));
                case REFERENCE:
                    return findReference(session, s);
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            throw AppMsg.create(2L, getID(), value);
        }
    }

    private AppOID findReference(AppSession session, String s) {
        AppOID show = target.getDefaultShowAttributeID();
        if (show != null) {
            IAppEntitySet found = session.getEntityHome(target.getID())
                .find(new AppAttributeSelection(), new AppWhere(show.longValue(), s), false);
            if (found.getIdList().length == 1) {
                return found.getIdList()[0];
            }
        }
        return new AppOID(Long.parseLong(s));
    }
}
