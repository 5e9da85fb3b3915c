/*
 * Publishes 379 named int constants as public static final fields, so each is a compile-time
 * constant that reading code inlines instead of looking up at run time. The fields are listed in
 * ASCII order of their names, and their values rise strictly in that same order, which makes every
 * value distinct. The values are sparse: the range 2131820565 to 2131821590 holds 1026 possible
 * numbers, but only 379 are used. Nothing here computes or checks a value, and no instance of the
 * class is ever created.
 */
package com.github.shadowsocks;

/**
 * Every value here lies above the highest menu value 2131623945 and the plurals value 2131755011,
 * and below the lowest xml value 2132017152, so the four classes' ranges do not overlap and a
 * constant taken from the wrong class matches no field of this one.
 */
public final class R$string {
  /**
   * First of 39 consecutive values, 2131820565 through 2131820603, one per abc_ field, so
   * arithmetic offsets from this field land on a real field only inside that run.
   */
  public static final int abc_action_bar_home_description = 2131820565;

  public static final int abc_action_bar_up_description = 2131820566;

  public static final int abc_action_menu_overflow_description = 2131820567;

  public static final int abc_action_mode_done = 2131820568;

  public static final int abc_activity_chooser_view_see_all = 2131820569;

  public static final int abc_activitychooserview_choose_application = 2131820570;

  public static final int abc_capital_off = 2131820571;

  public static final int abc_capital_on = 2131820572;

  /**
   * Numeric suffixes sort by character, not by number: body_1 and body_2 come before button, and
   * display_1 to display_4 stay in counting order only because each suffix is a single digit.
   */
  public static final int abc_font_family_body_1_material = 2131820573;

  public static final int abc_font_family_body_2_material = 2131820574;

  public static final int abc_font_family_button_material = 2131820575;

  public static final int abc_font_family_caption_material = 2131820576;

  public static final int abc_font_family_display_1_material = 2131820577;

  public static final int abc_font_family_display_2_material = 2131820578;

  public static final int abc_font_family_display_3_material = 2131820579;

  public static final int abc_font_family_display_4_material = 2131820580;

  public static final int abc_font_family_headline_material = 2131820581;

  public static final int abc_font_family_menu_material = 2131820582;

  public static final int abc_font_family_subhead_material = 2131820583;

  public static final int abc_font_family_title_material = 2131820584;

  public static final int abc_menu_alt_shortcut_label = 2131820585;

  public static final int abc_menu_ctrl_shortcut_label = 2131820586;

  public static final int abc_menu_delete_shortcut_label = 2131820587;

  public static final int abc_menu_enter_shortcut_label = 2131820588;

  public static final int abc_menu_function_shortcut_label = 2131820589;

  public static final int abc_menu_meta_shortcut_label = 2131820590;

  public static final int abc_menu_shift_shortcut_label = 2131820591;

  public static final int abc_menu_space_shortcut_label = 2131820592;

  public static final int abc_menu_sym_shortcut_label = 2131820593;

  public static final int abc_prepend_shortcut_label = 2131820594;

  public static final int abc_search_hint = 2131820595;

  public static final int abc_searchview_description_clear = 2131820596;

  public static final int abc_searchview_description_query = 2131820597;

  public static final int abc_searchview_description_search = 2131820598;

  public static final int abc_searchview_description_submit = 2131820599;

  public static final int abc_searchview_description_voice = 2131820600;

  public static final int abc_shareactionprovider_share_with = 2131820601;

  public static final int abc_shareactionprovider_share_with_application = 2131820602;

  public static final int abc_toolbar_collapse_description = 2131820603;

  /**
   * The abc_ run ends at 2131820603 and the values 2131820604 and 2131820605 belong to no field,
   * so this field is 2131820606 rather than the next integer.
   */
  public static final int account_activity_title = 2131820606;

  public static final int account_device_label = 2131820607;

  public static final int account_type_free = 2131820608;

  public static final int account_type_label = 2131820609;

  public static final int account_type_premium = 2131820610;

  public static final int acl_rule_online_config = 2131820611;

  public static final int acl_rule_templates_domain = 2131820612;

  public static final int acl_rule_templates_generic = 2131820613;

  public static final int action_add_rule = 2131820614;

  public static final int action_apply_all = 2131820615;

