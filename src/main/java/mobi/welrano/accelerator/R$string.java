/*
 * Maps text resource names to fixed integer IDs so that other code can refer to each text by
 * number; the class holds only constants and does no work. Every field is a static final int with
 * a constant initializer, which Java copies into each class that reads it, so a changed value
 * reaches callers only once they are recompiled too. The values switch from hex to decimal
 * notation partway down, yet they form one strictly ascending sequence from 0x7f12001b to
 * 0x7f1205b0, and every entry shares the upper 16 bits 0x7f12. The sequence has gaps, so no ID can
 * be computed from its neighbour.
 */
package mobi.welrano.accelerator;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated; callers read fields through the class name, as in R$string.cancel.
 */
public final class R$string {
  /**
   * This is the smallest ID here. Its low 16 bits start at 0x1b rather than zero, so an ID is not
   * a zero-based position and cannot index a list of these texts directly.
   */
  public static final int about_us = 0x7f12001b;

  /**
   * Each field is a constant variable, so a value such as this one can serve as a case label in a
   * switch over IDs. The compiler rejects two labels with the same value, and every value in this
   * class differs from the others.
   */
  public static final int acc_auto_open_game = 0x7f12001c;

  public static final int acc_bg_tutorial = 0x7f12001d;

  public static final int acc_game_recommend = 0x7f12001e;

  /**
   * The low bits jump from 0x1e straight to 0x20, skipping 0x1f. IDs rise with field order but are
   * not consecutive, so adding one to an ID does not give the next field.
   */
  public static final int accelerate = 0x7f120020;

  public static final int accelerating = 0x7f120021;

  public static final int account_destroy = 0x7f120022;

  public static final int account_safe_center = 0x7f120023;

  public static final int add_game = 0x7f120026;

  public static final int all_type = 0x7f120027;

  /**
   * This is a wide gap: add_game and all_type hold 0x26 and 0x27 in the low bits and app_name is
   * 0x4b, so the 35 values from 0x28 to 0x4a belong to no field of this class.
   */
  public static final int app_name = 0x7f12004b;

  public static final int apply = 0x7f12004d;

  public static final int apply_game_copy_success = 0x7f12004e;

  public static final int apply_game_fail = 0x7f12004f;

  public static final int apply_game_fail_content = 0x7f120050;

  public static final int apply_game_fail_sure = 0x7f120051;

  public static final int apply_game_hint = 0x7f120052;

  public static final int apply_game_success = 0x7f120053;

  public static final int apply_game_success_content = 0x7f120054;

  public static final int apply_game_success_push = 0x7f120055;

  public static final int apply_game_success_wechat = 0x7f120056;

  public static final int auth_translate_desc = 0x7f120057;

  public static final int auth_translate_title = 0x7f120058;

  public static final int auto_add_installed_game = 0x7f12005a;

  public static final int bind_phone_failure = 0x7f12005f;

  public static final int bind_phone_success = 0x7f120060;

  public static final int bound_apple_hint = 0x7f120064;

  public static final int bound_third_hint = 0x7f120065;

  public static final int bound_wechat_hint = 0x7f120066;

  public static final int bounded = 0x7f120067;

  public static final int bulletin_message = 0x7f12006c;

  public static final int business_cooperation = 0x7f12006d;

  public static final int cache_cleared = 0x7f12006e;

  public static final int can_not_remove_accelerating = 0x7f12006f;

  public static final int can_not_remove_downloading = 0x7f120070;

  /**
   * The top byte 0x7f keeps every ID positive as a signed 32-bit int, because even the largest
   * value here, 0x7f1205b0, stays under 0x7fffffff; a test such as id > 0 therefore holds for
   * every field.
   */
  public static final int cancel = 0x7f120071;

  public static final int clean_space = 0x7f120077;

  public static final int clear = 0x7f120078;

  public static final int clear_cache_data = 0x7f120079;

  public static final int confirm = 0x7f12007b;

  public static final int contact_customer_service = 0x7f12007c;

  public static final int continue_download = 0x7f12007d;

  public static final int continue_update = 0x7f12007e;

  public static final int copied_wechat_pub_account = 0x7f12007f;

