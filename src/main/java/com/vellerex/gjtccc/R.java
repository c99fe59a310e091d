package com.vellerex.gjtccc;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int corner_radius = 2130968937;
        public static final int default_image = 2130968981;
        public static final int image_background = 2130969205;
        public static final int image_gap = 2130969209;
        public static final int image_size = 2130969210;
        public static final int left_bottom_radius = 2130969346;
        public static final int left_top_radius = 2130969349;
        public static final int right_bottom_radius = 2130969712;
        public static final int right_top_radius = 2130969713;

        private attr() {
        }
    }

    public static final class color {
        public static final int tuicalling_color_audio_background;
        public static final int tuicalling_color_bg_float_view = 2131100524;
        public static final int tuicalling_color_black;
        public static final int tuicalling_color_gray = 2131100526;
        public static final int tuicalling_color_green = 2131100527;
        public static final int tuicalling_color_second = 2131100528;
        public static final int tuicalling_color_transparent = 2131100529;
        public static final int tuicalling_color_video_background = 2131100530;
        public static final int tuicalling_color_white = 2131100531;
        public static final int tuicallkit_record_edit = 2131100532;
        public static final int tuicallkit_record_text_red = 2131100533;

        private color() {
        }

        static {
            tuicalling_color_audio_background = 2131100523;
            tuicalling_color_black = 2131100525;
        }
    }

    public static final class dimen {
        public static final int tuicalling_small_image_left_margin = 2131165874;
        public static final int tuicalling_small_image_size = 2131165875;
        public static final int tuicalling_text_size_hint = 2131165876;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int core_permission_dialog_bg = 2131230940;
        public static final int tccc_bg_call_number = 2131232033;
        public static final int tuicalling_bg_dialing = 2131232051;
        public static final int tuicalling_bg_floatwindow = 2131232052;
        public static final int tuicalling_bg_floatwindow_left;
        public static final int tuicalling_bg_floatwindow_right;
        public static final int tuicalling_bg_handsfree = 2131232055;
        public static final int tuicalling_bg_hangup = 2131232056;
        public static final int tuicalling_bg_mute_mic = 2131232057;
        public static final int tuicalling_ic_audio_call = 2131232058;
        public static final int tuicalling_ic_avatar;
        public static final int tuicalling_ic_dialing = 2131232060;
        public static final int tuicalling_ic_dialing_pressed = 2131232061;
        public static final int tuicalling_ic_float = 2131232062;
        public static final int tuicalling_ic_handsfree_disable = 2131232063;
        public static final int tuicalling_ic_handsfree_enable = 2131232064;
        public static final int tuicalling_ic_hangup = 2131232065;
        public static final int tuicalling_ic_hangup_pressed = 2131232066;
        public static final int tuicalling_ic_mic_mute = 2131232067;
        public static final int tuicalling_ic_mic_unmute = 2131232068;
        public static final int tuicalling_ic_move_back_black;
        public static final int tuicalling_ic_move_back_white = 2131232070;
        public static final int tuicalling_ic_switch_to_audio_call = 2131232071;
        public static final int tuicalling_loading = 2131232072;
        public static final int tuicallkit_chat_title_bar_minimalist_audio_call_icon = 2131232073;
        public static final int tuicallkit_check_box_group_selected = 2131232074;
        public static final int tuicallkit_check_box_group_unselected = 2131232075;
        public static final int tuicallkit_checkbox_selected = 2131232076;
        public static final int tuicallkit_dialog_cancel = 2131232077;
        public static final int tuicallkit_dialog_sure = 2131232078;
        public static final int tuicallkit_group_select_disable = 2131232079;
        public static final int tuicallkit_ic_audio_call = 2131232080;
        public static final int tuicallkit_ic_back = 2131232081;
        public static final int tuicallkit_ic_delete = 2131232082;
        public static final int tuicallkit_ic_edit = 2131232083;
        public static final int tuicallkit_ic_more_info = 2131232084;
        public static final int tuicallkit_ic_start_call = 2131232085;
        public static final int tuicallkit_profile_minimalist_audio_icon = 2131232086;
        public static final int tuicallkit_tab_item_selector = 2131232087;
        public static final int tuicallkit_tab_selector = 2131232088;

        private drawable() {
        }

        static {
            tuicalling_bg_floatwindow_left = 2131232053;
            tuicalling_bg_floatwindow_right = 2131232054;
            tuicalling_ic_avatar = 2131232059;
            tuicalling_ic_move_back_black = 2131232069;
        }
    }

    public static final class ViewIds {
        public static final int cl_root = 2131296596;
        public static final int float_audioView;
        public static final int gl_horizontal_top = 2131296959;
        public static final int img_handsfree;
        public static final int img_hangup = 2131297137;
        public static final int img_mute;
        public static final int ll_answer;
        public static final int ll_decline;
        public static final int ll_handsfree;
        public static final int ll_hangup;
        public static final int ll_mute;
        public static final int ll_other_user_container = 2131297632;
        public static final int negative_btn;
        public static final int permission_icon;
        public static final int permission_reason;
        public static final int permission_reason_title;
        public static final int positive_btn;
        public static final int rl_add_user_view = 2131298136;
        public static final int rl_container;
        public static final int rl_float_view;
        public static final int rl_image_function;
        public static final int rl_single_audio_view;
        public static final int tips;
        public static final int tips_title = 2131298626;
        public static final int tuicore_permission_layout = 2131298689;
        public static final int tv_call_hint;
        public static final int tv_dialing;
        public static final int tv_float_hint;
        public static final int tv_float_time;
        public static final int tv_image_time;
        public static final int tv_name;
        public static final int tv_networktips;
        public static final int tv_reject;

        private ViewIds() {
        }

        static {
            float_audioView = 2131296931;
            img_handsfree = 2131297136;
            img_mute = 2131297138;
            ll_answer = 2131297485;
            ll_decline = 2131297538;
            ll_handsfree = 2131297571;
            ll_hangup = 2131297572;
            ll_mute = 2131297615;
            negative_btn = 2131297937;
            permission_icon = 2131298002;
            permission_reason = 2131298003;
            permission_reason_title = 2131298004;
            positive_btn = 2131298027;
            rl_container = 2131298143;
            rl_float_view = 2131298150;
            rl_image_function = 2131298156;
            rl_single_audio_view = 2131298181;
            tips = 2131298625;
            tv_call_hint = 2131298795;
            tv_dialing = 2131298904;
            tv_float_hint = 2131298967;
            tv_float_time = 2131298968;
            tv_image_time = 2131299003;
            tv_name = 2131299097;
            tv_networktips = 2131299101;
            tv_reject = 2131299203;
        }
    }

    public static final class layout {
        public static final int permission_activity_layout;
        public static final int permission_tip_layout;
        public static final int tuicalling_background_image_view;
        public static final int tuicalling_base_activity;
        public static final int tuicalling_floatwindow_layout;
        public static final int tuicalling_funcation_view_audio;
        public static final int tuicalling_funcation_view_audio_waiting;
        public static final int tuicalling_user_view;

        private layout() {
        }

        static {
            permission_activity_layout = 2131493659;
            permission_tip_layout = 2131493660;
            tuicalling_background_image_view = 2131493764;
            tuicalling_base_activity = 2131493765;
            tuicalling_floatwindow_layout = 2131493766;
            tuicalling_funcation_view_audio = 2131493767;
            tuicalling_funcation_view_audio_waiting = 2131493768;
            tuicalling_user_view = 2131493769;
        }
    }

    public static final class raw {
        public static final int phone_dialing = 2131755014;
        public static final int phone_hangup = 2131755015;
        public static final int phone_ringing;

        private raw() {
        }

        static {
            phone_ringing = 2131755016;
        }
    }

    public static final class string {
        public static final int cancel = 2131820621;
        public static final int core_float_permission_hint;
        public static final int core_permission_dialog_positive_setting_text = 2131820692;
        public static final int core_permission_dialog_title = 2131820693;
        public static final int sure = 2131821707;
        public static final int tuicalling_btn_cancel = 2131821718;
        public static final int tuicalling_contact_default_name = 2131821719;
        public static final int tuicalling_ended_reason_error;
        public static final int tuicalling_ended_reason_local_bye;
        public static final int tuicalling_ended_reason_rejected;
        public static final int tuicalling_ended_reason_remote_bye;
        public static final int tuicalling_ended_reason_remote_cancel;
        public static final int tuicalling_ended_reason_timeout;
        public static final int tuicalling_invite_audio_call;
        public static final int tuicalling_logged_elsewhere;
        public static final int tuicalling_network_bad_quality;
        public static final int tuicalling_network_excellent_quality;
        public static final int tuicalling_network_good_quality;
        public static final int tuicalling_network_offline_quality;
        public static final int tuicalling_network_poor_quality;
        public static final int tuicalling_network_vbad_quality;
        public static final int tuicalling_permission_bluetooth;
        public static final int tuicalling_permission_bluetooth_reason;
        public static final int tuicalling_permission_camera = 2131821736;
        public static final int tuicalling_permission_mic_reason;
        public static final int tuicalling_permission_microphone;
        public static final int tuicalling_permission_separator = 2131821739;
        public static final int tuicalling_permission_tips;
        public static final int tuicalling_permission_title;
        public static final int tuicalling_text_camera = 2131821742;
        public static final int tuicalling_text_dialing = 2131821743;
        public static final int tuicalling_text_hangup = 2131821744;
        public static final int tuicalling_text_microphone = 2131821745;
        public static final int tuicalling_text_reject = 2131821746;
        public static final int tuicalling_text_speaker = 2131821747;
        public static final int tuicalling_toast_disable_camera = 2131821748;
        public static final int tuicalling_toast_disable_mute;
        public static final int tuicalling_toast_enable_camera = 2131821750;
        public static final int tuicalling_toast_enable_mute;
        public static final int tuicalling_toast_speaker;
        public static final int tuicalling_toast_switch_camera = 2131821753;
        public static final int tuicalling_toast_use_handset;
        public static final int tuicalling_wait_resonse = 2131821755;
        public static final int tuicalling_waiting_accept;

        private string() {
        }

        static {
            core_float_permission_hint = 2131820691;
            tuicalling_ended_reason_error = 2131821720;
            tuicalling_ended_reason_local_bye = 2131821721;
            tuicalling_ended_reason_rejected = 2131821722;
            tuicalling_ended_reason_remote_bye = 2131821723;
            tuicalling_ended_reason_remote_cancel = 2131821724;
            tuicalling_ended_reason_timeout = 2131821725;
            tuicalling_invite_audio_call = 2131821726;
            tuicalling_logged_elsewhere = 2131821727;
            tuicalling_network_bad_quality = 2131821728;
            tuicalling_network_excellent_quality = 2131821729;
            tuicalling_network_good_quality = 2131821730;
            tuicalling_network_offline_quality = 2131821731;
            tuicalling_network_poor_quality = 2131821732;
            tuicalling_network_vbad_quality = 2131821733;
            tuicalling_permission_bluetooth = 2131821734;
            tuicalling_permission_bluetooth_reason = 2131821735;
            tuicalling_permission_mic_reason = 2131821737;
            tuicalling_permission_microphone = 2131821738;
            tuicalling_permission_tips = 2131821740;
            tuicalling_permission_title = 2131821741;
            tuicalling_toast_disable_mute = 2131821749;
            tuicalling_toast_enable_mute = 2131821751;
            tuicalling_toast_speaker = 2131821752;
            tuicalling_toast_use_handset = 2131821754;
            tuicalling_waiting_accept = 2131821756;
        }
    }

    public static final class style {
        public static final int CoreActivityTranslucent = 2131886384;
        public static final int TUIBaseTheme;
        public static final int TUICallBottomSelectSheet = 2131886623;
        public static final int TUICallTabLayoutStyle = 2131886624;

        private style() {
        }

        static {
            TUIBaseTheme = 2131886622;
        }
    }

    public static final class styleable {
        public static final int RoundCornerImageView_corner_radius = 0;
        public static final int RoundCornerImageView_left_bottom_radius = 1;
        public static final int RoundCornerImageView_left_top_radius = 2;
        public static final int RoundCornerImageView_right_bottom_radius = 3;
        public static final int RoundCornerImageView_right_top_radius = 4;
        public static final int SynthesizedImageView_default_image = 0;
        public static final int SynthesizedImageView_image_background = 1;
        public static final int SynthesizedImageView_image_gap = 2;
        public static final int SynthesizedImageView_image_size = 3;
        public static final int[] RoundCornerImageView = {2130968937, 2130969346, 2130969349, 2130969712, 2130969713};
        public static final int[] SynthesizedImageView = {2130968981, 2130969205, 2130969209, 2130969210};

        private styleable() {
        }
    }
}
