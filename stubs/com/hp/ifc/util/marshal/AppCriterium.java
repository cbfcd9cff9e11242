// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util.marshal;

import com.hp.ifc.types.AppOID;

import java.util.ArrayList;
import java.util.List;

/**
 * The conjunction of (path, operator, value) terms, or a nested where; the negator negates the
 * whole. A path is one attribute or a chain of references (through a set: any member). Values:
 * null (is null), an array (in), an AppQuery (in its records' first selected attribute), an
 * AppWhere (nested).
 */
public class AppCriterium {

    /** The stand-in's operators. */
    public static final int EQUAL = 0;
    public static final int GREATER = 2;
    public static final int IS_NULL = 11;

    private final List<AppOID[]> paths = new ArrayList<>();
    private final List<Integer> operators = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private AppWhere nested;
    private boolean negator;

    public AppCriterium() {
    }

    public AppCriterium(long attribute, Object value) {
        putValue(attribute, value);
    }

    public AppCriterium(AppOID[] path, Object value) {
        putValue(path, value);
    }

    public AppCriterium(AppWhere nested) {
        this.nested = nested;
    }

    public static AppCriterium create(AppOID[] path, int operator, Object value, Object unused) {
        AppCriterium criterium = new AppCriterium();
        criterium.add(path, operator, value);
        return criterium;
    }

    public void putValue(long attribute, Object value) {
        add(new AppOID[] {new AppOID(attribute)}, EQUAL, value);
    }

    public void putValue(AppOID[] path, Object value) {
        add(path, EQUAL, value);
    }

    private void add(AppOID[] path, int operator, Object value) {
        if (operator != EQUAL && operator != GREATER && operator != IS_NULL) {
            throw new IllegalArgumentException("operator " + operator);
        }
        paths.add(path);
        operators.add(operator);
        values.add(value);
    }

    public void setNegator(boolean negator) {
        this.negator = negator;
    }

    public boolean isNegator() {
        return negator;
    }

    public AppWhere getNested() {
        return nested;
    }

    public int getSize() {
        return paths.size();
    }

    public AppOID[] getPath(int index) {
        return paths.get(index);
    }

    public int getOperator(int index) {
        return operators.get(index);
    }

    public Object getValue(int index) {
        return values.get(index);
    }
}
