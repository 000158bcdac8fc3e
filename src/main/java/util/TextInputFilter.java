/*
 * Input filter that wraps inserted text by pixel width instead of character count. It measures the
 * width of the text already on the insertion line, then walks the inserted characters. Before the
 * first character that would push the line past the view's inner width, it inserts a newline. The
 * width count restarts after each inserted break and after each newline already in the input.
 */
package util;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

/*
 *      テキストがビューの幅を超える位置に改行を挿入する
 */
public class TextInputFilter implements InputFilter {
    private final TextView text;

    public TextInputFilter(TextView t)
    {
        text = t;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend)
    {
        int padding_left = text.getCompoundPaddingLeft();
        int padding_right = text.getCompoundPaddingRight();
        TextPaint ptextPaint = text.getPaint();
        int allowablePixels = text.getWidth() - padding_left - padding_right;
        // レイアウト前（幅0）は改行を入れず、そのまま受け入れる
        if (allowablePixels <= 0) return null;
        // 挿入位置の行に既にある文字の幅
        int lineStart = dstart;
        while (lineStart > 0 && dest.charAt(lineStart - 1) != '\n') lineStart--;
        // Width of the text between the start of the current line and the insertion point, so the
        // first inserted characters only get the space left on that line.
        float used = Layout.getDesiredWidth(dest, lineStart, dstart, ptextPaint);
        int st0 = start;
        SpannableStringBuilder sbuilder = new SpannableStringBuilder();
        for ( ; start < end; start++) {
            // Width is measured over the whole pending segment, not per character. Example: limit
            // 100, used 60, each char 15 px: the first two chars give 75 and 90, the third gives
            // 105, so a newline goes before it and it starts a new segment.
            float pixels = used + Layout.getDesiredWidth(source, st0, start + 1, ptextPaint);
            if (pixels > allowablePixels) {
                sbuilder.append(source.subSequence(st0, start));
                sbuilder.append("\n");
                st0 = start;
                used = 0;
            }
            else if (source.charAt(start) == '\n') {
                // The newline itself becomes the head of the next segment; this flush only resets
                // the width count for the new line.
                sbuilder.append(source.subSequence(st0, start));
                st0 = start;
                used = 0;
            }
        }
        if (st0 < end) sbuilder.append(source.subSequence(st0, end));
        return sbuilder;
    }
}
