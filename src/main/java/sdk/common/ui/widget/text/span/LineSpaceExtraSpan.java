/*
 * chooseHeight runs for each line the span touches. Adding extra to both descent and bottom
 * lengthens the line below its text: with an extra of 6, a descent of 10 becomes 16.
 */
package sdk.common.ui.widget.text.span;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Puts extra pixels below each line it covers.
 */
public class LineSpaceExtraSpan implements LineHeightSpan {
    public final int extra;

    public LineSpaceExtraSpan(int extra) {
        this.extra = extra;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        fm.descent += extra;
        fm.bottom += extra;
    }
}
