package com.tellenix.ue0245;

/**
 * Each id is packed as 0xPPTTEEEE: package byte 0x7f, type byte 0x04 for this class, and a 16-bit
 * entry index. For example, slide_out = 0x7f040003 is entry 3 of this type. These are compile-time
 * constants, so the Java compiler inlines them into every class that reads them. If a value
 * changes, those classes must be recompiled.
 */
public final class R$anim {
    public static final int close_dialog = 0x7f040000;
    public static final int open_dialog = 0x7f040001;
    public static final int slide_in = 0x7f040002;
    public static final int slide_out = 0x7f040003;
}
