package com.hp.itsm.slm.cl;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.IAppRepGetCallback;
import com.hp.ifc.rep.IAppRepSetCallback;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppProperties;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppEntitySetListener;
import com.hp.ifc.wf.IAppGetWhere;
import com.hp.itsm.common.cl.WFServiceDeskLFC;
import com.hp.itsm.integration.servicenavigator.AppServiceNavigatorStatusCalculator;

import java.util.Vector;

/**
 * Service Level object
 */
public class WFService extends WFServiceDeskLFC implements IAppEntitySetListener {

  // The Service Type of this Service Level.
  private IServiceType serviceType;
  // Will we be able to make more than one SLA from this Service Level?
  private boolean multipleSLAsAllowed = true;
  
  /**
   * Pending Service Navigator status calculation, started on the first request for the status.
   */
  private AppServiceNavigatorStatusCalculator snRequest = null;
  /**
   * Re-evaluated on every status request while no calculation has started; once one starts it
   * stays true, so requests report "Retrieving" until the result is ready.
   */
  private boolean bServiceNavMustRun = false;
  
  /**
   * Version control revision identifier.
   */
  public static final String REVISION = "$Revision: 23 $";
  
  /**
   * Registers the specific set, get and getWhere callbacks of the Service Level.
   */  
  protected void register() {
    super.register();

    // Specific Set - When there is a change in the Service Type.
    // The service structure relations are reinitialized for the new Service Type.
    registerSpecificSet(281484135235657L, new IAppRepSetCallback() {
      public void set(Object obj, boolean flag) {
        // Routing through setServiceType both stores the value and rebuilds the cached service
        // type, so the two stay in step.
        WFService.this.setServiceType(obj);
      }
    });
    
    // Specific Set - When there is a change in the parent Service Level.
    // The Service Type attribute is locked or unlocked accordingly.
    registerSpecificSet(281484135235599L, new IAppRepSetCallback() {
      public void set(Object obj, boolean flag) {
        // setParentService checks the parent before storing it and then adjusts the Service Type
        // lock.
        WFService.this.setParentService(obj);
      }
    });

    // Specific GetWhere - Retrieve Parent Service Levels that have the same Service Type as this one.
    registerSpecificGetWhere(281484135235599L, new IAppGetWhere() {
      public void getWhere(AppWhere where) {
        getWhereParentService(where);
      }
    });

    // Specific GetWhere - Retrieve Child Service Levels that have the same Service Type as this one.
    registerSpecificGetWhere(281484135235609L, new IAppGetWhere() {
      public void getWhere(AppWhere where) {
        getWhereChildService(where);
      }
    });

    // Specific GetWhere - Retrieve Contracts that use this Service.
    registerSpecificGetWhere(281484158894399L, new IAppGetWhere() {
      public void getWhere(AppWhere where) {
        // Shares getWhereUsedService with the next registration, so the exclusion is always
        // computed through attribute 281484158894405, not through this attribute.
        getWhereUsedService(where);
      }
    });

    // Specific GetWhere - Retrieve Services that use this Service.
    registerSpecificGetWhere(281484158894405L, new IAppGetWhere() {
      public void getWhere(AppWhere where) {
        getWhereUsedService(where);
      }
    });

    // Specific GetWhere - Retrieve Service Levels that Business Services underpin.
    registerSpecificGetWhere(281484158894392L, new IAppGetWhere() {
      public void getWhere(AppWhere where) {
        getWhereUnderpinnedService(where);
      }
    });

    // Specific GetWhere - Retrieve Business Services that Service Levels underpin.
    registerSpecificGetWhere(281484158894381L, new IAppGetWhere() {
      public void getWhere(AppWhere where) {
        getWhereUnderpinnedByService(where);
      }
    });
    
    // Specific Get - Go out and get the current Service Navigator Status and return to UI.
    registerSpecificGet(281479481721343L, new IAppRepGetCallback() {
      public Object get() {
        // Returns a placeholder status code until the calculation reports ready; see
        // getServiceNavigatorStatus.
        return WFService.this.getServiceNavigatorStatus();
      }
    });
  }