  public static final int action_cancel = 2131820616;

  public static final int action_change_server = 2131820617;

  public static final int action_disconnect = 2131820618;

  public static final int action_export = 2131820619;

  public static final int action_export_err = 2131820620;

  public static final int action_export_msg = 2131820621;

  public static final int action_import = 2131820622;

  public static final int action_import_err = 2131820623;

  public static final int action_import_file = 2131820624;

  public static final int action_import_msg = 2131820625;

  public static final int action_ok = 2131820626;

  public static final int action_reconnect = 2131820627;

  public static final int action_retry = 2131820628;

  /**
   * action_selection and action_settings share the prefix action_se and then split on 'l' before
   * 't', which is why they get 2131820629 and 2131820630 in that order.
   */
  public static final int action_selection = 2131820629;
  
  public static final int action_settings = 2131820630;

  /**
   * After 2131820631 here, the next field jumps to 2131820652, skipping 20 values, so adding or
   * subtracting to reach a neighbor gives an int that matches no field.
   */
  public static final int activity_label_server_list = 2131820631;

  public static final int add_profile = 2131820652;

  public static final int add_profile_dialog = 2131820653;

  public static final int add_profile_methods_manual_settings = 2131820654;

  public static final int add_profile_methods_scan_qr_code = 2131820655;

  /**
   * scan_qr_code is 2131820655 and this field is 2131820657, so values can skip even within one
   * shared name prefix.
   */
  public static final int add_profile_scanner_permission_required = 2131820657;

  public static final int advanced = 2131820660;

  public static final int api_init_url = 2131820671;

  public static final int app_desc = 2131820673;

  /**
   * Like every field here, this is a constant variable, so a caller compiled against it keeps the
   * old number until that caller itself is rebuilt, even if this class changes.
   */
  public static final int app_name = 2131820674;

  public static final int appbar_scrolling_view_behavior = 2131820676;

  public static final int apply = 2131820678;

  public static final int audience_server_url = 2131820679;

  public static final int auto_connect = 2131820685;

  public static final int auto_connect_summary = 2131820686;

  /**
   * The _v24 suffix sorts after the plain name because a longer string with the same prefix comes
   * later, giving 2131820687 right after 2131820686.
   */
  public static final int auto_connect_summary_v24 = 2131820687;

  public static final int black_list = 2131820695;

  public static final int bottom_sheet_behavior = 2131820698;

  public static final int bypass_apps = 2131820706;

  public static final int bypass_apps_summary = 2131820707;

  public static final int character_counter_content_description = 2131820730;

  public static final int character_counter_pattern = 2131820731;

  public static final int check_all_app = 2131820732;

  public static final int check_all_only = 2131820733;

  public static final int check_connectivity_msg = 2131820734;

  public static final int close = 2131820749;

  /**
   * Starts a contiguous run of 18 values, 2131820775 through 2131820792, with one value per
   * common_ field in name order.
   */
  public static final int common_google_play_services_enable_button = 2131820775;

  public static final int common_google_play_services_enable_text = 2131820776;

  public static final int common_google_play_services_enable_title = 2131820777;

  public static final int common_google_play_services_install_button = 2131820778;

  public static final int common_google_play_services_install_text = 2131820779;

  public static final int common_google_play_services_install_title = 2131820780;

  public static final int common_google_play_services_notification_channel_name = 2131820781;

  public static final int common_google_play_services_notification_ticker = 2131820782;

  public static final int common_google_play_services_unknown_issue = 2131820783;

  public static final int common_google_play_services_unsupported_text = 2131820784;

  public static final int common_google_play_services_update_button = 2131820785;

  public static final int common_google_play_services_update_text = 2131820786;

  public static final int common_google_play_services_update_title = 2131820787;

  public static final int common_google_play_services_updating_text = 2131820788;

  public static final int common_google_play_services_wear_update_text = 2131820789;

  public static final int common_open_on_phone = 2131820790;

  public static final int common_signin_button_text = 2131820791;

  public static final int common_signin_button_text_long = 2131820792;

  /**
   * Because all values in the class differ, these constants can appear together as case labels in
   * one switch; a repeated value there would be a compile error.
   */
  public static final int connect = 2131820798;

