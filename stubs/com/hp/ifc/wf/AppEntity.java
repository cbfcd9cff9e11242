// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.IAppRepGetCallback;
import com.hp.ifc.rep.IAppRepSetCallback;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An entity: the values of one record, its original values, properties, listeners and the
 * specific callbacks its class registers. The host creates it from the object model and runs its
 * life cycle: open (register, afterQuery, initialize, event 1), create (register, afterCreate,
 * initialize, event 1), beginEdit, setValue, saveEdit (checkMandatoryFields, validateRecord,
 * beforeInsert / beforeUpdate, store, afterInsert / afterUpdate), cancelEdit, delete.
 */
public class AppEntity implements IAppEntity, IAppEntityListener {

    /** Set as a value, it clears the attribute. */
    public static final Object makeAttributeEmpty = new Object();

    AppEntityInfo info;
    AppSession session;
    AppOID id;
    Object parent;
    AppAttributeSelection selection;
    Map<Long, Object> values = new LinkedHashMap<>();
    Map<Long, Object> original = new LinkedHashMap<>();
    boolean isNew;
    boolean editing;
    boolean childChanged;
    boolean aggregated;
    /** A multi-update entity: a plain holder of values, no class, no hooks. */
    boolean plain;
    /** Opened references and dependent sub-entities, by attribute. */
    final Map<Long, AppEntity> refs = new HashMap<>();
    final Map<Long, AppEntitySet> sets = new LinkedHashMap<>();
    private final AppProperties properties = new AppProperties();
    private final List<IAppEntityListener> listeners = new ArrayList<>();
    private final Map<Long, Object> setters = new HashMap<>();
    private final Map<Long, Object[]> wheres = new HashMap<>();
    private final Map<Long, IAppRepGetCallback> getters = new HashMap<>();
    private final Set<Long> setting = new HashSet<>();

    public AppEntity() {
    }

    // ---- made by the host ----

    /**
     * Instantiates the class of the entity and runs the life cycle: with stored values the record
     * is opened, without them the entity is new and starts with the initial values.
     */
    static AppEntity build(AppSession session, AppEntityInfo info, AppOID id, Object parent,
                           AppAttributeSelection asked, Map<Long, Object> stored,
                           Map<Long, Object> initial, boolean aggregated) {
        AppEntity e = (AppEntity) AppStore.instantiate(info.getEntityClassName());
        e.session = session;
        e.info = info;
        e.id = id;
        e.parent = parent;
        e.aggregated = aggregated;
        e.selection = hostSelection(session, info, asked);
        e.register();
        if (stored != null) {
            e.values.putAll(AppStore.copy(stored));
            e.original = AppStore.copy(stored);
            e.afterQuery();
        } else {
            e.isNew = true;
            e.editing = true;
            e.values.putAll(initial);
            e.afterCreate();
        }
        e.initialize();
        e.notifyListeners(new AppEntityEvent(1, null, e));
        return e;
    }

    static AppEntity open(AppSession session, AppStore.Record r, AppAttributeSelection asked, Object parent) {
        return build(session, r.entity, r.id, parent, asked, r.values, null, false);
    }

    static AppEntity create(AppSession session, AppEntityInfo info, Object parent,
                            AppAttributeSelection asked, Map<Long, Object> initial) {
        return build(session, info, AppStore.newId(), parent, asked, null, initial, false);
    }

    static AppEntity plain(AppSession session, AppEntityInfo info, AppOID id, Object parent,
                           AppAttributeSelection asked) {
        AppEntity e = new AppEntity();
        e.session = session;
        e.info = info;
        e.id = id;
        e.parent = parent;
        e.plain = true;
        e.selection = asked == null ? all(info) : asked;
        return e;
    }

