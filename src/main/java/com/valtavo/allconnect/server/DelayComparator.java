/*
 * Orders servers by ascending delay time, truncating each to int before subtracting, so the
 * smallest delay comes first.
 */
package com.valtavo.allconnect.server;

import com.valtavo.allconnect.bean.ServerBean;

import java.util.Comparator;

final class DelayComparator implements Comparator<ServerBean> {
    @Override
    public int compare(ServerBean server1, ServerBean server2) {
        return (int) server1.getDelayTime() - (int) server2.getDelayTime();
    }
}
