/*
 * Opens a market: details page for one fixed package when clicked. The view intent is started from
 * the LunchSettings activity passed in. The URI stays local, and no activity field is set.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CollageMarketListener implements View.OnClickListener
{
	final LunchSettings settings;

	CollageMarketListener(LunchSettings lunchSettings) {
		settings = lunchSettings;
	}

	public void onClick(View view)
	{
		Uri uri = Uri.parse("market://details?id=s.cymelor.create_photo_collage");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		settings.startActivity(intent);
	}
}
