package com.valtavo.allconnect.bean;

/**
 * The "config" object of the init response. The code reads nothing from it, so it has no fields.
 */
public class ConfigBean {
}