  public static final int default_user_logout_state = 0x7f120082;

  public static final int dialog_exit_hint_has_acc = 0x7f120085;

  public static final int dialog_exit_hint_not_acc = 0x7f120086;

  public static final int dialog_root = 0x7f120087;

  /**
   * This is the last value written in hex. The next field continues the same sequence in decimal,
   * so the change of notation marks no boundary in meaning or range.
   */
  public static final int dialog_title_hint = 0x7f120088;

  /**
   * 2131886218 is 0x7f12008a: 0x7f12 shifted left 16 bits is 2131886080, and 2131886218 minus
   * 2131886080 is 138, which is 0x8a. The field therefore sits two above dialog_title_hint at
   * 0x7f120088, and 0x89 is used by no field here.
   */
  public static final int dolphin_certificate_continue_launch = 2131886218;

  public static final int dolphin_certificate_load_failure_message = 2131886219;

  public static final int dolphin_certificate_load_failure_title = 2131886220;

  public static final int dolphin_certificate_stop_launch = 2131886221;

  /**
   * The names that share the dolphin_space_ prefix sit together from here to
   * dolphin_space_virtual_entry and take 101 back-to-back IDs, 2131886222 through 2131886322.
   */
  public static final int dolphin_space_app_size = 2131886222;

  public static final int dolphin_space_cache_data = 2131886223;

  public static final int dolphin_space_clear_cache = 2131886224;

  public static final int dolphin_space_clear_game_data = 2131886225;

  public static final int dolphin_space_cleared = 2131886226;

  public static final int dolphin_space_close = 2131886227;

  public static final int dolphin_space_delete = 2131886228;

  public static final int dolphin_space_delete_failed = 2131886229;

  public static final int dolphin_space_delete_game_action = 2131886230;

  public static final int dolphin_space_delete_game_message = 2131886231;

  public static final int dolphin_space_delete_game_title = 2131886232;

  public static final int dolphin_space_deploy_card_fresh_description = 2131886233;

  public static final int dolphin_space_deploy_card_import_description = 2131886234;

  public static final int dolphin_space_deploy_fresh_action = 2131886235;

  public static final int dolphin_space_deploy_import_action = 2131886236;

  public static final int dolphin_space_deploy_now = 2131886237;

  public static final int dolphin_space_deployment_method_title = 2131886238;

  public static final int dolphin_space_detail = 2131886239;

  public static final int dolphin_space_detail_offline = 2131886240;

  public static final int dolphin_space_empty = 2131886241;

  public static final int dolphin_space_error_with_code = 2131886242;

  public static final int dolphin_space_game_data = 2131886243;

  public static final int dolphin_space_game_download_failed = 2131886244;

  public static final int dolphin_space_game_library = 2131886245;

  public static final int dolphin_space_game_management = 2131886246;

  public static final int dolphin_space_game_management_description = 2131886247;

  public static final int dolphin_space_game_management_ready = 2131886248;

  public static final int dolphin_space_game_management_waiting = 2131886249;

  public static final int dolphin_space_game_not_installed_message = 2131886250;

  public static final int dolphin_space_game_not_installed_title = 2131886251;

  public static final int dolphin_space_google_account = 2131886252;

  public static final int dolphin_space_google_account_add = 2131886253;

  public static final int dolphin_space_google_account_empty = 2131886254;

  public static final int dolphin_space_google_account_full = 2131886255;

  public static final int dolphin_space_google_account_limit_hint = 2131886256;

  public static final int dolphin_space_google_account_load_failed = 2131886257;

  public static final int dolphin_space_google_account_logout = 2131886258;

  public static final int dolphin_space_google_account_logout_failed = 2131886259;

  public static final int dolphin_space_google_account_management = 2131886260;

  public static final int dolphin_space_google_go_login = 2131886261;

  public static final int dolphin_space_google_guide_message = 2131886262;

  public static final int dolphin_space_google_login_preparing = 2131886263;

  public static final int dolphin_space_google_login_title = 2131886264;

  public static final int dolphin_space_google_required_message = 2131886265;

  public static final int dolphin_space_google_skip = 2131886266;

