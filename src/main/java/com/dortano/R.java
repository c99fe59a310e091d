package com.dortano;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int SDK_AUTHENTICATION_SUCCESS = 2131820546;
        public static final int before_meals = 2131820595;
        public static final int blood_glucose = 2131820597;
        public static final int blood_glucose_ketone = 2131820598;
        public static final int blood_glucose_uric_acid = 2131820599;
        public static final int blood_ketone = 2131820600;
        public static final int blood_lactate = 2131820601;
        public static final int blood_pressure = 2131820602;
        public static final int blood_sugar_H = 2131820603;
        public static final int blood_sugar_L = 2131820604;
        public static final int control_solution = 2131820690;
        public static final int creatine = 2131820696;
        public static final int data_status_command_not_supported = 2131820697;
        public static final int data_status_communication_test = 2131820698;
        public static final int data_status_error = 2131820699;
        public static final int data_status_history = 2131820700;
        public static final int data_status_order_number = 2131820701;
        public static final int data_status_process_data = 2131820702;
        public static final int data_status_realtime = 2131820703;
        public static final int data_status_retroactive_data = 2131820704;
        public static final int data_status_tlv_data = 2131820705;
        public static final int data_status_version = 2131820706;
        public static final int device_close_sound_succeeded = 2131820980;
        public static final int device_communication_test = 2131820981;
        public static final int device_open_sound_succeeded = 2131820982;
        public static final int device_state_connected = 2131820983;
        public static final int device_state_connecting = 2131820984;
        public static final int device_state_disconnected = 2131820985;
        public static final int device_state_disconnecting = 2131820986;
        public static final int device_type_error = 2131820987;
        public static final int deviceinfo_sn = 2131820988;
        public static final int deviceinfo_stop_up = 2131820989;
        public static final int deviceinfo_up = 2131820990;
        public static final int deviceinfo_update = 2131820991;
        public static final int deviceinfo_upfail = 2131820992;
        public static final int deviceinfo_upsuccess = 2131820993;
        public static final int eq_control_solution = 2131820998;
        public static final int get_time = 2131821018;
        public static final int glycosylated_hemoglobin = 2131821019;
        public static final int hemoglobin = 2131821030;
        public static final int high_voice = 2131821032;
        public static final int in_the_voice = 2131821048;
        public static final int invalid_sound = 2131821052;
        public static final int lipid_hdl = 2131821076;
        public static final int lipid_ldl = 2131821077;
        public static final int lipid_ldl_hdl = 2131821078;
        public static final int lipid_non_hdl = 2131821079;
        public static final int lipid_tc = 2131821080;
        public static final int lipid_tc_hdl = 2131821081;
        public static final int lipid_tg = 2131821082;
        public static final int low_voice = 2131821090;
        public static final int micro_filter_low = 2131821132;
        public static final int network_or_server_error = 2131821171;
        public static final int not_data = 2131821178;
        public static final int nutritional_status_after_meal_non_fasting = 2131821180;
        public static final int nutritional_status_before_meal_fasting = 2131821181;
        public static final int nutritional_status_random = 2131821182;
        public static final int other = 2131821183;
        public static final int photochemical_lipids = 2131821197;
        public static final int post_meal = 2131821269;
        public static final int print_fail = 2131821271;
        public static final int print_success = 2131821272;
        public static final int project_acr = 2131821274;
        public static final int project_blood_lipids = 2131821275;
        public static final int project_blood_oxygen = 2131821276;
        public static final int project_height_and_weight = 2131821277;
        public static final int project_multiple_types = 2131821278;
        public static final int project_temperature = 2131821279;
        public static final int project_urinalysis = 2131821280;
        public static final int registration_standard_strip = 2131821289;
        public static final int dortano_appkey_is_incorrect = 2131821422;
        public static final int dortano_appkey_package_name_failed = 2131821423;
        public static final int dortano_appkey_signature_failed = 2131821424;
        public static final int state_blood_sparkling = 2131821454;
        public static final int state_clean_history_data_fail = 2131821456;
        public static final int state_clean_history_data_success = 2131821457;
        public static final int state_connection_success = 2131821459;
        public static final int state_device_error = 2131821460;
        public static final int state_no_history_data_fail = 2131821463;
        public static final int state_set_fail = 2131821466;
        public static final int state_set_success = 2131821467;
        public static final int state_shutdown = 2131821468;
        public static final int state_start_test = 2131821469;
        public static final int state_time_set_fail = 2131821470;
        public static final int state_time_set_success = 2131821471;
        public static final int testing_heart_rate = 2131821711;
        public static final int tooling_standard_strip = 2131821715;
        public static final int total_cholesterol = 2131821716;
        public static final int triglycerides = 2131821717;
        public static final int undefined = 2131821766;
        public static final int unlimited_type = 2131821767;
        public static final int uric_acid = 2131821770;
        public static final int urinary_filter_low = 2131821771;
        public static final int urine = 2131821772;
        public static final int voice_off = 2131821782;

    }
}
