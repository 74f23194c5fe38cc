/*
 * Opens a market: details page for one fixed package when clicked, launching a view intent from
 * the Close_App activity passed in.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CellTrackerMarketListener implements View.OnClickListener
{
	final Close_App activity;

	CellTrackerMarketListener(Close_App close_App) {
		activity = close_App;
	}

	public void onClick(View view)
	{

		// The URI is written to the activity's shared storeUri field, so that field holds
		// whichever store link was clicked last.
		activity.storeUri = Uri.parse("market://details?id=s.cymelor.cell_phone_location_tracker");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(activity.storeUri);
		activity.startActivity(intent);
	
	}
}
