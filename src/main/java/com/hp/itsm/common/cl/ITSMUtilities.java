package com.hp.itsm.common.cl;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppFilterInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppARM;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Vector;

/**
    Some common routines needed for the ITSM suite

**/

public final class ITSMUtilities {

	/**
	 * Utility holder for static helpers only; no instances are created.
	 */
	private ITSMUtilities(){
	}

    /**
     * Session property keys used as a per-session cache: PROP_PERSON holds the person IAppEntity,
     * PROP_ORGANIZATION holds an AppOID, PROP_WORKGROUPS holds an IAppEntity array.
     */
    public static final String PROP_PERSON="itsm.person";
    public static final String PROP_ORGANIZATION="itsm.organization";
    public static final String PROP_WORKGROUPS="itsm.workgroups";

    public static final String REVISION="$Revision: 31 $";


    /**
        Change to initCap.

        @param o The String

        @return The String, with the first letter capitalized.
    */
    public static final String toInitCap(Object o){
        // The argument is cast to String, so any other type throws ClassCastException.
        return AppUtilities.capitalize((String)o);
    }

    /**
        Get the 'searchcode' of the given string.
        Basically removing spaces, % and _, forcing uppercase.

        @param s The String

        @return The String, processed; null if s is null
    */
    public static final String toSearchcode(String s){
        // Null passes straight through. Example: "ab_c %d" becomes "ABCD". The three removals are
        // independent, so their order does not change the result.
        if (s==null)return null;
        s=AppUtilities.replace(s," ","",false);
        s=AppUtilities.replace(s,"_","",false);
        s=AppUtilities.replace(s,"%","",false);
        // Uppercasing uses the default locale.
        return s.toUpperCase();
    }

    /**
        Get the 'searchcode' of the given string.
        Same as toSearchcode.

        @param s The String

        @return The String, processed
    */
    public static final String stringToSearchcode(String s){
        return toSearchcode(s);
    }
 	/**
		Get the workgroups for the current person. The workgroups are returned as
        an array of IAppEntities (opened).

        The result is cached in the session.

        @param session The current session (which is assumed to have the rights to
               read entities from the AppOGroup family)

		@return The workgroups for the current person. An empty array if no workgroups could be found.
	*/
	public static final IAppEntity[] getCurrentWorkgroupEntities(AppSession session){
        // The cached value is also an empty array when there are no workgroups, so that result is
        // not queried again. Nothing here clears the cache, so membership changes are not seen for
        // the rest of the session.
        IAppEntity[] workgroups=(IAppEntity[])session.getProperty(PROP_WORKGROUPS);
        if (workgroups==null){
            AppOID id=getCurrentPerson(session);
            workgroups=getCurrentWorkgroupEntities(session, id);
            session.setProperty(PROP_WORKGROUPS,workgroups);
        }
        return workgroups;
    }
    /**
        Get the workgroups for the person with id. The workgroups are returned as
        an array of IAppEntities (opened).

        @param session The current session (which is assumed to have the rights to
               read entities from the AppOGroup family)
        @param p_id Id of the person to get the workgroups for

        @return The workgroups for the person. An empty array if no workgroups could be found.
    */
    public static final IAppEntity[] getCurrentWorkgroupEntities(AppSession session, AppOID p_id){
        //load the workgroup links of the person
        AppOID wgRoleFamilyID = new AppOID(624492548L);
        // Loads the link records whose attribute 627769345 equals p_id. The selection holds one
        // attribute, so field 0 of each record is a workgroup id.
        AppEntityHome homeOF_OGroup = session.getEntityHome( wgRoleFamilyID );

        AppAttributeSelection sel=new AppAttributeSelection(787874299L);
        AppWhere where = new AppWhere(627769345L, p_id);
        AppRecordset rs=homeOF_OGroup.load(sel, where);

        // Returns an empty array rather than null, so callers can index it directly.
        if (rs.getRecordCount()==0)return new IAppEntity[0];

        AppEntityHome home=session.getEntityHome(
            new AppOID(555679840L));

        // Opens each workgroup with attribute 21, plus the default show and search attributes when
        // the entity info defines them.
        sel=new AppAttributeSelection();
        sel.putValue(21L);
        if (home.getEntityInfo().getDefaultShowAttributeID()!=null){
            sel.putValue(home.getEntityInfo().getDefaultShowAttributeID());
        }
        if (home.getEntityInfo().getSearchAttributeID()!=null){
            sel.putValue(home.getEntityInfo().getSearchAttributeID());
        }

        // The cursor must be rewound before reading. f is bound to column 0 and yields the value
        // of whichever record the cursor is on, so moveNext advances it.
        rs.moveFirst();
        AppField f=rs.getField(0); //get the first - only field

        int st=rs.getRecordCount();
        IAppEntity[] entities=new IAppEntity[st];

        for (int t=0;t<st;++t){
            AppOID id=new AppOID(f.getLong());
            IAppEntity entity=home.open(id,sel,false);
            entities[t]=entity;
            rs.moveNext();
        }
        return entities;
    }

