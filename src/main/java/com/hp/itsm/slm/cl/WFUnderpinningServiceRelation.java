package com.hp.itsm.slm.cl;

import com.hp.idk.rep.Entity;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Vector;

/**
 * A relation between two services, held as a "from" end and a "to" end. The ends are checked when
 * either one is set and again before every insert or update.
 */
public class WFUnderpinningServiceRelation
    extends Entity
{
    public static final String REVISION = "$Revision: 5 $";

    /*
     * Register specific sets for checking once we set the relation
     */

    protected void register
    ()
    {
        super.register();
        // After either end is assigned, the setter stores it again and runs the checks. The checks
        // are skipped while the opposite end is still unset.
        registerSpecificSet(281484155814222L,
                            new SpecificSet()
        {
            public void after(Object value, int index)
            {
                setServiceTo(value);
            }
        }
        );
        registerSpecificSet(281484155814215L,
                            new SpecificSet()
        {
            public void after(Object value, int index)
            {
                setServiceFrom(value);
            }
        }
        );
    }

    public void setServiceFrom
    (Object value)
    {
        standardSetValue(281484155814215L,
                         value);

        //  get other linked service
        AppOID to = getSubOID(281484155814222L);
        //  in case "to" is not set, we can't run this check
        if (to == null)
            return;
        //  check the service types itself and whether they are linked twice
        checkConsistency(value, to);
    }

    public void setServiceTo
    (Object value)
    {
        standardSetValue(281484155814222L,
                         value);
        //  get other linked service
        AppOID from = getSubOID(281484155814215L);
        //  in case "from" is not set, we can't run this check
        if (from == null)
            return;

        //  check the service types itself and whether they are linked twice
        checkConsistency(from, value);
    }

    /**
     * Each end may be an entity or an OID. The owning service, which is the parent of the set
     * holding this relation, must be one of the two ends. The opposite end is the one whose type
     * and duplicates are checked.
     */
    private void checkConsistency
    (Object from,
     Object to)
    {
        //  check values
        if ((from == null) ||
            (to == null))
            throw AppMsg.create(281484575506765L);

        AppOID fromOID = null, toOID = null;
        if (from instanceof IAppEntity)
        {
            fromOID = ((IAppEntity) from).getID();
        } else
        if (from instanceof AppOID)
        {
            fromOID = (AppOID) from;
        }
        if (to instanceof IAppEntity)
        {
            toOID = ((IAppEntity) to).getID();
        } else
        if (to instanceof AppOID)
        {
            toOID = (AppOID) to;
        }

        // Rejects a "from" end that is neither an entity nor an OID, and rejects a relation from a
        // service to itself.
        if ((fromOID == null) ||
            (fromOID.equals(toOID)))
            throw AppMsg.create(281484381126983L);

        //  check the relation
        IAppEntitySet parent = (IAppEntitySet) getParent();
        IAppEntity base = parent.getParent();
        IAppEntity other = null;
        boolean isNewEntity = false;

        AppOID baseID = base.getID();
        if (baseID == null)
            throw AppMsg.create(281484575506763L);

        //  depending on the direction of the relation, the other service
        //  is found at the opposite end
        if (baseID.equals(fromOID))
        {
            if (to instanceof IAppEntity)
            {
                other = (IAppEntity) to;
                isNewEntity = other.isNew();
            } else
            if (to instanceof AppOID)
            {
                // An end given only as an OID is opened with just the type attribute, which
                // checkServiceType reads.
                AppEntityHome home = getSession().getEntityHome(281478419251378L);
                AppAttributeSelection select = new AppAttributeSelection();

                select.putValue(281484135235657L);
                other = home.open((AppOID) to,
                                  select);
            }
        } else
        if (baseID.equals(toOID))
        {
            if (from instanceof IAppEntity)
            {
                other = (IAppEntity) from;
                isNewEntity = other.isNew();
            } else
            if (from instanceof AppOID)
            {
                AppEntityHome home = getSession().getEntityHome(281478419251378L);
                AppAttributeSelection select = new AppAttributeSelection();

                select.putValue(281484135235657L);
                other = home.open((AppOID) from,
                                  select);
            }
        }

        // Reached when the owning service matches neither end, or when the opposite end is of
        // neither supported kind.
        if (other == null)
            throw AppMsg.create(281484575506761L);

        //  check the type
        checkServiceType(base, other);

        //  check whether there isn't a second relation between the two services
        //  if the other entity doesn't exist yet, we don't need to check it, because
        //  then it can not be related to anything
        if (!isNewEntity)
            checkAlreadyRelated(parent);
    }

    private void checkServiceType
    (IAppEntity base,
     IAppEntity other)
    {
        //  if either is not set, abort
        if ((base == null) ||
            (other == null))
            throw AppMsg.create(281484575506765L);

        AppOID otherType = other.getSubOID(281484135235657L);
        IServiceType baseType = WFServiceType.getType(base.getSubOID(281484135235657L));

        //  if either type is unknown, that's forbidden, too
        if ((baseType == null) ||
            (otherType == null))
            throw AppMsg.create(281484575506767L);

        // The opposite end's type must appear in the list given by the owning service's type. An
        // unknown type or an empty list rejects the relation.
        AppOID[] allowedServiceTypes = baseType.getAllowedServiceTypesForRelations();

        for (int i = 0; i < allowedServiceTypes.length; i++)
        {
            if (otherType.equals(allowedServiceTypes[i]))
                return;
        }
        throw AppMsg.create(281484575506767L);
    }

    private void checkAlreadyRelated
    (IAppEntitySet parent)
    {
        AppOID[] others = parent.getIdList();
        if ((others == null) ||
            (others.length <= 0))
            return;

        AppOID parentAttr = parent.getParentAttribute();

        //  this Vector cannot contain more than others.length different OIDs,
        //  so we can already set this to the required size
        Vector alreadyFound = new Vector(others.length);

        for (int i = 0 ; i < others.length ; i++)
        {
            IAppEntity entity = parent.open(others[i]);
            Object value = null;

            // In the set 281484158894392L the "to" end is compared, and in any other set the
            // "from" end. Seeing the same service twice means two relations between one pair of
            // services.
            if (parentAttr.equals(new AppOID(281484158894392L)))
                value = entity.getSubOID(281484155814222L);
            else
                value = entity.getSubOID(281484155814215L);

            //  if the value we've got is already in the Vector, it has
            //  been related twice
            if (alreadyFound.contains(value))
                throw AppMsg.create(281484575506771L);
            else
                alreadyFound.insertElementAt(value, i);
        }
    }

    public void beforeInsert
    ()
    {
        super.beforeInsert();
        // Inserts and updates share one check on the stored ends, so a relation missing either end
        // cannot be saved.
        beforeSave();
    }

    public void beforeUpdate
    ()
    {
        super.beforeUpdate();
        beforeSave();
    }

    public void beforeSave
    ()
    {
        checkConsistency(getSubOID(281484155814215L),
                         getSubOID(281484155814222L));
    }
}
