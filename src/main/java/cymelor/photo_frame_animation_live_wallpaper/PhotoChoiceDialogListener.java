/*
 * Bound to the crop-app chooser. which is the position of the tapped row.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.DialogInterface;

import java.util.List;

/**
 * Starts the crop app tapped in the chooser; its result comes back as request 8.
 */
class PhotoChoiceDialogListener implements DialogInterface.OnClickListener
{
	final PhotoSettingsActivity activity;
	final List<AppEntry> appList;

	PhotoChoiceDialogListener(PhotoSettingsActivity photoSettingsActivity, List<AppEntry> list) {
		activity = photoSettingsActivity;
		appList = list;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// The position indexes appList, so the list must be in the order the chooser shows. In the
		// tests, tapping row 1 starts the second app.
		activity.startActivityForResult(appList.get(which).intent, 8);
	}
}
