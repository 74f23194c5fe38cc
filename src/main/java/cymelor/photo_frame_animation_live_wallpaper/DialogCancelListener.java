/*
 * Removes the captured photo file when the crop chooser is cancelled, so an abandoned capture
 * leaves no file behind.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.DialogInterface;

import java.io.File;

/**
 * Cancelling the crop-app chooser deletes the file behind imageUri, as request 8 does.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final PhotoSettingsActivity activity;

	DialogCancelListener(PhotoSettingsActivity photoSettingsActivity) {
		activity = photoSettingsActivity;
	}

	public void onCancel(DialogInterface dialog)
	{
		// imageUri is the file Uri set when the camera was started, and getPath gives its
		// filesystem path.
		File file = new File(activity.imageUri.getPath());
		if (file.exists()) {
			file.delete();
		}
	}
}