  /**
   * <p>This method is run before the App's initialization event to setup and initialize object.
   * The following is performed:
   *
   * <br><ol>
   * <li>Determine if the Service object is new.
   * <li>If not, determine the Service Type associated with this Service.
   * <li>If a new Service with a writable Service Type, default the Service Type.
   * <li>Listen to the sets that can affect whether the Service Type can be changed.
   * </ol></p>
   */
  public void initialize() {
    super.initialize();

    // This attribute is always read-only.
    setReadOnly(281478426329192L, true);

    if (!isNew()) {
      // Get and Set the Service Type for this Service Level.
      Object st = getObject(281484135235657L);
      // The attribute may hold an OID or an opened entity; any other value, including null, is
      // passed on as null.
      initializeServStructRelations(st instanceof AppOID ? (AppOID)st : st instanceof IAppEntity ? ((IAppEntity)st).getID() : null);
    }
    // Default the Service Type of a new Service Level object.
    if (isNew() && !getProperties().isReadOnly(new AppOID(281484135235657L))) {
      // Skipped when the Service Type is already read-only, so a locked value is never replaced by
      // this default.
      setValue(281484135235657L, new AppOID(281484180390190L));
    }

    // Add Entity Set Listeners for those attributes that can affect whether a Service Type can be changed.
    IAppEntitySet set = getValueAsSet(281484135235609L);
    if (set != null) {
      set.addEntitySetListener( this );
    }
    set = getValueAsSet(281484158894399L);
    if (set != null) {
      set.addEntitySetListener( this );
    }
    set = getValueAsSet(281484158894405L);
    if (set != null) {
      set.addEntitySetListener( this );
    }
    set = getValueAsSet(281484158894392L);
    if (set != null) {
      set.addEntitySetListener( this );
    }
    set = getValueAsSet(281484158894381L);
    if (set != null) {
      set.addEntitySetListener( this );
    }
    set = getValueAsSet(281479215841312L);
    if (set != null) {
      set.addEntitySetListener( this );
    }
    set = getValueAsSet(281484135235617L);
    if (set != null) {
      set.addEntitySetListener( this );
    }
    set = getValueAsSet(281484135235629L);
    if (set != null) {
      set.addEntitySetListener( this );
    }
    
    set = getValueAsSet(281478419251391L);
    if (set != null) {
      set.addEntitySetListener( this );
    }
  }
  

  /**
   * <p>Initialize the Service Type.</p>
   * @param st the OID of the Service Type.
   */
  private void initializeServStructRelations(AppOID st) {
    // Reset the Service Type related variables.
    if ( !(serviceType != null && serviceType.getServiceTypeID().equals(st)) ) {
      // Determine the Service Type and determine the service structure relations allowed.
      serviceType = WFServiceType.getType(st);
      // Set the relations in the service type that will be used by other aspects of this Service.
      serviceType.setCIRelations( this );
      serviceType.setServiceRelations( this );
      // Retrieve 'Multiple SLAs allowed' flag for easy access.
      multipleSLAsAllowed = serviceType.multipleSLAsAllowed();
      // Set read/write if there are no related service structures and this an existing object.
      if (!isNew()) {
        // Only saved objects are locked or unlocked here; a new object keeps whatever read-only
        // state initialize or afterCreate gave it. Setting the same type again skips this whole
        // block, so the lock is not re-checked then.
        if ( serviceType.hasRelatedServiceStructures( this )) {
          // Service Type is locked - cannot be changed.
          setReadOnly(281484135235657L, true);
        }
        else {
          setReadOnly(281484135235657L, false);
        }
      }
    }    
  }


  /**
   * <p>Set the value of the service type.</p>
   * 
   * @param values value or entity to set.
   */
  final void setServiceType(Object values) {
    standardSetValue(281484135235657L,values);
    // Same OID-or-entity unwrapping as in initialize; the value is stored before the cached
    // service type is rebuilt.
    initializeServStructRelations(values instanceof AppOID ? (AppOID)values : values instanceof IAppEntity ? ((IAppEntity)values).getID() : null);
  }

