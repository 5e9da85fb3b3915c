/*
 * Holds one named int constant in a non-instantiable final class.
 */
package com.github.shadowsocks;

public final class R$plurals {
  public static final int removed = 2131755011;

  private R$plurals() {}
}
