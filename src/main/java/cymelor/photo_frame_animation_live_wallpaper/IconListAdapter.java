/*
 * Fills list rows from AppEntry objects. When no recycled view is given, it inflates the
 * crop_selector layout, then sets that row's icon image and label text. The list given to
 * ArrayAdapter is also kept in items and read by position, so both see the same elements.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class IconListAdapter extends ArrayAdapter {

    private ArrayList items;
    private LayoutInflater inflater;

    public IconListAdapter(Context context, ArrayList appList) {
        super(context, R.layout.crop_selector, appList);
        this.items = appList;
        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("InflateParams")
	public View getView(int position, android.view.View convertView, ViewGroup parent) {
        //UI is already created. no need to create it again.
        if (convertView == null){
            // With a null parent, the layout params of the XML root are not applied to the
            // inflated row.
            convertView = inflater.inflate(R.layout.crop_selector, null);
        }

        // Every element must be an AppEntry, or the cast throws ClassCastException.
        AppEntry entry = (AppEntry)items.get(position);
        if(entry == null){
            return null;
        }else{
            // The layout must contain views with ids iv_icon and tv_name, since the lookups here
            // are not null-checked.
            ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
            ivIcon.setImageDrawable(entry.icon);
            TextView nameView = (TextView)convertView.findViewById(R.id.tv_name);
            nameView.setText(entry.label);
            return convertView;
        }
    }

}