  /**
   * Return the AppOID of the service type.
   * @return the AppOID of the service type.
   */
  public AppOID getServiceType() {
    // Comes from the cached service type, not from the attribute; null until
    // initializeServStructRelations has run.
    return (serviceType == null) ? null : serviceType.getServiceTypeID();
  }

  /**
   * <p>Fill the where statement to retrieve the parent service levels that have the same
   * service type as this one.
   * </p>
   * @param where the where statement to fill.
   */
  final void getWhereParentService(AppWhere where) {
    // Default the where object if not set.
    if (where == null) where = new AppWhere();
    // Apply the standard parent where criteria.
    getWhereParent(where);
    // If the Service Type is known, retrieve parent Service Levels with the same Service Type as this one.
    if (serviceType != null) {
      // With no known type, no type filter is added and parents of any type are offered.
      where.putValue(1, new AppCriterium(281484135235657L, serviceType.getServiceTypeID()));
    }
  }

  /**
   * <p>Fill the where statement to retrieve the child service levels that have the same
   * service type as this one.
   * </p>
   * @param where the where statement to fill.
   */
  final void getWhereChildService(AppWhere where) {
    if (where == null) where = new AppWhere();
    // If the Service Type is known, retrieve child service levels with the same Service Type as this one.
    if (serviceType != null) {
      where.putValue(1, new AppCriterium(281484135235657L, serviceType.getServiceTypeID()));
    }
  }

  /**
   * <p>Fill the where statement for the attribute passed in that is of type entityType.
   * This excludes the entities that are already connected to this service within
   * the relationship.
   * </p>
   *
   * @param where the where statement to fill.
   * @param attr the attribute to get the where statement for.
   * @param entity the entity type for the where statement.
   * @param exclSubAttr the attribute of the related entity that refers to the connected entity.
   */
  protected void getWhereEntity(AppWhere where, AppOID attr, AppOID entity, AppOID exclSubAttr) {
    // If new service, do not exclude any services.
    if ( (!isNew()) && (getID() != null) ) {
      // Get all the entities in the related set where this service is already used.
      Vector childEntities = getUsedByEntities(attr, entity, exclSubAttr);
      // Exclude all these.
      if (childEntities.size() != 0) {
        // Convert to OID array.
        AppOID arr[] = new AppOID[ childEntities.size() ];
        // The list holds every entity reachable through the relation, not only direct ones,
        // because getUsedByEntities recurses. For example, if this service's set leads to B and
        // B's set leads to C, both B and C are excluded.
        childEntities.copyInto( arr );
        // Set the criterium.
        AppCriterium crit = new AppCriterium(new AppOID[] {getPrimaryKeyAttr()}, arr);
        // Make it a not in.
        crit.setNegator(true);
        where.putValue(1, crit);
      }
    }
  }


  /**
   * <p>Return a list of services or contracts that are already connected to this
   * service within the relationship specified.
   * </p>
   *
   * @param attr set_attr_id of the relationship.
   * @param entity the entity type for the connections.
   * @param exclSubAttr the attribute of the related entity that refers to the connected entity.
   * @return vector of services or contracts that are connected to this service within this relationship.
   */
  public Vector getUsedByEntities(AppOID attr, AppOID entity, AppOID exclSubAttr) {
    Vector childEntities = new Vector();
    // Go and find all entities within this relationship that are already connected.
    retrieveUsedByEntities( isNew() ? null : getID(), attr, entity, exclSubAttr, childEntities );
    // Empty when this entity is new (nothing of it is stored yet) or has no ID, since the
    // recursion stops at a null ID.
    return childEntities;
  }
  

