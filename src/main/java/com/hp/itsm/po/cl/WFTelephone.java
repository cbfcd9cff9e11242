/*
 * Moves the primary flag between the telephone records of one owner. The owner is the parent
 * entity of the containing set or, when there is none, the person or organization referenced by
 * the record itself. afterCreate and initialize set and lock the flag for the first or
 * already-primary record. afterInsert and afterUpdate call setPrimaryAttribute, which reacts only
 * when the flag has just turned true, clears the flag on the owner's other telephones and, in the
 * owner-reference path, also copies this record's number into the owner.
 */
package com.hp.itsm.po.cl;

import com.hp.idk.rep.Entity;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppEntitySet;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

public class WFTelephone extends Entity {

    /**
     * The primary flag's attribute ID is the same one used in WFTelephoneSet and WFTelephoneHome.
     */
    private static final long lPrimaryColumn = 281479262306328L;
    /**
     * These are attribute IDs on the telephone record: the organization reference, the person
     * reference, and the number that is copied to the owner.
     */
    private static final long lOrganization = 76771;
    private static final long lPerson = 76769;
    private static final long lNumber = 76773;
    
    public static final String REVISION = "$Revision: 7 $";

    
    protected void afterCreate() {
        
        super.afterCreate();
        if (getParent() instanceof AppEntitySet) {
            AppEntitySet eSet = (AppEntitySet) getParent();

            Boolean condition = new Boolean(true);
            long count = eSet.getEntityCount();

            // the first telephone, or one added while none is primary, becomes the primary one
            if ((count == 0)
                || (eSet.getRecordID(new AppOID(lPrimaryColumn), condition) == null)) {
                this.setValue(WFTelephone.lPrimaryColumn, new Boolean(true), false);
                // Disabling the flag stops the user from unticking the sole primary record;
                // WFTelephoneSet re-enables it when another record becomes primary.
                this.setEnabled(WFTelephone.lPrimaryColumn, false);
            }
        }
    }
    
    public void initialize() {
        super.initialize();

        // A record loaded as primary gets its flag locked the same way, so the primary moves by
        // marking another record primary rather than by unticking this one.
        if (this.getValue(lPrimaryColumn) instanceof Boolean) {
            if (((Boolean) this.getValue(lPrimaryColumn)).booleanValue()) {
                this.setEnabled(lPrimaryColumn, false);
            }
        }
    }


    protected void afterInsert() {
        super.afterInsert();

        // setPrimaryAttribute runs after both insert and update, so the previous primary is
        // demoted whichever save made this record primary.
        setPrimaryAttribute();
    }


    protected void afterUpdate() {
        super.afterUpdate();

        setPrimaryAttribute();
    }


    /**
     * Resolves the person referenced by attribute id. An already loaded entity is returned as is,
     * and an AppOID is opened in home 555155484L with relation 76810L selected and put into edit
     * mode. Any other value, including null, yields null.
     */
    private IAppEntity getEntityInstancePerson(long id) {
        Object value = this.getValue(id);

        if (value instanceof IAppEntity) {
            return (IAppEntity) value;
        } else if (value instanceof AppOID) {
            AppEntityHome entityHome = this.getSession().getEntityHome(555155484L);
            AppAttributeSelection selection = new AppAttributeSelection();
            selection.putValue(76810L);

            IAppEntity entity = entityHome.open((AppOID) value, selection, false);

            if (entity != null) {
                entity.beginEdit();
            }

            return entity;
        } else {
            return null;
        }
    }


    /**
     * This is the organization counterpart of getEntityInstancePerson, using home 555155488L and
     * relation 76812L.
     */
    private IAppEntity getEntityInstanceOrganization(long id) {
        Object value = this.getValue(id);

        if (value instanceof IAppEntity) {
            return (IAppEntity) value;
        } else if (value instanceof AppOID) {
            AppEntityHome entityHome =
                this.getSession().getEntityHome(555155488L);
            AppAttributeSelection selection = new AppAttributeSelection();
            selection.putValue(76812L);

            IAppEntity entity = entityHome.open((AppOID) value, selection, false);

            if (entity != null) {
                entity.beginEdit();
            }

            return entity;
        } else {
            return null;
        }
    }


