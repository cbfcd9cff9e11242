package com.hp.itsm.slm.cl;

import com.hp.idk.rep.Entity;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppEntitySetEventConstants;
import com.hp.ifc.wf.IAppEntitySetListener;

import java.util.Vector;

/**
 * A relation between a 'from' service and a 'to' service. Setting either side is validated once
 * both sides are set, and again before every save.
 */
public class WFServiceRelation
  extends Entity
{
//////////////////////////////////////////////////////////////////////
// constants
//////////////////////////////////////////////////////////////////////
  /**
   * Version information of this class
   */
  public static final String REVISION = "$Revision: 5 $";

//////////////////////////////////////////////////////////////////////
// standard code: register, initialize,...
//////////////////////////////////////////////////////////////////////
  protected void register()
  {
    super.register();
    // setting 'to' is routed through setServiceTo()
    registerSpecificSet(
      281484155814192L /*serviceTo*/,
      new IAppEntitySetListener()
      {
        public void entitySetEvent(IAppEntitySet set, int event, Object param)
        {
          if (
            (event == IAppEntitySetEventConstants.EVT_SETVALUE_SINGLE)
              || (event == IAppEntitySetEventConstants.EVT_SETVALUE_SET)
          )
          {
            WFServiceRelation.this.setServiceTo(param);
          }
        }
      } // anonymous class
    );
    // setting 'from' is routed through setServiceFrom()
    registerSpecificSet(
      281484155814206L /*serviceFrom*/,
      new IAppEntitySetListener()
      {
        public void entitySetEvent(IAppEntitySet set, int event, Object param)
        {
          if (
            (event == IAppEntitySetEventConstants.EVT_SETVALUE_SINGLE)
              || (event == IAppEntitySetEventConstants.EVT_SETVALUE_SET)
          )
          {
            WFServiceRelation.this.setServiceFrom(param);
          }
        }
      } // anonymous class
    );
  } // register()
  
//////////////////////////////////////////////////////////////////////
// functional methods: setters, getters, WFServiceRelation specific...
//////////////////////////////////////////////////////////////////////

  public void setServiceFrom(Object param)
  {
    // first of all set value
    this.standardSetValue(281484155814206L, param);
    // Null means the other side is not set yet, so there is nothing to compare.
    AppOID oidServ = this.getSubOID(281484155814192L);
    if (oidServ == null)
    {
      return; // nothing to check
    }
    checkConsistency(param, oidServ);
  }

  /**
   * This is the rule for setting the serviceTo attribute:
   * It provides the possibility to check if the service to set is not the
   * service from and whether the relation does not already exist.
   */
  public void setServiceTo(Object param)
  {
      // first of all set value
      this.standardSetValue(281484155814192L, param);
      AppOID oidServ = this.getSubOID(281484155814206L);
      if (oidServ == null)
      {
        return; // nothing to check
      }
      // The stored side is 'from' here, so the argument order is reversed compared with
      // setServiceFrom().
      checkConsistency(oidServ, param);
    }

  /**
   * Method which checks if the subject of the relation (To and from) are really
   * related to the set's parent and whether the relation is consistent.
   * @param fromObj can either be an AppOID or an IAppEntity containing the oid of the service from.
   * @param toObj can either be an AppOID or an IAppEntity containing the oid of the service to.
   */
  private void checkConsistency(Object fromObj, Object toObj)
  {
    // Both sides are required. beforeSave() reaches this with unset sides as null.
    if (fromObj == null || toObj == null)
    {
      throw AppMsg.create(281484575506765L);
    }
    // extract OIDs from objects
    AppOID from = null, to = null;
    if (fromObj instanceof IAppEntity)
    {
      from = ((IAppEntity)fromObj).getID();
    }
    else if (fromObj instanceof AppOID)
    {
      from = (AppOID) fromObj;
    }
    
    if (toObj instanceof IAppEntity)
    {
      to = ((IAppEntity)toObj).getID();
    }
    else if (toObj instanceof AppOID)
    {
      to = (AppOID) toObj;
    }

    // from and to have to be different services
    if (from == null || from.equals(to))
    {
      throw AppMsg.create(281484381126983L);
    }
    // The relation lives in a set owned by a service. That service must be one of the two sides.
    IAppEntitySet thisSet = (IAppEntitySet) this.getParent();
    IAppEntity parent = thisSet.getParent();
    IAppEntity otherServiceEntity = null;
    boolean otherServiceNew = false;
    AppOID oidThisService = parent.getID();
    if (oidThisService != null)
    {
      if (oidThisService.equals(from))
      {
        // then 'to' has to be set    
        if (toObj instanceof IAppEntity)
        {
          otherServiceEntity = (IAppEntity) toObj;
          // A new other service has no stored relations, so only its type is checked below.
          otherServiceNew = otherServiceEntity.isNew();
        }
        else if (toObj instanceof AppOID)
        {
          AppEntityHome serviceHome =
            this.getSession().getEntityHome(281478419251378L);
          AppAttributeSelection attSelection
            = new AppAttributeSelection();
          attSelection.putValue(281484135235657L /* serviceType */);
          // serviceType and usedByEntities are loaded because checkServiceType() and
          // checkRelationStructure() need them.
          attSelection.putValue(281484158894405L /* usedByEntities */, new AppAttributeSelection());
          otherServiceEntity = serviceHome.open((AppOID)toObj, attSelection);
        }
      }
      else if (oidThisService.equals(to))
      {
        // 'from' has to be set
        if (fromObj instanceof IAppEntity)
        {
          otherServiceEntity = (IAppEntity) fromObj;
          otherServiceNew = otherServiceEntity.isNew();
        }
        else if (fromObj instanceof AppOID)
        {
          AppEntityHome serviceHome =
            this.getSession().getEntityHome(281478419251378L);
          // need serviceType for consistence check
          AppAttributeSelection attSelection
            = new AppAttributeSelection();
          attSelection.putValue(281484135235657L /* serviceType */);
          // also needed for consistency check
          attSelection.putValue(281484158894405L /* usedByEntities */, new AppAttributeSelection());
          otherServiceEntity = serviceHome.open((AppOID)fromObj, attSelection);
        }
      }
      // otherwise neither side is the set's parent service
      
	  if(null == otherServiceEntity) {
		throw AppMsg.create(281484575506761L);
	  }
	  
      // First check if service types are matching - independent from readyness of other
      checkServiceType(parent, otherServiceEntity);
      
      // a new other service cannot be checked any further
      if (otherServiceNew)
      {
        // nothing more possible!
        return;
      }
      
      // Now check if the structure of the added relation is not equal to a
      // related relation compared to the service service relations.
      AppOID parOID = null;
      // A new parent has no stored relations. The structure check uses the first saved service up
      // the chain, or is skipped if there is none.
      if (parent.isNew())
      {
        parOID = getFirstExistingParentEntity(this);
      }
      else parOID = oidThisService;

      if (null != parOID) {
        checkRelationStructure(parOID, otherServiceEntity.getID());
      }

      // which set is the current?
      checkAlreadyRelated(thisSet);
      // which of the sets is the new? The other and get all related services
      checkReverseRelatedSet(thisSet, otherServiceEntity.getID());
    }
    else
    {
      throw AppMsg.create(281484575506763L);
    }
  }

  /**
   * Help method for getting the first parent service not new.
   * Because in relations the parent of the attribute is the relation itself
   * the method can easily retrieve the first parent not new.
   * @param rel
   */
  private AppOID getFirstExistingParentEntity(WFServiceRelation rel)
  {
    // A new service held inside another relation is followed upward. The walk stops at the first
    // saved service, or with null when the parent is not a relation.
    IAppEntity serEntity = ((IAppEntitySet) rel.getParent()).getParent();
    if (serEntity.isNew())
    {
      Object parent = serEntity.getParent();
      if (parent instanceof WFServiceRelation)
      {
        return getFirstExistingParentEntity((WFServiceRelation) parent);
      }
      else return null;
    }
    else return serEntity.getID();
  }

  /**
   * help method for checking service types. It extracts the service type from the
   * current owner of the service relation set and checks it against the allowed
   * service types.
   * It can be used for both directions: if "other" is passed as "from" and the set
   * owner as "to" then usedBy sets are checked and consistency to allowed types is tested.
   * If "other" is passed as "to" and the set owner as "from" we check relatedServices sets.
   */
  private void checkServiceType (IAppEntity owner, IAppEntity other)
  {
    if (owner == null || other == null)
    {
      throw AppMsg.create(281484575506765L);
    }
    
    AppOID otherType =
      other.getSubOID(281484135235657L /*serviceType*/);
    // null-check and check for allowed types
    IServiceType serviceType = 
      WFServiceType.getType(owner.getSubOID(281484135235657L /*serviceType*/));
    // The other service's type must be in the owner's allowed list. A null type on either side is
    // rejected.
    if (null != serviceType
		&& null != otherType
      )
    {
      AppOID relTypes[] = serviceType.getAllowedServiceTypesForRelations();
      for (int i=0; i<relTypes.length; i++)
      {
        if (otherType.equals(relTypes[i]))
        {
        return;
      }
      }
    }
    throw AppMsg.create(281484575506767L);
  }
  
  /**
   * help method checking that the added relation does not close a cycle with
   * the services already using the other service or the set's parent service.
   */
  private void checkRelationStructure(AppOID parOID, AppOID otherOID)
  {
    IAppEntitySet thisSet = (IAppEntitySet) this.getParent();
    AppOID parentAtrID = thisSet.getParentAttribute();
    AppOID usedBy = new AppOID(281484158894405L /*usedByEntities*/);
    AppOID relationEntityID = new AppOID(281484155814189L /*service relation*/);
    AppOID idServFrom = new AppOID(281484155814206L /*serviceFrom*/);
    
      IAppEntitySet rSet   = null;
    // From the usedBy side, the other service must not already be used by the parent. From the
    // related side, the parent must not already be used by the other service.
    if (parentAtrID.equals(usedBy))
    {
      //then the parent is the service A
      AppEntityHome serviceHome =
        this.getSession().getEntityHome(281478419251378L);
      AppAttributeSelection attSelection
        = new AppAttributeSelection();
      attSelection.putValue(281484158894405L /* usedByEntities */, new AppAttributeSelection());
      IAppEntity otherEntity = serviceHome.open(otherOID, attSelection);
      if (((WFService)otherEntity).getUsedByEntities(usedBy, relationEntityID, idServFrom).contains(parOID))
      {
        throw AppMsg.create(281484575506769L);
      }
    } 
    else if (((WFService)thisSet.getParent()).getUsedByEntities(usedBy, relationEntityID, idServFrom).contains(otherOID))
    {
      throw AppMsg.create(281484575506769L);
    }
  }

  /**
   * help method for checking for equal structure of
   * given relation compared to already given service relations.
   * Set is the current set. The set owner is the one of the sets
   * this relation (set) shall be equal to but not the same.
   */
  private void checkAlreadyRelated(IAppEntitySet set)
  {
    //belege Liste mit den Services to/from, die schon ueber die vorliegenden Relation-Eintraege
    // in dieser Menge mit der aktuellen verbunden sind
	Vector services = new Vector();
	
    // Each service may appear only once among the relations of this set. On the related side it is
    // read from serviceTo, otherwise from serviceFrom.
    AppOID[] oids = set.getIdList();
    if (oids != null && oids.length > 0)
    {
		AppOID relSide = set.getParentAttribute();
    	for(int i=0;i < oids.length;i++)
    	{
        	IAppEntity relServiceEntity = set.open(oids[i]);
			AppOID srcServ = null;
      
			if(relSide.equals(new AppOID(281484158894399l /*related*/)))
			{
				srcServ = relServiceEntity.getSubOID(281484155814192L /*serviceTo*/);
			}
			else
			{
				srcServ = relServiceEntity.getSubOID(281484155814206L /*serviceFrom*/);
			}
			
			if (services.contains(srcServ))
			{
            	throw AppMsg.create(281484575506771L);
        	}
			else
			{
				// Appends, because the vector size always equals i at this point.
				services.insertElementAt(srcServ,i);
        	}
        }
				}
    }

  private void checkReverseRelatedSet(IAppEntitySet thisSet, AppOID oid)
  {
    IAppEntity serv = thisSet.getParent();
    AppOID relSide = thisSet.getParentAttribute();
    IAppEntitySet set = null;
    long otherEnd;
	// Checks the opposite set of the owning service for a relation whose other end (serviceTo in
	// the related set, serviceFrom in the usedBy set) already equals oid.
	if(relSide.equals(new AppOID(281484158894405l /*usedByEntities*/)))
	{
		set = serv.getValueAsSet(281484158894399l /*related*/);
		otherEnd = 281484155814192L /*serviceTo*/;
	}
	else
	{
		set = serv.getValueAsSet(281484158894405l /*usedByEntities*/);
		otherEnd = 281484155814206L /*serviceFrom*/;
	}
    
	if(null != set)
	{
		AppOID[] oids = set.getIdList();
    if (oids != null && oids.length > 0)
    {
    	for(int i=0;i < oids.length;i++)
    	{
        	IAppEntity relServiceEntity = set.open(oids[i]);
			AppOID relServiceOID = relServiceEntity.getSubOID(otherEnd);

			if (oid.equals(relServiceOID))
			{
				throw AppMsg.create(281484578980187L);
        	}
      }
    }
  }
  }

  public void beforeInsert()
  {
    super.beforeInsert();
    beforeSave();
  }

  public void beforeUpdate()
  {
    super.beforeUpdate();
    beforeSave();
  }

  
  public void beforeSave()
  {
    // Full consistency is checked on both insert and update using the stored sides.
    AppOID from = this.getSubOID(281484155814206L /*serviceFrom*/);
    AppOID to = this.getSubOID(281484155814192L /*serviceTo*/);
    this.checkConsistency(from, to);
  }

}