    /**
     * The selection of an opened entity: what was asked (all attributes when nothing was), the
     * home's invisible selection and the dependencies of selected computed attributes, with the
     * primary key at every level.
     */
    static AppAttributeSelection hostSelection(AppSession session, AppEntityInfo info, AppAttributeSelection asked) {
        AppEntityHome home = session.getEntityHome(info.getID());
        AppAttributeSelection sel = asked == null ? all(info) : asked.copy();
        sel.merge(home.getInvisibleSelection());
        Hashtable dependencies = home.getComputedFieldDependencies();
        for (int i = 0; i < sel.getSize(); i++) {
            Object d = dependencies.get(sel.getAttribute(i));
            if (d instanceof AppAttributeSelection) {
                sel.merge((AppAttributeSelection) d);
            }
        }
        withKey(sel);
        return sel;
    }

    private static void withKey(AppAttributeSelection sel) {
        sel.putValueIfNotExists(new AppOID(21L));
        for (int i = 0; i < sel.getSize(); i++) {
            if (sel.getSubSelection(i) != null) {
                withKey(sel.getSubSelection(i));
            }
        }
    }

    static AppAttributeSelection all(AppEntityInfo info) {
        AppAttributeSelection sel = new AppAttributeSelection();
        for (AppAttributeInfo a : info.getAttributes()) {
            sel.putValue(a.getID());
        }
        return sel;
    }

    /** The values as stored: the values of dependent sub-entities nested. */
    Map<Long, Object> snapshot() {
        Map<Long, Object> copy = AppStore.copy(values);
        for (Map.Entry<Long, AppEntity> e : refs.entrySet()) {
            if (e.getValue().aggregated && e.getValue().parent == this) {
                copy.put(e.getKey(), e.getValue().snapshot());
            }
        }
        return copy;
    }

    private static AppAttributeInfo attributeInfo(long attribute) {
        return AppObjectModel.getAttributeInfo(new AppOID(attribute));
    }

    private AppAttributeSelection subSelection(AppOID attribute) {
        int i = selection.indexOf(attribute);
        return i < 0 ? null : selection.getSubSelection(i);
    }

    // ---- what it is ----

    public AppOID getID() {
        return id;
    }

    public AppOID getEntity() {
        return info.getID();
    }

    public AppEntityInfo getEntityInfo() {
        return info;
    }

    public AppSession getSession() {
        return session;
    }

    public Object getParent() {
        return parent;
    }

    public AppAttributeSelection getSelection() {
        return selection;
    }

    public AppProperties getProperties() {
        return properties;
    }

    public AppEntityHome getHome() {
        return session.getEntityHome(info.getID());
    }

