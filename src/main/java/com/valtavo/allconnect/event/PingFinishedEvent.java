package com.valtavo.allconnect.event;

/**
 * 服务器ping完成事件：LoadDataService 选好最佳服务器后发送
 */
public class PingFinishedEvent {
}
