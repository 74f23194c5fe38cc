/*
 * Reads the image ids once, in the constructor. Each time the dialog is built, it hands them to
 * RadioAdapter with the entries and the current choice. Row taps come back through onClick.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose dialog shows each entry beside its image, through RadioAdapter. The
 * images come from the array resource named by the entryImages attribute, in entry order.
 */
public class ImageListPreference extends ListPreference
{
	private int[] images;

	public ImageListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The attribute is read with no namespace. If it is absent the id is 0, which
		// obtainTypedArray cannot resolve.
		TypedArray array = context.getResources().obtainTypedArray(attrs.getAttributeResourceValue(null, "entryImages", 0));
		images = new int[array.length()];
		for (int i = 0; i < images.length; i++)
		{
			images[i] = array.getResourceId(i, 0);
		}
		// The ids are copied out before recycle hands the TypedArray back for reuse.
		array.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		// findIndexOfValue gives -1 when the stored value matches no entry value, and that -1 is
		// passed on unchanged.
		builder.setAdapter(new RadioAdapter(getContext(), R.layout.radiobtn_list_item, getEntries(), images,
				findIndexOfValue(getValue())), this);
		// With no OK button, a row tap has to commit the choice itself, which onClick does.
		builder.setPositiveButton(null, null);
	}

	/**
	 * A tapped row stores its entry's value, as ListPreference does, and closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		super.onClick(dialog, which);
		// Dialog buttons arrive as negative codes, so only row taps, numbered from 0, store a
		// value. Each row needs a matching entry value.
		if (which >= 0)
		{
			String value = getEntryValues()[which].toString();
			if (callChangeListener(value))
			{
				setValue(value);
			}
			dialog.dismiss();
		}
	}
}
