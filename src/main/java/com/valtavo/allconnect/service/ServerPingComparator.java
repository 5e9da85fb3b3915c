/*
 * Orders servers by ascending ping time; the difference is cast to int, so 40 versus 120 compares
 * as -80, putting 40 first.
 */
package com.valtavo.allconnect.service;

import com.valtavo.allconnect.bean.ServerBean;

import java.util.Comparator;

class ServerPingComparator implements Comparator<ServerBean> {
    final LoadDataService loadService;

    ServerPingComparator(LoadDataService loadDataService) {
        loadService = loadDataService;
    }

    @Override
    public int compare(ServerBean serverBean, ServerBean serverBean2) {
        return (int) (serverBean.getPingTime() - serverBean2.getPingTime());
    }
}
