/*
 * Orders servers by ascending ping time, casting each to int and subtracting, so the lowest ping
 * comes first.
 */
package com.valtavo.allconnect.server;

import com.valtavo.allconnect.bean.ServerBean;

import java.util.Comparator;

final class PingComparator implements Comparator<ServerBean> {
    @Override
    public int compare(ServerBean server1, ServerBean server2) {
        return (int) server1.getPingTime() - (int) server2.getPingTime();
    }
}