  /**
   * The connect_mode_ fields take the nine consecutive values 2131820799 through 2131820807;
   * 2131820808 is unused, so connect_report_ starts at 2131820809.
   */
  public static final int connect_mode_auto = 2131820799;

  public static final int connect_mode_ike_v2 = 2131820800;

  public static final int connect_mode_open = 2131820801;

  public static final int connect_mode_open_tcp = 2131820802;

  public static final int connect_mode_open_tcp_single_line = 2131820803;

  public static final int connect_mode_open_udp = 2131820804;

  public static final int connect_mode_open_udp_single_line = 2131820805;

  public static final int connect_mode_ss = 2131820806;

  public static final int connect_mode_title = 2131820807;

  public static final int connect_report_data_download = 2131820809;

  public static final int connect_report_data_upload = 2131820810;

  public static final int connect_report_duration = 2131820811;

  public static final int connect_report_duration_detail = 2131820812;

  public static final int connect_report_label = 2131820813;

  public static final int connect_report_label_connect = 2131820814;

  public static final int connect_report_server = 2131820815;

  /**
   * connecting follows the connect_report_ fields because '_' (0x5F) sorts before 'i' (0x69);
   * 2131820816 is unused between 2131820815 and this field's 2131820817.
   */
  public static final int connecting = 2131820817;

  public static final int connection_failed_back_to_home = 2131820818;

  public static final int connection_failed_tips = 2131820819;

  /**
   * tips_1, tips_2 and tips_3 take 2131820820 to 2131820822, consecutive and directly above the
   * unsuffixed connection_failed_tips at 2131820819.
   */
  public static final int connection_failed_tips_1 = 2131820820;

  public static final int connection_failed_tips_2 = 2131820821;

  public static final int connection_failed_tips_3 = 2131820822;

  public static final int connection_failed_title = 2131820823;

  public static final int connection_failed_title_1 = 2131820824;

  public static final int connection_failed_title_2 = 2131820825;

  public static final int connection_failed_try_again = 2131820826;

  public static final int country_item_title = 2131820846;

  public static final int current_server_null_title = 2131820850;

  public static final int custom_rules = 2131820862;

  /**
   * data_download and data_upload are three apart, 2131820863 and 2131820866, so alphabetical
   * neighbors need not be numeric neighbors.
   */
  public static final int data_download = 2131820863;

  public static final int data_upload = 2131820866;

  public static final int delete = 2131820874;

  public static final int delete_confirm_prompt = 2131820877;

  public static final int dialog_action_cancel = 2131820881;

  public static final int dialog_action_ok = 2131820882;

  public static final int dialog_action_retry = 2131820883;

  public static final int dialog_avoid_msg = 2131820884;

  public static final int dialog_avoid_title = 2131820885;

  public static final int direct_boot_aware = 2131820886;

  public static final int direct_boot_aware_summary = 2131820887;

  public static final int disconnect_dialog_title = 2131820889;

  public static final int disconnect_to_refresh_msg = 2131820890;

  public static final int disconnect_vpn_tips = 2131820891;

  public static final int edit = 2131820903;

  public static final int edit_rule = 2131820906;

  public static final int enc_method = 2131820911;

  public static final int exiting_msg = 2131820929;

  public static final int expand_button_title = 2131820930;

  public static final int fab_transformation_scrim_behavior = 2131820936;

  public static final int fab_transformation_sheet_behavior = 2131820937;

  public static final int feature_cat = 2131820966;

  public static final int feedback_desc = 2131820967;

  public static final int firebase_init_url = 2131820975;

  public static final int forward_success = 2131820978;

  public static final int github_init_ae_url = 2131820987;

  public static final int github_init_ir_url = 2131820988;

  public static final int github_init_url = 2131820989;

  public static final int goto_refresh_server_list = 2131820994;

  public static final int guide_enter_btn = 2131820996;

  public static final int guide_skip = 2131820997;

  /**
   * Zero-padded suffixes 01, 02 and 03 make character order match counting order, so these three
   * take 2131820998 through 2131821000 in sequence.
   */
  public static final int guide_title_01 = 2131820998;

  public static final int guide_title_02 = 2131820999;

  public static final int guide_title_03 = 2131821000;

  public static final int hide_bottom_view_on_scroll_behavior = 2131821002;

  public static final int iab_init_error = 2131821004;

