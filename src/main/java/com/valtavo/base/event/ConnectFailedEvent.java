package com.valtavo.base.event;

/**
 * 连接失败事件
 */
public class ConnectFailedEvent {
}
