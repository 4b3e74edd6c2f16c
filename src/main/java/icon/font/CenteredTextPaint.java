/*
 * Paint preset for icon-font glyphs: the given typeface, solid fill, anti-aliasing, no underline,
 * and text centered on the x passed to drawing calls.
 */
package icon.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class CenteredTextPaint extends Paint {

    public CenteredTextPaint(Typeface typeface) {
        super(ANTI_ALIAS_FLAG);
        this.setTypeface(typeface);
        this.setStyle(Style.FILL);
        this.setTextAlign(Align.CENTER);
        this.setUnderlineText(false);
        this.setAntiAlias(true);
    }
}