  /**
   * <p>Go and find all entities within this relationship
   * that are already connected and add the entities ID to the
   * vector passed in.
   * </p>
   *
   * @param entityID id of the entity to retrieve related entities for.
   * @param attr set_attr_id of the relationship.
   * @param entity the entity type for the connections.
   * @param exclSubAttr the attribute of the related entity that refers to the connected entity.
   * @param childEntityVector vector to put related Entity IDs into.
   */
  private void retrieveUsedByEntities(AppOID entityID, AppOID attr, AppOID entity, AppOID exclSubAttr, Vector childEntityVector) {
    // If there is no entityID, then break out of recursion because looks likes a new Service Level.
    if (entityID == null) return;
    // Use selection where only service set is selected so other attributes not marshalled across.
    AppEntityHome entityHome = getHome();
    AppAttributeSelection sel = new AppAttributeSelection(getPrimaryKeyAttr());
    sel.putValue(attr, new AppAttributeSelection());
    // Only the primary key and the relation set are selected, and only the set is read from the
    // opened entity.
    IAppEntity s = entityHome.open(entityID,sel);
    // Passing false makes the search follow each found entity to any depth.
    retrieveUsedByEntities(s, attr, entity, exclSubAttr, childEntityVector, false);
  }

  /**
   * Retrieve the entities used by the entity passed in. This method only returns
   * the first layer of entities, ie it does not go through the tree and retrieve all
   * entities below the first layer that are in use.
   * @param s the entity to retrieve all the entities used by ths entity.
   * @param attr set_attr_id of the relationship.
   * @param entity the entity type for the connections.
   * @param exclSubAttr the attribute to use as the key attribute for retrieving entities.
   * @param childEntityVector vector to put related Entity IDs into.
   */
  public void retrieveDirectUsedByEntities(IAppEntity s, AppOID attr, AppOID entity, AppOID exclSubAttr, Vector childEntityVector) {
    // Passing true stops after the entities directly in the set.
    retrieveUsedByEntities(s, attr, entity, exclSubAttr, childEntityVector, true);
  }
  
  /**
   * Retrieve the entities used by the entity passed in, optionally also
   * the entities used by those entities, recursively.
   * @param s the entity to retrieve all the entities used by ths entity.
   * @param attr set_attr_id of the relationship.
   * @param entity the entity type for the connections.
   * @param exclSubAttr the attribute to use as the key attribute for retrieving entities.
   * @param childEntityVector vector to put related Entity IDs into.
   * @param onlyRetrieveNoChildren if true, only the first layer is retrieved and
   * the found entities are not searched further.
   */
  private void retrieveUsedByEntities(IAppEntity s, AppOID attr, AppOID entity, AppOID exclSubAttr, Vector childEntityVector, boolean onlyRetrieveNoChildren) {
    // Retrieve the set in the Service Data.
    IAppEntitySet es = s.getValueAsSet(attr.longValue());
    // Retrieve the Contracts or Services in the set.
    if (es != null && es.getEntityCount() > 0) {
      // Get only those entities that are not new records ( * are new ).
      AppOID oidArr[] = es.getIdList();
      AppOID excludeOidArr[] = es.getNewRecords();
      AppOID onlyOidArr[] = null;
      // New records are dropped before any related entity is opened. For example, ids {A, B, C}
      // with new records {B} leave {A, C}.
      if (excludeOidArr != null && excludeOidArr.length > 0) {
        Vector kept = new Vector(oidArr.length - excludeOidArr.length);
        for (int idListCount = 0; idListCount < oidArr.length; idListCount++) {
          boolean bKeep = true;
          for (int ndx = 0; ndx < excludeOidArr.length; ndx++) {
            if (oidArr[idListCount].equals(excludeOidArr[ndx])) {
              // found value so do not add it to vector.
              bKeep = false;
              break;
            }
          }
          if (bKeep)
            kept.addElement(oidArr[idListCount]);
        }
        // Create oidArr array of the keepers.
        onlyOidArr = new AppOID[kept.size()];
        kept.copyInto(onlyOidArr);
      }
      if (onlyOidArr == null) {
        // There are no new records, keep all the entities.
        onlyOidArr = oidArr;
      }
      
      // Now we have the list of entity OIDs.
      // Go out to the Entity and retrieve the service ID and add it to our collection.
      AppEntityHome eh = getSession().getEntityHome(entity);
      // Only exclSubAttr is read from each related entity, so only it is selected.
      AppAttributeSelection sels = new AppAttributeSelection(exclSubAttr);
      // Only the key attribute is selected so not all fields are pulled across
      // for the related entity.
      IAppEntity e = null;
      for (int ee = 0; ee < onlyOidArr.length; ee++) {
        // Open the related entity.
        e = eh.open(onlyOidArr[ee], sels);
        // An entity that cannot be opened is skipped without error.
        if (e != null) {
          // Retrieve the Service ID.
          AppOID serviceid = e.getSubOID(exclSubAttr.longValue());
          if (!getID().equals(serviceid)) {
            // Add entity to exclusion vector even if it itself is being used.
            childEntityVector.addElement(serviceid);
            // Check if this service is being used by other related services. That is,
            // go and find all entities that are connected to the serviceid within this relationship.
            if (!onlyRetrieveNoChildren) {
              // Goes through the ID-based overload, which reopens serviceid with only the relation
              // set selected.
              retrieveUsedByEntities(serviceid, attr, entity, exclSubAttr, childEntityVector );
            }
          }
        }
      }
    }
  }

