/*
 * Sorts servers fastest first: compare returns the first ping time minus the second, cast to int,
 * so 300 versus 250 gives 50.
 */
package com.valtavo.allconnect.service;

import com.valtavo.allconnect.bean.ServerBean;

import java.util.Comparator;

class ServerPingTimeComparator implements Comparator<ServerBean> {
    final LoadDataService loadService;

    ServerPingTimeComparator(LoadDataService loadDataService) {
        loadService = loadDataService;
    }

    @Override
    public int compare(ServerBean serverBean, ServerBean serverBean2) {
        return (int) (serverBean.getPingTime() - serverBean2.getPingTime());
    }
}
