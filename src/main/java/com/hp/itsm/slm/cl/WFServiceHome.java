package com.hp.itsm.slm.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.itsm.common.cl.WFServiceDeskLFCHome;

import java.util.Hashtable;

/**
 * <p>The WFServiceHome EntityHome allows Service objects in the SLM application
 * to be easily instantiated.
 * </p>
 */
public class WFServiceHome extends WFServiceDeskLFCHome {
  
  /**
   * Returns the selection of fields that are always selected but not visible
   * for entities of this class.
   *
   * @return the selection.
   */
  public AppAttributeSelection getInvisibleSelection()
  {
    // Add the Service Type and the service structure relations.
    AppAttributeSelection sel = super.getInvisibleSelection();

    // These are the attributes WFService listens to in initialize and reads in isValidServiceType;
    // keep the three lists in step.
    sel.putValue(281484135235657L);           // Service Type
    sel.putValue(281484135235599L,new AppAttributeSelection());
    sel.putValue(281484135235609L,new AppAttributeSelection());
    sel.putValue(281484158894399L,new AppAttributeSelection());
    sel.putValue(281484158894405L,new AppAttributeSelection());
    sel.putValue(281484158894392L,new AppAttributeSelection());
    sel.putValue(281484158894381L,new AppAttributeSelection());
    sel.putValue(281478419251391L,new AppAttributeSelection());
    sel.putValue(281484135235617L,new AppAttributeSelection());
    sel.putValue(281484135235629L,new AppAttributeSelection());
    sel.putValue(281479215841312L,new AppAttributeSelection());

    return sel;
  }

  /**
   * <p>
   * Returns the selection of fields that are always selected but not visible
   * in the details.
   * </p>
   * @return the selection.
   */
  public AppAttributeSelection getInvisibleDetailSelection() {
    AppAttributeSelection sel = super.getInvisibleDetailSelection();
    // The Service Type is needed in details too, since the lock and type filters read it.
    sel.putValue(281484135235657L);
    
    return sel;
  }

  /**
   * <p>This method returns a Hashtable holding the computed attributes
   * as key, and the attributes that need to be read in order to calculate them as value.
   * The key is the computed field AppOID and the value is a AppAttributeSelection
   * of what should be selected to calculate the computed values for this entity.
   * </p>
   * @return Hashtable of what computed attributes depend on other attributes
   */
  public Hashtable getComputedFieldDependencies() {
    Hashtable ht = super.getComputedFieldDependencies();

    // Add in the dependencies of the Service Navigator status.
    AppAttributeSelection newDep = new AppAttributeSelection();
    // getServiceNavigatorStatus reads these two attributes, and both must be non-null for the
    // calculation to start.
    newDep.putValue(281479481721341L);
    newDep.putValue(281479481721342L);
    ht.put(new AppOID(281479481721343L), newDep);  // Service Navigator status
    return ht;
  }
  
}