    /**
        Get the workgroups for the current person. The workgroups are returned as
        an array of AppOIDs.

        @param session The current session (which is assumed to have the rights to
               read entities from the AppOGroup family)

        @return The workgroups for the current person. NULL if no workgroups could be found.
    */
    public static final AppOID[] getCurrentWorkgroups(AppSession session){
        IAppEntity[] entities=getCurrentWorkgroupEntities(session);
        // Turns an empty result into null, which is the contract callers of the AppOID form rely
        // on.
        if (entities==null||entities.length==0)return null;
        AppOID[] ids=new AppOID[entities.length];
        for (int t=0;t<entities.length;++t){
            ids[t]=entities[t].getID();
        }
        return ids;
    }

    /**
        Get the workgroups for the person with id. The workgroups are returned as
        an array of AppOIDs.

        @param session The current session (which is assumed to have the rights to
               read entities from the AppOGroup family)
        @param p_id Id of the person to get the workgroups for

        @return The workgroups for the person. NULL if no workgroups could be found.
    */
    public static final AppOID[] getCurrentWorkgroups(AppSession session, AppOID p_id){
        IAppEntity[] entities=getCurrentWorkgroupEntities(session, p_id);
        if (entities==null||entities.length==0)return null;
        AppOID[] ids=new AppOID[entities.length];
        for (int t=0;t<entities.length;++t){
            ids[t]=entities[t].getID();
        }
        return ids;
    }

    /**
        Get the accounts that belong to the same workgroups as the logged-in user.

        @param session The current session

        @return The accounts that belong to the same groups. NULL if no accounts could be found.
    */
    public static final AppOID[] getAccountWithSameWorkgroup(AppSession session){
        // Relies on the session-cached workgroups of the current person.
        AppOID[] ids=getCurrentWorkgroups(session);
        if (ids==null||ids.length<=0)
            return null;

        AppAttributeSelection sel=new AppAttributeSelection();
        // Reads, for each link record, attribute 642973697 of the entity referenced by 627769345.
        // queryPerson matches that same attribute against the session account id. The where clause
        // selects the links of every workgroup in ids.
        sel.putValue(627769345L,
            new AppAttributeSelection(
                642973697L));

        AppWhere where=new AppWhere(
                787874299L,
                ids);
        AppEntityHome homeOF_OGroup = session.getEntityHome(624492548L);
        AppRecordset rs=homeOF_OGroup.load(sel,where);

        if (rs.getRecordCount()>0){
            AppField f=rs.getField(0); //get the first - only field
            Vector vector=new Vector();
            // Skips non-positive values and removes duplicates with Vector.contains (AppOID
            // equality), so the result keeps first-seen order. The current user's own account is
            // included. The result can be an empty array when no record has an account.
            for (int t=0;t<rs.getRecordCount();++t){
                // skip records without an account
                if ( f.getLong() > 0){
                    AppOID id=new AppOID(f.getLong());
                    if (!vector.contains(id)){
                        vector.addElement(id);
                    }
                }
                rs.moveNext();
            }
            ids=new AppOID[vector.size()];
            vector.copyInto(ids);
            return ids;
        }
        // Null only when no link records were found at all.
        return null;
    }

