/*
 * Empty class with no fields or methods, so instances differ only by type.
 */
package com.valtavo.ads.event;

public class LoadAdConfigFinished {
}
