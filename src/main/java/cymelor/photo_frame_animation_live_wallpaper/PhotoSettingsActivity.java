/*
 * Shows the wallpaper's settings screen: it loads the preference XML, shows a banner ad only when
 * a network is up, and adds or removes preferences as two checkboxes change. Clicking the image
 * entry opens a camera/gallery dialog, and results come back through onActivityResult, where a
 * picked image goes to a crop activity and the returned thumbnail becomes the static photoBitmap.
 * Picking a background (request 12) decodes a downsampled, EXIF-rotated bitmap into the static
 * backgroundImage. These bitmaps and itemCount are static so that code outside this activity can
 * reach them; SeekBarPreference, for one, writes itemCount directly.
 */
package cymelor.photo_frame_animation_live_wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi") public class PhotoSettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener, OnPreferenceClickListener {
    /**
     * backgroundImage holds the last gallery photo decoded under request 12, which the engine
     * draws as the background. photoBitmap, the photo in the frames, is filled by request 8 or 9.
     */
    static Bitmap backgroundImage;
    static Bitmap photoBitmap;
    /**
     * Starts at 15; SeekBarPreference overwrites it with the slider progress when the user
     * releases the "bubblenumber" seek bar.
     */
    public static int itemCount = 15;
    /**
     * Copied by each sprite's settings hook.
     */
    public static float speedFactor;
    CheckBoxPreference doubleTapPref;
    AdRequest adRequest;
    private ImageListPreference shapePref;
    private ImageListPreference heartDirectionPref;
    private ListPreference mainBackgroundPref;
    private MyImagePreference firstAppPref;
    private MyImagePreference secondAppPref;
    /**
     * Content URI returned by the background gallery pick (request 12).
     */
    Uri selectedImageUri;
    SeekBarPreference bubbleNumberPref;
    Preference bgImagePref6;

    /* The settings objects defined by in XML file. */
    Preference bgImagePref2;
    UdinicPreferenceCategory loveKeyCategory;
    UdinicPreferenceCategory loveKeyCategory1;
    UdinicPreferenceCategory loveKeyCategory2;
    private static ListPreference backgroundPref;
    ListPreference backgroundListPref;
    UdinicPreferenceCategory key1Category;
    /**
     * Source image for cropping: set in case 9 and sent as the crop intent's data; case 8 deletes
     * the file at its path once the crop result arrives.
     */
    Uri imageUri;
    CheckBoxPreference symbolHeartPref;
    CheckBoxPreference useImagePref4;
    PreferenceScreen preferenceScreen;
    /**
     * Filesystem path of the picked background, looked up through the MediaStore DATA column
     * before API 19.
     */
    String imagePath;
    /**
     * Descriptor of the picked background on API 19 and later, read once for bounds and once for
     * pixels before its parcel is closed.
     */
    FileDescriptor fileDescriptor;
    PreferenceCategory pref1Category;
    SharedPreferences sharedPrefs;
    /**
     * Maps the EXIF orientation tag of the file at path to clockwise degrees: ROTATE_90 gives 90,
     * ROTATE_180 gives 180, ROTATE_270 gives 270. A missing tag, any other value (mirrored ones
     * included) or any exception, such as an unreadable file or a non-numeric tag, gives 0.
     */
    public static int getExifRotation(String path) {
		int exifRotation = 0;

		try {
			final ExifInterface exif = new ExifInterface(path);
			final String rotation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

			if (!TextUtils.isEmpty(rotation)) {
				final int interval = Integer.parseInt(rotation);
				switch (interval) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					exifRotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					exifRotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					exifRotation = 270;
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {
			exifRotation = 0;
		}

		return exifRotation;
	}
    /**
     * Labels here and icons below are paired by index in the source dialog, so both arrays must
     * keep the same length and order.
     */
    final String[] sourceLabels = {
            "Take from camera", "Select from gallery"
        }; 
    
        final Integer[] sourceIcons = {
      
    		R.drawable.cameraicon,
            R.drawable.gallaryicon,

        };
        
        
         Preference spareOne = null;
         Preference  spareTwo = null;
        /**
         * Builds the source picker from the two parallel arrays; the chosen row is handled by
         * ImageSourceDialogListener, which is given this activity.
         */
        private void showImageSourceDialog(){
        	final ImageTextListAdapter sourceAdapter =
                    new ImageTextListAdapter(getApplication(), sourceLabels, sourceIcons);
        	AlertDialog.Builder sourceDialog = new AlertDialog.Builder(this);
        	sourceDialog.setTitle("Select Image");
       	 sourceDialog.setAdapter(sourceAdapter, new ImageSourceDialogListener(this));
       	 sourceDialog.create().show();
        }
    /**
     * Sends imageUri to a crop activity for a 320x320 result returned in the "data" extra, which
     * case 8 reads. The implicit crop action is resolved first: no handler gives a toast, one
     * handler is launched directly with request 8, and several are listed in a chooser dialog
     * whose listener receives the prepared per-app intents.
     */
    private void startCropIntent() {
    	ArrayList<AppEntry> appList = new ArrayList();
    	Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image/*");

        // The query uses the image type alone; the data URI and extras are added only after at
        // least one handler is found.
        List<ResolveInfo> resolvedAppList = getPackageManager().queryIntentActivities(cropIntent, 0);

        int appCount = resolvedAppList.size();
        if (appCount == 0) {
            Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();

        } else {
            cropIntent.setData(imageUri);
            // outputX and outputY ask the crop app for a 320x320 result.
            cropIntent.putExtra("outputX", 320);
            cropIntent.putExtra("outputY", 320);
            cropIntent.putExtra("aspectX", 0);
            cropIntent.putExtra("aspectY", 0);
            cropIntent.putExtra("scale", true);
            // Asks for the cropped bitmap inside the result extras, which is where case 8 looks
            // for it.
            cropIntent.putExtra("return-data", true);

            //if there is only one app in phone which do cropping task 
            if (appCount == 1) {
                // Copy pinned to the single handler, so the activity opens without any chooser.
                Intent i = new Intent(cropIntent);
                ResolveInfo res = resolvedAppList.get(0);
                i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                startActivityForResult(i, 8);

            } 
            else {
                // more than app are available for cropping
                for (ResolveInfo res : resolvedAppList) {
                    AppEntry info = new AppEntry();

                    info.label = getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
                    info.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
                    // Each entry gets its own copy of the intent, since calling setComponent on
                    // one shared instance would leave every entry pointing at the last app in the
                    // list.
                    info.intent = new Intent(cropIntent);
                    info.intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    appList.add(info);
                }

                IconListAdapter adapter = new IconListAdapter(getApplicationContext(), appList);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose Crop App");
                builder.setAdapter(adapter, new PhotoChoiceDialogListener(this, appList));

                builder.setOnCancelListener(new DialogCancelListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
    CharSequence[] entryLabels = { "One",
            "Two",
            "Three",
    };
    CharSequence[] entryValues = { "1",
            "2",
            "3",
            };
    int selectedIndex = 0;
    Preference imageChoicePref = null;
    private void applyMainBackground(String mainBackgroundValue){
       
		if (mainBackgroundValue.equals("0")) {
			
		} 
		else if (mainBackgroundValue.equals("1")) {
			
			 
		}
		else if (mainBackgroundValue.equals("2")) 
		{
			 
		}
		else if (mainBackgroundValue.equals("3")) {
			
		}
		else if (mainBackgroundValue.equals("4")) {
			
			
		}
		else if (mainBackgroundValue.equals("5")) {
			
			
		}
		else if (mainBackgroundValue.equals("6")) {
			
			
		}
    }
    
   
    private void applyShapeSelection(String shapeSelectionValue){
       
		if (shapeSelectionValue.equals("0")) {
			
		} 
		else if (shapeSelectionValue.equals("1")) {
			
			 
		}
		else if (shapeSelectionValue.equals("2")) 
		{
			 
		}
		else if (shapeSelectionValue.equals("3")) {
			
		}
		else if (shapeSelectionValue.equals("4")) {
			
			
		}
		else if (shapeSelectionValue.equals("5")) {
			
			
		}
		else if (shapeSelectionValue.equals("6")) {
			
			
		}
    }
    /**
     * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
     * row. managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
     * Both branches of request 12 call this for the EXIF lookup, so the picked URI must be one the
     * MediaStore can query.
     */
    public String getPathFromUri(Uri imageUriFromIntent)
    {
    	String[] path = new String[] {MediaStore.Images.Media.DATA};
    	Cursor c = this.managedQuery(imageUriFromIntent, path, null, null, null);
    	int index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    	c.moveToFirst();
    	return c.getString(index);
    }
    /**
     * Acts only on RESULT_OK and dispatches on request code: 12 loads the background bitmap, 8
     * takes the cropped photo, and 9 and 7 lead into cropping. For the background, rotated starts
     * true for a portrait photo and is flipped when the screen is portrait, so it ends true only
     * when photo and screen orientations differ. For example, a 3000x4000 photo on a 1080x1920
     * screen gives true then false, and no rotation is applied even if EXIF says 90; when rotated
     * is true, only angles of 90 and 270 are applied.
     */
    @Override
    @SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data){
    	if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

		    case 12:
			if(requestCode==12 && data!= null && data.getData() != null)
			{  
				selectedImageUri = data.getData();  
				
				// Before API 19 the gallery URI is resolved to a file path and decoded from that
				// file; from 19 on it is read through a descriptor from the content resolver.
				if(Build.VERSION.SDK_INT <19){
				String[] filepathColumn = {MediaStore.Images.Media.DATA}; 
				Cursor cursor = getContentResolver().query(selectedImageUri, filepathColumn, null, null, null);  
				cursor.moveToFirst(); 
				int columnIndex = cursor.getColumnIndex(filepathColumn[0]);  
				imagePath = cursor.getString(columnIndex); 
				cursor.close(); 
								
					BitmapFactory.Options o = new BitmapFactory.Options();
					// First pass reads only the dimensions into outWidth and outHeight without
					// allocating pixels.
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, o);
					boolean rotated = false;
					// The EXIF angle is read from the MediaStore path of the same URI.
					int rotationAngle = getExifRotation(getPathFromUri(data.getData()));

					
				    if(o.outHeight > o.outWidth){
				    	rotated = true;
				    }

				    // Screen size comes from static fields on PhotoFallingService, so these
				    // comparisons use whatever values that class holds at this moment.
				    if(PhotoFallingService.screenHeight > PhotoFallingService.screenWidth){
				    	rotated = !rotated;
				    }
				    
					BitmapFactory.Options options = new BitmapFactory.Options();
		            final int height = o.outHeight;
		            final int width = o.outWidth;
		            // inSampleSize stays at 2 unless the loop doubles it, so the photo is always
		            // decoded at half size or less per side. For example, 4000x3000 decodes as
		            // 2000x1500 on a 1080x1920 screen.
		            int scale = 2;

		            if (height > PhotoFallingService.screenHeight|| width > PhotoFallingService.screenWidth) {

		                final int halfHeight = height / 2;
		                final int halfWidth = width / 2;
		                // Doubles the sample size while both half-dimensions divided by scale stay
		                // above the screen: a 6000x8000 photo on 1080x1920 gives halves 3000x4000,
		                // scale 2 leaves 1500x2000, still above, so scale becomes 4, and 750x1000
		                // stops the loop, decoding at 1500x2000.
		                while ((halfHeight / scale) > PhotoFallingService.screenHeight && (halfWidth / scale) > PhotoFallingService.screenWidth) {
		                    scale *= 2;
		                }
		            }
		            options.inSampleSize = scale;
					// Second pass decodes the pixels at the chosen sample size into the shared
					// static.
					backgroundImage = BitmapFactory.decodeFile(imagePath,options);
					if (rotated){
						if (rotationAngle == 90){
							Bitmap oldBp = backgroundImage;
							Matrix matrix = new Matrix();
							// The pivot does not change the output position, because createBitmap
							// translates the rotated bounds back to the origin; only the angle
							// matters.
							matrix.setRotate(90, backgroundImage.getWidth(), backgroundImage.getHeight());
							backgroundImage = Bitmap.createBitmap(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), matrix, false);
							// The unrotated source is recycled to free its pixels once the rotated
							// copy exists; a non-identity matrix makes createBitmap return a new
							// bitmap.
							oldBp.recycle();
						}
						else if (rotationAngle != 0){
							if (rotationAngle == 270){
								Bitmap oldBp = backgroundImage;
								Matrix matrix = new Matrix();
								matrix.setRotate(270, backgroundImage.getWidth(), backgroundImage.getHeight());
								backgroundImage = Bitmap.createBitmap(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), matrix, false);
								oldBp.recycle();					
							}					
						}
					}
					
				  
					// Leaves the switch after the pre-19 decode; the 19+ branch reaches the break
					// after the enclosing if instead.
					break;	
						
				}else {
					try {
						// Opened read-only; the descriptor is used for both decode passes and
						// closed at the end of the try.
						ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImageUri, "r");
						fileDescriptor = parcelFileDescriptor.getFileDescriptor();
						BitmapFactory.Options or = new BitmapFactory.Options();
						or.inJustDecodeBounds = true;
						
						// With inJustDecodeBounds set this call returns null, so backgroundImage
						// is null until the full decode below; only the dimensions in or are used.
						backgroundImage = BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), or);
						boolean rotated = false;
						// Same EXIF lookup as the pre-19 branch, through the MediaStore path of
						// the picked URI.
						int rotationAngle = getExifRotation(getPathFromUri(data.getData()));

						
					    if(or.outHeight > or.outWidth){
					    	
					    	rotated = true;
					    }

					    if(PhotoFallingService.screenHeight > PhotoFallingService.screenWidth){
					    	rotated = !rotated;
					    }
						
					    BitmapFactory.Options options = new BitmapFactory.Options();
		                final int height = or.outHeight;
		                final int width = or.outWidth;
		                int scale = 2;

		                if (height > PhotoFallingService.screenHeight || width > PhotoFallingService.screenWidth) {

		                    final int halfHeight = height / 2;
		                    final int halfWidth = width / 2;
		                    while ((halfHeight / scale) > PhotoFallingService.screenHeight && (halfWidth / scale) > PhotoFallingService.screenWidth) {
		                        scale *= 2;
		                    }
		                }

		                options.inSampleSize = scale;
		                
						// Full decode at the sample size chosen above, followed by the same
						// orientation check.
						backgroundImage = BitmapFactory.decodeFileDescriptor(fileDescriptor, new Rect(), options);
						if (rotated){
							if (rotationAngle == 90){
								Bitmap oldBp = backgroundImage;
								Matrix matrix = new Matrix();
								matrix.setRotate(90, backgroundImage.getWidth(), backgroundImage.getHeight());
								backgroundImage = Bitmap.createBitmap(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), matrix, false);
								oldBp.recycle();
							}
							else if (rotationAngle != 0){
								if (rotationAngle == 270){
									Bitmap oldBp = backgroundImage;
									Matrix matrix = new Matrix();
									matrix.setRotate(270, backgroundImage.getWidth(), backgroundImage.getHeight());
									backgroundImage = Bitmap.createBitmap(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), matrix, false);
									oldBp.recycle();					
								}					
							}
						}

						parcelFileDescriptor.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}				
			}
            break;
            // Crop result: the cropped bitmap arrives in the "data" extra and replaces
            // photoBitmap, then the file behind imageUri is removed.
            case 8:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    photoBitmap = bundle.getParcelable("data");
                }

                File file = new File(imageUri.getPath());
                if (file.exists()) {
                    file.delete();
                }
                break;
            // Stores the picked image. From API 19 on, it is also decoded at full size into
            // photoBitmap. There is no break, so control falls into case 7 and cropping starts on
            // this imageUri.
            case 9:{
                // Before API 19 only the URI is kept, so photoBitmap is set by the crop result
                // alone.
                if (Build.VERSION.SDK_INT <19){
					imageUri = data.getData();}
                else{
                	imageUri = data.getData();
            		try {
            			ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r");
            			FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            			// Decoded with no sample size, so the full image is held in memory; case 8
            			// may later replace it with the cropped bitmap.
            			Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            			photoBitmap = image;
            			parcelFileDescriptor.close();
            		} catch (FileNotFoundException e) {
            			e.printStackTrace();
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
                	
                }
            }
            // Request 7 arrives here directly and crops whatever imageUri already holds.
            case 7:{ 
                startCropIntent();//open crop intent when you have image
            }

        }}
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    /**
     * Order matters: the preference XML must be added before any findPreference call, and
     * setContentView must supply adView before the banner is looked up. The two checkbox states
     * are applied once here so the screen starts consistent; later changes go through
     * onSharedPreferenceChanged with the same add/remove logic.
     */
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wallpaper_setting);
		
        setContentView(R.layout.preference_main);
        AdView ad =(AdView) findViewById(R.id.adView); 
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			    .addTestDevice("YOUR_TEST_DEVICE_ID").build();  
        ad.loadAd(adRequest);
        ConnectivityManager connec = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        // hide the banner when there is no network connection
        if(activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting())
        ad.setVisibility(View.GONE);
        
        pref1Category = (PreferenceCategory)findPreference("pref1");
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		
		 preferenceScreen = getPreferenceScreen();

	         

	        /* Make us a listener of the shared object. */
	        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
	        shapePref = (ImageListPreference) findPreference("shape_selection"); 
            String mainBackgroundValue = sharedPrefs.getString("main_background", "0");
	        applyMainBackground(mainBackgroundValue);
	        doubleTapPref = (CheckBoxPreference)findPreference("doubletap");
	        String shapeSelectionValue = sharedPrefs.getString("shape_selection", "0");
	        applyShapeSelection(shapeSelectionValue);
	        symbolHeartPref = (CheckBoxPreference)findPreference("symbolheart");
	        heartDirectionPref = (ImageListPreference)findPreference("Heart_direction");
	        bubbleNumberPref = (SeekBarPreference)findPreference("bubblenumber");
	        loveKeyCategory = (UdinicPreferenceCategory)findPreference("love_key");
	        bgImagePref2 = findPreference("bgImagePref2");
	        loveKeyCategory1 = (UdinicPreferenceCategory)findPreference("love_key1");
	        loveKeyCategory2 = (UdinicPreferenceCategory)findPreference("love_key1");
	        imageChoicePref = findPreference("bgImagePref2");
	        firstAppPref = (MyImagePreference)findPreference("firstapp");
	        secondAppPref = (MyImagePreference)findPreference("secondapp");
	        // Both promo entries send clicks to onPreferenceClick, which tells them apart by
	        // object identity.
	        firstAppPref.setOnPreferenceClickListener(this);
	        secondAppPref.setOnPreferenceClickListener(this);
	        firstAppPref.titleText = getResources().getString(R.string.first);
	        secondAppPref.titleText = getResources().getString(R.string.second);
	        firstAppPref.iconResId = R.drawable.aniversary_icon_1;	        
	        secondAppPref.iconResId = R.drawable.hair_icon;
	        // imageChoicePref is the same "bgImagePref2" entry as bgImagePref2; its clicks open
	        // the image source dialog.
	        imageChoicePref.setOnPreferenceClickListener(this);
	        backgroundListPref = (ListPreference)findPreference("back_ground");
	        key1Category = (UdinicPreferenceCategory)findPreference("key1");
	        bgImagePref6 = findPreference("bgImagePref6");
	        useImagePref4 = (CheckBoxPreference)findPreference("useImagePref4");
	        backgroundPref =
	                (ListPreference) findPreference("back_ground");
	        // Clicking "bgImagePref6" starts the gallery pick for request 12.
	        findPreference("bgImagePref6").setOnPreferenceClickListener(this);
            
            
            
	        // Missing checkbox values count as checked, so on a fresh install the heart options
	        // and the image picker show and the background list is hidden.
	        if (sharedPrefs.getBoolean("symbolheart", true)) {
	        	loveKeyCategory.addPreference(heartDirectionPref);
	        	loveKeyCategory.addPreference(bubbleNumberPref);
	        	}
	        else {
	       	 loveKeyCategory.removePreference(heartDirectionPref);
	       	 loveKeyCategory.removePreference(bubbleNumberPref);
	         }
	        if (sharedPrefs.getBoolean("useImagePref4", true)) {
	        	key1Category.addPreference(bgImagePref6);
	        	key1Category.removePreference(backgroundListPref);
	        }
	        else {
	       	 key1Category.removePreference(bgImagePref6);
	       	 key1Category.addPreference(backgroundListPref);
	         }
	      backgroundPref.setOnPreferenceClickListener(new BackgroundImageClickListener(this));
	      backgroundPref.setOnPreferenceClickListener(new BackgroundSymbolClickListener(this));
       
     }

  
 
   

	/**
	 * Unregisters from the same default SharedPreferences it registered with, so no callback edits
	 * these preference categories after the activity is gone.
	 */
	@Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).
                unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
	  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
   
	/**
	 * The checks are separate ifs, not else-ifs, and the method returns true for any preference,
	 * so every click reaching this listener is marked handled. The promo entries open their links
	 * with ACTION_VIEW.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(preference == imageChoicePref)
		{

	        showImageSourceDialog();
	        
		}
		if(preference.getKey().equals("bgImagePref6"))
	    {
			// A PICK against the external images collection returns a content URI through
			// data.getData(), which case 12 reads.
			Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, 12);
	    }
        if(preference == firstAppPref)
        {
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=s.cymelor.love_aquarium_live_wallpaper");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);  
        }
        if(preference == secondAppPref)
        {
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=s.cymelor.erase_photo_background_and_change");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent); 
        }
		
		return true;
	}


	/**
	 * Keeps the visible preferences in step with the two checkboxes: "symbolheart" shows or hides
	 * the direction list and bubble slider, and "useImagePref4" swaps between the image picker and
	 * the background list. The preference objects stay in fields from onCreate, so removed ones
	 * can be added back later; exceptions from these add/remove calls are ignored.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
			if(key.equals("symbolheart")){
				try {
				
					if (sharedPreferences.getBoolean("symbolheart", true)) {
						loveKeyCategory.addPreference(heartDirectionPref);
						loveKeyCategory.addPreference(bubbleNumberPref);
					} else {
						loveKeyCategory.removePreference(heartDirectionPref);
					 loveKeyCategory.removePreference(bubbleNumberPref);
					 	}
		
					} catch (Exception e) {
					}
				
			}
			else if(key.equals("useImagePref4")){
				try {
					
					if (sharedPreferences.getBoolean("useImagePref4", true)) {
						key1Category.addPreference(bgImagePref6);
						key1Category.removePreference(backgroundListPref);
					} else {
						key1Category.removePreference(bgImagePref6);
						key1Category.addPreference(backgroundListPref);
					}
				} catch (Exception e) {
				}
			
				
			}
			else if (key.equals("shape_selection")) {
				
				applyShapeSelection(shapePref.getValue());   
			} else if (key.equals("main_background")) {
			
				applyMainBackground(sharedPreferences.getString(key, "0"));
			}
		
	}
	
}