    /**
        Get the associated person's ID for the currently set username.

        @return The ID of the Person with given user name
    */
    public static final AppOID getCurrentPerson(AppSession p_Session){
        IAppEntity entityPerson=getCurrentPersonEntity(p_Session);
        // Null when no person could be resolved for the session account.
        return entityPerson==null?null:entityPerson.getID();
    }

    /**
        Get the associated person's name for the currently logged in user.

        @return The name of the Person with given user name
    */
    public static final String getCurrentPersonName(AppSession p_Session){
        IAppEntity entityPerson=getCurrentPersonEntity(p_Session);
        return entityPerson==null?null:entityPerson.getValueAsString(735969299L);
    }

    /**
        Get the associated person's entity (the complete entity) for the currently set username.

        @param p_Session the current sessions

        @return The person entity for the current user
    */
    public static final IAppEntity getCurrentPersonEntity(AppSession p_Session){
        // ARM timing around the lookup. queryPerson swallows every Throwable, so stopTransaction
        // is still reached after a failed lookup.
        AppARM arm = new AppARM("QueryCurrentPerson") ;
        arm.initTransaction() ;
        arm.startTransaction() ;

        // A failed lookup leaves the property unset, so every call retries the query.
        IAppEntity entityPerson=(IAppEntity)p_Session.getProperty(PROP_PERSON);
        if (entityPerson==null){
            queryPerson(p_Session);
            entityPerson=(IAppEntity)p_Session.getProperty(PROP_PERSON);
        }
        arm.stopTransaction() ;
        return entityPerson;
    }

    /**
        Get the organization the person belongs to
    */
    public static final AppOID getCurrentOrganization(AppSession p_Session){
        AppOID id=(AppOID)p_Session.getProperty(PROP_ORGANIZATION);
        if (id==null){
            // The organization is filled by the same query as the person. While it stays null,
            // each call queries again.
            queryPerson(p_Session);
            id=(AppOID)p_Session.getProperty(PROP_ORGANIZATION);
        }
        return id;
    }

    /**
     * Finds the person whose attribute 642973697 equals the session account id. It stores that
     * entity and its 787873913 sub-OID in the session. Any error is logged and swallowed, so
     * callers only see null.
     */
    private static final void queryPerson(AppSession p_Session){
        try{
            //-- fetch in one call, and use attributeselection
            AppEntityHome homeOF_Person=p_Session.getEntityHome(new AppOID(555155484L));
            AppAttributeSelection sel=new AppAttributeSelection();
            sel.putValue(21L);
            AppEntityInfo info=homeOF_Person.getEntityInfo();
            if (info.getDefaultShowAttributeID()!=null){
                sel.putValue(info.getDefaultShowAttributeID());
            }
            if (info.getSearchAttributeID()!=null){
                sel.putValue(info.getSearchAttributeID());
            }
            sel.putValue(787873913L);

            sel.putValue(3599630341L);
            sel.putValue(3599630340L);
            sel.putValue(281484590120962L);

                AppWhere where = new AppWhere(
                    642973697L,
                    p_Session.getAccountID());

            // find uses an empty selection to get just the ids; only the chosen person is then
            // opened with the full selection.
            IAppEntitySet personset=homeOF_Person.find(new AppAttributeSelection(), where, false);
            AppOID[] ids=personset.getIdList();
            // If several persons share the account, only the first id is used.
            if (ids!=null&&ids.length>0) { // assuming there is only one person for an account, i.e. ids.length==1
                IAppEntity personentity = personset.open(ids[0], sel, false);
                if (personentity!=null){
                    p_Session.setProperty(PROP_PERSON,personentity);
                    p_Session.setProperty(PROP_ORGANIZATION,
                                         personentity.getSubOID(787873913L));
                }
            }
        }catch(Throwable t){
            AppDebug.println(t);
            t.printStackTrace();
        }
    }

