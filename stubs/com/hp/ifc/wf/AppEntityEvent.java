// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;

/**
 * Reasons: 1 entity ready, 2 value changed, 11 choice list wanted (value: the where), 13 message
 * to the user (value: an AppMsg or exception); others pass through.
 */
public class AppEntityEvent extends AppEvent {

    public int reason;
    public final AppOID attribute;

    public AppEntityEvent(int reason, AppOID attribute, Object value) {
        super(value);
        this.reason = reason;
        this.attribute = attribute;
    }
}
