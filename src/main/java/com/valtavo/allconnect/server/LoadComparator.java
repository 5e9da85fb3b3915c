/*
 * Orders servers by ascending load, found by subtracting the loads, so the least-loaded server
 * sorts first.
 */
package com.valtavo.allconnect.server;

import com.valtavo.allconnect.bean.ServerBean;

import java.util.Comparator;

final class LoadComparator implements Comparator<ServerBean> {
    @Override
    public int compare(ServerBean server1, ServerBean server2) {
        return server1.getLoad() - server2.getLoad();
    }
}
