/*
 * Clears the shared background bitmap whenever its row is clicked, then declines the click so the
 * row's own dialog still appears.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.preference.Preference;

/**
 * Opening the back_ground list drops the background photo, so the engine draws the bundled
 * background chosen there; returning false lets the list open.
 */
class BackgroundSymbolClickListener implements Preference.OnPreferenceClickListener
{
	final PhotoSettingsActivity activity;

	BackgroundSymbolClickListener(PhotoSettingsActivity photoSettingsActivity) {
		activity = photoSettingsActivity;
	}

	public boolean onPreferenceClick(Preference preference)
	{
		// backgroundImage is static, so any code reading it sees the change without needing this
		// activity instance.
		PhotoSettingsActivity.backgroundImage = null;
		return false;
	}
}
