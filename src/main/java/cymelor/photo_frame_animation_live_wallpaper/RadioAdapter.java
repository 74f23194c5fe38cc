/*
 * Builds one row per item, showing the icon at the same index in icons and the item text in a
 * CheckedTextView. Only the row whose position equals selected is checked. A fresh row is inflated
 * on every call, and convertView is not reused.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class RadioAdapter extends ArrayAdapter
{
    private int selected = 0;
	private int[] icons = null;

    public RadioAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] icons, int selected)
    {
        super(context, textViewResourceId, objects);
        this.selected = selected;
        this.icons = icons;
    }

    
    @SuppressLint("ViewHolder")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) getContext();
        View view = activity.getLayoutInflater().inflate(R.layout.radiobtn_list_item, parent, false);

        ImageView i1 = (ImageView) view.findViewById(R.id.image);
        // The icons array needs an entry for every item position, or this throws
        // ArrayIndexOutOfBoundsException.
        i1.setImageResource(icons[position]);

        CheckedTextView check = (CheckedTextView) view.findViewById(R.id.check);
        check.setText((CharSequence) getItem(position));
        // Rows are never recycled, so every other row starts unchecked and needs no
        // setChecked(false).
        if(position == selected){
            check.setChecked(true);
        }

        return view;
       
    }   
   
}
