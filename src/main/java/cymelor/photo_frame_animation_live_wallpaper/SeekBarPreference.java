package cymelor.photo_frame_animation_live_wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * Preference holding an int in [minValue, maxValue]. The bar runs 0..(max - min) and is offset by
 * min. Example: min 10, max 50 gives a 0..40 bar, where progress 15 means value 25.
 */
public class SeekBarPreference extends Preference implements
OnSeekBarChangeListener {

private final String tag = this.getClass().getName();

private SeekBar seekBar;
private TextView valueText;

/**
 * Used when the XML sets no max or min.
 */
private int maxValue = 100;

private int minValue = 0;

public int value = 0;

public SeekBarPreference(Context context, AttributeSet attrs) {
super(context, attrs);
setShouldDisableView(true);
initialize(context, attrs);
}

public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
super(context, attrs, defStyle);
setShouldDisableView(true);
initialize(context, attrs);
}

private void initialize(Context context, AttributeSet attrs) {
readAttributes(attrs);

// One SeekBar is built once with the same attributes and reused across rebinds. readAttributes
// must run first so setMax sees the real range.
seekBar = new SeekBar(context, attrs);
seekBar.setMax(maxValue - minValue);
seekBar.setOnSeekBarChangeListener(this);
}

/**
 * max comes from the android namespace and min from a custom one. Either one falls back to its
 * field default when absent.
 */
private void readAttributes(AttributeSet attrs) {
// <android:max>
maxValue = attrs.getAttributeIntValue(
"http://schemas.android.com/apk/res/android", "max", 100);
// <min>
minValue = attrs.getAttributeIntValue("http://flatworld.eu",
"min", 0);
}

/**
 * Pushes value into the summary text and the bar. Any failure is logged, not thrown.
 */
protected void updateView(View view) {
try {
LinearLayout layout = (LinearLayout) view;

valueText = (TextView) layout.findViewById(android.R.id.summary);
valueText.setText(String.valueOf(value));
valueText.setMinimumWidth(30);

// seek bar
seekBar.setProgress(value - minValue);

} catch (Exception e) {
Log.e(tag, "Error updating seek bar preference", e);
}
}

@Override
public void onBindView(View view) {
super.onBindView(view);
try {
// Move our seek bar to the new view we've been given
ViewParent oldContainer = seekBar.getParent();
// A View can have only one parent. The reused bar must leave its old container before addView, or
// addView throws IllegalStateException.
ViewGroup newContainer = (ViewGroup) view
.findViewById(R.id.seekBarPrefBarContainer);

if (oldContainer != newContainer) {
// remove the seek bar from the old view
if (oldContainer != null) {
((ViewGroup) oldContainer).removeView(seekBar);
}
// remove the existing seek bar (there may not be one) and add
// ours
newContainer.removeAllViews();
newContainer.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT,
ViewGroup.LayoutParams.WRAP_CONTENT);
}
((TextView) view.findViewById(android.R.id.title))
.setEnabled(isEnabled());
((TextView) view.findViewById(android.R.id.summary))
.setEnabled(isEnabled());
seekBar.setEnabled(isEnabled());

} catch (Exception ex) {
Log.e(tag, "Error binding view", ex);
}
// Runs after binding so the new view shows the current value.
updateView(view);
}

@Override
protected View onCreateView(ViewGroup parent) {
LinearLayout view = null;

try {
LayoutInflater li = (LayoutInflater) getContext()
.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
view = (LinearLayout) li.inflate(
R.layout.seek_bar_preference, parent, false);
} catch (Exception e) {
Log.e(tag, "Error creating seek bar preference", e);
}

return view;
}

@Override
protected Object onGetDefaultValue(TypedArray ta, int index) {
// A missing or non-integer XML default becomes 50.
return ta.getInt(index, 50);
}

/**
* Listen for seek bar progress changes from the user.
*
* @param seekBar
* the {@link SeekBar} on which the progress changed
* @param progress
* the new (non-cumulative) progress
* @param fromUser
* true if this is from the user, false otherwise
*/
@Override
public void onProgressChanged(SeekBar seekBar, int progress,
boolean fromUser) {
// Keep the value within bounds
int newValue = progress + minValue;
// Clamps to [minValue, maxValue].
if (newValue > maxValue)
newValue = maxValue;
else if (newValue < minValue)
newValue = minValue;
// change rejected, revert to the previous value
if (!callChangeListener(newValue)) {
// Vetoed change: the bar is reset to the stored value and nothing is persisted.
seekBar.setProgress(value - minValue);
return;
}
// change accepted, store it
value = newValue;
// valueText is set only in updateView, so this relies on the view having been bound.
valueText.setText(String.valueOf(value));
persistInt(value);
}

@Override
protected void onSetInitialValue(boolean restore, Object defaultValue) {
// When restoring, the current value is the fallback if nothing was persisted.
if (restore)
value = getPersistedInt(value);
else {
// A default that is not an Integer is logged and replaced by 0. The default is persisted in both
// cases.
int temp = 0;
try {
temp = (Integer) defaultValue;
} catch (Exception ex) {
Log.e(tag, "Invalid default value: " + defaultValue.toString(), ex);
}
persistInt(temp);
value = temp;
}
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
// Uses raw progress. This equals value only when minValue is 0.
setSummary("" + seekBar.getProgress());
if(getKey().equals("bubblenumber")){
	PhotoSettingsActivity.itemCount = seekBar.getProgress();
}

// Triggers a rebind so the new summary is shown.
notifyChanged();
}

}
