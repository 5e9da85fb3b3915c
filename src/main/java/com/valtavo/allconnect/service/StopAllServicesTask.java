package com.valtavo.allconnect.service;

/**
 * Stops IKEv2 first, then OpenVPN and Shadowsocks: the delayed half of a stop request.
 */
class StopAllServicesTask implements Runnable {

    final AllConnectService service;

    StopAllServicesTask(AllConnectService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // All three stop calls always run; this task checks none of them first.
        service.stopIkev2();
        service.stopOpenVpn();
        service.closeShadowsocks();
    }
}
