/*
 * Holds the integer ids of layout resources as compile-time int constants, so callers get each
 * value inlined when they compile. All values are distinct and lie between 2131427328 and
 * 2131427442. That range does not overlap the drawable or string id ranges.
 */
package app.resources;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    /**
     * This is the smallest id in the class. The fields from here through abc_tooltip rise by one
     * each, from 2131427328 to 2131427355.
     */
    public static final int abc_action_bar_title_item

             = 2131427328
            ;

    public static final int abc_action_bar_up_container

             = 2131427329
            ;

    public static final int abc_action_menu_item_layout

             = 2131427330
            ;

    public static final int abc_action_menu_layout

             = 2131427331
            ;

    public static final int abc_action_mode_bar

             = 2131427332
            ;

    public static final int abc_action_mode_close_item_material

             = 2131427333
            ;

    public static final int abc_activity_chooser_view

             = 2131427334
            ;

    public static final int abc_activity_chooser_view_list_item

             = 2131427335
            ;

    public static final int abc_alert_dialog_button_bar_material

             = 2131427336
            ;

    public static final int abc_alert_dialog_material

             = 2131427337
            ;

    public static final int abc_alert_dialog_title_material

             = 2131427338
            ;

    public static final int abc_cascading_menu_item_layout

             = 2131427339
            ;

    public static final int abc_dialog_title_material

             = 2131427340
            ;

    public static final int abc_expanded_menu_layout

             = 2131427341
            ;

    public static final int abc_list_menu_item_checkbox

             = 2131427342
            ;

    public static final int abc_list_menu_item_icon

             = 2131427343
            ;

    public static final int abc_list_menu_item_layout

             = 2131427344
            ;

    public static final int abc_list_menu_item_radio

             = 2131427345
            ;

    public static final int abc_popup_menu_header_item_layout

             = 2131427346
            ;

    public static final int abc_popup_menu_item_layout

             = 2131427347
            ;

    public static final int abc_screen_content_include

             = 2131427348
            ;

    public static final int abc_screen_simple

             = 2131427349
            ;

    public static final int abc_screen_simple_overlay_action_mode

             = 2131427350
            ;

    public static final int abc_screen_toolbar

             = 2131427351
            ;

    public static final int abc_search_dropdown_item_icons_2line

             = 2131427352
            ;

    public static final int abc_search_view

             = 2131427353
            ;

    public static final int abc_select_dialog_material

             = 2131427354
            ;

    /**
     * This ends the consecutive run at 2131427355. The next field starts eleven numbers higher.
     */
    public static final int abc_tooltip

             = 2131427355
            ;

    /**
     * 2131427366 stands alone. The values on both sides are more than one away, so no neighbour
     * can be derived from it.
     */
    public static final int custom_dialog

             = 2131427366
            ;

    /**
     * The two notification_action fields are adjacent, at 2131427424 and 2131427425. The next pair
     * starts at 2131427432.
     */
    public static final int notification_action

             = 2131427424
            ;

    public static final int notification_action_tombstone

             = 2131427425
            ;

    public static final int notification_template_custom_big

             = 2131427432
            ;

    public static final int notification_template_icon_group

             = 2131427433
            ;

    /**
     * From here through the last field, the ids run consecutively from 2131427437 to 2131427442.
     */
    public static final int notification_template_part_chronometer

             = 2131427437
            ;

    public static final int notification_template_part_time

             = 2131427438
            ;

    public static final int select_dialog_item_material

             = 2131427439
            ;

    public static final int select_dialog_multichoice_material

             = 2131427440
            ;

    public static final int select_dialog_singlechoice_material

             = 2131427441
            ;

    /**
     * This is the largest layout id, 2131427442.
     */
    public static final int support_simple_spinner_dropdown_item

             = 2131427442
            ;
}
