/*
 * Picks one server by sorting a list in place with one of the comparators and returning its first
 * element. The first two methods take the list from the country's sub-items, so that list's order
 * changes. Each picker returns null for a null or empty list.
 */
package com.valtavo.allconnect.server;

import android.text.TextUtils;

import com.valtavo.allconnect.bean.CountryBean;
import com.valtavo.allconnect.bean.ServerBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerSelector {

    public static ServerBean getFastestByDelay(CountryBean countryBean) {
        List<ServerBean> servers = countryBean.getSubItems();
        if (servers == null || servers.isEmpty()) {
            return null;
        }

        // Collections.sort is stable, so among equal delays the one that came first in the list is
        // returned.
        Collections.sort(servers, new DelayComparator());

        return servers.get(0);
    }

    public static ServerBean getLowestPing(CountryBean countryBean) {
        List<ServerBean> servers = countryBean.getSubItems();
        if (servers == null || servers.isEmpty()) {
            return null;
        }

        Collections.sort(servers, new PingComparator());

        return servers.get(0);
    }

    public static ServerBean getLowestLoad(List<ServerBean> servers) {
        if (servers == null || servers.isEmpty()) {
            return null;
        }

        Collections.sort(servers, new LoadComparator());

        return servers.get(0);
    }

    /**
     * allServers must not be null. TextUtils.equals counts two nulls as equal, so a null country
     * matches servers with a null country; order is kept.
     */
    public static List<ServerBean> filterByCountry(String country, List<ServerBean> allServers) {
        List<ServerBean> result = new ArrayList<>();
        for (ServerBean server : allServers) {
            if (TextUtils.equals(country, server.getCountry())) {
                result.add(server);
            }
        }
        return result;
    }
}
