/*
 * Turns parallel arrays of labels and icon resource ids into AppEntry rows for IconListAdapter's
 * constructor. A static helper builds them, because it must run before super.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Context;

import java.util.ArrayList;

/**
 * Rows of an icon and a label, drawn as IconListAdapter draws its apps; icons is paired by index
 * with labels.
 */
public class ImageTextListAdapter extends IconListAdapter
{
	public ImageTextListAdapter(Context context, String[] labels, Integer[] icons)
	{
		super(context, entries(context, labels, icons));
	}

	private static ArrayList entries(Context context, String[] labels, Integer[] icons)
	{
		ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
		// labels sets the row count, so icons needs at least as many items, each a non-null
		// drawable id.
		for (int i = 0; i < labels.length; i++)
		{
			AppEntry entry = new AppEntry();
			entry.label = labels[i];
			entry.icon = context.getResources().getDrawable(icons[i]);
			entries.add(entry);
		}
		return entries;
	}
}
