// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * General settings, read from the resource settings.properties (setting id = value); the host may
 * set them.
 */
public final class AppGeneralSettings {

    private static Map<Long, String> values;

    private AppGeneralSettings() {
    }

    /** Reads the settings resource again, dropping values set since. */
    public static synchronized void load() {
        Properties p = new Properties();
        try (InputStream in = AppGeneralSettings.class.getResourceAsStream("/settings.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<Long, String> map = new HashMap<>();
        for (String key : p.stringPropertyNames()) {
            map.put(Long.valueOf(key.trim()), p.getProperty(key).trim());
        }
        values = map;
    }

    private static synchronized String get(long id) {
        if (values == null) {
            load();
        }
        return values.get(id);
    }

    public static synchronized void setValue(long id, Object value) {
        get(id);
        if (value == null) {
            values.remove(id);
        } else {
            values.put(id, value.toString());
        }
    }

    public static boolean getValueAsBoolean(long id) {
        return Boolean.parseBoolean(get(id));
    }

    /** A setting naming a record: its id, or null when not set. */
    public static AppOID getValueAsOID(long id) {
        String value = get(id);
        return value == null ? null : new AppOID(Long.parseLong(value));
    }
}
