/*
 * An input filter that inserts line breaks so each line of incoming text fits the view's width,
 * measuring with the view's own paint.
 */
package sys;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

public final class WordWrapFilter implements InputFilter {
        private final TextView text;

        public WordWrapFilter(TextView text) {
                this.text = text;
        }

        @Override
        public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned,
                        int i2, int i3) {
                TextPaint paint = text.getPaint();
                // Width is read at filter time; before layout it is 0 or less, and the text is
                // then taken as it is.
                float width = text.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight();
                if (width <= 0) {
                        return null;
                }

                SpannableStringBuilder builder = new SpannableStringBuilder();
                // len marks where the current line starts in the source.
                int len = start;
                for (int i = start; i < end; i++) {
                        float desired = Layout.getDesiredWidth(charSequence, len, i + 1, paint);
                        // Once the line up to and including char i is too wide, the line ends
                        // before i. For example, if three chars fit, "abcde" becomes "abc", a
                        // newline, then "de".
                        if (desired > width) {
                                builder.append(charSequence.subSequence(len, i));
                                builder.append("\n");
                                len = i;
                        } else if (charSequence.charAt(i) == '\n') {
                                builder.append(charSequence.subSequence(len, i));
                                len = i;
                        }
                }
                if (len < end) {
                        builder.append(charSequence.subSequence(len, end));
                }
                // The returned text replaces the source range in the text being edited.
                return builder;
        }
}