  /**
   * <p>Fill the where statement to retrieve the services that can use this service.
   * </p>
   * @param where the where statement to fill.
   */
  final void getWhereUsedService(AppWhere where) {
    // Default the where object if not set.
    if (where == null) where = new AppWhere();
    // Exclude the services that already use this service.
    getWhereEntity(where, new AppOID(281484158894405L),
                   new AppOID(281484155814189L),
                   new AppOID(281484155814206L));
    // Only return services with the same service type.
    if (serviceType != null) {
      where.putValue(1, new AppCriterium(281484135235657L, serviceType.getServiceTypeID()));
    }
  }

  /**
   * <p>Fill the where statement to retrieve all Service Levels that underpin the Business
   * Service specified.
   * </p>
   * @param where the where statement to fill.
   */
  final void getWhereUnderpinnedService(AppWhere where) {
    // Default the where object if not set.
    if (where == null) where = new AppWhere();
    // Retrieve all Service Levels of the underpinning Service Type.
    AppOID underpinningST = new AppOID(281484180390192L);
    where.putValue(1, new AppCriterium(281484135235657L, underpinningST));
  }

  /**
   * <p>Fill the where statement to retrieve all Business Services that underpin the Underpinned
   * Service specified.
   * </p>
   * @param where the where statement to fill.
   */
  final void getWhereUnderpinnedByService(AppWhere where) {
    // Default the where object if not set.
    if (where == null) where = new AppWhere();
    // Retrieve all Service Levels of the underpinned Service Type.
    AppOID requiredST = new AppOID(281484180390194L);
    where.putValue(1, new AppCriterium(281484135235657L, requiredST));
  }

  
  /**
   * <p>A set has been performed on the service. Determine if the entity set is
   * one of the key attributes that would lock the Service Type.
   * </p>
   * @param entitySet the AppEntitySet object containing the event.
   * @param eventType the event type.
   * @param entity The entity object associated with this event.
   */
  public void entitySetEvent( IAppEntitySet entitySet, int eventType, Object entity)   {
    // Check if there the service structures cleared when this is lockable object.
    if (serviceType != null) {
      // recheckLock ends true only when the lock must be recomputed.
      Boolean readOnly, recheckLock = Boolean.FALSE;
      readOnly = getProperties().isReadOnly(new AppOID(281484135235657L));
      // Only event types 1, 2 and 128 lead to a re-check; any other type leaves the lock
      // untouched.
      switch (eventType) {
        case 1 :
          // First change from read-write to read-only.
          if (!readOnly.booleanValue()) {
            // Checked only while the field is writable, so event 1 can only lock it.
            recheckLock = Boolean.TRUE;
          }
          break;
        case 2 :
        case 128 : {
          // Removing records from set so be sure it is not a new Service.
          if (!entitySet.getParent().isNew()) {
            // Re-evaluate the lock while the Service Type is read-only.
            if (readOnly.booleanValue()) {
              // Checked only while the field is read-only, so events 2 and 128 can only unlock it,
              // and only for a saved owning entity.
              recheckLock = Boolean.TRUE;
            }
          }
          break;        
        }
      }
      if (recheckLock.booleanValue()) {
        // Effectively lock the field if there are related service structures.
        setReadOnly(281484135235657L, serviceType.hasRelatedServiceStructures( this ));
      }
    }
  }
  
