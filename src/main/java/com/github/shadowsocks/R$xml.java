/*
 * Holds seven named int constants with the contiguous values 2132017152 through 2132017158, in a
 * final class whose private constructor blocks instantiation.
 */
package com.github.shadowsocks;

public final class R$xml {
  public static final int backup_descriptor = 2132017152;

  public static final int default_configs = 2132017153;

  public static final int network_security_config = 2132017154;

  public static final int pref_global = 2132017155;

  public static final int pref_profile = 2132017156;

  public static final int tracker = 2132017157;

  public static final int util_code_provider_paths = 2132017158;

  private R$xml() {}
}
