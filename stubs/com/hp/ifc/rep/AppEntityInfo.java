// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity of the object model. Classes and the show, search and parent attributes are inherited
 * from the super entity when not given.
 */
public class AppEntityInfo extends AppAbstractInfo {

    String entityClass;
    String homeClass;
    AppEntityInfo superEntity;
    AppOID show;
    AppOID search;
    AppOID parent;
    final List<AppAttributeInfo> own = new ArrayList<>();

    AppEntityInfo(AppOID id) {
        super(id);
    }

    public AppOID getDefaultShowAttributeID() {
        return show != null || superEntity == null ? show : superEntity.getDefaultShowAttributeID();
    }

    public AppOID getSearchAttributeID() {
        return search != null || superEntity == null ? search : superEntity.getSearchAttributeID();
    }

    public AppOID getPrimaryKeyID() {
        return new AppOID(21L);
    }

    public AppOID getParentAttributeID() {
        return parent != null || superEntity == null ? parent : superEntity.getParentAttributeID();
    }

    public boolean isInheritedFrom(AppEntityInfo other) {
        for (AppEntityInfo e = this; e != null; e = e.superEntity) {
            if (e == other) {
                return true;
            }
        }
        return false;
    }

    /** The Java class of its records: com.hp.idk.rep.Entity unless the model names one. */
    public String getEntityClassName() {
        return entityClass != null ? entityClass
            : superEntity != null ? superEntity.getEntityClassName() : "com.hp.idk.rep.Entity";
    }

    public String getHomeClassName() {
        return homeClass != null ? homeClass
            : superEntity != null ? superEntity.getHomeClassName() : "com.hp.idk.rep.EntityHome";
    }

    /** The attributes of the entity and its super entities, the record and entity ids aside. */
    public AppAttributeInfo[] getAttributes() {
        List<AppAttributeInfo> all = new ArrayList<>();
        if (superEntity != null) {
            all.addAll(List.of(superEntity.getAttributes()));
        }
        all.addAll(own);
        return all.toArray(new AppAttributeInfo[0]);
    }

    public boolean hasAttribute(AppOID attribute) {
        AppAttributeInfo info = AppObjectModel.getAttributeInfo(attribute);
        return info != null && (info.owner == null || isInheritedFrom(info.owner));
    }
}
