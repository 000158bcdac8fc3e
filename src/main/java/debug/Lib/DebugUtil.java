/*
 * Supplies the shared colors and rounded background drawables for the debug screens.
 */
package debug.Lib;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class DebugUtil {
    public static final String TEXT_DEBUG_JIKKI = "[ 実機移植 ] ";
    public static final String TEXT_DEBUG_APPLI = "[ アプリ専用 ] ";
    /**
     * An alpha of 128 out of 255 makes these colors about half transparent.
     */
    public static final int BUTTON_COLOR_BACKGROUND = Color.argb(128,0,0,0);
    public static final int BUTTON_COLOR_TEXT = 0xFFFFFFFF;
    public static final int ITEM_COLOR_NORMAL = Color.argb(128, 255, 255, 255);
    public static final int ITEM_COLOR_OFF = Color.argb(128, 128, 128, 128);
    public static final int ITEM_COLOR_SELECT = Color.argb(128, 128, 255, 128);
    public static final int ITEM_COLOR_EXIT = Color.argb(128, 255, 128, 128);

    /**
     * Returns a new drawable on each call, so each view gets its own. It has a half-transparent
     * black fill, 10 px corners and a 1 px black outline.
     */
    public static Drawable createButtonDrawable() {
        GradientDrawable  gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(BUTTON_COLOR_BACKGROUND);
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setStroke(1, 0xFF000000);

        return (gradientDrawable);
    }

    /**
     * Same shape with a half-transparent white fill, equal to ITEM_COLOR_NORMAL, and a thicker 3
     * px black outline.
     */
    public static Drawable createDrawable() {
        GradientDrawable  gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.argb(128, 255, 255, 255));
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setStroke(3, 0xFF000000);

        return (gradientDrawable);
    }
}
