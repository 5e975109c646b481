package de.cyvatia.android;

public final class R {
    public static final class array {
        public static final int presentation_theme_entries = 0x7f050000;
        public static final int presentation_theme_entry_values = 0x7f050001;
    }
    public static final class color {
        public static final int blue=0x7f060000;
        public static final int green=0x7f060001;
        public static final int grey=0x7f060002;
        public static final int orange=0x7f060003;
    }
    public static final class drawable {
        public static final int about_background=0x7f020000;

        /**  Application icon 
         */
        public static final int application_icon=0x7f020002;
        public static final int application_x_java_archive=0x7f020003;
        public static final int ic_menu_info_details=0x7f02000a;
        public static final int krita=0x7f020012;
    }
    public static final class id {
        public static final int aboutDescription=0x7f0a0004;
        public static final int aboutHeaderSeparator=0x7f0a0003;
        public static final int applicationIcon=0x7f0a0000;
        public static final int applicationLabel=0x7f0a0001;
        public static final int libraries=0x7f0a0056;
        public static final int libraryDescription=0x7f0a005a;
        public static final int libraryIcon=0x7f0a0057;
        public static final int libraryName=0x7f0a0058;
        public static final int libraryVersion=0x7f0a0059;
        public static final int messageText=0x7f0a0055;
        public static final int moreInfo=0x7f0a005b;
        public static final int moreInfoSeparator=0x7f0a005c;
        public static final int questionCheckBox=0x7f0a005f;
        public static final int questionSeparator=0x7f0a005e;
        public static final int questionText=0x7f0a005d;
        public static final int recentChangeText=0x7f0a0006;
        public static final int recentChanges=0x7f0a0005;
        public static final int versionName=0x7f0a0002;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int about_item=0x7f030001;
        public static final int about_separator=0x7f030002;
        public static final int message_dialog=0x7f030010;
        public static final int more_info=0x7f030011;
        public static final int more_info_item=0x7f030012;
        public static final int more_info_separator=0x7f030013;
        public static final int question_dialog=0x7f030014;
    }
    public static final class menu {
        public static final int about_options_menu=0x7f090000;
    }
    public static final class string {
        public static final int about_activity_check_box_text=0x7f070001;
        public static final int about_activity_label=0x7f070000;
        public static final int about_options_menu_more_info=0x7f070002;
        public static final int activities=0x7f070003;
        public static final int activities_running=0x7f070004;
        public static final int application_name=0x7f070005;
        public static final int canceled=0x7f070006;
        public static final int close=0x7f070007;
        public static final int exit_dialog_question_text_text=0x7f070009;
        public static final int exit_dialog_title=0x7f070008;
        public static final int message_dialog_message_text_text=0x7f07000a;
        public static final int more_info_activity_label=0x7f07000b;
        public static final int no=0x7f07000c;
        public static final int preferences_activity_ask_before_exit_check_box_preference_summary_off=0x7f070015;
        public static final int preferences_activity_ask_before_exit_check_box_preference_summary_on=0x7f070014;
        public static final int preferences_activity_ask_before_exit_check_box_preference_title=0x7f070016;
        public static final int preferences_activity_general_preference_category_title=0x7f070013;

        /**  Preferences 
         */
        public static final int preferences_activity_label=0x7f07000d;
        public static final int preferences_activity_presentation_preference_category_title=0x7f07000e;
        public static final int preferences_activity_presentation_preference_screen_summary=0x7f070010;
        public static final int preferences_activity_presentation_preference_screen_title=0x7f07000f;
        public static final int preferences_activity_presentation_theme_list_preference_summary=0x7f070012;
        public static final int preferences_activity_presentation_theme_list_preference_title=0x7f070011;
        public static final int preferred_activities=0x7f070017;
        public static final int processes=0x7f070018;
        public static final int question_dialog_question_check_box_text=0x7f07001a;
        public static final int question_dialog_question_text_text=0x7f070019;
        public static final int services=0x7f07001b;
        public static final int status_cancel=0x7f070020;
        public static final int status_error=0x7f07001f;
        public static final int status_information=0x7f07001d;
        public static final int status_ok=0x7f07001c;
        public static final int status_warning=0x7f07001e;
        public static final int yes=0x7f070021;
    }
    public static final class style {
        public static final int TextAppearance_CyvaTia=0x7f080000;
        public static final int TextAppearance_CyvaTia_Inverse=0x7f080004;
        public static final int TextAppearance_CyvaTia_Large=0x7f080003;
        public static final int TextAppearance_CyvaTia_Large_Inverse=0x7f080007;
        public static final int TextAppearance_CyvaTia_Medium=0x7f080002;
        public static final int TextAppearance_CyvaTia_Medium_Inverse=0x7f080006;
        public static final int TextAppearance_CyvaTia_Small=0x7f080001;
        public static final int TextAppearance_CyvaTia_Small_Inverse=0x7f080005;
        public static final int Theme_CyvaTia=0x7f080008;
        public static final int Theme_CyvaTia_Light=0x7f080009;
    }
}
