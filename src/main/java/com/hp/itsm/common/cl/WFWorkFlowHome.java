/*
 * Extends the service desk lifecycle home with this entity's attribute metadata. It supplies the
 * attributes each computed field depends on, an attribute kept out of templates, the assignment
 * attribute and the extra attributes kept invisible. Each method that overrides a superclass
 * method starts from the superclass result and adds to it. The attributes keyed as computed fields
 * in the dependency map also appear in the invisible selection.
 */
package com.hp.itsm.common.cl;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;

import java.util.Hashtable;

/**
 * This class is used by entity WorkFlow.
 */
public class WFWorkFlowHome extends WFServiceDeskLFCHome {

	public Hashtable getComputedFieldDependencies() {
		// Dependencies that are used by several fields.
		AppAttributeSelection commonDependencies =
			new AppAttributeSelection(281478541738104L);
		
		// Entries are added to the map returned by the superclass, keyed by the computed
		// attribute's OID; a put with an existing key replaces the inherited entry.
		Hashtable ret = super.getComputedFieldDependencies();

		AppAttributeSelection dependencies =
			new AppAttributeSelection();
		dependencies.putValue(556335111L);
		dependencies.merge(commonDependencies);
		ret.put(new AppOID(2890006534L), dependencies);
		
		dependencies =
			new AppAttributeSelection();
		dependencies.putValue(556335112L);
		AppAttributeSelection relatedSelection =
			new AppAttributeSelection(555024388L);
		// relatedSelection is one instance shared by this entry and the 2890006546 entry, so
		// changing it affects both.
		dependencies.putValue(555679750L,
							relatedSelection);
		dependencies.merge(commonDependencies);
		ret.put(new AppOID(2890006538L), dependencies);
		
		dependencies =
			new AppAttributeSelection();
		dependencies.putValue(556335108L);
		dependencies.putValue(689504406L);
		dependencies.merge(commonDependencies);
		ret.put(new AppOID(2890006542L), dependencies);
		
		dependencies =
			new AppAttributeSelection();
		// Unlike the other single-attribute entries here, this one does not merge the common
		// dependencies.
		dependencies.putValue(555679750L,
							relatedSelection);
		ret.put(new AppOID(2890006546L), dependencies);
		
		dependencies =
			new AppAttributeSelection();
		dependencies.putValue(70372L);
		dependencies.merge(commonDependencies);
		ret.put(new AppOID(70373L), dependencies);
		
		AppAttributeSelection relatedFields = new AppAttributeSelection();
		relatedFields.putValue(281478244990977L);
		relatedFields.putValue(281478289817606L);
		relatedFields.putValue(281478277431307L);
		relatedFields.putValue(281478256590864L);
		// The map key and this selection's constructor use the same ID, with relatedFields passed
		// as the nested selection.
		AppAttributeSelection workFlowCommentsFields = new AppAttributeSelection(281478248988673L, relatedFields);
		ret.put(new AppOID(281478248988673L), workFlowCommentsFields);
		
		return ret;
	}

	/**
	 * Always exclude attribute 70373 from templates.
	 */
	public boolean isAttributeForTemplate(long attrIDL) {
		return super.isAttributeForTemplate(attrIDL) && attrIDL != 70373L;
	}

	public AppOID getAssignmentAttributeID() {
		return new AppOID(665649208L);
	}	
	
	public AppAttributeSelection getInvisibleSelection() {
		AppAttributeSelection ret = super.getInvisibleSelection();
		ret.putValue(281478256590859L);
		ret.putValue(281478292766727L);
		ret.putValue(2890006538L);
		ret.putValue(2890006542L);
		ret.putValue(2890006546L);
		ret.putValue(70373L);
		ret.putValue(2890006534L);
		ret.putValue(556335108L);
		ret.putValue(556335112L);
		ret.putValue(70371L);
		ret.putValue(70372L);
		ret.putValue(556335111L);
		ret.putValue(556335110L);
		ret.putValue(689504406L);
		ret.putValue(412881L);
		// The assignment attribute returned by getAssignmentAttributeID is added with an empty
		// nested selection, as is the attribute keyed last in the dependency map.
		ret.putValue(665649208L, new AppAttributeSelection());
		ret.putValue(281478248988673L, new AppAttributeSelection());
		return ret;
	}
}