  /**
   * <p>Custom relation - Set the new parent Service Level value. If not null then
   * the Service Level entity will be checked to ensure it is still valid.
   * </p>
   * <p>Also, if the parent Service Level exists, lock the Service Type so it will not
   * conflict with the parent. If removing the parent, unlock the Service Type so it can
   * be assigned a new Service Type.
   * </p>
   *
   * @param value the new value for parent Service Level, null to remove the parent.
   */
  public void setParentService(Object value) {
    if (value != null) {
      // Only a non-null parent is checked; null removes the parent without a check.
      WFServiceType.checkAllowedParent(this, value);
    }
    // Set as standard value.
    standardSetValue(281484135235599L, value);
    // Now determine whether to enable the Service Type or not.
    AppProperties props = getProperties();
    // Setting a parent while already read-only, or clearing it while writable, changes nothing.
    if (value != null && (!props.isReadOnly(new AppOID(281484135235657L)))) {
      // Lock the Service Type so it will not conflict with the new parent.
      setReadOnly(281484135235657L, true);
    }
    else if (value == null && (props.isReadOnly(new AppOID(281484135235657L)))) {
      // Unlock the Service Type unless there are related service structures.
      setReadOnly(281484135235657L, serviceType.hasRelatedServiceStructures( this ));
    }
  }
  
  /**
   * Default the Service Type of a new Service Level from the context it is
   * created in, and lock it.
   */
  protected void afterCreate() {
    super.afterCreate();

    // Initialize the model depending on the parent and the attribute.
    Object parent = getParent();
    // If st stays null, nothing is set and the Service Type keeps its default and stays writable.
    AppOID st = null;
    // If there was a parent and it was an entity set, then take the Service Type
    // of the entity owning the set.
    if (parent instanceof IAppEntitySet && ((IAppEntitySet)parent).getParent() != null) {
      // Go and find the service type of the parent of the entity set.
      st = ((IAppEntitySet)parent).getParent().getSubOID(281484135235657L);
    }
    else if (parent instanceof WFServiceRelation || parent instanceof WFUnderpinningServiceRelation) {
      // Go and find the service type of the parent of the relation.
      IAppEntitySet parentRel = (IAppEntitySet)((IAppEntity)parent).getParent();
      if (parentRel != null) {
        st = parentRel.getParent().getSubOID(281484135235657L);
        // We're adding a new child service or underpining service.
        if (parent instanceof WFServiceRelation) {
          // A child of a 281484180390190 owner gets that same type; a child of any other owner
          // gets no type.
          if (new AppOID(281484180390190L).equals(st)) {
            // A child of a general service is a general service as well.
            st = new AppOID(281484180390190L);
          }
          else {
            // Parent is maybe a Business Service. Set no Service Type.
            st = null;
          }
        }
        else if (parent instanceof WFUnderpinningServiceRelation) {
          // The new underpinning service gets the opposite Service Type of the other side.
          if (new AppOID(281484180390192L).equals(st)) {
            // The underpinning side takes the opposite type: a 281484180390192 owner yields
            // 281484180390194 and the reverse, and any other owner yields none.
            st = new AppOID(281484180390194L);
          }
          else if (new AppOID(281484180390194L).equals(st)) {
            st = new AppOID(281484180390192L);
          }
          else {
            // Parent is maybe a Business Service. Set no Service Type.
            st = null;
          }
        }
      }
    }
    else if (parent instanceof WFService) {
      // Go and find the service type of the parent Service Level.
      st = ((WFService)parent).getSubOID(281484135235657L);
    }
    
    // A type derived from context is set and then locked, so the user cannot change it afterwards.
    if (st != null) {
      // Set the Service Type for this new Service Level and key it.
      setValue(281484135235657L, st);
      setReadOnly(new AppOID(281484135235657L), true);
    }
  }

