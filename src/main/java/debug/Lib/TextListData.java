/*
 * Text row that renders as a black-text TextView, sized and padded from the LayoutData. Its
 * background shows whether the item is selectable.
 */
package debug.Lib;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class TextListData implements DebugListItem {
    public final CharSequence text;
    public final int value;
    private boolean selectable = true;

    public TextListData(CharSequence text) {
        this.text = text;
        // The one-argument form leaves value at 0.
        this.value = 0;
    }

    public TextListData(CharSequence text, int value) {
        this.text = text;
        this.value = value;
    }

    @Override
    public final View createView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF000000);
        return (textView);
    }

    /**
     * In this class the flag only changes the row's background color.
     */
    public final boolean getSelectable() {
        return (this.selectable);
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public final View setupData(View view, LayoutData layoutData) {
        // Assumes the view was made by a createView that returns a TextView, or the cast fails.
        TextView textView = (TextView) view;

        textView.setText(text);
        textView.setHeight(layoutData.size.y);
        textView.setPadding(layoutData.padding.left, layoutData.padding.top,
                layoutData.padding.right, layoutData.padding.bottom);

        // The background is set on every call because a recycled view may still carry the previous
        // item's color.
        if (this.selectable) {
            view.setBackgroundColor(DebugUtil.ITEM_COLOR_NORMAL);
        } else {
            view.setBackgroundColor(DebugUtil.ITEM_COLOR_OFF);
        }
        return (textView);
    }
}
