/*
 * Starts the LunchSettings activity from the Close_App activity on each click, using an explicit
 * intent that names that class.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Intent;
import android.view.View;

class LaunchSettingsListener implements View.OnClickListener
{
	final Close_App activity;

	LaunchSettingsListener(Close_App close_App) {
		activity = close_App;
	}

	public void onClick(View view)
	{
		Intent main = new Intent(activity, LunchSettings.class);
		activity.startActivity(main);
	}
}
