package com.hp.itsm.integration.servicenavigator;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calculates the Service Navigator status of a service by running its connect command.
 */
public class AppServiceNavigatorStatusCalculator {

    private final String connectCommand;
    private final String connectInit;
    private AppSession session;
    // The status name the command printed; null when it printed none.
    private volatile String statusName = null;
    private volatile boolean ready = false;

    public AppServiceNavigatorStatusCalculator(String connectCommand, String connectInit) {
        this.connectCommand = connectCommand;
        this.connectInit = connectInit;
    }

    /**
     * Runs the connect command with the connect init value as its argument on a background
     * thread; the first line it prints is the status name of the service.
     */
    public void startCalculation(IAppEntity entity, AppOID attribute) {
        session = entity.getSession();
        Thread calculation = new Thread(new Runnable() {
            public void run() {
                calculate();
            }
        });
        calculation.setDaemon(true);
        calculation.start();
    }

    private void calculate() {
        try {
            List<String> command = new ArrayList<String>(Arrays.asList(connectCommand.trim().split("\\s+")));
            command.add(connectInit);
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = out.readLine();
            statusName = (line == null) ? null : line.trim();
            process.waitFor();
        } catch (Exception e) {
            AppLog.log(e);
        } finally {
            ready = true;
        }
    }

    /**
     * True once the connect command has ended.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * The status code of the name the connect command printed.
     */
    public Object getCalculatedValue() {
        return getSnCode(session, statusName);
    }

    /**
     * The Service Navigator status code (entity 900000019) with this name, or null.
     */
    public static Object getSnCode(AppSession session, String name) {
        AppOID[] codes = session.getEntityHome(900000019L)
            .find(new AppAttributeSelection(), new AppWhere(900000221L, name)).getIdList();
        return (codes.length == 0) ? null : codes[0];
    }
}
