package app.util;

import main.MyApp;

import icon.font.IconDrawable;

public abstract class IconFactory {

    public static IconDrawable getIcon(char icon) {
        int size = 20;
        // -1 as ARGB is 0xFFFFFFFF, opaque white. The default size is 20 dp.
        int color = -1;
        return createIcon(icon, size, color);
    }

    public static IconDrawable createIcon(
            final char icon,
            final int size,
            final int color
    ) {
        // Uses MyApp.appContext, which must be set before the call. The font name must match the
        // bundled asset.
        return new IconDrawable.Builder(MyApp.appContext, icon, "MaterialIcons-Regular.ttf")
                .setSizeDp(size)
                .setColor(color)
                .build();
    }
}
