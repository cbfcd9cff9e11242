// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppStore;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A time-zone record (entity 900000016); its attribute 900000211 holds the zone's id as
 * java.util.TimeZone knows it.
 */
public class AppTimeZoneInfo {

    public static final long ZONE_ID = 900000211L;

    private final TimeZone zone;

    private AppTimeZoneInfo(TimeZone zone) {
        this.zone = zone;
    }

    /** Null when there is no such record. */
    public static AppTimeZoneInfo getTimeZoneInfo(AppOID id) {
        Map<Long, Object> values = AppStore.values(id);
        if (values == null || values.get(ZONE_ID) == null) {
            return null;
        }
        return new AppTimeZoneInfo(TimeZone.getTimeZone((String) values.get(ZONE_ID)));
    }

    public String getShortName() {
        return zone.getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
    }
}
