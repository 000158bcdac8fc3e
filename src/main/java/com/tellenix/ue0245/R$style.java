package com.tellenix.ue0245;

/**
 * Type byte 0x09, with entries 0x00 to 0x05. DialogEffect is entry 0, even though it sorts after
 * AnimeDialog and ButtonBackground.
 */
public final class R$style {
    public static final int AnimeDialog = 0x7f090001;
    public static final int ButtonBackground = 0x7f090005;
    public static final int DialogEffect = 0x7f090000;
    public static final int NotificationText = 0x7f090002;
    public static final int NotificationTextShadow = 0x7f090003;
    public static final int NotificationTitle = 0x7f090004;
}
