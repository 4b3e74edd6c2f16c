/*
 * Draws one icon-font character as a vector path sized to the drawable's bounds. Each draw
 * outlines the glyph at a text size equal to the bounds height and measures it, then outlines it
 * again at a size that fits the padded bounds and shifts it to the center of the bounds. The paint
 * is the state every step shares: each build rewrites its text size, while alpha, filter and color
 * persist between draws.
 */
package icon.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class IconDrawable extends Drawable {

    private final char glyph;
    private final int size;
    private final int padding;
    private final Paint paint;

    /**
     * rect must hold the path's current box, and dx moves that box's center onto the center of the
     * bounds. Example: bounds 0..100 and rect -30..30 (a centered glyph straddles x=0) give dx =
     * 50 - 30 + 30 = 50, so the path spans 20..80.
     */
    private void centerPath(Path path, RectF rect) {
        Rect bounds = this.getBounds();
        float dx = bounds.centerX() - rect.width() / 2 - rect.left;
        float dy = bounds.centerY() - rect.height() / 2 - rect.top;
        path.offset(dx, dy);
    }

    /**
     * Taking the smaller ratio makes the glyph fit both ways without distortion. For example, a
     * 90x80 outline going into an 80x80 target gives min(0.89, 1.0), which turns text size 100
     * into about 89. The new box overwrites bounds, and centerPath then uses it.
     */
    private void scaleGlyphPath(Path path, RectF bounds, Rect target) {
        Rect iconBound = this.getBounds();
        float xRatio = target.width() / bounds.width();
        float yRatio = target.height() / bounds.height();
        float ratio = xRatio < yRatio ? xRatio : yRatio;
        float newTextSize = paint.getTextSize() * ratio;
        this.paint.setTextSize(newTextSize);
        this.paint.getTextPath(String.valueOf(glyph), 0, 1, 0, iconBound.height(), path);
        path.computeBounds(bounds, true);
    }

    private Rect paddedBounds() {
        Rect bounds = this.getBounds();
        // Each side is inset by padding, which starts at 0 in the builder, so by default the
        // target equals the bounds.
        return new Rect(bounds.left + padding, bounds.top + padding, bounds.right - padding, bounds.bottom - padding);
    }

    private RectF measureBounds(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        return bounds;
    }

    private Path buildIconPath() {
        Path path = createTextPath();
        RectF bounds = measureBounds(path);
        scaleGlyphPath(path, bounds, paddedBounds());
        path.close();
        centerPath(path, bounds);
        return path;
    }

    /**
     * Setting the text size from the bounds on every build keeps scaling from compounding across
     * draws, because scaleGlyphPath leaves the paint at its scaled size.
     */
    private Path createTextPath() {
        Path path = new Path();
        Rect bounds = this.getBounds();
        float size = bounds.height();
        this.paint.setTextSize(size);
        this.paint.getTextPath(String.valueOf(glyph), 0, 1, 0, bounds.height(), path);
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(buildIconPath(), paint);
    }

    /**
     * Both intrinsic sizes return size, so the icon is square and 100 px unless the builder
     * changes it.
     */
    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * The paint is taken from the builder without a copy. Drawables built from one builder
     * therefore share it, including the color set here.
     */
    private IconDrawable(Builder builder) {
        this.glyph = builder.glyph;
        this.paint = builder.paint;
        this.paint.setColor(builder.color);
        this.size = builder.size;
        this.padding = builder.padding;
    }

    public static class Builder {

        private final Context context;
        private final char glyph;
        private final Paint paint;
        private int size = 100;
        private int padding = 0;
        private int color = Color.BLACK;

        public Builder(Context context, char glyph, String resource) {
            this(context, glyph,
                Typeface.createFromAsset(context.getAssets(), resource));
        }

        /**
         * The result is truncated after scaling by density: 25 dp at density 1.5 is 37.5, which
         * gives 37 px.
         */
        private int dpToPx(Context context, float dp) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }

        public IconDrawable build() {
            return new IconDrawable(this);
        }

        public IconDrawable.Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public IconDrawable.Builder setSizeDp(int dp) {
            setSize(dpToPx(context, dp));
            return this;
        }

        public IconDrawable.Builder setSize(int px) {
            this.size = px;
            return this;
        }

        public Builder(Context context, char glyph, Typeface iconTypeface) {
            this(context, glyph, new CenteredTextPaint(iconTypeface));
        }

        public Builder(Context context, char glyph, CenteredTextPaint paint) {
            this.context = context;
            this.glyph = glyph;
            this.paint = new Paint(paint);
        }
    }
}
