/*
 * Inflates crop_selector for its row and fills the icon and label views from two public fields
 * each time the row is bound.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row with an icon and a label, both set by the activity before the row is shown.
 */
public class MyImagePreference extends Preference
{
	public String titleText;
	public int iconResId;

	public MyImagePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setLayoutResource(R.layout.crop_selector);
	}

	@Override
	protected void onBindView(View view)
	{
		// The fields are read only at bind time, so a change shows on the next bind. An iconResId
		// of 0 leaves the image empty.
		super.onBindView(view);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(iconResId);
		((TextView) view.findViewById(R.id.tv_name)).setText(titleText);
	}
}
