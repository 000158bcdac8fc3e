package com.tellenix.ue0245;

/**
 * Type byte 0x0a. The entries are not in name order (L_icon is entry 0x00, C_doc is 0x01), and the
 * highest entry is 0x44. Code that needs a view id must use these constants rather than hard-coded
 * numbers.
 */
public final class R$id {
    public static final int C_doc = 0x7f0a0001;
    public static final int C_prise = 0x7f0a0002;
    public static final int Impuritylist = 0x7f0a0024;
    /**
     * L_icon holds entry 0, which is still a valid id because the package and type bytes make the
     * full value nonzero.
     */
    public static final int L_icon = 0x7f0a0000;
    public static final int R_arrow = 0x7f0a0003;
    public static final int achieveText = 0x7f0a0011;
    public static final int appIcon = 0x7f0a003e;
    public static final int approveCellular = 0x7f0a001c;
    public static final int autoIcon = 0x7f0a0005;
    public static final int autolist = 0x7f0a0004;
    public static final int buttonRow = 0x7f0a001f;
    public static final int cancelButton = 0x7f0a001b;
    public static final int choice_storage = 0x7f0a0007;
    public static final int choice_storage_layout = 0x7f0a0006;
    public static final int choice_storage_rom = 0x7f0a0008;
    public static final int choice_storage_sd = 0x7f0a0009;
    public static final int count = 0x7f0a002b;
    public static final int description = 0x7f0a0043;
    public static final int dialogButtonTJ = 0x7f0a000e;
    public static final int dialogButtonWeb = 0x7f0a0010;
    public static final int downloaderDashboard = 0x7f0a0013;
    public static final int downloaderDashboard2 = 0x7f0a0019;
    public static final int forceIcon = 0x7f0a0023;
    public static final int forcelist = 0x7f0a0022;
    public static final int gamecount = 0x7f0a002e;
    /**
     * icon = 0x7f0a0026 and appIcon = 0x7f0a003e are distinct ids, even though the names overlap.
     */
    public static final int icon = 0x7f0a0026;
    public static final int imgButton = 0x7f0a000d;
    public static final int imgDummy = 0x7f0a000f;
    public static final int impurityIcon = 0x7f0a0025;
    public static final int itemtext = 0x7f0a0028;
    public static final int kind = 0x7f0a002c;
    public static final int listback = 0x7f0a002a;
    public static final int maintext = 0x7f0a0038;
    public static final int modeIcon = 0x7f0a0033;
    public static final int modelist = 0x7f0a0032;
    public static final int msgText = 0x7f0a000c;
    public static final int numtext = 0x7f0a0027;
    public static final int pauseButton = 0x7f0a001a;
    public static final int paused_text = 0x7f0a0044;
    public static final int pdataback = 0x7f0a0036;
    public static final int pdataback2 = 0x7f0a0037;
    public static final int pdataback_two = 0x7f0a003b;
    public static final int percenttext = 0x7f0a003a;
    public static final int playdata = 0x7f0a003c;
    public static final int progressAsFraction = 0x7f0a0014;
    public static final int progressAsPercentage = 0x7f0a0015;
    public static final int progressAverageSpeed = 0x7f0a0017;
    public static final int progressBar = 0x7f0a0016;
    public static final int progressTimeRemaining = 0x7f0a0018;
    /**
     * progress_bar and progressBar are different ids, 0x42 and 0x16. A lookup with the wrong one
     * finds a different view, or none at all.
     */
    public static final int progress_bar = 0x7f0a0042;
    public static final int progress_bar_frame = 0x7f0a0041;
    public static final int progress_text = 0x7f0a003f;
    public static final int propertyL = 0x7f0a0030;
    public static final int propertyR = 0x7f0a002d;
    public static final int propkindL = 0x7f0a002f;
    public static final int propkindR = 0x7f0a0031;
    public static final int resumeOverCellular = 0x7f0a0020;
    public static final int select = 0x7f0a0029;
    public static final int statusText = 0x7f0a0012;
    public static final int subtext = 0x7f0a0039;
    public static final int testtext = 0x7f0a003d;
    public static final int text = 0x7f0a0035;
    public static final int textPausedParagraph1 = 0x7f0a001d;
    public static final int textPausedParagraph2 = 0x7f0a001e;
    public static final int time_remaining = 0x7f0a0040;
    public static final int title = 0x7f0a0034;
    public static final int titleText = 0x7f0a000a;
    public static final int wifiSettingsButton = 0x7f0a0021;
    public static final int xButton = 0x7f0a000b;
}
