// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppWhere;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one record store of the JVM: records keyed by id, each with its entity and values. A
 * reference is kept as the AppOID of its target, a dependent sub-entity as a nested map of its
 * values; sets are not kept, their members point back to the owner. Where clauses are evaluated
 * here.
 */
public final class AppStore {

    /** A record, or a row of a set, or the values of a dependent sub-entity. */
    static final class Record {
        final AppOID id;
        final AppEntityInfo entity;
        final Map<Long, Object> values;

        Record(AppOID id, AppEntityInfo entity, Map<Long, Object> values) {
            this.id = id;
            this.entity = entity;
            this.values = values;
        }
    }

    private static final Map<AppOID, Record> RECORDS = new LinkedHashMap<>();
    /** Ids are never given twice in a JVM, as the project's static caches keyed by ids expect. */
    private static long next = 10000000000L;

    private AppStore() {
    }

    /** Empties the store and puts in the records of the object model. */
    public static synchronized void reset() {
        RECORDS.clear();
        for (String[] t : AppObjectModel.getRecords()) {
            AppEntityInfo entity = AppObjectModel.getEntityInfo(oid(t[1]));
            Map<Long, Object> values = new LinkedHashMap<>();
            for (int i = 3; i < t.length; i++) {
                int eq = t[i].indexOf('=');
                long attribute = Long.parseLong(t[i].substring(0, eq));
                AppAttributeInfo info = AppObjectModel.getAttributeInfo(new AppOID(attribute));
                Object value = t[i].substring(eq + 1);
                if (info.isReference()) {
                    value = oid((String) value);
                } else {
                    value = info.toObject(null, value);
                }
                values.put(attribute, value);
            }
            RECORDS.put(oid(t[2]), new Record(oid(t[2]), entity, values));
        }
    }

    private static AppOID oid(String s) {
        return new AppOID(Long.parseLong(s));
    }

    static synchronized AppOID newId() {
        return new AppOID(++next);
    }

    static synchronized Record record(AppOID id) {
        Record r = id == null ? null : RECORDS.get(id);
        return r == null ? null : new Record(r.id, r.entity, copy(r.values));
    }

    /** A copy of the stored values of the record, or null. */
    public static Map<Long, Object> values(AppOID id) {
        Record r = record(id);
        return r == null ? null : r.values;
    }

    static synchronized void put(AppOID id, AppEntityInfo entity, Map<Long, Object> values) {
        RECORDS.put(id, new Record(id, entity, copy(values)));
    }

    /** Removes the record and the members of its own sets. */
    static synchronized void remove(AppOID id) {
        Record r = RECORDS.remove(id);
        if (r == null) {
            return;
        }
        for (AppAttributeInfo info : r.entity.getAttributes()) {
            if (info.isSet()) {
                for (Record member : members(info, id)) {
                    remove(member.id);
                }
            }
        }
    }

    /** The stored members of a set attribute of the owner. */
    static List<Record> members(AppAttributeInfo set, AppOID owner) {
        return select(set.getEntityToInfo(), new AppWhere(set.getMemberAttributeID().longValue(), owner));
    }

    /** A new instance of the named class (an entity, set or home class of the object model). */
    static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The records of the entity or its sub-entities that the where finds, in store order. */
    static synchronized List<Record> select(AppEntityInfo entity, AppWhere where) {
        List<Record> result = new ArrayList<>();
        for (Record r : new ArrayList<>(RECORDS.values())) {
            if (r.entity.isInheritedFrom(entity) && matches(r, where)) {
                result.add(new Record(r.id, r.entity, copy(r.values)));
            }
        }
        return result;
    }

    static boolean matches(Record r, AppWhere where) {
        if (where == null || where.getSize() == 0) {
            return true;
        }
        boolean result = matches(r, where.getCriterium(0));
        for (int i = 1; i < where.getSize(); i++) {
            if (where.getConjunction(i) == AppWhere.OR) {
                result = result || matches(r, where.getCriterium(i));
            } else {
                result = result && matches(r, where.getCriterium(i));
            }
        }
        return result;
    }

    private static boolean matches(Record r, AppCriterium c) {
        boolean result = c.getNested() == null || matches(r, c.getNested());
        for (int i = 0; result && i < c.getSize(); i++) {
            result = term(resolve(r, c.getPath(i)), c.getOperator(i), c.getValue(i));
        }
        return result != c.isNegator();
    }

    private static boolean term(List<Object> found, int operator, Object expected) {
        if (operator == AppCriterium.IS_NULL || (operator == AppCriterium.EQUAL && expected == null)) {
            return found.isEmpty() || found.contains(null);
        }
        Collection<?> candidates = candidates(expected);
        for (Object value : found) {
            for (Object candidate : candidates) {
                if (operator == AppCriterium.GREATER ? greater(value, candidate) : same(value, candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Collection<?> candidates(Object expected) {
        if (expected instanceof Object[]) {
            return List.of((Object[]) expected);
        }
        if (expected instanceof Collection) {
            return (Collection<?>) expected;
        }
        if (expected instanceof AppQuery) {
            AppQuery q = (AppQuery) expected;
            AppOID[] path = {q.getSelection().getAttribute(0)};
            List<Object> values = new ArrayList<>();
            for (Record r : select(AppObjectModel.getEntityInfo(q.getEntity()), q.getWhere())) {
                values.addAll(resolve(r, path));
            }
            return values;
        }
        return List.of(expected);
    }

    /**
     * The values a path reaches from the record: references are followed, a set reaches all its
     * members; 21 is a record's id and 28 its entity's id.
     */
    static List<Object> resolve(Record start, AppOID[] path) {
        List<Record> rows = List.of(start);
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < path.length; i++) {
            long attribute = path[i].longValue();
            AppAttributeInfo info = AppObjectModel.getAttributeInfo(path[i]);
            boolean last = i == path.length - 1;
            List<Record> nextRows = new ArrayList<>();
            for (Record row : rows) {
                if (info != null && info.isSet()) {
                    for (Record member : members(info, row.id)) {
                        if (last) {
                            values.add(member.id);
                        } else {
                            nextRows.add(member);
                        }
                    }
                    continue;
                }
                Object value = attribute == 21L ? row.id : attribute == 28L ? row.entity.getID()
                    : row.values.get(attribute);
                if (last) {
                    values.add(value instanceof Map ? row.id : value);
                } else if (info != null && info.isDependent()) {
                    if (value instanceof Map) {
                        nextRows.add(new Record(row.id, info.getEntityToInfo(), cast(value)));
                    }
                } else if (value instanceof AppOID) {
                    Record target = record((AppOID) value);
                    if (target != null) {
                        nextRows.add(target);
                    }
                }
            }
            rows = nextRows;
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    static Map<Long, Object> cast(Object map) {
        return (Map<Long, Object>) map;
    }

    /** Equal values: entities by id, numbers by value. */
    static boolean same(Object a, Object b) {
        a = a instanceof IAppEntity ? ((IAppEntity) a).getID() : a;
        b = b instanceof IAppEntity ? ((IAppEntity) b).getID() : b;
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean greater(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() > ((Number) b).doubleValue();
        }
        return a instanceof Comparable && b != null && a.getClass() == b.getClass()
            && ((Comparable) a).compareTo(b) > 0;
    }

    /** A deep copy: the values of dependent sub-entities are maps of their own. */
    static Map<Long, Object> copy(Map<Long, Object> values) {
        Map<Long, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<Long, Object> e : values.entrySet()) {
            copy.put(e.getKey(), e.getValue() instanceof Map ? copy(cast(e.getValue())) : e.getValue());
        }
        return copy;
    }
}
