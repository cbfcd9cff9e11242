// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.util.marshal.AppWhere;

public interface IAppGetWhere {

    void getWhere(AppWhere where);
}
