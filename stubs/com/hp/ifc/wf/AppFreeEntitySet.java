// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

/**
 * The records a home found: no owner; members deleted from it leave the store at once.
 */
public class AppFreeEntitySet extends AppEntitySet {
}