    /**
     * Acts only on a false-to-true change, with a missing or non-Boolean original counting as
     * false. Example: original null and new TRUE proceeds, while original TRUE and new TRUE does
     * nothing, so repeated saves of the primary record leave other records alone.
     */
    private void setPrimaryAttribute() {
        Object newPrimaryValueObj = this.getValue(WFTelephone.lPrimaryColumn);
        
        if (newPrimaryValueObj instanceof Boolean) {
            boolean newPrimaryValue = ((Boolean) newPrimaryValueObj).booleanValue();
            Object ovalue = this.getOriginalValue(WFTelephone.lPrimaryColumn);
            boolean oldPrimaryValue = false;
            if (ovalue instanceof Boolean) {
                oldPrimaryValue = ((Boolean) ovalue).booleanValue();
            }
            if ((newPrimaryValue) && (!oldPrimaryValue)) {
                AppEntityHome eHome =
                    getSession().getEntityHome(new AppOID(76764L));
                // The where selects the other primary telephones: flag true, and a primary key
                // different from this record's ID through the negated criterion.
                AppWhere where =
                    new AppWhere(WFTelephone.lPrimaryColumn, new Boolean(true));

                AppCriterium criterium =
                    new AppCriterium(getPrimaryKeyAttr().longValue(), getID());
                criterium.setNegator(true);
                where.putValue(1, criterium);

                criterium = null;
                Object parent = getParent();
                if ((parent instanceof IAppEntitySet) && (((IAppEntitySet) parent).getParent() != null)) {
                    IAppEntity parentEntity = ((IAppEntitySet) parent).getParent();

                    // The owner criterion depends on the owner's entity info ID; for any other
                    // type criterium stays null and nothing is demoted.
                    if (((AppAbstractInfo) parentEntity.getEntityInfo()).getID().longValue() == 555155488L) {
                        criterium =
                            new AppCriterium(WFTelephone.lOrganization, parentEntity.getID());
                    } else if (((AppAbstractInfo) parentEntity.getEntityInfo()).getID().longValue() == 555155484L) {
                        criterium = new AppCriterium(WFTelephone.lPerson, parentEntity.getID());
                    }
                    if (criterium != null) {
                        where.putValue(1, criterium);

                        AppAttributeSelection selection = new AppAttributeSelection();
                        selection.putValue(WFTelephone.lPrimaryColumn);
                        IAppEntitySet eSet = eHome.find(selection , where);

                        if ((eSet != null) && (eSet.getIdList() != null)) {
                            AppOID[] ids = eSet.getIdList();

                            for (int i = 0; i < ids.length; i++) {
                                // The ID check skips this record even if the query returns it;
                                // each other match is cleared and saved one by one.
                                if (!ids[i].equals(getID())) {
                                    IAppEntity entity = eSet.open(ids[i], false );
                                    entity.beginEdit();
                                    entity.setValue(WFTelephone.lPrimaryColumn, new Boolean(false), false);
                                    entity.saveEdit();
                                }
                            }
                            return;
                        }
                    }
                } else {
                    
                    // Without an owning set, the owner comes from this record's person reference,
                    // falling back to the organization reference, and that choice fixes the home,
                    // relation and telephone attribute IDs.
                    IAppEntity entity = null;
                    long LongHomeID = 0;
                    long LongBARelID = 0;
                    long LongAttributeLink = 0;
                    
                    if ((entity = getEntityInstancePerson(WFTelephone.lPerson)) instanceof WFPerson) {
                        LongHomeID = 555155484L;
                        LongBARelID = 76810L;
                        LongAttributeLink = 281479255949331L;
                    } else if (((entity = getEntityInstanceOrganization(WFTelephone.lOrganization))) instanceof WFOrganization) {
                        LongHomeID = 555155488L;
                        LongBARelID = 76812L;
                        LongAttributeLink = 281479303987206L;
                    }

                    if (entity != null) {

                        eHome = getSession().getEntityHome(new AppOID(LongHomeID));
                        AppAttributeSelection selection = new AppAttributeSelection();
                        
                        selection.putValue(LongAttributeLink);
                        AppAttributeSelection sel1 = new AppAttributeSelection();
                        sel1.putValue(WFTelephone.lPrimaryColumn);
                        
                        selection.putValue(LongBARelID, sel1);
                        
                        // The owner is reopened with only its telephone attribute and its
                        // telephone relation selected, the relation carrying the primary flag.
                        // This record's number is copied in, and the owner is saved only if that
                        // changed something.
                        entity = eHome.open(entity.getID(), selection);
                        entity.beginEdit();
                        entity.setValue(LongAttributeLink, this.getValue(WFTelephone.lNumber), false);
                        
                        if (entity.isChanged()) {
                            entity.saveEdit();
                        }
                        
                        IAppEntitySet eSet = entity.getValueAsSet(LongBARelID);
                        if ((eSet != null) && (eSet.getIdList() != null)) {
                            AppOID[] ids = eSet.getIdList();

                            for (int i = 0; i < ids.length; i++) {
                                Object value = eSet.getAttributeValue(ids[i], WFTelephone.lPrimaryColumn);

                                // Only other records whose flag is currently true are opened and
                                // cleared, whereas the owning-set path clears every other match
                                // the query returned.
                                if (!ids[i].equals(getID())
                                    && (value instanceof Boolean)
                                        && (((Boolean)value).booleanValue())) {
                                    IAppEntity telephoneEntity = eSet.open(ids[i], false);
                                    telephoneEntity.beginEdit();
                                    telephoneEntity.setValue(WFTelephone.lPrimaryColumn, Boolean.FALSE, false);
                                    if (telephoneEntity.isChanged()) {
                                        telephoneEntity.saveEdit();
                                    }
                                }
                            }
                            return;
                        }
 
                    }
                }                    
            }
        }
    }

}
