/*
 * Publishes integer identifiers as public static final int fields of a final class with no
 * methods, laid out the same way as DimenIds in this package. Values rise in declaration order.
 * From 2131165195 to 2131165280 they step by one with no break, though inline-initialised
 * constants and blank finals assigned in the static initializer alternate throughout that range.
 * The inline ones are compile-time constants copied into readers, while the forty-five blank
 * finals are read from this class at run time and force its initialization on first access.
 */
package app.resources;

/**
 * Whether a field is a compile-time constant depends only on where it is assigned, not on its
 * value or its place in the sequence.
 */
public final class DrawableIds {

   /**
    * Blank final receiving 2131165195, the lowest value here; the next field, initialised inline,
    * holds 2131165196.
    */
   public static final int abc_ab_share_pack_mtrl_alpha;
   public static final int abc_action_bar_item_background_material = 2131165196;
   /**
    * Three blank finals, 2131165197 to 2131165199, sit between inline values 2131165196 and
    * 2131165200.
    */
   public static final int abc_btn_borderless_material;
   public static final int abc_btn_check_material;
   public static final int abc_btn_check_material_anim;
   /**
    * Inline pair 2131165200 and 2131165201; these can be switch case labels, unlike the blank
    * finals around them.
    */
   public static final int abc_btn_check_to_on_mtrl_000 = 2131165200;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131165201;
   /**
    * 2131165202 to 2131165205, all four assigned in the static block.
    */
   public static final int abc_btn_colored_material;
   public static final int abc_btn_default_mtrl_shape;
   public static final int abc_btn_radio_material;
   public static final int abc_btn_radio_material_anim;
   /**
    * Four inline constants, 2131165206 to 2131165209.
    */
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131165206;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131165207;
   public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165208;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165209;
   /**
    * Blank finals 2131165210 to 2131165212, followed by inline 2131165213.
    */
   public static final int abc_cab_background_internal_bg;
   public static final int abc_cab_background_top_material;
   public static final int abc_cab_background_top_mtrl_alpha;
   public static final int abc_control_background_material = 2131165213;
   /**
    * 2131165214 and 2131165215 come from the static block.
    */
   public static final int abc_dialog_material_background;
   public static final int abc_edit_text_material;
   public static final int abc_ic_ab_back_material = 2131165216;
   public static final int abc_ic_arrow_drop_right_black_24dp = 2131165217;
   public static final int abc_ic_clear_material = 2131165218;
   /**
    * Single blank final, 2131165219, between inline 2131165218 and 2131165220. The same pattern
    * repeats for the pair at 2131165221 and 2131165222 and the trio at 2131165224 to 2131165226.
    */
   public static final int abc_ic_commit_search_api_mtrl_alpha;
   public static final int abc_ic_go_search_api_material = 2131165220;
   public static final int abc_ic_menu_copy_mtrl_am_alpha;
   public static final int abc_ic_menu_cut_mtrl_alpha;
   public static final int abc_ic_menu_overflow_material = 2131165223;
   public static final int abc_ic_menu_paste_mtrl_am_alpha;
   public static final int abc_ic_menu_selectall_mtrl_alpha;
   public static final int abc_ic_menu_share_mtrl_alpha;
   /**
    * Eleven consecutive inline values, 2131165227 to 2131165237.
    */
   public static final int abc_ic_search_api_material = 2131165227;
   public static final int abc_ic_star_black_16dp = 2131165228;
   public static final int abc_ic_star_black_36dp = 2131165229;
   public static final int abc_ic_star_black_48dp = 2131165230;
   public static final int abc_ic_star_half_black_16dp = 2131165231;
   public static final int abc_ic_star_half_black_36dp = 2131165232;
   public static final int abc_ic_star_half_black_48dp = 2131165233;
   public static final int abc_ic_voice_search_api_material = 2131165234;
   public static final int abc_item_background_holo_dark = 2131165235;
   public static final int abc_item_background_holo_light = 2131165236;
   public static final int abc_list_divider_material = 2131165237;
   /**
    * 2131165238 is assigned in the static block and splits the inline run; the ten fields after it
    * resume at 2131165239 and end at 2131165248.
    */
   public static final int abc_list_divider_mtrl_alpha;
   public static final int abc_list_focused_holo = 2131165239;
   public static final int abc_list_longpressed_holo = 2131165240;
   public static final int abc_list_pressed_holo_dark = 2131165241;
   public static final int abc_list_pressed_holo_light = 2131165242;
   public static final int abc_list_selector_background_transition_holo_dark = 2131165243;
   public static final int abc_list_selector_background_transition_holo_light = 2131165244;
   public static final int abc_list_selector_disabled_holo_dark = 2131165245;
   public static final int abc_list_selector_disabled_holo_light = 2131165246;
   public static final int abc_list_selector_holo_dark = 2131165247;
   public static final int abc_list_selector_holo_light = 2131165248;
   /**
    * Five blank finals, 2131165249 to 2131165253.
    */
   public static final int abc_menu_hardkey_panel_mtrl_mult;
   public static final int abc_popup_background_mtrl_mult;
   public static final int abc_ratingbar_indicator_material;
   public static final int abc_ratingbar_material;
   public static final int abc_ratingbar_small_material;
   public static final int abc_scrubber_control_off_mtrl_alpha = 2131165254;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165255;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165256;
   public static final int abc_scrubber_primary_mtrl_alpha = 2131165257;
   public static final int abc_scrubber_track_mtrl_alpha = 2131165258;
   /**
    * Eight blank finals, 2131165259 to 2131165266, following the inline run that ends at
    * 2131165258.
    */
   public static final int abc_seekbar_thumb_material;
   public static final int abc_seekbar_tick_mark_material;
   public static final int abc_seekbar_track_material;
   public static final int abc_spinner_mtrl_am_alpha;
   public static final int abc_spinner_textfield_background_material;
   public static final int abc_switch_thumb_material;
   public static final int abc_switch_track_mtrl_alpha;
   public static final int abc_tab_indicator_material;
   /**
    * Inline 2131165267 sits between static-block values 2131165266 and 2131165268, so a constant
    * and a non-constant can be numeric neighbours.
    */
   public static final int abc_tab_indicator_mtrl_alpha = 2131165267;
   /**
    * Twelve blank finals, 2131165268 to 2131165279, the longest such run in the class.
    */
   public static final int abc_text_cursor_material;
   public static final int abc_text_select_handle_left_mtrl_dark;
   public static final int abc_text_select_handle_left_mtrl_light;
   public static final int abc_text_select_handle_middle_mtrl_dark;
   public static final int abc_text_select_handle_middle_mtrl_light;
   public static final int abc_text_select_handle_right_mtrl_dark;
   public static final int abc_text_select_handle_right_mtrl_light;
   public static final int abc_textfield_activated_mtrl_alpha;
   public static final int abc_textfield_default_mtrl_alpha;
   public static final int abc_textfield_search_activated_mtrl_alpha;
   public static final int abc_textfield_search_default_mtrl_alpha;
   public static final int abc_textfield_search_material;
   /**
    * 2131165280 ends the unbroken sequence that began at 2131165195.
    */
   public static final int abc_vector_test = 2131165280;
   /**
    * Values skip from 2131165280 to 2131165283 here and from 2131165286 to 2131165288 below; every
    * field from here on is initialised inline.
    */
   public static final int btn_checkbox_checked_mtrl = 2131165283;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165284;
   public static final int btn_checkbox_unchecked_mtrl = 2131165285;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165286;
   public static final int btn_radio_off_mtrl = 2131165288;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131165289;
   public static final int btn_radio_on_mtrl = 2131165290;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131165291;
   /**
    * Twelve consecutive values, 2131165359 to 2131165370.
    */
   public static final int notification_action_background = 2131165359;
   public static final int notification_bg = 2131165360;
   public static final int notification_bg_low = 2131165361;
   public static final int notification_bg_low_normal = 2131165362;
   public static final int notification_bg_low_pressed = 2131165363;
   public static final int notification_bg_normal = 2131165364;
   public static final int notification_bg_normal_pressed = 2131165365;
   public static final int notification_icon_background = 2131165366;
   public static final int notification_template_icon_bg = 2131165367;
   public static final int notification_template_icon_low_bg = 2131165368;
   public static final int notification_tile_bg = 2131165369;
   public static final int notify_panel_notification_icon_bg = 2131165370;
   /**
    * 2131165377 and 2131165378, the highest values in the class.
    */
   public static final int tooltip_frame_dark = 2131165377;
   public static final int tooltip_frame_light = 2131165378;

