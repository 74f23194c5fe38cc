/*
 * Click handler for one exit-screen button: it records the app's store page on Close_App, then
 * asks the system to view it.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FlowerFramesMarketListener implements View.OnClickListener
{
	final Close_App activity;

	FlowerFramesMarketListener(Close_App close_App) {
		activity = close_App;
	}

	/**
	 * Opens the store page named in the market URI with ACTION_VIEW. This throws
	 * ActivityNotFoundException when no app can handle it.
	 */
	public void onClick(View view)
	{

		// Assigned before startActivity, so storeUri holds this page even if starting the viewer
		// throws.
		activity.storeUri = Uri.parse("market://details?id=sampleapps.live_wallpaper.flower_photo_frames_hd_new");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(activity.storeUri);
		activity.startActivity(intent);
	}
}