  public static final int dolphin_space_guide_banner_description = 2131886267;

  public static final int dolphin_space_guide_capability_title = 2131886268;

  public static final int dolphin_space_guide_cleanup_tip = 2131886269;

  public static final int dolphin_space_guide_description = 2131886270;

  public static final int dolphin_space_guide_feature_environment = 2131886271;

  public static final int dolphin_space_guide_feature_environment_description = 2131886272;

  public static final int dolphin_space_guide_feature_google = 2131886273;

  public static final int dolphin_space_guide_feature_google_description = 2131886274;

  public static final int dolphin_space_guide_step_one = 2131886275;

  public static final int dolphin_space_guide_step_two = 2131886276;

  public static final int dolphin_space_guide_title = 2131886277;

  public static final int dolphin_space_home_empty_hint = 2131886278;

  public static final int dolphin_space_local_entry = 2131886279;

  public static final int dolphin_space_no_account = 2131886280;

  public static final int dolphin_space_not_installed = 2131886281;

  public static final int dolphin_space_open_game_library = 2131886282;

  public static final int dolphin_space_operation_failed = 2131886283;

  public static final int dolphin_space_retry = 2131886284;

  public static final int dolphin_space_runtime = 2131886285;

  public static final int dolphin_space_runtime_busy_description = 2131886286;

  public static final int dolphin_space_runtime_check_cancel = 2131886287;

  public static final int dolphin_space_runtime_check_confirm = 2131886288;

  public static final int dolphin_space_runtime_check_message = 2131886289;

  public static final int dolphin_space_runtime_check_title = 2131886290;

  public static final int dolphin_space_runtime_config_load_failed = 2131886291;

  public static final int dolphin_space_runtime_download_failed_description = 2131886292;

  public static final int dolphin_space_runtime_download_failed_toast = 2131886293;

  public static final int dolphin_space_runtime_failed_description = 2131886294;

  public static final int dolphin_space_runtime_failed_title = 2131886295;

  public static final int dolphin_space_runtime_install_action = 2131886296;

  public static final int dolphin_space_runtime_installed_description = 2131886297;

  public static final int dolphin_space_runtime_installed_title = 2131886298;

  public static final int dolphin_space_runtime_installing = 2131886299;

  public static final int dolphin_space_runtime_installing_description = 2131886300;

  public static final int dolphin_space_runtime_missing_description = 2131886301;

  public static final int dolphin_space_runtime_missing_title = 2131886302;

  public static final int dolphin_space_runtime_pause_action = 2131886303;

  public static final int dolphin_space_runtime_pause_action_indeterminate = 2131886304;

  public static final int dolphin_space_runtime_paused = 2131886305;

  public static final int dolphin_space_runtime_paused_description = 2131886306;

  public static final int dolphin_space_runtime_redeploy_action = 2131886307;

  public static final int dolphin_space_runtime_resume_action = 2131886308;

  public static final int dolphin_space_runtime_resume_action_indeterminate = 2131886309;

  public static final int dolphin_space_runtime_uninstall_action = 2131886310;

  public static final int dolphin_space_runtime_uninstalling = 2131886311;

  public static final int dolphin_space_runtime_verifying = 2131886312;

  public static final int dolphin_space_search_hint = 2131886313;

  public static final int dolphin_space_size_unknown = 2131886314;

  public static final int dolphin_space_starting = 2131886315;

  public static final int dolphin_space_supported_games = 2131886316;

  public static final int dolphin_space_tag_all = 2131886317;

  public static final int dolphin_space_tag_hot = 2131886318;

  public static final int dolphin_space_tag_newest = 2131886319;

  public static final int dolphin_space_title = 2131886320;

  public static final int dolphin_space_update_available = 2131886321;

  public static final int dolphin_space_virtual_entry = 2131886322;

  /**
   * The single steps that began at dolphin_certificate_continue_launch carry on past the
   * dolphin_space_ names. download is 2131886323, one above dolphin_space_virtual_entry, and the
   * run ends at enable_log_title, giving 115 fields on 115 consecutive IDs.
   */
  public static final int download = 2131886323;

  public static final int download_address_error = 2131886324;

  public static final int download_content = 2131886325;

