/*
 * Declares which stored attributes each of three computed attributes depends on, and adds a fixed
 * list of attribute IDs to the inherited invisible selection. Both methods take the superclass
 * result and add to it, so inherited entries are kept. Attribute 281484190089490 appears in every
 * dependency set and in the invisible list.
 */
package com.hp.itsm.servicedesk.cl;

import com.hp.idk.rep.EntityHome;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Hashtable;

public class WFPlannedCIValueHome  extends EntityHome {

  /**
   * Each computed attribute OID maps to the selection of attributes it is derived from. Keys
   * already present from the superclass are replaced only when they share one of these three OIDs.
   */
  public Hashtable getComputedFieldDependencies() {
    Hashtable deps = super.getComputedFieldDependencies();

    AppAttributeSelection sel = null;
    
    sel = new AppAttributeSelection();
    sel.putValue(281484190089490L);
    sel.putValue(281484187009030L);
    sel.putValue(281484260737654L);
    deps.put(new AppOID(281484191072259L), sel);
    
    sel = new AppAttributeSelection();
    sel.putValue(281484190089490L);
    sel.putValue(281484265914370L);
    deps.put(new AppOID(281484191072258L), sel);
    
    sel = new AppAttributeSelection();
    sel.putValue(281484190089490L);
    deps.put(new AppOID(281484260737653L), sel);

    return deps;
  }

  /**
   * The IDs include every attribute named in the dependency map, both the keys and the values,
   * plus 21 and 29.
   */
  public AppAttributeSelection getInvisibleSelection() {
    AppAttributeSelection invisible = super.getInvisibleSelection();

    invisible.putValue(281484191072258L);
    invisible.putValue(281484260737659L);
    invisible.putValue(281484191072259L);
    invisible.putValue(281484265914370L);
    invisible.putValue(281484190089490L);
    invisible.putValue(281484187009030L);
    invisible.putValue(281484260737653L);
    invisible.putValue(281484260737654L);
    invisible.putValue(281484290818050L);
    invisible.putValue(21L);
    invisible.putValue(29L);
    return invisible;
  }
}
