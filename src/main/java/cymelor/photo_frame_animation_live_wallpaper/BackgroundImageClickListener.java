/*
 * Click listener for a settings row: it holds the settings activity and returns false, so the
 * preference's own click handling, opening its list, still goes ahead.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.preference.Preference;

/**
 * Lets the back_ground list open.
 */
class BackgroundImageClickListener implements Preference.OnPreferenceClickListener
{
	final PhotoSettingsActivity activity;

	BackgroundImageClickListener(PhotoSettingsActivity photoSettingsActivity) {
		activity = photoSettingsActivity;
	}

	public boolean onPreferenceClick(Preference preference)
	{
		return false;
	}
}
