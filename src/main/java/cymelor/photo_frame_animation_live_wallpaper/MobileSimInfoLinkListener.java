package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MobileSimInfoLinkListener implements View.OnClickListener
{
	final Close_App activity;

	MobileSimInfoLinkListener(Close_App close_App) {
		activity = close_App;
	}

	/**
	 * Opens the store page named in the market URI. This needs an app that handles market links,
	 * or ActivityNotFoundException is thrown.
	 */
	public void onClick(View view)
	{

		activity.storeUri = Uri.parse("market://details?id=sampleapps.mobile_sim_and_location_info");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(activity.storeUri);
		activity.startActivity(intent);
	
	}
}
