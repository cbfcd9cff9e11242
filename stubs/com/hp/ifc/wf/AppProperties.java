// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

import java.util.HashMap;
import java.util.Map;

/**
 * Enabled, read-only and required per attribute; modify- and delete-allowed per entity. Required
 * starts as the object model says.
 */
public class AppProperties {

    private final Map<AppOID, Boolean> enabled = new HashMap<>();
    private final Map<AppOID, Boolean> readOnly = new HashMap<>();
    private final Map<AppOID, Boolean> required = new HashMap<>();
    private boolean deleteAllowed = true;
    private boolean modifyAllowed = true;

    public boolean isEnabled(AppOID attribute) {
        return enabled.getOrDefault(attribute, true);
    }

    public void setEnabled(AppOID attribute, boolean value) {
        enabled.put(attribute, value);
    }

    public boolean isReadOnly(AppOID attribute) {
        return readOnly.getOrDefault(attribute, false);
    }

    public void setReadOnly(AppOID attribute, boolean value) {
        readOnly.put(attribute, value);
    }

    public boolean isRequired(AppOID attribute) {
        Boolean value = required.get(attribute);
        if (value != null) {
            return value;
        }
        AppAttributeInfo info = AppObjectModel.getAttributeInfo(attribute);
        return info != null && info.isRequired();
    }

    public void setRequired(AppOID attribute, boolean value) {
        required.put(attribute, value);
    }

    public boolean isDeleteAllowed() {
        return deleteAllowed;
    }

    public void setDeleteAllowed(boolean value) {
        deleteAllowed = value;
    }

    public boolean isModifyAllowed() {
        return modifyAllowed;
    }

    public void setModifyAllowed(boolean value) {
        modifyAllowed = value;
    }
}
