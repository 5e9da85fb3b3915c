package com.valtavo.allconnect.event;

/**
 * IP信息更新事件：ipinfo 或 ip-api 的结果保存后发送
 */
public class IpInfoUpdateEvent {
}
