/*
 * Holds the icon, label and intent for one row that IconListAdapter draws.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppEntry {
    public Drawable icon;
    public CharSequence label;
    public Intent intent;
}
