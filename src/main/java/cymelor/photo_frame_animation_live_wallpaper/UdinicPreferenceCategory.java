/*
 * Restyles preference category headers as black text on a gray background. onCreateView takes the
 * view the base category creates, casts it to TextView and recolors it, so the header layout must
 * have a TextView at its root or the cast fails. The three constructors only pass through.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UdinicPreferenceCategory extends PreferenceCategory
{

    public UdinicPreferenceCategory(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public UdinicPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UdinicPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {

        TextView myCategoryView
                = (TextView) super.onCreateView(parent);

        myCategoryView.setBackgroundColor(Color.GRAY);
        myCategoryView.setTextColor(Color.BLACK);
        return myCategoryView;

    }

}