    /**
     * Returns extra combined search items, each a label paired with an OID array. Returns an empty
     * array when p_entityinfo or its id is null, or when nothing matches. The checks below are
     * independent, so one entity can collect items from several branches.
     */
    public static final AppFilterInfo.AttributeItem[] getSpecialSearchFields(AppEntityInfo p_entityinfo){

        AppList listItems=new AppList();
        if (p_entityinfo!=null&&p_entityinfo.getID()!=null){

            // Only entities inheriting from 555679794 get these four items.
            AppEntityInfo order = AppObjectModel.getEntityInfo(new AppOID(555679794L));

            // combined search fields for entities inheriting from this family
            if (p_entityinfo.isInheritedFrom(order) ) {

                AppOID[] crts = new AppOID[2];
                crts[0] = new AppOID(665649208L);
                crts[1] = new AppOID(665649185L);

                String text = AppDictionary.getInstance().getLabelText(281479135756292L);
                AppFilterInfo.AttributeItem ai= new AppFilterInfo.AttributeItem(text, crts);
                listItems.addItem(ai);

                crts = new AppOID[2];
                crts[0] = new AppOID(665649208L);
                crts[1] = new AppOID(1062338569L);

                text = AppDictionary.getInstance().getLabelText(281479135756295L);
                ai= new AppFilterInfo.AttributeItem(text, crts);
                listItems.addItem(ai);

                crts = new AppOID[2];
                crts[0] = new AppOID(665649208L);
                crts[1] = new AppOID(665649183L);

                text = AppDictionary.getInstance().getLabelText(281479135756293L);
                ai= new AppFilterInfo.AttributeItem(text, crts);
                listItems.addItem(ai);

                crts = new AppOID[1];
                crts[0] = new AppOID(281478248988673L);

                text = AppDictionary.getInstance().getLabelText(281478322585601L);
                ai= new AppFilterInfo.AttributeItem(text, crts);
                listItems.addItem(ai);
            }

            // Exact id matches: unlike the inheritance check, subclasses do not get these items.
            if (p_entityinfo.getID().equals(563019801L))
            {
            	String text = AppDictionary.getInstance().getLabelText(281479135756294L);
            	AppOID[] crts = { 	new AppOID(70376L) };
            	AppFilterInfo.AttributeItem ai= new AppFilterInfo.AttributeItem(text, crts);
            	listItems.addItem(ai);
            }

            if (p_entityinfo.getID().equals(796000260L))
            {
                AppOID[] crts = new AppOID[1];
                String text = AppDictionary.getInstance().getLabelText(281479135756297L);
                crts[0] = new AppOID(80073L);
                listItems.addItem(new AppFilterInfo.AttributeItem(text, crts));

                AppOID[] crts1 = new AppOID[1];
                String text1 = AppDictionary.getInstance().getLabelText(281479135756296L);
                crts1[0] = new AppOID(80018L);
                listItems.addItem(new AppFilterInfo.AttributeItem(text1, crts1));
            }

            if (p_entityinfo.getID().equals(281478453133419L) )
            {
                // One of the receiving persons
                AppOID[] crts1 = { new AppOID(281478576799753L), new AppOID(281478576734248L) };
                // These labels are literal strings rather than dictionary lookups.
                listItems.addItem (new AppFilterInfo.AttributeItem ("One of the receiving persons", crts1));

                // Part of one of the receiving organizations
                AppOID[] crts2 = new AppOID[2];
                crts2[0] = new AppOID (281478576340993L);
                crts2[1] = new AppOID (281478574440484L);
                listItems.addItem (new AppFilterInfo.AttributeItem ("Part of one of the receiving organizations", crts2));

                // Part of the providing organization
                AppOID[] crts3 = new AppOID[1];
                crts3[0] = new AppOID (281478432555133L);
                listItems.addItem (new AppFilterInfo.AttributeItem ("Part of the providing organization", crts3));
            }
        }

        // getAllItems needs the element class to build a typed array. The class is resolved once
        // and kept in a static field. Concurrent first calls all resolve the same Class, so they
        // only repeat the lookup.
        return (AppFilterInfo.AttributeItem[])listItems.getAllItems(
        	attributeItemClass != null ? attributeItemClass
        		: (attributeItemClass = classForName("com.hp.ifc.rep.views.AppFilterInfo$AttributeItem")));
    }

    static Class attributeItemClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class classForName(String s) {
    	try {
    		return Class.forName(s);
    	}
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