  public static final int download_fail = 2131886326;

  public static final int downloading = 2131886327;

  public static final int dual_channel_acc = 2131886328;

  public static final int enable_log_msg = 2131886329;

  public static final int enable_log_msg_post = 2131886330;

  public static final int enable_log_msg_share = 2131886331;

  public static final int enable_log_title = 2131886332;

  /**
   * This breaks the run with a gap of 57 unused values: enable_log_title is 2131886332
   * (0x7f1200fc) and this field is 2131886390 (0x7f120136), so 2131886333 through 2131886389
   * belong to no field here.
   */
  public static final int featured_game_list = 2131886390;

  public static final int feedback = 2131886391;

  public static final int first_acc_game = 2131886406;

  public static final int first_download_game = 2131886407;

  public static final int first_install_app_tips_desc = 2131886408;

  public static final int first_install_app_tips_title = 2131886409;

  public static final int found_external_content = 2131886410;

  public static final int found_external_content_from = 2131886411;

  public static final int free_vip_tips = 2131886412;

  public static final int game_detail_msg = 2131886413;

  public static final int game_detail_msg_click_look = 2131886414;

  public static final int game_detail_msg_game_application = 2131886415;

  public static final int game_detail_msg_game_developers = 2131886416;

  public static final int game_detail_msg_game_privacy = 2131886417;

  public static final int game_detail_msg_game_size = 2131886418;

  public static final int game_detail_msg_game_update_time = 2131886419;

  public static final int game_detail_msg_none = 2131886420;

  public static final int game_detail_msg_version = 2131886421;

  public static final int game_detail_toast_permission = 2131886422;

  public static final int game_detail_toast_warn = 2131886423;

  public static final int game_install_tutorial = 2131886424;

  public static final int game_introduction = 2131886425;

  public static final int game_recharge = 2131886426;

  public static final int give_up_and_leave = 2131886427;

  public static final int go_to_grant = 2131886428;

  public static final int go_wechat = 2131886429;

  public static final int grant_query_all_app_msg = 2131886430;

  public static final int grant_query_all_app_title = 2131886431;

  /**
   * Seven values, 2131886432 through 2131886438, lie unused between grant_query_all_app_title and
   * this field.
   */
  public static final int hint_acc_failure = 2131886439;

  public static final int hint_acc_success = 2131886440;

  public static final int hint_req_failure = 2131886441;

  public static final int hint_req_not_net = 2131886442;

  public static final int hint_user_acc_join_info = 2131886443;

  public static final int hint_user_login_normal_info = 2131886444;

  public static final int hint_user_login_vip_info = 2131886445;

  public static final int hint_user_not_login_info = 2131886446;

  public static final int hint_user_vip_expire_info = 2131886447;

  /**
   * Ten values, 2131886448 through 2131886457, separate hint_user_vip_expire_info from this field.
   */
  public static final int insert_installed_game_tips = 2131886458;

  public static final int install = 2131886459;

  public static final int installer_device = 2131886460;

  /**
   * The fourteen installer_error_ fields hold 2131886461 through 2131886474 with no gaps. Nothing
   * in the class groups them, though, so code that treats them as a range depends on this exact
   * numbering.
   */
  public static final int installer_error_aborted = 2131886461;

  public static final int installer_error_bad_apks = 2131886462;

  public static final int installer_error_blocked = 2131886463;

  public static final int installer_error_blocked_device = 2131886464;

  public static final int installer_error_conflict = 2131886465;

  public static final int installer_error_generic = 2131886466;

  public static final int installer_error_incompatible = 2131886467;

  public static final int installer_error_lidl_rom = 2131886468;

  public static final int installer_error_root_no_root = 2131886469;

  public static final int installer_error_rootless = 2131886470;

  public static final int installer_error_shell = 2131886471;

  public static final int installer_error_shizuku_unavailable = 2131886472;

  public static final int installer_error_storage = 2131886473;

  public static final int installer_error_zip_contains_no_apks = 2131886474;

  /**
   * installing follows the installer_error_ fields and gets 2131886475. After the shared prefix
   * install, the letter i sorts after e, and the IDs follow that character order of the names.
   */
  public static final int installing = 2131886475;

