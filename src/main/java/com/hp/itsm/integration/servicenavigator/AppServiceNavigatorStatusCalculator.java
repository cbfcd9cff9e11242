package com.hp.itsm.integration.servicenavigator;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
 * Calculates the Service Navigator status of a service by running its connect command.
 */
public class AppServiceNavigatorStatusCalculator {

    public AppServiceNavigatorStatusCalculator(String connectCommand, String connectInit) {
        throw new UnsupportedOperationException();
    }

    public void startCalculation(IAppEntity entity, AppOID attribute) {
        throw new UnsupportedOperationException();
    }

    public boolean isReady() {
        throw new UnsupportedOperationException();
    }

    public Object getCalculatedValue() {
        throw new UnsupportedOperationException();
    }

    public static Object getSnCode(AppSession session, String name) {
        throw new UnsupportedOperationException();
    }
}
