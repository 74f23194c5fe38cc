/*
 * Handles the two rows of the photo source dialog by starting an activity for a result. The
 * request code tells the activity's result handling which source answered.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Row 0 takes a photo with the camera into a new file (request 7); row 1 picks one from the
 * gallery (request 9). Both results go on to the crop flow.
 */
class ImageSourceDialogListener implements DialogInterface.OnClickListener
{
	final PhotoSettingsActivity activity;

	ImageSourceDialogListener(PhotoSettingsActivity photoSettingsActivity) {
		activity = photoSettingsActivity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			// The millisecond timestamp gives each capture its own file name in the external
			// storage root.
			File file = new File(Environment.getExternalStorageDirectory(), "photo_" + System.currentTimeMillis() + ".jpg");
			// Kept on the activity because the camera writes to this Uri, and later steps,
			// including DialogCancelListener, read the same Uri.
			activity.imageUri = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
			activity.startActivityForResult(intent, 7);
		}
		else
		{
			// Any row other than 0 lands here.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 9);
		}
	}
}
