package com.tellenix.ue0245;

/**
 * Type byte 0x06, with entries 0x00 to 0x28, which makes 41 strings. The entry order does not
 * follow name order; app_name is entry 0.
 */
public final class R$string {
    public static final int action_settings = 0x7f060001;
    public static final int app_icon_name = 0x7f060026;
    public static final int app_name = 0x7f060000;
    public static final int hello_world = 0x7f060002;
    public static final int kilobytes_per_second = 0x7f060018;
    public static final int notification_download_complete = 0x7f060004;
    public static final int notification_download_failed = 0x7f060005;
    public static final int sdk_version = 0x7f060003;
    public static final int state_completed = 0x7f06000b;
    public static final int state_connecting = 0x7f060009;
    public static final int state_downloading = 0x7f06000a;
    public static final int state_failed = 0x7f060017;
    public static final int state_failed_cancelled = 0x7f060016;
    public static final int state_failed_fetching_url = 0x7f060014;
    public static final int state_failed_sdcard_full = 0x7f060015;
    public static final int state_failed_unlicensed = 0x7f060013;
    public static final int state_fetching_url = 0x7f060008;
    public static final int state_idle = 0x7f060007;
    public static final int state_paused_by_request = 0x7f06000e;
    public static final int state_paused_need_cellular_permission = 0x7f06000f;
    public static final int state_paused_network_setup_failure = 0x7f06000d;
    public static final int state_paused_network_unavailable = 0x7f06000c;
    public static final int state_paused_roaming = 0x7f060011;
    public static final int state_paused_sdcard_unavailable = 0x7f060012;
    public static final int state_paused_wifi_disabled = 0x7f060010;
    public static final int state_unknown = 0x7f060006;
    public static final int storage_rom = 0x7f060027;
    public static final int storage_sd = 0x7f060028;
    public static final int text_button_cancel = 0x7f06001c;
    public static final int text_button_cancel_verify = 0x7f060023;
    public static final int text_button_pause = 0x7f06001b;
    public static final int text_button_resume = 0x7f060021;
    public static final int text_button_resume_cellular = 0x7f06001f;
    public static final int text_button_wifi_settings = 0x7f060020;
    public static final int text_paused_cellular = 0x7f06001d;
    public static final int text_paused_cellular_2 = 0x7f06001e;
    public static final int text_validation_complete = 0x7f060024;
    public static final int text_validation_failed = 0x7f060025;
    public static final int text_verifying_download = 0x7f060022;
    /**
     * time_remaining here, 0x7f060019, is a string id. R$id.time_remaining, 0x7f0a0040, is a view
     * id with the same name but a different type byte.
     */
    public static final int time_remaining = 0x7f060019;
    public static final int time_remaining_notification = 0x7f06001a;
}
