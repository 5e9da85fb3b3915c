/*
 * Orders ServerBeans by ascending ping time for ServerPinger's sort, so the smallest ping comes
 * first.
 */
package com.valtavo.allconnect.ping;

import com.valtavo.allconnect.bean.ServerBean;

import java.util.Comparator;

class PingTimeComparator implements Comparator<ServerBean>{
    
    final ServerPinger pinger;
    
    PingTimeComparator(ServerPinger pinger) {
        this.pinger = pinger;
    }
    
    @Override
    public int compare(ServerBean serverBean, ServerBean other) {
        return (int) serverBean.getPingTime() - (int) other.getPingTime();
    }
}
