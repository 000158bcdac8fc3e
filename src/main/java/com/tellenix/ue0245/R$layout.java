package com.tellenix.ue0245;

/**
 * Type byte 0x03. Entries run from 0x00 to 0x13 in name order, so there are 20 layouts.
 */
public final class R$layout {
    public static final int addon = 0x7f030000;
    public static final int auto_list = 0x7f030001;
    public static final int auto_list_item = 0x7f030002;
    /**
     * choice_storage here is a layout id, 0x7f030003. It is a different value from
     * R$id.choice_storage, 0x7f0a0007, because the type byte differs. Passing one where the other
     * is expected will fail to find the resource.
     */
    public static final int choice_storage = 0x7f030003;
    public static final int custom = 0x7f030004;
    public static final int divider = 0x7f030005;
    public static final int eventlist_row = 0x7f030006;
    public static final int exfiles = 0x7f030007;
    public static final int force_list = 0x7f030008;
    public static final int force_list_item = 0x7f030009;
    public static final int impurity_list = 0x7f03000a;
    public static final int impurity_list_item = 0x7f03000b;
    public static final int itemlist_row = 0x7f03000c;
    public static final int log_row = 0x7f03000d;
    public static final int mode_list = 0x7f03000e;
    public static final int mode_list_item = 0x7f03000f;
    public static final int notification = 0x7f030010;
    public static final int pdata_row = 0x7f030011;
    public static final int playdata = 0x7f030012;
    public static final int status_bar_ongoing_event_progress_bar = 0x7f030013;
}
