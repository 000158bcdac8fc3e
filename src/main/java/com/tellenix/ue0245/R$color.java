package com.tellenix.ue0245;

/**
 * Type byte 0x07. The entry order does not follow name order (buttontext is entry 0, buttonend is
 * entry 2), so no id can be worked out from a neighbouring name.
 */
public final class R$color {
    public static final int buttonend = 0x7f070002;
    public static final int buttonendPush = 0x7f070004;
    public static final int buttonstart = 0x7f070001;
    public static final int buttonstartPush = 0x7f070003;
    public static final int buttontext = 0x7f070000;
}
