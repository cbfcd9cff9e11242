// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class AppList {

    private final List<Object> items = new ArrayList<>();

    public void addItem(Object item) {
        items.add(item);
    }

    /** The items as an array whose component type is the given class. */
    public Object[] getAllItems(Class type) {
        Object[] result = (Object[]) Array.newInstance(type, items.size());
        return items.toArray(result);
    }
}
