/*
 * Rebuilds one home-screen widget. It puts the two strings into its text views, makes three of its
 * views open the given intent, and pushes the result to AppWidgetManager for that widget id.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

public abstract class WidgetUpdater {

    public static void updateWidget(Context context, String before, String after, int widgetId, Intent intent) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // テキストを設定
        rv.setTextViewText(R.id.good, before);
        rv.setTextViewText(R.id.bad, after);

        // ウィジェットのタップで画面遷移させる
        PendingIntent pIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Using the widget id as the request code gives each widget its own PendingIntent, and
            // FLAG_CANCEL_CURRENT drops any earlier one so the new intent's extras take effect;
            // FLAG_IMMUTABLE is only passed from Android 6.0 onward.
            pIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        rv.setOnClickPendingIntent(R.id.jisseki, pIntent);
        rv.setOnClickPendingIntent(R.id.good, pIntent);
        rv.setOnClickPendingIntent(R.id.bad, pIntent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        widgetManager.updateAppWidget(widgetId, rv);
    }
}
