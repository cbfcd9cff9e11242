// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The object model, read from the resource objectmodel.txt on first use. Its lines:
 * <pre>
 * E id name [class=..] [home=..] [super=entity] [show=attr] [search=attr] [parent=attr]
 * A id owner name type [to=entity] [member=attr] [setclass=..] [computed] [notemplate] [required]
 * R entity id [attr=value ...]
 * </pre>
 * Types: String Integer Long Double Boolean OID Ref Dep Set. R lines are the records the store
 * starts with.
 */
public final class AppObjectModel {

    private static Map<AppOID, AppEntityInfo> entities;
    private static Map<AppOID, AppAttributeInfo> attributes;
    private static List<String[]> records;

    private AppObjectModel() {
    }

    public static AppEntityInfo getEntityInfo(AppOID id) {
        load();
        return entities.get(id);
    }

    public static AppAttributeInfo getAttributeInfo(AppOID id) {
        load();
        return attributes.get(id);
    }

    /** The R lines of the model: entity id, record id, then attr=value tokens. */
    public static List<String[]> getRecords() {
        load();
        return records;
    }

    private static synchronized void load() {
        if (entities != null) {
            return;
        }
        Map<AppOID, AppEntityInfo> e = new HashMap<>();
        Map<AppOID, AppAttributeInfo> a = new HashMap<>();
        List<String[]> r = new ArrayList<>();
        List<String[]> lines = new ArrayList<>();
        try (InputStream in = AppObjectModel.class.getResourceAsStream("/objectmodel.txt")) {
            if (in == null) {
                throw new IllegalStateException("objectmodel.txt not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line.split("\\s+"));
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        for (String[] t : lines) {
            if (t[0].equals("E")) {
                e.put(oid(t[1]), new AppEntityInfo(oid(t[1])));
            }
        }
        for (long system : new long[] {21L, 28L}) {
            AppAttributeInfo info = new AppAttributeInfo(new AppOID(system));
            info.systemType = AppAttributeInfo.OID;
            info.template = false;
            a.put(info.getID(), info);
        }
        for (String[] t : lines) {
            if (t[0].equals("E")) {
                AppEntityInfo info = e.get(oid(t[1]));
                info.entityClass = option(t, "class");
                info.homeClass = option(t, "home");
                info.superEntity = option(t, "super") == null ? null : e.get(oid(option(t, "super")));
                info.show = optionOID(t, "show");
                info.search = optionOID(t, "search");
                info.parent = optionOID(t, "parent");
            } else if (t[0].equals("A")) {
                AppAttributeInfo info = new AppAttributeInfo(oid(t[1]));
                info.owner = e.get(oid(t[2]));
                info.systemType = type(t[4]);
                info.dependent = t[4].equals("Dep");
                info.target = option(t, "to") == null ? null : e.get(oid(option(t, "to")));
                info.member = optionOID(t, "member");
                info.setClass = option(t, "setclass");
                info.computed = flag(t, "computed");
                info.template = !flag(t, "notemplate");
                info.required = flag(t, "required");
                if (info.owner == null || a.put(info.getID(), info) != null
                    || (info.target == null && (info.isReference() || info.isSet()))) {
                    throw new IllegalStateException("bad attribute line " + String.join(" ", t));
                }
                info.owner.own.add(info);
            } else if (t[0].equals("R")) {
                r.add(t);
            }
        }
        entities = e;
        attributes = a;
        records = r;
    }

    private static AppOID oid(String s) {
        return new AppOID(Long.parseLong(s));
    }

    private static String option(String[] t, String key) {
        for (String token : t) {
            if (token.startsWith(key + "=")) {
                return token.substring(key.length() + 1);
            }
        }
        return null;
    }

    private static AppOID optionOID(String[] t, String key) {
        String value = option(t, key);
        return value == null ? null : oid(value);
    }

    private static boolean flag(String[] t, String key) {
        for (String token : t) {
            if (token.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static int type(String name) {
        switch (name) {
            case "String": return AppAttributeInfo.STRING;
            case "Integer": return AppAttributeInfo.INTEGER;
            case "Long": return AppAttributeInfo.LONG;
            case "Double": return AppAttributeInfo.DOUBLE;
            case "Boolean": return AppAttributeInfo.BOOLEAN;
            case "OID": return AppAttributeInfo.OID;
            case "Ref": case "Dep": return AppAttributeInfo.REFERENCE;
            case "Set": return AppAttributeInfo.SET;
            default: throw new IllegalStateException("unknown type " + name);
        }
    }
}
