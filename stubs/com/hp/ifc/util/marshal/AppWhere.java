// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util.marshal;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of criteria, each joined to what comes before it by a conjunction (1 AND, 2 OR),
 * read left to right.
 */
public class AppWhere {

    public static final int AND = 1;
    public static final int OR = 2;

    private final List<Integer> conjunctions = new ArrayList<>();
    private final List<AppCriterium> criteria = new ArrayList<>();

    public AppWhere() {
    }

    /** One equality criterium. */
    public AppWhere(long attribute, Object value) {
        putValue(AND, new AppCriterium(attribute, value));
    }

    public void putValue(int conjunction, AppCriterium criterium) {
        conjunctions.add(conjunction);
        criteria.add(criterium);
    }

    public int getSize() {
        return criteria.size();
    }

    public int getConjunction(int index) {
        return conjunctions.get(index);
    }

    public AppCriterium getCriterium(int index) {
        return criteria.get(index);
    }
}
