/*
 * Maps drawable names to fixed int identifiers, one public static final int field per name, so
 * other code can refer to a drawable by a symbolic name instead of a raw number. Most fields get
 * their value inline, which makes them compile-time constants that javac copies into every class
 * that reads them. Seven fields are declared blank and filled in by the static initializer at the
 * end. Those are read from this class at run time, which first triggers its initialization, so
 * callers always see the assigned value. The class holds no mutable state and has no methods, so
 * nothing depends on call order.
 */
package app.resources.drawable;

/**
 * Declared final so it cannot be subclassed. Callers use it only as a namespace, writing
 * `DrawableResources.name` wherever the int id is needed.
 */
public final class DrawableResources {
  /**
   * Values rise strictly in declaration order, from 2131230810 here to 2131231249 at
   * tooltip_frame_light, and every one is distinct. Code that compares or switches on these ints
   * relies on distinctness, so a new entry must not reuse a value. Because this field is a
   * compile-time constant, a change to its value reaches other classes only when they are
   * recompiled; otherwise they keep the old inlined number.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=2131230810;
  /**
   * Neighbouring names often differ by exactly one. Here the value is 2131230811, the previous
   * field's 2131230810 plus one, but that pattern does not hold across the whole list.
   */
  public static final int abc_action_bar_item_background_material=2131230811;
  public static final int abc_btn_borderless_material=2131230812;
  public static final int abc_btn_check_material=2131230813;
  public static final int abc_btn_check_material_anim=2131230814;
  public static final int abc_btn_check_to_on_mtrl_000=2131230815;
  public static final int abc_btn_check_to_on_mtrl_015=2131230816;
  public static final int abc_btn_colored_material=2131230817;
  public static final int abc_btn_default_mtrl_shape=2131230818;
  public static final int abc_btn_radio_material=2131230819;
  public static final int abc_btn_radio_material_anim=2131230820;
  public static final int abc_btn_radio_to_on_mtrl_000=2131230821;
  public static final int abc_btn_radio_to_on_mtrl_015=2131230822;
  public static final int abc_btn_switch_to_on_mtrl_00001=2131230823;
  public static final int abc_btn_switch_to_on_mtrl_00012=2131230824;
  public static final int abc_cab_background_internal_bg=2131230825;
  public static final int abc_cab_background_top_material=2131230826;
  public static final int abc_cab_background_top_mtrl_alpha=2131230827;
  public static final int abc_control_background_material=2131230828;
  public static final int abc_dialog_material_background=2131230829;
  public static final int abc_edit_text_material=2131230830;
  public static final int abc_ic_ab_back_material=2131230831;
  public static final int abc_ic_arrow_drop_right_black_24dp=2131230832;
  public static final int abc_ic_clear_material=2131230833;
  public static final int abc_ic_commit_search_api_mtrl_alpha=2131230834;
  public static final int abc_ic_go_search_api_material=2131230835;
  public static final int abc_ic_menu_copy_mtrl_am_alpha=2131230836;
  public static final int abc_ic_menu_cut_mtrl_alpha=2131230837;
  public static final int abc_ic_menu_overflow_material=2131230838;
  public static final int abc_ic_menu_paste_mtrl_am_alpha=2131230839;
  public static final int abc_ic_menu_selectall_mtrl_alpha=2131230840;
  public static final int abc_ic_menu_share_mtrl_alpha=2131230841;
  public static final int abc_ic_search_api_material=2131230842;
  public static final int abc_ic_star_black_16dp=2131230843;
  public static final int abc_ic_star_black_36dp=2131230844;
  public static final int abc_ic_star_black_48dp=2131230845;
  public static final int abc_ic_star_half_black_16dp=2131230846;
  public static final int abc_ic_star_half_black_36dp=2131230847;
  public static final int abc_ic_star_half_black_48dp=2131230848;
  public static final int abc_ic_voice_search_api_material=2131230849;
  public static final int abc_item_background_holo_dark=2131230850;
  public static final int abc_item_background_holo_light=2131230851;
  public static final int abc_list_divider_material=2131230852;
  public static final int abc_list_divider_mtrl_alpha=2131230853;
  public static final int abc_list_focused_holo=2131230854;
  public static final int abc_list_longpressed_holo=2131230855;
  public static final int abc_list_pressed_holo_dark=2131230856;
  public static final int abc_list_pressed_holo_light=2131230857;
  public static final int abc_list_selector_background_transition_holo_dark=2131230858;
  public static final int abc_list_selector_background_transition_holo_light=2131230859;
  public static final int abc_list_selector_disabled_holo_dark=2131230860;
  public static final int abc_list_selector_disabled_holo_light=2131230861;
  public static final int abc_list_selector_holo_dark=2131230862;
  public static final int abc_list_selector_holo_light=2131230863;
  public static final int abc_menu_hardkey_panel_mtrl_mult=2131230864;
  public static final int abc_popup_background_mtrl_mult=2131230865;
  public static final int abc_ratingbar_indicator_material=2131230866;
  public static final int abc_ratingbar_material=2131230867;
  public static final int abc_ratingbar_small_material=2131230868;
  public static final int abc_scrubber_control_off_mtrl_alpha=2131230869;
  public static final int abc_scrubber_control_to_pressed_mtrl_000=2131230870;
  public static final int abc_scrubber_control_to_pressed_mtrl_005=2131230871;
  public static final int abc_scrubber_primary_mtrl_alpha=2131230872;
  public static final int abc_scrubber_track_mtrl_alpha=2131230873;
  public static final int abc_seekbar_thumb_material=2131230874;
  public static final int abc_seekbar_tick_mark_material=2131230875;
  public static final int abc_seekbar_track_material=2131230876;
  public static final int abc_spinner_mtrl_am_alpha=2131230877;
  public static final int abc_spinner_textfield_background_material=2131230878;
  public static final int abc_switch_thumb_material=2131230879;
  public static final int abc_switch_track_mtrl_alpha=2131230880;
  public static final int abc_tab_indicator_material=2131230881;
  public static final int abc_tab_indicator_mtrl_alpha=2131230882;
  public static final int abc_text_cursor_material=2131230883;
  public static final int abc_text_select_handle_left_mtrl_dark=2131230884;
  public static final int abc_text_select_handle_left_mtrl_light=2131230885;
  public static final int abc_text_select_handle_middle_mtrl_dark=2131230886;
  public static final int abc_text_select_handle_middle_mtrl_light=2131230887;
  public static final int abc_text_select_handle_right_mtrl_dark=2131230888;
  public static final int abc_text_select_handle_right_mtrl_light=2131230889;
  public static final int abc_textfield_activated_mtrl_alpha=2131230890;
  public static final int abc_textfield_default_mtrl_alpha=2131230891;
  public static final int abc_textfield_search_activated_mtrl_alpha=2131230892;
  public static final int abc_textfield_search_default_mtrl_alpha=2131230893;
  public static final int abc_textfield_search_material=2131230894;
  public static final int abc_vector_test=2131230895;
  /**
   * The run is not contiguous: abc_vector_test is 2131230895 and this field is 2131230897. A
   * field's value cannot be worked out from its position in the list, so read it from the field
   * itself.
   */
  public static final int avd_hide_password=2131230897;
  public static final int avd_show_password=2131230898;
  public static final int btn_checkbox_checked_mtrl=2131230903;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=2131230904;
  public static final int btn_checkbox_unchecked_mtrl=2131230905;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=2131230906;
  public static final int btn_radio_off_mtrl=2131230907;
  public static final int btn_radio_off_to_on_mtrl_animation=2131230908;
  public static final int btn_radio_on_mtrl=2131230909;
  public static final int btn_radio_on_to_off_mtrl_animation=2131230910;
  /**
   * Another jump, from btn_radio_on_to_off_mtrl_animation at 2131230910 to 2131231055. The order
   * by value still matches the order of declaration.
   */
  public static final int design_bottom_navigation_item_background=2131231055;
  public static final int design_fab_background=2131231056;
  public static final int design_ic_visibility=2131231057;
  public static final int design_ic_visibility_off=2131231058;
  /**
   * A blank final with no initializer. Java requires exactly one assignment in the static block
   * below; deleting that assignment or adding a second is a compile error. Since this is not a
   * constant expression, it cannot be used as a switch case label or an annotation value, unlike
   * its inline neighbours.
   */
  public static final int design_password_eye;
  public static final int design_snackbar_background=2131231060;
  public static final int ic_clock_black_24dp=2131231110;
  public static final int ic_keyboard_black_24dp=2131231115;
  public static final int ic_mtrl_checked_circle=2131231122;
  public static final int ic_mtrl_chip_checked_black=2131231123;
  public static final int ic_mtrl_chip_checked_circle=2131231124;
  public static final int ic_mtrl_chip_close_circle=2131231125;
  public static final int material_cursor_drawable=2131231140;
  /**
   * Also a blank final, set to 2131231141 in the static block. That value lies between
   * material_cursor_drawable at 2131231140 and material_ic_clear_black_24dp at 2131231142, which
   * keeps the ascending order of declaration.
   */
  public static final int material_ic_calendar_black_24dp;
  public static final int material_ic_clear_black_24dp=2131231142;
  /**
   * Filled in as 2131231143 in the static block, between its neighbours 2131231142 and 2131231144.
   */
  public static final int material_ic_edit_black_24dp;
  public static final int material_ic_keyboard_arrow_left_black_24dp=2131231144;
  public static final int material_ic_keyboard_arrow_next_black_24dp=2131231145;
  public static final int material_ic_keyboard_arrow_previous_black_24dp=2131231146;
  public static final int material_ic_keyboard_arrow_right_black_24dp=2131231147;
  public static final int material_ic_menu_arrow_down_black_24dp=2131231148;
  public static final int material_ic_menu_arrow_up_black_24dp=2131231149;
  public static final int mtrl_dialog_background=2131231177;
  /**
   * This field and mtrl_ic_arrow_drop_down take 2131231178 and 2131231179 from the static block.
   * That fills the span from mtrl_dialog_background (2131231177) to mtrl_ic_arrow_drop_up
   * (2131231180) with no duplicate.
   */
  public static final int mtrl_dropdown_arrow;
  public static final int mtrl_ic_arrow_drop_down;
  public static final int mtrl_ic_arrow_drop_up=2131231180;
  /**
   * Assigned 2131231181 in the static block, between mtrl_ic_arrow_drop_up at 2131231180 and
   * mtrl_ic_error at 2131231182.
   */
  public static final int mtrl_ic_cancel;
  public static final int mtrl_ic_error=2131231182;
  public static final int mtrl_popupmenu_background=2131231183;
  public static final int mtrl_popupmenu_background_dark=2131231184;
  public static final int mtrl_tabs_default_indicator=2131231185;
  /**
   * Assigned 2131231189 in the static block. That is above mtrl_tabs_default_indicator
   * (2131231185) and below notification_action_background (2131231190), so the order still holds.
   */
  public static final int navigation_empty_icon;
  public static final int notification_action_background=2131231190;
  public static final int notification_bg=2131231191;
  public static final int notification_bg_low=2131231192;
  public static final int notification_bg_low_normal=2131231193;
  public static final int notification_bg_low_pressed=2131231194;
  public static final int notification_bg_normal=2131231195;
  public static final int notification_bg_normal_pressed=2131231196;
  public static final int notification_icon_background=2131231197;
  public static final int notification_template_icon_bg=2131231198;
  public static final int notification_template_icon_low_bg=2131231199;
  public static final int notification_tile_bg=2131231200;
  public static final int notify_panel_notification_icon_bg=2131231201;
  /**
   * Inline constant like its neighbours. Values here jump from notify_panel_notification_icon_bg
   * at 2131231201 to 2131231241, and again to 2131231248 for tooltip_frame_dark.
   */
  public static final int test_custom_background=2131231241;
  public static final int tooltip_frame_dark=2131231248;
  public static final int tooltip_frame_light=2131231249;

  // Assigned here rather than inline, so these are not compile-time constants.
  static {
    // Runs once, when the class is first initialized. None of these assignments reads another
    // field, so their order does not matter. Each value fits between the inline values of the
    // fields declared around it: for example, 2131231059 sits between design_ic_visibility_off at
    // 2131231058 and design_snackbar_background at 2131231060.
    design_password_eye=2131231059;
    material_ic_calendar_black_24dp=2131231141;
    material_ic_edit_black_24dp=2131231143;
    mtrl_dropdown_arrow=2131231178;
    mtrl_ic_arrow_drop_down=2131231179;
    mtrl_ic_cancel=2131231181;
    // This is the last blank final. All seven fields declared without an initializer are assigned
    // here exactly once, which is what lets the class compile.
    navigation_empty_icon=2131231189;
  }
}
