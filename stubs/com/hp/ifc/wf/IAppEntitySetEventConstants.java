// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

/**
 * Set events: 1 insert, 2 delete, 128 a member's value set; the two below are the stand-in's
 * numbers for a specific set reaching an IAppEntitySetListener.
 */
public interface IAppEntitySetEventConstants {

    int EVT_SETVALUE_SINGLE = 256;
    int EVT_SETVALUE_SET = 512;
}
