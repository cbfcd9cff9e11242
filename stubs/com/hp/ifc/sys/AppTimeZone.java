// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.sys;

import com.hp.ifc.types.AppCalendar;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

/**
 * Local time is the JVM's default time zone.
 */
public final class AppTimeZone {

    private AppTimeZone() {
    }

    public static AppCalendar toUTC(AppCalendar local) {
        return new AppCalendar(local.toLocalDateTime().atZone(ZoneId.systemDefault())
            .withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime());
    }

    public static AppCalendar getCurrentLocal() {
        return new AppCalendar(LocalDateTime.now());
    }

    public static AppCalendar getCurrentUTC() {
        return new AppCalendar(LocalDateTime.now(ZoneOffset.UTC));
    }
}
