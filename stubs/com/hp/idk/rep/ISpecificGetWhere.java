// Stand-in of the host framework (com.hp.idk): a plain in-memory replacement, not the host's code.
package com.hp.idk.rep;

import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

public interface ISpecificGetWhere {

    AppWhere getWhere(String localAttributeID, IAppEntity entity, AppSession session, AppWhere filter);
}