  /**
   * Character order puts month_12 (2131821006) before month_3 (2131821007) and month_6
   * (2131821008) because '1' sorts before '3', so ascending values here do not follow numeric
   * month length.
   */
  public static final int iab_item_month_1 = 2131821005;

  public static final int iab_item_month_12 = 2131821006;

  public static final int iab_item_month_3 = 2131821007;

  public static final int iab_item_month_6 = 2131821008;

  public static final int iab_item_price = 2131821009;

  public static final int iab_not_try_title = 2131821010;

  public static final int iab_title = 2131821011;

  /**
   * 22 values are skipped after iab_title at 2131821011, so this field is 2131821034.
   */
  public static final int invalid_server = 2131821034;

  public static final int ipv6 = 2131821050;

  public static final int ipv6_summary = 2131821053;

  public static final int load_end = 2131821063;

  public static final int load_error = 2131821064;

  public static final int load_failed = 2131821065;

  public static final int load_success = 2131821066;

  public static final int loading = 2131821067;

  public static final int local_location = 2131821069;

  public static final int location_pinging = 2131821072;

  public static final int lookup_ip_info_btn = 2131821088;

  public static final int mtrl_chip_close_icon_content_description = 2131821108;

  public static final int navigation_drawer_close = 2131821110;

  public static final int navigation_drawer_open = 2131821111;

  public static final int network_speed = 2131821115;

  public static final int network_speed_and_data = 2131821116;

  /**
   * no sorts before no_available_network because it is a prefix of that name; 2131821117 precedes
   * 2131821119, and 2131821118 belongs to no field.
   */
  public static final int no = 2131821117;

  public static final int no_available_network = 2131821119;

  public static final int not_connected = 2131821135;

  public static final int notify_is_off_content = 2131821139;

  public static final int notify_is_off_title = 2131821140;

  public static final int notify_net_changed_content = 2131821141;

  public static final int notify_net_changed_title = 2131821142;

  public static final int notify_network_speed_title = 2131821143;

  public static final int on = 2131821148;

  public static final int operation_failed = 2131821163;

  public static final int p2p_alert_title = 2131821168;

  public static final int p2p_config_url = 2131821169;

  public static final int p2p_dialog_exit_action = 2131821170;

  public static final int password_toggle_content_description = 2131821173;

  public static final int path_password_eye = 2131821174;

  public static final int path_password_eye_mask_strike_through = 2131821175;

  public static final int path_password_eye_mask_visible = 2131821176;

  public static final int path_password_strike_through = 2131821177;

  public static final int placeholder = 2131821186;

  public static final int plugin = 2131821187;

  public static final int plugin_configure = 2131821188;

  public static final int plugin_disabled = 2131821189;

  public static final int plugin_unknown = 2131821190;

  public static final int plugin_untrusted = 2131821191;

  public static final int port_local_dns = 2131821193;

  public static final int port_proxy = 2131821194;

  public static final int port_transproxy = 2131821195;

  public static final int privacy_accept = 2131821196;

  public static final int privacy_content = 2131821197;

  public static final int privacy_detail_link = 2131821198;

  public static final int privacy_detail_link_title = 2131821199;

  public static final int privacy_exit = 2131821200;

  public static final int privacy_title = 2131821201;

  /**
   * The next field, profile_config, is 2131821211, eight above this one, and the profile_ fields
   * below are spread unevenly up to 2131821248.
   */
  public static final int profile = 2131821203;

  public static final int profile_config = 2131821211;

  public static final int profile_default = 2131821212;

  public static final int profile_empty = 2131821216;

  public static final int profile_invalid_input = 2131821226;

  public static final int profile_name = 2131821230;

  public static final int profile_plugin = 2131821238;

  public static final int profile_summary = 2131821248;

  /**
   * profiles comes after every profile_ field, at 2131821258, because '_' (0x5F) sorts before 's'
   * (0x73).
   */
  public static final int profiles = 2131821258;

  public static final int proxied_apps = 2131821267;

  public static final int proxied_apps_summary = 2131821268;

  public static final int proxy = 2131821269;

  public static final int proxy_all_title = 2131821270;

  public static final int proxy_app_set_btn_name = 2131821271;

  public static final int proxy_cat = 2131821272;

  public static final int proxy_empty = 2131821273;

