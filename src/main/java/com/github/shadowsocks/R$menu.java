/*
 * Exposes six named int constants, 2131623939 to 2131623945 with 2131623942 unused, as
 * compile-time constants in a final class that cannot be instantiated.
 */
package com.github.shadowsocks;

public final class R$menu {
  public static final int app_manager_menu = 2131623939;

  public static final int custom_rules_menu = 2131623940;

  public static final int custom_rules_selection = 2131623941;

  public static final int profile_config_menu = 2131623943;

  public static final int profile_manager_menu = 2131623944;

  public static final int profile_share_popup = 2131623945;

  private R$menu() {}
}