  /**
   * <p>This method is run before the App's insert event to setup and initialize object.
   * The following is performed:
   * <br><ol>
   * <li>Validate the Service Type has not changed.
   * </ol></p>
   */
  public void beforeInsert() {
    // The base checks run before the Service Type check.
    super.beforeInsert();
    // Check the new Service Service Type.
    beforeSave();
  }

  /**
   * <p>This method is run before the App's update event to setup and initialize object.
   * The following is performed:
   * <br><ol>
   * <li>Validate the Service Type has not changed.
   * </ol></p>
   */
  public void beforeUpdate() {
    super.beforeUpdate();
    // Check the new Service Service Type.
    beforeSave();
  }

  /**
   * <p>
   * Validate the Service Type has not changed. If empty (new Service Level), no need to retrieve
   * the entity for this.
   * </p>
   */
  public void beforeSave() {
    // New objects skip the check, so an insert never fails on it.
    if ( !isNew() && !isValidServiceType( getID() ) ) {
      // Thrown, so the caller of beforeInsert or beforeUpdate receives message 18.
      throw AppMsg.create( 18L );
    }
  }
  
  /**
   * <p>Validate the Service Type has not changed. If empty (new Service Level), no need to
   * retrieve the entity for this
   * </p>
   *
   * @param id entity id of this Service Level object.
   * 
   * @return false if the saved Service Type was locked and differs from the new one, true otherwise.
   */
  public boolean isValidServiceType(AppOID id) {
    // Runs only for a saved object whose Service Type was changed in this session.
    if (id != null && isChanged(new AppOID(281484135235657L))) {
      // The Service Type has been set. Determine if it can be changed.
      AppAttributeSelection sel = new AppAttributeSelection(281484135235657L);
      // Now check if the Service Level is part of a parent relationship. Any Service Level within 
      // a relationship with another Service Level cannot have a Service Type changed.
      sel.putValue(281484135235599L);
      sel.putValue(281484135235609L, new AppAttributeSelection());
      sel.putValue(281484158894399L, new AppAttributeSelection());
      sel.putValue(281484158894405L, new AppAttributeSelection());
      sel.putValue(281484158894392L, new AppAttributeSelection());
      sel.putValue(281484158894381L, new AppAttributeSelection());
      sel.putValue(281478419251391L, new AppAttributeSelection());
      sel.putValue(281484135235617L, new AppAttributeSelection());
      sel.putValue(281484135235629L, new AppAttributeSelection());
      sel.putValue(281479215841312L, new AppAttributeSelection());

      // Get the saved copy of the Service.
      IAppEntity home_service = getHome().open(id, sel);
      // The read-only state comes from the stored copy, not this object. For example, stored type
      // X marked read-only and current type Y gives false; if the stored copy is writable, the
      // result is true whatever the types.
      boolean isServiceTypeReadOnly = home_service.getProperties().isReadOnly(new AppOID(281484135235657L));
      AppOID serviceTypeID_home = home_service.getSubOID(281484135235657L);
      // Compared against the cached service type, not the raw attribute value.
      AppOID serviceTypeID_new = serviceType.getServiceTypeID();
            
      // Compare the id's of the Service Types for the two services.
      if ( isServiceTypeReadOnly && !serviceTypeID_home.equals( serviceTypeID_new ) ) {
        // Compare Service Type id's. If different and the home Service Types was
        // a read-only, then the Service cannot be changed.
        return false;
      }
    }
    // No violations, this is a good Service Type change.
    return true;
  }
  
