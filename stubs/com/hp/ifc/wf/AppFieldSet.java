// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

/**
 * A specific set; answering true lets the host store the value as well.
 */
public abstract class AppFieldSet {

    public abstract boolean set(Object value, IAppEntity entity);
}
