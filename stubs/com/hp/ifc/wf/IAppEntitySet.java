// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

public interface IAppEntitySet {

    IAppEntity getParent();

    AppOID getParentAttribute();

    AppOID getEntity();

    AppAttributeSelection getAttributeSelection();

    AppRecordset getRecordset();

    int getEntityCount();

    AppOID[] getIdList();

    AppOID[] getNewRecords();

    Object getAttributeValue(AppOID id, long attribute);

    Object getAttributeValue(AppOID id, AppOID attribute);

    Object getAttributeValue(AppOID id, AppOID[] path);

    IAppEntity open(AppOID id);

    IAppEntity open(AppOID id, boolean flag);

    IAppEntity open(AppOID id, AppAttributeSelection selection);

    IAppEntity open(AppOID id, AppAttributeSelection selection, boolean flag);

    IAppEntity addNew(AppAttributeSelection selection);

    void delete(AppOID id, boolean checkRights);

    void addEntitySetListener(IAppEntitySetListener listener);

    Object getMultiUpdateEntity(AppAttributeSelection selection);

    IAppEntitySet multiUpdate(AppOID[] ids, IAppEntity[] entities);
}
