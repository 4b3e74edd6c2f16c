/*
 * Builds icon drawables from the MaterialIcons-Regular.ttf font through IconDrawable.Builder with
 * the application context. getIcon is the white, default-size case of createIcon.
 */
package app.util;

import android.graphics.Color;

import main.MyApp;

import icon.font.IconDrawable;

public abstract class IconFactory {

    public static IconDrawable getIcon(char icon) {
        // The default size is 20 dp.
        return createIcon(icon, 20, Color.WHITE);
    }

    public static IconDrawable createIcon(
            final char icon,
            final int size,
            final int color
    ) {
        return new IconDrawable.Builder(MyApp.appContext, icon, "MaterialIcons-Regular.ttf")
                .setSizeDp(size)
                .setColor(color)
                .build();
    }
}