   static {
      // Runs once at class initialization and assigns all forty-five blank finals in declaration
      // order, each exactly once as javac requires. A read of any of these fields from another
      // class runs this block first. Reads of the inline constants do not, because their values
      // are already copied into the reading class.
      abc_ab_share_pack_mtrl_alpha = 2131165195;
      abc_btn_borderless_material = 2131165197;
      abc_btn_check_material = 2131165198;
      abc_btn_check_material_anim = 2131165199;
      abc_btn_colored_material = 2131165202;
      abc_btn_default_mtrl_shape = 2131165203;
      abc_btn_radio_material = 2131165204;
      abc_btn_radio_material_anim = 2131165205;
      abc_cab_background_internal_bg = 2131165210;
      abc_cab_background_top_material = 2131165211;
      abc_cab_background_top_mtrl_alpha = 2131165212;
      abc_dialog_material_background = 2131165214;
      abc_edit_text_material = 2131165215;
      abc_ic_commit_search_api_mtrl_alpha = 2131165219;
      abc_ic_menu_copy_mtrl_am_alpha = 2131165221;
      abc_ic_menu_cut_mtrl_alpha = 2131165222;
      abc_ic_menu_paste_mtrl_am_alpha = 2131165224;
      abc_ic_menu_selectall_mtrl_alpha = 2131165225;
      abc_ic_menu_share_mtrl_alpha = 2131165226;
      abc_list_divider_mtrl_alpha = 2131165238;
      abc_menu_hardkey_panel_mtrl_mult = 2131165249;
      abc_popup_background_mtrl_mult = 2131165250;
      abc_ratingbar_indicator_material = 2131165251;
      abc_ratingbar_material = 2131165252;
      abc_ratingbar_small_material = 2131165253;
      abc_seekbar_thumb_material = 2131165259;
      abc_seekbar_tick_mark_material = 2131165260;
      abc_seekbar_track_material = 2131165261;
      abc_spinner_mtrl_am_alpha = 2131165262;
      abc_spinner_textfield_background_material = 2131165263;
      abc_switch_thumb_material = 2131165264;
      abc_switch_track_mtrl_alpha = 2131165265;
      abc_tab_indicator_material = 2131165266;
      abc_text_cursor_material = 2131165268;
      abc_text_select_handle_left_mtrl_dark = 2131165269;
      abc_text_select_handle_left_mtrl_light = 2131165270;
      abc_text_select_handle_middle_mtrl_dark = 2131165271;
      abc_text_select_handle_middle_mtrl_light = 2131165272;
      abc_text_select_handle_right_mtrl_dark = 2131165273;
      abc_text_select_handle_right_mtrl_light = 2131165274;
      abc_textfield_activated_mtrl_alpha = 2131165275;
      abc_textfield_default_mtrl_alpha = 2131165276;
      abc_textfield_search_activated_mtrl_alpha = 2131165277;
      abc_textfield_search_default_mtrl_alpha = 2131165278;
      // Last assignment. A field declared without an initializer but left out of this block would
      // fail to compile.
      abc_textfield_search_material = 2131165279;
   }
}
