package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of an icon and a label; icons is paired by index with labels.
 */
public class ImageTextListAdapter extends ArrayAdapter<String>
{
	private Integer[] icons;

	public ImageTextListAdapter(Context context, String[] labels, Integer[] icons)
	{
		super(context, R.layout.crop_selector, labels);
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.crop_selector, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position));
		return convertView;
	}
}
