/*
 * Finishes the Close_App activity on a click, but only when the intent that started that activity
 * carries an EXIT extra set to true.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.annotation.SuppressLint;
import android.view.View;

class ExitClickListener implements View.OnClickListener
{
	final Close_App activity;

	ExitClickListener(Close_App close_App)
	{
		activity = close_App;
	}

	@SuppressLint("NewApi")
	public void onClick(View view)
	{
		// A missing extra reads as false, so without it the click does nothing.
		if (activity.getIntent().getBooleanExtra("EXIT", false))
		{
			activity.finish();

		}
	}
}
