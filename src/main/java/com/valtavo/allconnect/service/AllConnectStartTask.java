package com.valtavo.allconnect.service;

/**
 * Starts the strongSwan-side service first, then stops OpenVPN and Shadowsocks.
 */
class AllConnectStartTask implements Runnable {

    final AllConnectService service;

    AllConnectStartTask(AllConnectService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.startCharonService();
        service.stopOpenVpn();
        service.closeShadowsocks();
    }
}