    public AppOID getPrimaryKeyAttr() {
        return info.getPrimaryKeyID();
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isAggregated() {
        return aggregated;
    }

    public boolean isChanged() {
        if (isNew || childChanged) {
            return true;
        }
        Set<Long> keys = new HashSet<>(values.keySet());
        keys.addAll(original.keySet());
        for (Long key : keys) {
            if (isChanged(new AppOID(key))) {
                return true;
            }
        }
        return false;
    }

    public boolean isChanged(AppOID attribute) {
        long key = attribute.longValue();
        return !AppStore.same(values.get(key), original.get(key));
    }

    // ---- reading ----

    public Object getValue(AppOID attribute) {
        return getValue(attribute.longValue());
    }

    /**
     * A registered specific get computes the value; a reference gives the referenced entity,
     * opened, whose parent is this one; a dependent reference its sub-entity; a set the set.
     */
    public Object getValue(long attribute) {
        IAppRepGetCallback getter = getters.get(attribute);
        if (getter != null) {
            return getter.get();
        }
        if (attribute == 21L || attribute == 28L) {
            return getObject(attribute);
        }
        AppAttributeInfo a = attributeInfo(attribute);
        if (a == null || !(a.isSet() || a.isReference())) {
            return values.get(attribute);
        }
        if (a.isSet()) {
            return getValueAsSet(attribute);
        }
        return a.isDependent() ? dependent(a) : reference(a);
    }

    private Object reference(AppAttributeInfo a) {
        long key = a.getID().longValue();
        Object value = values.get(key);
        if (!(value instanceof AppOID)) {
            return value;
        }
        AppEntity cached = refs.get(key);
        if (cached != null && value.equals(cached.id)) {
            return cached;
        }
        AppStore.Record r = AppStore.record((AppOID) value);
        if (r == null) {
            return null;
        }
        AppEntity e = open(session, r, subSelection(a.getID()), this);
        refs.put(key, e);
        return e;
    }

    private AppEntity dependent(AppAttributeInfo a) {
        long key = a.getID().longValue();
        AppEntity sub = refs.get(key);
        if (sub != null) {
            return sub;
        }
        Object stored = values.get(key);
        Map<Long, Object> map = stored instanceof Map ? AppStore.cast(stored) : new LinkedHashMap<>();
        if (plain) {
            sub = plain(session, a.getEntityToInfo(), id, this, subSelection(a.getID()));
            sub.aggregated = true;
        } else {
            sub = build(session, a.getEntityToInfo(), id, this, subSelection(a.getID()),
                isNew ? null : map, map, true);
        }
        refs.put(key, sub);
        return sub;
    }

    /** The raw value: an AppOID for a reference. */
    public Object getObject(long attribute) {
        if (attribute == 21L) {
            return id;
        }
        return attribute == 28L ? info.getID() : values.get(attribute);
    }

    public Object getOriginalValue(long attribute) {
        return original.get(attribute);
    }

    public AppOID getOriginalValueAsOID(long attribute) {
        Object value = original.get(attribute);
        return value instanceof AppOID ? (AppOID) value : null;
    }

    public AppOID getSubOID(long attribute) {
        AppAttributeInfo a = attributeInfo(attribute);
        if (a != null && a.isDependent()) {
            return values.get(attribute) != null || refs.containsKey(attribute) ? id : null;
        }
        Object value = getObject(attribute);
        return value instanceof AppOID ? (AppOID) value : null;
    }

    public AppOID getSubOID(long reference, long attribute) {
        Object value = getValue(reference);
        return value instanceof IAppEntity ? ((IAppEntity) value).getSubOID(attribute) : null;
    }

    public boolean getValueAsBoolean(long attribute) {
        return Boolean.TRUE.equals(getValue(attribute));
    }

    public String getValueAsString(long attribute) {
        return getValueAsString(new AppOID[] {new AppOID(attribute)});
    }

    public String getValueAsString(AppOID attribute) {
        return getValueAsString(new AppOID[] {attribute});
    }

    /** The text of the value the path reaches; a reference shows its target's show attribute. */
    public String getValueAsString(AppOID[] path) {
        Object current = this;
        for (int i = 0; i < path.length - 1; i++) {
            if (!(current instanceof AppEntity)) {
                return null;
            }
            current = ((AppEntity) current).getValue(path[i]);
        }
        return current instanceof AppEntity ? ((AppEntity) current).text(path[path.length - 1].longValue()) : null;
    }

    private String text(long attribute) {
        Object value = getValue(attribute);
        if (value instanceof AppEntity) {
            AppEntity target = (AppEntity) value;
            AppOID show = target.info.getDefaultShowAttributeID();
            return show == null ? target.id.toString() : target.text(show.longValue());
        }
        return value == null || value instanceof IAppEntitySet ? null : value.toString();
    }

    public IAppEntitySet getValueAsSet(long attribute) {
        AppEntitySet set = sets.get(attribute);
        if (set == null) {
            AppAttributeInfo a = attributeInfo(attribute);
            if (a == null || !a.isSet() || !info.hasAttribute(a.getID())) {
                return null;
            }
            set = AppEntitySet.relation(this, a, subSelection(a.getID()));
            sets.put(attribute, set);
        }
        return set;
    }

    /** The records below this one through its entity's parent attribute, one level down. */
    public Vector getChildren() {
        Vector children = new Vector();
        AppOID parentAttribute = info.getParentAttributeID();
        if (parentAttribute != null) {
            for (AppStore.Record r : AppStore.select(AppObjectModel.getAttributeInfo(parentAttribute).getOwner(),
                    new AppWhere(parentAttribute.longValue(), id))) {
                children.addElement(r.id);
            }
        }
        return children;
    }

    /** The record directly above this one through its entity's parent attribute, as getChildren one level. */
    public Vector getParents() {
        Vector parents = new Vector();
        AppOID parentAttribute = info.getParentAttributeID();
        Object parent = parentAttribute == null ? null : values.get(parentAttribute.longValue());
        if (parent instanceof AppOID) {
            parents.addElement(parent);
        }
        return parents;
    }

    // ---- writing ----

    public void setValue(long attribute, Object value) {
        setValue(attribute, value, false);
    }

    public void setValue(AppOID attribute, Object value, boolean flag) {
        setValue(attribute.longValue(), value, flag);
    }

    /**
     * A specific set registered for the attribute runs instead of storing (storing from inside it
     * is standard); a value the narrowed choice list does not hold reaches the refusing observer.
     */
    public void setValue(long attribute, Object value, boolean flag) {
        Object setter = setters.get(attribute);
        if (setting.contains(attribute)) {
            standardSetValue(attribute, value);
            return;
        }
        checkChoice(attribute, value);
        if (setter == null) {
            standardSetValue(attribute, value);
            return;
        }
        setting.add(attribute);
        try {
            if (setter instanceof AppObserver) {
                ((AppObserver) setter).update(new AppEntityEvent(2, new AppOID(attribute), value));
            } else if (setter instanceof AppFieldSet) {
                if (((AppFieldSet) setter).set(value, this)) {
                    standardSetValue(attribute, value);
                }
            } else if (setter instanceof IAppRepSetCallback) {
                ((IAppRepSetCallback) setter).set(value, flag);
            } else {
                IAppEntitySet set = parent instanceof IAppEntitySet ? (IAppEntitySet) parent : null;
                ((IAppEntitySetListener) setter).entitySetEvent(set, set == null
                    ? IAppEntitySetEventConstants.EVT_SETVALUE_SINGLE
                    : IAppEntitySetEventConstants.EVT_SETVALUE_SET, value);
            }
        } finally {
            setting.remove(attribute);
        }
    }

    public void standardSetValue(AppOID attribute, Object value, boolean flag) {
        standardSetValue(attribute.longValue(), value);
    }

    /** Stores the value and raises event reason 2 to the listeners and the set it belongs to. */
    public void standardSetValue(long attribute, Object value) {
        value = value == makeAttributeEmpty ? null : value;
        store(attribute, value);
        AppEntityEvent event = new AppEntityEvent(2, new AppOID(attribute), value);
        notifyListeners(event);
        if (parent instanceof AppEntitySet) {
            ((AppEntitySet) parent).entityEvent(this, event);
        }
    }

    public void setDefault(AppOID attribute, Object value) {
        setDefault(attribute.longValue(), value);
    }

    /** Stores the value without callbacks or events. */
    public void setDefault(long attribute, Object value) {
        store(attribute, value == makeAttributeEmpty ? null : value);
    }

    private void store(long attribute, Object value) {
        AppAttributeInfo a = attributeInfo(attribute);
        if (a != null && a.isSet()) {
            if (value == null) {
                clearEntitySet(attribute);
            }
            return;
        }
        if (a != null && a.isReference()) {
            if (value instanceof AppEntity) {
                refs.put(attribute, (AppEntity) value);
            } else {
                refs.remove(attribute);
            }
            if (a.isDependent() && value != null) {
                return;
            }
            value = value instanceof IAppEntity ? ((IAppEntity) value).getID() : value;
        }
        values.put(attribute, value);
    }

    public void clearEntitySet(long attribute) {
        IAppEntitySet set = getValueAsSet(attribute);
        if (set != null) {
            for (AppOID member : set.getIdList()) {
                set.delete(member, false);
            }
        }
    }

    // ---- properties ----

    public void setEnabled(AppOID attribute, boolean enabled) {
        properties.setEnabled(attribute, enabled);
    }

    public void setEnabled(long attribute, boolean enabled) {
        properties.setEnabled(new AppOID(attribute), enabled);
    }

    public void setReadOnly(AppOID attribute, boolean readOnly) {
        properties.setReadOnly(attribute, readOnly);
    }

    public void setReadOnly(long attribute, boolean readOnly) {
        properties.setReadOnly(new AppOID(attribute), readOnly);
    }

    public void setRequired(long attribute, boolean required) {
        properties.setRequired(new AppOID(attribute), required);
    }

    // ---- choice lists ----

    /** The where the getWhere callbacks registered for the attribute narrow. */
    private AppWhere getChoiceWhere(long attribute) {
        AppWhere where = new AppWhere();
        Object[] callbacks = wheres.get(attribute);
        if (callbacks != null) {
            if (callbacks[0] instanceof IAppGetWhere) {
                ((IAppGetWhere) callbacks[0]).getWhere(where);
            } else {
                ((AppObserver) callbacks[0]).update(new AppEntityEvent(11, new AppOID(attribute), where));
            }
        }
        return where;
    }

    /**
     * The ids a choice list of the attribute offers: records of the referenced entity (for a set of
     * links, of the entity the links reach) that the narrowed where finds.
     */
    public AppOID[] getChoices(long attribute) {
        return session.getEntityHome(choiceEntity(attributeInfo(attribute)).getID())
            .find(new AppAttributeSelection(), getChoiceWhere(attribute), false).getIdList();
    }

    private AppEntityInfo choiceEntity(AppAttributeInfo a) {
        AppEntityInfo target = a.getEntityToInfo();
        if (a.isSet() && !info.isInheritedFrom(target)) {
            for (AppAttributeInfo link : target.getAttributes()) {
                if (link.isReference() && !link.getID().equals(a.getMemberAttributeID())) {
                    return link.getEntityToInfo();
                }
            }
        }
        return target;
    }

    private void checkChoice(long attribute, Object value) {
        Object[] callbacks = wheres.get(attribute);
        AppOID chosen = value instanceof IAppEntity ? ((IAppEntity) value).getID()
            : value instanceof AppOID ? (AppOID) value : null;
        if (callbacks == null || callbacks[1] == null || chosen == null) {
            return;
        }
        AppStore.Record r = AppStore.record(chosen);
        if (r == null || !AppStore.matches(r, getChoiceWhere(attribute))) {
            ((AppObserver) callbacks[1]).update(new AppEntityEvent(2, new AppOID(attribute), value));
        }
    }

    // ---- registration ----

    protected void registerSpecificSet(long attribute, AppObserver setter) {
        setters.put(attribute, setter);
    }

    protected void registerSpecificSet(long attribute, AppFieldSet setter) {
        setters.put(attribute, setter);
    }

    protected void registerSpecificSet(long attribute, IAppRepSetCallback setter) {
        setters.put(attribute, setter);
    }

    protected void registerSpecificSet(long attribute, IAppEntitySetListener setter) {
        setters.put(attribute, setter);
    }

    protected void registerSpecificGetWhere(long attribute, IAppGetWhere narrow) {
        wheres.put(attribute, new Object[] {narrow, null});
    }

    /** The second observer is called when a value is set that the narrowed where does not find. */
    protected void registerSpecificGetWhere(long attribute, AppObserver narrow, AppObserver refuse) {
        wheres.put(attribute, new Object[] {narrow, refuse});
    }

    protected void registerSpecificGet(long attribute, IAppRepGetCallback getter) {
        getters.put(attribute, getter);
    }

    // ---- listeners ----

    public void addEntityListener(IAppEntityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Called for events of entities this one listens to. */
    public void entityEvent(IAppEntity entity, AppEntityEvent event) {
    }

    public void notifyListeners(AppEntityEvent event) {
        for (IAppEntityListener listener : new ArrayList<>(listeners)) {
            listener.entityEvent(this, event);
        }
    }

    // ---- life cycle ----

    public void beginEdit() {
        if (!editing) {
            editing = true;
            afterBeginEdit();
        }
    }

    public void beginEdit(boolean flag) {
        beginEdit();
    }

    /** Restores the original values. */
    public void cancelEdit() {
        values = AppStore.copy(original);
        refs.clear();
        sets.clear();
        childChanged = false;
        editing = false;
        afterCancel();
    }

    /**
     * Hands the changes to the parent: the set it sits in, or the entity owning this dependent
     * sub-entity; nothing is stored until that parent is saved.
     */
    public void transferChanges() {
        boolean changed = isChanged();
        if (parent instanceof AppEntitySet) {
            ((AppEntitySet) parent).transferred(this, changed);
        } else if (aggregated && parent instanceof AppEntity && changed) {
            ((AppEntity) parent).childChanged = true;
        }
    }

    /** Stores the record, then the changed members of its loaded sets and its sub-entities. */
    public void saveEdit() {
        if (aggregated) {
            transferChanges();
            return;
        }
        checkMandatoryFields();
        validateRecord();
        boolean inserting = isNew;
        if (inserting) {
            beforeInsert();
        } else {
            beforeUpdate();
        }
        Map<Long, Object> stored = snapshot();
        AppStore.put(id, info, stored);
        isNew = false;
        storeChildren();
        if (parent instanceof AppEntitySet) {
            ((AppEntitySet) parent).saved(this);
        }
        if (inserting) {
            afterInsert();
        } else {
            afterUpdate();
        }
        original = stored;
        childChanged = false;
        editing = false;
    }

    private void storeChildren() {
        for (AppEntitySet set : new ArrayList<>(sets.values())) {
            set.storeMembers();
        }
        for (AppEntity sub : new ArrayList<>(refs.values())) {
            if (sub.aggregated && sub.parent == this) {
                sub.storeChildren();
                sub.isNew = false;
                sub.original = sub.snapshot();
                sub.childChanged = false;
            }
        }
    }

    /** The host's delete of a stored record. */
    public void delete() {
        beforeDelete();
        AppStore.remove(id);
        afterDelete();
    }

    /**
     * The host's entry point for a new record made from a reference field: a new entity of the
     * entity the reference reaches, created in the context of this one (its getParent()).
     */
    public IAppEntity openNewReferenced(long attribute) {
        return create(session, attributeInfo(attribute).getEntityToInfo(), this, null, new LinkedHashMap<>());
    }

    /** A new entity of the same class with the same values and a new id. */
    public IAppEntity copy() {
        Map<Long, Object> initial = snapshot();
        initial.remove(21L);
        initial.remove(28L);
        return build(session, info, AppStore.newId(), null, selection, null, initial, false);
    }

    // ---- hooks ----

    protected void register() {
    }

    protected void afterCreate() {
    }

    protected void afterQuery() {
    }

    protected void initialize() {
    }

    protected void afterBeginEdit() {
    }

    protected void afterCancel() {
    }

    /** Throws an AppMsg naming the required attributes that are empty. */
    protected void checkMandatoryFields() {
        List<AppOID> missing = new ArrayList<>();
        for (AppAttributeInfo a : info.getAttributes()) {
            if (!a.isSet() && properties.isRequired(a.getID())
                && AppEntityCheck.isNull(getObject(a.getID().longValue()))) {
                missing.add(a.getID());
            }
        }
        if (!missing.isEmpty()) {
            throw AppMsg.create(1L, getEntity(), missing.toArray(new AppOID[0]));
        }
    }

    protected void validateRecord() {
    }

    protected void beforeInsert() {
    }

    protected void afterInsert() {
    }

    protected void beforeUpdate() {
    }

    protected void afterUpdate() {
    }

    protected void beforeDelete() {
    }

    protected void afterDelete() {
    }
}