  public static final int proxy_selected_title = 2131821274;

  public static final int quick_toggle = 2131821287;

  public static final int rate_action_cancel = 2131821290;

  public static final int rate_action_ok = 2131821291;

  public static final int rate_feedback_edit_hint = 2131821292;

  public static final int rate_feedback_title = 2131821293;

  public static final int rate_gp_slides_up_tip = 2131821294;

  public static final int rate_us_content = 2131821295;

  public static final int rate_us_content_new = 2131821296;

  public static final int rate_us_title = 2131821297;

  public static final int reboot_required = 2131821300;

  public static final int received = 2131821301;

  public static final int refresh_server_tip = 2131821304;

  public static final int remote_dns = 2131821307;

  public static final int remote_port = 2131821309;

  public static final int remove_profile = 2131821317;

  public static final int report_collect_logs = 2131821321;

  public static final int report_create_request = 2131821322;

  public static final int report_create_request_error = 2131821323;

  public static final int report_log_btn_text = 2131821324;

  public static final int report_log_success = 2131821325;

  public static final int report_upload_error = 2131821326;

  public static final int report_upload_logs = 2131821327;

  /**
   * The six route_entry_ fields take 2131821332 through 2131821337, and route_list continues the
   * run at 2131821338.
   */
  public static final int route_entry_all = 2131821332;

  public static final int route_entry_bypass_chn = 2131821333;

  public static final int route_entry_bypass_lan = 2131821334;

  public static final int route_entry_bypass_lan_chn = 2131821335;

  public static final int route_entry_chinalist = 2131821336;

  public static final int route_entry_gfwlist = 2131821337;

  public static final int route_list = 2131821338;

  public static final int search_menu_title = 2131821362;

  /**
   * select_server_ fields precede selected_ fields because '_' sorts before 'e' after the shared
   * select; their values run 2131821368 through 2131821377 with no break across both groups.
   */
  public static final int select_server_tip = 2131821368;

  public static final int select_server_tip_1 = 2131821369;

  public static final int select_server_tip_2 = 2131821370;

  public static final int select_server_title = 2131821371;

  public static final int selected_country_ping_timeout_tips = 2131821372;

  public static final int selected_country_ping_timeout_title = 2131821373;

  public static final int selected_server_ping_timeout_cancel_btn = 2131821374;

  public static final int selected_server_ping_timeout_ok_btn = 2131821375;

  public static final int selected_server_ping_timeout_tips = 2131821376;

  public static final int selected_server_ping_timeout_title = 2131821377;

  public static final int sent = 2131821384;

  public static final int server_latency_title = 2131821385;

  /**
   * server_list (2131821386) precedes server_list_title_free (2131821387) as a prefix of it, in
   * line with the prefix rule used throughout.
   */
  public static final int server_list = 2131821386;

  public static final int server_list_title_free = 2131821387;

  public static final int server_list_title_vip = 2131821388;

  public static final int server_location = 2131821389;

  public static final int server_ping_time = 2131821390;

  public static final int server_pinging = 2131821391;

  public static final int server_pinging_msg = 2131821392;

  public static final int server_tip_get_it_btn = 2131821393;

  public static final int server_usage_title = 2131821394;

  public static final int server_waiting_for_refreshing = 2131821395;

  public static final int service_failed = 2131821396;

  public static final int service_mode = 2131821397;

  public static final int service_mode_proxy = 2131821398;

  public static final int service_mode_transproxy = 2131821399;

  public static final int service_mode_vpn = 2131821400;

  public static final int service_proxy = 2131821401;

  /**
   * service_proxy is 2131821401 and this field is 2131821403, so 2131821402 is skipped even inside
   * the service_ group.
   */
  public static final int service_transproxy = 2131821403;

  public static final int service_vpn = 2131821404;

  public static final int settings = 2131821409;

  public static final int settings_about = 2131821410;

  /**
   * settings_about is 2131821410 and this field is 2131821412, with 2131821413 also skipped before
   * settings_connect_with_test; from there, 16 settings_ fields run without a break up to
   * 2131821429.
   */
  public static final int settings_auto_connect_vpn_starts = 2131821412;

  public static final int settings_connect_with_test = 2131821414;

  public static final int settings_divider_text = 2131821415;