  public static final int jump_empty_url_tips = 2131886478;

  public static final int limited_free = 2131886545;

  public static final int load_ad_failed_toast = 2131886548;

  public static final int log_file_post = 2131886552;

  public static final int login_top_default_desc = 2131886561;

  public static final int login_top_default_title = 2131886562;

  public static final int login_user_failure = 2131886563;

  public static final int login_user_success = 2131886564;

  public static final int main_tab_acc = 2131886580;

  public static final int main_tab_home = 2131886581;

  public static final int main_tab_mine = 2131886582;

  public static final int member_center = 2131886603;

  public static final int mobile_net_msg = 2131886604;

  /**
   * The gap here is 131: mobile_net_msg is 2131886604 (0x7f12020c) and my_card is 2131886736
   * (0x7f120290).
   */
  public static final int my_card = 2131886736;

  public static final int my_card_about_to_expire = 2131886737;

  public static final int net_error_msg = 2131886738;

  public static final int network_compatibility_mode = 2131886739;

  public static final int no_data = 2131886740;

  public static final int no_download_details = 2131886741;

  public static final int no_enough_space_install = 2131886742;

  public static final int no_enough_space_update = 2131886743;

  public static final int no_game_detail = 2131886744;

  public static final int no_install_package = 2131886745;

  public static final int no_msg = 2131886746;

  public static final int no_net = 2131886747;

  public static final int no_new_version = 2131886748;

  public static final int no_reward_acc_duration = 2131886749;

  public static final int no_search_data = 2131886750;

  /**
   * Two values, 2131886751 and 2131886752, lie unused between no_search_data and this field.
   */
  public static final int no_translate_num = 2131886753;

  public static final int not_install = 2131886756;

  public static final int not_install_wechat = 2131886757;

  public static final int not_install_weibo = 2131886758;

  public static final int not_support_download = 2131886759;

  public static final int not_support_update = 2131886760;

  public static final int official_website = 2131886762;

  public static final int official_weibo = 2131886763;

  public static final int package_name_list_permission = 2131886764;

  public static final int pausing = 2131886770;

  public static final int personal_info_list = 2131886771;

  /**
   * A gap of 61 values, 2131886772 through 2131886832, separates personal_info_list from this
   * field.
   */
  public static final int please_allow_storage = 2131886833;

  public static final int privacy_policy = 2131886835;

  public static final int push_notification = 2131886838;

  public static final int ranking_list = 2131886839;

  public static final int rate_us = 2131886840;

  public static final int register_phone_number = 2131886841;

  public static final int reserve = 2131886842;

  public static final int reserved = 2131886843;

  public static final int reserved_completed = 2131886844;

  public static final int reset_password_failure = 2131886845;

  public static final int reset_password_success = 2131886846;

  public static final int retry = 2131886847;

  public static final int save_path_not_exist = 2131886849;

  /**
   * 2131887005 minus 2131886080 is 925, which is 0x39d, so this is 0x7f12039d. The previous field,
   * save_path_not_exist, is 0x7f120301, which leaves 155 unused values between them.
   */
  public static final int settings = 2131887005;

  public static final int share_close = 2131887006;

  public static final int share_item_copy_link = 2131887008;

  public static final int share_item_moment = 2131887009;

  public static final int share_item_qq = 2131887010;

  public static final int share_item_wechat = 2131887011;

  public static final int share_item_weibo = 2131887012;

  public static final int share_item_zone = 2131887013;

  public static final int share_title = 2131887015;

  public static final int sobot_chat_center = 2131887047;

  /**
   * This is the largest gap in the class: sobot_chat_center is 2131887047 (0x7f1203c7) and this
   * field is 2131887388 (0x7f12051c), so 340 values in between belong to no field.
   */
  public static final int stop_download = 2131887388;

  public static final int support = 2131887389;

  public static final int terms_of_user = 2131887392;

  /**
   * The camelCase names textFooterLoadinging through textPageLoadinging take 2131887393 to
   * 2131887397, ahead of text_accelerated_no_reminder at 2131887398, because uppercase letters
   * come before the underscore in character order.
   */
  public static final int textFooterLoadinging = 2131887393;

