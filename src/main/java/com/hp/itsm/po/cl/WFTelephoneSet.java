/*
 * Keeps the primary flag of the telephone records in this set in step with the owning person or
 * organization record. entityEvent reacts to event reason 2 on non-aggregated records of entity
 * info 76764L, and delete guards and cleans up the primary record. Both write the owner's
 * telephone attribute, and the attribute ID depends on the owner's entity info ID.
 */
package com.hp.itsm.po.cl;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.AppEntitySet;
import com.hp.ifc.wf.IAppEntity;

public final class WFTelephoneSet extends AppEntitySet {

    public static final String REVISION = "$Revision: 9 $";

    private static final long lPrimaryColumn = 281479262306328L;

    /**
     * When a telephone record is changed to primary, clears the primary flag on the previously primary
     * record and copies the number to the owning person or organization.
     */
    public void entityEvent(IAppEntity entity, AppEntityEvent event) {

        if (((AppAbstractInfo) entity.getEntityInfo()).getID().equals(76764L)) {
            // Aggregated records are skipped entirely, including the super call at the end.
            if ((entity.isAggregated())) {
                return;
            }

            long id = entity.getID().longValue();
            Object v = entity.getValue(WFTelephoneSet.lPrimaryColumn);
            boolean primary = (v instanceof Boolean) ? ((Boolean) v).booleanValue() : false;
            IAppEntity parentEntity = getParent();
            Object phoneNumber = entity.getValue(76773L);

            IAppEntity ent;

            switch (event.reason) {
                case 2: {
                    // Locking currentValue serialises the demotion against other events on this
                    // set; nothing happens while the set holds no records.
                    synchronized (currentValue) {
                        if (currentValue.getRecordCount() != 0) {
                            if (primary) {
                                entity.setEnabled(new AppOID(WFTelephoneSet.lPrimaryColumn), false);

                                // get id of currently primary record
                                AppOID pid = getRecordID(new AppOID(WFTelephoneSet.lPrimaryColumn), new Boolean(true));
                                if (pid != null) {
                                    if (!pid.equals(id)) {
                                        // The previous primary is demoted and its flag re-enabled
                                        // in memory with transferChanges rather than saved, while
                                        // the new primary's flag was locked above.
                                        ent =
                                            open(pid, new AppAttributeSelection(WFTelephoneSet.lPrimaryColumn), false);

                                        ent.beginEdit();
                                        ent.setValue(WFTelephoneSet.lPrimaryColumn, new Boolean(false), false);
                                        ent.setEnabled(new AppOID(WFTelephoneSet.lPrimaryColumn), true);
                                        ent.transferChanges();
                                    }
                                }

                                // Copies the new primary's number into the owner's telephone
                                // attribute; owners of other entity types are left unchanged.
                                if (((AppAbstractInfo) parentEntity.getEntityInfo()).getID().longValue() == 555155484L) {
                                    parentEntity.setValue(281479255949331L, phoneNumber, false);
                                } else if (((AppAbstractInfo) parentEntity.getEntityInfo()).getID().longValue() == 555155488L) {
                                    parentEntity.setValue(281479303987206L, phoneNumber, false);
                                }
                            }
                        }
                    }
                }
                    break;
            }
        }
        super.entityEvent(entity, event);
    }

    /**
     * Refuses to delete the primary telephone while other telephones remain.
     */
    public void delete(AppOID recordID, boolean eventActive) {
        // This is computed before super.delete, while the record is still in the set. Example:
        // with three records and this one primary, the count is 3 and the delete throws; a lone
        // primary record is deleted and the owner's attribute is cleared.
        boolean primary = recordID.equals(getRecordID(new AppOID(lPrimaryColumn), new Boolean(true)));

        if ((getEntityCount() > 1) && primary) {
            throw AppMsg.create(281479329808407L);
        }

        super.delete(recordID, eventActive);

        // if this was the primary telephone, clear the telephone attribute in the person or organization
        if (primary && (getParent() != null)) {
            IAppEntity parentEntity = getParent();

            if (((AppAbstractInfo) parentEntity.getEntityInfo()).getID().longValue() == 555155484L) {
                parentEntity.setValue(281479255949331L, null, false);
            } else if (((AppAbstractInfo) parentEntity.getEntityInfo()).getID().longValue() == 555155488L) {
                parentEntity.setValue(281479303987206L, null, false);
            }
        }
    }

}