  /**
   * Cached from the service type in initializeServStructRelations; true until a service type has
   * been set.
   */
  public boolean getMultipleSLAsAllowed() {
    return multipleSLAsAllowed;
  }

  /**
   * <p>Retrieve the parent objects through the parent attribute of this entity, recursively.
   * </p>
   * <p>If there is no parent attribute, an empty vector is returned.
   * </p>
   *
   * @param parentSel the minimal selection that needs to be marshalled from the parents.
   * @return vector of Service Level objects that are the parent of this one.
   */
  public Vector getParents(AppAttributeSelection parentSel) {
    AppOID parentRelationID = getEntityInfo().getParentAttributeID();
    // With no parent attribute the result is an empty vector, never null.
    if (parentRelationID != null) {
      Vector parList = new Vector();
      retrieveParents( parentRelationID, parList, parentSel );
      return parList;
    }
    else {
      return new Vector();
    }
  }
  
  /**
   * <p>Go and find all parents of this Service Level object through the parent
   * of attribute specified.
   * </p>
   *
   * @param parentRelationID ID of the parent relationship attribute.
   * @param parList vector list of parent objects found.
   * @param parentSel the minimal selection that needs to be marshalled from the parents.    
   */
  private void retrieveParents(AppOID parentRelationID, Vector parList, AppAttributeSelection parentSel) {
    // The value is either the parent entity or its OID.
    Object entity = getValue(parentRelationID);
    // A null parent value ends the chain.
    if ( entity != null ) {
      // Check if object
      AppOID id = entity instanceof AppEntity ? ((IAppEntity)entity).getID() : (AppOID)entity;
      if ( id != null ) {
        if (parentSel == null) parentSel = new AppAttributeSelection();
        // Adds the parent link to the selection so each opened parent can itself be followed; the
        // same selection object is passed to every level.
        parentSel.putValueIfNotExists(parentRelationID, new AppAttributeSelection(getPrimaryKeyAttr()));
        // Open the parent object to retrieve the parent of this object.
        WFService parObj = (WFService)getHome().open(id, parentSel);
        // Add parent obj to vector.
        parList.addElement(parObj);
        // Recurse through the parent relationships.
        parObj.retrieveParents( parentRelationID, parList, parentSel );
      }
    }
  }

  /**
   * <p>This method returns the Service Navigator status.
   * The calculation is started on the first request; until it is ready a
   * placeholder status code is returned.
   * </p>
   * @return the calculated Service Navigator status, or a placeholder status code.
   */
  final Object getServiceNavigatorStatus()
  {
    // Session used to look up the status codes.
    AppSession s = getSession();

    // The status is calculated, so keep the field read-only.
    setReadOnly(281479481721343L, true);

    // Kick off the status calculation if it has not been started yet.
    if ( snRequest == null ) {
      // A calculation starts only when both connect values are present; otherwise nothing is
      // stored and the next request tries again.
      String connectCmd  = this.getValueAsString(281479481721341L);
      String connectInit = this.getValueAsString(281479481721342L);
      bServiceNavMustRun = ( connectCmd != null && connectInit != null );
      if (bServiceNavMustRun) {
        snRequest = new AppServiceNavigatorStatusCalculator(connectCmd, connectInit);
        // Receives this object and the status attribute, the same attribute whose specific get
        // lands here.
        snRequest.startCalculation(this, new AppOID(281479481721343L));
      }
    }
    else {
      // snRequest is never cleared, so once ready every later request returns the calculated value
      // without starting a new calculation.
      if ( snRequest.isReady() ) {
        // Complete the request and return the tagged calculation.
        return snRequest.getCalculatedValue();
      }
    }
    
    // Display a different message if Service Navigator does not need to become involved from a calculation
    // point of view.
    return (!bServiceNavMustRun) ? AppServiceNavigatorStatusCalculator.getSnCode(s, "Undefined") : AppServiceNavigatorStatusCalculator.getSnCode(s, "Retrieving");
  }

}