  public static final int settings_faq = 2131821416;

  public static final int settings_feedback = 2131821417;

  public static final int settings_gdpr = 2131821418;

  public static final int settings_gdpr_change = 2131821419;

  public static final int settings_info = 2131821420;

  public static final int settings_my_account = 2131821421;

  public static final int settings_notification = 2131821422;

  public static final int settings_privacy = 2131821423;

  public static final int settings_products = 2131821424;

  public static final int settings_proxy_apps = 2131821425;

  public static final int settings_ratings = 2131821426;

  public static final int settings_share = 2131821427;

  public static final int settings_subs = 2131821428;

  public static final int settings_title = 2131821429;

  public static final int share = 2131821430;

  public static final int sitekey = 2131821436;

  public static final int speed = 2131821440;

  public static final int speed_download = 2131821441;

  public static final int speed_upload = 2131821442;

  public static final int start_service = 2131821444;

  public static final int start_service_default = 2131821445;

  public static final int stat_summary = 2131821448;

  /**
   * 26 values are skipped between stat_summary at 2131821448 and this field at 2131821475.
   */
  public static final int status_bar_notification_info_overflow = 2131821475;

  /**
   * stop, stop_service and stopping take 2131821477, 2131821478 and 2131821479 in that order
   * because '_' sorts before 'p'.
   */
  public static final int stop = 2131821477;

  public static final int stop_service = 2131821478;

  public static final int stopping = 2131821479;

  public static final int subs_failed = 2131821481;

  public static final int summary_collapsed_preference_list = 2131821483;

  public static final int switch_mode = 2131821484;

  public static final int tcp_fastopen_summary = 2131821489;

  public static final int tcp_fastopen_summary_unsupported = 2131821490;

  public static final int title_activity_subs = 2131821498;

  public static final int toggle_service_state = 2131821512;

  public static final int traffic = 2131821514;

  public static final int udp_dns = 2131821519;

  public static final int udp_dns_summary = 2131821520;

  public static final int undo = 2131821521;

  public static final int unsaved_changes_prompt = 2131821525;

  public static final int update_dialog_btn_text = 2131821526;

  public static final int update_dialog_desc = 2131821527;

  public static final int update_dialog_title = 2131821528;

  public static final int update_servers_config = 2131821529;

  /**
   * v7_ sorts between update_ and valid_ because '7' (0x37) comes before 'a' (0x61), and the
   * values jump from 2131821529 to 2131821541.
   */
  public static final int v7_preference_off = 2131821541;

  public static final int v7_preference_on = 2131821542;

  public static final int valid_cta_text = 2131821543;

  public static final int valid_title = 2131821544;

  public static final int version_name = 2131821547;

  public static final int vpn_connect_error = 2131821556;

  public static final int vpn_connected = 2131821557;

  public static final int vpn_error = 2131821559;

  public static final int vpn_loading_error = 2131821563;

  public static final int vpn_not_supported = 2131821564;

  public static final int vpn_not_supported_during_lockdown = 2131821565;

  public static final int vpn_not_supported_title = 2131821566;

  public static final int vpn_permission_denied = 2131821567;

  /**
   * The nine vpn_state_ fields take the consecutive values 2131821570 through 2131821578.
   */
  public static final int vpn_state_authenticated = 2131821570;

  public static final int vpn_state_authenticating = 2131821571;

  public static final int vpn_state_connected = 2131821572;

  public static final int vpn_state_connecting = 2131821573;

  public static final int vpn_state_default = 2131821574;

  public static final int vpn_state_disconnecting = 2131821575;

  public static final int vpn_state_loading = 2131821576;

  public static final int vpn_state_selecting = 2131821577;

  public static final int vpn_state_testing = 2131821578;

  /**
   * After vpn_state_testing at 2131821578, nine values are unused before this field's 2131821588.
   */
  public static final int yes = 2131821588;

  public static final int zendesk_tickets_update_sub_title = 2131821589;

  /**
   * This is the highest value in the class, and it still fits in a signed int with 15662057 to
   * spare below 2147483647, so the literals need no long suffix.
   */
  public static final int zendesk_tickets_update_title = 2131821590;

  /**
   * As the only constructor, it is private and empty, so neither outside code nor a subclass can
   * create an instance.
   */
  private R$string() {}
}
