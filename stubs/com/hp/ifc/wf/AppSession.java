// Stand-in of the host framework (com.hp.ifc): a plain in-memory replacement, not the host's code.
package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * A session the host opens for an account and a role; it holds string-keyed properties and one
 * home per entity.
 */
public class AppSession {

    private final AppOID account;
    private final AppRoleInfo role;
    private final Hashtable<String, Object> properties = new Hashtable<>();
    private final Map<AppOID, AppEntityHome> homes = new HashMap<>();

    public AppSession(AppOID account, AppRoleInfo role) {
        this.account = account;
        this.role = role;
    }

    public AppEntityHome getEntityHome(long entity) {
        return getEntityHome(new AppOID(entity));
    }

    public synchronized AppEntityHome getEntityHome(AppOID entity) {
        AppEntityHome home = homes.get(entity);
        if (home == null) {
            AppEntityInfo info = AppObjectModel.getEntityInfo(entity);
            if (info == null) {
                throw new IllegalArgumentException("no entity " + entity);
            }
            home = (AppEntityHome) AppStore.instantiate(info.getHomeClassName());
            home.info = info;
            home.session = this;
            homes.put(entity, home);
        }
        return home;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /** A null value removes the property. */
    public void setProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public AppOID getAccountID() {
        return account;
    }

    public AppRoleInfo getRoleInfo() {
        return role;
    }
}
