/*
 * Vertical padded box with a DebugUtil background that stacks a text label above a toggle button.
 * Both are public final, so callers such as DebugSelect set the label text and the checked-change
 * listener directly.
 */
package debug.sub;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import debug.Lib.DebugUtil;

/**
 * トグルボタン(テキスト付き)
 *
 */
final class ToggleButtonEx extends LinearLayout {

	/** テキスト */
    public final TextView mText;

    /** トグルボタン */
    public final ToggleButton mToggle;

    /**
     * @param context コンテキスト
     */
    public ToggleButtonEx(final Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(3, 3, 3, 3);
        setBackgroundDrawable(DebugUtil.createDrawable());

        //テキスト
        mText = new TextView(context);
        addView(mText);

        //トグルボタン
        mToggle = new ToggleButton(context);
        addView(mToggle);
    }
}
