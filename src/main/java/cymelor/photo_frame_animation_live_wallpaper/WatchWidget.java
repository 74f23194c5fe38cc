/*
 * Home-screen widget whose image opens the LunchSettings activity. Each update builds one
 * RemoteViews from R.layout.widget, attaches a PendingIntent to the view with id image, and pushes
 * that same view to all given widget ids at once.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WatchWidget extends AppWidgetProvider {
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		RemoteViews updateViews = new RemoteViews(context.getPackageName(),R.layout.widget);
		
		Intent intent = new Intent(context,LunchSettings.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		updateViews.setOnClickPendingIntent(R.id.image, pendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds, updateViews);
	}

}
