/*
 * Drives PhotoSettingsActivity under Robolectric with native graphics, so the generated JPEGs
 * really encode and decode. Helpers find a preference's row by key and tap it, and tap dialog
 * rows, through the lists' item listeners. receiveResult feeds back the results of started
 * activities. PhotoSettingsActivity keeps bitmaps and a count in static fields, so tearDown resets
 * them between tests.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * Every key here must have a preference when the screen opens. Rows shown only after a toggle,
	 * such as back_ground, are not listed.
	 */
	static final String[] KEYS = {"pref1", "love_key", "love_key1", "key1", "bgImagePref2", "shape_selection",
			"direction_selection", "doubletap", "symbolheart", "Heart_direction", "bubblenumber", "wq", "bubblesize",
			"touchbubble", "useImagePref4", "bgImagePref6", "firstapp", "secondapp"};
	/**
	 * MediaStandIn serves the same file for any Uri, so this id only has to have the media
	 * authority.
	 */
	static final Uri PHOTO = Uri.parse("content://media/external/images/media/1");

	@Before
	public void setUp() {
		// Decoding scales against these static sizes, and the sampling numbers in the gallery test
		// rely on 320x480.
		PhotoFallingService.screenWidth = 320;
		PhotoFallingService.screenHeight = 480;
		// Routes every Uri with the media authority to MediaStandIn.
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
	}

	@After
	public void tearDown() {
		// The seek bar test leaves itemCount at 4, and the decoding tests leave bitmaps behind,
		// which would carry over into later tests.
		PhotoSettingsActivity.itemCount = 15;
		PhotoSettingsActivity.photoBitmap = null;
		PhotoSettingsActivity.backgroundImage = null;
	}

	static PhotoSettingsActivity open() {
		// setup runs the activity through create, start and resume, so the preference list is
		// built.
		return Robolectric.buildActivity(PhotoSettingsActivity.class).setup().get();
	}

	static int position(PhotoSettingsActivity activity, String key) {
		// Idling first lets queued list rebuilds run, so rows that a toggle added or removed are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter adapter = activity.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey()))
				return i;
		// fail throws, so the return below only satisfies the compiler.
		fail(key + " is not shown");
		return -1;
	}

	static View row(PhotoSettingsActivity activity, String key) {
		ListView list = activity.getListView();
		return list.getAdapter().getView(position(activity, key), null, list);
	}

	static void click(PhotoSettingsActivity activity, String key) {
		ListView list = activity.getListView();
		int i = position(activity, key);
		// Calls the list's item listener directly, with a null view and the position also used as
		// the id.
		list.getOnItemClickListener().onItemClick(list, null, i, i);
	}

	static void clickRow(AlertDialog dialog, int position) {
		ListView list = dialog.getListView();
		// The dialog's item listener passes the position on as the which argument of the dialog's
		// click listener.
		list.getOnItemClickListener().onItemClick(list, null, position, position);
	}

	static File jpeg(String name, int width, int height, String orientation) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Solid blue keeps the colour check after decoding tolerant of JPEG rounding.
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The tag is written into the saved file after compression. A null orientation leaves the
		// file without one.
		if (orientation != null) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		}
		return file;
	}

	@Test
	public void opensWithEveryPreferenceAndHidesTheBannerWithoutNetwork() {
		PhotoSettingsActivity activity = open();
		for (String key : KEYS)
			assertNotNull(key, activity.findPreference(key));
		ListAdapter adapter = activity.getListView().getAdapter();
		// Building every row view catches a layout or binding that throws.
		for (int i = 0; i < adapter.getCount(); i++)
			assertNotNull(adapter.getView(i, null, activity.getListView()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the next activity opened hide the banner entirely, as
		// GONE rather than INVISIBLE.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(View.GONE, open().findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void togglesShowAndHideTheirPairs() {
		PhotoSettingsActivity activity = open();
		// back_ground starts hidden while useImagePref4 is checked. The last toggle below swaps it
		// with bgImagePref6.
		assertNull(activity.findPreference("back_ground"));
		((CheckBoxPreference) activity.findPreference("symbolheart")).setChecked(false);
		// Unchecking symbolheart removes both of its dependent rows from the screen.
		assertNull(activity.findPreference("Heart_direction"));
		assertNull(activity.findPreference("bubblenumber"));
		((CheckBoxPreference) activity.findPreference("symbolheart")).setChecked(true);
		assertNotNull(activity.findPreference("Heart_direction"));
		assertNotNull(activity.findPreference("bubblenumber"));
		((CheckBoxPreference) activity.findPreference("useImagePref4")).setChecked(false);
		assertNull(activity.findPreference("bgImagePref6"));
		assertNotNull(activity.findPreference("back_ground"));
		// main_background has no row on this screen; a change to it is still taken
		activity.getPreferenceScreen().getSharedPreferences().edit().putString("main_background", "1").commit();
	}

	@Test
	public void imageListShowsImageRowsAndStoresTheTappedValue() {
		PhotoSettingsActivity activity = open();
		click(activity, "shape_selection");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		assertTrue(list.getAdapter() instanceof RadioAdapter);
		View first = list.getAdapter().getView(0, null, list);
		assertNotNull(((ImageView) first.findViewById(R.id.image)).getDrawable());
		assertEquals("Square", ((CheckedTextView) first.findViewById(R.id.check)).getText().toString());
		// The first row starts checked, so at opening the stored shape maps to index 0.
		assertTrue(((CheckedTextView) first.findViewById(R.id.check)).isChecked());
		clickRow(dialog, 5);
		// Tapping row 5 stores its entry value 5 and closes the dialog without an OK button.
		assertEquals("5", activity.getPreferenceScreen().getSharedPreferences().getString("shape_selection", null));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void galleryBackgroundIsDecodedAndTurnedByItsExifTag() throws Exception {
		for (String orientation : new String[] {null, "6"}) {
			MediaStandIn.photo = jpeg("background.jpg", 40, 20, orientation);
			PhotoSettingsActivity activity = open();
			click(activity, "bgImagePref6");
			IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
			// Request 12 keeps the background pick apart from the frame photo's requests 7, 8 and
			// 9.
			assertEquals(12, pick.requestCode);
			shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
			Bitmap background = PhotoSettingsActivity.backgroundImage;
			// decoded at half size; the 90 degree tag turns the landscape photo for the portrait screen
			assertEquals(orientation == null ? 20 : 10, background.getWidth());
			assertEquals(orientation == null ? 10 : 20, background.getHeight());
			// JPEG is lossy, so the pixel is checked within margins rather than for exact blue.
			assertTrue(Color.blue(background.getPixel(5, 5)) > 240 && Color.red(background.getPixel(5, 5)) < 15);
		}
		// over four times the 320x480 screen on both sides: sampled at a quarter
		MediaStandIn.photo = jpeg("large.jpg", 1400, 2000, null);
		PhotoSettingsActivity activity = open();
		click(activity, "bgImagePref6");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
		// Example: 1400 / 4 = 350, the width after sampling at a quarter.
		assertEquals(350, PhotoSettingsActivity.backgroundImage.getWidth());
	}

	static final String CROP = "com.android.camera.action.CROP";

	static void installCropApp(String packageName) throws Exception {
		// Registers an activity named after the package, with a filter for the crop action, the
		// default category and any image type, so crop queries find it.
		ComponentName app = new ComponentName(packageName, packageName + ".Crop");
		IntentFilter filter = new IntentFilter(CROP);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** Picks the camera in the photo dialog; the camera stand-in writes the file it was given. */
	static File takePhoto(PhotoSettingsActivity activity) throws Exception {
		click(activity, "bgImagePref2");
		// Row 0 is the camera.
		clickRow((AlertDialog) ShadowDialog.getLatestDialog(), 0);
		IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(7, capture.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// No camera writes the file, so one byte is written to make it exist for later deletion
		// checks.
		File file = new File(activity.imageUri.getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(1);
		}
		// The result intent is null, because a camera given EXTRA_OUTPUT writes the file rather
		// than returning data. This result leads on to the crop step.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		return file;
	}

	@Test
	public void galleryPhotoWithNoCropAppIsKeptAndToldSo() throws Exception {
		MediaStandIn.photo = jpeg("photo.jpg", 40, 20, null);
		PhotoSettingsActivity activity = open();
		click(activity, "bgImagePref2");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		View camera = dialog.getListView().getAdapter().getView(0, null, dialog.getListView());
		assertEquals("Take from camera", ((TextView) camera.findViewById(R.id.tv_name)).getText().toString());
		assertNotNull(((ImageView) camera.findViewById(R.id.iv_icon)).getDrawable());
		// Row 1 is the gallery.
		clickRow(dialog, 1);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9, pick.requestCode);
		assertEquals("image/*", pick.intent.getType());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
		// With no crop app, the decoded photo is used at its full 40 px width.
		assertEquals(40, PhotoSettingsActivity.photoBitmap.getWidth());
		assertEquals("Can not find image crop app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraPhotoGoesThroughTheOneCropAppIntoTheFrames() throws Exception {
		installCropApp("crop.one");
		PhotoSettingsActivity activity = open();
		File file = takePhoto(activity);
		// With exactly one crop app there is no chooser, and the crop starts at once.
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(8, crop.requestCode);
		assertEquals("crop.one", crop.intent.getComponent().getPackageName());
		// The crop works on the camera's file Uri.
		assertEquals(Uri.fromFile(file), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back in the data extra, and its 32 px width shows it replaced
		// the photo.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(32, PhotoSettingsActivity.photoBitmap.getWidth());
		// The camera file is gone once the crop result is taken.
		assertFalse(file.exists());
	}

	@Test
	public void severalCropAppsAreOfferedAndCancellingCleansUp() throws Exception {
		installCropApp("crop.one");
		installCropApp("crop.two");
		PhotoSettingsActivity activity = open();
		takePhoto(activity);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(chooser.getListView().getAdapter() instanceof IconListAdapter);
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		clickRow(chooser, 1);
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(8, crop.requestCode);
		// Row 1 starts the second app installed.
		assertEquals("crop.two", crop.intent.getComponent().getPackageName());
		// A second capture opens a new chooser for a new file.
		File file = takePhoto(activity);
		((AlertDialog) ShadowDialog.getLatestDialog()).cancel();
		// The cancel is delivered through the main looper, so DialogCancelListener has run only
		// after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
	}

	@Test
	public void bubbleNumberBarSetsTheEngineCount() {
		PhotoSettingsActivity activity = open();
		View row = row(activity, "bubblenumber");
		// The bar is the first child of the row's container view.
		SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
		// onStopTrackingTouch is called after setProgress, just as the end of a drag would call
		// it.
		bar.setProgress(4);
		((SeekBarPreference) activity.findPreference("bubblenumber")).onStopTrackingTouch(bar);
		// The value reaches both the static itemCount and the stored preference.
		assertEquals(4, PhotoSettingsActivity.itemCount);
		assertEquals(4, activity.getPreferenceScreen().getSharedPreferences().getInt("bubblenumber", 0));
	}

	@Test
	public void appRowsShowIconAndTitleAndOpenTheirStorePages() {
		PhotoSettingsActivity activity = open();
		View row = row(activity, "firstapp");
		assertEquals(activity.getString(R.string.first), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable());
		click(activity, "firstapp");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The tap opens the store's web page with ACTION_VIEW, not a market Uri.
		assertEquals("https://play.google.com/store/apps/details?id=s.cymelor.love_aquarium_live_wallpaper", store.getDataString());
	}

	@Test
	public void openingTheBackgroundListDropsThePhotoBackground() {
		PhotoSettingsActivity activity = open();
		((CheckBoxPreference) activity.findPreference("useImagePref4")).setChecked(false);
		PhotoSettingsActivity.backgroundImage = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		click(activity, "back_ground");
		assertNull(PhotoSettingsActivity.backgroundImage);
		// The listener returns false, so the list dialog still opens after the background is
		// dropped.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
