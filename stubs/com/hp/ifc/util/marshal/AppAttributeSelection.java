// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util.marshal;

import com.hp.ifc.types.AppOID;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of attributes, each with an optional sub-selection for the entity it reaches.
 * A null sub-selection means "all attributes"; an empty one selects the id alone.
 */
public class AppAttributeSelection {

    private final List<AppOID> attributes = new ArrayList<>();
    private final List<AppAttributeSelection> subs = new ArrayList<>();

    public AppAttributeSelection() {
    }

    public AppAttributeSelection(long attribute) {
        putValue(attribute);
    }

    public AppAttributeSelection(AppOID attribute) {
        putValue(attribute);
    }

    public AppAttributeSelection(long attribute, AppAttributeSelection sub) {
        putValue(attribute, sub);
    }

    public void putValue(long attribute) {
        putValue(new AppOID(attribute), null);
    }

    public void putValue(AppOID attribute) {
        putValue(attribute, null);
    }

    public void putValue(long attribute, AppAttributeSelection sub) {
        putValue(new AppOID(attribute), sub);
    }

    /** Adds the attribute; when present already, a given sub-selection replaces the old one. */
    public void putValue(AppOID attribute, AppAttributeSelection sub) {
        if (attribute == null) {
            return;
        }
        int i = indexOf(attribute);
        if (i < 0) {
            attributes.add(attribute);
            subs.add(sub);
        } else if (sub != null) {
            subs.set(i, sub);
        }
    }

    public void putValueIfNotExists(long attribute) {
        putValueIfNotExists(new AppOID(attribute), null);
    }

    public void putValueIfNotExists(AppOID attribute) {
        putValueIfNotExists(attribute, null);
    }

    public void putValueIfNotExists(AppOID attribute, AppAttributeSelection sub) {
        if (attribute != null && indexOf(attribute) < 0) {
            putValue(attribute, sub);
        }
    }

    /**
     * Adds the other selection's attributes, merging sub-selections of attributes in both; an
     * attribute here without a sub-selection (all attributes) stays so.
     */
    public void merge(AppAttributeSelection other) {
        if (other == null) {
            return;
        }
        for (int i = 0; i < other.getSize(); i++) {
            AppOID attribute = other.attributes.get(i);
            AppAttributeSelection sub = other.subs.get(i);
            int mine = indexOf(attribute);
            if (mine < 0) {
                putValue(attribute, sub == null ? null : sub.copy());
            } else if (sub != null && subs.get(mine) != null) {
                subs.get(mine).merge(sub);
            }
        }
    }

    /** True when every attribute of the other selection, with its sub-selection, is in this one. */
    public boolean hasSubSet(AppAttributeSelection other) {
        for (int i = 0; i < other.getSize(); i++) {
            int mine = indexOf(other.attributes.get(i));
            if (mine < 0) {
                return false;
            }
            AppAttributeSelection sub = other.subs.get(i);
            if (sub != null && subs.get(mine) != null && !subs.get(mine).hasSubSet(sub)) {
                return false;
            }
        }
        return true;
    }

    public boolean contains(AppOID attribute) {
        return indexOf(attribute) >= 0;
    }

    public int indexOf(AppOID attribute) {
        return attributes.indexOf(attribute);
    }

    public AppOID getAttribute(int index) {
        return attributes.get(index);
    }

    public AppAttributeSelection getSubSelection(int index) {
        return subs.get(index);
    }

    public int getSize() {
        return attributes.size();
    }

    public AppAttributeSelection copy() {
        AppAttributeSelection copy = new AppAttributeSelection();
        copy.merge(this);
        return copy;
    }
}
