package com.hp.itsm.slm.cl;

import com.hp.itsm.common.cl.WFServiceDeskLFCHome;

/**
 * Home of the agreements (281478432555117).
 */
public class WFAgreementHome extends WFServiceDeskLFCHome {
}