  public static final int textLoadingMoreFinish = 2131887394;

  public static final int textLoadingMove = 2131887395;

  public static final int textLoadinging = 2131887396;

  public static final int textPageLoadinging = 2131887397;

  public static final int text_accelerated_no_reminder = 2131887398;

  public static final int text_all = 2131887399;

  public static final int text_check_speed_test_fail = 2131887400;

  public static final int text_check_speed_test_network_fail = 2131887401;

  /**
   * The preceding field is 2131887401, so 2131887402 is skipped; the text_game_fast_update names
   * that follow then run without gaps up to 2131887414.
   */
  public static final int text_game_fast_update = 2131887403;

  public static final int text_game_fast_update_checking_md5 = 2131887404;

  public static final int text_game_fast_update_copying = 2131887405;

  public static final int text_game_fast_update_download = 2131887406;

  public static final int text_game_fast_update_downloading = 2131887407;

  public static final int text_game_fast_update_failed = 2131887408;

  public static final int text_game_fast_update_no_net = 2131887409;

  public static final int text_game_fast_update_no_storage = 2131887410;

  public static final int text_game_fast_update_pasue = 2131887411;

  public static final int text_game_fast_update_reset = 2131887412;

  public static final int text_game_fast_update_success = 2131887413;

  public static final int text_game_fast_update_unzipping = 2131887414;

  public static final int text_hint_recommend = 2131887415;

  public static final int text_hint_search_game = 2131887416;

  public static final int text_hot_ranking = 2131887417;

  public static final int text_more = 2131887418;

  public static final int text_noage_msg = 2131887419;

  public static final int text_noage_msg_jump = 2131887420;

  public static final int text_search_history = 2131887421;

  public static final int text_see_more = 2131887422;

  public static final int text_speed_test_fail = 2131887423;

  public static final int text_speed_test_ing = 2131887424;

  public static final int text_speed_test_title = 2131887425;

  public static final int text_status_accing = 2131887426;

  public static final int text_status_starting = 2131887427;

  public static final int text_status_stoping = 2131887428;

  public static final int text_status_waiting = 2131887429;

  public static final int think_again = 2131887430;

  public static final int third_download_tips = 2131887431;

  public static final int third_info_list = 2131887432;

  /**
   * Three values, 2131887433 through 2131887435, lie unused between third_info_list and this
   * field.
   */
  public static final int title_bar_bind_phone = 2131887436;

  public static final int title_bar_forget_pwd = 2131887437;

  public static final int title_bar_forget_pwd_next = 2131887438;

  public static final int title_bar_login = 2131887439;

  public static final int title_bar_upload_log = 2131887440;

  public static final int title_game = 2131887441;

  public static final int to_bug = 2131887442;

  public static final int to_set = 2131887443;

  public static final int translate_ball = 2131887445;

  public static final int translate_failed = 2131887446;

  /**
   * A gap of 66 values, 2131887447 through 2131887512, separates translate_failed from this field.
   */
  public static final int unbound = 2131887513;

  public static final int unknown = 2131887514;

  public static final int unzipping = 2131887515;

  public static final int update = 2131887516;

  public static final int updating = 2131887521;

  public static final int use_immediately = 2131887522;

  public static final int user_info = 2131887523;

  public static final int validity_period = 2131887524;

  public static final int version_find_new = 2131887525;

  public static final int version_info = 2131887526;

  public static final int version_with = 2131887527;

  public static final int view_detailed_tutorial = 2131887528;

  /**
   * Five values, 2131887529 through 2131887533, lie unused between view_detailed_tutorial and this
   * field.
   */
  public static final int waiting = 2131887534;

  public static final int wechat_bound_manage = 2131887535;

  /**
   * This is the largest ID here: 2131887536 minus 2131886080 is 1456, or 0x5b0. The class
   * therefore spans 1430 possible values, from 0x7f12001b to 0x7f1205b0, while holding 348 fields.
   */
  public static final int wechat_pub_account = 2131887536;

  /**
   * The constructor is empty and private, so no other class can create an instance, and the class
   * serves only as a namespace for its constants.
   */
  private R$string() {}
}
