// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.types.AppOID;

import java.util.Map;

/**
 * Code values are records of a code entity (inheriting the code entity 900000020) with a name
 * (900000221) and an ordering (900000222).
 */
public final class AppCodes {

    public static final long NAME = 900000221L;
    public static final long ORDERING = 900000222L;

    private AppCodes() {
    }

    /** Null when the record does not exist. */
    public static Code getCode(AppSession session, AppAttributeInfo attribute, AppOID id) {
        Map<Long, Object> values = id == null ? null : AppStore.values(id);
        return values == null ? null : new Code((Integer) values.get(ORDERING));
    }

    public static class Code {

        private final int ordering;

        Code(Integer ordering) {
            this.ordering = ordering == null ? 0 : ordering;
        }

        public int getOrdering() {
            return ordering;
        }
    }
}
